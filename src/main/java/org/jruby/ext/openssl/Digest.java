package org.jruby.ext.openssl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::Digest, with one subclass per algorithm, and the digest names that the keys, PKCS7 and
 * CRL take.
 */
public class Digest extends RubyObject {

    /** The OpenSSL names of the SHA-3 digests ("SHA3256"). */
    static final String SHA3 = "SHA3(224|256|384|512)";
    private static final String[] SUBCLASSES = { "MD5", "SHA1", "SHA224", "SHA256", "SHA384", "SHA512" };

    static void createDigest(final Ruby runtime, final RubyModule OpenSSL, final RubyClass OpenSSLError) {
        final RubyClass Digest = OpenSSL.defineClassUnder("Digest", runtime.getObject(), Digest::new);
        Digest.defineClassUnder("DigestError", OpenSSLError, OpenSSLError.getAllocator());
        Digest.defineAnnotatedMethods(Digest.class);
        for (String name : SUBCLASSES) Digest.defineClassUnder(name, Digest, Digest::new);
    }

    private String name;

    public Digest(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @JRubyMethod(name = "initialize", optional = 2, visibility = Visibility.PRIVATE)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        final RubyClass type = getMetaClass().getRealClass();
        if (type != OpenSSL.getClass(context.runtime, "Digest")) name = getName(context.runtime.newString(type.getBaseName()));
        else if (args.length == 0) throw context.runtime.newArgumentError(0, 1);
        else name = getName(args[0]);
        return this;
    }

    @JRubyMethod(name = "name")
    public IRubyObject name(final ThreadContext context) {
        return context.runtime.newString(name);
    }

    /**
     * The OpenSSL name ("SHA256") of a Digest or a digest name such as "sha256" or "SHA-256";
     * RuntimeError naming it when there is no such digest.
     */
    public static String getName(final IRubyObject digestOrName) {
        if (digestOrName instanceof Digest) return ((Digest) digestOrName).name;
        final String given = digestOrName.convertToString().toString();
        final String name = given.toUpperCase().replace("-", "");
        try {
            MessageDigest.getInstance(jcaName(name));
        }
        catch (NoSuchAlgorithmException e) {
            throw digestOrName.getRuntime().newRuntimeError("Unsupported digest algorithm (" + given + ").");
        }
        return name;
    }

    /** The JCA name ("SHA-256") of an OpenSSL digest name ("SHA256"). */
    public static String jcaName(final String name) {
        if (name.matches(SHA3)) return "SHA3-" + name.substring(4);
        if (name.startsWith("SHA512") && name.length() > 6) return "SHA-512/" + name.substring(6);
        if (name.startsWith("SHA") && !name.startsWith("SHA-")) return "SHA-" + name.substring(3);
        return name;
    }
}
