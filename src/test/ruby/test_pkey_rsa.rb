class TestPKeyRSA < TestCase
  RSA = OpenSSL::PKey::RSA
  RSAError = OpenSSL::PKey::RSAError

  def key
    @key ||= OpenSSL::PKey.read(fixture('leaf.key'))
  end

  def openssl(args, files = {})
    files.merge("leaf.key" => fixture('leaf.key')).each { |name, data| File.binwrite("target/#{name}", data) }
    `cd target && openssl #{args} >out 2>/dev/null`
    File.binread("target/out")
  end

  def test_generate_export_import
    rsa = RSA.generate(1024, 3)
    assert_equal [1024, 3, true], [rsa.n.to_i.bit_length, rsa.e.to_i, rsa.private?]
    assert_equal rsa.to_der, RSA.new(rsa.to_pem).to_der
    assert_equal rsa.public_to_der, RSA.new(rsa.public_key.to_pem).to_der
    encrypted = rsa.export(OpenSSL::Cipher.new("AES-128-CBC"), "secret")
    assert encrypted.include?("DEK-Info: AES-128-CBC")
    assert_equal rsa.to_der, RSA.new(encrypted, "secret").to_der
    assert_equal rsa.to_der, RSA.new(encrypted) { "secret" }.to_der
    assert_equal rsa.to_der, RSA.new(rsa.private_to_der("AES-256-CBC", "pw"), "pw").to_der
    assert openssl("rsa -in rsa.pem -passin pass:secret -noout -check", "rsa.pem" => encrypted).include?("RSA key ok")
    text = openssl("rsa -in rsa8.pem -passin pass:pw -text -noout", "rsa8.pem" => rsa.private_to_pem("AES-256-CBC", "pw"))
    assert_equal text.lines.drop(1), rsa.to_text.lines.drop(1)
    assert_equal "Private-Key: (1024 bit)\n", rsa.to_text.lines.first
    assert_equal rsa.to_der, RSA.new(openssl("rsa -in rsa.der -inform DER -outform DER", "rsa.der" => rsa.to_der)).to_der
  end

  def test_components
    rsa = RSA.new
    assert_equal [false, nil], [rsa.private?, rsa.n]
    assert_equal rsa, rsa.set_key(key.n, key.e, key.d).set_factors(key.p, key.q).set_crt_params(key.dmp1, key.dmq1, key.iqmp)
    assert_equal key.to_der, rsa.to_der
    assert_equal OpenSSL::BN.new(0), key.public_key.params["d"]
    assert_equal %w(n e d p q dmp1 dmq1 iqmp), key.params.keys
    copy = key.dup
    copy.e = 3
    assert_equal [65537, 3], [key.e.to_i, copy.e.to_i]
  end

  def test_encrypt_decrypt
    [[RSA::PKCS1_PADDING, "hi"], [RSA::PKCS1_OAEP_PADDING, "hi"], [RSA::NO_PADDING, "x" * 256]].each do |padding, data|
      assert_equal data, key.private_decrypt(key.public_key.public_encrypt(data, padding), padding)
    end
    assert_equal "hi", key.public_key.public_decrypt(key.private_encrypt("hi"))
    assert_equal "secret\n", openssl("pkeyutl -decrypt -inkey leaf.key -in enc", "enc" => key.public_encrypt("secret\n"))
    sslv23 = key.public_encrypt("hi", RSA::SSLV23_PADDING)
    assert_equal "hi", key.private_decrypt(sslv23)
    assert_raise(RSAError) { key.private_decrypt(sslv23, RSA::SSLV23_PADDING) } # the rollback mark
  end

  def test_encrypt_errors
    other = OpenSSL::PKey.read(fixture('ca.key'))
    assert_raise(RSAError) { other.private_decrypt(key.public_encrypt("hi")) }
    assert_equal "private key needed.", assert_raise(RSAError) { key.public_key.private_encrypt("hi") }.message
    assert_raise(RSAError) { key.public_encrypt("x" * 10, RSA::NO_PADDING) }
    assert_raise(RSAError) { key.private_encrypt("hi", RSA::PKCS1_OAEP_PADDING) }
  end

  def test_sign_verify
    pub = key.public_key
    signature = key.sign("SHA256", "data")
    assert pub.verify("SHA256", signature, "data")
    assert_equal false, pub.verify("SHA256", signature, "other")
    assert_equal false, pub.verify("SHA256", "junk", "data")
    pss = { rsa_padding_mode: "pss", rsa_pss_saltlen: 20, rsa_mgf1_md: "SHA1" }
    signature = key.sign("SHA256", "data", pss)
    assert pub.verify("SHA256", signature, "data", pss)
    assert_equal false, pub.verify("SHA256", signature, "data", pss.merge(rsa_pss_saltlen: 32))
    assert openssl("dgst -sha256 -sigopt rsa_padding_mode:pss -sigopt rsa_pss_saltlen:20 -sigopt rsa_mgf1_md:sha1 -verify pub.pem -signature sig data",
      "pub.pem" => pub.to_pem, "sig" => signature, "data" => "data").include?("Verified OK")
    signature = openssl("dgst -sha256 -sigopt rsa_padding_mode:pss -sigopt rsa_pss_saltlen:digest -sign leaf.key data")
    assert pub.verify_pss("SHA256", signature, "data", salt_length: :auto, mgf1_hash: "SHA256")
    assert_equal false, pub.verify_pss("SHA256", signature, "data", salt_length: :max, mgf1_hash: "SHA256")
    assert pub.verify_pss("SHA1", key.sign_pss("SHA1", "data", salt_length: :max, mgf1_hash: "SHA1"), "data", salt_length: :auto, mgf1_hash: "SHA1")
    hash = openssl("dgst -sha256 -binary data", "data" => "data")
    assert_equal key.sign("SHA256", "data"), key.sign_raw("SHA256", hash)
    assert pub.verify_raw("SHA256", key.sign("SHA256", "data", pss), hash, pss)
  end

  def test_sign_errors
    assert_raise(RSAError) { key.public_key.sign("SHA256", "data") }
    assert_raise(RSAError) { key.sign_raw("SHA256", "not a hash") }
    assert_raise(RSAError) { key.sign("SHA256", "data", rsa_padding_mode: "pss", rsa_pss_saltlen: 300) }
    assert_raise(ArgumentError) { key.sign_pss("SHA256", "data", salt_length: :max) }
  end

  def test_pkey_read
    assert_equal key.to_der, RSA.new(fixture('leaf.key')).to_der
    assert_equal key.to_der, OpenSSL::PKey.read(key.private_to_der).to_der
    assert_equal key.to_der, OpenSSL::PKey.read(key.to_pem(OpenSSL::Cipher.new("DES-EDE3-CBC"), "pass"), "pass").to_der
    read = OpenSSL::PKey.read(openssl("rsa -in leaf.key -RSAPublicKey_out"))
    assert_equal [RSA, false, key.n], [read.class, read.private?, read.n]
    assert_equal key.n, OpenSSL::PKey.read(key.public_to_der).n
    assert_raise(OpenSSL::PKey::PKeyError) { OpenSSL::PKey.read("junk") }
    assert_raise(OpenSSL::PKey::PKeyError) { OpenSSL::PKey.read(key.private_to_pem("AES-128-CBC", "pass"), "wrong") }
    [["junk"], [1024, -3]].each { |args| assert_raise(RSAError) { RSA.new(*args) } }
  end

  def test_compare
    assert key.compare?(OpenSSL::PKey.read(key.public_to_pem))
    assert_equal false, key.compare?(OpenSSL::PKey.read(fixture('ca.key')))
    assert_raise(TypeError) { key.compare?("key") }
  end
end
