/*
 * Holds one JCA X509Certificate, either parsed from PEM or DER in initialize or handed over by
 * wrap; the other methods read from it. to_pem wraps the bytes from to_der, subject and issuer go
 * through X509Name, and serial goes through BN.
 */
package org.jruby.ext.openssl;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Certificate, as PKCS7, CRL, StoreContext and SSL take and return it.
 */
public class X509Cert extends RubyObject {

    /**
     * Registers CertificateError under the OpenSSLError passed in, and Certificate with this
     * class's allocator and methods.
     */
    static void createX509Cert(final Ruby runtime, final RubyModule X509, final RubyClass OpenSSLError) {
        X509.defineClassUnder("CertificateError", OpenSSLError, OpenSSLError.getAllocator());
        X509.defineClassUnder("Certificate", runtime.getObject(), X509Cert::new).defineAnnotatedMethods(X509Cert.class);
    }

    /**
     * Null until initialize or wrap sets it; every reader dereferences it directly.
     */
    private X509Certificate cert;

    public X509Cert(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    public static X509Cert wrap(final Ruby runtime, final X509Certificate cert) {
        final X509Cert wrapped = new X509Cert(runtime, OpenSSL.getClass(runtime, "X509::Certificate"));
        // The given certificate is stored as is, so the Ruby object and the caller share one
        // certificate.
        wrapped.cert = cert;
        return wrapped;
    }

    public X509Certificate getCertificate() {
        return cert;
    }

    /** A certificate from PEM or DER; null when the bytes hold none. */
    static X509Certificate readCertificate(final byte[] pemOrDer) {
        try {
            // The JCA factory reads PEM or DER; any failure gives null, so each caller picks its
            // own error.
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pemOrDer));
        }
        catch (CertificateException | RuntimeException e) {
            return null;
        }
    }

    @JRubyMethod(name = "initialize", required = 1, visibility = Visibility.PRIVATE)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject pemOrDer) {
        cert = readCertificate(OpenSSL.bytes(pemOrDer));
        // Bad PEM and bad DER both end here and raise CertificateError with the same message.
        if (cert == null) throw OpenSSL.newError(context.runtime, "X509::CertificateError", "PEM_read_bio_X509: no start line");
        return this;
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject original) {
        // The copy shares the original's certificate object.
        cert = ((X509Cert) original).cert;
        return this;
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der(final ThreadContext context) {
        try {
            return OpenSSL.newString(context.runtime, cert.getEncoded());
        }
        catch (CertificateEncodingException e) {
            throw OpenSSL.newError(context.runtime, "X509::CertificateError", e.getMessage());
        }
    }

    @JRubyMethod(name = { "to_pem", "to_s" })
    public IRubyObject to_pem(final ThreadContext context) {
        // PEM wrapping of the DER from to_der under the "CERTIFICATE" label.
        return context.runtime.newString(PKeyIO.pem("CERTIFICATE", OpenSSL.bytes(to_der(context))));
    }

    @JRubyMethod(name = "subject")
    public IRubyObject subject(final ThreadContext context) {
        // The principal's DER is parsed into an X500Name, so the name keeps the certificate's RDN
        // order.
        return X509Name.newName(context.runtime, cert.getSubjectX500Principal());
    }

    @JRubyMethod(name = "issuer")
    public IRubyObject issuer(final ThreadContext context) {
        return X509Name.newName(context.runtime, cert.getIssuerX500Principal());
    }

    @JRubyMethod(name = "serial")
    public IRubyObject serial(final ThreadContext context) {
        // The serial is handed to BN as the certificate's BigInteger.
        return BN.newBN(context.runtime, cert.getSerialNumber());
    }
}
