/*
 * Wraps a BigInteger as OpenSSL::BN and converts it to and from Ruby Integers and strings in base
 * 2, 10 or 16. Other classes of the package hand numbers to Ruby through newBN or newBNOrNil and
 * take them back through toBigInteger or toBigIntegerOrNull, which accept either a BN or a plain
 * Integer.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::BN: the big numbers that keys and certificates hand in and out.
 */
public class BN extends RubyObject {

    static void createBN(final Ruby runtime, final RubyModule OpenSSL, final RubyClass OpenSSLError) {
        OpenSSL.defineClassUnder("BNError", OpenSSLError, OpenSSLError.getAllocator());
        OpenSSL.defineClassUnder("BN", runtime.getObject(), BN::new).defineAnnotatedMethods(BN.class);
    }

    /**
     * Zero until initialize or newBN replaces it.
     */
    private BigInteger value = BigInteger.ZERO;

    public BN(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    public static BN newBN(final Ruby runtime, final BigInteger value) {
        final BN bn = new BN(runtime, OpenSSL.getClass(runtime, "BN"));
        bn.value = value;
        return bn;
    }

    /** newBN, or nil for a null value. */
    public static IRubyObject newBNOrNil(final Ruby runtime, final BigInteger value) {
        return value == null ? runtime.getNil() : newBN(runtime, value);
    }

    /** The value of a BN or an Integer; TypeError for anything else. */
    public static BigInteger toBigInteger(final IRubyObject number) {
        if (number instanceof BN) return ((BN) number).value;
        if (number instanceof RubyInteger) return ((RubyInteger) number).getBigIntegerValue();
        throw number.getRuntime().newTypeError("Cannot convert " + number.getMetaClass().getName() + " into OpenSSL::BN");
    }

    /** toBigInteger, or null for nil. */
    public static BigInteger toBigIntegerOrNull(final IRubyObject number) {
        return number.isNil() ? null : toBigInteger(number);
    }

    @JRubyMethod(name = "initialize", required = 1, optional = 1, visibility = Visibility.PRIVATE)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        // The base is read first but matters only for a String; an Integer or BN argument is taken
        // by value whatever the base.
        final int base = args.length > 1 ? (int) args[1].convertToInteger().getLongValue() : 10;
        if (!(args[0] instanceof RubyString)) {
            value = toBigInteger(args[0]);
            return this;
        }
        final String string = args[0].toString();
        try {
            switch (base) {
                // Base 2 reads the String's bytes as an unsigned big-endian magnitude, e.g. the
                // bytes 01 00 give 256; it cannot produce a negative value.
                case 2: value = new BigInteger(1, OpenSSL.bytes(args[0])); break;
                case 10: value = new BigInteger(string); break;
                case 16: value = new BigInteger(string, 16); break;
                default: throw context.runtime.newArgumentError("invalid radix " + base);
            }
        }
        catch (NumberFormatException e) {
            // Malformed digits surface as BNError naming the input, not as Java's
            // NumberFormatException.
            throw OpenSSL.newError(context.runtime, "BNError", "invalid number: " + string);
        }
        return this;
    }

    @JRubyMethod(name = "to_i")
    public IRubyObject to_i(final ThreadContext context) {
        // bignorm gives a Fixnum when the value fits, else a Bignum.
        return org.jruby.RubyBignum.bignorm(context.runtime, value);
    }

    @JRubyMethod(name = "to_s", optional = 1)
    public IRubyObject to_s(final ThreadContext context, final IRubyObject[] args) {
        final int base = args.length > 0 ? (int) args[0].convertToInteger().getLongValue() : 10;
        switch (base) {
            case 2:
                // toByteArray is two's complement, so a magnitude with its top bit set gains a
                // leading zero: 255 gives 00 FF, and the zero is dropped, leaving FF. Zero keeps
                // its single 00 byte, and the sign is not encoded.
                final byte[] bytes = value.abs().toByteArray();
                final int skip = bytes.length > 1 && bytes[0] == 0 ? 1 : 0;
                return OpenSSL.newString(context.runtime, java.util.Arrays.copyOfRange(bytes, skip, bytes.length));
            case 10: return context.runtime.newString(value.toString());
            case 16:
                // whole bytes, upper case, as BN_bn2hex writes them
                String hex = value.abs().toString(16).toUpperCase();
                // Pads to whole bytes: 10 gives A, then 0A; a negative value gets a leading minus,
                // so -10 gives -0A.
                if (hex.length() % 2 != 0) hex = '0' + hex;
                return context.runtime.newString(value.signum() < 0 ? '-' + hex : hex);
            default: throw context.runtime.newArgumentError("invalid radix " + base);
        }
    }

    @JRubyMethod(name = "==")
    public IRubyObject op_equal(final ThreadContext context, final IRubyObject other) {
        // Anything other than a BN or an Integer compares false rather than raising the TypeError
        // that toBigInteger would.
        if (!(other instanceof BN) && !(other instanceof RubyInteger)) return context.runtime.getFalse();
        return context.runtime.newBoolean(value.equals(toBigInteger(other)));
    }

    @JRubyMethod(name = "inspect")
    public IRubyObject inspect(final ThreadContext context) {
        return context.runtime.newString("#<OpenSSL::BN " + value + ">");
    }
}
