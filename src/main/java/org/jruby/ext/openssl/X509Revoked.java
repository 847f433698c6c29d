/*
 * Holds one revoked-certificate entry (a serial number, a revocation date and the extensions read
 * with it) and converts between Ruby's OpenSSL::BN and Time values and the Java BigInteger and
 * Date kept here. newRevoked builds an entry from already parsed values, and copy builds another
 * entry from the same three references. The static toDate, toTime and textTime helpers convert
 * dates, and X509StoreContext.set_time also uses toDate.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.asn1.x509.Extensions;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyNumeric;
import org.jruby.RubyObject;
import org.jruby.RubyTime;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::Revoked: one entry of a CRL.
 */
public class X509Revoked extends RubyObject {

    /**
     * A new entry has serial zero and a null time; time then reports nil and textTime prints NONE.
     */
    BigInteger serial = BigInteger.ZERO;
    Date time;
    Extensions extensions; // the entry's extensions as read, kept when the CRL is signed again

    public X509Revoked(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    static X509Revoked newRevoked(final Ruby runtime, final BigInteger serial, final Date time, final Extensions extensions) {
        final X509Revoked revoked = new X509Revoked(runtime, OpenSSL.getClass(runtime, "X509::Revoked"));
        revoked.serial = serial;
        revoked.time = time;
        revoked.extensions = extensions;
        return revoked;
    }

    X509Revoked copy() {
        // The copy shares the same Date and Extensions objects with this entry rather than
        // duplicating them.
        return newRevoked(getRuntime(), serial, time, extensions);
    }

    @JRubyMethod(name = "serial")
    public IRubyObject serial(final ThreadContext context) {
        return BN.newBN(context.runtime, serial);
    }

    @JRubyMethod(name = "serial=")
    public IRubyObject set_serial(final ThreadContext context, final IRubyObject serial) {
        this.serial = BN.toBigInteger(serial);
        return serial;
    }

    @JRubyMethod(name = "time")
    public IRubyObject time(final ThreadContext context) {
        return toTime(context.runtime, time);
    }

    @JRubyMethod(name = "time=")
    public IRubyObject set_time(final ThreadContext context, final IRubyObject time) {
        this.time = toDate(time);
        return time;
    }

    static Date toDate(final IRubyObject time) {
        // Keeps whole seconds only: a Time is reduced by to_i, and any other value must convert to
        // a long. For example, 1700000000 becomes a Date of 1700000000000 ms, and any fraction of
        // a second is dropped.
        return new Date(RubyNumeric.num2long(time instanceof RubyTime ? ((RubyTime) time).to_i() : time) * 1000);
    }

    static IRubyObject toTime(final Ruby runtime, final Date date) {
        // The Ruby Time is built in UTC; a null date gives nil.
        return date == null ? runtime.getNil() : RubyTime.newTime(runtime, new DateTime(date.getTime(), DateTimeZone.UTC));
    }

    /** OpenSSL's "Dec  7 18:56:39 2026 GMT" */
    static String textTime(final Date date) {
        // %< reuses the one argument, %<2te pads the day to width two with a space as in the
        // example, and Locale.US keeps the English month abbreviation.
        return date == null ? "NONE" : String.format(Locale.US, "%tb %<2te %<tT %<tY GMT", date.toInstant().atZone(ZoneOffset.UTC));
    }
}
