class TestASN1 < TestCase
  include OpenSSL::ASN1
  CN = "\x06\x03U\x04\x03".b

  def test_asn1data_to_der
    assert_equal "A\x03abc".b, ASN1Data.new("abc", 1, :APPLICATION).to_der
    inner = ASN1Data.new("\x01", 2, :UNIVERSAL)
    assert_equal "\xA0\x03\x02\x01\x01".b, ASN1Data.new([inner], 0, :CONTEXT_SPECIFIC).to_der
    assert_equal "\xDF\x81\x00\x81\xC8".b, ASN1Data.new("x" * 200, 128, :PRIVATE).to_der[0, 5]
  end

  def test_constructive_tagging_and_each
    seq = Sequence.new([ObjectId.new("CN"), Primitive.new("\x05", 2)])
    assert_equal "0\x08#{CN}\x02\x01\x05".b, seq.to_der
    assert_equal 2, seq.size
    assert_equal [ObjectId, Primitive], seq.each.map(&:class)
    assert_equal "\xA1\x07\x31\x05#{CN}".b, Set.new([ObjectId.new("CN")], 1, :EXPLICIT).to_der
    assert_equal "\x81\x03U\x04\x03".b, ObjectId.new("CN", 1, :IMPLICIT).to_der
  end

  def test_end_of_content_and_indefinite_length
    assert_equal "\x00\x00".b, EndOfContent.new.to_der
    seq = Sequence.new([ObjectId.new("CN"), EndOfContent.new])
    assert_equal false, seq.indefinite_length
    seq.infinite_length = true
    assert_equal "0\x80#{CN}\x00\x00".b, seq.to_der
    seq.value.pop
    assert_equal "0\x80#{CN}\x00\x00".b, seq.to_der
    seq.value.unshift(EndOfContent.new)
    assert_raise(ASN1Error) { seq.to_der }
  end

  def test_object_id
    sha = ObjectId.new("sha256")
    assert_equal ["2.16.840.1.101.3.4.2.1", "SHA256", "sha256"], [sha.oid, sha.sn, sha.long_name]
    assert_equal ObjectId.new("commonName"), ObjectId.new("2.5.4.3")
    assert_equal CN, ObjectId.new("CN").to_der
    assert_nil ObjectId.new("1.2.3.4").sn
    assert_equal true, ObjectId.register("1.2.3.4.99", "testOid", "test OID")
    assert_equal ["1.2.3.4.99", "test OID"], [ObjectId.new("testOid").oid, ObjectId.new("1.2.3.4.99").ln]
  end

  def test_asn1_errors
    assert_raise(ASN1Error) { ObjectId.new("nope").oid }
    assert_raise(ASN1Error) { ObjectId.register("myOid", "a", "b") }
    assert_raise(ASN1Error) { ASN1Data.new("x", 1, "APPLICATION") }
    assert_raise(ASN1Error) { ASN1Data.new("x", 1, :NOPE).to_der }
    assert_raise(ASN1Error) { Primitive.new("x") }
    assert_raise(ASN1Error) { Sequence.new([], 0, :NOPE).to_der }
    assert_raise(ASN1Error) { Primitive.new("x", 1, :EXPLICIT).to_der }
  end

  def test_attribute
    value = Set.new([ASN1Data.new("secret", 12, :UNIVERSAL)])
    attr = OpenSSL::X509::Attribute.new("challengePassword", value)
    File.binwrite("target/attr.der", attr.to_der)
    assert `openssl asn1parse -inform DER -in target/attr.der`.include?(":challengePassword")
    copy = OpenSSL::X509::Attribute.new(attr.to_der)
    assert_equal ["challengePassword", Set, "secret"], [copy.oid, copy.value.class, copy.value.value[0].value]
    assert_equal attr, copy
    dup = attr.dup
    dup.oid = "1.2.3.4.5"
    assert_equal ["1.2.3.4.5", false], [dup.oid, dup == attr]
  end

  def test_attribute_decodes_nested_values
    long = ASN1Data.new("y" * 300, 100, :PRIVATE)
    value = Set.new([Sequence.new([ObjectId.new("CN"), ASN1Data.new([long], 0, :CONTEXT_SPECIFIC)])])
    seq = OpenSSL::X509::Attribute.new("1.2.3.4.5", value).value.value[0]
    assert_equal [Sequence, ObjectId, "CN"], [seq.class, seq.value[0].class, seq.value[0].value]
    tagged = seq.value[1].value[0]
    assert_equal [100, :PRIVATE, 300], [tagged.tag, tagged.tag_class, tagged.value.size]
  end

  def test_attribute_errors
    ["0\x03\x01".b, ""].each { |der| assert_raise(OpenSSL::X509::AttributeError) { OpenSSL::X509::Attribute.new(der) } }
    assert_raise(OpenSSL::X509::AttributeError) { OpenSSL::X509::Attribute.new("nope", Set.new([])) }
    attr = OpenSSL::X509::Attribute.new("extReq")
    assert_raise(OpenSSL::X509::AttributeError) { attr.value = Sequence.new([]) }
  end
end
