/*
 * Implements Ruby's OpenSSL::PKey::EC with its nested Group and Point classes, holding a key as a
 * Group, a public point q and a private scalar d, and doing the curve arithmetic with
 * BouncyCastle. Keys come in through initialize (a Group, a curve name, or PEM/DER read by
 * PKeyIO.readKey), through generate, or through the setters. setKeys reduces any JCA key pair to
 * that triple by way of its X.509 encoding. Whenever a JCA key is needed, for ECDSA, ECDH or PEM
 * output, jca rebuilds one from the triple, so the triple is the only key state kept. A Group also
 * carries the OID, ASN.1 flag and point conversion form that decide how parameters and points are
 * encoded.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;

import javax.crypto.KeyAgreement;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.sec.ECPrivateKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X962Parameters;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ECPoint;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKey::EC with EC::Group and EC::Point, on BouncyCastle's curves.
 */
public class PKeyEC extends PKey {

    /**
     * Values of asn1_flag: only NAMED_CURVE, together with a known OID, makes Group.x962 write
     * just the OID; any other value writes the full explicit parameters.
     */
    static final int EXPLICIT_CURVE = 0, NAMED_CURVE = 1;

    /**
     * Registers EC under PKey as a subclass of PKeyPKey, plus ECError, the two flag constants, and
     * Group and Point, each with an Error subclass of ECError, so rescuing ECError also catches
     * group and point errors.
     */
    static void createPKeyEC(Ruby runtime, RubyModule PKey, RubyClass PKeyPKey, RubyClass PKeyError) {
        RubyClass EC = PKey.defineClassUnder("EC", PKeyPKey, PKeyEC::new);
        RubyClass ECError = PKey.defineClassUnder("ECError", PKeyError, PKeyError.getAllocator());
        EC.defineAnnotatedMethods(PKeyEC.class);
        EC.setConstant("EXPLICIT_CURVE", runtime.newFixnum(EXPLICIT_CURVE));
        EC.setConstant("NAMED_CURVE", runtime.newFixnum(NAMED_CURVE));
        RubyClass Group = EC.defineClassUnder("Group", runtime.getObject(), Group::new);
        Group.defineClassUnder("Error", ECError, ECError.getAllocator());
        Group.defineAnnotatedMethods(Group.class);
        RubyClass Point = EC.defineClassUnder("Point", runtime.getObject(), Point::new);
        Point.defineClassUnder("Error", ECError, ECError.getAllocator());
        Point.defineAnnotatedMethods(Point.class);
    }

    /**
     * Null until initialize, generate, group= or setKeys sets it; needGroup raises ECError where a
     * group is required.
     */
    private Group group;
    private ECPoint q; // the public key
    private BigInteger d; // the private key

    public PKeyEC(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /**
     * Only builds the PKey::ECError exception; each caller throws it.
     */
    static RaiseException error(Ruby runtime, String message) {
        return OpenSSL.newError(runtime, "PKey::ECError", message);
    }

    // obj as type, else TypeError
    static <T> T cast(IRubyObject obj, Class<T> type, String path) {
        // Returns obj as the Java type, or raises a Ruby TypeError that names the Ruby class
        // looked up at path.
        if (type.isInstance(obj)) return type.cast(obj);
        throw obj.getRuntime().newTypeError(obj, OpenSSL.getClass(obj.getRuntime(), path));
    }

    /**
     * DER bytes of a BouncyCastle structure; the checked IOException is rethrown unchecked.
     */
    static byte[] der(ASN1Object obj) {
        try {
            return obj.getEncoded(ASN1Encoding.DER);
        }
        catch (IOException e) { // not for what is built here
            throw new IllegalStateException(e);
        }
    }

    /** An EC object holding the keys (the private one may be null). */
    static PKeyEC newInstance(Ruby runtime, PublicKey pub, PrivateKey priv) {
        // The class comes from the fixed path PKey::EC, so the result is never an instance of a
        // Ruby subclass.
        PKeyEC ec = new PKeyEC(runtime, OpenSSL.getClass(runtime, "PKey::EC"));
        ec.setKeys(pub, priv);
        return ec;
    }

    // through the encodings, for the keys of any provider
    private void setKeys(PublicKey pub, PrivateKey priv) {
        // Parses the X.509 SubjectPublicKeyInfo: the group comes from the algorithm parameters (a
        // named OID or explicit curve), and q is decoded from the bit string on that group's
        // curve. priv must implement java.security.interfaces.ECPrivateKey, whose S value becomes
        // d. An unknown curve OID makes newGroup throw IllegalArgumentException.
        SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(pub.getEncoded());
        group = Group.newGroup(getRuntime(), X962Parameters.getInstance(info.getAlgorithm().getParameters()));
        q = group.curve().decodePoint(info.getPublicKeyData().getBytes());
        d = priv == null ? null : ((java.security.interfaces.ECPrivateKey) priv).getS();
    }

    /**
     * id-ecPublicKey with parameters from x962, so asn1_flag and the point form both shape every
     * key encoding built here.
     */
    private AlgorithmIdentifier algorithm() {
        return new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, group.x962());
    }

    /**
     * SEC1 ECPrivateKey: the order's bit length sets the octet length of the private key (a
     * 256-bit order gives 32 bytes), and the public point is embedded in the group's form when q
     * is set.
     */
    private ECPrivateKey sec1() {
        DERBitString pub = q == null ? null : new DERBitString(group.encode(q, group.form));
        return new ECPrivateKey(group.params.getN().bitLength(), d, pub, group.x962());
    }

    /**
     * Public key structure of any point, encoded in this key's group and form, whatever curve the
     * point came from.
     */
    private SubjectPublicKeyInfo spki(ECPoint point) {
        return new SubjectPublicKeyInfo(algorithm(), group.encode(point, group.form));
    }

    // the JCA key of the private key, or of point
    private java.security.Key jca(ECPoint point) {
        // A null point selects the private key, wrapped as PKCS#8 around the SEC1 structure;
        // otherwise the point becomes a public key. Both go through BouncyCastle's converters, and
        // any IOException or runtime failure, such as bad parameters, is raised as ECError
        // "invalid key".
        try {
            if (point == null) return BouncyCastleProvider.getPrivateKey(new PrivateKeyInfo(algorithm(), sec1()));
            return BouncyCastleProvider.getPublicKey(spki(point));
        }
        catch (IOException | RuntimeException e) {
            throw error(getRuntime(), "invalid key: " + e.getMessage());
        }
    }

    @Override
    public PublicKey getPublicKey() { return q == null ? null : (PublicKey) jca(q); }

    @Override
    public PrivateKey getPrivateKey() { return d == null ? null : (PrivateKey) jca(null); }

    private PrivateKey needPrivate() {
        // Guards signing, key agreement and private_to_der, which all need d.
        if (d == null) throw error(getRuntime(), "Private EC key needed!");
        return getPrivateKey();
    }

    private Group needGroup() {
        if (group == null) throw error(getRuntime(), "no group set");
        return group;
    }

    @JRubyMethod(name = "builtin_curves", meta = true)
    public static RubyArray builtin_curves(ThreadContext context, IRubyObject self) {
        // Lists each curve in BouncyCastle's table once: an alias is skipped when the table's
        // canonical name for its OID differs from it. The description counts field bits and calls
        // F2m curves binary, so a 256-bit prime curve reads "curve over a 256 bit prime field".
        Ruby runtime = context.runtime;
        RubyArray curves = runtime.newArray();
        for (java.util.Enumeration<?> names = ECNamedCurveTable.getNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            ASN1ObjectIdentifier oid = ECNamedCurveTable.getOID(name);
            if (!name.equals(ECNamedCurveTable.getName(oid))) continue; // one name a curve, as OpenSSL's: prime256v1
            ECCurve curve = ECNamedCurveTable.getByOID(oid).getCurve();
            String field = curve.getFieldSize() + " bit " + (curve instanceof ECCurve.F2m ? "binary" : "prime");
            curves.append(runtime.newArray(runtime.newString(name), runtime.newString("curve over a " + field + " field")));
        }
        return curves;
    }

    @JRubyMethod(name = "generate", meta = true)
    public static IRubyObject generate(ThreadContext context, IRubyObject self, IRubyObject curveOrGroup) {
        // Instantiates self, so a Ruby subclass is honoured; an unknown curve name raises ECError
        // because an error path is passed, and generate_key! then fills d and q.
        PKeyEC ec = new PKeyEC(context.runtime, (RubyClass) self);
        ec.group = Group.from(context.runtime, curveOrGroup, "PKey::ECError");
        return ec.generate_key(context);
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(ThreadContext context, IRubyObject[] args, Block block) {
        Ruby runtime = context.runtime;
        // No arguments leave an empty key with no group, q or d.
        if (args.length == 0) return this;
        // A Group or known curve name sets only the group; from returns null for an unknown name
        // here, so the argument is then tried as key data.
        if ((group = Group.from(runtime, args[0], null)) != null) return this;
        byte[] input = OpenSSL.bytes(args[0]);
        // args[1] is the password; the block is asked only when the key needs one and no password
        // was given.
        KeyPair pair = PKeyIO.readKey(context, input, args.length > 1 ? args[1] : null, block);
        if (pair == null) throw error(runtime, "not a curve name nor a key");
        // Accepts only keys whose algorithm name starts with "EC", so RSA or DSA keys read from
        // the same input are refused.
        if (!pair.getPublic().getAlgorithm().startsWith("EC")) throw error(runtime, "incorrect pkey type");
        setKeys(pair.getPublic(), pair.getPrivate());
        return this;
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(IRubyObject original) {
        // The Group is shared, not copied; it is only ever handed out as a copy (group,
        // public_key), so Ruby code cannot change it through either object.
        PKeyEC other = (PKeyEC) original;
        group = other.group;
        q = other.q;
        d = other.d;
        return this;
    }

    @JRubyMethod(name = "group")
    public IRubyObject group(ThreadContext context) {
        // A copy, so changing the returned Group (its asn1_flag or form) does not touch this key
        // until it is assigned back with group=.
        return group == null ? context.nil : group.copy();
    }

    @JRubyMethod(name = "group=")
    public IRubyObject set_group(IRubyObject newGroup) {
        // Stores a copy of the Group, or the group of a curve name; q and d are kept as they are,
        // and check_key compares q's curve with the new group.
        group = Group.from(getRuntime(), newGroup, "PKey::ECError");
        return newGroup;
    }

    @JRubyMethod(name = "public_key")
    public IRubyObject public_key(ThreadContext context) {
        // The Point gets a copy of the group, for the same reason as group.
        return q == null ? context.nil : Point.newPoint(group.copy(), q);
    }

    @JRubyMethod(name = "public_key=")
    public IRubyObject set_public_key(ThreadContext context, IRubyObject point) {
        needGroup(); // the point is not checked, as in OpenSSL: check_key tells one off the curve
        // nil clears the public key; otherwise the Point's ECPoint is taken as it is.
        q = point.isNil() ? null : cast(point, Point.class, "PKey::EC::Point").point;
        return point;
    }

    @JRubyMethod(name = "private_key")
    public IRubyObject private_key(ThreadContext context) {
        return BN.newBNOrNil(context.runtime, d);
    }

    @JRubyMethod(name = "private_key=")
    public IRubyObject set_private_key(ThreadContext context, IRubyObject key) {
        needGroup();
        // nil clears the private key; the value is not checked against the order or q.
        d = BN.toBigIntegerOrNull(key);
        return key;
    }

    @JRubyMethod(name = "public?")
    public RubyBoolean public_p() {
        return getRuntime().newBoolean(q != null);
    }

    @JRubyMethod(name = "private?")
    public RubyBoolean private_p() {
        return getRuntime().newBoolean(d != null);
    }

    @JRubyMethod(name = "generate_key!")
    public PKeyEC generate_key(ThreadContext context) {
        X9ECParameters params = needGroup().params;
        // Uniform in 1..n-1 inclusive, so d is never zero or a multiple of the order n.
        d = BigIntegers.createRandomInRange(BigInteger.ONE, params.getN().subtract(BigInteger.ONE), new SecureRandom());
        // q = d·G, normalized to affine coordinates.
        q = params.getG().multiply(d).normalize();
        return this;
    }

    @JRubyMethod(name = "check_key")
    public IRubyObject check_key(ThreadContext context) {
        // Checks in order: a public point exists; it is not infinity, lies on the group's own
        // curve and passes BouncyCastle's point validation; and when d is set, d·G equals q. Any
        // failure raises ECError; success returns true.
        if (q == null) throw error(context.runtime, "no public key");
        if (q.isInfinity() || !q.getCurve().equals(group.curve()) || !q.isValid()) throw error(context.runtime, "point is not on curve");
        if (d != null && !group.params.getG().multiply(d).equals(q)) throw error(context.runtime, "invalid private key");
        return context.runtime.getTrue();
    }

    @JRubyMethod(name = "oid")
    public IRubyObject oid() {
        // A fixed algorithm name, whatever the curve.
        return getRuntime().newString("id-ecPublicKey");
    }

    // ECDSA over a given hash (NONEwithECDSA); verifies when signature is given
    private IRubyObject ecdsa(Ruby runtime, IRubyObject hash, IRubyObject signature) {
        // NONEwithECDSA treats the input as an already computed hash and signs it as given;
        // BouncyCastle returns the signature as a DER SEQUENCE of r and s. A null signature
        // selects signing, anything else verification.
        try {
            Signature ecdsa = Signature.getInstance("NONEwithECDSA", "BC");
            if (signature == null) ecdsa.initSign(needPrivate());
            else ecdsa.initVerify(getPublicKey());
            ecdsa.update(OpenSSL.bytes(hash));
            if (signature == null) return OpenSSL.newString(runtime, ecdsa.sign());
            return runtime.newBoolean(ecdsa.verify(OpenSSL.bytes(signature)));
        }
        catch (SignatureException e) { // a malformed signature does not verify
            // When verifying, a signature that cannot be parsed is pushed onto the error queue and
            // reported as false; when signing the same exception raises ECError.
            if (signature == null) throw error(runtime, e.getMessage());
            OpenSSL.addError(e.getMessage());
            return runtime.getFalse();
        }
        catch (GeneralSecurityException e) {
            // Covers a missing provider or algorithm and a key that cannot be used.
            throw error(runtime, e.getMessage());
        }
    }

    @JRubyMethod(name = "dsa_sign_asn1")
    public IRubyObject dsa_sign_asn1(ThreadContext context, IRubyObject hash) {
        return ecdsa(context.runtime, hash, null);
    }

    @JRubyMethod(name = "dsa_verify_asn1")
    public IRubyObject dsa_verify_asn1(ThreadContext context, IRubyObject hash, IRubyObject signature) {
        return ecdsa(context.runtime, hash, signature);
    }

    @JRubyMethod(name = "sign_raw")
    public IRubyObject sign_raw(ThreadContext context, IRubyObject digest, IRubyObject hash) {
        // The digest name is not consulted: hash is signed as given, exactly as in dsa_sign_asn1.
        return ecdsa(context.runtime, hash, null);
    }

    @JRubyMethod(name = "verify_raw")
    public IRubyObject verify_raw(ThreadContext context, IRubyObject digest, IRubyObject signature, IRubyObject hash) {
        // As with sign_raw, only hash and signature take part.
        return ecdsa(context.runtime, hash, signature);
    }

    private RubyString agree(PublicKey peer) {
        try {
            // Plain ECDH with this key's private scalar and one final phase with the peer's public
            // key; the result is the raw shared secret bytes. Failures from the JCA or
            // BouncyCastle, including a missing private key, surface as ECError.
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH", "BC");
            agreement.init(needPrivate());
            agreement.doPhase(peer, true);
            return OpenSSL.newString(getRuntime(), agreement.generateSecret());
        }
        catch (GeneralSecurityException | IllegalStateException e) {
            throw error(getRuntime(), e.getMessage());
        }
    }

    @JRubyMethod(name = "dh_compute_key")
    public IRubyObject dh_compute_key(ThreadContext context, IRubyObject point) {
        // The peer Point is wrapped as a public key with this key's group parameters, whatever
        // group the Point carries.
        return agree((PublicKey) jca(cast(point, Point.class, "PKey::EC::Point").point));
    }

    @JRubyMethod(name = "derive")
    public IRubyObject derive(ThreadContext context, IRubyObject peer) {
        // Any PKey is accepted; a peer whose public key does not suit ECDH makes the agreement
        // fail with ECError.
        return agree(cast(peer, PKey.class, "PKey::PKey").getPublicKey());
    }

    @JRubyMethod(name = "to_pem", rest = true)
    public RubyString to_pem(ThreadContext context, IRubyObject[] args) {
        // Without a private key this writes the public key. args[0] names a cipher (nil means
        // none) and args[1] is the password; no block is passed, so an encrypted key needs the
        // password as an argument.
        if (d == null) return public_to_pem(context);
        String cipher = args.length > 0 && !args[0].isNil() ? Cipher.getName(args[0]) : null;
        char[] pass = PKeyIO.password(context, args.length > 1 ? args[1] : null, Block.NULL_BLOCK);
        // A cipher with no password raises instead of quietly writing the key unencrypted.
        if (cipher != null && pass == null) throw error(context.runtime, "no password to encrypt with");
        return context.runtime.newString(PKeyIO.writePEM(getPrivateKey(), cipher, pass));
    }

    @JRubyMethod(name = "to_der")
    public RubyString to_der() {
        // With d set, the output is the SEC1 ECPrivateKey structure, unlike private_to_der, which
        // gives the PKCS#8 encoding of the JCA key.
        if (d == null) return public_to_der(getRuntime().getCurrentContext());
        return OpenSSL.newString(getRuntime(), der(sec1()));
    }

    @JRubyMethod(name = "private_to_der")
    public RubyString private_to_der(ThreadContext context) {
        return OpenSSL.newString(context.runtime, needPrivate().getEncoded());
    }

    @JRubyMethod(name = "public_to_der")
    public RubyString public_to_der(ThreadContext context) {
        // The SubjectPublicKeyInfo DER uses this group's asn1_flag and point form.
        if (q == null) throw error(context.runtime, "no public key");
        return OpenSSL.newString(context.runtime, der(spki(q)));
    }

    @JRubyMethod(name = "public_to_pem")
    public RubyString public_to_pem(ThreadContext context) {
        // The same DER, armoured under the "PUBLIC KEY" label.
        return context.runtime.newString(PKeyIO.pem("PUBLIC KEY", OpenSSL.bytes(public_to_der(context))));
    }

    @JRubyMethod(name = "to_text")
    public RubyString to_text() {
        if (q == null) throw error(getRuntime(), "no public key");
        // The bit count is that of the order; the private key is padded to (bits + 7) / 8 bytes,
        // so a 521-bit order gives 66 bytes.
        int bits = group.params.getN().bitLength();
        StringBuilder text = new StringBuilder(d == null ? "Public-Key: (" : "Private-Key: (").append(bits).append(" bit)\n");
        if (d != null) appendHex(text.append("priv:"), BigIntegers.asUnsignedByteArray((bits + 7) / 8, d));
        appendHex(text.append("pub:"), group.encode(q, group.form));
        // Only named groups print an OID line, using the canonical name of the OID.
        if (group.name() != null) text.append("ASN1 OID: ").append(group.name()).append('\n');
        return getRuntime().newString(text.toString());
    }

    /**
     * Curve parameters plus the OID, ASN.1 flag and point conversion form that govern how this
     * curve and its points are written out.
     */
    public static class Group extends RubyObject {

        /**
         * Curve, generator, order, cofactor and seed; set by newGroup or initialize_copy.
         */
        private X9ECParameters params;
        private ASN1ObjectIdentifier oid; // null for a curve given by its parameters
        /**
         * Defaults to 0, EXPLICIT_CURVE; newGroup sets NAMED_CURVE for named curves, and
         * asn1_flag= may store any integer.
         */
        private int asn1Flag;
        /**
         * Always one of the three names accepted by form(String); used for point encodings and the
         * explicit generator.
         */
        private String form = "uncompressed";

        public Group(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        static Group newGroup(Ruby runtime, X962Parameters x962) {
            Group group = new Group(runtime, OpenSSL.getClass(runtime, "PKey::EC::Group"));
            // A named curve keeps its OID, looks up parameters by it and is flagged NAMED_CURVE;
            // an OID missing from the table throws IllegalArgumentException. Explicit parameters
            // leave oid null and the flag at EXPLICIT_CURVE.
            if (x962.isNamedCurve()) {
                group.oid = (ASN1ObjectIdentifier) x962.getParameters();
                group.params = ECNamedCurveTable.getByOID(group.oid);
                if (group.params == null) throw new IllegalArgumentException("unknown curve " + group.oid);
                group.asn1Flag = NAMED_CURVE;
            }
            else {
                group.params = X9ECParameters.getInstance(x962.getParameters());
            }
            return group;
        }

        /** A copy of a Group, or the Group of a curve name; else null, or the error at errorPath */
        static Group from(Ruby runtime, IRubyObject groupOrName, String errorPath) {
            // A Group is copied so that the caller owns the result.
            if (groupOrName instanceof Group) return ((Group) groupOrName).copy();
            String name = groupOrName.convertToString().toString();
            // The lookup uses BouncyCastle's table, so any alias in that table is accepted.
            ASN1ObjectIdentifier oid = ECNamedCurveTable.getOID(name);
            if (oid != null) return newGroup(runtime, new X962Parameters(oid));
            if (errorPath == null) return null;
            throw OpenSSL.newError(runtime, errorPath, "unknown curve name (" + name + ")");
        }

        Group copy() {
            // Keeps the receiver's real class, so copies of a Ruby subclass stay in that subclass.
            return (Group) new Group(getRuntime(), getMetaClass().getRealClass()).initialize_copy(this);
        }

        ECCurve curve() { return params.getCurve(); }

        /**
         * The canonical table name for the OID, which may differ from the alias used to create the
         * group.
         */
        String name() { return oid == null ? null : ECNamedCurveTable.getName(oid); }

        X962Parameters x962() {
            // A group built from explicit parameters has no OID and is always written explicitly,
            // even if asn1_flag is set to NAMED_CURVE.
            if (oid != null && asn1Flag == NAMED_CURVE) return new X962Parameters(oid);
            // The generator is compressed only for the "compressed" form; "hybrid" writes it
            // uncompressed.
            X9ECPoint g = new X9ECPoint(params.getG(), form.equals("compressed"));
            return new X962Parameters(new X9ECParameters(curve(), g, params.getN(), params.getH(), params.getSeed()));
        }

        byte[] encode(ECPoint point, String form) {
            // BouncyCastle gives 02 or 03 plus x when compressed, else 04 plus x and y. For
            // hybrid, a point with odd y has compressed prefix 03, so the uncompressed octets
            // start with 07 instead. Infinity is left as BouncyCastle encodes it, having no
            // compressed prefix to shift.
            byte[] octets = point.getEncoded(form.equals("compressed"));
            // hybrid: uncompressed with 6 or 7, the compressed one's first byte + 4
            if (form.equals("hybrid") && !point.isInfinity()) octets[0] = (byte) (point.getEncoded(true)[0] + 4);
            return octets;
        }

        static String form(IRubyObject symbol) {
            String form = symbol.toString();
            // The whole string must equal one of the three names, so either a Symbol or a String
            // is accepted.
            if (form.matches("compressed|uncompressed|hybrid")) return form;
            throw symbol.getRuntime().newArgumentError("unsupported point conversion form: " + symbol.inspect());
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
        public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
            // Exactly one argument: a Group, a curve name, or encoded parameters.
            if (args.length != 1) throw context.runtime.newArgumentError(args.length, 1);
            Group named = from(context.runtime, args[0], null);
            if (named != null) return initialize_copy(named);
            try { // "EC PARAMETERS" in PEM or DER
                String text = args[0].toString();
                // PEM is detected by its BEGIN line; the armour lines are removed by the regex and
                // the rest is Base64-decoded. Other input is taken as raw DER.
                byte[] der = text.contains("-----BEGIN") ? Base64.decode(text.replaceAll("-----[^-]+-----", "")) : OpenSSL.bytes(args[0]);
                return initialize_copy(newGroup(context.runtime, X962Parameters.getInstance(der)));
            }
            catch (RuntimeException e) {
                // Any failure here, whether bad Base64, bad DER or an unknown OID in the
                // parameters, becomes this one Group::Error.
                throw OpenSSL.newError(context.runtime, "PKey::EC::Group::Error", "unknown curve name or bad parameters");
            }
        }

        @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
        public IRubyObject initialize_copy(IRubyObject original) {
            Group other = (Group) original;
            // The parameter object is shared with the original; no Ruby method here changes it.
            params = other.params;
            oid = other.oid;
            asn1Flag = other.asn1Flag;
            form = other.form;
            return this;
        }

        @JRubyMethod(name = "==")
        public IRubyObject op_equal(ThreadContext context, IRubyObject other) {
            // Compares curve, generator, order and cofactor (either cofactor may be null), not the
            // OID, flag, form or seed, so a named group equals an explicit group with the same
            // parameters.
            if (!(other instanceof Group)) return context.runtime.getFalse();
            X9ECParameters theirs = ((Group) other).params;
            return context.runtime.newBoolean(curve().equals(theirs.getCurve()) && params.getG().equals(theirs.getG())
                && params.getN().equals(theirs.getN()) && java.util.Objects.equals(params.getH(), theirs.getH()));
        }

        @JRubyMethod(name = "curve_name")
        public IRubyObject curve_name(ThreadContext context) {
            // nil for a group given by explicit parameters.
            return oid == null ? context.nil : context.runtime.newString(name());
        }

        @JRubyMethod(name = "order")
        public IRubyObject order(ThreadContext context) {
            return BN.newBN(context.runtime, params.getN());
        }

        @JRubyMethod(name = "cofactor")
        public IRubyObject cofactor(ThreadContext context) {
            // Explicit parameters may omit the cofactor, which gives nil.
            return BN.newBNOrNil(context.runtime, params.getH());
        }

        @JRubyMethod(name = "degree")
        public IRubyObject degree(ThreadContext context) {
            // The field size in bits, for prime and binary curves alike.
            return context.runtime.newFixnum(curve().getFieldSize());
        }

        @JRubyMethod(name = "generator")
        public IRubyObject generator(ThreadContext context) {
            // The Point shares this Group, so later form changes here alter its default encoding.
            return Point.newPoint(this, params.getG());
        }

        @JRubyMethod(name = "seed")
        public IRubyObject seed(ThreadContext context) {
            return params.getSeed() == null ? context.nil : OpenSSL.newString(context.runtime, params.getSeed());
        }

        @JRubyMethod(name = "asn1_flag")
        public IRubyObject asn1_flag(ThreadContext context) {
            return context.runtime.newFixnum(asn1Flag);
        }

        @JRubyMethod(name = "asn1_flag=")
        public IRubyObject set_asn1_flag(ThreadContext context, IRubyObject flag) {
            // Any integer is stored; only NAMED_CURVE changes what x962 writes.
            asn1Flag = (int) flag.convertToInteger().getLongValue();
            return flag;
        }

        @JRubyMethod(name = "point_conversion_form")
        public RubySymbol point_conversion_form(ThreadContext context) {
            return context.runtime.newSymbol(form);
        }

        @JRubyMethod(name = "point_conversion_form=")
        public IRubyObject set_point_conversion_form(ThreadContext context, IRubyObject newForm) {
            // Checked by form(String), which raises ArgumentError for any other name.
            form = form(newForm);
            return newForm;
        }

        @JRubyMethod(name = "to_der")
        public RubyString to_der(ThreadContext context) {
            // Just the OID or the full explicit parameters, as x962 decides from the flag.
            return OpenSSL.newString(context.runtime, der(x962()));
        }

        @JRubyMethod(name = "to_pem", rest = true)
        public RubyString to_pem(ThreadContext context, IRubyObject[] args) {
            // Written under "EC PARAMETERS", the label that initialize reads back.
            return context.runtime.newString(PKeyIO.pem("EC PARAMETERS", der(x962())));
        }
    }

    /**
     * A curve point paired with the Group that decodes it and supplies its default encoding form.
     */
    public static class Point extends RubyObject {

        /**
         * Returned by group as the same object, not a copy, so changing its form through that
         * object changes to_bn and inspect.
         */
        private Group group;
        private ECPoint point;

        public Point(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        static Point newPoint(Group group, ECPoint point) {
            Point result = new Point(group.getRuntime(), OpenSSL.getClass(group.getRuntime(), "PKey::EC::Point"));
            result.group = group;
            // Stored in affine coordinates.
            result.point = point.normalize();
            return result;
        }

        private ECPoint onCurve(IRubyObject other) {
            // Add and mul require the other point to be a Point on a curve equal to this group's;
            // otherwise Point::Error is raised.
            ECPoint theirs = cast(other, Point.class, "PKey::EC::Point").point;
            if (theirs.getCurve().equals(group.curve())) return theirs;
            throw OpenSSL.newError(getRuntime(), "PKey::EC::Point::Error", "incompatible groups");
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public IRubyObject initialize(ThreadContext context, IRubyObject pointOrGroup) {
            // A Point argument is copied, sharing its group and point; a Group argument gives that
            // group's point at infinity.
            Point other = pointOrGroup instanceof Point ? (Point) pointOrGroup : null;
            group = other != null ? other.group : cast(pointOrGroup, Group.class, "PKey::EC::Group");
            point = other != null ? other.point : group.curve().getInfinity();
            return this;
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public IRubyObject initialize(ThreadContext context, IRubyObject group, IRubyObject encoded) {
            this.group = cast(group, Group.class, "PKey::EC::Group");
            // A BN is taken as the unsigned big-endian bytes of its value. Encodings start with a
            // nonzero 02, 03, 04, 06 or 07, so a BN made by to_bn gives back exactly the same
            // octets.
            byte[] octets = encoded instanceof RubyString ? OpenSSL.bytes(encoded) : BigIntegers.asUnsignedByteArray(BN.toBigInteger(encoded));
            try {
                point = this.group.curve().decodePoint(octets).normalize();
            }
            catch (RuntimeException e) { // off the curve, or no point
                // Point::Error with BouncyCastle's message.
                throw OpenSSL.newError(context.runtime, "PKey::EC::Point::Error", "invalid point: " + e.getMessage());
            }
            return this;
        }

        @JRubyMethod(name = "group")
        public IRubyObject group() {
            return group;
        }

        @JRubyMethod(name = "==")
        public IRubyObject op_equal(ThreadContext context, IRubyObject other) {
            // Only the curve points are compared, not their Groups' forms or flags.
            return context.runtime.newBoolean(other instanceof Point && point.equals(((Point) other).point));
        }

        @JRubyMethod(name = "infinity?")
        public RubyBoolean infinity_p() {
            return getRuntime().newBoolean(point.isInfinity());
        }

        @JRubyMethod(name = "set_to_infinity!")
        public IRubyObject set_to_infinity_b() {
            // Replaces only this object's point; Points copied from it keep theirs.
            point = group.curve().getInfinity();
            return this;
        }

        @JRubyMethod(name = "to_octet_string")
        public IRubyObject to_octet_string(ThreadContext context, IRubyObject form) {
            // The form is validated and applies to this call only; the group's own form is left
            // unchanged.
            return OpenSSL.newString(context.runtime, group.encode(point, Group.form(form)));
        }

        @JRubyMethod(name = "to_bn")
        public BN to_bn(ThreadContext context) {
            // The group's current form is the default.
            return to_bn(context, context.runtime.newSymbol(group.form));
        }

        @JRubyMethod(name = "to_bn")
        public BN to_bn(ThreadContext context, IRubyObject form) {
            // The encoding read as an unsigned integer, so a 65-byte uncompressed point on a
            // 256-bit curve gives a number whose top byte is 04.
            return BN.newBN(context.runtime, new BigInteger(1, group.encode(point, Group.form(form))));
        }

        @JRubyMethod(name = "add")
        public IRubyObject add(ThreadContext context, IRubyObject other) {
            // onCurve raises unless the other point lies on an equal curve.
            return newPoint(group, point.add(onCurve(other)));
        }

        @JRubyMethod(name = "mul")
        public IRubyObject mul(ThreadContext context, IRubyObject bn) {
            // bn · self, with no generator term.
            return mul(context, bn, context.nil);
        }

        /** bn * self + bn2 * generator, or mul(bns, points) */
        @JRubyMethod(name = "mul")
        public IRubyObject mul(ThreadContext context, IRubyObject bn, IRubyObject bn2) {
            // With an array first, bn2 holds the points and there is no generator term; otherwise
            // bn becomes a one-element list with no extra points and bn2 scales the generator.
            if (bn instanceof RubyArray) return mul(context, bn, bn2, context.nil);
            return mul(context, context.runtime.newArray(bn), context.runtime.newArray(), bn2);
        }

        /** bns[0] * self + bns[1] * points[0] + ... + bn2 * generator */
        @JRubyMethod(name = "mul")
        public IRubyObject mul(ThreadContext context, IRubyObject bns, IRubyObject points, IRubyObject bn2) {
            RubyArray numbers = bns.convertToArray(), others = points.convertToArray();
            // Lengths must pair up: bns [a, b, c] with points [P, Q] give a·self + b·P + c·Q.
            if (numbers.size() != others.size() + 1) throw context.runtime.newArgumentError("bns must be 1 longer than points");
            ECPoint sum = point.multiply(BN.toBigInteger(numbers.eltInternal(0)));
            for (int i = 0; i < others.size(); i++) {
                sum = sum.add(onCurve(others.eltInternal(i)).multiply(BN.toBigInteger(numbers.eltInternal(i + 1))));
            }
            // A nil bn2 adds no generator term; newPoint normalizes the sum.
            return newPoint(group, bn2.isNil() ? sum : sum.add(group.params.getG().multiply(BN.toBigInteger(bn2))));
        }

        @JRubyMethod(name = "inspect")
        public IRubyObject inspect() {
            // Uppercase hex of the point in the group's current form, after the real class name.
            String hex = Hex.toHexString(group.encode(point, group.form)).toUpperCase();
            return getRuntime().newString("#<" + getMetaClass().getRealClass().getName() + " " + hex + ">");
        }
    }
}
