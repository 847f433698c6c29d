/*
 * Models a CRL as separate fields (version, issuer, update times, revoked entries, extensions,
 * signature algorithm and signature) plus a cached DER encoding. The fields are filled either by
 * load, from a JCA CRL parsed by CertificateFactory, or by the setters. Each setter clears the
 * cache through changed, and encode then rebuilds the TBS part from the current fields but reuses
 * the last sigAlg and signature, until sign computes a new signature over a freshly built TBS.
 * getCRL, verify, to_der, to_pem and == go through encode, while to_text reads the fields. Revoked
 * entries are copied on the way in and out, so callers never hold the list's own X509Revoked
 * objects.
 */
package org.jruby.ext.openssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.TBSCertList;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V2TBSCertListGenerator;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyNumeric;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::CRL (with X509::Revoked and X509::Extension), encoded and signed as a v2 CRL.
 */
public class X509CRL extends RubyObject {

    /**
     * Registers CRLError, ExtensionError, CRL, Revoked and Extension, so the Revoked and Extension
     * Ruby classes exist only once this has run.
     */
    static void createX509CRL(final Ruby runtime, final RubyModule X509, final RubyClass OpenSSLError) {
        X509.defineClassUnder("CRLError", OpenSSLError, OpenSSLError.getAllocator());
        X509.defineClassUnder("ExtensionError", OpenSSLError, OpenSSLError.getAllocator());
        X509.defineClassUnder("CRL", runtime.getObject(), X509CRL::new).defineAnnotatedMethods(X509CRL.class);
        X509.defineClassUnder("Revoked", runtime.getObject(), X509Revoked::new).defineAnnotatedMethods(X509Revoked.class);
        X509.defineClassUnder("Extension", runtime.getObject(), X509Extension::new).defineAnnotatedMethods(X509Extension.class);
    }

    /**
     * Zero-based, as stored in the CRL: load subtracts one from getVersionNumber, so a v2 CRL
     * gives 1.
     */
    private int version;
    private X500Name issuer = new X500Name(new RDN[0]);
    private Date lastUpdate, nextUpdate;
    private final List<X509Revoked> revoked = new ArrayList<>();
    private final List<Extension> extensions = new ArrayList<>();
    private AlgorithmIdentifier sigAlg;
    private byte[] signature;
    private byte[] der; // the encoding as read or signed; null once a field changes

    public X509CRL(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /** A CRL of the JCA CRL (as PKCS7's crls hands it out). */
    public static X509CRL wrap(final Ruby runtime, final java.security.cert.X509CRL crl) {
        // load splits the JCA CRL into fields and keeps its own encoding as the cached der, so
        // to_der returns exactly the bytes of the JCA CRL.
        final X509CRL wrapped = new X509CRL(runtime, OpenSSL.getClass(runtime, "X509::CRL"));
        wrapped.load(crl);
        return wrapped;
    }

    /** The JCA CRL; CRLError when not read or signed. */
    public java.security.cert.X509CRL getCRL() {
        try {
            // Goes through encode, so after a field change it reflects the rebuilt TBS with the
            // old signature until sign runs.
            return (java.security.cert.X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(encode()));
        }
        catch (GeneralSecurityException e) {
            throw error(e.getMessage());
        }
    }

    private RaiseException error(final String message) {
        return OpenSSL.newError(getRuntime(), "X509::CRLError", message);
    }

    /** obj as the Java class of the Ruby class at path, else TypeError */
    static <T> T cast(final IRubyObject obj, final Class<T> type, final String path) {
        // The TypeError names the Ruby class found at path, so messages show the Ruby name rather
        // than the Java one.
        if (!type.isInstance(obj)) throw obj.getRuntime().newTypeError(obj, OpenSSL.getClass(obj.getRuntime(), path));
        return type.cast(obj);
    }

    private void load(final java.security.cert.CRL crl) {
        final CertificateList list;
        try {
            // A failed cast or parse is a RuntimeException and becomes CRLError, the same as a JCA
            // encoding error.
            der = ((java.security.cert.X509CRL) crl).getEncoded();
            list = CertificateList.getInstance(der);
        }
        catch (GeneralSecurityException | RuntimeException e) {
            throw error(e.getMessage());
        }
        final TBSCertList tbs = list.getTBSCertList();
        // getVersionNumber counts from one (v1 gives 1, v2 gives 2); subtracting one stores 1 for
        // a v2 list.
        version = tbs.getVersionNumber() - 1;
        issuer = tbs.getIssuer();
        lastUpdate = tbs.getThisUpdate().getDate();
        // nextUpdate is optional in a CRL; an absent one stays null.
        nextUpdate = tbs.getNextUpdate() == null ? null : tbs.getNextUpdate().getDate();
        for (TBSCertList.CRLEntry entry : tbs.getRevokedCertificates()) {
            revoked.add(X509Revoked.newRevoked(getRuntime(), entry.getUserCertificate().getValue(),
                entry.getRevocationDate().getDate(), entry.getExtensions()));
        }
        // load appends to the lists rather than replacing them.
        extensions.addAll(list(tbs.getExtensions()));
        sigAlg = list.getSignatureAlgorithm();
        signature = list.getSignature().getOctets();
    }

    /**
     * Builds the TBS part from the current fields with alg as its inner signature algorithm. sign
     * passes the signer's identifier and encode passes the stored one, so the inner algorithm
     * matches the outer AlgorithmIdentifier in both cases.
     */
    private TBSCertList tbs(final AlgorithmIdentifier alg) {
        final V2TBSCertListGenerator gen = new V2TBSCertListGenerator();
        gen.setSignature(alg);
        gen.setIssuer(issuer);
        // Null update times are left out; if the generator finds a required field missing, its
        // exception is caught below and becomes CRLError.
        if (lastUpdate != null) gen.setThisUpdate(new Time(lastUpdate));
        if (nextUpdate != null) gen.setNextUpdate(new Time(nextUpdate));
        for (X509Revoked entry : revoked) {
            // An entry without a revocation time cannot be encoded, so it is rejected before any
            // bytes are built.
            if (entry.time == null) throw error("revoked entry without time");
            gen.addCRLEntry(new ASN1Integer(entry.serial), new Time(entry.time), entry.extensions);
        }
        try {
            // The extensions block is emitted only when at least one extension exists; Extensions
            // rejects a repeated OID with IllegalArgumentException, which becomes CRLError.
            if (!extensions.isEmpty()) gen.setExtensions(new Extensions(extensions.toArray(new Extension[0])));
            return gen.generateTBSCertList();
        }
        catch (IllegalStateException | IllegalArgumentException e) {
            throw error(e.getMessage());
        }
    }

    /** The fields with the last signature (stale once a field changed, as in OpenSSL). */
    private byte[] encode() {
        // Cached bytes win; once a setter clears them, the next call rebuilds and caches again.
        if (der != null) return der;
        try {
            // SEQUENCE { tbs, sigAlg, signature bits }. The stored sigAlg and signature are
            // reused, so after a field change the signature no longer matches the TBS until sign
            // runs again.
            return der = new DERSequence(new ASN1Encodable[] { tbs(sigAlg), sigAlg, new DERBitString(signature) }).getEncoded(ASN1Encoding.DER);
        }
        catch (IOException e) {
            throw error(e.getMessage());
        }
    }

    private static List<Extension> list(final Extensions exts) {
        final List<Extension> list = new ArrayList<>();
        // A null Extensions gives an empty list; otherwise the order follows getExtensionOIDs.
        if (exts != null) for (ASN1ObjectIdentifier oid : exts.getExtensionOIDs()) list.add(exts.getExtension(oid));
        return list;
    }

    private IRubyObject changed(final IRubyObject value) {
        // Each setter returns through here, so the next encode rebuilds from the fields instead of
        // the stale cache.
        der = null;
        return value;
    }

    private String longName(final String oid) {
        final String name = ASN1.oidToLongName(getRuntime(), oid);
        // Falls back from the long name to shortName, which tries the short name, then a
        // BouncyCastle constant name, then the dotted OID.
        return name != null ? name : X509Extension.shortName(getRuntime(), oid);
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args, final Block block) {
        // With no argument the CRL stays empty. With one argument the bytes go to the JCA factory,
        // which reads PEM or DER.
        if (Arity.checkArgumentCount(context, args, 0, 1) == 0) return this;
        try {
            load(CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(OpenSSL.bytes(args[0]))));
        }
        catch (GeneralSecurityException e) {
            throw error(e.getMessage());
        }
        return this;
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject original) {
        final X509CRL other = (X509CRL) original;
        version = other.version;
        issuer = other.issuer;
        lastUpdate = other.lastUpdate;
        nextUpdate = other.nextUpdate;
        // Revoked entries are copied one by one. The extension list is a new list holding the same
        // Extension objects.
        for (X509Revoked entry : other.revoked) revoked.add(entry.copy());
        extensions.addAll(other.extensions);
        sigAlg = other.sigAlg;
        signature = other.signature;
        // Sharing the cached der makes the copy encode identically until either object changes a
        // field.
        der = other.der;
        return this;
    }

    @JRubyMethod(name = "version")
    public IRubyObject version() {
        return getRuntime().newFixnum(version);
    }

    @JRubyMethod(name = "version=")
    public IRubyObject set_version(final IRubyObject version) {
        final long value = RubyNumeric.num2long(version);
        if (value < 0) throw error("version must be >= 0!");
        this.version = (int) value;
        // tbs never reads version and always builds a v2 list; the value only feeds version and
        // to_text.
        return changed(version);
    }

    @JRubyMethod(name = "issuer")
    public IRubyObject issuer() {
        return X509Name.newName(getRuntime(), issuer);
    }

    @JRubyMethod(name = "issuer=")
    public IRubyObject set_issuer(final IRubyObject name) {
        // Only the X500Name is kept, not the Ruby Name object; anything that is not an X509::Name
        // gets a TypeError.
        issuer = cast(name, X509Name.class, "X509::Name").getX500Name();
        return changed(name);
    }

    @JRubyMethod(name = "last_update")
    public IRubyObject last_update() {
        return X509Revoked.toTime(getRuntime(), lastUpdate);
    }

    @JRubyMethod(name = "last_update=")
    public IRubyObject set_last_update(final ThreadContext context, final IRubyObject time) {
        lastUpdate = X509Revoked.toDate(time);
        return changed(time);
    }

    @JRubyMethod(name = "next_update")
    public IRubyObject next_update() {
        return X509Revoked.toTime(getRuntime(), nextUpdate);
    }

    @JRubyMethod(name = "next_update=")
    public IRubyObject set_next_update(final ThreadContext context, final IRubyObject time) {
        nextUpdate = X509Revoked.toDate(time);
        return changed(time);
    }

    @JRubyMethod(name = "revoked")
    public RubyArray revoked() {
        final RubyArray list = getRuntime().newArray();
        // Copies are returned, so editing a returned entry does not change this CRL; changes go
        // through revoked= or add_revoked.
        for (X509Revoked entry : revoked) list.append(entry.copy());
        return list;
    }

    @JRubyMethod(name = "revoked=")
    public IRubyObject set_revoked(final IRubyObject list) {
        return replace(revoked, list, entry -> cast(entry, X509Revoked.class, "X509::Revoked").copy());
    }

    private <T> IRubyObject replace(final List<T> target, final IRubyObject list, final java.util.function.Function<IRubyObject, T> convert) {
        final List<T> converted = new ArrayList<>();
        // All elements are converted before the list is touched, so a bad element raises TypeError
        // and leaves the current list unchanged.
        for (IRubyObject each : list.convertToArray().toJavaArray()) converted.add(convert.apply(each));
        target.clear();
        target.addAll(converted);
        return changed(list);
    }

    @JRubyMethod(name = "add_revoked")
    public IRubyObject add_revoked(final ThreadContext context, final IRubyObject entry) {
        // A copy is stored, so later changes to the caller's entry do not reach this CRL.
        revoked.add(cast(entry, X509Revoked.class, "X509::Revoked").copy());
        return changed(entry);
    }

    @JRubyMethod(name = "extensions")
    public RubyArray extensions() {
        final RubyArray list = getRuntime().newArray();
        for (Extension ext : extensions) list.append(X509Extension.wrap(getRuntime(), ext));
        return list;
    }

    @JRubyMethod(name = "extensions=")
    public IRubyObject set_extensions(final IRubyObject list) {
        return replace(extensions, list, ext -> cast(ext, X509Extension.class, "X509::Extension").getExtension());
    }

    @JRubyMethod(name = "add_extension")
    public IRubyObject add_extension(final IRubyObject ext) {
        extensions.add(cast(ext, X509Extension.class, "X509::Extension").getExtension());
        return changed(ext);
    }

    @JRubyMethod(name = "sign")
    public IRubyObject sign(final ThreadContext context, final IRubyObject key, final IRubyObject digest) {
        final PKey pkey = cast(key, PKey.class, "PKey::PKey");
        // Only a key that carries a private part can sign; a public-only key gets CRLError before
        // any signer is built.
        if (pkey.getPrivateKey() == null) throw error("Private key is needed.");
        try {
            // The JCA algorithm name comes from the key type and the digest name, and the signer
            // is built with the BouncyCastle provider.
            final ContentSigner signer = new JcaContentSignerBuilder(pkey.signatureAlgorithm(Digest.getName(digest)))
                .setProvider("BC").build(pkey.getPrivateKey());
            // Signs the DER of a TBS built with the signer's own AlgorithmIdentifier, so the
            // signed bytes name the same algorithm that encode writes outside.
            signer.getOutputStream().write(tbs(signer.getAlgorithmIdentifier()).getEncoded(ASN1Encoding.DER));
            signature = signer.getSignature();
            sigAlg = signer.getAlgorithmIdentifier();
            version = 1; // the encoding is always v2
            // Clearing the cache makes the next encode include the new signature and algorithm.
            der = null;
            return this;
        }
        catch (OperatorCreationException | IOException | RuntimeOperatorException e) {
            throw error(e.getMessage());
        }
    }

    @JRubyMethod(name = "verify")
    public IRubyObject verify(final ThreadContext context, final IRubyObject key) {
        try {
            // Checks the current encoding, so a field changed after signing makes the check fail
            // unless sign runs again.
            getCRL().verify(cast(key, PKey.class, "PKey::PKey").getPublicKey());
            return context.runtime.getTrue();
        }
        catch (SignatureException e) { // a signature by another key
            // A mismatched signature is recorded in the error queue and answered with false; every
            // other security error raises CRLError.
            OpenSSL.addError(e.getMessage());
            return context.runtime.getFalse();
        }
        catch (GeneralSecurityException e) {
            throw error(e.getMessage());
        }
    }

    @JRubyMethod(name = "signature_algorithm")
    public IRubyObject signature_algorithm() {
        // "NULL" stands for a CRL that has never been read or signed.
        return getRuntime().newString(sigAlg == null ? "NULL" : longName(sigAlg.getAlgorithm().getId()));
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der(final ThreadContext context) {
        return OpenSSL.newString(context.runtime, encode());
    }

    @JRubyMethod(name = "to_pem")
    public IRubyObject to_pem(final ThreadContext context) {
        return context.runtime.newString(PKeyIO.pem("X509 CRL", encode()));
    }

    @JRubyMethod(name = "==")
    public IRubyObject op_equal(final ThreadContext context, final IRubyObject other) {
        // Encodes both sides, filling each cache; equal bytes mean equal CRLs.
        return context.runtime.newBoolean(other instanceof X509CRL && Arrays.equals(encode(), ((X509CRL) other).encode()));
    }

    @JRubyMethod(name = "inspect")
    public IRubyObject inspect() {
        return super.inspect(); // Object's, as Ruby's OpenSSL has it
    }

    /** As X509_CRL_print writes it */
    @JRubyMethod(name = "to_text")
    public IRubyObject to_text(final ThreadContext context) {
        // Turns the slash form into a comma list: "/C=XX/O=Org/CN=Name" becomes ", C=XX, O=Org,
        // CN=Name" and then "C=XX, O=Org, CN=Name". A slash not followed by a key and '=' stays in
        // place.
        final String name = issuer().callMethod(context, "to_s").toString().replaceAll("/(?=[\\w.]+=)", ", ").replaceFirst("^, ", "");
        // The version is printed one-based beside the stored zero-based hex: a stored 1 prints
        // "Version 2 (0x1)".
        final StringBuilder text = new StringBuilder(String.format("Certificate Revocation List (CRL):\n        Version %d (0x%x)\n"
            + "        Signature Algorithm: %s\n        Issuer: %s\n        Last Update: %s\n        Next Update: %s\n", version + 1, version,
            signature_algorithm(), name, X509Revoked.textTime(lastUpdate), X509Revoked.textTime(nextUpdate)));
        appendExtensions(text, "        CRL extensions:\n", extensions);
        text.append(revoked.isEmpty() ? "No Revoked Certificates.\n" : "Revoked Certificates:\n");
        for (X509Revoked entry : revoked) {
            // The hex serial is padded to an even length: 2748 is "ABC", three digits, so it
            // prints "0ABC".
            final String serial = entry.serial.toString(16).toUpperCase();
            text.append("    Serial Number: ").append(serial.length() % 2 == 1 ? "0" : "").append(serial)
                .append("\n        Revocation Date: ").append(X509Revoked.textTime(entry.time)).append('\n');
            appendExtensions(text, "        CRL entry extensions:\n", list(entry.extensions));
        }
        if (signature != null) {
            text.append("    Signature Algorithm: ").append(signature_algorithm()).append("\n    Signature Value:\n        ")
                .append(X509Extension.hex(signature).toLowerCase().replaceAll("(.{54})(?!$)", "$1\n        ")).append('\n');
        }
        return context.runtime.newString(text.toString());
    }

    private void appendExtensions(final StringBuilder text, final String title, final List<Extension> exts) {
        // An empty list prints no title at all.
        if (exts.isEmpty()) return;
        text.append(title);
        for (Extension ext : exts) {
            // The flag text is "critical" or nothing after the colon; the value line comes from
            // X509Extension's valueText.
            text.append("            ").append(longName(ext.getExtnId().getId())).append(": ").append(ext.isCritical() ? "critical" : "")
                .append("\n                ").append(X509Extension.wrap(getRuntime(), ext).valueText()).append('\n');
        }
    }
}
