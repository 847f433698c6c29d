/*
 * Keeps Diffie-Hellman numbers (p, q, g, the public value, the private value and a private-value
 * length) as BigIntegers and builds JCA keys from them on demand through the Bouncy Castle DH
 * KeyFactory. Parameters arrive by generation, by parsing PEM or DER in initialize, or through the
 * setters; generate_key! then fills the key pair from p, g and length, and compute_key combines
 * the private value with a peer's public value. p and g must both be set before keys can be built
 * or the parameters exported; until then the JCA getters return null and generate_key!, to_pem and
 * to_der raise DHError.
 */
package org.jruby.ext.openssl;

import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.DHParameter;
import org.bouncycastle.crypto.generators.DHParametersGenerator;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.jruby.Ruby;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKey::DH: PKCS#3 parameters, q where given, and a key pair.
 */
public class PKeyDH extends PKey {

    static void createPKeyDH(final Ruby runtime, final RubyModule PKey, final RubyClass PKeyPKey, final RubyClass PKeyError) {
        // PKeyDH::new is the allocator, so DH.new allocates an empty object before initialize
        // runs.
        final RubyClass DH = PKey.defineClassUnder("DH", PKeyPKey, PKeyDH::new);
        PKey.defineClassUnder("DHError", PKeyError, PKeyError.getAllocator());
        DH.defineAnnotatedMethods(PKeyDH.class);
    }

    private BigInteger p, q, g, pub, priv;
    private int length; // PKCS#3 privateValueLength, 0 when not given

    public PKeyDH(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @Override
    public PublicKey getPublicKey() { return pub == null ? null : (PublicKey) jcaKey(new DHPublicKeySpec(pub, p, g)); }

    @Override
    public PrivateKey getPrivateKey() { return priv == null ? null : (PrivateKey) jcaKey(new DHPrivateKeySpec(priv, p, g)); }

    private Key jcaKey(final java.security.spec.KeySpec spec) {
        // Without p and g no key can be built, so the public and private getters yield null
        // instead of raising.
        if (p == null || g == null) return null;
        try {
            final KeyFactory factory = KeyFactory.getInstance("DH", "BC");
            // The spec's type picks public or private generation; compute_key also uses this to
            // turn a peer's public value into a key.
            return spec instanceof DHPublicKeySpec ? factory.generatePublic(spec) : factory.generatePrivate(spec);
        }
        catch (GeneralSecurityException e) {
            throw error(e.getMessage());
        }
    }

    private RaiseException error(final String message) {
        return OpenSSL.newError(getRuntime(), "PKey::DHError", message);
    }

    private void checkParams() {
        // Called by generate_key! and der, which both need p and g; q is not checked because
        // neither uses it.
        if (p == null || g == null) throw error("incomplete DH");
    }

    // As OpenSSL: a safe prime p = 2q + 1 where the generator is a quadratic residue (of order q).
    private PKeyDH generateParams(final IRubyObject bits, final IRubyObject generator) {
        final int size = RubyInteger.num2int(bits);
        final BigInteger gen = generator == null ? BigInteger.TWO : BN.toBigInteger(generator);
        // Sizes below 512 bits and generators below 2 are refused before any costly prime search.
        if (size < 512) throw error("modulus too small");
        if (gen.compareTo(BigInteger.TWO) < 0) throw error("bad generator");
        final DHParametersGenerator paramsGenerator = new DHParametersGenerator();
        // Certainty 20 is passed to the prime tests.
        paramsGenerator.init(size, 20, new SecureRandom());
        DHParameters params;
        // Parameters are regenerated until gen^q mod p is 1. Example with p = 23, q = 11: 2^11 =
        // 2048 = 89*23 + 1, so 2 is accepted, while 5^11 mod 23 is 22, so 5 would force another
        // round.
        do params = paramsGenerator.generateParameters(); while (!gen.modPow(params.getQ(), params.getP()).equals(BigInteger.ONE));
        // Only p and g are kept; q from the generator is dropped, and any earlier key pair and
        // length are cleared since they belong to the old parameters.
        p = params.getP(); g = gen; q = pub = priv = null; length = 0;
        return this;
    }

    @JRubyMethod(name = "generate", meta = true, rest = true)
    public static IRubyObject generate(final ThreadContext context, final IRubyObject self, final IRubyObject[] args) {
        Arity.checkArgumentCount(context, args, 1, 2);
        // A fresh object of the receiving class is used, so subclasses of DH get instances of
        // their own class.
        return new PKeyDH(context.runtime, (RubyClass) self).generateParams(args[0], args.length > 1 ? args[1] : null).generate_key();
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        Arity.checkArgumentCount(context, args, 0, 2);
        // With no arguments the object stays empty until set_pqg or the setters fill it.
        if (args.length == 0) return this;
        // An integer is a bit size: parameters are generated and a key pair made at once, as
        // generate does.
        if (args[0] instanceof RubyInteger) return generateParams(args[0], args.length > 1 ? args[1] : null).generate_key();
        IRubyObject data = args[0];
        if (data.respondsTo("read")) data = data.callMethod(context, "read");
        final DHParameter params = readParams(OpenSSL.bytes(data));
        if (params == null) throw error("could not parse DH parameters");
        // Parsed parameters give p, g and the optional length only; q and the key pair stay as
        // they were, which for a new object is null.
        p = params.getP(); g = params.getG(); length = params.getL() == null ? 0 : params.getL().intValue();
        return this;
    }

    // The PKCS#3 parameters of "DH PARAMETERS" PEM or of DER, null when the input holds none.
    private static DHParameter readParams(byte[] input) {
        try {
            // ISO-8859-1 maps every byte to one char, so binary DER survives the conversion and
            // only its text form is searched for a PEM marker.
            final String text = new String(input, StandardCharsets.ISO_8859_1);
            if (text.contains("-----BEGIN")) {
                final PemReader reader = new PemReader(new StringReader(text));
                PemObject pem;
                while ((pem = reader.readPemObject()) != null && !pem.getType().equals("DH PARAMETERS"));
                if (pem == null) return null;
                input = pem.getContent();
            }
            // Input without a PEM marker is taken as DER directly.
            return DHParameter.getInstance(ASN1Primitive.fromByteArray(input));
        }
        catch (java.io.IOException | RuntimeException e) { // not a DHParameter
            return null;
        }
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject other) {
        if (!(other instanceof PKeyDH)) throw getRuntime().newTypeError(other, getMetaClass());
        final PKeyDH from = (PKeyDH) other;
        // BigInteger is immutable, so sharing the numbers with the source leaves each object free
        // to replace its own fields.
        p = from.p; q = from.q; g = from.g; pub = from.pub; priv = from.priv; length = from.length;
        return this;
    }

    @JRubyMethod(name = "generate_key!")
    public IRubyObject generate_key() {
        checkParams();
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("DH", "BC");
            // The private-value length from the parameters is passed to the generator along with p
            // and g.
            generator.initialize(new DHParameterSpec(p, g, length), new SecureRandom());
            final KeyPair pair = generator.generateKeyPair();
            // Both values are assigned only after generation succeeds, so a failure leaves the old
            // pair untouched.
            pub = ((DHPublicKey) pair.getPublic()).getY();
            priv = ((DHPrivateKey) pair.getPrivate()).getX();
            return this;
        }
        catch (GeneralSecurityException | IllegalArgumentException e) {
            throw error(e.getMessage());
        }
    }

    // The shared secret with the peer's public value, without leading zero bytes as OpenSSL derives it.
    @JRubyMethod(name = "compute_key")
    public IRubyObject compute_key(final IRubyObject peer_pub_key) {
        // The peer value is converted before the completeness check, so a bad argument raises its
        // conversion error first.
        final BigInteger peer = BN.toBigInteger(peer_pub_key);
        if (priv == null || p == null || g == null) throw error("incomplete DH");
        try {
            final KeyAgreement agreement = KeyAgreement.getInstance("DH", "BC");
            agreement.init(getPrivateKey());
            // The peer's value is paired with this object's p and g, since the agreement needs
            // both keys on the same group.
            agreement.doPhase(jcaKey(new DHPublicKeySpec(peer, p, g)), true);
            // Going through a positive BigInteger and back strips leading zeros; example: secret
            // bytes 00 1f a3 give 1f a3.
            return OpenSSL.newString(getRuntime(), BigIntegers.asUnsignedByteArray(new BigInteger(1, agreement.generateSecret())));
        }
        catch (GeneralSecurityException | IllegalArgumentException | IllegalStateException e) { // a peer value out of range
            throw error(e.getMessage());
        }
    }

    @JRubyMethod(name = "public?")
    public RubyBoolean public_p() { return getRuntime().newBoolean(pub != null); }

    @JRubyMethod(name = "private?")
    public RubyBoolean private_p() { return getRuntime().newBoolean(priv != null); }

    @JRubyMethod(name = "p")
    public IRubyObject get_p() { return BN.newBNOrNil(getRuntime(), p); }

    @JRubyMethod(name = "q")
    public IRubyObject q(final ThreadContext context) { return BN.newBNOrNil(context.runtime, q); }

    @JRubyMethod(name = "g")
    public IRubyObject get_g() { return BN.newBNOrNil(getRuntime(), g); }

    @JRubyMethod(name = "pub_key")
    public IRubyObject pub_key() { return BN.newBNOrNil(getRuntime(), pub); }

    @JRubyMethod(name = "priv_key")
    public IRubyObject priv_key() { return BN.newBNOrNil(getRuntime(), priv); }

    @JRubyMethod(name = "p=")
    public IRubyObject set_p(final IRubyObject value) { p = BN.toBigIntegerOrNull(value); return value; }

    @JRubyMethod(name = "g=")
    public IRubyObject set_g(final IRubyObject value) { g = BN.toBigIntegerOrNull(value); return value; }

    @JRubyMethod(name = "pub_key=")
    public IRubyObject set_pub_key(final IRubyObject value) { pub = BN.toBigIntegerOrNull(value); return value; }

    @JRubyMethod(name = "priv_key=")
    public IRubyObject set_priv_key(final IRubyObject value) { priv = BN.toBigIntegerOrNull(value); return value; }

    @JRubyMethod(name = "set_pqg")
    public IRubyObject set_pqg(final ThreadContext context, final IRubyObject p, final IRubyObject q, final IRubyObject g) {
        // q is stored only for q and params; key building, generation and DER output use p and g
        // alone.
        this.p = BN.toBigIntegerOrNull(p); this.q = BN.toBigIntegerOrNull(q); this.g = BN.toBigIntegerOrNull(g);
        return this;
    }

    @JRubyMethod(name = "set_key")
    public IRubyObject set_key(final ThreadContext context, final IRubyObject pub_key, final IRubyObject priv_key) {
        // Setting the key pair does not check it against p and g.
        pub = BN.toBigIntegerOrNull(pub_key); priv = BN.toBigIntegerOrNull(priv_key);
        return this;
    }

    @JRubyMethod(name = "params")
    public IRubyObject params() {
        // Missing numbers appear as BN 0 through PKey.params.
        return params(getRuntime().getCurrentContext(), new String[] { "p", "q", "g", "pub_key", "priv_key" }, new BigInteger[] { p, q, g, pub, priv });
    }

    @JRubyMethod(name = "to_pem", rest = true)
    public RubyString to_pem(final ThreadContext context, final IRubyObject[] args) {
        // No arguments are accepted; the PEM holds the parameters only, never the key pair, and is
        // never encrypted.
        Arity.checkArgumentCount(context, args, 0, 0);
        return context.runtime.newString(PKeyIO.pem("DH PARAMETERS", der()));
    }

    @JRubyMethod(name = "to_der")
    public RubyString to_der() {
        return OpenSSL.newString(getRuntime(), der());
    }

    private byte[] der() {
        checkParams();
        try {
            // Only p, g and the length are encoded, so a round trip through to_der loses q and the
            // key pair.
            return new DHParameter(p, g, length).getEncoded();
        }
        catch (java.io.IOException e) {
            throw error(e.getMessage());
        }
    }
}
