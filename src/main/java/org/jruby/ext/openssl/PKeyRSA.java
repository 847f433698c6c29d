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
 * OpenSSL::PKey::RSA.
 */
public class PKeyRSA extends PKey {

    static void createPKeyRSA(final Ruby runtime, final RubyModule PKey, final RubyClass PKeyPKey, final RubyClass PKeyError) {
        final RubyClass RSA = PKey.defineClassUnder("RSA", PKeyPKey, PKeyRSA::new);
        PKey.defineClassUnder("RSAError", PKeyError, PKeyError.getAllocator());
        RSA.defineAnnotatedMethods(PKeyRSA.class);
    }

    private java.security.interfaces.RSAPublicKey publicKey;
    private java.security.interfaces.RSAPrivateCrtKey privateKey;

    public PKeyRSA(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /** An RSA object holding the keys (the private one may be null). */
    static PKeyRSA newInstance(final Ruby runtime, final java.security.PublicKey pub, final java.security.PrivateKey priv) {
        final PKeyRSA rsa = new PKeyRSA(runtime, OpenSSL.getClass(runtime, "PKey::RSA"));
        rsa.publicKey = (java.security.interfaces.RSAPublicKey) pub;
        rsa.privateKey = (java.security.interfaces.RSAPrivateCrtKey) priv;
        return rsa;
    }

    @Override
    public java.security.PublicKey getPublicKey() { return publicKey; }

    @Override
    public java.security.PrivateKey getPrivateKey() { return privateKey; }

    @JRubyMethod(name = "generate", meta = true, rest = true)
    public static IRubyObject generate(final IRubyObject self, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(self.getRuntime(), "PKeyRSA#generate");
    }

    @JRubyMethod(name = "dmq1=")
    public IRubyObject set_dmq1(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#dmq1=");
    }

    @JRubyMethod(name = "private_to_der", rest = true)
    public RubyString private_to_der(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#private_to_der");
    }

    @JRubyMethod(name = "oid")
    public IRubyObject oid() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#oid");
    }

    @JRubyMethod(name = "private_to_pem", rest = true)
    public RubyString private_to_pem(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#private_to_pem");
    }

    @JRubyMethod(name = "private_encrypt", rest = true)
    public IRubyObject private_encrypt(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#private_encrypt");
    }

    @JRubyMethod(name = "set_key")
    public IRubyObject set_key(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#set_key");
    }

    @JRubyMethod(name = "dmq1")
    public IRubyObject get_dmq1() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#dmq1");
    }

    @JRubyMethod(name = "public_decrypt", rest = true)
    public IRubyObject public_decrypt(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#public_decrypt");
    }

    @JRubyMethod(name = "dmp1=")
    public IRubyObject set_dmp1(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#dmp1=");
    }

    @JRubyMethod(name = "sign", required = 2, optional = 1)
    public IRubyObject sign(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#sign");
    }

    @JRubyMethod(name = "set_factors")
    public IRubyObject set_factors(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#set_factors");
    }

    @JRubyMethod(name = "p=")
    public IRubyObject set_p(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#p=");
    }

    @JRubyMethod(name = "public?")
    public RubyBoolean public_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#public?");
    }

    @JRubyMethod(name = "n=")
    public IRubyObject set_n(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#n=");
    }

    @JRubyMethod(name = "verify_raw", required = 3, optional = 1)
    public IRubyObject verify_raw(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#verify_raw");
    }

    @JRubyMethod(name = "set_crt_params")
    public IRubyObject set_crt_params(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#set_crt_params");
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args, final Block block) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#initialize");
    }

    @JRubyMethod(name = "params")
    public IRubyObject params(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#params");
    }

    @JRubyMethod(name = "verify", required = 3, optional = 1)
    public IRubyObject verify(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#verify");
    }

    @JRubyMethod(name = "d=")
    public IRubyObject set_d(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#d=");
    }

    @JRubyMethod(name = "sign_pss", required = 2, optional = 1)
    public IRubyObject sign_pss(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#sign_pss");
    }

    @JRubyMethod(name = "to_text")
    public RubyString to_text() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#to_text");
    }

    @JRubyMethod(name = "d")
    public IRubyObject get_d() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#d");
    }

    @JRubyMethod(name = "dmp1")
    public IRubyObject get_dmp1() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#dmp1");
    }

    @JRubyMethod(name = "e")
    public IRubyObject get_e() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#e");
    }

    @JRubyMethod(name = "private_decrypt", rest = true)
    public IRubyObject private_decrypt(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#private_decrypt");
    }

    @JRubyMethod(name = "public_key")
    public PKeyRSA public_key() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#public_key");
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#initialize_copy");
    }

    @JRubyMethod(name = "q=")
    public IRubyObject set_q(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#q=");
    }

    @JRubyMethod(name = "iqmp=")
    public IRubyObject set_iqmp(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#iqmp=");
    }

    @JRubyMethod(name = "n")
    public IRubyObject get_n() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#n");
    }

    @JRubyMethod(name = "to_pem", rest = true)
    public RubyString to_pem(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#to_pem");
    }

    @JRubyMethod(name = "p")
    public IRubyObject get_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#p");
    }

    @JRubyMethod(name = "q")
    public IRubyObject get_q() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#q");
    }

    @JRubyMethod(name = "sign_raw", required = 2, optional = 1)
    public IRubyObject sign_raw(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#sign_raw");
    }

    @JRubyMethod(name = "to_der")
    public RubyString to_der() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#to_der");
    }

    @JRubyMethod(name = "public_to_pem")
    public RubyString public_to_pem(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#public_to_pem");
    }

    @JRubyMethod(name = "verify_pss", required = 3, optional = 1)
    public IRubyObject verify_pss(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#verify_pss");
    }

    @JRubyMethod(name = "e=")
    public IRubyObject set_e(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#e=");
    }

    @JRubyMethod(name = "public_encrypt", rest = true)
    public IRubyObject public_encrypt(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#public_encrypt");
    }

    @JRubyMethod(name = "iqmp")
    public IRubyObject get_iqmp() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#iqmp");
    }

    @JRubyMethod(name = "private?")
    public RubyBoolean private_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyRSA#private?");
    }

    @JRubyMethod(name = "public_to_der")
    public RubyString public_to_der(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyRSA#public_to_der");
    }
}
