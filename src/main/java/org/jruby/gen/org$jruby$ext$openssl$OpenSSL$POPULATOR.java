/*
 * Installs the OpenSSL module's Ruby-level functions as singleton methods, binding each Ruby name
 * to a static Java method of OpenSSL through an invoker object. For each method, populate repeats
 * three steps in order: build the invoker, describe its Java target with populateMethod, then
 * store it with putMethod. All ten are put on the singleton class and none on the module's own
 * method table, so they are called as OpenSSL.name and are not inherited by code that includes the
 * module. A final addBoundMethods call records the Java-to-Ruby name pairs with the runtime.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;

public class org$jruby$ext$openssl$OpenSSL$POPULATOR extends org.jruby.anno.TypePopulator {
    /**
     * cls is the module being filled and clazz is not read here. The singleton is fetched first
     * because every invoker below is both owned by it and stored in it.
     */
    public void populate(RubyModule cls, Class clazz) {
        RubyClass singleton = cls.getSingletonClass();
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        // The invoker holds the Ruby name and visibility, and its constructor receives the
        // singleton as implementation class, which matches where putMethod stores it.
        javaMethod = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$deprecated_warning_flag(singleton, org.jruby.runtime.Visibility.PUBLIC, "deprecated_warning_flag");
        // The arguments are arity, Java name, static flag, not-implemented flag, target class,
        // Java method, return type and parameter shape. For these static targets the shape lists
        // one more object than the arity because the receiver is passed too: here arity is 0 and
        // the shape is ARG1.
        populateMethod(javaMethod, 0, "deprecated_warning_flag", true, false, org.jruby.ext.openssl.OpenSSL.class, "deprecated_warning_flag", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        singleton.putMethod(runtime, "deprecated_warning_flag", javaMethod);
        javaMethod = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$getDebug(singleton, org.jruby.runtime.Visibility.PUBLIC, "debug");
        populateMethod(javaMethod, 0, "getDebug", true, false, org.jruby.ext.openssl.OpenSSL.class, "getDebug", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        singleton.putMethod(runtime, "debug", javaMethod);
        // The Java method set_fips_mode answers the Ruby setter fips_mode=, so assignment syntax
        // reaches it. CONTEXT_ shapes add the thread context as a leading parameter.
        javaMethod = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$1$0$set_fips_mode(singleton, org.jruby.runtime.Visibility.PUBLIC, "fips_mode=");
        populateMethod(javaMethod, 1, "set_fips_mode", true, false, org.jruby.ext.openssl.OpenSSL.class, "set_fips_mode", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG2);
        singleton.putMethod(runtime, "fips_mode=", javaMethod);
        javaMethod = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$1$0$Digest(singleton, org.jruby.runtime.Visibility.PUBLIC, "Digest");
        populateMethod(javaMethod, 1, "Digest", true, false, org.jruby.ext.openssl.OpenSSL.class, "Digest", org.jruby.runtime.builtin.IRubyObject.class, ARG2);
        singleton.putMethod(runtime, "Digest", javaMethod);
        javaMethod = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$2$0$fixed_length_secure_compare(singleton, org.jruby.runtime.Visibility.PUBLIC, "fixed_length_secure_compare");
        // Arity 2 with CONTEXT_ARG3 means the thread context, the receiver and the two compared
        // values.
        populateMethod(javaMethod, 2, "fixed_length_secure_compare", true, false, org.jruby.ext.openssl.OpenSSL.class, "fixed_length_secure_compare", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG3);
        singleton.putMethod(runtime, "fixed_length_secure_compare", javaMethod);
        javaMethod = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$1$0$setDebug(singleton, org.jruby.runtime.Visibility.PUBLIC, "debug=");
        populateMethod(javaMethod, 1, "setDebug", true, false, org.jruby.ext.openssl.OpenSSL.class, "setDebug", org.jruby.runtime.builtin.IRubyObject.class, ARG2);
        singleton.putMethod(runtime, "debug=", javaMethod);
        javaMethod = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$get_fips_mode(singleton, org.jruby.runtime.Visibility.PUBLIC, "fips_mode");
        populateMethod(javaMethod, 0, "get_fips_mode", true, false, org.jruby.ext.openssl.OpenSSL.class, "get_fips_mode", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG1);
        singleton.putMethod(runtime, "fips_mode", javaMethod);
        javaMethod = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$check_func(singleton, org.jruby.runtime.Visibility.PUBLIC, "check_func");
        // Arity -1 allows any argument count, and ARG1_ARY passes the receiver plus all arguments
        // as one array.
        populateMethod(javaMethod, -1, "check_func", true, false, org.jruby.ext.openssl.OpenSSL.class, "check_func", org.jruby.runtime.builtin.IRubyObject.class, ARG1_ARY);
        singleton.putMethod(runtime, "check_func", javaMethod);
        // This method is PRIVATE, so Ruby callers need send or an implicit receiver. Its Ruby name
        // carries a trailing bang that the Java name lacks.
        javaMethod = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$_disable_security_restrictions(singleton, org.jruby.runtime.Visibility.PRIVATE, "_disable_security_restrictions!");
        populateMethod(javaMethod, 0, "_disable_security_restrictions", true, false, org.jruby.ext.openssl.OpenSSL.class, "_disable_security_restrictions", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG1);
        singleton.putMethod(runtime, "_disable_security_restrictions!", javaMethod);
        javaMethod = new org.jruby.ext.openssl.OpenSSL$INVOKER$s$0$0$errors(singleton, org.jruby.runtime.Visibility.PUBLIC, "errors");
        populateMethod(javaMethod, 0, "errors", true, false, org.jruby.ext.openssl.OpenSSL.class, "errors", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        singleton.putMethod(runtime, "errors", javaMethod);
        // Each pair is a Java method name followed by its Ruby name. The order differs from the
        // registration order above, but the same ten pairs appear.
        runtime.addBoundMethods("org.jruby.ext.openssl.OpenSSL",new java.lang.String[] {"getDebug", "debug", "set_fips_mode", "fips_mode=", "Digest", "Digest", "setDebug", "debug=", "get_fips_mode", "fips_mode", "_disable_security_restrictions", "_disable_security_restrictions!", "errors", "errors","deprecated_warning_flag", "deprecated_warning_flag", "fixed_length_secure_compare", "fixed_length_secure_compare", "check_func", "check_func"});
    }
}
