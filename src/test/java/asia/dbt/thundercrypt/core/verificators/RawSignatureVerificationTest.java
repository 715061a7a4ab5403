/*
 * Makes a raw SHA256withRSA signature over a short text with the signer's private key and gives
 * RawSignatureVerification the Base64 certificate, signature and data plus a check time. The valid
 * case passes; a signature over other bytes raises MessageDigestVerificationException, and a time
 * just past the certificate's notAfter raises CertificateExpiredException, so the given time, not
 * the clock, drives the validity check.
 */
package asia.dbt.thundercrypt.core.verificators;

import static org.junit.Assert.assertThrows;

import asia.dbt.thundercrypt.TestSupport;
import asia.dbt.thundercrypt.core.exceptions.verification.MessageDigestVerificationException;
import asia.dbt.thundercrypt.core.keys.KeyLoader;

import java.security.Signature;
import java.security.cert.CertificateExpiredException;
import java.util.Base64;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** A raw signature checked with its certificate, at the sign time, with the certificate's chain. */
public class RawSignatureVerificationTest {
    private static final byte[] DATA = "Hello, world!".getBytes();

    @BeforeClass
    public static void startServices() throws Exception {
        TestSupport.startServices();
    }

    private static String sign(KeyLoader key, byte[] data) throws Exception {
        // A plain JCA signature with no CMS wrapper, Base64-encoded as RawSignatureVerification
        // takes it.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key.getPrivateKey());
        signature.update(data);
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    @Test
    public void verifiesSignatureCertificateAndTime() throws Exception {
        KeyLoader key = TestSupport.user("signer");
        String certificate = Base64.getEncoder().encodeToString(key.getCertificate().getEncoded());
        String data = Base64.getEncoder().encodeToString(DATA);
        String signature = sign(key, DATA);

        new RawSignatureVerification(certificate, signature, data, new Date()).verify();

        // A valid signature, but over "other", checked against DATA.
        String otherSignature = sign(key, "other".getBytes());
        assertThrows(MessageDigestVerificationException.class,
                () -> new RawSignatureVerification(certificate, otherSignature, data, new Date()).verify());
        // One second past notAfter: for a notAfter of 12:00:00 this is 12:00:01, the first checked
        // instant outside validity.
        Date afterExpiry = new Date(key.getCertificate().getNotAfter().getTime() + 1000);
        assertThrows(CertificateExpiredException.class,
                () -> new RawSignatureVerification(certificate, signature, data, afterExpiry).verify());
    }
}
