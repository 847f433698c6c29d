/*
 * Defines the SSL error classes, the verify constants, SSLContext and Session, and builds a JSSE
 * SSLContext from the Ruby attributes cert, key, verify_mode, cert_store and ca_file. jsse caches
 * the built context with a list of the settings it came from and rebuilds only when that list
 * changes. Trust wraps the PKIX trust manager: it records an OpenSSL-style verify code for each
 * SSLEngine in verifyResults and fails a check only when VERIFY_PEER is set.
 */
package org.jruby.ext.openssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyNumeric;
import org.jruby.RubyObject;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::SSL::SSLContext, with the SSL module's errors, constants and SSL::Session.
 */
public class SSLContext extends RubyObject {

    static final int VERIFY_PEER = 1, VERIFY_FAIL_IF_NO_PEER_CERT = 2;

    static void createSSLContext(final Ruby runtime, final RubyModule SSL, final RubyClass OpenSSLError) {
        final ThreadContext context = runtime.getCurrentContext();
        final RubyClass SSLError = SSL.defineClassUnder("SSLError", OpenSSLError, OpenSSLError.getAllocator());
        final RubyModule IO = runtime.getIO();
        SSL.defineClassUnder("SSLErrorWaitReadable", SSLError, SSLError.getAllocator())
            .includeModule(IO.getConstantAt("WaitReadable"));
        SSL.defineClassUnder("SSLErrorWaitWritable", SSLError, SSLError.getAllocator())
            .includeModule(IO.getConstantAt("WaitWritable"));
        SSL.setConstant("VERIFY_NONE", runtime.newFixnum(0));
        SSL.setConstant("VERIFY_PEER", runtime.newFixnum(VERIFY_PEER));
        SSL.setConstant("VERIFY_FAIL_IF_NO_PEER_CERT", runtime.newFixnum(VERIFY_FAIL_IF_NO_PEER_CERT));
        SSL.setConstant("VERIFY_CLIENT_ONCE", runtime.newFixnum(4));

        final RubyClass SSLContext = SSL.defineClassUnder("SSLContext", runtime.getObject(), SSLContext::new);
        // Each attribute is stored as an instance variable named "@" plus the name, which attr
        // reads back.
        for (String name : new String[] { "cert", "key", "verify_mode", "cert_store", "ca_file", "alpn_protocols", "alpn_select_cb" }) {
            SSLContext.addReadWriteAttribute(context, name);
        }
        SSLContext.defineAnnotatedMethods(SSLContext.class);
        // Ruby code cannot allocate a Session; instances are made in Java around a JSSE session.
        SSL.defineClassUnder("Session", runtime.getObject(), ObjectAllocator.NOT_ALLOCATABLE_ALLOCATOR);
    }

    /** SSL::Session: a JSSE session that a client may offer again. */
    static final class Session extends RubyObject {
        final SSLSession session;

        Session(final Ruby runtime, final SSLSession session) {
            super(runtime, OpenSSL.getClass(runtime, "SSL::Session"));
            this.session = session;
        }
    }

    // The X509 verify result of each engine's peer, filled by the trust manager.
    final Map<SSLEngine, Integer> verifyResults = Collections.synchronizedMap(new WeakHashMap<>());
    // One JSSE context (and so one session cache) as long as the settings it was built from stay.
    private javax.net.ssl.SSLContext jsse;
    /**
     * This snapshot is compared against fresh settings on every jsse call.
     */
    private List<Object> jsseSettings;

    public SSLContext(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    IRubyObject attr(final String name) {
        final IRubyObject value = getInstanceVariable("@" + name);
        // An attribute that was never set reads as nil.
        return value == null ? getRuntime().getNil() : value;
    }

    int verifyMode() {
        final IRubyObject mode = attr("verify_mode");
        // nil counts as VERIFY_NONE, which is 0.
        return mode.isNil() ? 0 : RubyNumeric.fix2int(mode);
    }

    javax.net.ssl.SSLContext jsse(final ThreadContext context) {
        final Ruby runtime = context.runtime;
        final IRubyObject cert = attr("cert"), key = attr("key"), store = attr("cert_store"), caFile = attr("ca_file");
        final List<X509Certificate> trusted = new ArrayList<>();
        if (store instanceof X509Store) trusted.addAll(((X509Store) store).getCertificates());
        // The comparison covers the cert and key objects, the verify mode, ca_file as text and the
        // store's current certificates. Changing any of these rebuilds the context and so starts a
        // new session cache.
        final List<Object> settings = Arrays.asList(cert, key, verifyMode(), caFile.toString(), trusted);
        if (jsse != null && settings.equals(jsseSettings)) return jsse;
        try {
            KeyManager[] keyManagers = null;
            // Setting either cert or key requires both, and the key must have a private part.
            if (!cert.isNil() || !key.isNil()) {
                if (!(cert instanceof X509Cert)) throw runtime.newTypeError(cert, OpenSSL.getClass(runtime, "X509::Certificate"));
                if (!(key instanceof PKey)) throw runtime.newTypeError(key, OpenSSL.getClass(runtime, "PKey::PKey"));
                if (((PKey) key).getPrivateKey() == null) throw OpenSSL.newError(runtime, "SSL::SSLError", "private key is needed");
                final KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(null, null);
                // An in-memory PKCS12 store holds the single entry under an empty password, and
                // the same empty password opens it for the key manager factory.
                keys.setKeyEntry("key", ((PKey) key).getPrivateKey(), new char[0], new Certificate[] { ((X509Cert) cert).getCertificate() });
                final KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(keys, new char[0]);
                keyManagers = factory.getKeyManagers();
            }
            // The anchors are the store's certificates plus every certificate found in ca_file.
            final List<Certificate> anchors = new ArrayList<>(trusted);
            if (!caFile.isNil()) {
                anchors.addAll(CertificateFactory.getInstance("X.509").generateCertificates(
                    new ByteArrayInputStream(Files.readAllBytes(Paths.get(caFile.toString())))));
            }
            KeyStore trust = null; // none given: the JDK's own trusted roots
            // When anchors exist, only they are trusted instead of the JDK roots.
            if (!anchors.isEmpty()) {
                trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                // Aliases ca0, ca1 and so on are unique per index, so no entry overwrites another.
                for (int i = 0; i < anchors.size(); i++) trust.setCertificateEntry("ca" + i, anchors.get(i));
            }
            final TrustManagerFactory factory = TrustManagerFactory.getInstance("PKIX");
            factory.init(trust);
            final javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
            ssl.init(keyManagers, new TrustManager[] {
                new Trust((X509ExtendedTrustManager) factory.getTrustManagers()[0], (verifyMode() & VERIFY_PEER) != 0) }, null);
            // The cache is updated only after a successful build, so a failure leaves the previous
            // context in place.
            jsse = ssl;
            jsseSettings = settings;
            return ssl;
        }
        catch (GeneralSecurityException | IOException e) {
            // toString keeps the exception class in the message.
            throw OpenSSL.newError(runtime, "SSL::SSLError", e.toString());
        }
    }

    /** Checks a peer with the context's trust; keeps the X509 result per engine; fails only when verifying. */
    private final class Trust extends X509ExtendedTrustManager {
        private final X509ExtendedTrustManager trust;
        private final boolean verify;

        Trust(final X509ExtendedTrustManager trust, final boolean verify) {
            this.trust = trust;
            this.verify = verify;
        }

        private void check(final X509Certificate[] chain, final String authType, final SSLEngine engine, final boolean client)
            throws CertificateException {
            // The failure is held rather than thrown, so its code is recorded even when
            // verification is off.
            CertificateException failure = null;
            try {
                if (client) trust.checkClientTrusted(chain, authType, engine);
                else trust.checkServerTrusted(chain, authType, engine);
            }
            catch (CertificateException e) {
                failure = e;
            }
            // A code of 0 means the chain passed.
            final int code = failure == null ? 0 : verifyCode(chain, failure);
            // The socket and plain forms pass a null engine, so no result is kept for them.
            if (engine != null) verifyResults.put(engine, code);
            if (failure != null && verify) {
                // For example, code 10 produces "certificate verify failed (certificate has
                // expired)".
                throw new CertificateException("certificate verify failed (" + REASONS.get(code) + ")", failure);
            }
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            check(chain, authType, engine, true);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            check(chain, authType, engine, false);
        }

        // Only SSLEngine is used here: the socket and plain forms check without keeping a result.
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            check(chain, authType, null, true);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            check(chain, authType, null, false);
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            check(chain, authType, null, true);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            check(chain, authType, null, false);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return trust.getAcceptedIssuers();
        }
    }

    /**
     * The keys are exactly the codes that verifyCode can return, so every lookup in check finds a
     * reason.
     */
    private static final Map<Integer, String> REASONS = Map.of(9, "certificate is not yet valid", 10, "certificate has expired",
        18, "self-signed certificate", 19, "self-signed certificate in certificate chain", 20, "unable to get local issuer certificate");

    /** OpenSSL's X509_V_ERR code for a failed check of the chain. */
    private static int verifyCode(final X509Certificate[] chain, final CertificateException e) {
        // Walks the cause chain; at each level an expired certificate is checked before a
        // not-yet-valid one.
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof CertificateExpiredException) return 10;
            if (cause instanceof CertificateNotYetValidException) return 9;
        }
        // Other failures are judged by the last certificate, which needs a non-empty chain. One
        // that is not self-issued gives 20, a lone self-issued certificate gives 18, and a longer
        // chain ending in a self-issued certificate gives 19.
        final X509Certificate last = chain[chain.length - 1];
        if (!last.getSubjectX500Principal().equals(last.getIssuerX500Principal())) return 20;
        return chain.length == 1 ? 18 : 19;
    }
}
