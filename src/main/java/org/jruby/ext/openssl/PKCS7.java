/*
 * Implements OpenSSL::PKCS7 and its SignerInfo and RecipientInfo classes on top of BouncyCastle's
 * CMS support. A signed object keeps its parts separately (content, certificates, CRLs, signers);
 * any other type keeps its raw ASN.1 content in other. read fills these fields from DER or PEM,
 * and der rebuilds the ContentInfo from them, so to_der, to_pem, write_smime, verify and decrypt
 * all go through der. sign and encrypt create an object, add signers or recipients and then call
 * addData, which swaps the pending entries for signed or encrypted ones, so signers and recipients
 * must be added before data. verify reports failure through @error_string and does not raise.
 */
package org.jruby.ext.openssl;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.io.*;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.*;
import java.util.*;
import java.util.regex.*;

import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.cms.*;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.*;
import org.bouncycastle.cms.jcajce.*;
import org.bouncycastle.operator.*;
import org.bouncycastle.util.io.pem.PemReader;
import org.jruby.*;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.*;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::PKCS7, its SignerInfo and RecipientInfo, on BouncyCastle's CMS.
 */
public class PKCS7 extends RubyObject {

    /**
     * These bit values match the Ruby constants set from FLAGS in createPKCS7, where each name
     * gets 1 shifted by its index, so DETACHED at index 6 is 64.
     */
    private static final int TEXT = 1, NOCERTS = 2, NOSIGS = 4, NOCHAIN = 8, NOINTERN = 16, NOVERIFY = 32, DETACHED = 64, BINARY = 128, NOATTR = 256;
    private static final String[] FLAGS = "TEXT NOCERTS NOSIGS NOCHAIN NOINTERN NOVERIFY DETACHED BINARY NOATTR NOSMIMECAP".split(" ");
    // type n is the content type 1.2.840.113549.1.7.n
    private static final List<String> TYPES = List.of("data", "signed", "enveloped", "signedAndEnveloped", "digest", "encrypted");
    /**
     * Type numbers are one-based positions in TYPES and match the last arc of the content-type
     * OID, so SIGNED is 2 for 1.2.840.113549.1.7.2. Zero means no type.
     */
    private static final int SIGNED = 2, ENVELOPED = 3;
    /**
     * Matches the empty line that separates MIME headers from a body, with LF or CRLF endings, and
     * also a blank line at the very start.
     */
    private static final String BLANK_LINE = "(^|\r?\n)\r?\n";
    /**
     * Only these names are accepted by cipher=. addData gives RC2 an explicit 40-bit key.
     */
    private static final Map<String, ASN1ObjectIdentifier> CIPHERS = Map.of("AES-128-CBC", CMSAlgorithm.AES128_CBC,
        "AES-256-CBC", CMSAlgorithm.AES256_CBC, "DES-EDE3-CBC", CMSAlgorithm.DES_EDE3_CBC,
        "RC2-40-CBC", CMSAlgorithm.RC2_CBC);

    static void createPKCS7(final Ruby runtime, final RubyModule OpenSSL, final RubyClass OpenSSLError) {
        final RubyClass PKCS7 = OpenSSL.defineClassUnder("PKCS7", runtime.getObject(), PKCS7::new);
        PKCS7.defineClassUnder("PKCS7Error", OpenSSLError, OpenSSLError.getAllocator());
        PKCS7.defineAnnotatedMethods(PKCS7.class);
        // NOSMIMECAP becomes 512. The checks in this class test only the bits declared above.
        for (int i = 0; i < FLAGS.length; i++) PKCS7.setConstant(FLAGS[i], runtime.newFixnum(1 << i));
        PKCS7.addReadAttribute(runtime.getCurrentContext(), "data");
        PKCS7.addReadAttribute(runtime.getCurrentContext(), "error_string");
        PKCS7.defineClassUnder("SignerInfo", runtime.getObject(), SignerInfo::new).defineAnnotatedMethods(SignerInfo.class);
        PKCS7.defineClassUnder("RecipientInfo", runtime.getObject(), RecipientInfo::new).defineAnnotatedMethods(RecipientInfo.class);
    }

    /**
     * 0 until read, sign, encrypt or type= sets it. Otherwise it is 1 to 6, matching TYPES.
     */
    private int type;
    private byte[] content; // the signed content, null when left out
    private boolean detached, noattr; // noattr: the signers of the next add_data sign the content itself
    private String cipher;
    private ASN1Encodable other; // the content of the other types
    /**
     * der writes these into the SignedData, and verify also searches them for signer certificates
     * and intermediates.
     */
    private final List<X509Certificate> certs = new ArrayList<>();
    private final List<java.security.cert.X509CRL> crls = new ArrayList<>();
    private final List<SignerInfo> signers = new ArrayList<>(); // those without info sign the next add_data
    /**
     * Entries added with add_recipient carry only a certificate. After addData or read they are
     * replaced by parsed entries that carry the key transport info.
     */
    private final List<RecipientInfo> recipients = new ArrayList<>();

    public PKCS7(Ruby runtime, RubyClass type) {
        super(runtime, type);
        setInstanceVariable("@data", runtime.getNil());
        setInstanceVariable("@error_string", runtime.getNil());
    }

    private static RaiseException error(Ruby runtime, String message) {
        return OpenSSL.newError(runtime, "PKCS7::PKCS7Error", message);
    }

    /**
     * A missing optional argument reads as nil. args[0] is used only to reach the runtime, which
     * works because every caller's arity check requires at least one argument.
     */
    private static IRubyObject arg(IRubyObject[] args, int index) {
        return args.length > index ? args[index] : args[0].getRuntime().getNil();
    }

    /**
     * An absent or nil flags argument counts as 0.
     */
    private static int flags(IRubyObject[] args, int index) {
        return arg(args, index).isNil() ? 0 : RubyNumeric.num2int(args[index]);
    }

    // the object, else TypeError naming the Ruby class at path
    private static <T> T cast(IRubyObject object, Class<T> type, String path) {
        if (!type.isInstance(object)) throw object.getRuntime().newTypeError(object, OpenSSL.getClass(object.getRuntime(), path));
        return type.cast(object);
    }

    private static X509Certificate cert(IRubyObject cert) {
        return cast(cert, X509Cert.class, "X509::Certificate").getCertificate();
    }

    private static List<X509Certificate> certs(IRubyObject array) {
        List<X509Certificate> list = new ArrayList<>();
        if (!array.isNil()) for (IRubyObject cert : array.convertToArray().toJavaArray()) list.add(cert(cert));
        return list;
    }

    /**
     * Builds the identifier in the same issuer-and-serial form that parsed signers and recipients
     * carry, so issuer and serial work the same for both.
     */
    private static IssuerAndSerialNumber issuerAndSerial(X509Certificate cert) {
        return new IssuerAndSerialNumber(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()), cert.getSerialNumber());
    }

    // OpenSSL's S/MIME form: CRLF line ends unless BINARY, a text/plain header with TEXT
    private static byte[] canonical(byte[] data, int flags) {
        // Each run of CRs before an LF becomes one CRLF, so "a\nb\r\n" becomes "a\r\nb\r\n".
        // ISO-8859-1 maps each byte to one char and back, so non-text bytes pass through
        // unchanged.
        if ((flags & BINARY) != 0) return data;
        String text = new String(data, ISO_8859_1).replaceAll("\r*\n", "\r\n");
        return ((flags & TEXT) != 0 ? "Content-Type: text/plain\r\n\r\n" + text : text).getBytes(ISO_8859_1);
    }

    private void read(byte[] input) throws IOException, GeneralSecurityException {
        String text = new String(input, ISO_8859_1);
        // Input that contains a PEM header anywhere is read as PEM, taking the first PEM object;
        // anything else is treated as DER.
        byte[] der = text.contains("-----BEGIN") ? new PemReader(new StringReader(text)).readPemObject().getContent() : input;
        ContentInfo info = ContentInfo.getInstance(der);
        type = TYPES.size();
        while (type > 0 && !info.getContentType().equals(PKCSObjectIdentifiers.pkcs_7.branch("" + type))) type--;
        if (type == 0) throw new IOException();
        // Types other than signed keep their content unparsed. Only enveloped data also has its
        // recipients listed.
        if (type != SIGNED) {
            other = info.getContent();
            if (type == ENVELOPED) readRecipients();
            return;
        }
        SignedData data = SignedData.getInstance(info.getContent());
        ASN1Encodable econtent = data.getEncapContentInfo().getContent();
        // A detached signature has no encapsulated content, so content stays null.
        content = econtent == null ? null : ASN1OctetString.getInstance(econtent).getOctets();
        // Parsed signers already carry info, so a later addData keeps them and does not sign with
        // them again.
        for (ASN1Encodable signer : data.getSignerInfos()) signers.add(new SignerInfo(getRuntime(), signer));
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        // The X.509 CertificateFactory accepts a whole PKCS#7 structure and returns the
        // certificates and CRLs it contains.
        for (Certificate cert : factory.generateCertificates(new ByteArrayInputStream(der))) certs.add((X509Certificate) cert);
        for (CRL crl : factory.generateCRLs(new ByteArrayInputStream(der))) crls.add((java.security.cert.X509CRL) crl);
    }

    private byte[] der() {
        try {
            ASN1Encodable value = other;
            if (type == SIGNED) {
                // Signed data is rebuilt on every call. Pending signers without info are skipped,
                // and the HashSet lists each digest algorithm once, even when several signers
                // share it.
                Set<ASN1Encodable> digests = new HashSet<>();
                List<ASN1Encodable> infos = new ArrayList<>(), certSet = new ArrayList<>(), crlSet = new ArrayList<>();
                for (SignerInfo signer : signers) {
                    if (signer.info == null) continue;
                    infos.add(signer.info);
                    digests.add(signer.info.getDigestAlgorithm());
                }
                for (X509Certificate cert : certs) certSet.add(ASN1Sequence.getInstance(cert.getEncoded()));
                for (java.security.cert.X509CRL crl : crls) crlSet.add(ASN1Sequence.getInstance(crl.getEncoded()));
                // Leaving the octet string out when content is null gives the detached form, with
                // only the data content type.
                ContentInfo econtent = new ContentInfo(PKCSObjectIdentifiers.data, content == null ? null : new DEROctetString(content));
                // The certificate and CRL sets are written only when they are non-empty.
                value = new SignedData(set(digests), econtent, certs.isEmpty() ? null : set(certSet), crls.isEmpty() ? null : set(crlSet), set(infos));
            }
            // Reached when no data has been added for a type other than signed, for example after
            // only type= or with no type at all.
            if (value == null) throw error(getRuntime(), "no content");
            return new ContentInfo(PKCSObjectIdentifiers.pkcs_7.branch("" + type), value).getEncoded(ASN1Encoding.DER);
        }
        catch (IOException | GeneralSecurityException e) {
            throw error(getRuntime(), e.getMessage());
        }
    }

    private void readRecipients() {
        recipients.clear();
        // Only key transport recipients are listed. Other recipient kinds in the envelope are
        // skipped.
        for (ASN1Encodable recipient : EnvelopedData.getInstance(other).getRecipientInfos()) {
            ASN1Encodable info = org.bouncycastle.asn1.cms.RecipientInfo.getInstance(recipient).getInfo();
            if (info instanceof KeyTransRecipientInfo) recipients.add(new RecipientInfo(getRuntime(), (KeyTransRecipientInfo) info));
        }
    }

    private static ASN1Set set(Collection<ASN1Encodable> elements) {
        return new DERSet(elements.toArray(new ASN1Encodable[0]));
    }

    private void addData(byte[] data) {
        try {
            if (type == SIGNED) {
                CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
                // Only pending signers get a generator. noattr selects direct signature, so no
                // signed attributes are written and signed_time later returns nil.
                for (SignerInfo signer : signers) {
                    if (signer.info == null) generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().setProvider("BC").setDirectSignature(noattr)
                        .build(signer.key.signatureAlgorithm(signer.digest), signer.key.getPrivateKey(), signer.cert));
                }
                // The pending entries are dropped and the new signed infos are appended after
                // them, so signers that were already signed keep their place first.
                signers.removeIf(signer -> signer.info == null);
                for (SignerInformation info : generator.generate(new CMSProcessableByteArray(data)).getSignerInfos()) {
                    signers.add(new SignerInfo(getRuntime(), info.toASN1Structure()));
                }
                // detached must be set before this call, because it decides whether the signed
                // data is kept.
                content = detached ? null : data;
            }
            else if (type == ENVELOPED) {
                if (cipher == null) throw error(getRuntime(), "cipher not initialized");
                CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
                for (RecipientInfo recipient : recipients) {
                    generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient.cert).setProvider("BC"));
                }
                ASN1ObjectIdentifier oid = CIPHERS.get(cipher);
                // Besides RC2, each cipher uses the default key size of its OID.
                JceCMSContentEncryptorBuilder encryptor = oid == CMSAlgorithm.RC2_CBC ? new JceCMSContentEncryptorBuilder(oid, 40) : new JceCMSContentEncryptorBuilder(oid);
                // other receives the EnvelopedData. The recipient list is then rebuilt from it, so
                // each entry has an encrypted key for enc_key.
                other = generator.generate(new CMSProcessableByteArray(data), encryptor.setProvider("BC").build()).toASN1Structure().getContent();
                readRecipients();
            }
            else throw error(getRuntime(), "unsupported content type");
        }
        catch (CMSException | OperatorCreationException | GeneralSecurityException e) {
            throw error(getRuntime(), e.getMessage());
        }
    }

    /**
     * Arguments are recipient certificates, data, optional cipher (RC2-40-CBC by default) and
     * flags. The cipher must be set before addData, which fails without one.
     */
    @JRubyMethod(name = "encrypt", meta = true, rest = true)
    public static IRubyObject encrypt(final IRubyObject self, final IRubyObject[] args) {
        Ruby runtime = self.getRuntime();
        Arity.checkArgumentCount(runtime, args, 2, 4);
        PKCS7 p7 = new PKCS7(runtime, (RubyClass) self);
        p7.type = ENVELOPED;
        p7.set_cipher(arg(args, 2).isNil() ? runtime.newString("RC2-40-CBC") : args[2]);
        for (IRubyObject cert : args[0].convertToArray().toJavaArray()) {
            p7.add_recipient(new RecipientInfo(runtime, OpenSSL.getClass(runtime, "PKCS7::RecipientInfo")).initialize(runtime.getCurrentContext(), cert));
        }
        p7.addData(canonical(OpenSSL.bytes(args[1]), flags(args, 3)));
        // @data holds the caller's data as given, not the canonical form that was encrypted.
        p7.setInstanceVariable("@data", args[1]);
        return p7;
    }

    @JRubyMethod(name = "write_smime", meta = true, rest = true)
    public static IRubyObject write_smime(final IRubyObject self, final IRubyObject[] args) {
        Ruby runtime = self.getRuntime();
        Arity.checkArgumentCount(runtime, args, 1, 3);
        PKCS7 p7 = cast(args[0], PKCS7.class, "PKCS7");
        IRubyObject data = arg(args, 1).isNil() ? p7.getInstanceVariable("@data") : args[1];
        // Signed data without embedded content is always written in the detached multipart form.
        int flags = flags(args, 2) | (p7.type == SIGNED && p7.content == null ? DETACHED : 0);
        String base64 = Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(p7.der()) + '\n';
        // Writes the opaque single-part form. This is also used when detached output is asked for
        // but no data is available to show next to the signature.
        if ((flags & DETACHED) == 0 || data.isNil()) {
            return runtime.newString("MIME-Version: 1.0\nContent-Disposition: attachment; filename=\"smime.p7m\"\nContent-Type: application/x-pkcs7-mime;"
                + " smime-type=" + (p7.type == SIGNED ? "signed" : "enveloped") + "-data; name=\"smime.p7m\"\nContent-Transfer-Encoding: base64\n\n" + base64 + '\n');
        }
        // LinkedHashSet keeps signers' digests in first-seen order and lists each digest once.
        Set<String> micalg = new LinkedHashSet<>();
        for (SignerInfo signer : p7.signers) {
            if (signer.info == null) continue;
            String name = new DefaultAlgorithmNameFinder().getAlgorithmName(signer.info.getDigestAlgorithm());
            // A name with three digits gets a hyphen, so SHA256 becomes sha-256, while a name like
            // SHA1 is only lowercased.
            micalg.add(name.toLowerCase().replaceFirst("^sha(\\d{3})$", "sha-$1"));
        }
        // The boundary is 32 hex digits from 128 random bits, zero-padded by %032X, and %2$s
        // repeats it. The shown data goes through canonical, so its lines end in CRLF unless
        // BINARY is set.
        return runtime.newString(String.format("MIME-Version: 1.0\nContent-Type: multipart/signed; protocol=\"application/x-pkcs7-signature\";"
            + " micalg=\"%s\"; boundary=\"----%s\"\n\nThis is an S/MIME signed message\n\n------%2$s\n%s\n------%2$s\n"
            + "Content-Type: application/x-pkcs7-signature; name=\"smime.p7s\"\nContent-Transfer-Encoding: base64\n"
            + "Content-Disposition: attachment; filename=\"smime.p7s\"\n\n%s\n------%2$s--\n\n", String.join(",", micalg),
            String.format("%032X", new BigInteger(128, new SecureRandom())), new String(canonical(OpenSSL.bytes(data), flags), ISO_8859_1), base64));
    }

    /**
     * Arguments are signer certificate, key, data, extra certificates and flags. The digest is
     * always SHA256 here.
     */
    @JRubyMethod(name = "sign", meta = true, rest = true)
    public static IRubyObject sign(final IRubyObject self, final IRubyObject[] args) {
        Ruby runtime = self.getRuntime();
        Arity.checkArgumentCount(runtime, args, 3, 5);
        int flags = flags(args, 4);
        PKCS7 p7 = new PKCS7(runtime, (RubyClass) self);
        p7.type = SIGNED;
        SignerInfo signer = new SignerInfo(runtime, OpenSSL.getClass(runtime, "PKCS7::SignerInfo"));
        p7.add_signer(signer.initialize(runtime.getCurrentContext(), args[0], args[1], runtime.newString("SHA256")));
        // NOCERTS leaves out only the signer's own certificate. Extra certificates passed in are
        // always embedded.
        if ((flags & NOCERTS) == 0) p7.certs.add(signer.cert);
        p7.certs.addAll(certs(arg(args, 3)));
        // Both flags must be set before addData, which reads them.
        p7.detached = (flags & DETACHED) != 0;
        p7.noattr = (flags & NOATTR) != 0;
        p7.addData(canonical(OpenSSL.bytes(args[2]), flags));
        p7.setInstanceVariable("@data", args[2]);
        return p7;
    }

    @JRubyMethod(name = "read_smime", meta = true)
    public static IRubyObject read_smime(final IRubyObject self, final IRubyObject input) {
        Ruby runtime = self.getRuntime();
        // Splits the headers from the body at the first blank line.
        String[] part = new String(OpenSSL.bytes(input), ISO_8859_1).split(BLANK_LINE, 2);
        IRubyObject data = runtime.getNil();
        Matcher boundary = Pattern.compile("(?is)content-type:\\s*multipart/signed.*?boundary=\"?([^\";\\s]+)").matcher(part[0]);
        if (boundary.find() && part.length > 1) {
            // preamble, data (CRLF lines as OpenSSL reads it), signature, end
            String[] parts = ("\n" + part[1]).split("\r?\n--" + Pattern.quote(boundary.group(1)), -1);
            if (parts.length != 4 || !parts[3].startsWith("--")) throw error(runtime, "no multipart body failure");
            // Skips the rest of the delimiter line and keeps the data part with its headers, in
            // CRLF form.
            data = OpenSSL.newString(runtime, canonical(parts[1].substring(parts[1].indexOf('\n') + 1).getBytes(ISO_8859_1), 0));
            // Inside the signature part, drops its headers so that only the base64 body is left.
            part = parts[2].substring(parts[2].indexOf('\n') + 1).split(BLANK_LINE, 2);
        }
        PKCS7 p7 = new PKCS7(runtime, (RubyClass) self);
        try {
            // The last piece is the base64 body. When there was no blank line, the whole text is
            // decoded.
            p7.read(Base64.getMimeDecoder().decode(part[part.length - 1].trim()));
        }
        catch (Exception e) {
            throw error(runtime, "not a PKCS7: " + e.getMessage());
        }
        p7.setInstanceVariable("@data", data);
        return p7;
    }

    @JRubyMethod(name = "add_crl")
    public IRubyObject add_crl(final IRubyObject crl) {
        java.security.cert.X509CRL value = cast(crl, X509CRL.class, "X509::CRL").getCRL();
        // A CRL object without an encoded CRL is rejected.
        if (value == null) throw error(getRuntime(), "CRL not signed");
        crls.add(value);
        return this;
    }

    @JRubyMethod(name = "verify", rest = true)
    public IRubyObject verify(final IRubyObject[] args) {
        Ruby runtime = getRuntime();
        Arity.checkArgumentCount(runtime, args, 2, 4);
        List<X509Certificate> candidates = certs(args[0]), trusted = cast(args[1], X509Store.class, "X509::Store").getCertificates();
        IRubyObject indata = arg(args, 2).isNil() ? getInstanceVariable("@data") : args[2];
        // The data comes from the argument, then from @data, then from the embedded content.
        byte[] data = indata.isNil() ? content : OpenSSL.bytes(indata);
        int flags = flags(args, 3);
        // Without NOINTERN, embedded certificates are searched after the ones passed in, so a
        // passed certificate wins when both match.
        if ((flags & NOINTERN) == 0) candidates.addAll(certs);
        String error = data == null ? "no content" : null;
        try {
            // Each signature is checked against the chosen data and the signed data as rebuilt by
            // der.
            if (error == null) for (SignerInformation info : new CMSSignedData(new CMSProcessableByteArray(data), der()).getSignerInfos()) {
                X509Certificate cert = null;
                for (X509Certificate candidate : candidates) {
                    if (cert == null && info.getSID().match(new JcaX509CertificateHolder(candidate))) cert = candidate;
                }
                // Checks run in order: a signer certificate is found, it chains to the store
                // unless NOVERIFY (embedded certificates serve as intermediates unless NOCHAIN),
                // and the signature verifies unless NOSIGS. The first signer that fails stops the
                // loop.
                error = cert == null ? "signer certificate not found"
                    : (flags & NOVERIFY) == 0 && !trusted(cert, trusted, (flags & NOCHAIN) == 0 ? certs : List.of()) ? "certificate verify error"
                    : (flags & NOSIGS) == 0 && !info.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)) ? "signature failure" : null;
                if (error != null) break;
            }
        }
        catch (CMSException | OperatorCreationException | GeneralSecurityException e) {
            // Exceptions go to the OpenSSL error queue and are reported as a signature failure.
            OpenSSL.addError(e.getMessage());
            error = "signature failure";
        }
        // After the call, @data holds the bytes that were checked, or nil when there were none.
        setInstanceVariable("@data", data == null ? runtime.getNil() : OpenSSL.newString(runtime, data));
        setInstanceVariable("@error_string", error == null ? runtime.getNil() : runtime.newString(error));
        return runtime.newBoolean(error == null);
    }

    // whether the certificate chains to a trusted one
    private static boolean trusted(X509Certificate cert, List<X509Certificate> trusted, List<X509Certificate> untrusted) {
        try {
            Set<TrustAnchor> anchors = new HashSet<>();
            for (X509Certificate anchor : trusted) anchors.add(new TrustAnchor(anchor, null));
            X509CertSelector target = new X509CertSelector();
            target.setCertificate(cert);
            // Each store certificate is a trust anchor, and the selector requires the built path
            // to end at cert.
            PKIXBuilderParameters params = new PKIXBuilderParameters(anchors, target);
            // Revocation checking is off, so the CRLs held here do not affect chain building.
            params.setRevocationEnabled(false);
            List<X509Certificate> pool = new ArrayList<>(untrusted);
            // The target must be in the cert store so that the builder can find it. The untrusted
            // certificates serve as intermediates.
            pool.add(cert);
            params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(pool)));
            CertPathBuilder.getInstance("PKIX").build(params);
            return true;
        }
        catch (GeneralSecurityException e) {
            OpenSSL.addError("Verify error:" + e.getMessage());
            return false;
        }
    }

    @JRubyMethod(name = "cipher=")
    public IRubyObject set_cipher(final IRubyObject cipher) {
        // Any form accepted by Cipher.getName works, as long as its name is a key of CIPHERS.
        String name = Cipher.getName(cipher);
        if (!CIPHERS.containsKey(name)) throw error(getRuntime(), "unsupported cipher " + name);
        this.cipher = name;
        return cipher;
    }

    @JRubyMethod(name = "crls")
    public IRubyObject crls() {
        RubyArray list = getRuntime().newArray();
        for (java.security.cert.X509CRL crl : crls) list.append(X509CRL.wrap(getRuntime(), crl));
        // An empty list is returned as nil, as is done in certificates.
        return list.isEmpty() ? getRuntime().getNil() : list;
    }

    @JRubyMethod(name = "detached?")
    public IRubyObject detached_p() {
        return detached();
    }

    @JRubyMethod(name = "detached=")
    public IRubyObject set_detached(final IRubyObject detached) {
        this.detached = detached.isTrue();
        // Setting false does not bring back content that was already dropped.
        if (this.detached) content = null;
        return detached;
    }

    @JRubyMethod(name = "add_data")
    public IRubyObject add_data(final IRubyObject data) {
        // Unlike sign and encrypt, the data is not converted to canonical form first. @data is
        // cleared.
        addData(OpenSSL.bytes(data));
        setInstanceVariable("@data", getRuntime().getNil());
        return data;
    }

    @JRubyMethod(name = "add_certificate")
    public IRubyObject add_certificate(final IRubyObject cert) {
        certs.add(cert(cert));
        return this;
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject original) {
        PKCS7 from = (PKCS7) original;
        type = from.type;
        content = from.content;
        detached = from.detached;
        cipher = from.cipher;
        other = from.other;
        // Each list gets the original's entries, so the two objects share the signer and recipient
        // objects.
        certs.addAll(from.certs);
        crls.addAll(from.crls);
        signers.addAll(from.signers);
        recipients.addAll(from.recipients);
        return this;
    }

    @JRubyMethod(name = "add_signer")
    public IRubyObject add_signer(final IRubyObject signer) {
        signers.add(cast(signer, SignerInfo.class, "PKCS7::SignerInfo"));
        return this;
    }

    @JRubyMethod(name = "signers")
    public IRubyObject signers() {
        return RubyArray.newArray(getRuntime(), signers);
    }

    @JRubyMethod(name = "type")
    public IRubyObject get_type() {
        // get_type subtracts one because type numbers are one-based.
        return type == 0 ? getRuntime().getNil() : getRuntime().newSymbol(TYPES.get(type - 1));
    }

    @JRubyMethod(name = "certificates")
    public IRubyObject certificates() {
        RubyArray list = getRuntime().newArray();
        for (X509Certificate cert : certs) list.append(X509Cert.wrap(getRuntime(), cert));
        return list.isEmpty() ? getRuntime().getNil() : list;
    }

    @JRubyMethod(name = "crls=")
    public IRubyObject set_crls(final IRubyObject list) {
        crls.clear();
        for (IRubyObject crl : list.convertToArray().toJavaArray()) add_crl(crl);
        return list;
    }

    @JRubyMethod(name = "to_pem")
    public IRubyObject to_pem() {
        return getRuntime().newString(PKeyIO.pem("PKCS7", der()));
    }

    @JRubyMethod(name = "detached")
    public IRubyObject detached() {
        // Depends only on whether signed content is present, not on the detached flag.
        return getRuntime().newBoolean(type == SIGNED && content == null);
    }

    @JRubyMethod(name = "recipients")
    public IRubyObject recipients() {
        return RubyArray.newArray(getRuntime(), recipients);
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der() {
        return OpenSSL.newString(getRuntime(), der());
    }

    @JRubyMethod(name = "certificates=")
    public IRubyObject set_certificates(final IRubyObject list) {
        certs.clear();
        certs.addAll(certs(list));
        return list;
    }

    @JRubyMethod(name = "decrypt", rest = true)
    public IRubyObject decrypt(final ThreadContext context, final IRubyObject[] args) {
        Ruby runtime = context.runtime;
        Arity.checkArgumentCount(runtime, args, 1, 3);
        // Arguments are a private key, an optional recipient certificate and flags.
        PKey key = cast(args[0], PKey.class, "PKey::PKey");
        X509Certificate cert = arg(args, 1).isNil() ? null : cert(args[1]);
        try {
            Exception failure = null;
            for (RecipientInformation info : new CMSEnvelopedData(der()).getRecipientInfos()) {
                // With a certificate, only recipients whose identifier matches it are tried.
                // Without one, the key is tried against every recipient.
                if (cert != null && !info.getRID().match(new JcaX509CertificateHolder(cert))) continue;
                try {
                    // The first recipient that decrypts gives the result.
                    String data = new String(info.getContent(new JceKeyTransEnvelopedRecipient(key.getPrivateKey()).setProvider("BC")), ISO_8859_1);
                    // TEXT: without the text/plain header that encrypt put before the data
                    if ((flags(args, 2) & TEXT) != 0) data = data.replaceFirst("(?is)\\Acontent-type: *text/plain.*?\r?\n\r?\n", "");
                    return OpenSSL.newString(runtime, data.getBytes(ISO_8859_1));
                }
                catch (CMSException | ArrayIndexOutOfBoundsException e) { // a key too small for the encrypted key throws the latter
                    failure = e;
                }
            }
            // If no recipient decrypts, the last failure message is raised. If none was even
            // tried, the error says that no recipient matched the certificate.
            throw error(runtime, failure == null ? "no recipient matches certificate" : failure.getMessage());
        }
        catch (CMSException | GeneralSecurityException e) {
            throw error(runtime, e.getMessage());
        }
    }

    @JRubyMethod(name = "type=")
    public IRubyObject set_type(final IRubyObject type) {
        // Takes a name from TYPES in any form whose to_s gives it, so :signed is index 1 and
        // becomes type 2.
        int index = TYPES.indexOf(type.toString());
        if (index < 0) throw error(getRuntime(), "unknown type " + type);
        this.type = index + 1;
        return type;
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        // With no argument the object stays empty, with type 0.
        if (Arity.checkArgumentCount(context.runtime, args, 0, 1) == 0) return this;
        try {
            read(OpenSSL.bytes(args[0]));
        }
        catch (Exception e) {
            throw context.runtime.newArgumentError("Could not parse the PKCS7");
        }
        return this;
    }

    @JRubyMethod(name = "add_recipient")
    public IRubyObject add_recipient(final IRubyObject recipient) {
        recipients.add(cast(recipient, RecipientInfo.class, "PKCS7::RecipientInfo"));
        return this;
    }

    /**
     * Holds either the certificate, key and digest of a pending signer, or the info of a signer
     * that is parsed or already signed. id is filled in both cases.
     */
    public static class SignerInfo extends RubyObject {

        private X509Certificate cert;
        private PKey key;
        private String digest;
        private IssuerAndSerialNumber id;
        private org.bouncycastle.asn1.cms.SignerInfo info; // once signed

        public SignerInfo(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        SignerInfo(Ruby runtime, ASN1Encodable info) {
            this(runtime, OpenSSL.getClass(runtime, "PKCS7::SignerInfo"));
            this.info = org.bouncycastle.asn1.cms.SignerInfo.getInstance(info);
            // Reads the signer identifier in its issuer-and-serial form.
            id = IssuerAndSerialNumber.getInstance(this.info.getSID().getId());
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject cert, final IRubyObject key, final IRubyObject digest) {
            this.cert = PKCS7.cert(cert);
            this.key = cast(key, PKey.class, "PKey::PKey");
            this.digest = Digest.getName(digest);
            id = issuerAndSerial(this.cert);
            return this;
        }

        @JRubyMethod(name = "signed_time")
        public IRubyObject signed_time(final ThreadContext context) {
            // Gives nil when the signer is not yet signed, has no signed attributes, or has no
            // signing-time attribute. Otherwise it uses the first value.
            Attribute time = info == null || info.getAuthenticatedAttributes() == null ? null
                : new AttributeTable(info.getAuthenticatedAttributes()).get(CMSAttributes.signingTime);
            return time == null ? context.nil : X509Revoked.toTime(context.runtime, Time.getInstance(time.getAttrValues().getObjectAt(0)).getDate());
        }

        @JRubyMethod(name = "issuer")
        public IRubyObject issuer() {
            return X509Name.newName(getRuntime(), id.getName());
        }

        @JRubyMethod(name = "serial")
        public IRubyObject serial() {
            return BN.newBN(getRuntime(), id.getSerialNumber().getValue());
        }

    }

    /**
     * Holds the certificate of a pending recipient, or the key transport info of a parsed or
     * encrypted one. id comes from whichever is set.
     */
    public static class RecipientInfo extends RubyObject {

        private X509Certificate cert;
        private IssuerAndSerialNumber id;
        private KeyTransRecipientInfo info; // once encrypted

        public RecipientInfo(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        RecipientInfo(Ruby runtime, KeyTransRecipientInfo info) {
            this(runtime, OpenSSL.getClass(runtime, "PKCS7::RecipientInfo"));
            this.info = info;
            id = IssuerAndSerialNumber.getInstance(info.getRecipientIdentifier().getId());
        }

        @JRubyMethod(name = "issuer")
        public IRubyObject issuer() {
            return X509Name.newName(getRuntime(), id.getName());
        }

        @JRubyMethod(name = "enc_key")
        public IRubyObject enc_key(final ThreadContext context) {
            // Returns an empty string until the data has been encrypted or parsed.
            return OpenSSL.newString(context.runtime, info == null ? new byte[0] : info.getEncryptedKey().getOctets());
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject cert) {
            this.cert = PKCS7.cert(cert);
            id = issuerAndSerial(this.cert);
            return this;
        }

        @JRubyMethod(name = "serial")
        public IRubyObject serial() {
            return BN.newBN(getRuntime(), id.getSerialNumber().getValue());
        }

    }
}
