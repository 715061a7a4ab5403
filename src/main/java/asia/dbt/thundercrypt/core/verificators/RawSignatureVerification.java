package asia.dbt.thundercrypt.core.verificators;

import asia.dbt.thundercrypt.core.exceptions.CRLVerificationException;
import asia.dbt.thundercrypt.core.exceptions.UnknownCaException;
import asia.dbt.thundercrypt.core.exceptions.certificates.DefectCertificateException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificatePermissionException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateStatusException;
import asia.dbt.thundercrypt.core.exceptions.verification.MessageDigestVerificationException;
import asia.dbt.thundercrypt.core.utils.CertificateChainUtil;
import asia.dbt.thundercrypt.core.utils.CertificateConverter;
import asia.dbt.thundercrypt.core.utils.CertificateUtil;
import asia.dbt.thundercrypt.core.utils.SignatureAlgoithmUtils;

import java.security.Signature;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;

import kz.gov.pki.kalkan.util.encoders.Base64;

/**
 * use to check simple signatures of strings
 */
public class RawSignatureVerification extends SignVerification {

    /**
     * certificate AS base64 format
     */
    private final String certificateAsBase64;
    /**
     * sign of plain text
     */
    private final String sign;
    /**
     * plain text
     */
    private final String signedData;

    /**
     * moment of signing
     */
    private final Date signTime;

    /**
     *
     * @param certificate certificate
     * @param sign sign of plain text
     * @param signedData plain text
     * @param signTime moment of signing
     */
    public RawSignatureVerification(String certificate, String sign, String signedData, Date signTime) {
        this.certificateAsBase64 = certificate;
        this.sign = sign;
        this.signedData = signedData;
        this.signTime = signTime;
    }

    /**
     * check the sign of the plain text with the base64 encoded certificate,
     * then the certificate validity, permissions and chain
     * @throws MessageDigestVerificationException
     * @throws DefectCertificateException
     * @throws CertificateStatusException
     * @throws UnknownCaException
     * @throws CRLVerificationException
     * @throws CertificatePermissionException
     * @throws CertificateNotYetValidException
     * @throws CertificateExpiredException
     */
    public void verify() throws MessageDigestVerificationException, DefectCertificateException, CertificateStatusException, UnknownCaException, CRLVerificationException, CertificatePermissionException, CertificateNotYetValidException, CertificateExpiredException {

        // The certificate is decoded only here, on each call, not in the constructor.
        final X509Certificate certificate = CertificateConverter.fromBase64ToCertificate(certificateAsBase64);

        // The signature check runs before the validity and chain checks, so a wrong signature
        // fails fast.
        checkMessageDigest(certificate);

        // Validity is judged at the caller-supplied sign time, since a raw signature carries no
        // timestamp.
        CertificateUtil.validateCertificateExpire(certificate, signTime);

        checkCertificatePermissions(certificate);

        CertificateChainUtil.validateCertificateChain(certificate, signTime);
    }

    /**
     * check sign message digest to base64 encoded certificate certificate
     * @param certificate X509 certificate
     * @throws MessageDigestVerificationException
     */
    private void checkMessageDigest(final X509Certificate certificate) throws MessageDigestVerificationException {
        try {
            // The hash name is looked up by the certificate's signature algorithm OID, with a
            // default when the OID is unknown.
            final String digestName = SignatureAlgoithmUtils.ALGORITHM_TO_HASH.getOrDefault(certificate.getSigAlgOID(), SignatureAlgoithmUtils.DEFAULT_HASH_ALGORITHM);
            // The JCA name has the form digest + "with" + OID, for example "SHA256withRSA"-style
            // names built with an OID suffix.
            final String signatureName = digestName + "with" + certificate.getSigAlgOID();
            // The KALKAN provider must be registered, or getInstance fails and this is reported as
            // a digest failure.
            final Signature sig = Signature.getInstance(signatureName, "KALKAN");
            sig.initVerify(certificate.getPublicKey());
            // Both the signed data and the signature are expected as Base64 and are decoded before
            // use.
            sig.update(Base64.decode(signedData));

            boolean result = sig.verify(Base64.decode(sign));

            if (!result) {
                // A false result and any decode or provider error all become
                // MessageDigestVerificationException.
                throw new Exception("NOT_VALID");
            }
        } catch (Exception e) {
            throw new MessageDigestVerificationException(e);
        }
    }

}
