class TestX509StoreContext < TestCase
  CA = OpenSSL::X509::Certificate.new(File.binread("#{FIXTURES}/ca.pem"))
  LEAF = OpenSSL::X509::Certificate.new(File.binread("#{FIXTURES}/leaf.pem"))

  def context(trusted, cert, chain = nil)
    store = OpenSSL::X509::Store.new
    trusted.each { |c| store.add_cert(c) }
    OpenSSL::X509::StoreContext.new(store, cert, chain)
  end

  def result(ctx)
    [ctx.verify, ctx.error, ctx.error_string, ctx.error_depth, ctx.chain.map(&:to_der)]
  end

  def test_good_chain
    ctx = context([CA], LEAF)
    assert_equal [true, OpenSSL::X509::V_OK, "ok", 0, [LEAF.to_der, CA.to_der]], result(ctx)
    ctx.purpose = OpenSSL::X509::PURPOSE_SSL_CLIENT
    assert ctx.verify
    ctx.purpose = OpenSSL::X509::PURPOSE_CRL_SIGN
    assert_equal [false, OpenSSL::X509::V_ERR_INVALID_PURPOSE], [ctx.verify, ctx.error]
  end

  def test_missing_issuer
    assert_equal [false, 20, "unable to get local issuer certificate", 0, [LEAF.to_der]], result(context([], LEAF))
    assert_equal [false, 19, "self signed certificate in certificate chain", 1, [LEAF.to_der, CA.to_der]],
                 result(context([], LEAF, [CA]))
    # a CA of the same name but another key is no issuer
    `openssl req -x509 -key #{FIXTURES}/self.key -subj "/C=XX/O=Security Test/CN=Test CA" -days 9 -out target/other_ca.pem 2>&1`
    other = OpenSSL::X509::Certificate.new(File.binread('target/other_ca.pem'))
    assert_equal [false, 20, [LEAF.to_der]], result(context([other], LEAF)).values_at(0, 1, 4)
  end

  def test_expired_through_time
    ctx = context([CA], LEAF)
    ctx.time = Time.utc(2200)
    # the root is checked first, as OpenSSL does
    assert_equal [false, OpenSSL::X509::V_ERR_CERT_HAS_EXPIRED, "certificate has expired", 1, [LEAF.to_der, CA.to_der]], result(ctx)
    assert_equal CA.to_der, ctx.current_cert.to_der
  end

  def test_revoked_with_crl_check
    ctx = context([CA], LEAF)
    ctx.flags = OpenSSL::X509::V_FLAG_CRL_CHECK
    assert_equal [false, 3, "unable to get certificate CRL", 0], result(ctx)[0, 4]
    crl = OpenSSL::X509::CRL.new(fixture('ca.crl'))
    store = OpenSSL::X509::Store.new
    store.add_cert(CA)
    store.add_crl(crl)
    ctx = OpenSSL::X509::StoreContext.new(store, LEAF)
    ctx.flags = OpenSSL::X509::V_FLAG_CRL_CHECK
    assert_equal [false, OpenSSL::X509::V_ERR_CERT_REVOKED, "certificate revoked", 0, [LEAF.to_der, CA.to_der]], result(ctx)
    assert_equal crl, ctx.current_crl
  end

  def test_crl_not_yet_valid_or_expired
    crl = OpenSSL::X509::CRL.new
    crl.issuer = CA.subject
    crl.last_update = Time.now + 86400
    crl.next_update = Time.now + 2 * 86400
    crl.sign(OpenSSL::PKey.read(fixture('ca.key')), 'SHA256')
    store = OpenSSL::X509::Store.new.add_cert(CA)
    store.add_crl(crl)
    ctx = OpenSSL::X509::StoreContext.new(store, LEAF)
    ctx.flags = OpenSSL::X509::V_FLAG_CRL_CHECK
    assert_equal [false, 11, "CRL is not yet valid", 0], result(ctx)[0, 4]
    ctx.time = Time.now + 3 * 86400
    assert_equal [false, 12, "CRL has expired", 0], result(ctx)[0, 4]
  end
end
