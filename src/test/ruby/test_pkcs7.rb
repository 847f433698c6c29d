class TestPKCS7 < TestCase
  PKCS7 = OpenSSL::PKCS7
  DATA = "aaaaa\r\nbbbbb\r\n"

  def setup_pki
    @ca = OpenSSL::X509::Certificate.new(fixture('ca.pem'))
    @cert = OpenSSL::X509::Certificate.new(fixture('leaf.pem'))
    @key = OpenSSL::PKey.read(fixture('leaf.key'))
    @store = OpenSSL::X509::Store.new
    @store.add_cert(@ca)
  end

  def test_sign_and_verify
    setup_pki
    p7 = PKCS7.new(PKCS7.sign(@cert, @key, DATA).to_pem)
    assert_equal :signed, p7.type
    assert_equal false, p7.detached?
    assert_equal [@cert.to_der], p7.certificates.map(&:to_der)
    assert_equal true, p7.verify([], @store)
    assert_nil p7.error_string
    assert_equal DATA, p7.data
    detached = PKCS7.new(PKCS7.sign(@cert, @key, DATA, [@ca], PKCS7::DETACHED).to_der)
    assert_equal true, detached.detached?
    assert_equal 2, detached.certificates.size
    assert_equal true, detached.verify(nil, @store, DATA)
    assert_equal DATA, detached.data
    # S/MIME canonical text unless BINARY
    assert_equal "a\r\nb", PKCS7.new(PKCS7.sign(@cert, @key, "a\nb").to_der).tap { |s| s.verify(nil, @store) }.data
    assert_equal "a\nb", PKCS7.new(PKCS7.sign(@cert, @key, "a\nb", nil, PKCS7::BINARY).to_der).tap { |s| s.verify(nil, @store) }.data
  end

  def test_verify_failures
    setup_pki
    p7 = PKCS7.new(PKCS7.sign(@cert, @key, DATA, nil, PKCS7::DETACHED).to_der)
    assert_equal false, p7.verify(nil, @store)
    assert_equal "no content", p7.error_string
    assert_equal false, p7.verify(nil, @store, "tampered")
    assert_equal "signature failure", p7.error_string
    assert_equal false, p7.verify(nil, OpenSSL::X509::Store.new, DATA)
    assert_equal "certificate verify error", p7.error_string
    assert_equal true, p7.verify(nil, OpenSSL::X509::Store.new, DATA, PKCS7::NOVERIFY)
    assert_equal true, p7.verify([@cert], @store, DATA, PKCS7::NOINTERN)
    assert_equal false, p7.verify(nil, @store, DATA, PKCS7::NOINTERN)
    assert_equal "signer certificate not found", p7.error_string
    assert_equal true, p7.verify(nil, @store, "tampered", PKCS7::NOSIGS)
    assert OpenSSL.errors.any? { |e| e.start_with?("Verify error:") }
  end

  def test_encrypt_and_decrypt
    setup_pki
    p7 = PKCS7.new(PKCS7.encrypt([@cert], DATA, OpenSSL::Cipher.new('AES-128-CBC')).to_der)
    assert_equal :enveloped, p7.type
    assert_equal DATA, p7.decrypt(@key)
    assert_equal DATA, p7.decrypt(@key, @cert)
    assert_equal DATA, PKCS7.encrypt([@cert], DATA).decrypt(@key, @cert)
    assert_raise(PKCS7::PKCS7Error) { p7.decrypt(OpenSSL::PKey.read(fixture('self.key'))) }
    assert_raise(PKCS7::PKCS7Error) { p7.decrypt(@key, @ca) }
  end

  def test_flags_and_key_errors
    setup_pki
    assert_equal [@ca.to_der], PKCS7.sign(@cert, @key, DATA, [@ca], PKCS7::NOCERTS).certificates.map(&:to_der)
    File.write('target/noattr.txt', PKCS7.write_smime(noattr = PKCS7.sign(@cert, @key, DATA, [], PKCS7::NOATTR)))
    assert_equal [true, nil], [noattr.verify([], @store), noattr.signers[0].signed_time]
    assert_equal DATA, openssl("smime -verify -binary -in target/noattr.txt -CAfile #{FIXTURES}/ca.pem")
    assert_equal "Hello\r\n", PKCS7.encrypt([@cert], "Hello\n", 'AES-128-CBC', PKCS7::TEXT).decrypt(@key, @cert, PKCS7::TEXT)
    assert_raise(PKCS7::PKCS7Error) { PKCS7.encrypt([@cert], DATA).decrypt(OpenSSL::PKey::RSA.new(1024)) }
  end

  def test_smime_round_trip
    setup_pki
    smime = PKCS7.write_smime(PKCS7.sign(@cert, @key, DATA, nil, PKCS7::DETACHED))
    assert smime.include?('Content-Type: multipart/signed; protocol="application/x-pkcs7-signature"; micalg="sha-256"')
    p7 = PKCS7.read_smime(smime)
    assert_equal DATA, p7.data
    assert_equal true, p7.verify(nil, @store)
    smime = PKCS7.write_smime(PKCS7.encrypt([@cert], DATA, 'AES-256-CBC'))
    assert smime.include?('Content-Type: application/x-pkcs7-mime; smime-type=enveloped-data')
    assert_equal DATA, PKCS7.read_smime(smime).decrypt(@key)
    assert_raise(PKCS7::PKCS7Error) { PKCS7.read_smime("Content-Type: multipart/signed; boundary=x\n\n--x\nno end") }
    assert_raise(PKCS7::PKCS7Error) { PKCS7.read_smime("not S/MIME") }
    assert_raise(ArgumentError) { PKCS7.new("not PKCS7") }
  end

  def test_built_by_hand
    setup_pki
    p7 = PKCS7.new
    assert_nil p7.type
    p7.type = :signed
    p7.add_signer(PKCS7::SignerInfo.new(@cert, @key, 'SHA256'))
    p7.add_certificate(@cert)
    p7.add_data(DATA)
    assert_equal true, PKCS7.new(p7.dup.to_der).verify([], @store)
    p7 = PKCS7.new
    p7.type = :enveloped
    p7.add_recipient(PKCS7::RecipientInfo.new(@cert))
    p7.cipher = 'DES-EDE3-CBC'
    p7.add_data(DATA)
    assert_equal DATA, PKCS7.new(p7.to_pem).decrypt(@key)
    assert_raise(PKCS7::PKCS7Error) { p7.type = :bogus }
    assert_raise(PKCS7::PKCS7Error) { PKCS7.new.tap { |e| e.type = :enveloped }.add_data(DATA) }
  end

  def test_signer_and_recipient_info
    setup_pki
    signer = PKCS7.sign(@cert, @key, DATA).signers.first
    assert_equal @ca.subject.to_der, signer.issuer.to_der
    assert_equal OpenSSL::BN.new(2), signer.serial
    assert (Time.now - signer.signed_time).abs < 600
    assert_nil PKCS7::SignerInfo.new(@cert, @key, 'SHA256').signed_time
    recipient = PKCS7.encrypt([@cert], DATA, 'AES-128-CBC').recipients.first
    assert_equal @ca.subject.to_der, recipient.issuer.to_der
    assert_equal OpenSSL::BN.new(2), recipient.serial
    assert_equal 256, recipient.enc_key.bytesize
  end

  def openssl(args)
    IO.popen("openssl #{args} 2>/dev/null", 'rb', &:read)
  end

  def test_openssl_command_line_interop
    setup_pki
    dir = 'target/pkcs7'
    Dir.mkdir(dir) unless File.directory?(dir)
    File.write("#{dir}/signed.txt", PKCS7.write_smime(PKCS7.sign(@cert, @key, DATA, nil, PKCS7::DETACHED)))
    File.write("#{dir}/enveloped.txt", PKCS7.write_smime(PKCS7.encrypt([@cert], DATA, 'AES-128-CBC')))
    File.write("#{dir}/data.txt", DATA)
    res = 'src/test/resources'
    assert_equal DATA, openssl("smime -verify -binary -in #{dir}/signed.txt -CAfile #{res}/ca.pem")
    assert_equal DATA, openssl("cms -decrypt -binary -in #{dir}/enveloped.txt -inkey #{res}/leaf.key")
    signed = openssl("smime -sign -in #{dir}/data.txt -signer #{res}/leaf.pem -inkey #{res}/leaf.key")
    assert_equal true, PKCS7.read_smime(signed).verify(nil, @store)
    enveloped = openssl("smime -encrypt -aes256 -in #{dir}/data.txt #{res}/leaf.pem")
    assert_equal DATA, PKCS7.read_smime(enveloped).decrypt(@key)
  end
end
