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
 * OpenSSL::PKey::DH.
 */
public class PKeyDH extends PKey {

    static void createPKeyDH(final Ruby runtime, final RubyModule PKey, final RubyClass PKeyPKey, final RubyClass PKeyError) {
        final RubyClass DH = PKey.defineClassUnder("DH", PKeyPKey, PKeyDH::new);
        PKey.defineClassUnder("DHError", PKeyError, PKeyError.getAllocator());
        DH.defineAnnotatedMethods(PKeyDH.class);
    }

    public PKeyDH(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @Override
    public java.security.PublicKey getPublicKey() { return null; }

    @Override
    public java.security.PrivateKey getPrivateKey() { return null; }

    @JRubyMethod(name = "generate", meta = true, rest = true)
    public static IRubyObject generate(final ThreadContext context, final IRubyObject self, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDH#generate");
    }

    @JRubyMethod(name = "compute_key")
    public IRubyObject compute_key(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#compute_key");
    }

    @JRubyMethod(name = "priv_key=")
    public IRubyObject set_priv_key(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#priv_key=");
    }

    @JRubyMethod(name = "set_key")
    public IRubyObject set_key(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDH#set_key");
    }

    @JRubyMethod(name = "pub_key=")
    public IRubyObject set_pub_key(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#pub_key=");
    }

    @JRubyMethod(name = "g")
    public IRubyObject get_g() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#g");
    }

    @JRubyMethod(name = "set_pqg")
    public IRubyObject set_pqg(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDH#set_pqg");
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#initialize_copy");
    }

    @JRubyMethod(name = "params")
    public IRubyObject params() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#params");
    }

    @JRubyMethod(name = "p=")
    public IRubyObject set_p(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#p=");
    }

    @JRubyMethod(name = "priv_key")
    public IRubyObject priv_key() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#priv_key");
    }

    @JRubyMethod(name = "public?")
    public RubyBoolean public_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#public?");
    }

    @JRubyMethod(name = "to_pem", rest = true)
    public RubyString to_pem(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDH#to_pem");
    }

    @JRubyMethod(name = "pub_key")
    public IRubyObject pub_key() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#pub_key");
    }

    @JRubyMethod(name = "p")
    public IRubyObject get_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#p");
    }

    @JRubyMethod(name = "q")
    public IRubyObject q(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDH#q");
    }

    @JRubyMethod(name = "to_der")
    public RubyString to_der() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#to_der");
    }

    @JRubyMethod(name = "g=")
    public IRubyObject set_g(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#g=");
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDH#initialize");
    }

    @JRubyMethod(name = "generate_key!")
    public IRubyObject generate_key() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#generate_key!");
    }

    @JRubyMethod(name = "private?")
    public RubyBoolean private_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDH#private?");
    }
}
