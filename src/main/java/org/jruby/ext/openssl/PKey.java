/*
 * Builds the OpenSSL::PKey module and the abstract OpenSSL::PKey::PKey class, and holds what RSA,
 * DSA, DH and EC share. Each subclass supplies its JCA public and private key through getPublicKey
 * and getPrivateKey, and the shared sign, verify and compare? work only through those two.
 * PKey.read parses bytes with PKeyIO.readKey and turns the resulting key pair into a Ruby key
 * object through newPKey. The static params, appendHex and appendNumber helpers build the hashes
 * and to_text output that subclasses return.
 */
package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKey (the module, with read) and OpenSSL::PKey::PKey, the base of RSA, DSA, DH and EC.
 */
public abstract class PKey extends RubyObject {

    /**
     * Runs when the extension sets up the module; PKeyError is defined before the four subclasses
     * because each of them derives its own error class from it.
     */
    static void createPKey(final Ruby runtime, final RubyModule OpenSSL, final RubyClass OpenSSLError) {
        final RubyModule PKey = OpenSSL.defineModuleUnder("PKey");
        PKey.defineAnnotatedMethods(PKeyModule.class);
        final RubyClass PKeyError = PKey.defineClassUnder("PKeyError", OpenSSLError, OpenSSLError.getAllocator());
        // The base class gets a non-allocating allocator, so PKey::PKey cannot be instantiated
        // from Ruby; only the subclasses, which pass their own allocators, can be.
        final RubyClass PKeyPKey = PKey.defineClassUnder("PKey", runtime.getObject(), ObjectAllocator.NOT_ALLOCATABLE_ALLOCATOR);
        PKeyPKey.defineAnnotatedMethods(PKey.class);
        PKeyRSA.createPKeyRSA(runtime, PKey, PKeyPKey, PKeyError);
        PKeyDSA.createPKeyDSA(runtime, PKey, PKeyPKey, PKeyError);
        PKeyDH.createPKeyDH(runtime, PKey, PKeyPKey, PKeyError);
        PKeyEC.createPKeyEC(runtime, PKey, PKeyPKey, PKeyError);
    }

    protected PKey(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /** The JCA public key, or null when there is none. */
    public abstract java.security.PublicKey getPublicKey();

    /** The JCA private key, or null when this object holds only a public key. */
    public abstract java.security.PrivateKey getPrivateKey();

    /** The RSA, DSA or EC object of a JCA key pair (the private key may be null); null for another kind. */
    static PKey newPKey(final Ruby runtime, final java.security.KeyPair pair) {
        // Dispatch is on the public key's algorithm name, so the pair must carry a public key; a
        // DH pair or any other algorithm falls to null.
        switch (pair.getPublic().getAlgorithm()) {
            case "RSA": return PKeyRSA.newInstance(runtime, pair.getPublic(), pair.getPrivate());
            case "DSA": return PKeyDSA.newInstance(runtime, pair.getPublic(), pair.getPrivate());
            // Both names a provider may report for an elliptic-curve key map to the EC class.
            case "EC": case "ECDSA": return PKeyEC.newInstance(runtime, pair.getPublic(), pair.getPrivate());
            default: return null;
        }
    }

    public static class PKeyModule {

        @JRubyMethod(name = "read", meta = true, required = 1, optional = 1)
        public static IRubyObject read(final ThreadContext context, final IRubyObject self, final IRubyObject[] args) {
            IRubyObject data = args[0];
            // An IO-like argument is read fully first, so files and strings are handled alike.
            if (data.respondsTo("read")) data = data.callMethod(context, "read");
            // A nil or missing second argument means no password is offered to the parser.
            final char[] pass = args.length > 1 && !args[1].isNil() ? args[1].convertToString().toString().toCharArray() : null;
            final java.security.KeyPair pair = PKeyIO.readKey(OpenSSL.bytes(data), pass);
            // Both unparseable input and a parsed key of an unsupported kind end here as null, so
            // each raises the same PKeyError below.
            final PKey key = pair == null || pair.getPublic() == null ? null : newPKey(context.runtime, pair);
            if (key == null) throw OpenSSL.newError(context.runtime, "PKey::PKeyError", "Could not parse PKey");
            return key;
        }
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
    public IRubyObject initialize(final ThreadContext context) {
        return this;
    }

    /** The JCA signature name for the digest with this key ("SHA256withRSA", "SHA256withECDSA"). */
    protected String signatureAlgorithm(final String digest) {
        // The public key decides the algorithm when present, falling back to the private key for a
        // private-only object.
        final String alg = getPublicKey() != null ? getPublicKey().getAlgorithm() : getPrivateKey().getAlgorithm();
        // Example: digest "SHA256" on an EC key gives "SHA256withECDSA"; a name matching the
        // Digest.SHA3 pattern is first turned into its JCA form by Digest.jcaName.
        return (digest.matches(Digest.SHA3) ? Digest.jcaName(digest) : digest) + "with" + (alg.equals("EC") ? "ECDSA" : alg);
    }

    @JRubyMethod(name = "sign")
    public IRubyObject sign(final IRubyObject digest, final IRubyObject data) {
        final Ruby runtime = getRuntime();
        // Checked before the provider is asked, so a public-only key raises a plain PKeyError
        // instead of a JCA exception.
        if (getPrivateKey() == null) throw OpenSSL.newError(runtime, "PKey::PKeyError", "Private key is needed.");
        try {
            // The Bouncy Castle provider is named explicitly; a digest and key pairing it lacks
            // raises NoSuchAlgorithmException, reported below as PKeyError.
            final java.security.Signature signature = java.security.Signature.getInstance(signatureAlgorithm(Digest.getName(digest)), "BC");
            signature.initSign(getPrivateKey());
            signature.update(OpenSSL.bytes(data));
            return OpenSSL.newString(runtime, signature.sign());
        }
        catch (java.security.GeneralSecurityException e) {
            throw OpenSSL.newError(runtime, "PKey::PKeyError", e.getMessage());
        }
    }

    @JRubyMethod(name = "verify")
    public IRubyObject verify(final IRubyObject digest, final IRubyObject signature, final IRubyObject data) {
        final Ruby runtime = getRuntime();
        try {
            final java.security.Signature verifier = java.security.Signature.getInstance(signatureAlgorithm(Digest.getName(digest)), "BC");
            verifier.initVerify(getPublicKey());
            verifier.update(OpenSSL.bytes(data));
            return runtime.newBoolean(verifier.verify(OpenSSL.bytes(signature)));
        }
        catch (java.security.SignatureException e) { // a malformed signature does not verify
            // This catch must precede the GeneralSecurityException one, its superclass; the
            // message is queued with OpenSSL.addError while the call still returns false.
            OpenSSL.addError(e.getMessage());
            return runtime.getFalse();
        }
        catch (java.security.GeneralSecurityException e) {
            throw OpenSSL.newError(runtime, "PKey::PKeyError", e.getMessage());
        }
    }

    @JRubyMethod(name = "compare?")
    public IRubyObject compare_p(final ThreadContext context, final IRubyObject other) {
        if (!(other instanceof PKey)) throw context.runtime.newTypeError(other, OpenSSL.getClass(context.runtime, "PKey::PKey"));
        // Comparing Java classes rejects, for example, an RSA key against a DSA key even though
        // both are PKey objects.
        if (other.getClass() != getClass()) throw context.runtime.newTypeError("cannot match different PKey types");
        final java.security.PublicKey mine = getPublicKey(), theirs = ((PKey) other).getPublicKey();
        // Keys match when both have a public key with byte-identical encodings; if either lacks a
        // public key the result is false rather than an error.
        return context.runtime.newBoolean(mine != null && theirs != null && java.util.Arrays.equals(mine.getEncoded(), theirs.getEncoded()));
    }

    /** A key's params: each name to its number as a BN, 0 where the number is missing. */
    static RubyHash params(final ThreadContext context, final String[] names, final java.math.BigInteger[] values) {
        final RubyHash hash = RubyHash.newHash(context.runtime);
        for (int i = 0; i < names.length; i++) {
            // A null number becomes BN 0, so the hash has every name as a key; names and values
            // must be the same length and in the same order.
            hash.op_aset(context, context.runtime.newString(names[i]), BN.newBN(context.runtime, values[i] == null ? java.math.BigInteger.ZERO : values[i]));
        }
        return hash;
    }

    /** Appends bytes of a key's to_text as OpenSSL prints them: "xx:" hex, 15 a line. */
    static StringBuilder appendHex(final StringBuilder text, final byte[] bytes) {
        // Example: bytes 0a 1b 2c become "0a:1b:2c", with no colon after the last pair, and each
        // run of 45 characters, 15 bytes at three characters each, is followed by a newline and a
        // four-space indent.
        return text.append("\n    ").append(org.bouncycastle.util.encoders.Hex.toHexString(bytes).replaceAll("..(?!$)", "$0:").replaceAll(".{45}", "$0\n    ")).append('\n');
    }

    /** Appends a number of a key's to_text as OpenSSL prints it: inline when it fits 64 bits, else its hex bytes. */
    static void appendNumber(final StringBuilder text, final String name, final java.math.BigInteger value) {
        if (value == null) return;
        text.append(name).append(':');
        // Example: 65537 prints as " 65537 (0x10001)"; a larger number goes through toByteArray,
        // which adds a leading 00 byte when its top bit is set.
        if (value.bitLength() <= 64) text.append(' ').append(value).append(" (0x").append(value.toString(16)).append(")\n");
        else appendHex(text, value.toByteArray());
    }
}
