/*
 * Installs the Ruby-visible methods of the elliptic-curve group type onto the Ruby class it is
 * given. For each method it builds an invoker object and sets its arity, target Java method,
 * return type and call shape with populateMethod. It then stores the invoker in the class's method
 * table under the Ruby name. Two extra names point at existing entries: eql? shares the == invoker
 * and export is an alias of to_pem. At the end it reports the Java-to-Ruby name pairs to the
 * runtime.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.PKeyEC;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$asn1_flag;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$cofactor;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$curve_name;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$degree;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$generator;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$initialize;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$order;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$point_conversion_form;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$seed;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$to_der;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$0$0$to_pem;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$1$0$initialize_copy;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$1$0$op_equal;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$1$0$set_asn1_flag;
import org.jruby.ext.openssl.PKeyEC$Group$INVOKER$i$1$0$set_point_conversion_form;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Extends TypePopulator, which supplies populateMethod and the call-shape constants such as
 * CONTEXT_ARG1, ARG1 and CONTEXT_ARG0_ARY used below.
 */
public class org$jruby$ext$openssl$PKeyEC$Group$POPULATOR extends TypePopulator {
    /**
     * Mutates cls in place, and the body reads only cls; each putMethod adds or replaces one entry
     * in its method table.
     */
    public void populate(RubyModule cls, Class clazz) {
        Ruby runtime = cls.getRuntime();
        // Reused for every registration; it is reassigned before each putMethod, so it holds the
        // current invoker only.
        JavaMethod javaMethod;
        // Holds the result of the latest putMethod; its only read is the to_pem alias further
        // down.
        DynamicMethod moduleMethod;
        javaMethod = new PKeyEC$Group$INVOKER$i$1$0$op_equal(cls, Visibility.PUBLIC, "==");
        // Arity 1 with CONTEXT_ARG1 describes a Java method taking the thread context plus one
        // Ruby argument and returning IRubyObject.
        populateMethod(javaMethod, 1, "op_equal", false, false, PKeyEC.Group.class, "op_equal", IRubyObject.class, CONTEXT_ARG1);
        moduleMethod = cls.putMethod(runtime, "==", javaMethod);
        // Registers the very same invoker object under a second name, so == and eql? behave
        // identically; the return value is not kept.
        cls.putMethod(runtime, "eql?", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$point_conversion_form(cls, Visibility.PUBLIC, "point_conversion_form");
        populateMethod(javaMethod, 0, "point_conversion_form", false, false, PKeyEC.Group.class, "point_conversion_form", RubySymbol.class, CONTEXT_ARG0);
        moduleMethod = cls.putMethod(runtime, "point_conversion_form", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$curve_name(cls, Visibility.PUBLIC, "curve_name");
        populateMethod(javaMethod, 0, "curve_name", false, false, PKeyEC.Group.class, "curve_name", IRubyObject.class, CONTEXT_ARG0);
        moduleMethod = cls.putMethod(runtime, "curve_name", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$seed(cls, Visibility.PUBLIC, "seed");
        populateMethod(javaMethod, 0, "seed", false, false, PKeyEC.Group.class, "seed", IRubyObject.class, CONTEXT_ARG0);
        moduleMethod = cls.putMethod(runtime, "seed", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$degree(cls, Visibility.PUBLIC, "degree");
        populateMethod(javaMethod, 0, "degree", false, false, PKeyEC.Group.class, "degree", IRubyObject.class, CONTEXT_ARG0);
        moduleMethod = cls.putMethod(runtime, "degree", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$to_pem(cls, Visibility.PUBLIC, "to_pem");
        // Arity -1 with CONTEXT_ARG0_ARY marks a variable-argument method whose Ruby arguments
        // arrive together as one array.
        populateMethod(javaMethod, -1, "to_pem", false, false, PKeyEC.Group.class, "to_pem", RubyString.class, CONTEXT_ARG0_ARY);
        moduleMethod = cls.putMethod(runtime, "to_pem", javaMethod);
        // Uses moduleMethod from the to_pem putMethod just above, so this line must stay directly
        // after it; moving it below another putMethod would alias export to that method instead.
        cls.putAlias("export", moduleMethod, "to_pem");
        // Created with private visibility, as Ruby expects for initialize, and, like to_pem, it
        // accepts a variable number of arguments.
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(javaMethod, -1, "initialize", false, false, PKeyEC.Group.class, "initialize", IRubyObject.class, CONTEXT_ARG0_ARY);
        moduleMethod = cls.putMethod(runtime, "initialize", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$to_der(cls, Visibility.PUBLIC, "to_der");
        populateMethod(javaMethod, 0, "to_der", false, false, PKeyEC.Group.class, "to_der", RubyString.class, CONTEXT_ARG0);
        moduleMethod = cls.putMethod(runtime, "to_der", javaMethod);
        // The Ruby setter name asn1_flag= maps to the Java method set_asn1_flag, and the invoker
        // takes one argument.
        javaMethod = new PKeyEC$Group$INVOKER$i$1$0$set_asn1_flag(cls, Visibility.PUBLIC, "asn1_flag=");
        populateMethod(javaMethod, 1, "set_asn1_flag", false, false, PKeyEC.Group.class, "set_asn1_flag", IRubyObject.class, CONTEXT_ARG1);
        moduleMethod = cls.putMethod(runtime, "asn1_flag=", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$1$0$set_point_conversion_form(cls, Visibility.PUBLIC, "point_conversion_form=");
        populateMethod(javaMethod, 1, "set_point_conversion_form", false, false, PKeyEC.Group.class, "set_point_conversion_form", IRubyObject.class, CONTEXT_ARG1);
        moduleMethod = cls.putMethod(runtime, "point_conversion_form=", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$order(cls, Visibility.PUBLIC, "order");
        populateMethod(javaMethod, 0, "order", false, false, PKeyEC.Group.class, "order", IRubyObject.class, CONTEXT_ARG0);
        moduleMethod = cls.putMethod(runtime, "order", javaMethod);
        // Private like initialize; it is registered with ARG1 rather than CONTEXT_ARG1, so the
        // Java method receives the source object without a thread context.
        javaMethod = new PKeyEC$Group$INVOKER$i$1$0$initialize_copy(cls, Visibility.PRIVATE, "initialize_copy");
        populateMethod(javaMethod, 1, "initialize_copy", false, false, PKeyEC.Group.class, "initialize_copy", IRubyObject.class, ARG1);
        moduleMethod = cls.putMethod(runtime, "initialize_copy", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$cofactor(cls, Visibility.PUBLIC, "cofactor");
        populateMethod(javaMethod, 0, "cofactor", false, false, PKeyEC.Group.class, "cofactor", IRubyObject.class, CONTEXT_ARG0);
        moduleMethod = cls.putMethod(runtime, "cofactor", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$asn1_flag(cls, Visibility.PUBLIC, "asn1_flag");
        populateMethod(javaMethod, 0, "asn1_flag", false, false, PKeyEC.Group.class, "asn1_flag", IRubyObject.class, CONTEXT_ARG0);
        moduleMethod = cls.putMethod(runtime, "asn1_flag", javaMethod);
        javaMethod = new PKeyEC$Group$INVOKER$i$0$0$generator(cls, Visibility.PUBLIC, "generator");
        populateMethod(javaMethod, 0, "generator", false, false, PKeyEC.Group.class, "generator", IRubyObject.class, CONTEXT_ARG0);
        moduleMethod = cls.putMethod(runtime, "generator", javaMethod);
        // Takes the Java class name and a flat array of pairs, the Java method name followed by
        // its Ruby name. There are fifteen pairs, one for each invoker created above. The extra
        // names eql? and export do not appear, because they are not separate invokers.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKeyEC.Group", new String[]{
        "op_equal",
        "==",
        "to_der",
        "to_der",
        "set_asn1_flag",
        "asn1_flag=",
        "set_point_conversion_form",
        "point_conversion_form=",
        "initialize_copy",
        "initialize_copy",
        "asn1_flag",
        "asn1_flag",
        "to_pem",
        "to_pem",
        "point_conversion_form",
        "point_conversion_form",
        "curve_name",
        "curve_name",
        "seed",
        "seed",
        "degree",
        "degree",
        "initialize",
        "initialize",
        "order",
        "order",
        "cofactor",
        "cofactor",
        "generator",
        "generator"
        });
    }
}
