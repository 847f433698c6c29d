/*
 * Holds an X.509 attribute as an OID plus a DER SET of values, built either by parsing a DER
 * SEQUENCE or by setting the OID and value separately. The OID is resolved through ASN1's name
 * table, and value= accepts only ASN1Data whose own DER parses as a SET. to_der rebuilds the
 * SEQUENCE from both fields on each call, and == compares those bytes. The oid field stays null
 * until initialize or oid= sets it, and oid reads it directly, so one of them has to run first.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.Attribute;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Attribute: SEQUENCE { OID, SET OF values }, as in PKCS#10 requests.
 */
public class X509Attribute extends RubyObject {

    /**
     * Registers AttributeError as a subclass of the OpenSSLError passed in, and Attribute with
     * this class's allocator and annotated methods.
     */
    static void createAttribute(final Ruby runtime, final RubyModule X509, final RubyClass OpenSSLError) {
        X509.defineClassUnder("AttributeError", OpenSSLError, OpenSSLError.getAllocator());
        X509.defineClassUnder("Attribute", runtime.getObject(), X509Attribute::new).defineAnnotatedMethods(X509Attribute.class);
    }

    private ASN1ObjectIdentifier oid;
    /**
     * Starts as an empty DER SET, so an attribute given only an OID encodes with no values.
     */
    private ASN1Set values = new DERSet();

    public X509Attribute(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    private RuntimeException error(final String message) {
        return OpenSSL.newError(getRuntime(), "X509::AttributeError", message);
    }

    @JRubyMethod(name = "==")
    public IRubyObject op_equal(final ThreadContext context, final IRubyObject other) {
        // Equality is by encoding: the same OID reached through two different names resolves to
        // one ASN1ObjectIdentifier, so both sides give the same bytes.
        return context.runtime.newBoolean(other instanceof X509Attribute
            && Arrays.equals(OpenSSL.bytes(to_der(context)), OpenSSL.bytes(((X509Attribute) other).to_der(context))));
    }

    /** The short name of the OID, or the dotted OID when it has none. */
    @JRubyMethod(name = "oid")
    public IRubyObject oid() {
        final String sn = ASN1.oidToShortName(getRuntime(), oid.getId());
        return getRuntime().newString(sn == null ? oid.getId() : sn);
    }

    @JRubyMethod(name = "value")
    public IRubyObject value() {
        try {
            // Re-encodes the whole SET as DER and decodes it into Ruby ASN1 objects, so the caller
            // gets the SET itself rather than its first element.
            return ASN1.decode(getRuntime().getCurrentContext(), values.getEncoded(ASN1Encoding.DER), new int[1]);
        }
        catch (IOException e) {
            throw error(e.getMessage());
        }
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der(final ThreadContext context) {
        try {
            // Builds SEQUENCE { oid, values } fresh on each call; an encoding IOException becomes
            // AttributeError.
            return OpenSSL.newString(context.runtime, new Attribute(oid, values).getEncoded(ASN1Encoding.DER));
        }
        catch (IOException e) {
            throw error(e.getMessage());
        }
    }

    @JRubyMethod(name = "oid=")
    public IRubyObject set_oid(final IRubyObject name) {
        // nameToOid maps the given name to a dotted OID string. A null result and a string that
        // ASN1ObjectIdentifier rejects both raise the same AttributeError message.
        final String oid = ASN1.nameToOid(getRuntime(), name.convertToString().toString());
        if (oid == null) throw error("unknown OID: " + name);
        try {
            this.oid = new ASN1ObjectIdentifier(oid);
        }
        catch (IllegalArgumentException e) {
            throw error("unknown OID: " + name);
        }
        // Returns the argument as given, not the resolved OID.
        return name;
    }

    @JRubyMethod(name = "value=")
    public IRubyObject set_value(final ThreadContext context, final IRubyObject value) {
        // The ASN1Data class is looked up at call time; any other type gets a TypeError before
        // anything is encoded.
        if (!OpenSSL.getClass(context.runtime, "ASN1::ASN1Data").isInstance(value)) {
            throw context.runtime.newTypeError(value, OpenSSL.getClass(context.runtime, "ASN1::ASN1Data"));
        }
        try {
            // Parses the value's own DER. A non-SET encoding makes BouncyCastle throw, which is
            // reported as AttributeError.
            values = ASN1Set.getInstance(OpenSSL.bytes(value.callMethod(context, "to_der")));
        }
        catch (IllegalArgumentException | IllegalStateException e) {
            throw error("the value must be an ASN1::Set: " + e.getMessage());
        }
        return value;
    }

    /** new(der) or new(oid [, value]). */
    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, required = 1, optional = 1)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        // A single argument is tried as an OID name first. Only when it resolves to no OID is it
        // read as DER, so a string that names an OID never reaches the DER parser.
        if (args.length == 1 && ASN1.nameToOid(context.runtime, args[0].convertToString().toString()) == null) {
            try {
                final Attribute attribute = Attribute.getInstance(ASN1Sequence.getInstance(OpenSSL.bytes(args[0])));
                oid = attribute.getAttrType();
                values = attribute.getAttrValues();
            }
            catch (RuntimeException e) { // BouncyCastle's answer to bytes that are no attribute
                throw error("invalid attribute: " + e.getMessage());
            }
            return this;
        }
        // The OID is set before the value; if set_value then raises, the object keeps the new OID.
        set_oid(args[0]);
        if (args.length > 1) set_value(context, args[1]);
        return this;
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject original) {
        // Shares the original's OID and SET objects. This class only ever replaces these fields
        // and never changes them in place, so a later setter on either object affects only that
        // object.
        oid = ((X509Attribute) original).oid;
        values = ((X509Attribute) original).values;
        return this;
    }
}
