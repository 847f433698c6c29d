/*
 * Installs the Ruby-visible methods of the OpenSSL DSA key class into a JRuby module, binding each
 * Ruby name to a generated invoker that calls the matching Java method on PKeyDSA. Each
 * registration creates an invoker with a visibility and Ruby name, fills in its arity, Java method
 * name, static flag, declaring class, return type and argument shape via populateMethod, then
 * stores it with putMethod on either the class or its singleton class. The final step tells the
 * runtime which Java method names back which Ruby names.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.PKeyDSA;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$get_g;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$get_p;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$get_priv_key;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$get_pub_key;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$get_q;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$initialize;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$oid;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$params;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$private_p;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$public_key;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$public_p;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$public_to_der;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$public_to_pem;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$to_der;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$to_pem;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$0$0$to_text;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$1$0$initialize_copy;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$1$0$set_g;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$1$0$set_p;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$1$0$set_priv_key;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$1$0$set_pub_key;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$1$0$set_q;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$1$0$syssign;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$2$0$set_key;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$2$0$sign_raw;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$2$0$sysverify;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$3$0$set_pqg;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$i$3$0$verify_raw;
import org.jruby.ext.openssl.PKeyDSA$INVOKER$s$1$0$generate;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$PKeyDSA$POPULATOR extends TypePopulator {
    /**
     * Called with the Ruby module to fill and its Java class; the local method and aliasMethod
     * variables are overwritten by each registration, so a value read from them reflects only the
     * most recent putMethod.
     */
    public void populate(RubyModule cls, Class clazz) {
        RubyClass metaClass;
        DynamicMethod aliasMethod;
        JavaMethod method;
        // Methods put on the singleton class become class-level calls such as PKeyDSA.generate,
        // while those put on cls become instance methods of each key object.
        metaClass = cls.getSingletonClass();
        Ruby runtime = cls.getRuntime();
        // The invoker class name uses s here and i everywhere else, matching the single
        // registration that goes to metaClass instead of cls.
        method = new PKeyDSA$INVOKER$s$1$0$generate(metaClass, Visibility.PUBLIC, "generate");
        // The true flag, set only for generate, marks the Java target as static; CONTEXT_ARG2
        // describes a target that takes the thread context plus two further arguments, and the
        // arity of 1 is what Ruby callers pass.
        populateMethod(method, 1, "generate", true, false, PKeyDSA.class, "generate", IRubyObject.class, CONTEXT_ARG2);
        aliasMethod = metaClass.putMethod(runtime, "generate", method);
        method = new PKeyDSA$INVOKER$i$1$0$syssign(cls, Visibility.PUBLIC, "syssign");
        // ARG1 means the Java method receives one argument with no thread context, unlike the
        // CONTEXT_ forms used where the Java side needs the context.
        populateMethod(method, 1, "syssign", false, false, PKeyDSA.class, "syssign", IRubyObject.class, ARG1);
        aliasMethod = cls.putMethod(runtime, "syssign", method);
        method = new PKeyDSA$INVOKER$i$0$0$oid(cls, Visibility.PUBLIC, "oid");
        populateMethod(method, 0, "oid", false, false, PKeyDSA.class, "oid", IRubyObject.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "oid", method);
        method = new PKeyDSA$INVOKER$i$2$0$set_key(cls, Visibility.PUBLIC, "set_key");
        // Arity 2 with CONTEXT_ARG2 means Ruby passes two values and the Java method gets the
        // context in addition, as with set_key below.
        populateMethod(method, 2, "set_key", false, false, PKeyDSA.class, "set_key", IRubyObject.class, CONTEXT_ARG2);
        aliasMethod = cls.putMethod(runtime, "set_key", method);
        method = new PKeyDSA$INVOKER$i$2$0$sysverify(cls, Visibility.PUBLIC, "sysverify");
        populateMethod(method, 2, "sysverify", false, false, PKeyDSA.class, "sysverify", IRubyObject.class, ARG2);
        aliasMethod = cls.putMethod(runtime, "sysverify", method);
        method = new PKeyDSA$INVOKER$i$3$0$set_pqg(cls, Visibility.PUBLIC, "set_pqg");
        populateMethod(method, 3, "set_pqg", false, false, PKeyDSA.class, "set_pqg", IRubyObject.class, ARG3);
        aliasMethod = cls.putMethod(runtime, "set_pqg", method);
        // A Ruby name ending in = is an attribute writer, so key.p = x dispatches here while the
        // Java side keeps the plain name set_p; q=, g=, priv_key= and pub_key= follow the same
        // pattern.
        method = new PKeyDSA$INVOKER$i$1$0$set_p(cls, Visibility.PUBLIC, "p=");
        populateMethod(method, 1, "set_p", false, false, PKeyDSA.class, "set_p", IRubyObject.class, ARG1);
        aliasMethod = cls.putMethod(runtime, "p=", method);
        // Predicate names ending in ? map to Java names ending in _p, and this one declares
        // RubyBoolean as its return type instead of IRubyObject.
        method = new PKeyDSA$INVOKER$i$0$0$public_p(cls, Visibility.PUBLIC, "public?");
        populateMethod(method, 0, "public_p", false, false, PKeyDSA.class, "public_p", RubyBoolean.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "public?", method);
        method = new PKeyDSA$INVOKER$i$3$0$verify_raw(cls, Visibility.PUBLIC, "verify_raw");
        populateMethod(method, 3, "verify_raw", false, false, PKeyDSA.class, "verify_raw", IRubyObject.class, ARG3);
        aliasMethod = cls.putMethod(runtime, "verify_raw", method);
        // Ruby keeps initialize private so it runs only through new; arity -1 allows a variable
        // argument count, and CONTEXT_ARG0_ARY_BLOCK hands the Java method the context, the
        // argument array and any block.
        method = new PKeyDSA$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(method, -1, "initialize", false, false, PKeyDSA.class, "initialize", IRubyObject.class, CONTEXT_ARG0_ARY_BLOCK);
        aliasMethod = cls.putMethod(runtime, "initialize", method);
        // params takes no Ruby arguments but still needs the thread context, hence CONTEXT_ARG0
        // with arity 0.
        method = new PKeyDSA$INVOKER$i$0$0$params(cls, Visibility.PUBLIC, "params");
        populateMethod(method, 0, "params", false, false, PKeyDSA.class, "params", IRubyObject.class, CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "params", method);
        method = new PKeyDSA$INVOKER$i$1$0$set_priv_key(cls, Visibility.PUBLIC, "priv_key=");
        populateMethod(method, 1, "set_priv_key", false, false, PKeyDSA.class, "set_priv_key", IRubyObject.class, ARG1);
        aliasMethod = cls.putMethod(runtime, "priv_key=", method);
        method = new PKeyDSA$INVOKER$i$0$0$to_text(cls, Visibility.PUBLIC, "to_text");
        populateMethod(method, 0, "to_text", false, false, PKeyDSA.class, "to_text", RubyString.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "to_text", method);
        method = new PKeyDSA$INVOKER$i$1$0$set_pub_key(cls, Visibility.PUBLIC, "pub_key=");
        populateMethod(method, 1, "set_pub_key", false, false, PKeyDSA.class, "set_pub_key", IRubyObject.class, ARG1);
        aliasMethod = cls.putMethod(runtime, "pub_key=", method);
        method = new PKeyDSA$INVOKER$i$0$0$get_g(cls, Visibility.PUBLIC, "g");
        populateMethod(method, 0, "get_g", false, false, PKeyDSA.class, "get_g", IRubyObject.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "g", method);
        method = new PKeyDSA$INVOKER$i$0$0$public_key(cls, Visibility.PUBLIC, "public_key");
        // Unlike the other readers, public_key declares PKeyDSA itself as its return type, so Ruby
        // gets another key object rather than a string or number.
        populateMethod(method, 0, "public_key", false, false, PKeyDSA.class, "public_key", PKeyDSA.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "public_key", method);
        // initialize_copy is private as Ruby expects, because dup and clone call it internally on
        // the new object with the source as its one argument.
        method = new PKeyDSA$INVOKER$i$1$0$initialize_copy(cls, Visibility.PRIVATE, "initialize_copy");
        populateMethod(method, 1, "initialize_copy", false, false, PKeyDSA.class, "initialize_copy", IRubyObject.class, ARG1);
        aliasMethod = cls.putMethod(runtime, "initialize_copy", method);
        method = new PKeyDSA$INVOKER$i$1$0$set_q(cls, Visibility.PUBLIC, "q=");
        populateMethod(method, 1, "set_q", false, false, PKeyDSA.class, "set_q", IRubyObject.class, ARG1);
        aliasMethod = cls.putMethod(runtime, "q=", method);
        method = new PKeyDSA$INVOKER$i$0$0$get_priv_key(cls, Visibility.PUBLIC, "priv_key");
        populateMethod(method, 0, "get_priv_key", false, false, PKeyDSA.class, "get_priv_key", IRubyObject.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "priv_key", method);
        method = new PKeyDSA$INVOKER$i$0$0$to_pem(cls, Visibility.PUBLIC, "to_pem");
        // to_pem is the only method here besides initialize with arity -1, taking its optional
        // arguments as an array along with the context.
        populateMethod(method, -1, "to_pem", false, false, PKeyDSA.class, "to_pem", RubyString.class, CONTEXT_ARG0_ARY);
        aliasMethod = cls.putMethod(runtime, "to_pem", method);
        // The same invoker object is stored a second time under to_s, so to_s and to_pem share one
        // implementation and accept the same arguments.
        cls.putMethod(runtime, "to_s", method);
        // putAlias uses aliasMethod, which at this point still holds the result of storing to_pem
        // on the line above; it must run before aliasMethod is overwritten by the next
        // registration, otherwise export would refer to a different method.
        cls.putAlias("export", aliasMethod, "to_pem");
        method = new PKeyDSA$INVOKER$i$0$0$get_pub_key(cls, Visibility.PUBLIC, "pub_key");
        populateMethod(method, 0, "get_pub_key", false, false, PKeyDSA.class, "get_pub_key", IRubyObject.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "pub_key", method);
        method = new PKeyDSA$INVOKER$i$0$0$get_p(cls, Visibility.PUBLIC, "p");
        populateMethod(method, 0, "get_p", false, false, PKeyDSA.class, "get_p", IRubyObject.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "p", method);
        method = new PKeyDSA$INVOKER$i$0$0$get_q(cls, Visibility.PUBLIC, "q");
        populateMethod(method, 0, "get_q", false, false, PKeyDSA.class, "get_q", IRubyObject.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "q", method);
        method = new PKeyDSA$INVOKER$i$2$0$sign_raw(cls, Visibility.PUBLIC, "sign_raw");
        // sign_raw takes two Ruby arguments and the context, while its counterpart verify_raw
        // takes three without the context.
        populateMethod(method, 2, "sign_raw", false, false, PKeyDSA.class, "sign_raw", IRubyObject.class, CONTEXT_ARG2);
        aliasMethod = cls.putMethod(runtime, "sign_raw", method);
        method = new PKeyDSA$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        // The export readers to_der, to_text, public_to_pem and public_to_der all declare
        // RubyString as their return type; the public_ variants also receive the thread context.
        populateMethod(method, 0, "to_der", false, false, PKeyDSA.class, "to_der", RubyString.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "to_der", method);
        method = new PKeyDSA$INVOKER$i$1$0$set_g(cls, Visibility.PUBLIC, "g=");
        populateMethod(method, 1, "set_g", false, false, PKeyDSA.class, "set_g", IRubyObject.class, ARG1);
        aliasMethod = cls.putMethod(runtime, "g=", method);
        method = new PKeyDSA$INVOKER$i$0$0$public_to_pem(cls, Visibility.PUBLIC, "public_to_pem");
        populateMethod(method, 0, "public_to_pem", false, false, PKeyDSA.class, "public_to_pem", RubyString.class, CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "public_to_pem", method);
        method = new PKeyDSA$INVOKER$i$0$0$private_p(cls, Visibility.PUBLIC, "private?");
        populateMethod(method, 0, "private_p", false, false, PKeyDSA.class, "private_p", RubyBoolean.class, ARG0);
        aliasMethod = cls.putMethod(runtime, "private?", method);
        method = new PKeyDSA$INVOKER$i$0$0$public_to_der(cls, Visibility.PUBLIC, "public_to_der");
        populateMethod(method, 0, "public_to_der", false, false, PKeyDSA.class, "public_to_der", RubyString.class, CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "public_to_der", method);
        
        // The array is read in pairs of Java method name followed by Ruby name, for example
        // "set_priv_key" then "priv_key=" states that Java set_priv_key backs Ruby priv_key=;
        // where the two names are equal, such as "to_pem", "to_pem", the entry repeats the name,
        // so the array length must stay even for the pairs to line up.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKeyDSA", new String[] {"set_priv_key", "priv_key=", "set_pub_key", "pub_key=", "get_g", "g", "set_q", "q=", "set_p", "p=", "get_priv_key", "priv_key", "public_p", "public?", "to_pem", "to_pem", "get_pub_key", "pub_key", "verify_raw", "verify_raw", "get_p", "p", "get_q", "q", "sign_raw", "sign_raw", "to_der", "to_der", "set_g", "g=", "generate", "generate", "private_p", "private?", "public_to_der", "public_to_der", "syssign", "syssign", "oid", "oid", "set_key", "set_key", "sysverify", "sysverify", "set_pqg", "set_pqg", "initialize", "initialize", "params", "params", "to_text", "to_text", "public_key", "public_key", "initialize_copy", "initialize_copy", "public_to_pem", "public_to_pem"});
    }
}
