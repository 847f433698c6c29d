/*
 * Exposes PKey.PKeyModule.read as a callable method that takes one or two arguments, checks the
 * count, then passes the receiver and the whole argument array through unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKey$PKeyModule$INVOKER$s$0$1$read extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public PKey$PKeyModule$INVOKER$s$0$1$read(final org.jruby.RubyModule implementationClass, final org.jruby.runtime.Visibility visibility, final String name) {
        super(implementationClass, visibility, name); setParameterDesc("R");
    }
    @Override
    public IRubyObject call(
            final ThreadContext context, final IRubyObject pkeyModule,
            final org.jruby.RubyModule clazz, final String name,
            final IRubyObject[] args) {
        final int len = args.length;
        // Only a count outside 1..2 reaches checkArgumentCount, which rejects the call; for
        // example, three arguments fail here before read runs.
        if ( len < 1 || len > 2 ) Arity.checkArgumentCount(context.getRuntime(), args, 1, 2);
        // clazz and name are not forwarded, so read sees only the context, the receiver and the
        // args.
        return PKey.PKeyModule.read(context, pkeyModule, args);
    }

}
