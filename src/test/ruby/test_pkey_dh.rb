class TestPKeyDH < TestCase
  PARAMS = <<-PEM
-----BEGIN DH PARAMETERS-----
MEYCQQCSZYKfndLcnzvBzTaQf7PsyFSqmmbycxYOOh2eYGSUIfhvb8NOAJjBWxqW
t6+Knh7QBFuGFfB9Sa3mC5W23kwfAgEC
-----END DH PARAMETERS-----
  PEM
  DIR = 'target/test_dh'
  Dir.mkdir(DIR) unless Dir.exist?(DIR)

  def openssl(args)
    `cd #{DIR} && openssl #{args} 2>/dev/null`
  end

  def test_generate_and_compute_key
    dh = OpenSSL::PKey::DH.generate(512)
    assert_equal [512, 2, 23], [dh.p.to_i.bit_length, dh.g.to_i, dh.p.to_i % 24]
    assert_equal dh.g.to_i.pow(dh.priv_key.to_i, dh.p.to_i), dh.pub_key.to_i
    peer = OpenSSL::PKey::DH.new(dh.to_der)
    assert !peer.public?
    peer.generate_key!
    assert_equal dh.compute_key(peer.pub_key), peer.compute_key(dh.pub_key)
  end

  def test_params_and_key_with_openssl
    dh = OpenSSL::PKey::DH.new(PARAMS)
    assert_equal PARAMS, dh.to_pem
    assert_nil dh.q
    File.write("#{DIR}/dh.pem", PARAMS)
    openssl('dhparam -in dh.pem -outform DER -out dh.der')
    assert_equal dh.to_der, OpenSSL::PKey::DH.new(File.binread("#{DIR}/dh.der")).to_der
    openssl('genpkey -paramfile dh.pem -out a.pem; openssl genpkey -paramfile dh.pem -out b.pem')
    openssl('pkey -in b.pem -pubout -out b_pub.pem; openssl pkeyutl -derive -inkey a.pem -peerkey b_pub.pem -out secret')
    a, b = openssl('pkey -in a.pem -text -noout'), openssl('pkey -in b.pem -text -noout')
    dh.set_key(number(a, 'public-key'), number(a, 'private-key'))
    assert_equal File.binread("#{DIR}/secret"), dh.compute_key(number(b, 'public-key'))
  end

  def number(text, label)
    OpenSSL::BN.new(text[/#{label}:\n((    .*\n)+)/, 1].delete(": \n"), 16)
  end

  def test_errors
    [PARAMS.sub('MEY', 'MEZ'), 'junk'].each { |pem| assert_raise(OpenSSL::PKey::DHError) { OpenSSL::PKey::DH.new(pem) } }
    assert_raise(OpenSSL::PKey::DHError) { OpenSSL::PKey::DH.generate(256) }
    assert_raise(OpenSSL::PKey::DHError) { OpenSSL::PKey::DH.generate(512, 1) }
    assert_raise(OpenSSL::PKey::DHError) { OpenSSL::PKey::DH.new.to_pem }
    assert_raise(OpenSSL::PKey::DHError) { OpenSSL::PKey::DH.new(PARAMS).compute_key(2) }
    assert_raise(OpenSSL::PKey::DHError) { OpenSSL::PKey::DH.new(PARAMS).generate_key!.compute_key(1) }
  end
end
