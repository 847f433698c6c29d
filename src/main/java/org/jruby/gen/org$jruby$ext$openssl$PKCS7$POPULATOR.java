/*
 * Wires the PKCS7 Ruby class to its Java implementation. Four static Java methods (encrypt,
 * write_smime, sign, read_smime) become class-level methods on the singleton, and the other
 * twenty-three become instance methods on the class itself. Each entry follows the same order:
 * construct the invoker with its Ruby name and visibility, fill in its Java target with
 * populateMethod, then store it under one or two Ruby names with putMethod. Setters and predicates
 * map Java names such as set_cipher and detached_p to Ruby's cipher= and detached?. The closing
 * addBoundMethods call lists each Java method once with its primary Ruby name.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;

public class org$jruby$ext$openssl$PKCS7$POPULATOR extends org.jruby.anno.TypePopulator {
    /**
     * clazz is never read, because every populateMethod call names PKCS7.class directly. The
     * singleton and the runtime are fetched once and reused by all twenty-seven registrations.
     */
    public void populate(RubyModule cls, Class clazz) {
        RubyClass singleton = cls.getSingletonClass();
        Ruby runtime = cls.getRuntime();
        JavaMethod javaMethod;
        // Static invokers take the singleton as implementation class and are stored there, so
        // encrypt is called as PKCS7.encrypt rather than on an instance.
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$s$0$0$encrypt(singleton, org.jruby.runtime.Visibility.PUBLIC, "encrypt");
        // Arity -1 with ARG1_ARY passes the receiver plus an array of whatever arguments the
        // caller gave, so optional arguments are handled inside the Java method.
        populateMethod(javaMethod, -1, "encrypt", true, false, org.jruby.ext.openssl.PKCS7.class, "encrypt", org.jruby.runtime.builtin.IRubyObject.class, ARG1_ARY);
        singleton.putMethod(runtime, "encrypt", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$s$0$0$write_smime(singleton, org.jruby.runtime.Visibility.PUBLIC, "write_smime");
        populateMethod(javaMethod, -1, "write_smime", true, false, org.jruby.ext.openssl.PKCS7.class, "write_smime", org.jruby.runtime.builtin.IRubyObject.class, ARG1_ARY);
        singleton.putMethod(runtime, "write_smime", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$s$0$0$sign(singleton, org.jruby.runtime.Visibility.PUBLIC, "sign");
        populateMethod(javaMethod, -1, "sign", true, false, org.jruby.ext.openssl.PKCS7.class, "sign", org.jruby.runtime.builtin.IRubyObject.class, ARG1_ARY);
        singleton.putMethod(runtime, "sign", javaMethod);
        // read_smime takes exactly one argument, and ARG2 counts it plus the receiver, following
        // the static pattern of a shape one wider than the arity.
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$s$1$0$read_smime(singleton, org.jruby.runtime.Visibility.PUBLIC, "read_smime");
        populateMethod(javaMethod, 1, "read_smime", true, false, org.jruby.ext.openssl.PKCS7.class, "read_smime", org.jruby.runtime.builtin.IRubyObject.class, ARG2);
        singleton.putMethod(runtime, "read_smime", javaMethod);
        // From here on the invokers are instance methods, with the static flag false in
        // populateMethod. The implementation class is cls, and the shape counts only the real
        // arguments: add_crl has arity 1 with ARG1.
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_crl(cls, org.jruby.runtime.Visibility.PUBLIC, "add_crl");
        populateMethod(javaMethod, 1, "add_crl", false, false, org.jruby.ext.openssl.PKCS7.class, "add_crl", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "add_crl", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$verify(cls, org.jruby.runtime.Visibility.PUBLIC, "verify");
        // verify takes a variable count with ARG0_ARY, meaning no leading fixed object and just
        // the argument array, since the receiver is the Java instance itself.
        populateMethod(javaMethod, -1, "verify", false, false, org.jruby.ext.openssl.PKCS7.class, "verify", org.jruby.runtime.builtin.IRubyObject.class, ARG0_ARY);
        cls.putMethod(runtime, "verify", javaMethod);
        // Ruby setter syntax such as p7.cipher = c dispatches to cipher=, which reaches the Java
        // method set_cipher.
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_cipher(cls, org.jruby.runtime.Visibility.PUBLIC, "cipher=");
        populateMethod(javaMethod, 1, "set_cipher", false, false, org.jruby.ext.openssl.PKCS7.class, "set_cipher", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "cipher=", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$crls(cls, org.jruby.runtime.Visibility.PUBLIC, "crls");
        populateMethod(javaMethod, 0, "crls", false, false, org.jruby.ext.openssl.PKCS7.class, "crls", org.jruby.runtime.builtin.IRubyObject.class, ARG0);
        cls.putMethod(runtime, "crls", javaMethod);
        // A question mark cannot appear in a Java identifier, so the Java side uses detached_p.
        // That name also appears in the bound-name list below and must change with it.
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$detached_p(cls, org.jruby.runtime.Visibility.PUBLIC, "detached?");
        populateMethod(javaMethod, 0, "detached_p", false, false, org.jruby.ext.openssl.PKCS7.class, "detached_p", org.jruby.runtime.builtin.IRubyObject.class, ARG0);
        cls.putMethod(runtime, "detached?", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_detached(cls, org.jruby.runtime.Visibility.PUBLIC, "detached=");
        populateMethod(javaMethod, 1, "set_detached", false, false, org.jruby.ext.openssl.PKCS7.class, "set_detached", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "detached=", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_data(cls, org.jruby.runtime.Visibility.PUBLIC, "add_data");
        populateMethod(javaMethod, 1, "add_data", false, false, org.jruby.ext.openssl.PKCS7.class, "add_data", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "add_data", javaMethod);
        // The same invoker object is stored a second time under data=, so add_data and data= share
        // one method object. Only add_data appears in the bound-name list at the end.
        cls.putMethod(runtime, "data=", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_certificate(cls, org.jruby.runtime.Visibility.PUBLIC, "add_certificate");
        populateMethod(javaMethod, 1, "add_certificate", false, false, org.jruby.ext.openssl.PKCS7.class, "add_certificate", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "add_certificate", javaMethod);
        // initialize_copy is PRIVATE because Ruby's dup and clone invoke it on the new object.
        // Registering it routes copies through the Java copy logic.
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$initialize_copy(cls, org.jruby.runtime.Visibility.PRIVATE, "initialize_copy");
        populateMethod(javaMethod, 1, "initialize_copy", false, false, org.jruby.ext.openssl.PKCS7.class, "initialize_copy", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "initialize_copy", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_signer(cls, org.jruby.runtime.Visibility.PUBLIC, "add_signer");
        populateMethod(javaMethod, 1, "add_signer", false, false, org.jruby.ext.openssl.PKCS7.class, "add_signer", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "add_signer", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$signers(cls, org.jruby.runtime.Visibility.PUBLIC, "signers");
        populateMethod(javaMethod, 0, "signers", false, false, org.jruby.ext.openssl.PKCS7.class, "signers", org.jruby.runtime.builtin.IRubyObject.class, ARG0);
        cls.putMethod(runtime, "signers", javaMethod);
        // The Ruby name type maps to the Java method get_type. The setter type= further down maps
        // to set_type.
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$get_type(cls, org.jruby.runtime.Visibility.PUBLIC, "type");
        populateMethod(javaMethod, 0, "get_type", false, false, org.jruby.ext.openssl.PKCS7.class, "get_type", org.jruby.runtime.builtin.IRubyObject.class, ARG0);
        cls.putMethod(runtime, "type", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$certificates(cls, org.jruby.runtime.Visibility.PUBLIC, "certificates");
        populateMethod(javaMethod, 0, "certificates", false, false, org.jruby.ext.openssl.PKCS7.class, "certificates", org.jruby.runtime.builtin.IRubyObject.class, ARG0);
        cls.putMethod(runtime, "certificates", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_crls(cls, org.jruby.runtime.Visibility.PUBLIC, "crls=");
        populateMethod(javaMethod, 1, "set_crls", false, false, org.jruby.ext.openssl.PKCS7.class, "set_crls", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "crls=", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$to_pem(cls, org.jruby.runtime.Visibility.PUBLIC, "to_pem");
        populateMethod(javaMethod, 0, "to_pem", false, false, org.jruby.ext.openssl.PKCS7.class, "to_pem", org.jruby.runtime.builtin.IRubyObject.class, ARG0);
        cls.putMethod(runtime, "to_pem", javaMethod);
        // to_s reuses the to_pem invoker, so converting a PKCS7 object to a string yields the same
        // text as to_pem.
        cls.putMethod(runtime, "to_s", javaMethod);
        // detached and detached? are separate invokers backed by different Java methods (detached
        // and detached_p), despite the similar names.
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$detached(cls, org.jruby.runtime.Visibility.PUBLIC, "detached");
        populateMethod(javaMethod, 0, "detached", false, false, org.jruby.ext.openssl.PKCS7.class, "detached", org.jruby.runtime.builtin.IRubyObject.class, ARG0);
        cls.putMethod(runtime, "detached", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$recipients(cls, org.jruby.runtime.Visibility.PUBLIC, "recipients");
        populateMethod(javaMethod, 0, "recipients", false, false, org.jruby.ext.openssl.PKCS7.class, "recipients", org.jruby.runtime.builtin.IRubyObject.class, ARG0);
        cls.putMethod(runtime, "recipients", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$to_der(cls, org.jruby.runtime.Visibility.PUBLIC, "to_der");
        populateMethod(javaMethod, 0, "to_der", false, false, org.jruby.ext.openssl.PKCS7.class, "to_der", org.jruby.runtime.builtin.IRubyObject.class, ARG0);
        cls.putMethod(runtime, "to_der", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_certificates(cls, org.jruby.runtime.Visibility.PUBLIC, "certificates=");
        populateMethod(javaMethod, 1, "set_certificates", false, false, org.jruby.ext.openssl.PKCS7.class, "set_certificates", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "certificates=", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$decrypt(cls, org.jruby.runtime.Visibility.PUBLIC, "decrypt");
        // decrypt pairs the thread-context parameter with a variable-length array
        // (CONTEXT_ARG0_ARY), so its optional arguments arrive as one array after the context.
        populateMethod(javaMethod, -1, "decrypt", false, false, org.jruby.ext.openssl.PKCS7.class, "decrypt", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0_ARY);
        cls.putMethod(runtime, "decrypt", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$set_type(cls, org.jruby.runtime.Visibility.PUBLIC, "type=");
        populateMethod(javaMethod, 1, "set_type", false, false, org.jruby.ext.openssl.PKCS7.class, "set_type", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "type=", javaMethod);
        // initialize is PRIVATE, so it is reached through PKCS7.new on each fresh instance. Arity
        // -1 lets new pass any number of arguments through to it.
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$0$0$initialize(cls, org.jruby.runtime.Visibility.PRIVATE, "initialize");
        populateMethod(javaMethod, -1, "initialize", false, false, org.jruby.ext.openssl.PKCS7.class, "initialize", org.jruby.runtime.builtin.IRubyObject.class, CONTEXT_ARG0_ARY);
        cls.putMethod(runtime, "initialize", javaMethod);
        javaMethod = new org.jruby.ext.openssl.PKCS7$INVOKER$i$1$0$add_recipient(cls, org.jruby.runtime.Visibility.PUBLIC, "add_recipient");
        populateMethod(javaMethod, 1, "add_recipient", false, false, org.jruby.ext.openssl.PKCS7.class, "add_recipient", org.jruby.runtime.builtin.IRubyObject.class, ARG1);
        cls.putMethod(runtime, "add_recipient", javaMethod);
        // These are pairs of a Java name followed by its primary Ruby name, twenty-seven in all,
        // in an order unrelated to registration. The aliases data= and to_s are not listed, since
        // each is a second name for a Java method already listed.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKCS7",new java.lang.String[] {"detached", "detached", "set_cipher", "cipher=", "detached_p", "detached?", "set_certificates", "certificates=", "set_detached", "detached=", "add_data", "add_data", "set_type", "type=", "initialize", "initialize", "get_type", "type", "set_crls", "crls=", "to_pem", "to_pem", "encrypt", "encrypt", "write_smime", "write_smime", "sign", "sign", "read_smime", "read_smime", "add_crl", "add_crl", "verify", "verify", "crls", "crls", "add_certificate", "add_certificate", "initialize_copy", "initialize_copy", "add_signer", "add_signer", "signers", "signers", "certificates", "certificates", "recipients", "recipients", "to_der", "to_der", "decrypt", "decrypt", "add_recipient", "add_recipient"});
    }
}
