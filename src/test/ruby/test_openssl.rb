class TestOpenSSL < TestCase
  def test_require_builds_the_tree_once
    assert_equal false, require('openssl')
    assert_equal OpenSSL::OpenSSLError, OpenSSL::PKey::RSAError.superclass.superclass
    assert_equal OpenSSL::PKey::PKey, OpenSSL::PKey::EC.superclass
    assert_equal OpenSSL::ASN1::Constructive, OpenSSL::ASN1::Set.superclass
    assert OpenSSL::SSL::SSLErrorWaitReadable.include?(IO::WaitReadable)
  end

  def test_debug
    OpenSSL.debug = 1
    assert_equal true, OpenSSL.debug
    OpenSSL.debug = nil
    assert_equal false, OpenSSL.debug
  end

  def test_deprecated_warning_flag_follows_verbose
    verbose = $VERBOSE
    $VERBOSE = true
    assert_equal true, OpenSSL.deprecated_warning_flag
    $VERBOSE = false
    assert_equal false, OpenSSL.deprecated_warning_flag
  ensure
    $VERBOSE = verbose
  end

  def test_fips_mode
    assert_equal false, OpenSSL.fips_mode
    OpenSSL.fips_mode = false
    assert_raise(OpenSSL::OpenSSLError) { OpenSSL.fips_mode = true }
  end

  def test_check_func_and_errors
    assert_equal false, OpenSSL.check_func('EVP_PKEY_new', 'pkey')
    assert_equal [], OpenSSL.errors
  end

  def test_disable_security_restrictions_is_private
    assert_raise(NoMethodError) { OpenSSL._disable_security_restrictions! }
    assert_nil OpenSSL.send(:_disable_security_restrictions!)
  end

  def test_fixed_length_secure_compare
    assert_equal true, OpenSSL.fixed_length_secure_compare("abc", "abc")
    assert_equal false, OpenSSL.fixed_length_secure_compare("abc", "abd")
    assert_raise(ArgumentError) { OpenSSL.fixed_length_secure_compare("abc", "ab") }
  end

  def test_digest_function
    assert_equal OpenSSL::Digest::SHA256, OpenSSL.Digest("SHA256")
    assert_raise(NameError) { OpenSSL.Digest("NOPE") }
  end

  def test_bn
    assert_equal 255, OpenSSL::BN.new("255").to_i
    assert_equal "FF", OpenSSL::BN.new(255).to_s(16)
    assert_equal "\x01\x00".b, OpenSSL::BN.new("100", 16).to_s(2)
    assert_equal OpenSSL::BN.new("\xff".b, 2), 255
    assert_equal "#<OpenSSL::BN 7>", OpenSSL::BN.new(OpenSSL::BN.new(7)).inspect
  end

  def test_digest_and_cipher_names
    assert_equal "SHA256", OpenSSL::Digest.new("sha256").name
    assert_equal "SHA1", OpenSSL::Digest::SHA1.new.name
    assert_raise(RuntimeError) { OpenSSL::Digest.new("NOPE") }
    assert_equal "AES-128-CBC", OpenSSL::Cipher.new("aes-128-cbc").name
    assert_raise(RuntimeError) { OpenSSL::Cipher.new("NOPE-1") }
  end
end
