class TestPKeyEC < TestCase
  EC = OpenSSL::PKey::EC
  KEY = EC.generate('prime256v1')
  PEER = EC.generate(KEY.group)
  HASH = 'h' * 32

  # runs the openssl command line on files under target/ec (name => content)
  def openssl(args, files = {})
    Dir.mkdir('target/ec') unless File.directory?('target/ec')
    files.each { |name, content| File.binwrite("target/ec/#{name}", content) }
    `cd target/ec && openssl #{args} 2>&1`
  end

  def test_builtin_curves_and_generate
    curves = EC.builtin_curves
    assert_equal 'curve over a 256 bit prime field', curves.assoc('prime256v1')[1]
    assert_nil curves.assoc('secp256r1')
    key = EC.new('secp384r1').generate_key!
    assert_equal 'secp384r1', key.group.curve_name
    assert key.private_key? && key.public_key? && key.check_key
  end

  def test_sign_and_verify
    assert KEY.verify('SHA256', KEY.sign('SHA256', 'data'), 'data')
    signature = KEY.dsa_sign_asn1(HASH)
    assert KEY.dsa_verify_asn1(HASH, signature)
    assert KEY.verify_raw(nil, KEY.sign_raw(nil, HASH), HASH)
    out = openssl('pkeyutl -verify -pubin -inkey pub.pem -in hash -sigfile sig', 'pub.pem' => KEY.public_to_pem, 'hash' => HASH, 'sig' => signature)
    assert out.include?('Verified Successfully'), out
    OpenSSL.errors
    assert_equal false, KEY.dsa_verify_asn1(HASH, 'junk')
    assert_equal 1, OpenSSL.errors.size
  end

  def test_sha384_is_no_sha3_name
    assert_equal ['SHA384', 'SHA384'], [OpenSSL::Digest.new('SHA384').name, OpenSSL::Digest::SHA384.new.name]
    out = openssl('dgst -sha384 -verify pub.pem -signature sig data', 'pub.pem' => KEY.public_to_pem, 'sig' => KEY.sign('SHA384', 'data'), 'data' => 'data')
    assert out.include?('Verified OK'), out
    assert KEY.verify('SHA3-256', KEY.sign('SHA3-256', 'data'), 'data')
  end

  def test_derive_and_dh_compute_key
    secret = KEY.derive(PEER)
    assert_equal 32, secret.bytesize
    assert_equal secret, PEER.derive(KEY)
    assert_equal secret, KEY.dh_compute_key(PEER.public_key)
  end

  def test_export_and_import_with_openssl
    assert openssl('ec -in key.pem -check -noout', 'key.pem' => KEY.to_pem).include?('EC Key valid'), KEY.to_pem
    encrypted = KEY.export(OpenSSL::Cipher.new('AES-256-CBC'), 'secret')
    assert encrypted.include?('DEK-Info: AES-256-CBC')
    assert_equal KEY.public_to_pem, openssl('ec -in enc.pem -passin pass:secret -pubout', 'enc.pem' => encrypted).sub(/\A.*?(?=-----)/m, '')
    assert_equal KEY.private_key, EC.new(encrypted) { 'secret' }.private_key
    theirs = OpenSSL::PKey.read(openssl('genpkey -algorithm EC -pkeyopt ec_paramgen_curve:secp384r1'))
    assert_kind_of EC, theirs
    assert_equal 'secp384r1', theirs.group.curve_name
    assert_equal KEY.private_key, OpenSSL::PKey.read(KEY.private_to_der).private_key
    assert_equal KEY.to_der, EC.new(KEY.to_der).to_der
    public_only = OpenSSL::PKey.read(KEY.public_to_pem)
    assert !public_only.private? && public_only.public_key == KEY.public_key
    assert_equal KEY.public_to_der, public_only.to_der
    assert KEY.to_text.include?("ASN1 OID: prime256v1\n")
  end

  def test_group
    group = EC::Group.new('secp256r1')
    assert_equal 'prime256v1', group.curve_name
    assert_equal [256, 1, 20], [group.degree, group.cofactor.to_i, group.seed.bytesize]
    assert group.generator.mul(group.order).infinity?
    assert_equal EC::NAMED_CURVE, group.asn1_flag
    assert_equal group, EC::Group.new(group.to_pem)
    group.asn1_flag = EC::EXPLICIT_CURVE
    explicit = EC::Group.new(group.to_der)
    assert_nil explicit.curve_name
    assert_equal group, explicit
    assert openssl('ecparam -in g.pem -check -noout', 'g.pem' => group.to_pem).include?('ok'), group.to_pem
  end

  def test_point
    group = EC::Group.new(KEY.group)
    g = group.generator
    assert_equal 33, g.to_octet_string(:compressed).bytesize
    assert_equal g, EC::Point.new(group, g.to_octet_string(:compressed))
    assert_equal g, EC::Point.new(group, g.to_bn(:hybrid))
    assert_equal g.mul(2), g.add(g)
    assert_equal g.mul(7), g.mul(3, 4)
    assert_equal g.mul(5), g.mul([1, 2], [g], 2)
    assert_equal KEY.public_key, g.mul(KEY.private_key)
    infinity = EC::Point.new(group)
    assert infinity.infinity?
    assert_equal "\x00", infinity.to_octet_string(:uncompressed)
    group.point_conversion_form = :compressed
    assert_equal g.to_bn(:compressed), EC::Point.new(g).to_bn
  end

  def test_errors
    assert_raise(OpenSSL::PKey::ECError) { EC.new('nope') }
    assert_raise(OpenSSL::PKey::ECError) { EC.new(fixture('leaf.key')) }
    assert_raise(OpenSSL::PKey::ECError) { EC.new(KEY.export('AES-128-CBC', 'secret'), 'wrong') }
    assert_raise(OpenSSL::PKey::ECError) { EC.new(KEY.public_to_der).dsa_sign_asn1(HASH) }
    assert_raise(EC::Group::Error) { EC::Group.new('nope') }
    assert_raise(EC::Point::Error) { EC::Point.new(KEY.group, "\x04" + "\x01" * 64) }
    assert_raise(EC::Point::Error) { KEY.public_key.add(EC::Group.new('secp384r1').generator) }
    assert_raise(ArgumentError) { KEY.public_key.to_octet_string(:nope) }
    off_curve = EC.new(KEY.group)
    off_curve.public_key = EC::Group.new('secp256k1').generator
    assert_raise(OpenSSL::PKey::ECError) { off_curve.check_key }
    mismatch = EC.new(KEY.group)
    mismatch.public_key = KEY.public_key
    mismatch.private_key = PEER.private_key
    assert_raise(OpenSSL::PKey::ECError) { mismatch.check_key }
  end
end
