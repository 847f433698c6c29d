/*
 * Lets Ruby code call the Point's to_bn with zero or one argument, casting the receiver to
 * PKeyEC.Point and picking the matching to_bn overload.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod.Version;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZeroOrOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@Version(version = 0)
public class PKeyEC$Point$INVOKER$i$to_bn extends JavaMethodZeroOrOne {
    public PKeyEC$Point$INVOKER$i$to_bn(RubyModule module, Visibility visibility, String name) {
        super(module, visibility, name);
        this.setParameterDesc("R");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // With no argument, to_bn is called with only the context; a receiver that is not a
        // PKeyEC.Point makes the cast throw ClassCastException.
        return ((PKeyEC.Point)self).to_bn(context);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The one argument goes to to_bn unchanged.
        return ((PKeyEC.Point)self).to_bn(context, arg);
    }
}
