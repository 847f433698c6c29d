package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyIO;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKey (the module, with read) and OpenSSL::PKey::PKey, the base of RSA, DSA, DH and EC.
 */
public abstract class PKey extends RubyObject {

    static void createPKey(final Ruby runtime, final RubyModule OpenSSL, final RubyClass OpenSSLError) {
        final RubyModule PKey = OpenSSL.defineModuleUnder("PKey");
        PKey.defineAnnotatedMethods(PKeyModule.class);
        final RubyClass PKeyError = PKey.defineClassUnder("PKeyError", OpenSSLError, OpenSSLError.getAllocator());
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
        switch (pair.getPublic().getAlgorithm()) {
            case "RSA": return PKeyRSA.newInstance(runtime, pair.getPublic(), pair.getPrivate());
            case "DSA": return PKeyDSA.newInstance(runtime, pair.getPublic(), pair.getPrivate());
            case "EC": case "ECDSA": return PKeyEC.newInstance(runtime, pair.getPublic(), pair.getPrivate());
            default: return null;
        }
    }

    public static class PKeyModule {

            @JRubyMethod(name = "read", meta = true, required = 1, optional = 1)
            public static IRubyObject read(final ThreadContext context, final IRubyObject self, final IRubyObject[] args) {
                throw OpenSSL.notImplemented(context.runtime, "PKeyModule#read");
            }

    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
    public IRubyObject initialize(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKey#initialize");
    }

    @JRubyMethod(name = "sign")
    public IRubyObject sign(final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(getRuntime(), "PKey#sign");
    }

    @JRubyMethod(name = "verify")
    public IRubyObject verify(final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
        throw OpenSSL.notImplemented(getRuntime(), "PKey#verify");
    }

    @JRubyMethod(name = "compare?")
    public IRubyObject compare_p(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKey#compare?");
    }
}
