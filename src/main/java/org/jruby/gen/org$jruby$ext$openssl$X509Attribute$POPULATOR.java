/*
 * Installs the Ruby methods of the X509Attribute class on a module, one invoker per Java method.
 * Each invoker is built with its Ruby name and visibility, passed to populateMethod with arity,
 * Java name, return type and call shape, and then installed by putMethod. No putMethod result is
 * kept because no alias is made. Finally the runtime receives the Java-to-Ruby name pairs.
 */
package org.jruby.gen;

@SuppressWarnings("deprecation")
public class org$jruby$ext$openssl$X509Attribute$POPULATOR extends org.jruby.anno.TypePopulator {
    public void populate(org.jruby.RubyModule cls, java.lang.Class clazz) {
        org.jruby.Ruby runtime = cls.getRuntime();
        org.jruby.internal.runtime.methods.JavaMethod m;
        m = new org.jruby.ext.openssl.X509Attribute$INVOKER$i$1$0$op_equal(cls, org.jruby.runtime.Visibility.PUBLIC, "==");
        // op_equal is exposed as ==, and set_oid and set_value below are exposed as oid= and
        // value=. In each case the Java name goes to populateMethod and the Ruby name goes to the
        // invoker and to putMethod.
        populateMethod(m, 1, "op_equal", false, false, org.jruby.ext.openssl.X509Attribute.class, "op_equal", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG1);
        cls.putMethod(runtime, "==", m);
        m = new org.jruby.ext.openssl.X509Attribute$INVOKER$i$0$0$oid(cls, org.jruby.runtime.Visibility.PUBLIC, "oid");
        populateMethod(m, 0, "oid", false, false, org.jruby.ext.openssl.X509Attribute.class, "oid", org.jruby.runtime.builtin.IRubyObject.class,ARG0);
        cls.putMethod(runtime, "oid", m);
        m = new org.jruby.ext.openssl.X509Attribute$INVOKER$i$0$0$value(cls, org.jruby.runtime.Visibility.PUBLIC, "value");
        populateMethod(m, 0, "value", false, false, org.jruby.ext.openssl.X509Attribute.class, "value", org.jruby.runtime.builtin.IRubyObject.class,ARG0);
        cls.putMethod(runtime, "value", m);
        m = new org.jruby.ext.openssl.X509Attribute$INVOKER$i$0$0$to_der(cls, org.jruby.runtime.Visibility.PUBLIC, "to_der");
        populateMethod(m, 0, "to_der", false, false, org.jruby.ext.openssl.X509Attribute.class, "to_der", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        cls.putMethod(runtime, "to_der", m);
        m = new org.jruby.ext.openssl.X509Attribute$INVOKER$i$1$0$set_oid(cls, org.jruby.runtime.Visibility.PUBLIC, "oid=");
        // set_oid uses the ARG1 shape without the thread context, while set_value uses
        // CONTEXT_ARG1.
        populateMethod(m, 1, "set_oid", false, false, org.jruby.ext.openssl.X509Attribute.class, "set_oid", org.jruby.runtime.builtin.IRubyObject.class,ARG1);
        cls.putMethod(runtime, "oid=", m);
        m = new org.jruby.ext.openssl.X509Attribute$INVOKER$i$1$0$set_value(cls, org.jruby.runtime.Visibility.PUBLIC, "value=");
        populateMethod(m, 1, "set_value", false, false, org.jruby.ext.openssl.X509Attribute.class, "set_value", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG1);
        cls.putMethod(runtime, "value=", m);
        // initialize takes a variable argument count (arity -1) through CONTEXT_ARG0_ARY and, like
        // initialize_copy, is PRIVATE, so it cannot be called with an explicit receiver.
        m = new org.jruby.ext.openssl.X509Attribute$INVOKER$i$0$1$initialize(cls, org.jruby.runtime.Visibility.PRIVATE, "initialize");
        populateMethod(m, -1, "initialize", false, false, org.jruby.ext.openssl.X509Attribute.class, "initialize", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0_ARY);
        cls.putMethod(runtime, "initialize", m);
        m = new org.jruby.ext.openssl.X509Attribute$INVOKER$i$1$0$initialize_copy(cls, org.jruby.runtime.Visibility.PRIVATE, "initialize_copy");
        // initialize_copy has fixed arity 1, taking the one object being copied from.
        populateMethod(m, 1, "initialize_copy", false, false, org.jruby.ext.openssl.X509Attribute.class, "initialize_copy", org.jruby.runtime.builtin.IRubyObject.class,ARG1);
        cls.putMethod(runtime, "initialize_copy", m);
        // Eight Java-to-Ruby name pairs, matching the eight methods installed above.
        runtime.addBoundMethods("org.jruby.ext.openssl.X509Attribute", new String[]{"op_equal", "==", "set_oid", "oid=", "set_value", "value=", "initialize", "initialize", "oid", "oid", "value", "value", "to_der", "to_der", "initialize_copy", "initialize_copy"});
    }
}
