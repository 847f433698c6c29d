/*
 * Gives the PKey module a module-level read method: the invoker is built on and stored in the
 * singleton class, so Ruby calls read on the module itself, not on instances.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.openssl.PKey;
import org.jruby.ext.openssl.PKey$PKeyModule$INVOKER$s$0$1$read;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$ext$openssl$PKey$PKeyModule$POPULATOR extends TypePopulator {

    public void populate(RubyModule cls, Class clazz) {
        
        RubyClass metaClass = cls.getSingletonClass();
        Ruby runtime = cls.getRuntime();
        JavaMethod jm;
        
        jm = new PKey$PKeyModule$INVOKER$s$0$1$read(metaClass, Visibility.PUBLIC, "read");
        // Arity -1 marks a variable argument count, and true marks a static Java method.
        populateMethod(jm, -1, "read", true, false, PKey.PKeyModule.class, "read", IRubyObject.class, CONTEXT_ARG1_ARY);
        metaClass.putMethod(runtime, "read", jm);
        
        runtime.addBoundMethods("org.jruby.ext.openssl.PKey.PKeyModule", new String[]{"read","read"});
    }
}
