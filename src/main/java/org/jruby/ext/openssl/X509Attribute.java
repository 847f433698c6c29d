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
 * OpenSSL::X509::Attribute.
 */
public class X509Attribute extends RubyObject {

    static void createAttribute(final Ruby runtime, final RubyModule X509, final RubyClass OpenSSLError) {
        X509.defineClassUnder("AttributeError", OpenSSLError, OpenSSLError.getAllocator());
        X509.defineClassUnder("Attribute", runtime.getObject(), X509Attribute::new).defineAnnotatedMethods(X509Attribute.class);
    }

    public X509Attribute(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @JRubyMethod(name = "==")
    public IRubyObject op_equal(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "X509Attribute#==");
    }

    @JRubyMethod(name = "oid")
    public IRubyObject oid() {
        throw OpenSSL.notImplemented(getRuntime(), "X509Attribute#oid");
    }

    @JRubyMethod(name = "value")
    public IRubyObject value() {
        throw OpenSSL.notImplemented(getRuntime(), "X509Attribute#value");
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "X509Attribute#to_der");
    }

    @JRubyMethod(name = "oid=")
    public IRubyObject set_oid(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "X509Attribute#oid=");
    }

    @JRubyMethod(name = "value=")
    public IRubyObject set_value(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "X509Attribute#value=");
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, required = 1, optional = 1)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "X509Attribute#initialize");
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "X509Attribute#initialize_copy");
    }
}
