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
 * OpenSSL::PKCS7 with PKCS7::SignerInfo and PKCS7::RecipientInfo.
 */
public class PKCS7 extends RubyObject {

    static void createPKCS7(final Ruby runtime, final RubyModule OpenSSL, final RubyClass OpenSSLError) {
        final RubyClass PKCS7 = OpenSSL.defineClassUnder("PKCS7", runtime.getObject(), PKCS7::new);
        PKCS7.defineClassUnder("PKCS7Error", OpenSSLError, OpenSSLError.getAllocator());
        PKCS7.defineAnnotatedMethods(PKCS7.class);
        PKCS7.defineClassUnder("SignerInfo", runtime.getObject(), SignerInfo::new).defineAnnotatedMethods(SignerInfo.class);
        PKCS7.defineClassUnder("RecipientInfo", runtime.getObject(), RecipientInfo::new).defineAnnotatedMethods(RecipientInfo.class);
    }

    public PKCS7(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @JRubyMethod(name = "encrypt", meta = true, rest = true)
    public static IRubyObject encrypt(final IRubyObject self, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(self.getRuntime(), "PKCS7#encrypt");
    }

    @JRubyMethod(name = "write_smime", meta = true, rest = true)
    public static IRubyObject write_smime(final IRubyObject self, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(self.getRuntime(), "PKCS7#write_smime");
    }

    @JRubyMethod(name = "sign", meta = true, rest = true)
    public static IRubyObject sign(final IRubyObject self, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(self.getRuntime(), "PKCS7#sign");
    }

    @JRubyMethod(name = "read_smime", meta = true)
    public static IRubyObject read_smime(final IRubyObject self, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(self.getRuntime(), "PKCS7#read_smime");
    }

    @JRubyMethod(name = "add_crl")
    public IRubyObject add_crl(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#add_crl");
    }

    @JRubyMethod(name = "verify", rest = true)
    public IRubyObject verify(final IRubyObject[] args) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#verify");
    }

    @JRubyMethod(name = "cipher=")
    public IRubyObject set_cipher(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#cipher=");
    }

    @JRubyMethod(name = "crls")
    public IRubyObject crls() {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#crls");
    }

    @JRubyMethod(name = "detached?")
    public IRubyObject detached_p() {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#detached?");
    }

    @JRubyMethod(name = "detached=")
    public IRubyObject set_detached(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#detached=");
    }

    @JRubyMethod(name = "add_data")
    public IRubyObject add_data(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#add_data");
    }

    @JRubyMethod(name = "add_certificate")
    public IRubyObject add_certificate(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#add_certificate");
    }

    @JRubyMethod(name = "initialize_copy", visibility = Visibility.PRIVATE)
    public IRubyObject initialize_copy(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#initialize_copy");
    }

    @JRubyMethod(name = "add_signer")
    public IRubyObject add_signer(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#add_signer");
    }

    @JRubyMethod(name = "signers")
    public IRubyObject signers() {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#signers");
    }

    @JRubyMethod(name = "type")
    public IRubyObject get_type() {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#type");
    }

    @JRubyMethod(name = "certificates")
    public IRubyObject certificates() {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#certificates");
    }

    @JRubyMethod(name = "crls=")
    public IRubyObject set_crls(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#crls=");
    }

    @JRubyMethod(name = "to_pem")
    public IRubyObject to_pem() {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#to_pem");
    }

    @JRubyMethod(name = "detached")
    public IRubyObject detached() {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#detached");
    }

    @JRubyMethod(name = "recipients")
    public IRubyObject recipients() {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#recipients");
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der() {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#to_der");
    }

    @JRubyMethod(name = "certificates=")
    public IRubyObject set_certificates(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#certificates=");
    }

    @JRubyMethod(name = "decrypt", rest = true)
    public IRubyObject decrypt(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKCS7#decrypt");
    }

    @JRubyMethod(name = "type=")
    public IRubyObject set_type(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#type=");
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "PKCS7#initialize");
    }

    @JRubyMethod(name = "add_recipient")
    public IRubyObject add_recipient(final IRubyObject arg0) {
        throw OpenSSL.notImplemented(getRuntime(), "PKCS7#add_recipient");
    }

    public static class SignerInfo extends RubyObject {

        public SignerInfo(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
            throw OpenSSL.notImplemented(context.runtime, "SignerInfo#initialize");
        }

        @JRubyMethod(name = "signed_time")
        public IRubyObject signed_time(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "SignerInfo#signed_time");
        }

        @JRubyMethod(name = "issuer")
        public IRubyObject issuer() {
            throw OpenSSL.notImplemented(getRuntime(), "SignerInfo#issuer");
        }

        @JRubyMethod(name = "serial")
        public IRubyObject serial() {
            throw OpenSSL.notImplemented(getRuntime(), "SignerInfo#serial");
        }

    }

    public static class RecipientInfo extends RubyObject {

        public RecipientInfo(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        @JRubyMethod(name = "issuer")
        public IRubyObject issuer() {
            throw OpenSSL.notImplemented(getRuntime(), "RecipientInfo#issuer");
        }

        @JRubyMethod(name = "enc_key")
        public IRubyObject enc_key(final ThreadContext context) {
            throw OpenSSL.notImplemented(context.runtime, "RecipientInfo#enc_key");
        }

        @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
        public IRubyObject initialize(final ThreadContext context, final IRubyObject arg0) {
            throw OpenSSL.notImplemented(context.runtime, "RecipientInfo#initialize");
        }

        @JRubyMethod(name = "serial")
        public IRubyObject serial() {
            throw OpenSSL.notImplemented(getRuntime(), "RecipientInfo#serial");
        }

    }
}
