package org.jruby.ext.openssl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::Cipher as the keys' export, PKCS7 and the encrypted PEMs name their ciphers.
 */
public class Cipher extends RubyObject {

    // OpenSSL's names of the ciphers that this package can use: algorithm, key bits, mode.
    private static final Pattern NAME = Pattern.compile(
        "(AES|CAMELLIA|ARIA)-(128|192|256)-(CBC|ECB|CFB|CFB8|OFB|CTR|GCM)|DES-(CBC|ECB|CFB|OFB)|DES-EDE3(-CBC|-ECB|-CFB|-OFB)?"
        + "|RC2(-40|-64)?-CBC|RC2-(ECB|CFB|OFB)|BF-(CBC|ECB|CFB|OFB)|SEED-CBC");

    static void createCipher(final Ruby runtime, final RubyModule OpenSSL, final RubyClass OpenSSLError) {
        final RubyClass Cipher = OpenSSL.defineClassUnder("Cipher", runtime.getObject(), Cipher::new);
        Cipher.defineClassUnder("CipherError", OpenSSLError, OpenSSLError.getAllocator());
        Cipher.defineAnnotatedMethods(Cipher.class);
    }

    private String name;

    public Cipher(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject name) {
        this.name = getName(name);
        return this;
    }

    @JRubyMethod(name = "name")
    public IRubyObject name(final ThreadContext context) {
        return context.runtime.newString(name);
    }

    /**
     * The OpenSSL name ("AES-128-CBC") of a Cipher or a cipher name in any case ("aes128" too);
     * RuntimeError naming it when there is no such cipher.
     */
    public static String getName(final IRubyObject cipherOrName) {
        if (cipherOrName instanceof Cipher) return ((Cipher) cipherOrName).name;
        final String given = cipherOrName.convertToString().toString();
        String name = given.toUpperCase();
        final Matcher shortName = Pattern.compile("(AES|CAMELLIA|ARIA)(128|192|256)").matcher(name);
        if (shortName.matches()) name = shortName.group(1) + '-' + shortName.group(2) + "-CBC";
        else if (name.equals("DES3") || name.equals("DES-EDE3")) name = "DES-EDE3-CBC";
        else if (name.equals("DES") || name.equals("BF") || name.equals("RC2")) name = name + "-CBC";
        if (!NAME.matcher(name).matches()) {
            throw cipherOrName.getRuntime().newRuntimeError("unsupported cipher algorithm (" + given + ")");
        }
        return name;
    }
}
