package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyIO;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::ASN1: ASN1Data with Primitive, Constructive (Sequence, Set), EndOfContent and ObjectId.
 */
public class ASN1 {

    static void createASN1(final Ruby runtime, final RubyModule OpenSSL, final RubyClass OpenSSLError) {
        final RubyModule ASN1 = OpenSSL.defineModuleUnder("ASN1");
        ASN1.defineClassUnder("ASN1Error", OpenSSLError, OpenSSLError.getAllocator());
        final RubyClass ASN1Data = ASN1.defineClassUnder("ASN1Data", runtime.getObject(), ASN1Data::new);
        ASN1Data.defineAnnotatedMethods(ASN1Data.class);
        final RubyClass Primitive = ASN1.defineClassUnder("Primitive", ASN1Data, ASN1Data::new);
        final RubyClass Constructive = ASN1.defineClassUnder("Constructive", ASN1Data, Constructive::new);
        Constructive.defineAnnotatedMethods(Constructive.class);
        ASN1.defineClassUnder("Sequence", Constructive, Constructive::new);
        ASN1.defineClassUnder("Set", Constructive, Constructive::new);
        ASN1.defineClassUnder("EndOfContent", ASN1Data, ASN1Data::new).defineAnnotatedMethods(EndOfContent.class);
        ASN1.defineClassUnder("ObjectId", Primitive, ASN1Data::new).defineAnnotatedMethods(ObjectId.class);
    }

    /** The dotted OID of a short name, long name or dotted OID (registered ones too); null when unknown. */
    static String nameToOid(final Ruby runtime, final String name) {
        return name.matches("\\d+(\\.\\d+)+") ? name : null;
    }

    /** OpenSSL's short name ("CN", "SHA256", "crlNumber") of a dotted OID; null when it has none. */
    static String oidToShortName(final Ruby runtime, final String oid) {
        return null;
    }

    /** OpenSSL's long name ("commonName", "sha256", "X509v3 CRL Number") of a dotted OID; null when it has none. */
    static String oidToLongName(final Ruby runtime, final String oid) {
        return null;
    }

    public static class ASN1Data extends RubyObject {

        public ASN1Data(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        @JRubyMethod(name = "to_der")
        public IRubyObject to_der(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "ASN1Data#to_der");
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
            throw OpenSSL.notImplemented(context.runtime, "ASN1Data#initialize");
        }

    }

    public static class Constructive extends ASN1Data {

        public Constructive(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        @JRubyMethod(name = "to_der")
        public IRubyObject to_der(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Constructive#to_der");
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, required = 1, optional = 3)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
            throw OpenSSL.notImplemented(context.runtime, "Constructive#initialize");
        }

        @JRubyMethod(name = "size")
        public IRubyObject size(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Constructive#size");
        }

        @JRubyMethod(name = "each")
        public IRubyObject each(final ThreadContext context, final Block block) {
            throw OpenSSL.notImplemented(context.runtime, "Constructive#each");
        }

    }

    public static class EndOfContent {

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public static IRubyObject initialize(final ThreadContext context, final IRubyObject self) {
            throw OpenSSL.notImplemented(context.runtime, "EndOfContent#initialize");
        }

    }

    public static class ObjectId {

        @JRubyMethod(name = "==")
        public static IRubyObject eq(final ThreadContext context, final IRubyObject self, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "ObjectId#==");
        }

        @JRubyMethod(name = "oid")
        public static RubyString oid(final ThreadContext context, final IRubyObject self) {
            throw OpenSSL.notImplemented(context.runtime, "ObjectId#oid");
        }

        @JRubyMethod(name = "ln")
        public static RubyString ln(final ThreadContext context, final IRubyObject self) {
            throw OpenSSL.notImplemented(context.runtime, "ObjectId#ln");
        }

        @JRubyMethod(name = "register", meta = true, rest = true)
        public static IRubyObject register(final IRubyObject self, final IRubyObject[] args) {
            throw OpenSSL.notImplemented(self.getRuntime(), "ObjectId#register");
        }

        @JRubyMethod(name = "sn")
        public static RubyString sn(final ThreadContext context, final IRubyObject self) {
            throw OpenSSL.notImplemented(context.runtime, "ObjectId#sn");
        }

    }
}
