package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyIO;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKCS5.
 */
public class PKCS5 {

    static void createPKCS5(final Ruby runtime, final RubyModule OpenSSL) {
        OpenSSL.defineModuleUnder("PKCS5").defineAnnotatedMethods(PKCS5.class);
    }

    @JRubyMethod(name = "pbkdf2_hmac_sha1", module = true, required = 4)
    public static IRubyObject pbkdf2_hmac_sha1(final IRubyObject self, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(self.getRuntime(), "PKCS5#pbkdf2_hmac_sha1");
    }

    @JRubyMethod(name = "pbkdf2_hmac", module = true, required = 5)
    public static IRubyObject pbkdf2_hmac(final IRubyObject self, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(self.getRuntime(), "PKCS5#pbkdf2_hmac");
    }
}
