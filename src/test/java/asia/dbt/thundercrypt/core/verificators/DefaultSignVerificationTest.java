/*
 * Exercises DefaultSignVerification on CMS signatures of the test users: a normal one from
 * DefaultSignatureGenerator that carries its own OCSP response, and detached ones built here with
 * KALKAN without it, whose certificate status must then come from the OCSP responder or the CRL.
 * Each test pairs a passing case with the exception a changed input must raise: other data,
 * non-CMS bytes, revoked users, an empty CA list, a missing or mismatched time stamp, and
 * permission and policy settings. KeyStoreUtil's CA list is static, so tests that empty it set
 * null back in finally.
 */
package asia.dbt.thundercrypt.core.verificators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import asia.dbt.thundercrypt.TestSupport;
import asia.dbt.thundercrypt.core.attributes.AttributeBuilder;
import asia.dbt.thundercrypt.core.exceptions.SignatureDamagedException;
import asia.dbt.thundercrypt.core.exceptions.UnknownCaException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateForAuthenticationException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateNoHavePermissionsForSignException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificatePermissionException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateStatusException;
import asia.dbt.thundercrypt.core.exceptions.verification.CmsNotContainsTspException;
import asia.dbt.thundercrypt.core.exceptions.verification.MessageDigestVerificationException;
import asia.dbt.thundercrypt.core.exceptions.verification.TimeStampValidationException;
import asia.dbt.thundercrypt.core.generators.DefaultSignatureGenerator;
import asia.dbt.thundercrypt.core.keys.KeyLoader;
import asia.dbt.thundercrypt.core.utils.CertificatePermission;
import asia.dbt.thundercrypt.core.utils.CertificatePolicy;
import asia.dbt.thundercrypt.core.utils.CmsUtil;
import asia.dbt.thundercrypt.core.utils.KeyStoreUtil;
import asia.dbt.thundercrypt.core.utils.TimeStampToAttributeTableConverter;
import asia.dbt.thundercrypt.core.utils.TimeStampUtil;

import java.math.BigInteger;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kz.gov.pki.kalkan.asn1.cms.AttributeTable;
import kz.gov.pki.kalkan.jce.provider.cms.CMSProcessableByteArray;
import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedDataGenerator;

import org.junit.BeforeClass;
import org.junit.Test;

/** A CMS signature verified with its OCSP response, online OCSP or the CRL, its chain, permissions and time stamp. */
public class DefaultSignVerificationTest {
    private static final byte[] DATA = "Hello, world!".getBytes();

    @BeforeClass
    public static void startServices() throws Exception {
        TestSupport.startServices();
    }

    private static byte[] sign(String user) throws Exception {
        // The generator takes a file name and returns Base64, decoded here so the tests pass raw
        // bytes to verify.
        return Base64.getDecoder().decode(new DefaultSignatureGenerator("hello.txt").sign(TestSupport.user(user), DATA));
    }

    /** A detached signature without the OCSP attribute, its time stamp over stampedData (none when null). */
    private static byte[] signWithoutOcsp(String user, byte[] stampedData) throws Exception {
        KeyLoader key = TestSupport.user(user);
        // Only signing time and content type become signed attributes; unlike sign, no OCSP
        // response attribute is added.
        AttributeBuilder builder = new AttributeBuilder();
        builder.addSigningTime(new Date());
        builder.addContentType();
        AttributeTable unsigned = null;
        if (stampedData != null) {
            // The nonce is fixed at 1; the stamp covers stampedData, which need not be DATA, so
            // other bytes give a token for different content.
            TimeStampUtil timeStamp = new TimeStampUtil(stampedData, BigInteger.ONE);
            // The response goes into an unsigned attribute table, so adding it does not change
            // what the signature covers.
            unsigned = TimeStampToAttributeTableConverter.convert(timeStamp.sendRequest(timeStamp.buildRequest()));
        }
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // The unsigned table is null when no stamp was asked for.
        generator.addSigner(key.getPrivateKey(), key.getCertificate(), CMSSignedDataGenerator.DIGEST_SHA256, builder.build(), unsigned);
        // Only the signer's own certificate is embedded.
        generator.addCertificatesAndCRLs(CertStore.getInstance("Collection",
                new CollectionCertStoreParameters(List.of(key.getCertificate())), "KALKAN"));
        // false makes the signature detached: DATA is hashed but not stored, so verify receives it
        // separately.
        return generator.generate(new CMSProcessableByteArray(DATA), false, "KALKAN").getEncoded();
    }

    @Test
    public void verifiesSignatureWithEmbeddedOcsp() throws Exception {
        byte[] signature = sign("signer");
        new DefaultSignVerification().verify(signature, DATA);

        // getCertificatesFromSignature takes Base64, hence the re-encoding; the embedded
        // certificate must equal the one in the key file.
        assertEquals(TestSupport.user("signer").getCertificate(),
                CmsUtil.getCertificatesFromSignature(Base64.getEncoder().encodeToString(signature)).get(0));
        // Same signature, other data: the message digest check fails.
        assertThrows(MessageDigestVerificationException.class, () -> new DefaultSignVerification().verify(signature, "other".getBytes()));
        // DATA is plain text, not CMS, so parsing fails before any other check.
        assertThrows(SignatureDamagedException.class, () -> new DefaultSignVerification().verify(DATA, DATA));
    }

    @Test
    public void checksStatusOnlineAndByCrlWithoutEmbeddedOcsp() throws Exception {
        // signer passes without an embedded OCSP response, so its status is found online or from
        // the CRL.
        new DefaultSignVerification().verify(signWithoutOcsp("signer", DATA), DATA);

        CertificateStatusException revoked = assertThrows(CertificateStatusException.class,
                () -> new DefaultSignVerification().verify(signWithoutOcsp("revoked", DATA), DATA));
        // The message is compared exactly, so rewording it in the verifier breaks this test.
        assertEquals("Certificate revoked!", revoked.getMessage());
        // the OCSP responder's answer stands, even where no CRL lists the certificate
        revoked = assertThrows(CertificateStatusException.class,
                () -> new DefaultSignVerification().verify(signWithoutOcsp("revoked-ocsp-only", DATA), DATA));
        assertEquals("Certificate revoked!", revoked.getMessage());
    }

    @Test
    public void rejectsSignerOfUnknownCa() throws Exception {
        byte[] signature = sign("signer");
        // An empty CA list leaves no issuer to match the signer's certificate.
        KeyStoreUtil.setCaCerts(Collections.emptyList());
        try {
            assertThrows(UnknownCaException.class, () -> new DefaultSignVerification().verify(signature, DATA));
        } finally {
            // Runs even when the assertion fails, so later tests in this JVM see the CA list
            // reset.
            KeyStoreUtil.setCaCerts(null);
        }
    }

    @Test
    public void checksTimeStamp() throws Exception {
        // A missing stamp is its own error, distinct from a stamp that does not match.
        assertThrows(CmsNotContainsTspException.class, () -> new DefaultSignVerification().verify(signWithoutOcsp("signer", null), DATA));
        // A stamp over the bytes of "other" is present but fails validation.
        assertThrows(TimeStampValidationException.class,
                () -> new DefaultSignVerification().verify(signWithoutOcsp("signer", "other".getBytes()), DATA));
    }

    @Test
    public void checksPermissions() throws Exception {
        byte[] person = sign("person");
        // With the default settings, person lacks a permission the check asks for.
        assertThrows(CertificateNoHavePermissionsForSignException.class, () -> new DefaultSignVerification().verify(person, DATA));
        DefaultSignVerification anyPermissions = new DefaultSignVerification();
        // An empty list checks no permission, so the same signature now passes.
        anyPermissions.setPermissionsForCheck(Collections.emptyList());
        anyPermissions.verify(person, DATA);
        DefaultSignVerification entityOnly = new DefaultSignVerification();
        // Requiring ENTITY alone still rejects person.
        entityOnly.setPermissionsForCheck(List.of(CertificatePermission.ENTITY));
        assertThrows(CertificateNoHavePermissionsForSignException.class, () -> entityOnly.verify(person, DATA));

        byte[] auth = sign("auth");
        // With the default settings an authentication certificate is refused.
        assertThrows(CertificateForAuthenticationException.class, () -> new DefaultSignVerification().verify(auth, DATA));
        DefaultSignVerification authPolicy = new DefaultSignVerification();
        // With the AUTH policy allowed and no permission checked, auth passes.
        authPolicy.setAllowedCertificatePolicies(List.of(CertificatePolicy.AUTH));
        authPolicy.setPermissionsForCheck(Collections.emptyList());
        authPolicy.verify(auth, DATA);
        DefaultSignVerification signPolicy = new DefaultSignVerification();
        signPolicy.setAllowedCertificatePolicies(List.of(CertificatePolicy.SIGN));
        // Allowing only SIGN refuses auth with a CertificatePermissionException instead.
        assertThrows(CertificatePermissionException.class, () -> signPolicy.verify(auth, DATA));
    }
}
