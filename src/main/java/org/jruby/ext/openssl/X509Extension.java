/*
 * Holds one BouncyCastle Extension, built in initialize from an OID name, a value and an optional
 * critical flag, or handed in by wrap from CRL code. The name resolves through ASN1's name table,
 * falling back to BouncyCastle constant names found by reflection, and shortName does the reverse
 * lookup the same way. valueText renders the DER value the way OpenSSL prints the few types that
 * CRLs carry and otherwise falls back to printable characters; X509CRL reuses it and hex for
 * to_text.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.lang.reflect.Field;

import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.util.encoders.Hex;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Extension: an OID, a DER value and the critical flag.
 */
public class X509Extension extends RubyObject {

    /**
     * Indexed by the enumerated reason value: 1 gives "Key Compromise" and 8 gives "Remove From
     * CRL". An index past the end throws, which valueText catches before falling back.
     */
    private static final String[] REASONS = { "Unspecified", "Key Compromise", "CA Compromise", "Affiliation Changed",
        "Superseded", "Cessation Of Operation", "Certificate Hold", "", "Remove From CRL", "Privilege Withdrawn", "AA Compromise" };

    /**
     * Null until initialize or wrap sets it; every reader dereferences it.
     */
    private Extension ext;

    public X509Extension(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    static X509Extension wrap(final Ruby runtime, final Extension ext) {
        final X509Extension wrapped = new X509Extension(runtime, OpenSSL.getClass(runtime, "X509::Extension"));
        wrapped.ext = ext;
        return wrapped;
    }

    Extension getExtension() {
        return ext;
    }

    @JRubyMethod(name = "initialize", required = 2, optional = 1, visibility = Visibility.PRIVATE)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        final String name = args[0].convertToString().toString();
        String oid = ASN1.nameToOid(context.runtime, name);
        // The constant lookup ignores case, so "cRLNumber" and "crlnumber" both reach
        // Extension.cRLNumber.
        if (oid == null) oid = bcConstant(name, null);
        if (oid == null) throw OpenSSL.newError(context.runtime, "X509::ExtensionError", "unknown OID `" + name + "'");
        // A value that responds to to_der, such as ASN1 data, is encoded first; any other value is
        // taken as raw bytes. Either way the bytes become the extension's inner octets.
        final IRubyObject value = args[1].respondsTo("to_der") ? args[1].callMethod(context, "to_der") : args[1];
        // Critical only when a third argument is given and is truthy.
        ext = new Extension(new ASN1ObjectIdentifier(oid), args.length > 2 && args[2].isTrue(), OpenSSL.bytes(value));
        return this;
    }

    @JRubyMethod(name = "oid")
    public IRubyObject oid(final ThreadContext context) {
        return context.runtime.newString(shortName(context.runtime, ext.getExtnId().getId()));
    }

    @JRubyMethod(name = "value")
    public IRubyObject value(final ThreadContext context) {
        return context.runtime.newString(valueText());
    }

    @JRubyMethod(name = "critical?")
    public IRubyObject critical_p(final ThreadContext context) {
        return context.runtime.newBoolean(ext.isCritical());
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der(final ThreadContext context) {
        try {
            return OpenSSL.newString(context.runtime, ext.getEncoded());
        }
        catch (IOException e) {
            throw OpenSSL.newError(context.runtime, "X509::ExtensionError", e.getMessage());
        }
    }

    /** As OpenSSL prints the values CRLs carry; others as printable text */
    String valueText() {
        final byte[] octets = ext.getExtnValue().getOctets();
        try {
            // An authority key identifier prints only its key identifier, as colon hex.
            if (ext.getExtnId().equals(Extension.authorityKeyIdentifier)) {
                return hex(AuthorityKeyIdentifier.getInstance(octets).getKeyIdentifier());
            }
            // The inner octets are parsed as one ASN.1 value. An integer prints in decimal, an
            // enumerated value as a reason name, an octet string as colon hex and a generalized
            // time as text.
            final ASN1Primitive value = ASN1Primitive.fromByteArray(octets);
            if (value instanceof ASN1Integer) return ((ASN1Integer) value).getValue().toString();
            if (value instanceof ASN1Enumerated) return REASONS[((ASN1Enumerated) value).intValueExact()];
            if (value instanceof ASN1OctetString) return hex(((ASN1OctetString) value).getOctets());
            if (value instanceof ASN1GeneralizedTime) return X509Revoked.textTime(((ASN1GeneralizedTime) value).getDate());
        }
        catch (IOException | java.text.ParseException | RuntimeException e) {
            // A parse failure is recorded in the error queue, and the value falls through to the
            // printable form below.
            OpenSSL.addError(e.toString());
        }
        final StringBuilder text = new StringBuilder();
        // Bytes are signed, so any byte above 0x7F is negative and prints as '.', as do control
        // characters other than CR and LF.
        for (byte b : octets) text.append(b >= ' ' && b <= '~' || b == '\n' || b == '\r' ? (char) b : '.');
        return text.toString();
    }

    /** "AB:CD:..." */
    static String hex(final byte[] bytes) {
        // For bytes {0xAB, 0x0C}: "ab0c", then "AB0C", then "AB:0C"; the (?!$) lookahead leaves no
        // colon after the last pair.
        return Hex.toHexString(bytes).toUpperCase().replaceAll("(..)(?!$)", "$1:");
    }

    /** OpenSSL's short name of an OID, else BouncyCastle's constant name, else the OID */
    static String shortName(final Ruby runtime, final String oid) {
        String name = ASN1.oidToShortName(runtime, oid);
        if (name == null) name = bcConstant(null, oid);
        return name == null ? oid : name;
    }

    /** The OID of BouncyCastle's constant of that name (any case), or the name of the one of that OID */
    static String bcConstant(final String name, final String oid) {
        // Searches Extension first, then PKCSObjectIdentifiers, and returns the first match.
        // Fields whose value is not an OID are skipped; callers pass exactly one of name and oid.
        for (Class<?> holder : new Class<?>[] { Extension.class, PKCSObjectIdentifiers.class }) {
            for (Field field : holder.getFields()) {
                try {
                    final Object value = field.get(null);
                    if (!(value instanceof ASN1ObjectIdentifier)) continue;
                    if (name != null && field.getName().equalsIgnoreCase(name)) return value.toString();
                    if (oid != null && value.toString().equals(oid)) return field.getName();
                }
                catch (IllegalAccessException e) {
                    OpenSSL.addError(e.toString());
                }
            }
        }
        return null;
    }
}
