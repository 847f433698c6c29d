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
 * OpenSSL::PKey::DSA.
 */
public class PKeyDSA extends PKey {

    static void createPKeyDSA(final Ruby runtime, final RubyModule PKey, final RubyClass PKeyPKey, final RubyClass PKeyError) {
        final RubyClass DSA = PKey.defineClassUnder("DSA", PKeyPKey, PKeyDSA::new);
        PKey.defineClassUnder("DSAError", PKeyError, PKeyError.getAllocator());
        DSA.defineAnnotatedMethods(PKeyDSA.class);
    }

    public PKeyDSA(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /** A DSA object holding the keys (the private one may be null). */
    static PKeyDSA newInstance(final Ruby runtime, final java.security.PublicKey pub, final java.security.PrivateKey priv) {
        throw OpenSSL.notImplemented(runtime, "DSA keys");
    }

    @Override
    public java.security.PublicKey getPublicKey() { return null; }

    @Override
    public java.security.PrivateKey getPrivateKey() { return null; }

    @JRubyMethod(name = "generate", meta = true)
    public static IRubyObject generate(final ThreadContext context, final IRubyObject self, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDSA#generate");
    }

    @JRubyMethod(name = "syssign")
    public IRubyObject syssign(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#syssign");
    }

    @JRubyMethod(name = "oid")
    public IRubyObject oid() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#oid");
    }

    @JRubyMethod(name = "set_key")
    public IRubyObject set_key(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDSA#set_key");
    }

    @JRubyMethod(name = "sysverify")
    public IRubyObject sysverify(final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#sysverify");
    }

    @JRubyMethod(name = "set_pqg")
    public IRubyObject set_pqg(final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#set_pqg");
    }

    @JRubyMethod(name = "p=")
    public IRubyObject set_p(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#p=");
    }

    @JRubyMethod(name = "public?")
    public RubyBoolean public_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#public?");
    }

    @JRubyMethod(name = "verify_raw")
    public IRubyObject verify_raw(final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#verify_raw");
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args, final Block block) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDSA#initialize");
    }

    @JRubyMethod(name = "params")
    public IRubyObject params(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDSA#params");
    }

    @JRubyMethod(name = "priv_key=")
    public IRubyObject set_priv_key(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#priv_key=");
    }

    @JRubyMethod(name = "to_text")
    public RubyString to_text() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#to_text");
    }

    @JRubyMethod(name = "pub_key=")
    public IRubyObject set_pub_key(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#pub_key=");
    }

    @JRubyMethod(name = "g")
    public IRubyObject get_g() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#g");
    }

    @JRubyMethod(name = "public_key")
    public PKeyDSA public_key() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#public_key");
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#initialize_copy");
    }

    @JRubyMethod(name = "q=")
    public IRubyObject set_q(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#q=");
    }

    @JRubyMethod(name = "priv_key")
    public IRubyObject get_priv_key() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#priv_key");
    }

    @JRubyMethod(name = "to_pem", rest = true)
    public RubyString to_pem(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDSA#to_pem");
    }

    @JRubyMethod(name = "pub_key")
    public IRubyObject get_pub_key() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#pub_key");
    }

    @JRubyMethod(name = "p")
    public IRubyObject get_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#p");
    }

    @JRubyMethod(name = "q")
    public IRubyObject get_q() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#q");
    }

    @JRubyMethod(name = "sign_raw")
    public IRubyObject sign_raw(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDSA#sign_raw");
    }

    @JRubyMethod(name = "to_der")
    public RubyString to_der() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#to_der");
    }

    @JRubyMethod(name = "g=")
    public IRubyObject set_g(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#g=");
    }

    @JRubyMethod(name = "public_to_pem")
    public RubyString public_to_pem(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDSA#public_to_pem");
    }

    @JRubyMethod(name = "private?")
    public RubyBoolean private_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyDSA#private?");
    }

    @JRubyMethod(name = "public_to_der")
    public RubyString public_to_der(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyDSA#public_to_der");
    }
}
