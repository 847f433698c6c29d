/*
 * Adds a private initialize to the given module that calls a static Java method of
 * ASN1.EndOfContent, then records the name pair with addBoundMethods.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$ASN1$EndOfContent$POPULATOR extends TypePopulator {
    public void populate(RubyModule cls, Class clazz) {
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        javaMethod = new org.jruby.ext.openssl.ASN1$EndOfContent$INVOKER$s$0$0$initialize(cls, Visibility.PRIVATE, "initialize");
        // Because the true flag marks the Java target as static, the receiver is passed
        // explicitly: the signature is context plus self, even though the Ruby arity is zero.
        populateMethod(javaMethod, 0, "initialize", true, false, org.jruby.ext.openssl.ASN1.EndOfContent.class, "initialize", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "initialize", javaMethod);
        runtime.addBoundMethods("org.jruby.ext.openssl.ASN1.EndOfContent", new String[] { "initialize", "initialize" });
    }
}
