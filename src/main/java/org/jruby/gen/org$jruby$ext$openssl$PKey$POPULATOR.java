/*
 * Installs the shared PKey instance methods on cls. Each method is created as an invoker,
 * described with its arity and Java signature, and stored under its Ruby name. The Ruby name can
 * differ from the Java one, as with compare?. The bound-method list at the end records those name
 * mappings.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.PKey;
import org.jruby.ext.openssl.PKey$INVOKER$i$0$0$initialize;
import org.jruby.ext.openssl.PKey$INVOKER$i$1$0$compare_p;
import org.jruby.ext.openssl.PKey$INVOKER$i$2$0$sign;
import org.jruby.ext.openssl.PKey$INVOKER$i$3$0$verify;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$PKey$POPULATOR extends TypePopulator {

    public void populate(RubyModule cls, Class clazz) {
        
        Ruby runtime = cls.getRuntime();
        JavaMethod jm;
        
        // initialize is PRIVATE and takes no arguments, so it runs only through object creation.
        jm = new PKey$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE, "initialize");
        populateMethod(jm, 0, "initialize", false, false, PKey.class, "initialize", IRubyObject.class, CONTEXT_ARG0);
        cls.putMethod(runtime, "initialize", jm);
        jm = new PKey$INVOKER$i$2$0$sign(cls, Visibility.PUBLIC, "sign");
        populateMethod(jm, 2, "sign", false, false, PKey.class, "sign", IRubyObject.class, ARG2);
        cls.putMethod(runtime, "sign", jm);
        jm = new PKey$INVOKER$i$3$0$verify(cls, Visibility.PUBLIC, "verify");
        populateMethod(jm, 3, "verify", false, false, PKey.class, "verify", IRubyObject.class, ARG3);
        cls.putMethod(runtime, "verify", jm);
        // The Ruby name compare? holds a question mark, which Java identifiers cannot contain, so
        // the invoker and putMethod use compare? while populateMethod names the Java method
        // compare_p.
        jm = new PKey$INVOKER$i$1$0$compare_p(cls, Visibility.PUBLIC, "compare?");
        populateMethod(jm, 1, "compare_p", false, false, PKey.class, "compare_p", IRubyObject.class, CONTEXT_ARG1);
        cls.putMethod(runtime, "compare?", jm);
        
        // Pairs read Java name first and Ruby name second, so compare_p maps to compare? while the
        // other three names match.
        runtime.addBoundMethods("org.jruby.ext.openssl.PKey", new String[]{"sign","sign","verify","verify","compare_p","compare?","initialize","initialize"});
    }
}
