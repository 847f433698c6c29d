/*
 * Binds the Ruby methods of PKCS7.SignerInfo onto cls. Each step creates an invoker, describes its
 * Java target, arity and signature with populateMethod, and stores it by Ruby name with putMethod.
 * A final call tells the runtime which Java methods back which Ruby names. The order of bindings
 * does not matter, because each name is stored independently.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.PKCS7;
import org.jruby.ext.openssl.PKCS7$SignerInfo$INVOKER$i$0$0$issuer;
import org.jruby.ext.openssl.PKCS7$SignerInfo$INVOKER$i$0$0$serial;
import org.jruby.ext.openssl.PKCS7$SignerInfo$INVOKER$i$0$0$signed_time;
import org.jruby.ext.openssl.PKCS7$SignerInfo$INVOKER$i$3$0$initialize;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$PKCS7$SignerInfo$POPULATOR extends TypePopulator {

    public void populate(RubyModule cls, Class clazz) {
        
        Ruby runtime = cls.getRuntime();
        JavaMethod jm;
        
        // initialize is PRIVATE with arity 3, so SignerInfo.new must be called with exactly three
        // arguments, which reach the Java initialize along with the thread context.
        jm = new PKCS7$SignerInfo$INVOKER$i$3$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(jm, 3, "initialize", false, false, PKCS7.SignerInfo.class, "initialize", IRubyObject.class, CONTEXT_ARG3);
        cls.putMethod(runtime, "initialize", jm);
        jm = new PKCS7$SignerInfo$INVOKER$i$0$0$signed_time(cls, Visibility.PUBLIC, "signed_time");
        populateMethod(jm, 0, "signed_time", false, false, PKCS7.SignerInfo.class, "signed_time", IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "signed_time", jm);
        jm = new PKCS7$SignerInfo$INVOKER$i$0$0$issuer(cls, Visibility.PUBLIC, "issuer");
        populateMethod(jm, 0, "issuer", false, false, PKCS7.SignerInfo.class, "issuer", IRubyObject.class, ARG0);
        cls.putMethod(runtime, "issuer", jm);
        // name is stored with the same invoker object as issuer, so both Ruby names run the Java
        // issuer method, and name gets no pair of its own in the list below.
        cls.putMethod(runtime, "name", jm);
        jm = new PKCS7$SignerInfo$INVOKER$i$0$0$serial(cls, Visibility.PUBLIC, "serial");
        populateMethod(jm, 0, "serial", false, false, PKCS7.SignerInfo.class, "serial", IRubyObject.class, ARG0);
        cls.putMethod(runtime, "serial", jm);
        
        // The list holds Java-name and Ruby-name pairs, one pair for each distinct invoker.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKCS7.SignerInfo", new String[]{"issuer","issuer","initialize","initialize","signed_time","signed_time","serial","serial"});
    }
}
