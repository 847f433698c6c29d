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
 * OpenSSL::PKey::EC with EC::Group and EC::Point.
 */
public class PKeyEC extends PKey {

    static void createPKeyEC(final Ruby runtime, final RubyModule PKey, final RubyClass PKeyPKey, final RubyClass PKeyError) {
        final RubyClass EC = PKey.defineClassUnder("EC", PKeyPKey, PKeyEC::new);
        final RubyClass ECError = PKey.defineClassUnder("ECError", PKeyError, PKeyError.getAllocator());
        EC.defineAnnotatedMethods(PKeyEC.class);
        final RubyClass Group = EC.defineClassUnder("Group", runtime.getObject(), Group::new);
        Group.defineClassUnder("Error", ECError, ECError.getAllocator());
        Group.defineAnnotatedMethods(Group.class);
        final RubyClass Point = EC.defineClassUnder("Point", runtime.getObject(), Point::new);
        Point.defineClassUnder("Error", ECError, ECError.getAllocator());
        Point.defineAnnotatedMethods(Point.class);
    }

    public PKeyEC(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /** An EC object holding the keys (the private one may be null). */
    static PKeyEC newInstance(final Ruby runtime, final java.security.PublicKey pub, final java.security.PrivateKey priv) {
        throw OpenSSL.notImplemented(runtime, "EC keys");
    }

    @Override
    public java.security.PublicKey getPublicKey() { return null; }

    @Override
    public java.security.PrivateKey getPrivateKey() { return null; }

    @JRubyMethod(name = "builtin_curves", meta = true)
    public static RubyArray builtin_curves(final ThreadContext context, final IRubyObject self) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#builtin_curves");
    }

    @JRubyMethod(name = "generate", meta = true)
    public static IRubyObject generate(final ThreadContext context, final IRubyObject self, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#generate");
    }

    @JRubyMethod(name = "oid")
    public IRubyObject oid() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyEC#oid");
    }

    @JRubyMethod(name = "private_to_der")
    public RubyString private_to_der(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#private_to_der");
    }

    @JRubyMethod(name = "derive")
    public IRubyObject derive(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#derive");
    }

    @JRubyMethod(name = "public?")
    public RubyBoolean public_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyEC#public?");
    }

    @JRubyMethod(name = "public_key=")
    public IRubyObject set_public_key(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#public_key=");
    }

    @JRubyMethod(name = "verify_raw")
    public IRubyObject verify_raw(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#verify_raw");
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args, final Block block) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#initialize");
    }

    @JRubyMethod(name = "dsa_sign_asn1")
    public IRubyObject dsa_sign_asn1(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#dsa_sign_asn1");
    }

    @JRubyMethod(name = "generate_key!")
    public PKeyEC generate_key(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#generate_key!");
    }

    @JRubyMethod(name = "private_key")
    public IRubyObject private_key(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#private_key");
    }

    @JRubyMethod(name = "private_key=")
    public IRubyObject set_private_key(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#private_key=");
    }

    @JRubyMethod(name = "public_to_der")
    public RubyString public_to_der(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#public_to_der");
    }

    @JRubyMethod(name = "group=")
    public IRubyObject set_group(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyEC#group=");
    }

    @JRubyMethod(name = "to_text")
    public RubyString to_text() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyEC#to_text");
    }

    @JRubyMethod(name = "group")
    public IRubyObject group(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#group");
    }

    @JRubyMethod(name = "public_key")
    public IRubyObject public_key(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#public_key");
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyEC#initialize_copy");
    }

    @JRubyMethod(name = "dsa_verify_asn1")
    public IRubyObject dsa_verify_asn1(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#dsa_verify_asn1");
    }

    @JRubyMethod(name = "to_pem", rest = true)
    public RubyString to_pem(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#to_pem");
    }

    @JRubyMethod(name = "sign_raw")
    public IRubyObject sign_raw(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#sign_raw");
    }

    @JRubyMethod(name = "to_der")
    public RubyString to_der() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyEC#to_der");
    }

    @JRubyMethod(name = "public_to_pem")
    public RubyString public_to_pem(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#public_to_pem");
    }

    @JRubyMethod(name = "check_key")
    public IRubyObject check_key(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#check_key");
    }

    @JRubyMethod(name = "dh_compute_key")
    public IRubyObject dh_compute_key(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "PKeyEC#dh_compute_key");
    }

    @JRubyMethod(name = "private?")
    public RubyBoolean private_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKeyEC#private?");
    }

    public static class Group extends RubyObject {

        public Group(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        @JRubyMethod(name = "==")
        public IRubyObject op_equal(final ThreadContext context, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "Group#==");
        }

        @JRubyMethod(name = "point_conversion_form")
        public RubySymbol point_conversion_form(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Group#point_conversion_form");
        }

        @JRubyMethod(name = "curve_name")
        public IRubyObject curve_name(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Group#curve_name");
        }

        @JRubyMethod(name = "seed")
        public IRubyObject seed(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Group#seed");
        }

        @JRubyMethod(name = "degree")
        public IRubyObject degree(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Group#degree");
        }

        @JRubyMethod(name = "to_pem", rest = true)
        public RubyString to_pem(final ThreadContext context, final IRubyObject[] args) {
            throw OpenSSL.notImplemented(context.runtime, "Group#to_pem");
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
            throw OpenSSL.notImplemented(context.runtime, "Group#initialize");
        }

        @JRubyMethod(name = "to_der")
        public RubyString to_der(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Group#to_der");
        }

        @JRubyMethod(name = "asn1_flag=")
        public IRubyObject set_asn1_flag(final ThreadContext context, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "Group#asn1_flag=");
        }

        @JRubyMethod(name = "point_conversion_form=")
        public IRubyObject set_point_conversion_form(final ThreadContext context, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "Group#point_conversion_form=");
        }

        @JRubyMethod(name = "order")
        public IRubyObject order(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Group#order");
        }

        @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
        public IRubyObject initialize_copy(final IRubyObject arg0) {
            throw OpenSSL.notImplemented(getRuntime(), "Group#initialize_copy");
        }

        @JRubyMethod(name = "cofactor")
        public IRubyObject cofactor(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Group#cofactor");
        }

        @JRubyMethod(name = "asn1_flag")
        public IRubyObject asn1_flag(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Group#asn1_flag");
        }

        @JRubyMethod(name = "generator")
        public IRubyObject generator(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Group#generator");
        }

    }

    public static class Point extends RubyObject {

        public Point(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        @JRubyMethod(name = "==")
        public IRubyObject op_equal(final ThreadContext context, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "Point#==");
        }

        @JRubyMethod(name = "add")
        public IRubyObject add(final ThreadContext context, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "Point#add");
        }

        @JRubyMethod(name = "inspect")
        public IRubyObject inspect() {
            throw OpenSSL.notImplemented(getRuntime(), "Point#inspect");
        }

        @JRubyMethod(name = "to_bn")
        public BN to_bn(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "Point#to_bn");
        }

        @JRubyMethod(name = "to_bn")
        public BN to_bn(final ThreadContext context, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "Point#to_bn");
        }

        @JRubyMethod(name = "group")
        public IRubyObject group() {
            throw OpenSSL.notImplemented(getRuntime(), "Point#group");
        }

        @JRubyMethod(name = "mul")
        public IRubyObject mul(final ThreadContext context, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "Point#mul");
        }

        @JRubyMethod(name = "mul")
        public IRubyObject mul(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
            throw OpenSSL.notImplemented(context.runtime, "Point#mul");
        }

        @JRubyMethod(name = "mul")
        public IRubyObject mul(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
            throw OpenSSL.notImplemented(context.runtime, "Point#mul");
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "Point#initialize");
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
            throw OpenSSL.notImplemented(context.runtime, "Point#initialize");
        }

        @JRubyMethod(name = "set_to_infinity!")
        public IRubyObject set_to_infinity_b() {
            throw OpenSSL.notImplemented(getRuntime(), "Point#set_to_infinity!");
        }

        @JRubyMethod(name = "infinity?")
        public RubyBoolean infinity_p() {
            throw OpenSSL.notImplemented(getRuntime(), "Point#infinity?");
        }

        @JRubyMethod(name = "to_octet_string")
        public IRubyObject to_octet_string(final ThreadContext context, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "Point#to_octet_string");
        }

    }
}
