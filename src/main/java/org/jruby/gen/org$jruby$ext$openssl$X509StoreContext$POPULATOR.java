/*
 * Registers the Ruby-visible methods of the OpenSSL X509 store context class on a JRuby module.
 * For each method, populate builds a dedicated invoker object bound to the module with a
 * visibility and a Ruby name. It then records the invoker's arity, Java method name, return type
 * and parameter shape through populateMethod, and installs it under the Ruby name with putMethod.
 * Setter-style Java methods such as set_error are exposed under Ruby names ending in "=", so the
 * two names differ for those. A final call hands the runtime every Java-to-Ruby name pair for the
 * class.
 */
package org.jruby.gen;

import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.JavaMethod;

public class org$jruby$ext$openssl$X509StoreContext$POPULATOR extends TypePopulator {
    @Override
    public void populate(org.jruby.RubyModule cls, Class clazz) {
        // The runtime is fetched once and reused for every putMethod call and for the name table
        // registered at the end.
        org.jruby.Ruby runtime = cls.getRuntime();
        // Reassigned for each method; only the most recent invoker is held between steps.
        JavaMethod javaMethod;

        // Every registration takes the same three steps in this order: construct the invoker,
        // describe it with populateMethod, then publish it in the module's method table. Arity 0
        // means verify takes no Ruby arguments.
        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$verify(cls, org.jruby.runtime.Visibility.PUBLIC, "verify");
        populateMethod(javaMethod, 0, "verify", false, false, org.jruby.ext.openssl.X509StoreContext.class, "verify", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "verify", javaMethod);

        // The Ruby name error= maps to the Java method set_error with arity 1. The descriptor here
        // is ARG1, not CONTEXT_ARG1, so this Java method's parameter shape differs from that of
        // trust=, flags= and purpose= below.
        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$1$0$set_error(cls, org.jruby.runtime.Visibility.PUBLIC, "error=");
        populateMethod(javaMethod, 1, "set_error", false, false, org.jruby.ext.openssl.X509StoreContext.class, "set_error", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "error=", javaMethod);

        // Same shape as error=: one argument, described with ARG1, under a Ruby setter name.
        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$1$0$set_time(cls, org.jruby.runtime.Visibility.PUBLIC, "time=");
        populateMethod(javaMethod, 1, "set_time", false, false, org.jruby.ext.openssl.X509StoreContext.class, "set_time", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "time=", javaMethod);

        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$error(cls, org.jruby.runtime.Visibility.PUBLIC, "error");
        populateMethod(javaMethod, 0, "error", false, false, org.jruby.ext.openssl.X509StoreContext.class, "error", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "error", javaMethod);

        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$cleanup(cls, org.jruby.runtime.Visibility.PUBLIC, "cleanup");
        populateMethod(javaMethod, 0, "cleanup", false, false, org.jruby.ext.openssl.X509StoreContext.class, "cleanup", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "cleanup", javaMethod);

        // Unlike error= and time=, this setter is described with CONTEXT_ARG1.
        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$1$0$set_trust(cls, org.jruby.runtime.Visibility.PUBLIC, "trust=");
        populateMethod(javaMethod, 1, "set_trust", false, false, org.jruby.ext.openssl.X509StoreContext.class, "set_trust", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "trust=", javaMethod);

        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$error_depth(cls, org.jruby.runtime.Visibility.PUBLIC, "error_depth");
        populateMethod(javaMethod, 0, "error_depth", false, false, org.jruby.ext.openssl.X509StoreContext.class, "error_depth", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "error_depth", javaMethod);

        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$error_string(cls, org.jruby.runtime.Visibility.PUBLIC, "error_string");
        populateMethod(javaMethod, 0, "error_string", false, false, org.jruby.ext.openssl.X509StoreContext.class, "error_string", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "error_string", javaMethod);

        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$current_crl(cls, org.jruby.runtime.Visibility.PUBLIC, "current_crl");
        populateMethod(javaMethod, 0, "current_crl", false, false, org.jruby.ext.openssl.X509StoreContext.class, "current_crl", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "current_crl", javaMethod);

        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$chain(cls, org.jruby.runtime.Visibility.PUBLIC, "chain");
        populateMethod(javaMethod, 0, "chain", false, false, org.jruby.ext.openssl.X509StoreContext.class, "chain", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "chain", javaMethod);

        // This is the only method registered PRIVATE, and the only one with arity -1, meaning any
        // number of Ruby arguments. CONTEXT_ARG0_ARY matches that variable arity, in contrast to
        // the fixed-arity descriptors used elsewhere.
        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$initialize(cls, org.jruby.runtime.Visibility.PRIVATE, "initialize");
        populateMethod(javaMethod, -1, "initialize", false, false, org.jruby.ext.openssl.X509StoreContext.class, "initialize", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0_ARY);
        cls.putMethod(runtime, "initialize", javaMethod);

        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$0$0$current_cert(cls, org.jruby.runtime.Visibility.PUBLIC, "current_cert");
        populateMethod(javaMethod, 0, "current_cert", false, false, org.jruby.ext.openssl.X509StoreContext.class, "current_cert", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "current_cert", javaMethod);

        // flags= and purpose= follow the trust= pattern: arity 1 with the CONTEXT_ARG1 descriptor.
        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$1$0$set_flags(cls, org.jruby.runtime.Visibility.PUBLIC, "flags=");
        populateMethod(javaMethod, 1, "set_flags", false, false, org.jruby.ext.openssl.X509StoreContext.class, "set_flags", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "flags=", javaMethod);

        javaMethod = new org.jruby.ext.openssl.X509StoreContext$INVOKER$i$1$0$set_purpose(cls, org.jruby.runtime.Visibility.PUBLIC, "purpose=");
        populateMethod(javaMethod, 1, "set_purpose", false, false, org.jruby.ext.openssl.X509StoreContext.class, "set_purpose", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "purpose=", javaMethod);

        // The array reads as consecutive pairs of Java method name then Ruby name, e.g. set_error
        // followed by error=. Where the two names match, the entry simply repeats, as in verify,
        // verify. The 14 pairs cover the same 14 methods registered above, though in a different
        // order.
        runtime.addBoundMethods("org.jruby.ext.openssl.X509StoreContext", new String[]{"set_error", "error=", "set_time", "time=", "set_trust", "trust=", "initialize", "initialize", "set_flags", "flags=", "set_purpose", "purpose=", "verify", "verify", "error", "error", "cleanup", "cleanup", "error_depth", "error_depth", "error_string", "error_string", "current_crl", "current_crl", "chain", "chain", "current_cert", "current_cert"});
    }
}
