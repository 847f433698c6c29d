class TestX509 < TestCase
  def test_certificate_read
    ca = OpenSSL::X509::Certificate.new(fixture('ca.pem'))
    leaf = OpenSSL::X509::Certificate.new(fixture('leaf.pem'))
    assert_equal "/C=XX/O=Security Test/CN=localhost", leaf.subject.to_s
    assert_equal ca.subject.to_s, leaf.issuer.to_s
    assert_equal ca.subject.to_der, leaf.issuer.to_der
    assert_equal OpenSSL::BN.new(2), leaf.serial
    assert_equal leaf.to_der, OpenSSL::X509::Certificate.new(leaf.to_der).to_der
    assert_equal leaf.to_der, leaf.dup.to_der
    assert_equal fixture('leaf.pem'), leaf.to_pem
    assert_equal leaf.to_pem, leaf.to_s
  end

  def test_certificate_bad_input
    assert_raise(OpenSSL::X509::CertificateError) { OpenSSL::X509::Certificate.new("not a certificate") }
  end

  def test_store_add_cert
    store = OpenSSL::X509::Store.new
    assert_equal store, store.add_cert(OpenSSL::X509::Certificate.new(fixture('ca.pem')))
    assert_raise(TypeError) { store.add_cert("ca") }
  end
end
