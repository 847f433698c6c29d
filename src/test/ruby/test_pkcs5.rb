class TestPKCS5 < TestCase
  def test_pbkdf2_hmac_sha1_rfc6070
    assert_equal "ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957", OpenSSL::PKCS5.pbkdf2_hmac_sha1("password", "salt", 2, 20).unpack1("H*")
    assert_equal "56fa6aa75548099dcc37d7f03425e0c3", OpenSSL::PKCS5.pbkdf2_hmac_sha1("pass\0word", "sa\0lt", 4096, 16).unpack1("H*")
  end

  def test_pbkdf2_hmac_agrees_with_openssl_kdf
    key = Class.new { include OpenSSL::PKCS5 }.new.pbkdf2_hmac("pw", "salt", 1000, 32, OpenSSL::Digest.new("SHA256"))
    out = `openssl kdf -keylen 32 -kdfopt digest:SHA256 -kdfopt pass:pw -kdfopt salt:salt -kdfopt iter:1000 PBKDF2`
    assert_equal out.strip.delete(":").downcase, key.unpack1("H*")
  end

  def test_bad_arguments
    assert_raise(ArgumentError) { OpenSSL::PKCS5.pbkdf2_hmac_sha1("pw", "salt", 1) }
    assert_raise(ArgumentError) { OpenSSL::PKCS5.pbkdf2_hmac("pw", "salt", 0, 16, "SHA1") }
    assert_raise(RuntimeError) { OpenSSL::PKCS5.pbkdf2_hmac("pw", "salt", 1, 16, "NOPE") }
  end
end
