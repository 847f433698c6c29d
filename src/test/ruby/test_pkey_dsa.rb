class TestPKeyDSA < TestCase
  KEY = OpenSSL::PKey::DSA.generate(2048)
  DIR = 'target/test_dsa'
  Dir.mkdir(DIR) unless Dir.exist?(DIR)
  File.write("#{DIR}/key.pem", KEY.to_pem)
  File.write("#{DIR}/pub.pem", KEY.public_to_pem)

  def openssl(args)
    `cd #{DIR} && openssl #{args} 2>/dev/null`
  end

  def test_generate_and_numbers
    assert KEY.private?
    assert_equal KEY.g.to_i.pow(KEY.priv_key.to_i, KEY.p.to_i), KEY.pub_key.to_i
    pub = KEY.public_key
    assert !pub.private? && pub.public?
    assert_equal KEY.q, pub.params["q"]
    dsa = OpenSSL::PKey::DSA.new.set_pqg(KEY.p, KEY.q, KEY.g).set_key(KEY.pub_key, nil)
    assert_equal KEY.public_to_der, dsa.to_der
    dsa.priv_key = KEY.priv_key
    assert_equal KEY.to_der, dsa.dup.to_der
  end

  def test_pem_der_text_with_openssl
    assert_equal KEY.public_to_pem, openssl('dsa -in key.pem -pubout')
    assert_equal KEY.to_text, openssl('dsa -in key.pem -text -noout')
    assert_equal KEY.public_key.to_text, openssl('dsa -pubin -in pub.pem -text -noout')
    openssl('dsa -in key.pem -outform DER -out key.der')
    assert_equal KEY.to_der, OpenSSL::PKey::DSA.new(File.binread("#{DIR}/key.der")).to_der
    File.write("#{DIR}/enc.pem", KEY.export(OpenSSL::Cipher.new('aes-128-cbc'), 'secret'))
    assert_equal KEY.to_pem, openssl('dsa -in enc.pem -passin pass:secret')
    assert_equal KEY.to_der, OpenSSL::PKey::DSA.new(File.read("#{DIR}/enc.pem")) { 'secret' }.to_der
    assert_equal KEY.public_to_pem, OpenSSL::PKey.read(KEY.public_to_der).to_pem
  end

  def test_sign_verify_with_openssl
    File.write("#{DIR}/data", 'hello')
    File.binwrite("#{DIR}/sig", KEY.sign('SHA256', 'hello'))
    assert_equal "Verified OK\n", openssl('dgst -sha256 -verify pub.pem -signature sig data')
    openssl('dgst -sha256 -sign key.pem -out sig2 data')
    openssl('dgst -sha256 -binary -out hash data')
    sig, hash = File.binread("#{DIR}/sig2"), File.binread("#{DIR}/hash")
    assert KEY.verify('SHA256', sig, 'hello') && !KEY.verify('SHA256', sig, 'hellO')
    assert KEY.sysverify(hash, sig) && KEY.verify_raw('SHA256', sig, hash)
    assert KEY.verify('SHA256', KEY.syssign(hash), 'hello')
    assert KEY.verify('SHA256', KEY.sign_raw('SHA256', hash), 'hello')
  end

  def test_errors
    enc = KEY.export('aes-128-cbc', 'secret')
    ['junk', enc].each { |pem| assert_raise(OpenSSL::PKey::DSAError) { OpenSSL::PKey::DSA.new(pem, 'wrong') } }
    assert_raise(OpenSSL::PKey::DSAError) { KEY.export('aes-128-cbc') }
    assert_raise(OpenSSL::PKey::DSAError) { OpenSSL::PKey::DSA.new.to_pem }
    assert_raise(OpenSSL::PKey::DSAError) { KEY.public_key.syssign('x' * 32) }
    assert_raise(OpenSSL::PKey::DSAError) { KEY.sign_raw('SHA256', 'x' * 20) }
    assert_equal false, KEY.verify_raw('SHA256', KEY.syssign('x' * 20), 'x' * 20)
    OpenSSL.errors
    assert_equal false, KEY.sysverify('x' * 32, 'junk')
    assert_equal 1, OpenSSL.errors.size
  end
end
