/*
 * Installs the Ruby-visible methods of the X509CRL extension class onto a Ruby module. The single
 * populate method builds one invoker object per exposed Java method of X509CRL. It describes each
 * invoker to the runtime through populateMethod: arity, Java method name, owning class, return
 * type and a calling-convention constant. It then stores the invoker in the module's method table
 * under its Ruby name. The invokers do the actual dispatch into X509CRL, and this class only wires
 * Ruby names to them before reporting the Java-to-Ruby name pairs with addBoundMethods.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.X509CRL;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$extensions;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$initialize;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$inspect;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$issuer;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$last_update;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$next_update;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$revoked;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$signature_algorithm;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$to_der;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$to_pem;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$to_text;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$0$0$version;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$add_extension;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$add_revoked;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$initialize_copy;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$op_equal;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_extensions;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_issuer;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_last_update;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_next_update;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_revoked;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$set_version;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$1$0$verify;
import org.jruby.ext.openssl.X509CRL$INVOKER$i$2$0$sign;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Subclass of TypePopulator whose populate method the runtime calls with the target module; it
 * keeps no state of its own between calls.
 */
public class org$jruby$ext$openssl$X509CRL$POPULATOR extends TypePopulator {
    /**
     * cls is the Ruby module that receives the methods, and the clazz argument is not read
     * anywhere in this body.
     */
    public void populate(RubyModule cls, Class clazz) {
        // The runtime is fetched once because every putMethod call and the final addBoundMethods
        // call need it.
        Ruby runtime = cls.getRuntime();
        
        // One variable is reused for every invoker; overwriting it is harmless because putMethod
        // has already stored the previous invoker in the module.
        JavaMethod method;
        method = new X509CRL$INVOKER$i$1$0$verify(cls, Visibility.PUBLIC, "verify");
        // The arity passed here (1) must agree with the invoker class and with CONTEXT_ARG1, which
        // means the Java method receives the thread context plus one Ruby argument.
        populateMethod(method, 1, "verify", false, false, X509CRL.class, "verify", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "verify", method);
        // The Ruby name "==" differs from the Java name op_equal because "==" cannot be a Java
        // identifier; the Ruby name is what putMethod registers.
        method = new X509CRL$INVOKER$i$1$0$op_equal(cls, Visibility.PUBLIC, "==");
        populateMethod(method, 1, "op_equal", false, false, X509CRL.class, "op_equal", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "==", method);
        method = new X509CRL$INVOKER$i$0$0$next_update(cls, Visibility.PUBLIC, "next_update");
        populateMethod(method, 0, "next_update", false, false, X509CRL.class, "next_update", IRubyObject.class, ARG0);
        cls.putMethod(runtime, "next_update", method);
        method = new X509CRL$INVOKER$i$0$0$to_text(cls, Visibility.PUBLIC, "to_text");
        populateMethod(method, 0, "to_text", false, false, X509CRL.class, "to_text", IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "to_text", method);
        // initialize_copy is registered as private, as Ruby expects, since dup and clone call it
        // internally rather than user code calling it directly.
        method = new X509CRL$INVOKER$i$1$0$initialize_copy(cls, Visibility.PRIVATE, "initialize_copy");
        // ARG1 with no CONTEXT prefix means the Java method takes only the argument, with no
        // thread context.
        populateMethod(method, 1, "initialize_copy", false, false, X509CRL.class, "initialize_copy", IRubyObject.class, ARG1);
        cls.putMethod(runtime, "initialize_copy", method);
        // Ruby attribute writers end in "=", so each setter is registered under that form while
        // populateMethod keeps the Java name such as set_version.
        method = new X509CRL$INVOKER$i$1$0$set_version(cls, Visibility.PUBLIC, "version=");
        populateMethod(method, 1, "set_version", false, false, X509CRL.class, "set_version", IRubyObject.class, ARG1);
        cls.putMethod(runtime, "version=", method);
        method = new X509CRL$INVOKER$i$2$0$sign(cls, Visibility.PUBLIC, "sign");
        // sign is the only two-argument method here, so both the arity 2 and CONTEXT_ARG2 differ
        // from the other entries.
        populateMethod(method, 2, "sign", false, false, X509CRL.class, "sign", IRubyObject.class, CONTEXT_ARG2);
        cls.putMethod(runtime, "sign", method);
        method = new X509CRL$INVOKER$i$1$0$set_extensions(cls, Visibility.PUBLIC, "extensions=");
        populateMethod(method, 1, "set_extensions", false, false, X509CRL.class, "set_extensions", IRubyObject.class, ARG1);
        cls.putMethod(runtime, "extensions=", method);
        method = new X509CRL$INVOKER$i$0$0$to_pem(cls, Visibility.PUBLIC, "to_pem");
        populateMethod(method, 0, "to_pem", false, false, X509CRL.class, "to_pem", IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "to_pem", method);
        // The same invoker object is stored a second time under to_s, so to_s behaves exactly as
        // to_pem and any change to the to_pem registration affects both names.
        cls.putMethod(runtime, "to_s", method);
        method = new X509CRL$INVOKER$i$0$0$revoked(cls, Visibility.PUBLIC, "revoked");
        // revoked and extensions declare RubyArray as their return type, while the other methods
        // declare IRubyObject; the type given here must match the Java method's signature.
        populateMethod(method, 0, "revoked", false, false, X509CRL.class, "revoked", RubyArray.class, ARG0);
        cls.putMethod(runtime, "revoked", method);
        method = new X509CRL$INVOKER$i$0$0$inspect(cls, Visibility.PUBLIC, "inspect");
        populateMethod(method, 0, "inspect", false, false, X509CRL.class, "inspect", IRubyObject.class, ARG0);
        cls.putMethod(runtime, "inspect", method);
        method = new X509CRL$INVOKER$i$1$0$set_issuer(cls, Visibility.PUBLIC, "issuer=");
        populateMethod(method, 1, "set_issuer", false, false, X509CRL.class, "set_issuer", IRubyObject.class, ARG1);
        cls.putMethod(runtime, "issuer=", method);
        method = new X509CRL$INVOKER$i$0$0$extensions(cls, Visibility.PUBLIC, "extensions");
        populateMethod(method, 0, "extensions", false, false, X509CRL.class, "extensions", RubyArray.class, ARG0);
        cls.putMethod(runtime, "extensions", method);
        method = new X509CRL$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(method, 0, "to_der", false, false, X509CRL.class, "to_der", IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "to_der", method);
        method = new X509CRL$INVOKER$i$0$0$issuer(cls, Visibility.PUBLIC, "issuer");
        populateMethod(method, 0, "issuer", false, false, X509CRL.class, "issuer", IRubyObject.class, ARG0);
        cls.putMethod(runtime, "issuer", method);
        method = new X509CRL$INVOKER$i$1$0$add_revoked(cls, Visibility.PUBLIC, "add_revoked");
        populateMethod(method, 1, "add_revoked", false, false, X509CRL.class, "add_revoked", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "add_revoked", method);
        method = new X509CRL$INVOKER$i$1$0$set_revoked(cls, Visibility.PUBLIC, "revoked=");
        populateMethod(method, 1, "set_revoked", false, false, X509CRL.class, "set_revoked", IRubyObject.class, ARG1);
        cls.putMethod(runtime, "revoked=", method);
        method = new X509CRL$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE, "initialize");
        // Arity -1 together with CONTEXT_ARG0_ARY_BLOCK means initialize takes a variable number
        // of arguments, passed as an array along with the thread context and a block.
        populateMethod(method, -1, "initialize", false, false, X509CRL.class, "initialize", IRubyObject.class, CONTEXT_ARG0_ARY_BLOCK);
        cls.putMethod(runtime, "initialize", method);
        method = new X509CRL$INVOKER$i$0$0$version(cls, Visibility.PUBLIC, "version");
        populateMethod(method, 0, "version", false, false, X509CRL.class, "version", IRubyObject.class, ARG0);
        cls.putMethod(runtime, "version", method);
        method = new X509CRL$INVOKER$i$0$0$signature_algorithm(cls, Visibility.PUBLIC, "signature_algorithm");
        populateMethod(method, 0, "signature_algorithm", false, false, X509CRL.class, "signature_algorithm", IRubyObject.class, ARG0);
        cls.putMethod(runtime, "signature_algorithm", method);
        method = new X509CRL$INVOKER$i$0$0$last_update(cls, Visibility.PUBLIC, "last_update");
        populateMethod(method, 0, "last_update", false, false, X509CRL.class, "last_update", IRubyObject.class, ARG0);
        cls.putMethod(runtime, "last_update", method);
        method = new X509CRL$INVOKER$i$1$0$set_last_update(cls, Visibility.PUBLIC, "last_update=");
        // set_last_update and set_next_update take the thread context (CONTEXT_ARG1) while the
        // other setters use ARG1; the constant has to follow each Java method's parameter list.
        populateMethod(method, 1, "set_last_update", false, false, X509CRL.class, "set_last_update", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "last_update=", method);
        method = new X509CRL$INVOKER$i$1$0$set_next_update(cls, Visibility.PUBLIC, "next_update=");
        populateMethod(method, 1, "set_next_update", false, false, X509CRL.class, "set_next_update", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "next_update=", method);
        method = new X509CRL$INVOKER$i$1$0$add_extension(cls, Visibility.PUBLIC, "add_extension");
        populateMethod(method, 1, "add_extension", false, false, X509CRL.class, "add_extension", IRubyObject.class, ARG1);
        cls.putMethod(runtime, "add_extension", method);
        // The array is a flat list of pairs, Java method name then Ruby name, for 24 methods; for
        // example op_equal pairs with "==". The extra to_s name from the to_pem entry does not
        // appear here. Adding a method means updating both the registration block above and this
        // list.
        runtime.addBoundMethods("org.jruby.ext.openssl.X509CRL", new String[]{"op_equal", "==", "set_issuer", "issuer=", "set_revoked", "revoked=", "set_version", "version=", "initialize", "initialize", "set_last_update", "last_update=", "set_next_update", "next_update=", "set_extensions", "extensions=", "to_pem", "to_pem", "verify", "verify", "next_update", "next_update", "to_text", "to_text", "initialize_copy", "initialize_copy", "sign", "sign", "revoked", "revoked", "inspect", "inspect", "extensions", "extensions", "to_der", "to_der", "issuer", "issuer", "add_revoked", "add_revoked", "version", "version", "signature_algorithm", "signature_algorithm", "last_update", "last_update", "add_extension", "add_extension"});
    }
}
