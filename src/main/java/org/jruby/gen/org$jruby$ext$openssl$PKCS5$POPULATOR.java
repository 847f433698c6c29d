/*
 * Registers PKCS5's two PBKDF2 entry points as Ruby module functions, each backed by one static
 * Java method. Each invoker is stored in the module's own method table, and a separate method
 * object from populateModuleMethod goes on the singleton. As a result, the same Java code answers
 * both PKCS5.pbkdf2_hmac(...) and calls made from code that includes the module.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;

public class org$jruby$ext$openssl$PKCS5$POPULATOR extends org.jruby.anno.TypePopulator {
    public void populate(RubyModule cls, Class clazz) {
        RubyClass singleton = cls.getSingletonClass();
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        DynamicMethod moduleMethod;
        javaMethod = new org.jruby.ext.openssl.PKCS5$INVOKER$s$1$0$pbkdf2_hmac_sha1(cls, org.jruby.runtime.Visibility.PUBLIC, "pbkdf2_hmac_sha1");
        populateMethod(javaMethod, 1, "pbkdf2_hmac_sha1", true, false, org.jruby.ext.openssl.PKCS5.class, "pbkdf2_hmac_sha1", org.jruby.runtime.builtin.IRubyObject.class, ARG1_ARY);
        cls.putMethod(runtime, "pbkdf2_hmac_sha1", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singleton.putMethod(runtime, "pbkdf2_hmac_sha1", moduleMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS5$INVOKER$s$1$0$pbkdf2_hmac(cls, org.jruby.runtime.Visibility.PUBLIC, "pbkdf2_hmac");
        populateMethod(javaMethod, 1, "pbkdf2_hmac", true, false, org.jruby.ext.openssl.PKCS5.class, "pbkdf2_hmac", org.jruby.runtime.builtin.IRubyObject.class, ARG1_ARY);
        cls.putMethod(runtime, "pbkdf2_hmac", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singleton.putMethod(runtime, "pbkdf2_hmac", moduleMethod);
        // Two Java-to-Ruby pairs are recorded, one per Java method, even though each method is
        // installed under two tables.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKCS5",new java.lang.String[] {"pbkdf2_hmac_sha1", "pbkdf2_hmac_sha1", "pbkdf2_hmac", "pbkdf2_hmac"});
    }
}
