/*
 * Attaches the Java methods of the Point class nested in PKeyEC to a Ruby class. Each entry
 * follows the same sequence of building an invoker, describing it with populateMethod and
 * installing it on cls. No class-level methods are added here, and putMethod's result is discarded
 * because nothing is aliased. One invoker is stored under both == and eql?. The bound-method list
 * at the end pairs each Java name with its Ruby name, using the dotted nested-class name.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyBoolean;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$PKeyEC$Point$POPULATOR extends TypePopulator {
    public void populate(RubyModule cls, java.lang.Class clazz) {
        Ruby ruby = cls.getRuntime();
        JavaMethod method;

        // Storing this one invoker under two names gives == and eql? identical behavior, arity and
        // argument shape.
        method = new org.jruby.ext.openssl.PKeyEC$Point$INVOKER$i$1$0$op_equal(cls, Visibility.PUBLIC, "==");
        populateMethod(method, 1, "op_equal", false, false, org.jruby.ext.openssl.PKeyEC.Point.class, "op_equal", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(ruby, "==", method);
          cls.putMethod(ruby, "eql?", method);

        method = new org.jruby.ext.openssl.PKeyEC$Point$INVOKER$i$1$0$add(cls, Visibility.PUBLIC, "add");
        populateMethod(method, 1, "add", false, false, org.jruby.ext.openssl.PKeyEC.Point.class, "add", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(ruby, "add", method);

        method = new org.jruby.ext.openssl.PKeyEC$Point$INVOKER$i$0$0$inspect(cls, Visibility.PUBLIC, "inspect");
        populateMethod(method, 0, "inspect", false, false, org.jruby.ext.openssl.PKeyEC.Point.class, "inspect", IRubyObject.class, ARG0);
        cls.putMethod(ruby, "inspect", method);

        // to_bn, mul and initialize are registered with arity -1, so they accept a variable number
        // of arguments. Unlike the other invokers, their invoker class names carry no numeric
        // arity segments.
        method = new org.jruby.ext.openssl.PKeyEC$Point$INVOKER$i$to_bn(cls, Visibility.PUBLIC, "to_bn");
        populateMethod(method, -1, "to_bn", false, false, org.jruby.ext.openssl.PKeyEC.Point.class, "to_bn", org.jruby.ext.openssl.BN.class, CONTEXT_ARG0);
        cls.putMethod(ruby, "to_bn", method);

        method = new org.jruby.ext.openssl.PKeyEC$Point$INVOKER$i$0$0$group(cls, Visibility.PUBLIC, "group");
        populateMethod(method, 0, "group", false, false, org.jruby.ext.openssl.PKeyEC.Point.class, "group", IRubyObject.class, ARG0);
        cls.putMethod(ruby, "group", method);

        method = new org.jruby.ext.openssl.PKeyEC$Point$INVOKER$i$mul(cls, Visibility.PUBLIC, "mul");
        populateMethod(method, -1, "mul", false, false, org.jruby.ext.openssl.PKeyEC.Point.class, "mul", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(ruby, "mul", method);

        // Because initialize is private, Point.new still reaches it, but a call with an explicit
        // receiver does not.
        method = new org.jruby.ext.openssl.PKeyEC$Point$INVOKER$i$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(method, -1, "initialize", false, false, org.jruby.ext.openssl.PKeyEC.Point.class, "initialize", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(ruby, "initialize", method);

        // A trailing ! or ? in a Ruby name maps to _b or _p in the Java name, as with
        // set_to_infinity_b here and infinity_p next.
        method = new org.jruby.ext.openssl.PKeyEC$Point$INVOKER$i$0$0$set_to_infinity_b(cls, Visibility.PUBLIC, "set_to_infinity!");
        populateMethod(method, 0, "set_to_infinity_b", false, false, org.jruby.ext.openssl.PKeyEC.Point.class, "set_to_infinity_b", IRubyObject.class, ARG0);
        cls.putMethod(ruby, "set_to_infinity!", method);

        method = new org.jruby.ext.openssl.PKeyEC$Point$INVOKER$i$0$0$infinity_p(cls, Visibility.PUBLIC, "infinity?");
        populateMethod(method, 0, "infinity_p", false, false, org.jruby.ext.openssl.PKeyEC.Point.class, "infinity_p", RubyBoolean.class, ARG0);
        cls.putMethod(ruby, "infinity?", method);

        // This takes one required argument plus a thread context, as CONTEXT_ARG1 indicates.
        method = new org.jruby.ext.openssl.PKeyEC$Point$INVOKER$i$1$0$to_octet_string(cls, Visibility.PUBLIC, "to_octet_string");
        populateMethod(method, 1, "to_octet_string", false, false, org.jruby.ext.openssl.PKeyEC.Point.class, "to_octet_string", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(ruby, "to_octet_string", method);

        // Bound Methods
        ruby.addBoundMethods("org.jruby.ext.openssl.PKeyEC.Point","op_equal","==","add","add","mul","mul","set_to_infinity_b","set_to_infinity!","infinity_p","infinity?","inspect","inspect","to_bn","to_bn","group","group","initialize","initialize","to_octet_string","to_octet_string");
    }
}
