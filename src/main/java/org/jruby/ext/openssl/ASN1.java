/*
 * Builds the OpenSSL::ASN1 class tree, encodes ASN1Data values to DER, decodes DER back into them,
 * and maps object identifiers to and from OpenSSL's short and long names. The NAMES string is
 * expanded once, at class load, into TABLE, where the oid, the short name and the long name each
 * key the same three-element entry. Names added by ObjectId.register go into a separate map per
 * runtime, which is consulted only for keys the built-in table lacks. to_der reads the instance
 * variables that initialize sets, builds the content bytes (children's to_der, base-128 OID arcs
 * or the raw string bytes) and wraps them with tlv: once for implicit tagging, twice for explicit.
 * decode walks DER recursively, advancing a shared one-element position array.
 */
package org.jruby.ext.openssl;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyEnumerator;
import org.jruby.RubyModule;
import org.jruby.RubyNumeric;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::ASN1: ASN1Data with Primitive, Constructive (Sequence, Set), EndOfContent and ObjectId.
 */
public class ASN1 {

    // "oid,sn[,ln]" (ln = sn if left out); P X N E K abbreviate OID prefixes, V "X509v3", # "WithRSAEncryption".
    private static final String NAMES = "2.5.4.6,C,countryName;2.5.4.8,ST,stateOrProvinceName;2.5.4.7,L,localityName;"
        + "2.5.4.10,O,organizationName;2.5.4.11,OU,organizationalUnitName;2.5.4.3,CN,commonName;P9.1,emailAddress;"
        + "2.5.4.5,serialNumber;0.9.2342.19200300.100.1.25,DC,domainComponent;P1.1,rsaEncryption;"
        + "1.2.840.10040.4.1,DSA,dsaEncryption;E2.1,id-ecPublicKey;P3.1,dhKeyAgreement;1.2.840.113549.2.5,MD5,md5;"
        + "1.3.14.3.2.26,SHA1,sha1;N2.4,SHA224,sha224;N2.1,SHA256,sha256;N2.2,SHA384,sha384;N2.3,SHA512,sha512;"
        + "P1.4,RSA-MD5,md5#;P1.5,RSA-SHA1,sha1#;P1.14,RSA-SHA224,sha224#;P1.11,RSA-SHA256,sha256#;"
        + "P1.12,RSA-SHA384,sha384#;P1.13,RSA-SHA512,sha512#;1.2.840.10040.4.3,DSA-SHA1,dsaWithSHA1;"
        + "N3.2,dsa_with_SHA256;E4.1,ecdsa-with-SHA1;E4.3.2,ecdsa-with-SHA256;E4.3.3,ecdsa-with-SHA384;"
        + "E4.3.4,ecdsa-with-SHA512;P1.10,RSASSA-PSS,rsassaPss;X14,subjectKeyIdentifier,V Subject Key Identifier;"
        + "X15,keyUsage,V Key Usage;X17,subjectAltName,V Subject Alternative Name;"
        + "X18,issuerAltName,V Issuer Alternative Name;X19,basicConstraints,V Basic Constraints;"
        + "X20,crlNumber,V CRL Number;X21,CRLReason,V CRL Reason Code;X24,invalidityDate,Invalidity Date;"
        + "X27,deltaCRL,V Delta CRL Indicator;X31,crlDistributionPoints,V CRL Distribution Points;"
        + "X32,certificatePolicies,V Certificate Policies;X35,authorityKeyIdentifier,V Authority Key Identifier;"
        + "X37,extendedKeyUsage,V Extended Key Usage;K1,serverAuth,TLS Web Server Authentication;"
        + "K2,clientAuth,TLS Web Client Authentication;K4,emailProtection,E-mail Protection;"
        + "K3,codeSigning,Code Signing;P9.7,challengePassword;P9.14,extReq,Extension Request;P9.2,unstructuredName;"
        + "P9.5,signingTime;P9.3,contentType;P9.4,messageDigest;P7.1,pkcs7-data;P7.2,pkcs7-signedData;"
        + "P7.3,pkcs7-envelopedData;P7.4,pkcs7-signedAndEnvelopedData;P7.5,pkcs7-digestData;"
        + "P7.6,pkcs7-encryptedData;E3.1.7,prime256v1;1.3.132.0.34,secp384r1;1.3.132.0.35,secp521r1";

    // {oid, sn, ln} by oid, sn and ln; REGISTERED: by ObjectId.register, per runtime.
    private static final Map<String, String[]> TABLE = new HashMap<>();
    /**
     * Weak keys let a runtime's registered names be dropped once that runtime is collected; the
     * synchronized wrapper serializes the computeIfAbsent in register across threads.
     */
    private static final Map<Ruby, Map<String, String[]>> REGISTERED = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Indexed by the two top bits of an identifier octet (id >> 6) in decode and searched by name
     * in to_der, so the order must stay UNIVERSAL, APPLICATION, CONTEXT_SPECIFIC, PRIVATE to match
     * those bit values.
     */
    private static final String[] TAG_CLASSES = { "UNIVERSAL", "APPLICATION", "CONTEXT_SPECIFIC", "PRIVATE" };

    static {
        // Entries are split on ";" and fields on ","; an entry has two or three fields.
        for (String entry : NAMES.split(";")) {
            String[] e = entry.split(",");
            // Expands the single prefix letter: P9.1 becomes 1.2.840.113549.1.9.1 and X19 becomes
            // 2.5.29.19. The inserted prefixes hold only digits and dots, so a later replace
            // cannot hit text that an earlier one wrote.
            String oid = e[0].replace("P", "1.2.840.113549.1.").replace("X", "2.5.29.").replace("N", "2.16.840.1.101.3.4.")
                .replace("E", "1.2.840.10045.").replace("K", "1.3.6.1.5.5.7.3.");
            // The last field is the long name, so a two-field entry such as P9.1,emailAddress uses
            // emailAddress as both short and long name. V and # are expanded only here, e.g.
            // sha256# becomes sha256WithRSAEncryption.
            put(TABLE, new String[] { oid, e[1], e[e.length - 1].replace("V ", "X509v3 ").replace("#", "WithRSAEncryption") });
        }
    }

    /**
     * Maps each of the entry's strings to the entry itself, so one lookup by oid, short name or
     * long name yields all three; a key already present is overwritten, so a later entry sharing a
     * name wins.
     */
    private static void put(Map<String, String[]> map, String[] entry) {
        for (String key : entry) map.put(key, entry);
    }

    /**
     * Primitive, EndOfContent and ObjectId allocate plain ASN1Data objects, which is why their
     * static Java methods may cast self to ASN1Data; Sequence and Set allocate Constructive
     * objects for size and each.
     */
    static void createASN1(Ruby runtime, RubyModule OpenSSL, RubyClass OpenSSLError) {
        ThreadContext context = runtime.getCurrentContext();
        RubyModule ASN1 = OpenSSL.defineModuleUnder("ASN1");
        ASN1.defineClassUnder("ASN1Error", OpenSSLError, OpenSSLError.getAllocator());
        RubyClass ASN1Data = ASN1.defineClassUnder("ASN1Data", runtime.getObject(), ASN1Data::new);
        ASN1Data.defineAnnotatedMethods(ASN1Data.class);
        for (String name : new String[] { "value", "tag", "tag_class", "indefinite_length" }) ASN1Data.addReadWriteAttribute(context, name);
        ASN1Data.defineAlias("infinite_length", "indefinite_length");
        ASN1Data.defineAlias("infinite_length=", "indefinite_length=");
        RubyClass Primitive = ASN1.defineClassUnder("Primitive", ASN1Data, ASN1Data::new);
        Primitive.defineAnnotatedMethods(Primitive.class);
        Primitive.addReadWriteAttribute(context, "tagging");
        RubyClass Constructive = ASN1.defineClassUnder("Constructive", ASN1Data, Constructive::new);
        Constructive.defineAnnotatedMethods(Constructive.class);
        Constructive.addReadWriteAttribute(context, "tagging");
        ASN1.defineClassUnder("Sequence", Constructive, Constructive::new);
        ASN1.defineClassUnder("Set", Constructive, Constructive::new);
        ASN1.defineClassUnder("EndOfContent", ASN1Data, ASN1Data::new).defineAnnotatedMethods(EndOfContent.class);
        RubyClass ObjectId = ASN1.defineClassUnder("ObjectId", Primitive, ASN1Data::new);
        ObjectId.defineAnnotatedMethods(ObjectId.class);
    }

    private static String name(Ruby runtime, String name, int index) {
        // The built-in table is checked first, so a registered name never shadows a built-in key.
        // With no registrations for this runtime, getOrDefault falls back to TABLE, which then
        // yields null because the key was just found missing there.
        String[] entry = TABLE.containsKey(name) ? TABLE.get(name) : REGISTERED.getOrDefault(runtime, TABLE).get(name);
        return entry == null ? null : entry[index];
    }

    /** The dotted OID of a short name, long name or dotted OID (registered ones too); null when unknown. */
    static String nameToOid(Ruby runtime, String name) {
        String oid = name(runtime, name, 0);
        // An unknown name that already looks like a dotted OID with first arc 0 to 2 (e.g.
        // 1.3.6.1.4.1.99) is returned unchanged; any other unknown name gives null.
        return oid == null && name.matches("[0-2](\\.\\d+)+") ? name : oid;
    }

    /** OpenSSL's short name ("CN", "SHA256", "crlNumber") of a dotted OID; null when it has none. */
    static String oidToShortName(Ruby runtime, String oid) {
        return name(runtime, oid, 1);
    }

    /** OpenSSL's long name ("commonName", "sha256", "X509v3 CRL Number") of a dotted OID; null when it has none. */
    static String oidToLongName(Ruby runtime, String oid) {
        return name(runtime, oid, 2);
    }

    private static RuntimeException error(Ruby runtime, String message) {
        return OpenSSL.newError(runtime, "ASN1::ASN1Error", message);
    }

    private static RubyClass type(Ruby runtime, String name) {
        return OpenSSL.getClass(runtime, "ASN1::" + name);
    }

    private static IRubyObject ivar(IRubyObject self, String name) {
        IRubyObject value = self.getInstanceVariables().getInstanceVariable(name);
        return value == null ? self.getRuntime().getNil() : value;
    }

    /**
     * Universal tag numbers from X.690: 6 OBJECT IDENTIFIER, 16 SEQUENCE, 17 SET. Any other class
     * gives -1 (no default), which makes initialize demand a tag and explicit to_der raise.
     */
    private static int defaultTag(IRubyObject self) {
        Ruby runtime = self.getRuntime();
        return type(runtime, "ObjectId").isInstance(self) ? 6 : type(runtime, "Sequence").isInstance(self) ? 16
            : type(runtime, "Set").isInstance(self) ? 17 : -1;
    }

    private static String value(IRubyObject self) {
        return ivar(self, "@value").convertToString().toString();
    }

    private static String oid(ThreadContext context, IRubyObject self) {
        String oid = nameToOid(context.runtime, value(self));
        if (oid == null) throw error(context.runtime, "unknown OID name: " + value(self));
        return oid;
    }

    /**
     * Writes the value big-endian in 7-bit groups, high bit set on every group but the last. The
     * first shift is the highest multiple of 7 below bitLength: 840 (10 bits) starts at 7 and
     * writes 0x86 0x48, and zero still writes one 0x00 because -1 / 7 truncates to 0.
     */
    private static void base128(ByteArrayOutputStream out, BigInteger value) {
        for (int s = (value.bitLength() - 1) / 7 * 7; s >= 0; s -= 7) out.write(value.shiftRight(s).intValue() & 0x7f | (s > 0 ? 0x80 : 0));
    }

    // indefinite: the length octet 0x80, and the end-of-contents octets after the content
    private static byte[] tlv(int tag, int tagClass, boolean constructed, byte[] content, boolean indefinite) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The identifier octet carries the class in its top two bits and the constructed flag as
        // 0x20.
        int id = tagClass << 6 | (constructed ? 0x20 : 0), len = content.length;
        // Tags up to 30 fit in the low five bits; larger ones put 31 there and follow with the tag
        // in base 128.
        out.write(id | Math.min(tag, 31));
        if (tag > 30) base128(out, BigInteger.valueOf(tag));
        // n is the count of long-form length octets: (39 - leading zeros) / 8 rounds the bit
        // length up to whole bytes. 200 has 24 leading zeros, giving 1 and 0x81 0xC8; 300 gives 2
        // and 0x82 0x01 0x2C. Lengths under 128 and indefinite lengths take no extra octets.
        int n = indefinite || len < 128 ? 0 : (39 - Integer.numberOfLeadingZeros(len)) / 8;
        out.write(indefinite ? 0x80 : n == 0 ? len : 0x80 | n);
        while (n-- > 0) out.write(len >>> 8 * n);
        out.writeBytes(content);
        // The two zero octets are the end-of-contents marker that closes an indefinite length.
        if (indefinite) out.writeBytes(new byte[2]);
        return out.toByteArray();
    }

    /** The value at pos[0] of well-formed DER (as BouncyCastle writes it). */
    static IRubyObject decode(ThreadContext context, byte[] der, int[] pos) {
        Ruby runtime = context.runtime;
        // b starts with its high bit set so the high-tag-number loop reads at least one byte; low
        // bits 0x1f in the identifier mean the tag number follows in base 128.
        int p = pos[0], id = der[p++] & 0xff, b = 0x80, tag = id & 0x1f;
        if (tag == 0x1f) {
            // Each byte's low seven bits are shifted into tag until a byte without the high bit
            // ends it.
            for (tag = 0; (b & 0x80) != 0; tag = tag << 7 | b & 0x7f) b = der[p++] & 0xff;
        }
        int len = der[p++] & 0xff;
        // Long form: the low seven bits give how many big-endian length octets follow, e.g. 0x82
        // 0x01 0x2C is 300.
        if (len > 0x80) {
            for (int n = len & 0x7f, i = len = 0; i < n; i++) len = len << 8 | der[p++] & 0xff;
        }
        // The caller's position moves past this whole value before any child is read, so a
        // parent's loop next sees the following sibling.
        pos[0] = p + len;
        IRubyObject value, tagClass = runtime.newSymbol(TAG_CLASSES[id >> 6]);
        if ((id & 0x20) != 0) {
            RubyArray values = runtime.newArray();
            // Children are decoded with their own position array, starting at the content and
            // stopping at its end p + len.
            for (int[] in = { p }; in[0] < p + len; ) values.append(decode(context, der, in));
            // Identifiers 0x30 and 0x31 are universal constructed SEQUENCE and SET, built through
            // their initialize, which supplies the default tag; any other constructed value
            // becomes an ASN1Data holding the child array.
            if (id == 0x30 || id == 0x31) return type(runtime, id == 0x30 ? "Sequence" : "Set").newInstance(context, values, Block.NULL_BLOCK);
            value = values;
        }
        else if (id == 6) {
            // BouncyCastle turns the content octets into dotted form; the ObjectId then holds the
            // short name when one is known, else the dotted OID.
            String oid = ASN1ObjectIdentifier.fromContents(Arrays.copyOfRange(der, p, p + len)).getId();
            String sn = oidToShortName(runtime, oid);
            return type(runtime, "ObjectId").newInstance(context, runtime.newString(sn == null ? oid : sn), Block.NULL_BLOCK);
        }
        else value = OpenSSL.newString(runtime, Arrays.copyOfRange(der, p, p + len));
        // Every other value, primitive INTEGER and strings included, becomes a plain ASN1Data with
        // its raw content bytes (or child array), numeric tag and class symbol.
        return type(runtime, "ASN1Data").newInstance(context, value, runtime.newFixnum(tag), tagClass, Block.NULL_BLOCK);
    }

    public static class ASN1Data extends RubyObject {

        public ASN1Data(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        @JRubyMethod(name = "to_der")
        public IRubyObject to_der(final ThreadContext context) {
            Ruby runtime = context.runtime;
            IRubyObject value = ivar(this, "@value");
            // An ASN1Data has no tagging attribute, so @tagging reads as nil and its empty string
            // takes the implicit path below; Primitive and Constructive may hold :IMPLICIT or
            // :EXPLICIT.
            String tagging = ivar(this, "@tagging").toString();
            // Maps the class symbol's name to its index 0 to 3; an unknown name gives -1 and
            // ASN1Error.
            int tagClass = Arrays.asList(TAG_CLASSES).indexOf(ivar(this, "@tag_class").toString());
            int tag = RubyNumeric.num2int(ivar(this, "@tag")), universal = defaultTag(this);
            if (tagClass < 0) throw error(runtime, "invalid tag class");
            // An Array value makes the encoding constructed, and indefinite length is honoured
            // only for constructed values.
            boolean constructed = value instanceof RubyArray, indefinite = constructed && ivar(this, "@indefinite_length").isTrue();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (constructed) {
                IRubyObject[] values = ((RubyArray) value).toJavaArray();
                for (int i = 0; i < values.length; i++) {
                    // with indefinite length an EndOfContent may only be the last value: tlv writes that terminator
                    if (!indefinite || !ASN1.type(runtime, "EndOfContent").isInstance(values[i])) out.writeBytes(OpenSSL.bytes(values[i].callMethod(context, "to_der")));
                    else if (i < values.length - 1) throw error(runtime, "EndOfContent before the last value");
                }
            }
            else if (universal == 6) {
                String[] arcs = oid(context, this).split("\\.");
                arcs[1] = new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])).toString();
                for (int i = 1; i < arcs.length; i++) base128(out, new BigInteger(arcs[i]));
            }
            else out.writeBytes(OpenSSL.bytes(value));
            byte[] content = out.toByteArray();

            // Implicit or no tagging writes the content under the object's own tag and class; a
            // Sequence given tag 0 and :CONTEXT_SPECIFIC gets identifier 0x80 | 0x20 | 0 = 0xA0.
            if (tagging.isEmpty() || tagging.equals("IMPLICIT")) return OpenSSL.newString(runtime, tlv(tag, tagClass, constructed, content, indefinite));
            if (!tagging.equals("EXPLICIT")) throw error(runtime, "invalid tagging method");
            if (universal < 0) throw error(runtime, "no universal tag to tag explicitly");
            // Explicit tagging wraps a complete universal TLV in an outer constructed one carrying
            // the object's tag: an ObjectId with tag 1 and :EXPLICIT yields 0xA1, length, then
            // 0x06, length, arcs. The indefinite flag applies to both layers.
            return OpenSSL.newString(runtime, tlv(tag, tagClass, true, tlv(universal, 0, constructed, content, indefinite), indefinite));
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject value, final IRubyObject tag, final IRubyObject tagClass) {
            // Only the class is checked here; value and tag are stored as given and first used by
            // to_der.
            if (!(tagClass instanceof RubySymbol)) throw error(context.runtime, "invalid tag class");
            setInstanceVariable("@value", value);
            setInstanceVariable("@tag", tag);
            setInstanceVariable("@tag_class", tagClass);
            // Indefinite length starts off; decode and initialize never turn it on.
            setInstanceVariable("@indefinite_length", context.runtime.getFalse());
            return this;
        }

        /** Primitive and Constructive: initialize(value, tag = nil, tagging = nil, tag_class = nil). */
        IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
            Ruby runtime = context.runtime;
            IRubyObject tag = args.length > 1 ? args[1] : context.nil, tagClass = args.length > 3 ? args[3] : context.nil;
            IRubyObject tagging = args.length > 2 ? args[2] : context.nil;
            // With no tag, ObjectId, Sequence and Set take their universal number; any other class
            // raises.
            if (tag.isNil()) {
                if (defaultTag(this) < 0) throw error(runtime, "must specify tag number");
                tag = runtime.newFixnum(defaultTag(this));
            }
            // A missing tag class follows the tagging: UNIVERSAL when untagged, CONTEXT_SPECIFIC
            // when a tagging method is given.
            if (tagClass.isNil()) tagClass = runtime.newSymbol(tagging.isNil() ? "UNIVERSAL" : "CONTEXT_SPECIFIC");
            setInstanceVariable("@tagging", tagging);
            return initialize(context, args[0], tag, tagClass);
        }
    }

    /**
     * Holds only an annotated static initialize for the Ruby Primitive class, whose objects are
     * ASN1Data instances, so the cast of self succeeds.
     */
    public static class Primitive {

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, required = 1, optional = 3)
        public static IRubyObject initialize(final ThreadContext context, final IRubyObject self, final IRubyObject[] args) {
            return ((ASN1Data) self).initialize(context, args);
        }
    }

    public static class Constructive extends ASN1Data {

        public Constructive(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        @JRubyMethod(name = "to_der")
        public IRubyObject to_der(final ThreadContext context) {
            return super.to_der(context);
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, required = 1, optional = 3)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
            return super.initialize(context, args);
        }

        @JRubyMethod(name = "size")
        public IRubyObject size(final ThreadContext context) {
            // size and each both delegate to the @value array.
            return ivar(this, "@value").callMethod(context, "size");
        }

        @JRubyMethod(name = "each")
        public IRubyObject each(final ThreadContext context, final Block block) {
            // Without a block, each returns an Enumerator over the children.
            if (!block.isGiven()) return RubyEnumerator.enumeratorize(context.runtime, this, "each");
            ivar(this, "@value").callMethod(context, "each", IRubyObject.NULL_ARRAY, block);
            return this;
        }
    }

    public static class EndOfContent {

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public static IRubyObject initialize(final ThreadContext context, final IRubyObject self) {
            Ruby runtime = context.runtime;
            // Encodes as the two octets 0x00 0x00: universal class, tag 0, primitive, empty
            // content.
            return ((ASN1Data) self).initialize(context, runtime.newString(), runtime.newFixnum(0), runtime.newSymbol("UNIVERSAL"));
        }
    }

    public static class ObjectId {

        @JRubyMethod(name = "==")
        public static IRubyObject eq(final ThreadContext context, final IRubyObject self, final IRubyObject other) {
            boolean same = type(context.runtime, "ObjectId").isInstance(other) && ASN1.oid(context, self).equals(ASN1.oid(context, other));
            return context.runtime.newBoolean(same);
        }

        @JRubyMethod(name = "oid")
        public static RubyString oid(final ThreadContext context, final IRubyObject self) {
            return context.runtime.newString(ASN1.oid(context, self));
        }

        @JRubyMethod(name = "ln")
        public static IRubyObject ln(final ThreadContext context, final IRubyObject self) {
            // Looks up the stored name as written, so a short name, long name or dotted OID known
            // to either table works; anything else gives nil.
            String ln = name(context.runtime, value(self), 2);
            return ln == null ? context.nil : context.runtime.newString(ln);
        }

        @JRubyMethod(name = "register", meta = true, rest = true)
        public static IRubyObject register(final IRubyObject self, final IRubyObject[] args) {
            Ruby runtime = self.getRuntime();
            Arity.checkArgumentCount(runtime, args, 3, 3);
            String[] entry = { args[0].convertToString().toString(), args[1].convertToString().toString(), args[2].convertToString().toString() };
            // The OID must be dotted digits with first arc 0 to 2; the names are not checked.
            if (!entry[0].matches("[0-2](\\.\\d+)+")) throw error(runtime, "invalid OID: " + entry[0]);
            // Each of the three strings becomes a key in this runtime's map; lookups still prefer
            // a built-in entry with the same key.
            put(REGISTERED.computeIfAbsent(runtime, r -> new ConcurrentHashMap<>()), entry);
            return runtime.getTrue();
        }

        @JRubyMethod(name = "sn")
        public static IRubyObject sn(final ThreadContext context, final IRubyObject self) {
            String sn = name(context.runtime, value(self), 1);
            return sn == null ? context.nil : context.runtime.newString(sn);
        }
    }
}
