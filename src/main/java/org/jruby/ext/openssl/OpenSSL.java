/*
 * Installs the OpenSSL Ruby module into a runtime and holds helpers the other classes call.
 * createOpenSSL registers the BouncyCastle provider, defines OpenSSL and OpenSSLError, then has
 * each class define itself, handing it the module it lives under and, for most, OpenSSLError as
 * the parent of its error classes. The module methods cover debug and FIPS flags, a queue of
 * swallowed error messages, constant-time comparison and digest lookup. getClass and newError
 * resolve classes by path below OpenSSL at call time, so they work only after createOpenSSL has
 * run in that runtime.
 */
package org.jruby.ext.openssl;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.anno.JRubyModule;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;
import org.jruby.runtime.load.Library;
import org.jruby.util.ByteList;

/**
 * The OpenSSL module: the start that builds the whole OpenSSL tree (openssl.rb loads it with
 * JRuby::Util.load_ext), the module's own methods, and the helpers the other classes share.
 */
@JRubyModule(name = "OpenSSL")
public class OpenSSL implements Library {

    /**
     * Static, so one flag is shared by every runtime in the JVM.
     */
    private static volatile boolean debug;
    // Messages of errors that the project swallowed, handed out (and emptied) by OpenSSL.errors.
    private static final List<String> errorQueue = new ArrayList<>();

    public void load(final Ruby runtime, final boolean wrap) {
        createOpenSSL(runtime);
    }

    public static void createOpenSSL(final Ruby runtime) {
        // Returns early when OpenSSL is already a module, so a second load neither redefines the
        // tree nor registers the provider again.
        if (runtime.getObject().getConstantAt("OpenSSL") instanceof RubyModule) return;
        // The provider is registered for the whole JVM, not just this runtime.
        java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());

        final RubyModule OpenSSL = runtime.defineModule("OpenSSL");
        final RubyClass StandardError = runtime.getStandardError();
        final RubyClass OpenSSLError = OpenSSL.defineClassUnder("OpenSSLError", StandardError, StandardError.getAllocator());
        OpenSSL.defineAnnotatedMethods(OpenSSL.class);

        // X509 classes are defined under OpenSSL::X509 and SSL classes under OpenSSL::SSL, both
        // created just before their classes.
        BN.createBN(runtime, OpenSSL, OpenSSLError);
        Digest.createDigest(runtime, OpenSSL, OpenSSLError);
        Cipher.createCipher(runtime, OpenSSL, OpenSSLError);
        ASN1.createASN1(runtime, OpenSSL, OpenSSLError);
        PKey.createPKey(runtime, OpenSSL, OpenSSLError);
        PKCS5.createPKCS5(runtime, OpenSSL);

        final RubyModule X509 = OpenSSL.defineModuleUnder("X509");
        X509Name.createX509Name(runtime, X509, OpenSSLError);
        X509Cert.createX509Cert(runtime, X509, OpenSSLError);
        X509Store.createX509Store(runtime, X509, OpenSSLError);
        X509Attribute.createAttribute(runtime, X509, OpenSSLError);
        X509CRL.createX509CRL(runtime, X509, OpenSSLError);
        X509StoreContext.createX509StoreContext(runtime, X509, OpenSSLError);

        PKCS7.createPKCS7(runtime, OpenSSL, OpenSSLError);

        final RubyModule SSL = OpenSSL.defineModuleUnder("SSL");
        SSLContext.createSSLContext(runtime, SSL, OpenSSLError);
        SSLSocket.createSSLSocket(runtime, SSL);
    }

    @JRubyMethod(name = "deprecated_warning_flag", meta = true)
    public static IRubyObject deprecated_warning_flag(final IRubyObject self) {
        // Mirrors the runtime's verbose flag, true when $VERBOSE is true.
        return self.getRuntime().newBoolean(self.getRuntime().isVerbose());
    }

    @JRubyMethod(name = "debug", meta = true)
    public static IRubyObject getDebug(final IRubyObject self) {
        return self.getRuntime().newBoolean(debug);
    }

    @JRubyMethod(name = "debug=", meta = true)
    public static IRubyObject setDebug(final IRubyObject self, final IRubyObject value) {
        debug = value.isTrue();
        return value;
    }

    @JRubyMethod(name = "fips_mode", meta = true)
    public static IRubyObject get_fips_mode(final ThreadContext context, final IRubyObject self) {
        return context.runtime.getFalse();
    }

    @JRubyMethod(name = "fips_mode=", meta = true)
    public static IRubyObject set_fips_mode(final ThreadContext context, final IRubyObject self, final IRubyObject value) {
        // Turning FIPS mode on raises OpenSSLError; false or nil is accepted and returned.
        if (value.isTrue()) {
            throw newError(context.runtime, "OpenSSLError", "This version of OpenSSL does not support FIPS mode");
        }
        return value;
    }

    // No native OpenSSL function is linked into this Java implementation.
    @JRubyMethod(name = "check_func", meta = true, rest = true)
    public static IRubyObject check_func(final IRubyObject self, final IRubyObject[] args) {
        return self.getRuntime().getFalse();
    }

    @JRubyMethod(name = "errors", meta = true)
    public static IRubyObject errors(final IRubyObject self) {
        final Ruby runtime = self.getRuntime();
        final RubyArray errors = runtime.newArray();
        // Copying and clearing under the queue's lock means a message added concurrently is either
        // returned now or kept for the next call; the queue is static, so messages from all
        // runtimes mix.
        synchronized (errorQueue) {
            for (String message : errorQueue) errors.append(runtime.newString(message));
            errorQueue.clear();
        }
        return errors;
    }

    @JRubyMethod(name = "_disable_security_restrictions!", meta = true, visibility = org.jruby.runtime.Visibility.PRIVATE)
    public static IRubyObject _disable_security_restrictions(final ThreadContext context, final IRubyObject self) {
        try {
            // A restricted JCE policy reports an AES limit below Integer.MAX_VALUE; only then is
            // the crypto.policy security property set to unlimited.
            if (javax.crypto.Cipher.getMaxAllowedKeyLength("AES") < Integer.MAX_VALUE) {
                java.security.Security.setProperty("crypto.policy", "unlimited");
            }
        }
        catch (java.security.NoSuchAlgorithmException e) {
            // Failure is queued for OpenSSL.errors instead of raised; the method returns nil
            // either way.
            addError(e.toString());
        }
        return context.nil;
    }

    @JRubyMethod(name = "fixed_length_secure_compare", meta = true)
    public static IRubyObject fixed_length_secure_compare(final ThreadContext context, final IRubyObject self,
        final IRubyObject a, final IRubyObject b) {
        final byte[] x = bytes(a), y = bytes(b);
        // Unequal lengths raise ArgumentError; MessageDigest.isEqual does not stop at the first
        // differing byte.
        if (x.length != y.length) throw context.runtime.newArgumentError("inputs must be of equal length");
        return context.runtime.newBoolean(MessageDigest.isEqual(x, y));
    }

    @JRubyMethod(name = "Digest", meta = true)
    public static IRubyObject Digest(final IRubyObject self, final IRubyObject name) {
        final RubyModule Digest = (RubyModule) ((RubyModule) self).getConstant("Digest");
        // Resolves a name such as "SHA256" to OpenSSL::Digest::SHA256 by exact constant name; no
        // case or dash normalisation happens here.
        return Digest.getConstant(name.convertToString().toString());
    }

    // Helpers shared by the whole package.

    /** Queues a swallowed error's message for OpenSSL.errors. */
    static void addError(final String message) {
        synchronized (errorQueue) { errorQueue.add(message); }
    }

    /** A class below OpenSSL by its path, e.g. "PKey::RSAError" or "X509::Certificate". */
    static RubyClass getClass(final Ruby runtime, final String path) {
        RubyModule module = runtime.getModule("OpenSSL");
        // Each "::" segment is looked up only among the current module's own constants, not its
        // ancestors or outer scopes.
        for (String name : path.split("::")) module = (RubyModule) module.getConstantAt(name);
        return (RubyClass) module;
    }

    /** The exception of the error class at path (below OpenSSL) with the message. */
    static RaiseException newError(final Ruby runtime, final String path, final String message) {
        // Only builds the exception; callers throw it.
        return RaiseException.from(runtime, getClass(runtime, path), message);
    }

    /** A binary String holding the bytes. */
    static RubyString newString(final Ruby runtime, final byte[] bytes) {
        // The ByteList wraps the array without copying, so the caller must not change it
        // afterwards.
        return RubyString.newString(runtime, new ByteList(bytes, false));
    }

    /** The bytes of a String (or of what converts to one). */
    static byte[] bytes(final IRubyObject string) {
        // Non-strings go through convertToString, which raises TypeError when there is no to_str.
        return string.convertToString().getByteList().bytes();
    }
}
