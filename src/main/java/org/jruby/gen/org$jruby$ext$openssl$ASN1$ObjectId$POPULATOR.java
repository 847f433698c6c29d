/*
 * Wires the Ruby API of ASN1.ObjectId to static Java methods. The ==, oid, ln and sn methods, plus
 * the long_name and short_name aliases, become instance methods on the module. register goes on
 * the singleton class, so it is called on the class itself. Each method follows the same build,
 * populateMethod and putMethod sequence, and addBoundMethods maps each Java name to its Ruby name,
 * for example eq to ==.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$ASN1$ObjectId$POPULATOR extends TypePopulator {
    public void populate(RubyModule cls, Class clazz) {
        RubyClass singletonClass = cls.getSingletonClass();
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        javaMethod = new org.jruby.ext.openssl.ASN1$ObjectId$INVOKER$s$1$0$eq(cls, Visibility.PUBLIC, "==");
        // The Java method is named eq because == is not a legal Java identifier. Arity 1 with
        // CONTEXT_ARG2 means the Java side gets the context, the receiver and the compared object.
        populateMethod(javaMethod, 1, "eq", true, false, org.jruby.ext.openssl.ASN1.ObjectId.class, "eq", IRubyObject.class, CONTEXT_ARG2);
        cls.putMethod(runtime, "==", javaMethod);
        javaMethod = new org.jruby.ext.openssl.ASN1$ObjectId$INVOKER$s$0$0$oid(cls, Visibility.PUBLIC, "oid");
        populateMethod(javaMethod, 0, "oid", true, false, org.jruby.ext.openssl.ASN1.ObjectId.class, "oid", RubyString.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "oid", javaMethod);
        javaMethod = new org.jruby.ext.openssl.ASN1$ObjectId$INVOKER$s$0$0$ln(cls, Visibility.PUBLIC, "ln");
        populateMethod(javaMethod, 0, "ln", true, false, org.jruby.ext.openssl.ASN1.ObjectId.class, "ln", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "ln", javaMethod);
        cls.putMethod(runtime, "long_name", javaMethod);
        javaMethod = new org.jruby.ext.openssl.ASN1$ObjectId$INVOKER$s$0$0$register(singletonClass, Visibility.PUBLIC, "register");
        // register takes no context: ARG1_ARY passes the receiver and a variable-length argument
        // array, which matches arity -1.
        populateMethod(javaMethod, -1, "register", true, false, org.jruby.ext.openssl.ASN1.ObjectId.class, "register", IRubyObject.class, ARG1_ARY);
        singletonClass.putMethod(runtime, "register", javaMethod);
        javaMethod = new org.jruby.ext.openssl.ASN1$ObjectId$INVOKER$s$0$0$sn(cls, Visibility.PUBLIC, "sn");
        populateMethod(javaMethod, 0, "sn", true, false, org.jruby.ext.openssl.ASN1.ObjectId.class, "sn", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "sn", javaMethod);
        cls.putMethod(runtime, "short_name", javaMethod);
        runtime.addBoundMethods("org.jruby.ext.openssl.ASN1.ObjectId", new String[] { "eq", "==", "ln", "ln", "sn", "sn", "oid", "oid", "register", "register" });
    }
}
