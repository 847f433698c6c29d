package org.jruby.ext.openssl;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.util.io.pem.PemObject;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * PEM and DER of keys, read and written through BouncyCastle: what RSA, DSA, EC and PKey.read share.
 */
final class PKeyIO {

    private PKeyIO() { }

    // Labels tried, in turn, on DER input, so that PEMParser reads each encoding it knows.
    private static final String[] DER_TYPES = { "PRIVATE KEY", "PUBLIC KEY", "RSA PRIVATE KEY", "DSA PRIVATE KEY",
        "EC PRIVATE KEY", "RSA PUBLIC KEY", "ENCRYPTED PRIVATE KEY" };

    private static final JcaPEMKeyConverter CONVERTER = new JcaPEMKeyConverter().setProvider("BC");

    /** PEM text of DER bytes under the label. */
    static String pem(final String type, final byte[] der) {
        return write(new PemObject(type, der), null);
    }

    /** The DER bytes of PEM text. */
    static byte[] der(final String pem) {
        try (org.bouncycastle.util.io.pem.PemReader reader = new org.bouncycastle.util.io.pem.PemReader(new StringReader(pem))) {
            return reader.readPemObject().getContent();
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The key pair in PEM or DER input: a private key (with its public key) or a public key alone
     * (the private key null). Null when the input holds no key or the password does not open it.
     */
    static KeyPair readKey(final byte[] input, final char[] pass) {
        final String text = new String(input, StandardCharsets.ISO_8859_1);
        if (text.contains("-----BEGIN")) return readPEM(text, pass);
        for (String type : DER_TYPES) {
            final KeyPair pair = readPEM(pem(type, input), pass);
            if (pair != null) return pair;
        }
        return null;
    }

    private static KeyPair readPEM(final String pem, final char[] pass) {
        try (PEMParser parser = new PEMParser(new StringReader(pem))) {
            Object obj;
            while ((obj = parser.readObject()) != null) {
                if (obj instanceof PEMEncryptedKeyPair) {
                    if (pass == null) return null;
                    obj = ((PEMEncryptedKeyPair) obj).decryptKeyPair(new JcePEMDecryptorProviderBuilder().setProvider("BC").build(pass));
                }
                if (obj instanceof PKCS8EncryptedPrivateKeyInfo) {
                    if (pass == null) return null;
                    obj = ((PKCS8EncryptedPrivateKeyInfo) obj).decryptPrivateKeyInfo(
                        new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider("BC").build(pass));
                }
                if (obj instanceof PEMKeyPair) {
                    final PEMKeyPair pair = (PEMKeyPair) obj;
                    if (pair.getPublicKeyInfo() != null) return CONVERTER.getKeyPair(pair);
                    obj = pair.getPrivateKeyInfo();
                }
                if (obj instanceof PrivateKeyInfo) {
                    final PrivateKey priv = CONVERTER.getPrivateKey((PrivateKeyInfo) obj);
                    return new KeyPair(derivePublic(priv), priv);
                }
                if (obj instanceof SubjectPublicKeyInfo) {
                    return new KeyPair(CONVERTER.getPublicKey((SubjectPublicKeyInfo) obj), null);
                }
            }
            return null;
        }
        catch (Exception e) { // a wrong password, or bytes that are not this kind of key
            return null;
        }
    }

    /** The public key that belongs to an RSA (CRT), DSA or EC private key. */
    static PublicKey derivePublic(final PrivateKey priv) throws GeneralSecurityException {
        if (priv instanceof RSAPrivateCrtKey) {
            final RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) priv;
            return KeyFactory.getInstance("RSA", "BC").generatePublic(new RSAPublicKeySpec(rsa.getModulus(), rsa.getPublicExponent()));
        }
        if (priv instanceof DSAPrivateKey) {
            final java.security.interfaces.DSAParams params = ((DSAPrivateKey) priv).getParams();
            final BigInteger y = params.getG().modPow(((DSAPrivateKey) priv).getX(), params.getP());
            return KeyFactory.getInstance("DSA", "BC").generatePublic(new DSAPublicKeySpec(y, params.getP(), params.getQ(), params.getG()));
        }
        if (priv instanceof ECPrivateKey) {
            final ECPrivateKey ec = (ECPrivateKey) priv;
            final org.bouncycastle.jce.spec.ECParameterSpec spec = ec.getParameters();
            return KeyFactory.getInstance("EC", "BC").generatePublic(new ECPublicKeySpec(spec.getG().multiply(ec.getD()).normalize(), spec));
        }
        return null;
    }

    /**
     * Traditional PEM of a private key ("RSA PRIVATE KEY", "DSA PRIVATE KEY", "EC PRIVATE KEY"), or
     * "PUBLIC KEY" of a public key; a private key is encrypted (Proc-Type, DEK-Info) when cipher and
     * pass are given.
     */
    static String writePEM(final Key key, final String cipher, final char[] pass) {
        if (cipher == null || pass == null || !(key instanceof PrivateKey)) return write(key, null);
        return write(key, new JcePEMEncryptorBuilder(cipher).setProvider("BC").setSecureRandom(new SecureRandom()).build(pass));
    }

    /** PKCS#8 PEM of a private key: "PRIVATE KEY", or "ENCRYPTED PRIVATE KEY" with cipher and pass. */
    static String writePKCS8(final PrivateKey key, final String cipher, final char[] pass) throws GeneralSecurityException {
        try {
            if (cipher == null || pass == null) return write(new JcaPKCS8Generator(key, null).generate(), null);
            final JceOpenSSLPKCS8EncryptorBuilder builder = new JceOpenSSLPKCS8EncryptorBuilder(pkcs8Cipher(cipher));
            builder.setProvider("BC").setRandom(new SecureRandom()).setPassword(pass);
            return write(new JcaPKCS8Generator(key, builder.build()).generate(), null);
        }
        catch (org.bouncycastle.operator.OperatorCreationException | org.bouncycastle.util.io.pem.PemGenerationException e) {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
    }

    private static ASN1ObjectIdentifier pkcs8Cipher(final String cipher) throws GeneralSecurityException {
        switch (cipher) {
            case "AES-128-CBC": return NISTObjectIdentifiers.id_aes128_CBC;
            case "AES-192-CBC": return NISTObjectIdentifiers.id_aes192_CBC;
            case "AES-256-CBC": return NISTObjectIdentifiers.id_aes256_CBC;
            case "DES-EDE3-CBC": return PKCSObjectIdentifiers.des_EDE3_CBC;
            default: throw new GeneralSecurityException("unsupported cipher for PKCS#8: " + cipher);
        }
    }

    private static String write(final Object obj, final org.bouncycastle.openssl.PEMEncryptor encryptor) {
        final StringWriter out = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            if (encryptor == null) writer.writeObject(obj);
            else writer.writeObject(obj, encryptor);
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** readKey with the password given, or else, only when the key needs one, with what the block answers. */
    static KeyPair readKey(final ThreadContext context, final byte[] input, final IRubyObject pass, final Block block) {
        final KeyPair pair = readKey(input, password(context, pass, Block.NULL_BLOCK));
        if (pair != null || (pass != null && !pass.isNil()) || !block.isGiven()) return pair;
        return readKey(input, password(context, null, block));
    }

    /** The password of an encrypted key: pass when given, else what the block answers, else null. */
    static char[] password(final ThreadContext context, final IRubyObject pass, final Block block) {
        if (pass != null && !pass.isNil()) return pass.convertToString().toString().toCharArray();
        if (block.isGiven()) {
            final IRubyObject answer = block.yieldSpecific(context);
            if (!answer.isNil()) return answer.convertToString().toString().toCharArray();
        }
        return null;
    }
}
