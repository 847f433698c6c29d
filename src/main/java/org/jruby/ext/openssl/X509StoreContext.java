/*
 * Verifies one certificate against an X509Store in two stages. verify first builds the chain by
 * walking issuer links up to a self-issued root, taking issuers from the store before the
 * untrusted list. It then checks that this root is in the store and that the leaf fits the chosen
 * purpose. After that, the JCA PKIX validator checks the whole path with that root as its only
 * trust anchor, adding CRLs from the store when the flags ask. Each failure becomes one of
 * OpenSSL's numeric codes, saved with its chain index, which error, error_string, error_depth and
 * current_cert read back.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorException.BasicReason;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXReason;
import java.security.cert.PKIXRevocationChecker;
import java.security.cert.PKIXRevocationChecker.Option;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import static org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils.parseExtensionValue;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyNumeric;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::StoreContext: OpenSSL's chain building, then the JCA's PKIX checks, with OpenSSL's error codes.
 */
public class X509StoreContext extends RubyObject {

    // code, V_ name, OpenSSL's text
    private static final String[] ERRORS = {
        "0 OK ok",
        "1 ERR_UNSPECIFIED unspecified certificate verification error",
        "2 ERR_UNABLE_TO_GET_ISSUER_CERT unable to get issuer certificate",
        "3 ERR_UNABLE_TO_GET_CRL unable to get certificate CRL",
        "7 ERR_CERT_SIGNATURE_FAILURE certificate signature failure",
        "9 ERR_CERT_NOT_YET_VALID certificate is not yet valid",
        "10 ERR_CERT_HAS_EXPIRED certificate has expired",
        "11 ERR_CRL_NOT_YET_VALID CRL is not yet valid",
        "12 ERR_CRL_HAS_EXPIRED CRL has expired",
        "18 ERR_DEPTH_ZERO_SELF_SIGNED_CERT self signed certificate",
        "19 ERR_SELF_SIGNED_CERT_IN_CHAIN self signed certificate in certificate chain",
        "20 ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY unable to get local issuer certificate",
        "23 ERR_CERT_REVOKED certificate revoked",
        "24 ERR_INVALID_CA invalid CA certificate",
        "25 ERR_PATH_LENGTH_EXCEEDED path length constraint exceeded",
        "26 ERR_INVALID_PURPOSE unsupported certificate purpose",
        "27 ERR_CERT_UNTRUSTED certificate not trusted",
        "32 ERR_KEYUSAGE_NO_CERTSIGN key usage does not include certificate signing",
        "34 ERR_UNHANDLED_CRITICAL_EXTENSION unhandled critical extension",
        "35 ERR_KEYUSAGE_NO_CRL_SIGN key usage does not include CRL signing",
        "50 ERR_APPLICATION_VERIFICATION application verification failure",
    };

    /**
     * Maps JCA failure reasons to codes listed in ERRORS. In verify, any reason not in this map
     * becomes 1, and code 3 may be refined to 11 or 12 from the CRL's dates.
     */
    private static final Map<CertPathValidatorException.Reason, Integer> REASONS = Map.of(
        BasicReason.INVALID_SIGNATURE, 7, BasicReason.NOT_YET_VALID, 9, BasicReason.EXPIRED, 10,
        BasicReason.REVOKED, 23, BasicReason.UNDETERMINED_REVOCATION_STATUS, 3, PKIXReason.NO_TRUST_ANCHOR, 20,
        PKIXReason.NOT_CA_CERT, 24, PKIXReason.PATH_TOO_LONG, 25, PKIXReason.INVALID_KEY_USAGE, 32,
        PKIXReason.UNRECOGNIZED_CRIT_EXT, 34);

    /**
     * Bit masks tested against flags; CRL_CHECK_ALL has an effect only when CRL_CHECK is also set.
     */
    private static final int CRL_CHECK = 0x4, CRL_CHECK_ALL = 0x8;
    private static final String[] PURPOSES = { "SSL_CLIENT", "SSL_SERVER", "NS_SSL_SERVER", "SMIME_SIGN",
        "SMIME_ENCRYPT", "CRL_SIGN", "ANY", "OCSP_HELPER", "TIMESTAMP_SIGN" };
    // per purpose: the extended key usage (1.3.6.1.5.5.7.3.n) and key usage bits of which one must be set
    private static final int[] PURPOSE_EKU = { 2, 1, 1, 4, 4, 0, 0, 0, 8 };
    /**
     * Bit i stands for index i of X509Certificate.getKeyUsage. For example, 0x11 is bits 0 and 4
     * (digitalSignature, keyAgreement), and 0x40 is bit 6 (cRLSign). Zero here, like zero in
     * PURPOSE_EKU, means no requirement.
     */
    private static final int[] PURPOSE_KU = { 0x11, 0x15, 0x4, 0x3, 0x4, 0x40, 0, 0, 0x3 };
    /**
     * Accepted by trust= only as a range check; the value is never stored.
     */
    private static final String[] TRUSTS = { "COMPAT", "SSL_CLIENT", "SSL_SERVER", "EMAIL", "OBJECT_SIGN",
        "OCSP_SIGN", "OCSP_REQUEST", "TSA" };

    static void createX509StoreContext(final Ruby runtime, final RubyModule X509, final RubyClass OpenSSLError) {
        X509.defineClassUnder("StoreContext", runtime.getObject(), X509StoreContext::new).defineAnnotatedMethods(X509StoreContext.class);
        for (String error : ERRORS) {
            // The limit of three keeps the message text whole; e.g. "20
            // ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY ..." defines
            // V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY = 20.
            final String[] fields = error.split(" ", 3);
            X509.setConstant("V_" + fields[1], runtime.newFixnum(Integer.parseInt(fields[0])));
        }
        X509.setConstant("V_FLAG_CRL_CHECK", runtime.newFixnum(CRL_CHECK));
        X509.setConstant("V_FLAG_CRL_CHECK_ALL", runtime.newFixnum(CRL_CHECK_ALL));
        // Numbering starts at 1, so the field's default 0 means no purpose check. For example,
        // PURPOSE_SSL_SERVER is 2 and reads index 1 of both purpose tables.
        for (int i = 0; i < PURPOSES.length; i++) X509.setConstant("PURPOSE_" + PURPOSES[i], runtime.newFixnum(i + 1));
        for (int i = 0; i < TRUSTS.length; i++) X509.setConstant("TRUST_" + TRUSTS[i], runtime.newFixnum(i + 1));
    }

    private X509Store store;
    private X509Certificate cert;
    private final List<X509Certificate> untrusted = new ArrayList<>();
    private long flags;
    /**
     * error and depth hold the last failure, and both are 0 after cleanup or a successful verify.
     */
    private int purpose, error, depth;
    private Date time;
    private List<X509Certificate> chain; // null until verified
    private java.security.cert.X509CRL crl;

    public X509StoreContext(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        // Takes a store, then an optional certificate and an optional array of untrusted
        // certificates; nil in either slot skips it.
        final int count = Arity.checkArgumentCount(context, args, 1, 3);
        store = X509CRL.cast(args[0], X509Store.class, "X509::Store");
        if (count > 1 && !args[1].isNil()) cert = X509CRL.cast(args[1], X509Cert.class, "X509::Certificate").getCertificate();
        if (count > 2 && !args[2].isNil()) {
            for (IRubyObject each : args[2].convertToArray().toJavaArray()) untrusted.add(X509CRL.cast(each, X509Cert.class, "X509::Certificate").getCertificate());
        }
        return this;
    }

    @JRubyMethod(name = "verify")
    public IRubyObject verify(final ThreadContext context) {
        if (cert == null) throw OpenSSL.newError(context.runtime, "X509::StoreError", "no certificate to verify");
        // Clears the previous chain, CRL, error and depth, so every verify starts fresh, and a
        // success leaves error at 0 (OK).
        cleanup(context);
        chain = new ArrayList<>();
        chain.add(cert);
        final List<X509Certificate> trusted = store.getCertificates();
        // up to a self-signed root, issuers from the store first
        X509Certificate top = cert;
        // Stops at a certificate whose subject equals its issuer by name; that certificate becomes
        // the root candidate.
        while (!top.getSubjectX500Principal().equals(top.getIssuerX500Principal())) {
            X509Certificate issuer = issuerOf(top, trusted);
            if (issuer == null) issuer = issuerOf(top, untrusted);
            // A missing issuer, or one already in the chain (which would loop forever), ends the
            // walk. The code is 2 when the stuck certificate is a trusted non-leaf, else 20. For
            // example, leaf to intermediate with no issuer found gives 20 at depth 1.
            if (issuer == null || chain.contains(issuer)) return failed(top != cert && trusted.contains(top) ? 2 : 20, chain.size() - 1);
            chain.add(top = issuer);
        }
        // A root not in the store gives 18 when it is the leaf itself (a lone self-signed
        // certificate, depth 0), else 19 at the root's index.
        if (!trusted.contains(top)) return failed(chain.size() == 1 ? 18 : 19, chain.size() - 1);
        // The purpose check runs on the leaf before PKIX, so a purpose failure is reported at
        // depth 0.
        if (purpose > 0 && !purposeHolds()) return failed(26, 0);
        try {
            // the whole chain: OpenSSL checks the root's validity too
            final CertPathValidator validator = CertPathValidator.getInstance("PKIX");
            // The root is both the single trust anchor and the last element of the path handed to
            // the validator.
            final PKIXParameters params = new PKIXParameters(Collections.singleton(new TrustAnchor(top, null)));
            // Without a set time, the validator checks dates against the current time.
            if (time != null) params.setDate(time);
            // Default revocation checking is off, so CRLs are consulted only through the checker
            // added below when CRL_CHECK is set.
            params.setRevocationEnabled(false);
            if ((flags & CRL_CHECK) != 0) {
                final PKIXRevocationChecker checker = (PKIXRevocationChecker) validator.getRevocationChecker();
                // PREFER_CRLS with NO_FALLBACK makes the checker rely on CRLs alone, without
                // falling back to OCSP.
                final EnumSet<Option> options = EnumSet.of(Option.PREFER_CRLS, Option.NO_FALLBACK);
                if ((flags & CRL_CHECK_ALL) == 0) options.add(Option.ONLY_END_ENTITY);
                checker.setOptions(options);
                params.addCertPathChecker(checker);
                // Only the store's CRLs go into this CertStore; issuer certificates come from the
                // path itself.
                params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(store.getCRLs())));
            }
            // The chain list runs leaf first and root last, the order generateCertPath expects.
            validator.validate(CertificateFactory.getInstance("X.509").generateCertPath(chain), params);
            return context.runtime.getTrue();
        }
        catch (CertPathValidatorException e) {
            OpenSSL.addError(e.getMessage());
            // getIndex is -1 when the failure names no certificate; that case is charged to the
            // leaf at index 0.
            final int depth = Math.max(e.getIndex(), 0);
            int reason = REASONS.getOrDefault(e.getReason(), 1);
            // the issuer's CRL: the one that revokes, or one whose dates leave the status undetermined
            final X509Certificate failing = chain.get(depth);
            // CRL dates are judged at the same moment the validator used.
            final Date at = time == null ? new Date() : time;
            for (java.security.cert.X509CRL each : store.getCRLs()) {
                if (!each.getIssuerX500Principal().equals(failing.getIssuerX500Principal())) continue;
                // Of several matching CRLs that list the certificate, the last one scanned is kept
                // for current_crl.
                if (reason == 23 && each.isRevoked(failing)) crl = each;
                // Only the first matching CRL with bad dates changes the code, since reason is
                // then no longer 3. For example, a CRL whose nextUpdate is yesterday turns 3 into
                // 12, and a thisUpdate in the future gives 11.
                if (reason == 3) reason = each.getThisUpdate().after(at) ? 11 : each.getNextUpdate() != null && each.getNextUpdate().before(at) ? 12 : 3;
            }
            return failed(reason, depth);
        }
        catch (GeneralSecurityException e) {
            // Other security errors, such as a missing algorithm or an unbuildable path, raise
            // StoreError instead of returning false.
            throw OpenSSL.newError(context.runtime, "X509::StoreError", e.getMessage());
        }
    }

    /** The first candidate of the cert's issuer name and (where both have them) authority key id */
    private static X509Certificate issuerOf(final X509Certificate cert, final List<X509Certificate> candidates) {
        final byte[] aki = cert.getExtensionValue("2.5.29.35");
        for (X509Certificate candidate : candidates) {
            if (!candidate.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) continue;
            final byte[] ski = candidate.getExtensionValue("2.5.29.14");
            try {
                // parseExtensionValue strips the OCTET STRING wrapper that getExtensionValue
                // returns. If either extension is absent, or the AKI has no keyIdentifier, id is
                // null and a name match alone picks the candidate.
                final byte[] id = aki == null || ski == null ? null : AuthorityKeyIdentifier.getInstance(parseExtensionValue(aki)).getKeyIdentifier();
                if (id == null || Arrays.equals(id, ASN1OctetString.getInstance(parseExtensionValue(ski)).getOctets())) return candidate;
            }
            catch (IOException e) {
                // A candidate whose extensions cannot be parsed is skipped after recording the
                // message, and the scan goes on.
                OpenSSL.addError(e.getMessage());
            }
        }
        return null;
    }

    /** The leaf's key usages, where it has them, allow the purpose. */
    private boolean purposeHolds() {
        // Only called when purpose > 0, so purpose - 1 is a valid index into both tables.
        final int eku = PURPOSE_EKU[purpose - 1], ku = PURPOSE_KU[purpose - 1];
        try {
            final List<String> usages = cert.getExtendedKeyUsage();
            // A leaf without the extended key usage extension passes this step. For example,
            // purpose 2 requires 1.3.6.1.5.5.7.3.1 only when the list exists.
            if (eku > 0 && usages != null && !usages.contains("1.3.6.1.5.5.7.3." + eku)) return false;
        }
        catch (java.security.cert.CertificateParsingException e) {
            OpenSSL.addError(e.getMessage());
            return false;
        }
        final boolean[] usage = cert.getKeyUsage();
        if (ku == 0 || usage == null) return true;
        // Passes when any set key-usage bit is also in the mask. For example, mask 0x11 with only
        // digitalSignature (bit 0) set returns true.
        for (int i = 0; i < usage.length; i++) if (usage[i] && (ku >> i & 1) != 0) return true;
        return false;
    }

    /**
     * Verification failures come back to Ruby as false, with the details kept for error and
     * error_depth.
     */
    private IRubyObject failed(final int error, final int depth) {
        this.error = error;
        this.depth = depth;
        return getRuntime().getFalse();
    }

    @JRubyMethod(name = "error")
    public IRubyObject error(final ThreadContext context) {
        return context.runtime.newFixnum(error);
    }

    @JRubyMethod(name = "error=")
    public IRubyObject set_error(final IRubyObject error) {
        this.error = RubyNumeric.num2int(error);
        return error;
    }

    @JRubyMethod(name = "error_string")
    public IRubyObject error_string(final ThreadContext context) {
        for (String each : ERRORS) {
            final String[] fields = each.split(" ", 3);
            // Looks up the stored code in ERRORS; a code not listed, including one set through
            // error=, falls back to "error number N".
            if (Integer.parseInt(fields[0]) == error) return context.runtime.newString(fields[2]);
        }
        return context.runtime.newString("error number " + error);
    }

    @JRubyMethod(name = "error_depth")
    public IRubyObject error_depth(final ThreadContext context) {
        return context.runtime.newFixnum(depth);
    }

    @JRubyMethod(name = "current_cert")
    public IRubyObject current_cert(final ThreadContext context) {
        // depth is an index into chain; after a success it is 0, so the leaf is returned.
        return chain == null ? context.nil : X509Cert.wrap(context.runtime, chain.get(depth));
    }

    @JRubyMethod(name = "current_crl")
    public IRubyObject current_crl(final ThreadContext context) {
        // Set only when verify found a store CRL that revokes the failing certificate.
        return crl == null ? context.nil : X509CRL.wrap(context.runtime, crl);
    }

    @JRubyMethod(name = "chain")
    public IRubyObject chain(final ThreadContext context) {
        if (chain == null) return context.nil;
        final RubyArray certs = context.runtime.newArray();
        for (X509Certificate each : chain) certs.append(X509Cert.wrap(context.runtime, each));
        return certs;
    }

    @JRubyMethod(name = "flags=")
    public IRubyObject set_flags(final ThreadContext context, final IRubyObject flags) {
        this.flags = RubyNumeric.num2long(flags);
        return flags;
    }

    @JRubyMethod(name = "purpose=")
    public IRubyObject set_purpose(final ThreadContext context, final IRubyObject purpose) {
        // Accepts 1 to 9, matching the PURPOSE_ constants; anything else raises StoreError.
        this.purpose = inRange(context, purpose, PURPOSES.length, "purpose");
        return purpose;
    }

    @JRubyMethod(name = "trust=")
    public IRubyObject set_trust(final ThreadContext context, final IRubyObject trust) {
        inRange(context, trust, TRUSTS.length, "trust"); // no certificate carries trust settings here: a trusted root passes
        return trust;
    }

    private static int inRange(final ThreadContext context, final IRubyObject value, final int max, final String what) {
        final int number = RubyNumeric.num2int(value);
        // The accepted range is 1 to max, the same numbering as the PURPOSE_ and TRUST_ constants.
        if (number < 1 || number > max) throw OpenSSL.newError(context.runtime, "X509::StoreError", "unknown " + what + " " + number);
        return number;
    }

    @JRubyMethod(name = "time=")
    public IRubyObject set_time(final IRubyObject time) {
        // Shares toDate's conversion, so the check time has whole-second precision.
        this.time = X509Revoked.toDate(time);
        return time;
    }

    @JRubyMethod(name = "cleanup")
    public IRubyObject cleanup(final ThreadContext context) {
        chain = null;
        crl = null;
        // Error 0 is V_OK, so a context that was cleaned up or never run reports success with
        // depth 0.
        error = depth = 0;
        return this;
    }
}
