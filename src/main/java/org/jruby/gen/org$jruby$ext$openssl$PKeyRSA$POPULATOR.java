/*
 * Exposes the Java methods of PKeyRSA to Ruby code under their Ruby names. The single populate
 * method handles every method the same way: it creates one invoker object, describes the Java
 * target with populateMethod, and stores the invoker on the class under its Ruby name with
 * putMethod. Only generate goes on the singleton class, so it is called on the class itself; every
 * other method goes on cls, so it is called on instances. The locals method and alias are
 * overwritten for each binding. The last step records each Java-to-Ruby name pair with the
 * runtime.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.PKeyRSA;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$get_d;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$get_dmp1;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$get_dmq1;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$get_e;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$get_iqmp;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$get_n;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$get_p;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$get_q;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$initialize;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$oid;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$params;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$private_decrypt;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$private_encrypt;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$private_p;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$private_to_der;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$private_to_pem;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$public_decrypt;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$public_encrypt;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$public_key;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$public_p;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$public_to_der;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$public_to_pem;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$to_der;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$to_pem;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$0$to_text;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$1$sign;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$1$sign_pss;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$1$sign_raw;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$1$verify;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$1$verify_pss;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$0$1$verify_raw;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$1$0$initialize_copy;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$1$0$set_d;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$1$0$set_dmp1;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$1$0$set_dmq1;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$1$0$set_e;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$1$0$set_iqmp;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$1$0$set_n;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$1$0$set_p;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$1$0$set_q;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$2$0$set_factors;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$3$0$set_crt_params;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$i$3$0$set_key;
import org.jruby.ext.openssl.PKeyRSA$INVOKER$s$0$0$generate;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * This TypePopulator subclass has no fields, so all of its working state lives in locals of
 * populate. Each call therefore starts from nothing and rebuilds every binding on the module it is
 * given.
 */
public class org$jruby$ext$openssl$PKeyRSA$POPULATOR extends TypePopulator {
    /**
     * Every binding lands on either cls or cls's singleton class. Each Ruby name is passed to
     * putMethod exactly once, so the order of the blocks below does not change which invoker a
     * name resolves to. The one exception is the export alias.
     */
    public void populate(RubyModule cls, Class clazz) {
        // Methods stored here are looked up on the class object itself rather than on its
        // instances. In this file only generate is stored here.
        RubyClass singletonClass = cls.getSingletonClass();
        Ruby runtime = cls.getRuntime();
        // Reused for every binding. Each invoker is fully described by populateMethod before
        // putMethod publishes it, so the two calls must stay in that order within each block.
        JavaMethod method;
        // Takes the DynamicMethod returned by each putMethod call, but its value is read only
        // once, when export is aliased.
        DynamicMethod alias;

        // Of all the bindings here, only generate is built against singletonClass and passes true
        // as the fourth populateMethod argument. It takes a variable argument count (-1) in the
        // ARG1_ARY shape and is the only binding to use that shape.
        method = new PKeyRSA$INVOKER$s$0$0$generate(singletonClass, Visibility.PUBLIC, "generate");
        populateMethod(
                method,
                -1,
                "generate",
                true,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "generate",
                IRubyObject.class,
                ARG1_ARY);
        alias = singletonClass.putMethod(runtime, "generate", method);
        // Single-value setters follow one pattern: the Java method set_dmq1 is reached from Ruby
        // as dmq1=, with arity 1 and the CONTEXT_ARG1 shape. All eight such setters (dmq1=, dmp1=,
        // p=, n=, d=, q=, iqmp=, e=) share this pattern.
        method = new PKeyRSA$INVOKER$i$1$0$set_dmq1(cls, Visibility.PUBLIC, "dmq1=");
        populateMethod(
                method,
                1,
                "set_dmq1",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_dmq1",
                IRubyObject.class,
                CONTEXT_ARG1);
        // The key given to putMethod ("dmq1=") is what Ruby dispatches on. The "set_dmq1" strings
        // passed to populateMethod only name the Java target, so renaming one does not rename the
        // other.
        alias = cls.putMethod(runtime, "dmq1=", method);
        // private_to_der and private_to_pem take a variable argument count (CONTEXT_ARG0_ARY). By
        // contrast, public_to_der and public_to_pem are fixed at zero arguments with CONTEXT_ARG0.
        // All four declare RubyString as their return type.
        method = new PKeyRSA$INVOKER$i$0$0$private_to_der(cls, Visibility.PUBLIC, "private_to_der");
        populateMethod(
                method,
                -1,
                "private_to_der",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "private_to_der",
                RubyString.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "private_to_der", method);
        // oid takes no arguments and uses ARG0, the same shape as the getters, so it is invoked
        // without the context argument that the CONTEXT_ shapes carry.
        method = new PKeyRSA$INVOKER$i$0$0$oid(cls, Visibility.PUBLIC, "oid");
        populateMethod(
                method,
                0,
                "oid",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "oid",
                IRubyObject.class,
                ARG0);
        alias = cls.putMethod(runtime, "oid", method);
        // Same arity, shape and return type as private_to_der above.
        method = new PKeyRSA$INVOKER$i$0$0$private_to_pem(cls, Visibility.PUBLIC, "private_to_pem");
        populateMethod(
                method,
                -1,
                "private_to_pem",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "private_to_pem",
                RubyString.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "private_to_pem", method);
        // The four RSA encrypt/decrypt bindings (private_encrypt, public_decrypt, private_decrypt,
        // public_encrypt) all use arity -1 with CONTEXT_ARG0_ARY and return IRubyObject.
        method = new PKeyRSA$INVOKER$i$0$0$private_encrypt(cls, Visibility.PUBLIC, "private_encrypt");
        populateMethod(
                method,
                -1,
                "private_encrypt",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "private_encrypt",
                IRubyObject.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "private_encrypt", method);
        // Unlike the single-value setters, set_key keeps its Java name as its Ruby name. It
        // requires exactly three arguments (arity 3, CONTEXT_ARG3), the same as set_crt_params.
        method = new PKeyRSA$INVOKER$i$3$0$set_key(cls, Visibility.PUBLIC, "set_key");
        populateMethod(
                method,
                3,
                "set_key",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_key",
                IRubyObject.class,
                CONTEXT_ARG3);
        alias = cls.putMethod(runtime, "set_key", method);
        // Getters follow one pattern: the Java method get_dmq1 is exposed as plain dmq1, with
        // arity 0, the ARG0 shape and an IRubyObject return. All eight getters (dmq1, d, dmp1, e,
        // n, p, q, iqmp) match this.
        method = new PKeyRSA$INVOKER$i$0$0$get_dmq1(cls, Visibility.PUBLIC, "dmq1");
        populateMethod(
                method,
                0,
                "get_dmq1",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "get_dmq1",
                IRubyObject.class,
                ARG0);
        alias = cls.putMethod(runtime, "dmq1", method);
        // Registered with the same arity -1 / CONTEXT_ARG0_ARY shape as the other encrypt/decrypt
        // methods.
        method = new PKeyRSA$INVOKER$i$0$0$public_decrypt(cls, Visibility.PUBLIC, "public_decrypt");
        populateMethod(
                method,
                -1,
                "public_decrypt",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "public_decrypt",
                IRubyObject.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "public_decrypt", method);
        // Setter for dmp1, matching the dmq1= binding in arity and shape.
        method = new PKeyRSA$INVOKER$i$1$0$set_dmp1(cls, Visibility.PUBLIC, "dmp1=");
        populateMethod(
                method,
                1,
                "set_dmp1",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_dmp1",
                IRubyObject.class,
                CONTEXT_ARG1);
        alias = cls.putMethod(runtime, "dmp1=", method);
        // sign, verify and their _raw and _pss forms all take a variable argument count through an
        // array (CONTEXT_ARG0_ARY); their invokers check the count before the Java method runs.
        method = new PKeyRSA$INVOKER$i$0$1$sign(cls, Visibility.PUBLIC, "sign");
        populateMethod(
                method,
                -1,
                "sign",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "sign",
                IRubyObject.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "sign", method);
        // set_factors takes exactly two arguments (arity 2, CONTEXT_ARG2). It is the only binding
        // with that shape and keeps its Java name.
        method = new PKeyRSA$INVOKER$i$2$0$set_factors(cls, Visibility.PUBLIC, "set_factors");
        populateMethod(
                method,
                2,
                "set_factors",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_factors",
                IRubyObject.class,
                CONTEXT_ARG2);
        alias = cls.putMethod(runtime, "set_factors", method);
        // Setter exposed as p=, following the same single-argument pattern as dmq1=.
        method = new PKeyRSA$INVOKER$i$1$0$set_p(cls, Visibility.PUBLIC, "p=");
        populateMethod(
                method,
                1,
                "set_p",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_p",
                IRubyObject.class,
                CONTEXT_ARG1);
        alias = cls.putMethod(runtime, "p=", method);
        // The Java suffix _p becomes a Ruby ?, so public_p is called as public?. Both predicate
        // bindings, public? and private?, declare RubyBoolean as the return type and take no
        // arguments.
        method = new PKeyRSA$INVOKER$i$0$0$public_p(cls, Visibility.PUBLIC, "public?");
        populateMethod(
                method,
                0,
                "public_p",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "public_p",
                RubyBoolean.class,
                ARG0);
        alias = cls.putMethod(runtime, "public?", method);
        // Setter exposed as n=, with arity 1 and CONTEXT_ARG1 like the other single-value setters.
        method = new PKeyRSA$INVOKER$i$1$0$set_n(cls, Visibility.PUBLIC, "n=");
        populateMethod(
                method,
                1,
                "set_n",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_n",
                IRubyObject.class,
                CONTEXT_ARG1);
        alias = cls.putMethod(runtime, "n=", method);
        // verify_raw is the raw counterpart of verify and is registered with the same
        // variable-arity shape.
        method = new PKeyRSA$INVOKER$i$0$1$verify_raw(cls, Visibility.PUBLIC, "verify_raw");
        populateMethod(
                method,
                -1,
                "verify_raw",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "verify_raw",
                IRubyObject.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "verify_raw", method);
        // Three-argument binding with the same shape as set_key, kept under its Java name.
        method = new PKeyRSA$INVOKER$i$3$0$set_crt_params(cls, Visibility.PUBLIC, "set_crt_params");
        populateMethod(
                method,
                3,
                "set_crt_params",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_crt_params",
                IRubyObject.class,
                CONTEXT_ARG3);
        alias = cls.putMethod(runtime, "set_crt_params", method);
        // initialize is one of only two PRIVATE bindings here, so Ruby code cannot call it
        // directly on an object; Ruby's new reaches it instead. It takes any number of arguments
        // and is the only binding registered with CONTEXT_ARG0_ARY_BLOCK, so it alone also
        // receives a block.
        method = new PKeyRSA$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(
                method,
                -1,
                "initialize",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "initialize",
                IRubyObject.class,
                CONTEXT_ARG0_ARY_BLOCK);
        alias = cls.putMethod(runtime, "initialize", method);
        // params takes no arguments but uses CONTEXT_ARG0 rather than ARG0, so unlike the getters
        // it is handed the context.
        method = new PKeyRSA$INVOKER$i$0$0$params(cls, Visibility.PUBLIC, "params");
        populateMethod(
                method,
                0,
                "params",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "params",
                IRubyObject.class,
                CONTEXT_ARG0);
        alias = cls.putMethod(runtime, "params", method);
        // verify uses the same variable-arity CONTEXT_ARG0_ARY registration as sign.
        method = new PKeyRSA$INVOKER$i$0$1$verify(cls, Visibility.PUBLIC, "verify");
        populateMethod(
                method,
                -1,
                "verify",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "verify",
                IRubyObject.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "verify", method);
        // Setter exposed as d=, following the single-value setter pattern.
        method = new PKeyRSA$INVOKER$i$1$0$set_d(cls, Visibility.PUBLIC, "d=");
        populateMethod(
                method,
                1,
                "set_d",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_d",
                IRubyObject.class,
                CONTEXT_ARG1);
        alias = cls.putMethod(runtime, "d=", method);
        // sign_pss is registered like sign: arity -1, CONTEXT_ARG0_ARY, IRubyObject return.
        method = new PKeyRSA$INVOKER$i$0$1$sign_pss(cls, Visibility.PUBLIC, "sign_pss");
        populateMethod(
                method,
                -1,
                "sign_pss",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "sign_pss",
                IRubyObject.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "sign_pss", method);
        // to_text takes no arguments, uses ARG0 and declares a RubyString return.
        method = new PKeyRSA$INVOKER$i$0$0$to_text(cls, Visibility.PUBLIC, "to_text");
        populateMethod(
                method,
                0,
                "to_text",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "to_text",
                RubyString.class,
                ARG0);
        alias = cls.putMethod(runtime, "to_text", method);
        // Getter exposed as d, with arity 0 and ARG0.
        method = new PKeyRSA$INVOKER$i$0$0$get_d(cls, Visibility.PUBLIC, "d");
        populateMethod(
                method,
                0,
                "get_d",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "get_d",
                IRubyObject.class,
                ARG0);
        alias = cls.putMethod(runtime, "d", method);
        // Getter exposed as dmp1.
        method = new PKeyRSA$INVOKER$i$0$0$get_dmp1(cls, Visibility.PUBLIC, "dmp1");
        populateMethod(
                method,
                0,
                "get_dmp1",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "get_dmp1",
                IRubyObject.class,
                ARG0);
        alias = cls.putMethod(runtime, "dmp1", method);
        // Getter exposed as e.
        method = new PKeyRSA$INVOKER$i$0$0$get_e(cls, Visibility.PUBLIC, "e");
        populateMethod(
                method,
                0,
                "get_e",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "get_e",
                IRubyObject.class,
                ARG0);
        alias = cls.putMethod(runtime, "e", method);
        // private_decrypt is registered like the other three encrypt/decrypt methods.
        method = new PKeyRSA$INVOKER$i$0$0$private_decrypt(cls, Visibility.PUBLIC, "private_decrypt");
        populateMethod(
                method,
                -1,
                "private_decrypt",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "private_decrypt",
                IRubyObject.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "private_decrypt", method);
        // public_key is the only binding whose declared return type is PKeyRSA itself rather than
        // a generic IRubyObject or a string/boolean type.
        method = new PKeyRSA$INVOKER$i$0$0$public_key(cls, Visibility.PUBLIC, "public_key");
        populateMethod(
                method,
                0,
                "public_key",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "public_key",
                PKeyRSA.class,
                ARG0);
        alias = cls.putMethod(runtime, "public_key", method);
        // The second PRIVATE binding. initialize_copy takes exactly one argument with ARG1 and no
        // context; Ruby calls it on the new object when an object is duplicated or cloned.
        method = new PKeyRSA$INVOKER$i$1$0$initialize_copy(cls, Visibility.PRIVATE, "initialize_copy");
        populateMethod(
                method,
                1,
                "initialize_copy",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "initialize_copy",
                IRubyObject.class,
                ARG1);
        alias = cls.putMethod(runtime, "initialize_copy", method);
        // Setter exposed as q=.
        method = new PKeyRSA$INVOKER$i$1$0$set_q(cls, Visibility.PUBLIC, "q=");
        populateMethod(
                method,
                1,
                "set_q",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_q",
                IRubyObject.class,
                CONTEXT_ARG1);
        alias = cls.putMethod(runtime, "q=", method);
        // Setter exposed as iqmp=.
        method = new PKeyRSA$INVOKER$i$1$0$set_iqmp(cls, Visibility.PUBLIC, "iqmp=");
        populateMethod(
                method,
                1,
                "set_iqmp",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_iqmp",
                IRubyObject.class,
                CONTEXT_ARG1);
        alias = cls.putMethod(runtime, "iqmp=", method);
        // Getter exposed as n.
        method = new PKeyRSA$INVOKER$i$0$0$get_n(cls, Visibility.PUBLIC, "n");
        populateMethod(
                method,
                0,
                "get_n",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "get_n",
                IRubyObject.class,
                ARG0);
        alias = cls.putMethod(runtime, "n", method);
        // to_pem accepts a variable argument count (-1), whereas to_der further down is fixed at
        // zero arguments.
        method = new PKeyRSA$INVOKER$i$0$0$to_pem(cls, Visibility.PUBLIC, "to_pem");
        populateMethod(
                method,
                -1,
                "to_pem",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "to_pem",
                RubyString.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "to_pem", method);
        // to_s is stored with the very same invoker object as to_pem, which was constructed with
        // the name "to_pem". The two Ruby names therefore share one arity, shape and target, and
        // any change made to that invoker's registration affects both.
        cls.putMethod(runtime, "to_s", method);
        // export is bound to whatever alias holds at this point, which is the to_pem entry stored
        // by the to_pem putMethod; the to_s putMethod just above does not reassign alias. Putting
        // any other alias-assigning putMethod between them and this line would silently point
        // export at that method instead.
        cls.putAlias("export", alias, "to_pem");
        // Getter exposed as p.
        method = new PKeyRSA$INVOKER$i$0$0$get_p(cls, Visibility.PUBLIC, "p");
        populateMethod(
                method,
                0,
                "get_p",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "get_p",
                IRubyObject.class,
                ARG0);
        alias = cls.putMethod(runtime, "p", method);
        // Getter exposed as q.
        method = new PKeyRSA$INVOKER$i$0$0$get_q(cls, Visibility.PUBLIC, "q");
        populateMethod(
                method,
                0,
                "get_q",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "get_q",
                IRubyObject.class,
                ARG0);
        alias = cls.putMethod(runtime, "q", method);
        // sign_raw is registered with the same variable-arity shape as sign and verify_raw.
        method = new PKeyRSA$INVOKER$i$0$1$sign_raw(cls, Visibility.PUBLIC, "sign_raw");
        populateMethod(
                method,
                -1,
                "sign_raw",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "sign_raw",
                IRubyObject.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "sign_raw", method);
        // to_der takes no arguments (ARG0) and returns RubyString, unlike the variable-arity
        // to_pem and private_to_der.
        method = new PKeyRSA$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(
                method,
                0,
                "to_der",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "to_der",
                RubyString.class,
                ARG0);
        alias = cls.putMethod(runtime, "to_der", method);
        // public_to_pem requires no arguments but, unlike to_der, is passed the context
        // (CONTEXT_ARG0).
        method = new PKeyRSA$INVOKER$i$0$0$public_to_pem(cls, Visibility.PUBLIC, "public_to_pem");
        populateMethod(
                method,
                0,
                "public_to_pem",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "public_to_pem",
                RubyString.class,
                CONTEXT_ARG0);
        alias = cls.putMethod(runtime, "public_to_pem", method);
        // verify_pss mirrors sign_pss in arity and shape.
        method = new PKeyRSA$INVOKER$i$0$1$verify_pss(cls, Visibility.PUBLIC, "verify_pss");
        populateMethod(
                method,
                -1,
                "verify_pss",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "verify_pss",
                IRubyObject.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "verify_pss", method);
        // Setter exposed as e=, completing the eight single-value setters.
        method = new PKeyRSA$INVOKER$i$1$0$set_e(cls, Visibility.PUBLIC, "e=");
        populateMethod(
                method,
                1,
                "set_e",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "set_e",
                IRubyObject.class,
                CONTEXT_ARG1);
        alias = cls.putMethod(runtime, "e=", method);
        // public_encrypt is the last of the four encrypt/decrypt bindings, all with arity -1 and
        // CONTEXT_ARG0_ARY.
        method = new PKeyRSA$INVOKER$i$0$0$public_encrypt(cls, Visibility.PUBLIC, "public_encrypt");
        populateMethod(
                method,
                -1,
                "public_encrypt",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "public_encrypt",
                IRubyObject.class,
                CONTEXT_ARG0_ARY);
        alias = cls.putMethod(runtime, "public_encrypt", method);
        // Getter exposed as iqmp, completing the eight getters.
        method = new PKeyRSA$INVOKER$i$0$0$get_iqmp(cls, Visibility.PUBLIC, "iqmp");
        populateMethod(
                method,
                0,
                "get_iqmp",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "get_iqmp",
                IRubyObject.class,
                ARG0);
        alias = cls.putMethod(runtime, "iqmp", method);
        // Predicate exposed as private?, built like public? with a RubyBoolean return.
        method = new PKeyRSA$INVOKER$i$0$0$private_p(cls, Visibility.PUBLIC, "private?");
        populateMethod(
                method,
                0,
                "private_p",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "private_p",
                RubyBoolean.class,
                ARG0);
        alias = cls.putMethod(runtime, "private?", method);
        // Same zero-argument CONTEXT_ARG0 shape as public_to_pem.
        method = new PKeyRSA$INVOKER$i$0$0$public_to_der(cls, Visibility.PUBLIC, "public_to_der");
        populateMethod(
                method,
                0,
                "public_to_der",
                false,
                false,
                org.jruby.ext.openssl.PKeyRSA.class,
                "public_to_der",
                RubyString.class,
                CONTEXT_ARG0);
        alias = cls.putMethod(runtime, "public_to_der", method);
        // The array is read in pairs, each Java method name followed by its Ruby name; for example
        // "set_dmq1", "dmq1=" and "public_p", "public?". It holds one pair for each of the 44
        // putMethod bindings made above. Only each binding's primary Ruby name appears, so to_s
        // and export have no entries. Adding or renaming a binding means updating its pair here as
        // well.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKeyRSA", new String[]{"set_dmq1", "dmq1=", "get_dmq1", "dmq1", "set_dmp1", "dmp1=", "sign", "sign", "set_p", "p=", "public_p", "public?", "set_n", "n=", "verify_raw", "verify_raw", "verify", "verify", "set_d", "d=", "generate", "generate", "sign_pss", "sign_pss", "get_d", "d", "get_dmp1", "dmp1", "get_e", "e", "set_q", "q=", "set_iqmp", "iqmp=", "get_n", "n", "to_pem", "to_pem", "get_p", "p", "get_q", "q", "sign_raw", "sign_raw", "to_der", "to_der", "verify_pss", "verify_pss", "set_e", "e=", "get_iqmp", "iqmp", "private_p", "private?", "public_to_der", "public_to_der", "private_to_der", "private_to_der", "oid", "oid", "private_to_pem", "private_to_pem", "private_encrypt", "private_encrypt", "set_key", "set_key", "public_decrypt", "public_decrypt", "set_factors", "set_factors", "set_crt_params", "set_crt_params", "initialize", "initialize", "params", "params", "to_text", "to_text", "private_decrypt", "private_decrypt", "public_key", "public_key", "initialize_copy", "initialize_copy", "public_to_pem", "public_to_pem", "public_encrypt", "public_encrypt"});
    }
}
