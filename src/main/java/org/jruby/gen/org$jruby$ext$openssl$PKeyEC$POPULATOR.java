/*
 * Attaches the Java methods of org.jruby.ext.openssl.PKeyEC to a Ruby class. For each method,
 * populate builds an invoker, records its signature with populateMethod, and installs it under its
 * Ruby name. Two of them, builtin_curves and generate, go on the singleton class, so Ruby calls
 * them on the class itself; the rest are instance methods on cls. Several Ruby names differ from
 * the Java names (set_group becomes group=, public_p becomes public?), and four entries also get a
 * second name through putAlias. A final call records every Java-to-Ruby name pair with the
 * runtime.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$PKeyEC$POPULATOR extends TypePopulator {
    public void populate(RubyModule cls, java.lang.Class clazz) {
        // Class-level methods must be installed on the singleton class rather than on cls.
        // Fetching it once lets both static registrations share it.
        RubyClass singletonClass = cls.getSingletonClass();
        Ruby ruby = cls.getRuntime();
        // Both locals are reused for every registration. callMethod holds only the most recent
        // putMethod result, and each putAlias call depends on that.
        JavaMethod method;
        DynamicMethod callMethod;

        // Each invoker is built with the module that will own it, its visibility and its Ruby
        // name. Here that module is singletonClass because builtin_curves is a class method.
        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$s$0$0$builtin_curves(singletonClass, Visibility.PUBLIC, "builtin_curves");
        // Arguments, in order: required argument count, Java name, static flag, a second boolean
        // that is false in every entry here, declaring Java class, Java name again, Java return
        // type and argument-shape constant. For static entries the shape also counts the receiver,
        // which is why arity 0 pairs with CONTEXT_ARG1.
        populateMethod(method, 0, "builtin_curves", true, false, org.jruby.ext.openssl.PKeyEC.class, "builtin_curves", RubyArray.class, CONTEXT_ARG1);
        callMethod = singletonClass.putMethod(ruby, "builtin_curves", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$s$1$0$generate(singletonClass, Visibility.PUBLIC, "generate");
        // The same rule holds here: one Ruby argument plus the receiver gives arity 1 with
        // CONTEXT_ARG2.
        populateMethod(method, 1, "generate", true, false, org.jruby.ext.openssl.PKeyEC.class, "generate", IRubyObject.class, CONTEXT_ARG2);
        callMethod = singletonClass.putMethod(ruby, "generate", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$oid(cls, Visibility.PUBLIC, "oid");
        // Instance entries pass cls and a false static flag. A shape without CONTEXT, as in ARG0,
        // means no thread context is handed to the Java method.
        populateMethod(method, 0, "oid", false, false, org.jruby.ext.openssl.PKeyEC.class, "oid", IRubyObject.class, ARG0);
        callMethod = cls.putMethod(ruby, "oid", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$private_to_der(cls, Visibility.PUBLIC, "private_to_der");
        populateMethod(method, 0, "private_to_der", false, false, org.jruby.ext.openssl.PKeyEC.class, "private_to_der", RubyString.class, CONTEXT_ARG0);
        callMethod = cls.putMethod(ruby, "private_to_der", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$1$0$derive(cls, Visibility.PUBLIC, "derive");
        populateMethod(method, 1, "derive", false, false, org.jruby.ext.openssl.PKeyEC.class, "derive", IRubyObject.class, CONTEXT_ARG1);
        callMethod = cls.putMethod(ruby, "derive", method);

        // The invoker takes the Ruby name public? while populateMethod records the Java name
        // public_p, so the two names can differ freely.
        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$public_p(cls, Visibility.PUBLIC, "public?");
        populateMethod(method, 0, "public_p", false, false, org.jruby.ext.openssl.PKeyEC.class, "public_p", RubyBoolean.class, ARG0);
        callMethod = cls.putMethod(ruby, "public?", method);
          // This must come directly after the public? putMethod, because the next registration
          // overwrites callMethod. public_key? then shares this exact method object.
          cls.putAlias("public_key?", callMethod, "public?");

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$1$0$set_public_key(cls, Visibility.PUBLIC, "public_key=");
        populateMethod(method, 1, "set_public_key", false, false, org.jruby.ext.openssl.PKeyEC.class, "set_public_key", IRubyObject.class, CONTEXT_ARG1);
        callMethod = cls.putMethod(ruby, "public_key=", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$3$0$verify_raw(cls, Visibility.PUBLIC, "verify_raw");
        // Three required arguments plus a thread context. The argument count and the CONTEXT_ARG3
        // shape must agree.
        populateMethod(method, 3, "verify_raw", false, false, org.jruby.ext.openssl.PKeyEC.class, "verify_raw", IRubyObject.class, CONTEXT_ARG3);
        callMethod = cls.putMethod(ruby, "verify_raw", method);

        // Private visibility keeps initialize from being called with an explicit receiver. Arity
        // -1 with CONTEXT_ARG0_ARY_BLOCK passes any number of arguments as one array, along with a
        // block.
        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(method, -1, "initialize", false, false, org.jruby.ext.openssl.PKeyEC.class, "initialize", IRubyObject.class, CONTEXT_ARG0_ARY_BLOCK);
        callMethod = cls.putMethod(ruby, "initialize", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$1$0$dsa_sign_asn1(cls, Visibility.PUBLIC, "dsa_sign_asn1");
        populateMethod(method, 1, "dsa_sign_asn1", false, false, org.jruby.ext.openssl.PKeyEC.class, "dsa_sign_asn1", IRubyObject.class, CONTEXT_ARG1);
        callMethod = cls.putMethod(ruby, "dsa_sign_asn1", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$generate_key(cls, Visibility.PUBLIC, "generate_key!");
        // The Ruby name ends in a bang, and the recorded return type is PKeyEC itself rather than
        // IRubyObject.
        populateMethod(method, 0, "generate_key", false, false, org.jruby.ext.openssl.PKeyEC.class, "generate_key", org.jruby.ext.openssl.PKeyEC.class, CONTEXT_ARG0);
        callMethod = cls.putMethod(ruby, "generate_key!", method);
          // This gives the plain generate_key the same method object that was just stored under
          // generate_key!.
          cls.putAlias("generate_key", callMethod, "generate_key!");

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$private_key(cls, Visibility.PUBLIC, "private_key");
        populateMethod(method, 0, "private_key", false, false, org.jruby.ext.openssl.PKeyEC.class, "private_key", IRubyObject.class, CONTEXT_ARG0);
        callMethod = cls.putMethod(ruby, "private_key", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$1$0$set_private_key(cls, Visibility.PUBLIC, "private_key=");
        populateMethod(method, 1, "set_private_key", false, false, org.jruby.ext.openssl.PKeyEC.class, "set_private_key", IRubyObject.class, CONTEXT_ARG1);
        callMethod = cls.putMethod(ruby, "private_key=", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$public_to_der(cls, Visibility.PUBLIC, "public_to_der");
        populateMethod(method, 0, "public_to_der", false, false, org.jruby.ext.openssl.PKeyEC.class, "public_to_der", RubyString.class, CONTEXT_ARG0);
        callMethod = cls.putMethod(ruby, "public_to_der", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$1$0$set_group(cls, Visibility.PUBLIC, "group=");
        // The ARG1 shape carries no thread context, unlike the other setters, which use
        // CONTEXT_ARG1.
        populateMethod(method, 1, "set_group", false, false, org.jruby.ext.openssl.PKeyEC.class, "set_group", IRubyObject.class, ARG1);
        callMethod = cls.putMethod(ruby, "group=", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$to_text(cls, Visibility.PUBLIC, "to_text");
        populateMethod(method, 0, "to_text", false, false, org.jruby.ext.openssl.PKeyEC.class, "to_text", RubyString.class, ARG0);
        callMethod = cls.putMethod(ruby, "to_text", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$group(cls, Visibility.PUBLIC, "group");
        populateMethod(method, 0, "group", false, false, org.jruby.ext.openssl.PKeyEC.class, "group", IRubyObject.class, CONTEXT_ARG0);
        callMethod = cls.putMethod(ruby, "group", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$public_key(cls, Visibility.PUBLIC, "public_key");
        populateMethod(method, 0, "public_key", false, false, org.jruby.ext.openssl.PKeyEC.class, "public_key", IRubyObject.class, CONTEXT_ARG0);
        callMethod = cls.putMethod(ruby, "public_key", method);

        // initialize_copy is private like initialize and takes the source object as its single
        // argument.
        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$1$0$initialize_copy(cls, Visibility.PRIVATE, "initialize_copy");
        populateMethod(method, 1, "initialize_copy", false, false, org.jruby.ext.openssl.PKeyEC.class, "initialize_copy", IRubyObject.class, ARG1);
        callMethod = cls.putMethod(ruby, "initialize_copy", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$2$0$dsa_verify_asn1(cls, Visibility.PUBLIC, "dsa_verify_asn1");
        populateMethod(method, 2, "dsa_verify_asn1", false, false, org.jruby.ext.openssl.PKeyEC.class, "dsa_verify_asn1", IRubyObject.class, CONTEXT_ARG2);
        callMethod = cls.putMethod(ruby, "dsa_verify_asn1", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$to_pem(cls, Visibility.PUBLIC, "to_pem");
        // This is variable arity with no block, so optional arguments arrive together as one array
        // through CONTEXT_ARG0_ARY.
        populateMethod(method, -1, "to_pem", false, false, org.jruby.ext.openssl.PKeyEC.class, "to_pem", RubyString.class, CONTEXT_ARG0_ARY);
        callMethod = cls.putMethod(ruby, "to_pem", method);
          // export becomes a second name for the to_pem method object just installed.
          cls.putAlias("export", callMethod, "to_pem");

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$2$0$sign_raw(cls, Visibility.PUBLIC, "sign_raw");
        populateMethod(method, 2, "sign_raw", false, false, org.jruby.ext.openssl.PKeyEC.class, "sign_raw", IRubyObject.class, CONTEXT_ARG2);
        callMethod = cls.putMethod(ruby, "sign_raw", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(method, 0, "to_der", false, false, org.jruby.ext.openssl.PKeyEC.class, "to_der", RubyString.class, ARG0);
        callMethod = cls.putMethod(ruby, "to_der", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$public_to_pem(cls, Visibility.PUBLIC, "public_to_pem");
        populateMethod(method, 0, "public_to_pem", false, false, org.jruby.ext.openssl.PKeyEC.class, "public_to_pem", RubyString.class, CONTEXT_ARG0);
        callMethod = cls.putMethod(ruby, "public_to_pem", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$check_key(cls, Visibility.PUBLIC, "check_key");
        populateMethod(method, 0, "check_key", false, false, org.jruby.ext.openssl.PKeyEC.class, "check_key", IRubyObject.class, CONTEXT_ARG0);
        callMethod = cls.putMethod(ruby, "check_key", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$1$0$dh_compute_key(cls, Visibility.PUBLIC, "dh_compute_key");
        populateMethod(method, 1, "dh_compute_key", false, false, org.jruby.ext.openssl.PKeyEC.class, "dh_compute_key", IRubyObject.class, CONTEXT_ARG1);
        callMethod = cls.putMethod(ruby, "dh_compute_key", method);

        method = new org.jruby.ext.openssl.PKeyEC$INVOKER$i$0$0$private_p(cls, Visibility.PUBLIC, "private?");
        populateMethod(method, 0, "private_p", false, false, org.jruby.ext.openssl.PKeyEC.class, "private_p", RubyBoolean.class, ARG0);
        callMethod = cls.putMethod(ruby, "private?", method);
          // This is the last registration, so the alias uses the private? method, which callMethod
          // holds at this point.
          cls.putAlias("private_key?", callMethod, "private?");

        // Bound Methods
        ruby.addBoundMethods("org.jruby.ext.openssl.PKeyEC","set_group","group=","derive","derive","public_p","public?","dsa_verify_asn1","dsa_verify_asn1","set_public_key","public_key=","to_pem","to_pem","verify_raw","verify_raw","sign_raw","sign_raw","to_der","to_der","dsa_sign_asn1","dsa_sign_asn1","generate_key","generate_key!","dh_compute_key","dh_compute_key","set_private_key","private_key=","private_p","private?","builtin_curves","builtin_curves","generate","generate","oid","oid","private_to_der","private_to_der","initialize","initialize","private_key","private_key","public_to_der","public_to_der","to_text","to_text","group","group","public_key","public_key","initialize_copy","initialize_copy","public_to_pem","public_to_pem","check_key","check_key");
    }
}
