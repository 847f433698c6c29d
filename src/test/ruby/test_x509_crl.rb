class TestX509CRL < TestCase
  CA = OpenSSL::X509::Certificate.new(File.binread("#{FIXTURES}/ca.pem"))
  KEY = OpenSSL::PKey.read(File.binread("#{FIXTURES}/ca.key"))
  OTHER = OpenSSL::PKey.read(File.binread("#{FIXTURES}/leaf.key"))

  def test_build_sign_verify
    now = Time.at(Time.now.to_i)
    crl = OpenSSL::X509::CRL.new
    crl.issuer = CA.subject
    crl.last_update = now
    crl.next_update = now + 3600
    revoked = OpenSSL::X509::Revoked.new
    revoked.serial = 2
    revoked.time = now
    crl.add_revoked(revoked)
    crl.add_extension(OpenSSL::X509::Extension.new("crlNumber", "\x02\x01\x05"))
    assert_equal crl, crl.sign(KEY, "SHA256")
    assert crl.verify(KEY)
    assert !crl.verify(OTHER)
    assert_equal [1, "sha256WithRSAEncryption", now], [crl.version, crl.signature_algorithm, crl.revoked[0].time]
    assert_equal ["5", false], [crl.extensions[0].value, crl.extensions[0].critical?]
    copy = crl.dup
    copy.add_revoked(revoked)
    assert_equal [1, 2], [crl.revoked.size, copy.revoked.size]
    assert_equal crl, OpenSSL::X509::CRL.new(crl.to_pem)
    File.write('target/test.crl', crl.to_pem)
    assert_equal "verify OK\n", `openssl crl -in target/test.crl -CAfile #{FIXTURES}/ca.pem -noout -verify 2>&1`
  end

  def test_load_openssl_crl
    crl = OpenSSL::X509::CRL.new(fixture('ca.crl'))
    assert_equal [1, CA.subject.to_s], [crl.version, crl.issuer.to_s]
    assert_equal [OpenSSL::BN.new(2)], crl.revoked.map(&:serial)
    assert crl.next_update > crl.last_update
    assert_equal "1", crl.extensions[0].value
    assert crl.verify(KEY)
    assert_equal fixture('ca.crl'), crl.to_pem
    assert_equal crl.to_der, OpenSSL::X509::CRL.new(crl.to_der).to_der
  end

  # OpenSSL's names come from ASN1's OID table
  def test_openssl_names
    crl = OpenSSL::X509::CRL.new(fixture('ca.crl'))
    assert_equal "crlNumber", crl.extensions[0].oid
    assert_equal `openssl crl -in #{FIXTURES}/ca.crl -noout -text -nameopt compat`, crl.to_text
  end

  def test_errors
    assert_raise(OpenSSL::X509::CRLError) { OpenSSL::X509::CRL.new("not a CRL") }
    assert_raise(OpenSSL::X509::CRLError) { OpenSSL::X509::CRL.new.to_der }
    assert_raise(OpenSSL::X509::ExtensionError) { OpenSSL::X509::Extension.new("noSuchExtension", "") }
    crl = OpenSSL::X509::CRL.new(fixture('ca.crl'))
    assert_raise(TypeError) { crl.revoked = [1] }
    assert_raise(OpenSSL::X509::CRLError) { crl.version = -1 }
    crl.next_update = Time.now
    assert !crl.verify(KEY)
    crl.add_revoked(OpenSSL::X509::Revoked.new)
    assert_raise(OpenSSL::X509::CRLError) { crl.sign(KEY, "SHA256") }
  end
end
