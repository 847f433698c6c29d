/*
 * Collects the trusted certificates and the CRLs that X509StoreContext.verify reads. Only wrapped
 * X509Cert and X509CRL objects are accepted, and their Java forms are stored. createX509Store
 * registers Store and a StoreError subclass of the given error class under the X509 module. The
 * getters hand out the live lists, so later additions are visible to anyone holding them.
 */
package org.jruby.ext.openssl;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Store: the trusted certificates and the CRLs that verification checks against.
 */
public class X509Store extends RubyObject {

    static void createX509Store(final Ruby runtime, final RubyModule X509, final RubyClass OpenSSLError) {
        X509.defineClassUnder("StoreError", OpenSSLError, OpenSSLError.getAllocator());
        // The constructor reference serves as the allocator, so each Store.new starts with empty
        // lists.
        X509.defineClassUnder("Store", runtime.getObject(), X509Store::new).defineAnnotatedMethods(X509Store.class);
    }

    private final List<X509Certificate> certificates = new ArrayList<>();
    private final List<java.security.cert.X509CRL> crls = new ArrayList<>();

    public X509Store(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /** The trusted certificates. */
    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    public List<java.security.cert.X509CRL> getCRLs() {
        return crls;
    }

    @JRubyMethod(name = "add_cert")
    public IRubyObject add_cert(final ThreadContext context, final IRubyObject cert) {
        if (!(cert instanceof X509Cert)) throw context.runtime.newTypeError(cert, OpenSSL.getClass(context.runtime, "X509::Certificate"));
        // Nothing filters duplicates, so adding one certificate twice stores it twice. Returning
        // self lets calls be chained.
        certificates.add(((X509Cert) cert).getCertificate());
        return this;
    }

    @JRubyMethod(name = "add_crl")
    public IRubyObject add_crl(final ThreadContext context, final IRubyObject crl) {
        if (!(crl instanceof X509CRL)) throw context.runtime.newTypeError(crl, OpenSSL.getClass(context.runtime, "X509::CRL"));
        // Like add_cert, a wrong type raises TypeError before anything is stored.
        crls.add(((X509CRL) crl).getCRL());
        return this;
    }
}
