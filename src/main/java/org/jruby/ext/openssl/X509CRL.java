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
 * OpenSSL::X509::CRL.
 */
public class X509CRL extends RubyObject {

    static void createX509CRL(final Ruby runtime, final RubyModule X509, final RubyClass OpenSSLError) {
        X509.defineClassUnder("CRLError", OpenSSLError, OpenSSLError.getAllocator());
        X509.defineClassUnder("CRL", runtime.getObject(), X509CRL::new).defineAnnotatedMethods(X509CRL.class);
    }

    public X509CRL(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /** A CRL object holding the JCA CRL (as PKCS7's crls hands it out). */
    public static X509CRL wrap(final Ruby runtime, final java.security.cert.X509CRL crl) {
        throw OpenSSL.notImplemented(runtime, "CRL.wrap");
    }

    /** The CRL as the JCA holds it (null until set or signed). */
    public java.security.cert.X509CRL getCRL() { return null; }

    @JRubyMethod(name = "verify")
    public IRubyObject verify(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "X509CRL#verify");
    }

    @JRubyMethod(name = "==")
    public IRubyObject op_equal(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "X509CRL#==");
    }

    @JRubyMethod(name = "next_update")
    public IRubyObject next_update() {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#next_update");
    }

    @JRubyMethod(name = "to_text")
    public IRubyObject to_text(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509CRL#to_text");
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#initialize_copy");
    }

    @JRubyMethod(name = "version=")
    public IRubyObject set_version(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#version=");
    }

    @JRubyMethod(name = "sign")
    public IRubyObject sign(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(context.runtime, "X509CRL#sign");
    }

    @JRubyMethod(name = "extensions=")
    public IRubyObject set_extensions(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#extensions=");
    }

    @JRubyMethod(name = "to_pem")
    public IRubyObject to_pem(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509CRL#to_pem");
    }

    @JRubyMethod(name = "revoked")
    public RubyArray revoked() {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#revoked");
    }

    @JRubyMethod(name = "inspect")
    public IRubyObject inspect() {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#inspect");
    }

    @JRubyMethod(name = "issuer=")
    public IRubyObject set_issuer(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#issuer=");
    }

    @JRubyMethod(name = "extensions")
    public RubyArray extensions() {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#extensions");
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509CRL#to_der");
    }

    @JRubyMethod(name = "issuer")
    public IRubyObject issuer() {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#issuer");
    }

    @JRubyMethod(name = "add_revoked")
    public IRubyObject add_revoked(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "X509CRL#add_revoked");
    }

    @JRubyMethod(name = "revoked=")
    public IRubyObject set_revoked(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#revoked=");
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args, final Block block) {
        throw OpenSSL.notImplemented(context.runtime, "X509CRL#initialize");
    }

    @JRubyMethod(name = "version")
    public IRubyObject version() {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#version");
    }

    @JRubyMethod(name = "signature_algorithm")
    public IRubyObject signature_algorithm() {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#signature_algorithm");
    }

    @JRubyMethod(name = "last_update")
    public IRubyObject last_update() {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#last_update");
    }

    @JRubyMethod(name = "last_update=")
    public IRubyObject set_last_update(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "X509CRL#last_update=");
    }

    @JRubyMethod(name = "next_update=")
    public IRubyObject set_next_update(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "X509CRL#next_update=");
    }

    @JRubyMethod(name = "add_extension")
    public IRubyObject add_extension(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "X509CRL#add_extension");
    }
}
