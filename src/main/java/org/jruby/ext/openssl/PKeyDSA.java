/*
 * Keeps a DSA key as its numbers p, q, g, the public value and the private value, building JCA
 * keys from them on demand through the Bouncy Castle DSA KeyFactory. Numbers come from key
 * generation, from a parsed key in initialize, from newInstance for a JCA key pair, or from the
 * setters, and setKeys is where a key pair is unpacked. Export, text and raw signing methods rely
 * on publicKey() or getPrivateKey(), so they raise DSAError when p, q, g or a needed value is
 * missing. sign_raw and verify_raw add a digest-length check before delegating to syssign and
 * sysverify.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

import org.bouncycastle.util.encoders.Base64;
import org.jruby.Ruby;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKey::DSA: the key's numbers, from which the JCA keys are made when needed.
 */
public class PKeyDSA extends PKey {

    static void createPKeyDSA(final Ruby runtime, final RubyModule PKey, final RubyClass PKeyPKey, final RubyClass PKeyError) {
        // PKeyDSA::new serves as allocator, so DSA.new yields an empty object before initialize
        // runs.
        final RubyClass DSA = PKey.defineClassUnder("DSA", PKeyPKey, PKeyDSA::new);
        PKey.defineClassUnder("DSAError", PKeyError, PKeyError.getAllocator());
        DSA.defineAnnotatedMethods(PKeyDSA.class);
    }

    private BigInteger p, q, g, pub, priv;

    public PKeyDSA(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /** A DSA object holding the keys (the private one may be null). */
    static PKeyDSA newInstance(final Ruby runtime, final PublicKey pub, final PrivateKey priv) {
        // Used by PKey.newPKey for parsed DSA key pairs; the class is looked up at runtime so the
        // object belongs to PKey::DSA.
        return new PKeyDSA(runtime, OpenSSL.getClass(runtime, "PKey::DSA")).setKeys(new KeyPair(pub, priv));
    }

    private PKeyDSA setKeys(final KeyPair pair) {
        // Each caller here supplies a DSA pair: newPKey by algorithm name, initialize by an
        // instanceof check, generateKey by its own DSA generator.
        final DSAPublicKey key = (DSAPublicKey) pair.getPublic();
        p = key.getParams().getP(); q = key.getParams().getQ(); g = key.getParams().getG();
        pub = key.getY();
        // A pair without a private half, as from a public-key file, leaves priv null so private?
        // is false.
        priv = pair.getPrivate() == null ? null : ((DSAPrivateKey) pair.getPrivate()).getX();
        return this;
    }

    @Override
    public PublicKey getPublicKey() { return pub == null ? null : (PublicKey) jcaKey(new DSAPublicKeySpec(pub, p, q, g)); }

    @Override
    public PrivateKey getPrivateKey() { return priv == null ? null : (PrivateKey) jcaKey(new DSAPrivateKeySpec(priv, p, q, g)); }

    private Key jcaKey(final java.security.spec.KeySpec spec) {
        // All three domain numbers are required; with any one missing the getters return null, and
        // callers such as publicKey() turn that into an error.
        if (p == null || q == null || g == null) return null;
        try {
            final KeyFactory factory = KeyFactory.getInstance("DSA", "BC");
            return spec instanceof DSAPublicKeySpec ? factory.generatePublic(spec) : factory.generatePrivate(spec);
        }
        catch (GeneralSecurityException e) {
            throw error(e.getMessage());
        }
    }

    private RaiseException error(final String message) {
        return OpenSSL.newError(getRuntime(), "PKey::DSAError", message);
    }

    private PKeyDSA generateKey(final IRubyObject bits) {
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA", "BC");
            // bits is the size of p; a size the provider refuses surfaces as an exception caught
            // below and raised as DSAError.
            generator.initialize(RubyInteger.num2int(bits), new SecureRandom());
            return setKeys(generator.generateKeyPair());
        }
        catch (GeneralSecurityException | IllegalArgumentException e) {
            throw error(e.getMessage());
        }
    }

    @JRubyMethod(name = "generate", meta = true)
    public static IRubyObject generate(final ThreadContext context, final IRubyObject self, final IRubyObject bits) {
        // Returns an object of the receiver's class holding a freshly generated pair.
        return new PKeyDSA(context.runtime, (RubyClass) self).generateKey(bits);
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args, final Block block) {
        Arity.checkArgumentCount(context, args, 0, 2);
        if (args.length == 0) return this;
        // An integer argument means a bit size and generates a new key, as generate does.
        if (args[0] instanceof RubyInteger) return generateKey(args[0]);
        IRubyObject data = args[0];
        if (data.respondsTo("read")) data = data.callMethod(context, "read");
        // The optional second argument and any block are handed with the bytes to PKeyIO.readKey,
        // which decodes the key.
        final KeyPair pair = PKeyIO.readKey(context, OpenSSL.bytes(data), args.length > 1 ? args[1] : null, block);
        // A key that parses but is not DSA, for example an RSA one, is refused like unreadable
        // input.
        if (pair == null || !(pair.getPublic() instanceof DSAPublicKey)) throw error("Neither PUB key nor PRIV key");
        return setKeys(pair);
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject other) {
        if (!(other instanceof PKeyDSA)) throw getRuntime().newTypeError(other, getMetaClass());
        final PKeyDSA from = (PKeyDSA) other;
        // BigInteger is immutable, so the copy can share the numbers.
        p = from.p; q = from.q; g = from.g; pub = from.pub; priv = from.priv;
        return this;
    }

    @JRubyMethod(name = "public?")
    public RubyBoolean public_p() { return getRuntime().newBoolean(pub != null); }

    @JRubyMethod(name = "private?")
    public RubyBoolean private_p() { return getRuntime().newBoolean(priv != null); }

    @JRubyMethod(name = "public_key")
    public PKeyDSA public_key() {
        // dup copies the numbers through initialize_copy, so clearing priv on the copy leaves this
        // object's private value in place.
        final PKeyDSA dsa = (PKeyDSA) dup();
        dsa.priv = null;
        return dsa;
    }

    @JRubyMethod(name = "oid")
    public IRubyObject oid() { return getRuntime().newString("DSA"); }

    @JRubyMethod(name = "p")
    public IRubyObject get_p() { return BN.newBNOrNil(getRuntime(), p); }

    @JRubyMethod(name = "q")
    public IRubyObject get_q() { return BN.newBNOrNil(getRuntime(), q); }

    @JRubyMethod(name = "g")
    public IRubyObject get_g() { return BN.newBNOrNil(getRuntime(), g); }

    @JRubyMethod(name = "pub_key")
    public IRubyObject get_pub_key() { return BN.newBNOrNil(getRuntime(), pub); }

    @JRubyMethod(name = "priv_key")
    public IRubyObject get_priv_key() { return BN.newBNOrNil(getRuntime(), priv); }

    @JRubyMethod(name = "p=")
    public IRubyObject set_p(final IRubyObject value) { p = BN.toBigIntegerOrNull(value); return value; }

    @JRubyMethod(name = "q=")
    public IRubyObject set_q(final IRubyObject value) { q = BN.toBigIntegerOrNull(value); return value; }

    @JRubyMethod(name = "g=")
    public IRubyObject set_g(final IRubyObject value) { g = BN.toBigIntegerOrNull(value); return value; }

    @JRubyMethod(name = "pub_key=")
    public IRubyObject set_pub_key(final IRubyObject value) { pub = BN.toBigIntegerOrNull(value); return value; }

    @JRubyMethod(name = "priv_key=")
    public IRubyObject set_priv_key(final IRubyObject value) { priv = BN.toBigIntegerOrNull(value); return value; }

    @JRubyMethod(name = "set_pqg")
    public IRubyObject set_pqg(final IRubyObject p, final IRubyObject q, final IRubyObject g) {
        this.p = BN.toBigIntegerOrNull(p); this.q = BN.toBigIntegerOrNull(q); this.g = BN.toBigIntegerOrNull(g);
        return this;
    }

    @JRubyMethod(name = "set_key")
    public IRubyObject set_key(final ThreadContext context, final IRubyObject pub_key, final IRubyObject priv_key) {
        pub = BN.toBigIntegerOrNull(pub_key); priv = BN.toBigIntegerOrNull(priv_key);
        return this;
    }

    @JRubyMethod(name = "params")
    public IRubyObject params(final ThreadContext context) {
        return params(context, new String[] { "p", "q", "g", "pub_key", "priv_key" }, new BigInteger[] { p, q, g, pub, priv });
    }

    private PublicKey publicKey() {
        // Shared guard for exports, to_text and sysverify: it raises incomplete DSA when pub or
        // any of p, q, g is missing.
        final PublicKey key = getPublicKey();
        if (key == null) throw error("incomplete DSA");
        return key;
    }

    @JRubyMethod(name = "to_pem", rest = true)
    public RubyString to_pem(final ThreadContext context, final IRubyObject[] args) {
        Arity.checkArgumentCount(context, args, 0, 2);
        // A nil or absent first argument writes the PEM unencrypted.
        final String cipher = args.length > 0 && !args[0].isNil() ? Cipher.getName(args[0]) : null;
        final char[] pass = args.length > 1 && !args[1].isNil() ? args[1].convertToString().toString().toCharArray() : null;
        // Only a cipher without a password is refused here.
        if (cipher != null && pass == null) throw error("password is needed to encrypt the key");
        final PrivateKey priv = getPrivateKey();
        try {
            // A private key is written when present, else the public key; publicKey() raises when
            // even that cannot be built.
            return context.runtime.newString(PKeyIO.writePEM(priv != null ? priv : publicKey(), cipher, pass));
        }
        catch (IllegalArgumentException | IllegalStateException e) { // a cipher that PEM encryption does not know
            throw error(e.getMessage());
        }
    }

    // A private key's traditional DER (the body of its PEM), else the SubjectPublicKeyInfo.
    @JRubyMethod(name = "to_der")
    public RubyString to_der() {
        final PrivateKey key = getPrivateKey();
        if (key == null) return OpenSSL.newString(getRuntime(), publicKey().getEncoded());
        // The regex dot does not cross line breaks, so it removes the BEGIN and END marker lines
        // separately without swallowing the Base64 body between them, which is then decoded.
        return OpenSSL.newString(getRuntime(), Base64.decode(PKeyIO.writePEM(key, null, null).replaceAll("-----.*-----", "")));
    }

    @JRubyMethod(name = "public_to_pem")
    public RubyString public_to_pem(final ThreadContext context) {
        // The X.509 encoding of a JCA public key is its SubjectPublicKeyInfo, the content of a
        // PUBLIC KEY block.
        return context.runtime.newString(PKeyIO.pem("PUBLIC KEY", publicKey().getEncoded()));
    }

    @JRubyMethod(name = "public_to_der")
    public RubyString public_to_der(final ThreadContext context) {
        return OpenSSL.newString(context.runtime, publicKey().getEncoded());
    }

    // As `openssl dsa -text` prints it: each number in hex, 15 bytes a line, 00 first where the top bit is set.
    @JRubyMethod(name = "to_text")
    public RubyString to_text() {
        // Called for its check only: afterwards p, q, g and pub are known to be non-null, so the
        // bitLength and toByteArray calls below cannot meet null.
        publicKey();
        // Example: a key with a 2048-bit p that holds its private value starts "Private-Key: (2048
        // bit)".
        final StringBuilder text = new StringBuilder(priv != null ? "Private-Key: (" : "Public-Key: (").append(p.bitLength()).append(" bit)\n");
        final String[] labels = { "priv:", "pub: ", "P:   ", "Q:   ", "G:   " };
        final BigInteger[] values = { priv, pub, p, q, g };
        // The loop starts at 1 for a public-only key, skipping the priv label and its null value;
        // labels and values are in matching order.
        for (int n = priv != null ? 0 : 1; n < 5; n++) appendHex(text.append(labels[n]), values[n].toByteArray());
        return getRuntime().newString(text.toString());
    }

    @JRubyMethod(name = "syssign")
    public IRubyObject syssign(final IRubyObject hash) {
        final PrivateKey key = getPrivateKey();
        if (key == null) throw error("Private DSA key needed!");
        try {
            // NONEwithDSA signs the given bytes as the digest itself, so the caller must pass an
            // already hashed value.
            final Signature signer = Signature.getInstance("NONEwithDSA", "BC");
            signer.initSign(key);
            signer.update(OpenSSL.bytes(hash));
            return OpenSSL.newString(getRuntime(), signer.sign());
        }
        catch (GeneralSecurityException e) {
            throw error(e.getMessage());
        }
    }

    @JRubyMethod(name = "sysverify")
    public IRubyObject sysverify(final IRubyObject hash, final IRubyObject signature) {
        try {
            final Signature verifier = Signature.getInstance("NONEwithDSA", "BC");
            // publicKey() raises DSAError for an incomplete key; that RaiseException is not a
            // GeneralSecurityException and passes through both catches.
            verifier.initVerify(publicKey());
            verifier.update(OpenSSL.bytes(hash));
            return getRuntime().newBoolean(verifier.verify(OpenSSL.bytes(signature)));
        }
        catch (SignatureException e) { // a malformed signature does not verify
            // SignatureException must be caught before its superclass GeneralSecurityException;
            // the message goes to the OpenSSL error queue and the answer is false.
            OpenSSL.addError(e.getMessage());
            return getRuntime().getFalse();
        }
        catch (GeneralSecurityException e) {
            throw error(e.getMessage());
        }
    }

    // With a digest, the hash must be of its length, as OpenSSL checks.
    private static boolean fitsDigest(final IRubyObject digest, final IRubyObject hash) {
        // A nil digest skips the check, so any hash length is accepted.
        if (digest.isNil()) return true;
        try {
            // Example: SHA256 gives a 32-byte digest length, so a 20-byte hash fails; the name is
            // first passed through Digest.jcaName for the JCA lookup.
            return MessageDigest.getInstance(Digest.jcaName(Digest.getName(digest))).getDigestLength() == OpenSSL.bytes(hash).length;
        }
        catch (GeneralSecurityException e) {
            // A digest the JCA does not know counts as a mismatch, so sign_raw raises and
            // verify_raw returns false.
            return false;
        }
    }

    @JRubyMethod(name = "sign_raw")
    public IRubyObject sign_raw(final ThreadContext context, final IRubyObject digest, final IRubyObject hash) {
        // The length check comes before syssign, which then requires a private key.
        if (!fitsDigest(digest, hash)) throw error("invalid digest length");
        return syssign(hash);
    }

    @JRubyMethod(name = "verify_raw")
    public IRubyObject verify_raw(final IRubyObject digest, final IRubyObject signature, final IRubyObject hash) {
        // A length mismatch gives false without trying the signature, unlike sign_raw, which
        // raises.
        return fitsDigest(digest, hash) ? sysverify(hash, signature) : getRuntime().getFalse();
    }
}
