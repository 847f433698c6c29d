# A small test case base (this runtime has no Ruby standard library), used by RubyTest.java.
class TestCase
  class Failure < StandardError; end

  FIXTURES = 'src/test/resources'

  def self.inherited(klass)
    (@@loaded ||= []) << klass
    super
  end

  # Loads a test file; answers "Class#test_method" for each of its tests.
  def self.load_tests(path)
    @@loaded = []
    load path
    @@loaded.flat_map { |k| k.public_instance_methods.grep(/\Atest_/).sort.map { |m| "#{k}##{m}" } }
  end

  def self.run_test(name)
    klass, method = name.split('#')
    Object.const_get(klass).new.send(method)
    nil
  end

  def fixture(name)
    File.binread(File.join(FIXTURES, name))
  end

  def assert(condition, message = 'assertion failed')
    raise Failure, message unless condition
  end

  def assert_equal(expected, actual, message = nil)
    assert expected == actual, message || "expected #{expected.inspect}, got #{actual.inspect}"
  end

  def assert_nil(actual)
    assert_equal nil, actual
  end

  def assert_kind_of(klass, actual)
    assert actual.is_a?(klass), "expected a #{klass}, got #{actual.inspect}"
  end

  def assert_raise(*classes)
    yield
  rescue *classes => e
    e
  else
    raise Failure, "expected #{classes.join(', ')} to be raised"
  end
end
