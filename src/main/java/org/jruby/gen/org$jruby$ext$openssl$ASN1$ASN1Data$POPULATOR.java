/*
 * Registers two Ruby methods on the given module, each backed by a Java method of ASN1.ASN1Data: a
 * public zero-argument to_der and a private three-argument initialize. Each invoker is created for
 * the module, described with populateMethod, and stored with putMethod. Finally, addBoundMethods
 * records the Java-to-Ruby name pairs.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$ASN1$ASN1Data$POPULATOR extends TypePopulator {
    public void populate(RubyModule cls, Class clazz) {
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        javaMethod = new org.jruby.ext.openssl.ASN1$ASN1Data$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(javaMethod, 0, "to_der", false, false, org.jruby.ext.openssl.ASN1.ASN1Data.class, "to_der", IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "to_der", javaMethod);
        // Private visibility means initialize runs through new rather than as a direct public
        // call.
        javaMethod = new org.jruby.ext.openssl.ASN1$ASN1Data$INVOKER$i$3$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(javaMethod, 3, "initialize", false, false, org.jruby.ext.openssl.ASN1.ASN1Data.class, "initialize", IRubyObject.class, CONTEXT_ARG3);
        cls.putMethod(runtime, "initialize", javaMethod);
        runtime.addBoundMethods("org.jruby.ext.openssl.ASN1.ASN1Data", new String[] { "to_der", "to_der", "initialize", "initialize" });
    }
}
