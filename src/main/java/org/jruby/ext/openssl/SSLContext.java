package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;

/**
 * OpenSSL::SSL::SSLContext, with the SSL module's errors, constants and SSL::Session.
 */
public class SSLContext extends RubyObject {

    static void createSSLContext(final Ruby runtime, final RubyModule SSL, final RubyClass OpenSSLError) {
        final ThreadContext context = runtime.getCurrentContext();
        final RubyClass SSLError = SSL.defineClassUnder("SSLError", OpenSSLError, OpenSSLError.getAllocator());
        final RubyModule IO = runtime.getIO();
        SSL.defineClassUnder("SSLErrorWaitReadable", SSLError, SSLError.getAllocator())
            .includeModule(IO.getConstantAt("WaitReadable"));
        SSL.defineClassUnder("SSLErrorWaitWritable", SSLError, SSLError.getAllocator())
            .includeModule(IO.getConstantAt("WaitWritable"));
        SSL.setConstant("VERIFY_NONE", runtime.newFixnum(0));
        SSL.setConstant("VERIFY_PEER", runtime.newFixnum(1));
        SSL.setConstant("VERIFY_FAIL_IF_NO_PEER_CERT", runtime.newFixnum(2));
        SSL.setConstant("VERIFY_CLIENT_ONCE", runtime.newFixnum(4));

        final RubyClass SSLContext = SSL.defineClassUnder("SSLContext", runtime.getObject(), SSLContext::new);
        for (String name : new String[] { "cert", "key", "verify_mode", "cert_store", "ca_file", "alpn_protocols", "alpn_select_cb" }) {
            SSLContext.addReadWriteAttribute(context, name);
        }
        SSLContext.defineAnnotatedMethods(SSLContext.class);
        SSL.defineClassUnder("Session", runtime.getObject(), ObjectAllocator.NOT_ALLOCATABLE_ALLOCATOR);
    }

    public SSLContext(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }
}
