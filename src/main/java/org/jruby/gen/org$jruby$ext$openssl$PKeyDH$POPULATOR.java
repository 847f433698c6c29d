/*
 * Installs the Ruby methods of PKeyDH: generate goes on the singleton class and the rest go on
 * cls. Java getters and setters are exposed under Ruby attribute names, so get_p and set_p become
 * p and p=, and the same holds for g, priv_key and pub_key. to_pem is reachable as to_pem, to_s
 * and export. Each putMethod result lands in dm, and only the putAlias call reads it, so the order
 * of the to_pem, to_s and alias steps matters. The closing addBoundMethods call records the
 * Java-to-Ruby name pairs.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.PKeyDH;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$generate_key;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$get_g;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$get_p;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$initialize;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$params;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$priv_key;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$private_p;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$pub_key;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$public_p;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$q;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$to_der;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$0$0$to_pem;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$1$0$compute_key;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$1$0$initialize_copy;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$1$0$set_g;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$1$0$set_p;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$1$0$set_priv_key;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$1$0$set_pub_key;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$2$0$set_key;
import org.jruby.ext.openssl.PKeyDH$INVOKER$i$3$0$set_pqg;
import org.jruby.ext.openssl.PKeyDH$INVOKER$s$0$0$generate;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$PKeyDH$POPULATOR extends TypePopulator {

    public void populate(RubyModule cls, Class clazz) {
        
        RubyClass metaClass = cls.getSingletonClass();
        Ruby runtime = cls.getRuntime();
        // Holds the DynamicMethod returned by the latest assigned putMethod, and only the export
        // alias reads it.
        DynamicMethod dm;
        JavaMethod jm;
        
        // generate is stored on metaClass with the static flag true and arity -1, so Ruby calls it
        // on the PKeyDH class with any number of arguments.
        jm = new PKeyDH$INVOKER$s$0$0$generate(metaClass, Visibility.PUBLIC, "generate");
        populateMethod(jm, -1, "generate", true, false, PKeyDH.class, "generate", IRubyObject.class, CONTEXT_ARG1_ARY);
        dm = metaClass.putMethod(runtime, "generate", jm);
        jm = new PKeyDH$INVOKER$i$1$0$compute_key(cls, Visibility.PUBLIC, "compute_key");
        populateMethod(jm, 1, "compute_key", false, false, PKeyDH.class, "compute_key", IRubyObject.class, ARG1);
        dm = cls.putMethod(runtime, "compute_key", jm);
        // Setter invokers take one argument and are stored under name= so Ruby assignment syntax
        // reaches them.
        jm = new PKeyDH$INVOKER$i$1$0$set_priv_key(cls, Visibility.PUBLIC, "priv_key=");
        populateMethod(jm, 1, "set_priv_key", false, false, PKeyDH.class, "set_priv_key", IRubyObject.class, ARG1);
        dm = cls.putMethod(runtime, "priv_key=", jm);
        // set_key takes two arguments plus the thread context (CONTEXT_ARG2), unlike the
        // one-argument setters, which use ARG1.
        jm = new PKeyDH$INVOKER$i$2$0$set_key(cls, Visibility.PUBLIC, "set_key");
        populateMethod(jm, 2, "set_key", false, false, PKeyDH.class, "set_key", IRubyObject.class, CONTEXT_ARG2);
        dm = cls.putMethod(runtime, "set_key", jm);
        jm = new PKeyDH$INVOKER$i$1$0$set_pub_key(cls, Visibility.PUBLIC, "pub_key=");
        populateMethod(jm, 1, "set_pub_key", false, false, PKeyDH.class, "set_pub_key", IRubyObject.class, ARG1);
        dm = cls.putMethod(runtime, "pub_key=", jm);
        // get_g is exposed as g, so the Java get_ prefix is dropped in Ruby.
        jm = new PKeyDH$INVOKER$i$0$0$get_g(cls, Visibility.PUBLIC, "g");
        populateMethod(jm, 0, "get_g", false, false, PKeyDH.class, "get_g", IRubyObject.class, ARG0);
        dm = cls.putMethod(runtime, "g", jm);
        // set_pqg takes three arguments in one call.
        jm = new PKeyDH$INVOKER$i$3$0$set_pqg(cls, Visibility.PUBLIC, "set_pqg");
        populateMethod(jm, 3, "set_pqg", false, false, PKeyDH.class, "set_pqg", IRubyObject.class, CONTEXT_ARG3);
        dm = cls.putMethod(runtime, "set_pqg", jm);
        // initialize_copy is PRIVATE because Ruby calls it itself on the copy made by dup or
        // clone, with the source object as its one argument.
        jm = new PKeyDH$INVOKER$i$1$0$initialize_copy(cls, Visibility.PRIVATE, "initialize_copy");
        populateMethod(jm, 1, "initialize_copy", false, false, PKeyDH.class, "initialize_copy", IRubyObject.class, ARG1);
        dm = cls.putMethod(runtime, "initialize_copy", jm);
        jm = new PKeyDH$INVOKER$i$0$0$params(cls, Visibility.PUBLIC, "params");
        populateMethod(jm, 0, "params", false, false, PKeyDH.class, "params", IRubyObject.class, ARG0);
        dm = cls.putMethod(runtime, "params", jm);
        jm = new PKeyDH$INVOKER$i$1$0$set_p(cls, Visibility.PUBLIC, "p=");
        populateMethod(jm, 1, "set_p", false, false, PKeyDH.class, "set_p", IRubyObject.class, ARG1);
        dm = cls.putMethod(runtime, "p=", jm);
        jm = new PKeyDH$INVOKER$i$0$0$priv_key(cls, Visibility.PUBLIC, "priv_key");
        populateMethod(jm, 0, "priv_key", false, false, PKeyDH.class, "priv_key", IRubyObject.class, ARG0);
        dm = cls.putMethod(runtime, "priv_key", jm);
        // public? and private? are the only bindings here whose return type is RubyBoolean.
        jm = new PKeyDH$INVOKER$i$0$0$public_p(cls, Visibility.PUBLIC, "public?");
        populateMethod(jm, 0, "public_p", false, false, PKeyDH.class, "public_p", RubyBoolean.class, ARG0);
        dm = cls.putMethod(runtime, "public?", jm);
        jm = new PKeyDH$INVOKER$i$0$0$to_pem(cls, Visibility.PUBLIC, "to_pem");
        // Arity -1 with CONTEXT_ARG0_ARY lets to_pem take optional arguments, and its return type
        // is RubyString.
        populateMethod(jm, -1, "to_pem", false, false, PKeyDH.class, "to_pem", RubyString.class, CONTEXT_ARG0_ARY);
        dm = cls.putMethod(runtime, "to_pem", jm);
        // to_s reuses the to_pem invoker, and its putMethod result is not assigned, so dm still
        // holds the method stored for to_pem when putAlias makes export.
        cls.putMethod(runtime, "to_s", jm);
        // This alias must stay between the to_pem putMethod and the next assignment to dm. Moved
        // below the pub_key binding, export would alias pub_key instead.
        cls.putAlias("export", dm, "to_pem");
        jm = new PKeyDH$INVOKER$i$0$0$pub_key(cls, Visibility.PUBLIC, "pub_key");
        populateMethod(jm, 0, "pub_key", false, false, PKeyDH.class, "pub_key", IRubyObject.class, ARG0);
        dm = cls.putMethod(runtime, "pub_key", jm);
        jm = new PKeyDH$INVOKER$i$0$0$get_p(cls, Visibility.PUBLIC, "p");
        populateMethod(jm, 0, "get_p", false, false, PKeyDH.class, "get_p", IRubyObject.class, ARG0);
        dm = cls.putMethod(runtime, "p", jm);
        jm = new PKeyDH$INVOKER$i$0$0$q(cls, Visibility.PUBLIC, "q");
        populateMethod(jm, 0, "q", false, false, PKeyDH.class, "q", IRubyObject.class, CONTEXT_ARG0);
        dm = cls.putMethod(runtime, "q", jm);
        jm = new PKeyDH$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(jm, 0, "to_der", false, false, PKeyDH.class, "to_der", RubyString.class, ARG0);
        dm = cls.putMethod(runtime, "to_der", jm);
        jm = new PKeyDH$INVOKER$i$1$0$set_g(cls, Visibility.PUBLIC, "g=");
        populateMethod(jm, 1, "set_g", false, false, PKeyDH.class, "set_g", IRubyObject.class, ARG1);
        dm = cls.putMethod(runtime, "g=", jm);
        // initialize has arity -1, so new accepts a variable number of arguments, and it stays
        // PRIVATE like the other initializers.
        jm = new PKeyDH$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(jm, -1, "initialize", false, false, PKeyDH.class, "initialize", IRubyObject.class, CONTEXT_ARG0_ARY);
        dm = cls.putMethod(runtime, "initialize", jm);
        // The Java method generate_key is exposed under the Ruby name generate_key!.
        jm = new PKeyDH$INVOKER$i$0$0$generate_key(cls, Visibility.PUBLIC, "generate_key!");
        populateMethod(jm, 0, "generate_key", false, false, PKeyDH.class, "generate_key", IRubyObject.class, ARG0);
        dm = cls.putMethod(runtime, "generate_key!", jm);
        jm = new PKeyDH$INVOKER$i$0$0$private_p(cls, Visibility.PUBLIC, "private?");
        populateMethod(jm, 0, "private_p", false, false, PKeyDH.class, "private_p", RubyBoolean.class, ARG0);
        dm = cls.putMethod(runtime, "private?", jm);
        
        // The 21 pairs match the 21 invokers created above, one per invoker. to_s and export reuse
        // the to_pem method and add no pair.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKeyDH", new String[]{"compute_key","compute_key","set_priv_key","priv_key=","set_pub_key","pub_key=","get_g","g","params","params","set_p","p=","priv_key","priv_key","public_p","public?","to_pem","to_pem","pub_key","pub_key","get_p","p","q","q","to_der","to_der","set_g","g=","initialize","initialize","generate_key","generate_key!","generate","generate","private_p","private?","set_key","set_key","set_pqg","set_pqg","initialize_copy","initialize_copy"});
    }
}
