/*
 * Installs four Ruby methods on the given module, each dispatching to an instance method of
 * ASN1.Constructive: to_der, a private initialize, size and each. Every method follows the same
 * sequence: build the invoker bound to the module, attach its arity and Java signature with
 * populateMethod, then put it into the module's method table. The closing addBoundMethods call
 * lists each Java name next to its Ruby name.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$ASN1$Constructive$POPULATOR extends TypePopulator {
    public void populate(RubyModule cls, Class clazz) {
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        javaMethod = new org.jruby.ext.openssl.ASN1$Constructive$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(javaMethod, 0, "to_der", false, false, org.jruby.ext.openssl.ASN1.Constructive.class, "to_der", IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "to_der", javaMethod);
        javaMethod = new org.jruby.ext.openssl.ASN1$Constructive$INVOKER$i$0$3$initialize(cls, Visibility.PRIVATE, "initialize");
        // Arity -1 marks initialize as taking a variable number of arguments, which reach Java as
        // a ThreadContext plus an IRubyObject array.
        populateMethod(javaMethod, -1, "initialize", false, false, org.jruby.ext.openssl.ASN1.Constructive.class, "initialize", IRubyObject.class, CONTEXT_ARG0_ARY);
        cls.putMethod(runtime, "initialize", javaMethod);
        javaMethod = new org.jruby.ext.openssl.ASN1$Constructive$INVOKER$i$0$0$size(cls, Visibility.PUBLIC, "size");
        populateMethod(javaMethod, 0, "size", false, false, org.jruby.ext.openssl.ASN1.Constructive.class, "size", IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "size", javaMethod);
        javaMethod = new org.jruby.ext.openssl.ASN1$Constructive$INVOKER$i$0$0$each(cls, Visibility.PUBLIC, "each");
        // CONTEXT_ARG0_BLOCK adds a Block parameter, so each receives the caller's block alongside
        // the context.
        populateMethod(javaMethod, 0, "each", false, false, org.jruby.ext.openssl.ASN1.Constructive.class, "each", IRubyObject.class, CONTEXT_ARG0_BLOCK);
        cls.putMethod(runtime, "each", javaMethod);
        runtime.addBoundMethods("org.jruby.ext.openssl.ASN1.Constructive", new String[] { "to_der", "to_der", "initialize", "initialize", "size", "size", "each", "each" });
    }
}
