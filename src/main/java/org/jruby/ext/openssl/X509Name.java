/*
 * Wraps one X500Name, the subject or issuer name that certificates, CRLs and PKCS7 hand out. Ruby
 * code cannot allocate one; instances come only from newName, given either an X500Name or a
 * principal whose DER is parsed. to_s renders the RDNs in encoding order in OpenSSL's slash form,
 * and to_der returns the encoding.
 */
package org.jruby.ext.openssl;

import java.io.IOException;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Name: the subject and issuer names that certificates, CRLs and PKCS7 hand out.
 */
public class X509Name extends RubyObject {

    static void createX509Name(final Ruby runtime, final RubyModule X509, final RubyClass OpenSSLError) {
        X509.defineClassUnder("NameError", OpenSSLError, OpenSSLError.getAllocator());
        // Not allocatable, so X509::Name.new raises and every instance comes from newName.
        X509.defineClassUnder("Name", runtime.getObject(), ObjectAllocator.NOT_ALLOCATABLE_ALLOCATOR)
            .defineAnnotatedMethods(X509Name.class);
    }

    private final X500Name name;

    private X509Name(final Ruby runtime, final X500Name name) {
        super(runtime, OpenSSL.getClass(runtime, "X509::Name"));
        this.name = name;
    }

    public static X509Name newName(final Ruby runtime, final X500Name name) {
        return new X509Name(runtime, name);
    }

    public static X509Name newName(final Ruby runtime, final javax.security.auth.x500.X500Principal principal) {
        // The principal's DER is parsed rather than its string form, so the encoding order and
        // value types are kept.
        return new X509Name(runtime, X500Name.getInstance(principal.getEncoded()));
    }

    public X500Name getX500Name() {
        return name;
    }

    /** OpenSSL's "/C=XX/O=.../CN=..." form, in the order of the encoding. */
    @JRubyMethod(name = "to_s")
    public IRubyObject to_s(final ThreadContext context) {
        final StringBuilder str = new StringBuilder();
        for (RDN rdn : name.getRDNs()) {
            for (AttributeTypeAndValue tv : rdn.getTypesAndValues()) {
                // Uses BCStyle display names, falls back to the dotted OID for unknown types, and
                // renames E and SERIALNUMBER to OpenSSL's spelling. A multi-valued RDN gives one
                // "/type=value" per pair.
                String type = BCStyle.INSTANCE.oidToDisplayName(tv.getType());
                if (type == null) type = tv.getType().getId();
                else if (type.equals("E")) type = "emailAddress";
                else if (type.equals("SERIALNUMBER")) type = "serialNumber";
                // valueToString escapes special characters with backslashes, and removing them all
                // prints "A\,B" as "A,B".
                str.append('/').append(type).append('=').append(IETFUtils.valueToString(tv.getValue()).replace("\\", ""));
            }
        }
        return context.runtime.newString(str.toString());
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der(final ThreadContext context) {
        try {
            // An encoding failure becomes X509::NameError.
            return OpenSSL.newString(context.runtime, name.getEncoded());
        }
        catch (IOException e) {
            throw OpenSSL.newError(context.runtime, "X509::NameError", e.getMessage());
        }
    }
}
