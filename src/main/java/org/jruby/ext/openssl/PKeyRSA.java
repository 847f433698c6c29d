/*
 * Implements the Ruby RSA key class with JCA and BouncyCastle. A key is kept as an array of eight
 * BigInteger components. JCA key objects are built from those components when first needed and
 * then cached. Every component setter clears both cached keys, so the next export rebuilds them
 * from the current values. Generation and parsing both end in setKeys, which fills the components
 * from JCA keys. The four raw cipher methods share crypt, and the six sign and verify methods
 * share signature, which handles PKCS#1 v1.5 DigestInfo and PSS, including reading the salt length
 * back from a signature.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.math.BigInteger;
import java.security.*;
import java.security.interfaces.*;
import java.security.spec.*;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.crypto.*;
import org.bouncycastle.crypto.encodings.*;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.generators.MGF1BytesGenerator;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.jcajce.provider.util.DigestFactory;
import org.bouncycastle.util.BigIntegers;
import org.jruby.*;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.*;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKey::RSA.
 */
public class PKeyRSA extends PKey {

    /**
     * These padding codes must equal the Ruby constants that createPKeyRSA defines. That loop
     * assigns position + 1, so the order of its names array has to match these values.
     */
    static final int PKCS1_PADDING = 1, SSLV23_PADDING = 2, NO_PADDING = 3, PKCS1_OAEP_PADDING = 4;

    static void createPKeyRSA(final Ruby runtime, final RubyModule PKey, final RubyClass PKeyPKey, final RubyClass PKeyError) {
        RubyClass RSA = PKey.defineClassUnder("RSA", PKeyPKey, PKeyRSA::new);
        PKey.defineClassUnder("RSAError", PKeyError, PKeyError.getAllocator());
        RSA.defineAnnotatedMethods(PKeyRSA.class);
        String[] paddings = { "PKCS1_PADDING", "SSLV23_PADDING", "NO_PADDING", "PKCS1_OAEP_PADDING" };
        // Each value is its index plus one, so PKCS1_PADDING is 1 and PKCS1_OAEP_PADDING is 4, the
        // same as the Java constants.
        for (int i = 0; i < paddings.length; i++) RSA.setConstant(paddings[i], runtime.newFixnum(i + 1));
    }

    // The key is its components (n at N in c, and so on), any of which may be missing.
    private static final String[] NAMES = { "n", "e", "d", "p", "q", "dmp1", "dmq1", "iqmp" };
    /**
     * These indexes into c follow the order of NAMES, and params and to_text rely on that shared
     * order.
     */
    private static final int N = 0, E = 1, D = 2, P = 3, Q = 4, DMP1 = 5, DMQ1 = 6, IQMP = 7;
    /**
     * The array always has eight slots, and a null slot means that component is absent.
     */
    private BigInteger[] c = new BigInteger[8];
    // the JCA keys, built from the components when asked for
    private RSAPublicKey publicKey;
    /**
     * A null here means the key has not been built yet or a setter has cleared it.
     */
    private RSAPrivateKey privateKey;

    public PKeyRSA(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /** An RSA object holding the keys (the private one may be null). */
    static PKeyRSA newInstance(final Ruby runtime, final PublicKey pub, final PrivateKey priv) {
        PKeyRSA rsa = new PKeyRSA(runtime, OpenSSL.getClass(runtime, "PKey::RSA"));
        rsa.setKeys(pub, priv);
        return rsa;
    }

    /**
     * Overwrites all eight components from the JCA keys and also fills both caches, so the getters
     * need not rebuild. pub must be a non-null RSAPublicKey because its modulus is read
     * unconditionally. priv may be null, which leaves d and the CRT slots null.
     */
    private void setKeys(final PublicKey pub, final PrivateKey priv) {
        publicKey = (RSAPublicKey) pub;
        privateKey = (RSAPrivateKey) priv;
        c = new BigInteger[] { publicKey.getModulus(), publicKey.getPublicExponent(), priv == null ? null : privateKey.getPrivateExponent(), null, null, null, null, null };
        // Only a CRT private key supplies p, q and the CRT values. A plain RSAPrivateKey leaves
        // them null, so hasCrt is false and private operations use only n and d.
        if (priv instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey crt = (RSAPrivateCrtKey) priv;
            c[P] = crt.getPrimeP();
            c[Q] = crt.getPrimeQ();
            c[DMP1] = crt.getPrimeExponentP();
            c[DMQ1] = crt.getPrimeExponentQ();
            c[IQMP] = crt.getCrtCoefficient();
        }
    }

    /**
     * True only when all eight components, e included, are set; a single null makes callers fall
     * back to the modulus-and-d form.
     */
    private boolean hasCrt() {
        return !Arrays.asList(c).contains(null);
    }

    @Override
    public PublicKey getPublicKey() {
        // Built from n and e on first use and cached; it stays null while either component is
        // missing.
        if (publicKey == null && c[N] != null && c[E] != null) publicKey = (RSAPublicKey) jcaKey(new RSAPublicKeySpec(c[N], c[E]));
        return publicKey;
    }

    @Override
    public PrivateKey getPrivateKey() {
        // A private key needs only n and d. The full CRT spec is used only when every component is
        // present.
        if (privateKey == null && c[N] != null && c[D] != null) {
            privateKey = (RSAPrivateKey) jcaKey(hasCrt() ? new RSAPrivateCrtKeySpec(c[N], c[E], c[D], c[P], c[Q], c[DMP1], c[DMQ1], c[IQMP])
                : new RSAPrivateKeySpec(c[N], c[D]));
        }
        return privateKey;
    }

    /**
     * The spec type chooses the result: an RSAPublicKeySpec yields a public key and any other spec
     * a private key. The "BC" provider must be registered, and any GeneralSecurityException
     * becomes an RSAError.
     */
    private Key jcaKey(final KeySpec spec) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA", "BC");
            return spec instanceof RSAPublicKeySpec ? factory.generatePublic(spec) : factory.generatePrivate(spec);
        }
        catch (GeneralSecurityException ex) {
            throw rsaError(getRuntime(), ex.getMessage());
        }
    }

    private static RaiseException rsaError(final Ruby runtime, final String message) {
        return OpenSSL.newError(runtime, "PKey::RSAError", message);
    }

    // The BouncyCastle key of the private or the public operations.
    private CipherParameters keyParams(final Ruby runtime, final boolean priv) {
        // priv selects the private exponent, used by sign, private_encrypt and private_decrypt;
        // otherwise n and e are used.
        if (priv) {
            if (c[N] == null || c[D] == null) throw rsaError(runtime, "private key needed.");
            // The parameters are built fresh on every call, so setter changes take effect without
            // going through the JCA caches.
            return hasCrt() ? new RSAPrivateCrtKeyParameters(c[N], c[E], c[D], c[P], c[Q], c[DMP1], c[DMQ1], c[IQMP]) : new RSAKeyParameters(true, c[N], c[D]);
        }
        if (c[N] == null || c[E] == null) throw rsaError(runtime, "incomplete RSA");
        return new RSAKeyParameters(false, c[N], c[E]);
    }

    @JRubyMethod(name = "generate", meta = true, rest = true)
    public static IRubyObject generate(final IRubyObject self, final IRubyObject[] args) {
        // Takes the bit size and an optional public exponent.
        Arity.checkArgumentCount(self.getRuntime(), args, 1, 2);
        PKeyRSA rsa = new PKeyRSA(self.getRuntime(), (RubyClass) self);
        rsa.generate(args);
        return rsa;
    }

    private void generate(final IRubyObject[] args) {
        // F4, which is 65537, is the default exponent.
        BigInteger exponent = args.length > 1 ? BN.toBigInteger(args[1]) : RSAKeyGenParameterSpec.F4;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "BC");
            // num2int raises for a non-integer size before generation starts. Errors from the
            // generator or the spec, such as an unusable size or exponent, become RSAError through
            // the catch.
            generator.initialize(new RSAKeyGenParameterSpec(RubyNumeric.num2int(args[0]), exponent), new SecureRandom());
            KeyPair pair = generator.generateKeyPair();
            setKeys(pair.getPublic(), pair.getPrivate());
        }
        catch (GeneralSecurityException | ArithmeticException | IllegalArgumentException | IllegalStateException ex) {
            throw rsaError(getRuntime(), ex.getMessage());
        }
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args, final Block block) {
        Arity.checkArgumentCount(context.runtime, args, 0, 2);
        // With no arguments the key is empty, with every component null.
        if (args.length == 0) return this;
        // An Integer first argument means generate a key of that size, with args[1] as the
        // exponent. Anything else is key data to parse, with args[1] as the password.
        if (args[0] instanceof RubyInteger) {
            generate(args);
            return this;
        }
        byte[] bytes = OpenSSL.bytes(args[0]);
        KeyPair pair = PKeyIO.readKey(context, bytes, args.length > 1 ? args[1] : null, block);
        // Raises both when nothing could be read and when the data held a key that is not RSA.
        if (pair == null || !(pair.getPublic() instanceof RSAPublicKey)) throw rsaError(context.runtime, "Neither PUB key nor PRIV key");
        setKeys(pair.getPublic(), pair.getPrivate());
        return this;
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject original) {
        if (!(original instanceof PKeyRSA)) throw getRuntime().newTypeError(original, getMetaClass().getRealClass());
        PKeyRSA other = (PKeyRSA) original;
        // Cloning the array means later setters on either object do not affect the other. The
        // BigInteger values are immutable, so sharing them is harmless.
        c = other.c.clone();
        publicKey = other.publicKey;
        privateKey = other.privateKey;
        return this;
    }

    @JRubyMethod(name = "public?")
    public RubyBoolean public_p() {
        // public? needs both n and e, while private? looks only at d.
        return getRuntime().newBoolean(c[N] != null && c[E] != null);
    }

    @JRubyMethod(name = "private?")
    public RubyBoolean private_p() {
        return getRuntime().newBoolean(c[D] != null);
    }

    // Components

    private IRubyObject get(final int index) {
        return BN.newBNOrNil(getRuntime(), c[index]);
    }

    /**
     * Stores the converted value (null marks the component absent) and drops both JCA caches, so
     * exports reflect the change.
     */
    private IRubyObject set(final int index, final IRubyObject value) {
        c[index] = BN.toBigIntegerOrNull(value);
        publicKey = null;
        privateKey = null;
        return value;
    }

    @JRubyMethod(name = "n")
    public IRubyObject get_n() { return get(N); }

    @JRubyMethod(name = "e")
    public IRubyObject get_e() { return get(E); }

    @JRubyMethod(name = "d")
    public IRubyObject get_d() { return get(D); }

    @JRubyMethod(name = "p")
    public IRubyObject get_p() { return get(P); }

    @JRubyMethod(name = "q")
    public IRubyObject get_q() { return get(Q); }

    @JRubyMethod(name = "dmp1")
    public IRubyObject get_dmp1() { return get(DMP1); }

    @JRubyMethod(name = "dmq1")
    public IRubyObject get_dmq1() { return get(DMQ1); }

    @JRubyMethod(name = "iqmp")
    public IRubyObject get_iqmp() { return get(IQMP); }

    @JRubyMethod(name = "n=")
    public IRubyObject set_n(final ThreadContext context, final IRubyObject value) { return set(N, value); }

    @JRubyMethod(name = "e=")
    public IRubyObject set_e(final ThreadContext context, final IRubyObject value) { return set(E, value); }

    @JRubyMethod(name = "d=")
    public IRubyObject set_d(final ThreadContext context, final IRubyObject value) { return set(D, value); }

    @JRubyMethod(name = "p=")
    public IRubyObject set_p(final ThreadContext context, final IRubyObject value) { return set(P, value); }

    @JRubyMethod(name = "q=")
    public IRubyObject set_q(final ThreadContext context, final IRubyObject value) { return set(Q, value); }

    @JRubyMethod(name = "dmp1=")
    public IRubyObject set_dmp1(final ThreadContext context, final IRubyObject value) { return set(DMP1, value); }

    @JRubyMethod(name = "dmq1=")
    public IRubyObject set_dmq1(final ThreadContext context, final IRubyObject value) { return set(DMQ1, value); }

    @JRubyMethod(name = "iqmp=")
    public IRubyObject set_iqmp(final ThreadContext context, final IRubyObject value) { return set(IQMP, value); }

    /**
     * No consistency check is made among the three values, so a partial or mismatched key can
     * result.
     */
    @JRubyMethod(name = "set_key")
    public IRubyObject set_key(final ThreadContext context, final IRubyObject n, final IRubyObject e, final IRubyObject d) {
        set(N, n);
        set(E, e);
        set(D, d);
        return this;
    }

    @JRubyMethod(name = "set_factors")
    public IRubyObject set_factors(final ThreadContext context, final IRubyObject p, final IRubyObject q) {
        set(P, p);
        set(Q, q);
        return this;
    }

    @JRubyMethod(name = "set_crt_params")
    public IRubyObject set_crt_params(final ThreadContext context, final IRubyObject dmp1, final IRubyObject dmq1, final IRubyObject iqmp) {
        set(DMP1, dmp1);
        set(DMQ1, dmq1);
        set(IQMP, iqmp);
        return this;
    }

    @JRubyMethod(name = "params")
    public IRubyObject params(final ThreadContext context) {
        // NAMES and c share index order, so each name pairs with the component at the same
        // position.
        return params(context, NAMES, c);
    }

    @JRubyMethod(name = "public_key")
    public PKeyRSA public_key() {
        // Only n and e are copied, so the result is a public-only key whose JCA key is built on
        // demand.
        PKeyRSA rsa = new PKeyRSA(getRuntime(), OpenSSL.getClass(getRuntime(), "PKey::RSA"));
        rsa.c[N] = c[N];
        rsa.c[E] = c[E];
        return rsa;
    }

    // Export

    private Key exportKey(final Ruby runtime, final boolean priv) {
        // Returns the cached or newly built JCA key. The result is null when the components that
        // key needs are missing, and that case is raised here.
        Key key = priv ? getPrivateKey() : getPublicKey();
        if (key == null) throw rsaError(runtime, priv ? "private key needed." : "incomplete RSA");
        return key;
    }

    // PEM of the key, traditional or PKCS#8, encrypted when the arguments (cipher, pass) are given.
    private String pem(final ThreadContext context, final IRubyObject[] args, final boolean pkcs8) {
        Ruby runtime = context.runtime;
        Arity.checkArgumentCount(runtime, args, 0, 2);
        // A nil or absent cipher means unencrypted output.
        String cipher = args.length > 0 && !args[0].isNil() ? Cipher.getName(args[0]) : null;
        char[] pass = args.length > 1 ? PKeyIO.password(context, args[1], Block.NULL_BLOCK) : null;
        // A cipher without a password is rejected before anything is encoded.
        if (cipher != null && pass == null) throw rsaError(runtime, "password needed for the cipher");
        try {
            // PKCS#8 output always needs the private key and raises "private key needed." without
            // d.
            if (pkcs8) return PKeyIO.writePKCS8((PrivateKey) exportKey(runtime, true), cipher, pass);
            // Traditional PEM exports the private key when d is set and the public key otherwise.
            return PKeyIO.writePEM(exportKey(runtime, c[D] != null), cipher, pass);
        }
        catch (GeneralSecurityException | IllegalStateException ex) { // the cipher failed
            throw rsaError(runtime, ex.getMessage());
        }
    }

    @JRubyMethod(name = "to_pem", rest = true)
    public RubyString to_pem(final ThreadContext context, final IRubyObject[] args) {
        return context.runtime.newString(pem(context, args, false));
    }

    @JRubyMethod(name = "to_der")
    public RubyString to_der() {
        Ruby runtime = getRuntime(); // the DER of the PEM: PKCS#1, or SubjectPublicKeyInfo of a public key
        return OpenSSL.newString(runtime, PKeyIO.der(PKeyIO.writePEM(exportKey(runtime, c[D] != null), null, null)));
    }

    @JRubyMethod(name = "private_to_pem", rest = true)
    public RubyString private_to_pem(final ThreadContext context, final IRubyObject[] args) {
        return context.runtime.newString(pem(context, args, true));
    }

    @JRubyMethod(name = "private_to_der", rest = true)
    public RubyString private_to_der(final ThreadContext context, final IRubyObject[] args) {
        return OpenSSL.newString(context.runtime, PKeyIO.der(pem(context, args, true)));
    }

    @JRubyMethod(name = "public_to_pem")
    public RubyString public_to_pem(final ThreadContext context) {
        return context.runtime.newString(PKeyIO.writePEM(exportKey(context.runtime, false), null, null));
    }

    @JRubyMethod(name = "public_to_der")
    public RubyString public_to_der(final ThreadContext context) {
        // getEncoded of a JCA public key gives the X.509 SubjectPublicKeyInfo DER.
        return OpenSSL.newString(context.runtime, exportKey(context.runtime, false).getEncoded());
    }

    @JRubyMethod(name = "oid")
    public IRubyObject oid() {
        return getRuntime().newString("rsaEncryption");
    }

    @JRubyMethod(name = "to_text")
    public RubyString to_text() {
        StringBuilder text = new StringBuilder(c[D] != null ? "Private" : "Public");
        // Prints the bit length of n, or 0 when n is missing.
        text.append("-Key: (").append(c[N] == null ? 0 : c[N].bitLength()).append(" bit)\n");
        // Without d only n and e are printed. With d all eight components are printed in c's
        // order, and a missing one reaches appendNumber as null.
        String[] names = c[D] == null ? new String[] { "Modulus", "Exponent" }
            : new String[] { "modulus", "publicExponent", "privateExponent", "prime1", "prime2", "exponent1", "exponent2", "coefficient" };
        // Names and c share index order; for example "prime1" at index 3 is p.
        for (int i = 0; i < names.length; i++) appendNumber(text, names[i], c[i]);
        return getRuntime().newString(text.toString());
    }

    // Encryption

    @JRubyMethod(name = "public_encrypt", rest = true)
    public IRubyObject public_encrypt(final ThreadContext context, final IRubyObject[] args) {
        return crypt(context, args, false, true);
    }

    @JRubyMethod(name = "private_decrypt", rest = true)
    public IRubyObject private_decrypt(final ThreadContext context, final IRubyObject[] args) {
        return crypt(context, args, true, false);
    }

    @JRubyMethod(name = "private_encrypt", rest = true)
    public IRubyObject private_encrypt(final ThreadContext context, final IRubyObject[] args) {
        return crypt(context, args, true, true);
    }

    @JRubyMethod(name = "public_decrypt", rest = true)
    public IRubyObject public_decrypt(final ThreadContext context, final IRubyObject[] args) {
        return crypt(context, args, false, false);
    }

    /**
     * The four callers map to (priv, encrypt) as follows: public_encrypt is (false, true),
     * private_decrypt is (true, false), private_encrypt is (true, true) and public_decrypt is
     * (false, false).
     */
    private IRubyObject crypt(final ThreadContext context, final IRubyObject[] args, final boolean priv, final boolean encrypt) {
        Ruby runtime = context.runtime;
        Arity.checkArgumentCount(runtime, args, 1, 2);
        // With no second argument the padding is PKCS#1 v1.5.
        int padding = args.length > 1 ? RubyNumeric.num2int(args[1]) : PKCS1_PADDING;
        byte[] data = OpenSSL.bytes(args[0]);
        CipherParameters key = keyParams(runtime, priv);
        // Gives the modulus length in bytes; a 2048-bit or a 2047-bit n both give 256.
        int size = (c[N].bitLength() + 7) / 8;
        // This is true exactly for public_encrypt and private_decrypt.
        boolean sealing = priv != encrypt; // public encryption or private decryption: SSLv23 and OAEP apply
        // raw covers NO_PADDING in every direction and SSLv23 on the sealing side, where this
        // class pads and unpads itself around the bare engine.
        boolean raw = padding == NO_PADDING || padding == SSLV23_PADDING && sealing;
        AsymmetricBlockCipher cipher;
        // PKCS#1 works in all four directions, and OAEP only when sealing. SSLv23 or OAEP in the
        // other directions, and any unlisted number, raise "unknown padding type".
        if (padding == PKCS1_PADDING) cipher = new PKCS1Encoding(new RSABlindedEngine());
        else if (padding == PKCS1_OAEP_PADDING && sealing) cipher = new OAEPEncoding(new RSABlindedEngine());
        else if (raw) cipher = new RSABlindedEngine();
        else throw rsaError(runtime, "unknown padding type");
        try {
            cipher.init(encrypt, key);
            // SSLv23 encryption first pads the data to a full block of size bytes, so the raw
            // length check below passes.
            if (padding == SSLV23_PADDING && encrypt) data = padSSLv23(data, size);
            // Raw input must be exactly the modulus length, for example 256 bytes with a 2048-bit
            // key.
            if (raw && data.length != size) throw rsaError(runtime, "data length is not the key size");
            byte[] output = cipher.processBlock(data, 0, data.length);
            // The engine drops leading zero bytes, so fit restores the full size bytes; this keeps
            // the 00 02 header in place for unpadSSLv23.
            if (raw && !encrypt) output = fit(output, size);
            // For SSLv23 decryption the padding is stripped only after the block has been fitted.
            return OpenSSL.newString(runtime, padding == SSLV23_PADDING && !encrypt ? unpadSSLv23(output) : output);
        }
        catch (InvalidCipherTextException | DataLengthException | IllegalArgumentException ex) {
            throw rsaError(runtime, ex.getMessage());
        }
    }

    // The bytes as a number of the length.
    private static byte[] fit(final byte[] bytes, final int length) {
        // Reduces the number modulo 2^(8·length) and writes it as exactly length unsigned bytes,
        // padded with leading zeros. For example, the bytes 01 02 fitted to 4 give 00 00 01 02.
        return BigIntegers.asUnsignedByteArray(length, new BigInteger(1, bytes).mod(BigInteger.ONE.shiftLeft(8 * length)));
    }

    // PKCS#1 type 2 padding whose last 8 random bytes are 3: the SSLv23 rollback mark.
    private static byte[] padSSLv23(final byte[] data, final int size) {
        // The 11-byte overhead is 00, 02, the eight 3 bytes and the 00 separator. At that limit
        // zero is 10 and no random bytes are written.
        if (data.length > size - 11) throw new DataLengthException("data too large for key size");
        byte[] block = new byte[size];
        // Index of the 00 separator; the data fills the block after it. For example, size 16 with
        // 3 bytes of data gives zero 12, random bytes at 2 and 3, the 3s at 4 to 11, and the data
        // at 13 to 15.
        int zero = size - data.length - 1;
        SecureRandom random = new SecureRandom();
        block[1] = 2;
        // Random bytes lie in 1..255 and are never 0, so the first zero after the header is always
        // the separator. block[0] stays 0.
        for (int i = 2; i < zero - 8; i++) block[i] = (byte) (1 + random.nextInt(255));
        Arrays.fill(block, zero - 8, zero, (byte) 3);
        System.arraycopy(data, 0, block, zero + 1, data.length);
        return block;
    }

    private static byte[] unpadSSLv23(final byte[] block) throws InvalidCipherTextException {
        // Scans from index 2, just after the 00 02 header, for the first zero byte.
        int zero = 2;
        while (zero < block.length && block[zero] != 0) zero++;
        // Requires a 00 02 header, at least eight padding bytes (the separator at index 10 or
        // later) and a separator inside the block.
        if (block[0] != 0 || block[1] != 2 || zero < 10 || zero == block.length) throw new InvalidCipherTextException("block incorrect");
        // Refuses the block when the eight bytes before the separator are all 3, which is the mark
        // that padSSLv23 writes.
        if (new String(block, zero - 8, 8, StandardCharsets.ISO_8859_1).equals("\3\3\3\3\3\3\3\3")) throw new InvalidCipherTextException("sslv3 rollback attack");
        return Arrays.copyOfRange(block, zero + 1, block.length);
    }

    // Signatures

    @JRubyMethod(name = "sign", required = 2, optional = 1)
    public IRubyObject sign(final ThreadContext context, final IRubyObject[] args) {
        // The three flags are verify, raw and pss.
        return signature(context, args, false, false, false);
    }

    @JRubyMethod(name = "verify", required = 3, optional = 1)
    public IRubyObject verify(final ThreadContext context, final IRubyObject[] args) {
        return signature(context, args, true, false, false);
    }

    @JRubyMethod(name = "sign_raw", required = 2, optional = 1)
    public IRubyObject sign_raw(final ThreadContext context, final IRubyObject[] args) {
        return signature(context, args, false, true, false);
    }

    @JRubyMethod(name = "verify_raw", required = 3, optional = 1)
    public IRubyObject verify_raw(final ThreadContext context, final IRubyObject[] args) {
        return signature(context, args, true, true, false);
    }

    @JRubyMethod(name = "sign_pss", required = 2, optional = 1)
    public IRubyObject sign_pss(final ThreadContext context, final IRubyObject[] args) {
        return signature(context, args, false, false, true);
    }

    @JRubyMethod(name = "verify_pss", required = 3, optional = 1)
    public IRubyObject verify_pss(final ThreadContext context, final IRubyObject[] args) {
        return signature(context, args, true, false, true);
    }

    // { padding mode, salt length, MGF1 digest or null } of the options (or the pss keywords) at args[index]
    private static String[] options(final ThreadContext context, final IRubyObject[] args, final int index, final boolean pss) {
        Ruby runtime = context.runtime;
        // nil or missing options become an empty hash.
        RubyHash hash = args.length > index && !args[index].isNil() ? args[index].convertToHash() : RubyHash.newHash(runtime);
        if (pss) {
            // fastARef returns null for an absent key, so PSS requires both keywords. The salt
            // length is passed on as text, for example :digest becomes "digest" and 20 becomes
            // "20".
            IRubyObject salt = hash.fastARef(runtime.newSymbol("salt_length")), mgf1 = hash.fastARef(runtime.newSymbol("mgf1_hash"));
            if (salt == null || mgf1 == null) throw runtime.newArgumentError("missing keyword: " + (salt == null ? "salt_length" : "mgf1_hash"));
            return new String[] { "pss", salt.asString().toString(), Digest.getName(mgf1) };
        }
        // The defaults are PKCS#1 v1.5 padding, salt "auto", and a null MGF1 digest, which means
        // the signing digest.
        String[] options = { "pkcs1", "auto", null };
        for (IRubyObject name : hash.keys().toJavaArray()) {
            IRubyObject option = hash.op_aref(context, name);
            String key = name.asString().toString(), value = option.asString().toString();
            // The padding mode accepts only "pkcs1" or "pss". Any other value, and any unknown
            // key, raises "invalid option".
            if (key.equals("rsa_padding_mode") && (value.equals("pkcs1") || value.equals("pss"))) options[0] = value;
            else if (key.equals("rsa_pss_saltlen")) options[1] = value;
            else if (key.equals("rsa_mgf1_md")) options[2] = Digest.getName(option);
            else throw rsaError(runtime, "invalid option " + key + ": " + value);
        }
        return options;
    }

    private static org.bouncycastle.crypto.Digest digest(final Ruby runtime, final String name) {
        // Turns the Ruby digest name into a JCA name and asks BouncyCastle for an engine; null
        // means the digest is not supported.
        org.bouncycastle.crypto.Digest digest = DigestFactory.getDigest(Digest.jcaName(name));
        if (digest == null) throw rsaError(runtime, "unsupported digest: " + name);
        return digest;
    }

    // The salt length of the option: a number, "digest", "max" or "auto" (-1 to read it from the signature).
    private int saltLength(final Ruby runtime, final String value, final int hashLength, final boolean signing) {
        // The largest salt that fits, computed as emLen - hLen - 2 with emLen = ceil((bits - 1) /
        // 8). For a 2048-bit n with SHA-256 this is (2048 + 6) / 8 = 256, so 256 - 32 - 2 = 222.
        int max = (c[N].bitLength() + 6) / 8 - hashLength - 2;
        if (value.equals("digest")) return hashLength;
        // "max" is the maximum in both directions. "auto" is the maximum when signing but -1 when
        // verifying, which tells the caller to read the salt length from the signature.
        if (value.equals("max") || value.equals("auto")) return signing || value.equals("max") ? max : -1;
        // Up to six decimal digits are accepted; signs, other text and longer numbers fall through
        // to the error.
        if (value.matches("\\d{1,6}")) return Integer.parseInt(value);
        throw rsaError(runtime, "invalid salt length: " + value);
    }

    // Signs the data (or the hash when raw), or verifies the signature: args are (digest, [signature,] data [, options]).
    private IRubyObject signature(final ThreadContext context, final IRubyObject[] args, final boolean verify, final boolean raw, final boolean pss) {
        Ruby runtime = context.runtime;
        String name = Digest.getName(args[0]);
        // The options sit at index 3 for verify, after the signature, and at index 2 for sign.
        String[] options = options(context, args, verify ? 3 : 2, pss);
        org.bouncycastle.crypto.Digest md = digest(runtime, name);
        // This is the message, or the finished hash for the raw methods.
        byte[] hash = OpenSSL.bytes(args[verify ? 2 : 1]);
        // A raw hash must be exactly the digest size, for example 32 bytes for SHA-256.
        if (raw && hash.length != md.getDigestSize()) throw rsaError(runtime, "invalid digest length");
        if (!raw) {
            md.update(hash, 0, hash.length);
            // Replaces the message with its digest, so from here on hash always holds digest
            // bytes.
            md.doFinal(hash = new byte[md.getDigestSize()], 0);
        }
        byte[] sig = verify ? OpenSSL.bytes(args[1]) : null;
        // Signing uses the private key and verifying the public key.
        CipherParameters key = keyParams(runtime, !verify);
        try {
            if (options[0].equals("pkcs1")) {
                PKCS1Encoding encoding = new PKCS1Encoding(new RSABlindedEngine());
                encoding.init(!verify, key);
                // PKCS#1 v1.5 signs the DER DigestInfo, made of the digest OID with NULL
                // parameters followed by the hash.
                byte[] info = new DigestInfo(new AlgorithmIdentifier(DigestFactory.getOID(Digest.jcaName(name)), DERNull.INSTANCE), hash).getEncoded();
                if (!verify) return OpenSSL.newString(runtime, encoding.processBlock(info, 0, info.length));
                // Opens the signature with the public key and compares the result byte for byte
                // with the expected DigestInfo.
                return runtime.newBoolean(MessageDigest.isEqual(encoding.processBlock(sig, 0, sig.length), info));
            }
            // With no mgf1 option the MGF1 digest is the signing digest.
            org.bouncycastle.crypto.Digest mgf1 = digest(runtime, options[2] == null ? name : options[2]);
            int saltLength = saltLength(runtime, options[1], hash.length, !verify);
            if (saltLength < 0) saltLength = pssSaltLength(sig, hash.length, mgf1, key);
            // The raw signer takes the precomputed hash as its input instead of hashing again; md
            // still sets the hash length used in the encoding.
            PSSSigner signer = PSSSigner.createRawSigner(new RSABlindedEngine(), md, mgf1, saltLength, PSSSigner.TRAILER_IMPLICIT);
            signer.init(!verify, key);
            signer.update(hash, 0, hash.length);
            return verify ? runtime.newBoolean(signer.verifySignature(sig)) : OpenSSL.newString(runtime, signer.generateSignature());
        }
        catch (IOException | CryptoException | DataLengthException | IllegalArgumentException ex) {
            // Signing failures and bad arguments raise RSAError. Other verification failures
            // record the message and return false.
            if (!verify || ex instanceof IllegalArgumentException) throw rsaError(runtime, ex.getMessage());
            OpenSSL.addError(ex.getMessage()); // a malformed signature does not verify
            return runtime.getFalse();
        }
    }

    // The salt length of a PSS signature, read from its encoded message (0 when that is malformed).
    private int pssSaltLength(final byte[] sig, final int hashLength, final org.bouncycastle.crypto.Digest mgf1, final CipherParameters key)
        throws InvalidCipherTextException {
        RSABlindedEngine engine = new RSABlindedEngine();
        engine.init(false, key);
        // For a 2048-bit n, emBits is 2047 and emLength is 256. With SHA-256, dbLength is 223.
        int emBits = c[N].bitLength() - 1, emLength = (emBits + 7) / 8, dbLength = emLength - hashLength - 1;
        if (dbLength <= 0) return 0;
        // Opening the signature gives the encoded message EM, padded to emLength bytes by fit.
        byte[] em = fit(engine.processBlock(sig, 0, sig.length), emLength), db = new byte[dbLength];
        MGF1BytesGenerator mgf = new MGF1BytesGenerator(mgf1);
        // The MGF1 seed is H, the hashLength bytes of em that follow the masked DB.
        mgf.init(new MGFParameters(em, dbLength, hashLength));
        mgf.generateBytes(db, 0, dbLength);
        // XORing the mask with the masked bytes recovers DB.
        for (int i = 0; i < dbLength; i++) db[i] ^= em[i];
        // Clears the top 8·emLength − emBits bits, which the encoding leaves at zero; for a
        // 2048-bit n that is one bit.
        db[0] &= 0xff >> (8 * emLength - emBits);
        int i = 0;
        while (i < dbLength && db[i] == 0) i++;
        // DB is zero bytes, then 0x01, then the salt, so the salt length is the count of bytes
        // after the 0x01. For example, 0x01 at index 190 of 223 gives 32. Without a 0x01 the
        // result is 0.
        return i < dbLength && db[i] == 1 ? dbLength - i - 1 : 0;
    }
}
