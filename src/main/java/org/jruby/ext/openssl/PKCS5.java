/*
 * Derives keys with PBKDF2 for the Ruby module OpenSSL::PKCS5. Both module functions pick a digest
 * name and pass the password, salt, iteration count and key length to one shared routine. That
 * routine checks the numbers, looks the digest up in BouncyCastle, runs its PKCS#5 scheme 2
 * generator and returns the derived bytes as a Ruby string. createPKCS5 registers the module and
 * its annotated methods, and must run before either function can be called from Ruby.
 */
package org.jruby.ext.openssl;

import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jcajce.provider.util.DigestFactory;
import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.RubyNumeric;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKCS5: PBKDF2 (RFC 2898) with an HMAC of any digest.
 */
public class PKCS5 {

    static void createPKCS5(final Ruby runtime, final RubyModule OpenSSL) {
        OpenSSL.defineModuleUnder("PKCS5").defineAnnotatedMethods(PKCS5.class);
    }

    @JRubyMethod(name = "pbkdf2_hmac_sha1", module = true, required = 4)
    public static IRubyObject pbkdf2_hmac_sha1(final IRubyObject self, final IRubyObject[] args) {
        return pbkdf2(self.getRuntime(), args, "SHA1");
    }

    @JRubyMethod(name = "pbkdf2_hmac", module = true, required = 5)
    public static IRubyObject pbkdf2_hmac(final IRubyObject self, final IRubyObject[] args) {
        // The digest comes from the fifth argument and may be given in any form that
        // Digest.getName accepts.
        return pbkdf2(self.getRuntime(), args, Digest.getName(args[4]));
    }

    // args: pass, salt, iterations, keylen
    private static IRubyObject pbkdf2(final Ruby runtime, final IRubyObject[] args, final String digest) {
        final int iterations = RubyNumeric.num2int(args[2]), keylen = RubyNumeric.num2int(args[3]);
        // Zero is accepted as a key length, while a zero or negative iteration count is rejected.
        if (iterations < 1 || keylen < 0) throw runtime.newArgumentError("iterations must be positive and keylen not negative");
        final org.bouncycastle.crypto.Digest md = DigestFactory.getDigest(Digest.jcaName(digest));
        // A digest name that DigestFactory cannot map gives null here, which becomes a
        // RuntimeError naming the digest.
        if (md == null) throw runtime.newRuntimeError("Unsupported digest algorithm (" + digest + ").");
        final PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(md);
        generator.init(OpenSSL.bytes(args[0]), OpenSSL.bytes(args[1]), iterations);
        // The generator takes the length in bits, so a keylen of 20 bytes asks for 160 bits.
        return OpenSSL.newString(runtime, ((KeyParameter) generator.generateDerivedParameters(keylen * 8)).getKey());
    }
}
