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
 * OpenSSL::X509::StoreContext.
 */
public class X509StoreContext extends RubyObject {

    static void createX509StoreContext(final Ruby runtime, final RubyModule X509, final RubyClass OpenSSLError) {
        X509.defineClassUnder("StoreContext", runtime.getObject(), X509StoreContext::new).defineAnnotatedMethods(X509StoreContext.class);
    }

    public X509StoreContext(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @JRubyMethod(name = "verify")
    public IRubyObject verify(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#verify");
    }

    @JRubyMethod(name = "error=")
    public IRubyObject set_error(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "X509StoreContext#error=");
    }

    @JRubyMethod(name = "time=")
    public IRubyObject set_time(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "X509StoreContext#time=");
    }

    @JRubyMethod(name = "error")
    public IRubyObject error(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#error");
    }

    @JRubyMethod(name = "cleanup")
    public IRubyObject cleanup(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#cleanup");
    }

    @JRubyMethod(name = "trust=")
    public IRubyObject set_trust(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#trust=");
    }

    @JRubyMethod(name = "error_depth")
    public IRubyObject error_depth(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#error_depth");
    }

    @JRubyMethod(name = "error_string")
    public IRubyObject error_string(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#error_string");
    }

    @JRubyMethod(name = "current_crl")
    public IRubyObject current_crl(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#current_crl");
    }

    @JRubyMethod(name = "chain")
    public IRubyObject chain(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#chain");
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#initialize");
    }

    @JRubyMethod(name = "current_cert")
    public IRubyObject current_cert(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#current_cert");
    }

    @JRubyMethod(name = "flags=")
    public IRubyObject set_flags(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#flags=");
    }

    @JRubyMethod(name = "purpose=")
    public IRubyObject set_purpose(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "X509StoreContext#purpose=");
    }
}
