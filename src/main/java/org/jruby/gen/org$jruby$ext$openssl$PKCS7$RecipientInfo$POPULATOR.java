/*
 * Installs the Ruby-visible methods of PKCS7.RecipientInfo on the class passed in as cls, each
 * backed by its own JavaMethod invoker. For each method, populate builds the invoker with its Ruby
 * visibility and name. It then records the arity, Java target class, Java method name, return type
 * and argument signature through populateMethod, and stores the invoker in the class's method
 * table with putMethod. At the end it reports every Java-to-Ruby name pair to the runtime.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.PKCS7;
import org.jruby.ext.openssl.PKCS7$RecipientInfo$INVOKER$i$0$0$enc_key;
import org.jruby.ext.openssl.PKCS7$RecipientInfo$INVOKER$i$0$0$issuer;
import org.jruby.ext.openssl.PKCS7$RecipientInfo$INVOKER$i$0$0$serial;
import org.jruby.ext.openssl.PKCS7$RecipientInfo$INVOKER$i$1$0$initialize;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$PKCS7$RecipientInfo$POPULATOR extends TypePopulator {

    public void populate(RubyModule cls, Class clazz) {
        
        Ruby runtime = cls.getRuntime();
        JavaMethod jm;
        
        // The ARG0 signature here, against CONTEXT_ARG0 for enc_key, is the only difference in how
        // the two zero-argument Java methods are described.
        jm = new PKCS7$RecipientInfo$INVOKER$i$0$0$issuer(cls, Visibility.PUBLIC, "issuer");
        populateMethod(jm, 0, "issuer", false, false, PKCS7.RecipientInfo.class, "issuer", IRubyObject.class, ARG0);
        cls.putMethod(runtime, "issuer", jm);
        jm = new PKCS7$RecipientInfo$INVOKER$i$0$0$enc_key(cls, Visibility.PUBLIC, "enc_key");
        populateMethod(jm, 0, "enc_key", false, false, PKCS7.RecipientInfo.class, "enc_key", IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "enc_key", jm);
        // initialize is bound PRIVATE, so Ruby code reaches it through new rather than by a direct
        // call, and arity 1 means new must get exactly one argument.
        jm = new PKCS7$RecipientInfo$INVOKER$i$1$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(jm, 1, "initialize", false, false, PKCS7.RecipientInfo.class, "initialize", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "initialize", jm);
        jm = new PKCS7$RecipientInfo$INVOKER$i$0$0$serial(cls, Visibility.PUBLIC, "serial");
        populateMethod(jm, 0, "serial", false, false, PKCS7.RecipientInfo.class, "serial", IRubyObject.class, ARG0);
        cls.putMethod(runtime, "serial", jm);
        
        // The array alternates Java method name and Ruby name, so each pair repeats here because
        // every Ruby name equals its Java name.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKCS7.RecipientInfo", new String[]{"issuer","issuer","enc_key","enc_key","initialize","initialize","serial","serial"});
    }
}
