/*
 * Verifies one CMS signer against a certificate's public key through the provider name from
 * ProviderManager, folding every failure into a single checked exception.
 */
package asia.dbt.thundercrypt.core.verificators;

import asia.dbt.thundercrypt.core.ProviderManager;
import asia.dbt.thundercrypt.core.exceptions.verification.MessageDigestVerificationException;

import java.security.cert.X509Certificate;

import kz.gov.pki.kalkan.jce.provider.cms.SignerInformation;

public abstract class CmsSignVerification extends SignVerification {

    /**
     * check the signature in CMS
     * @param signerInfo signerInfo from CMS
     * @param certificate CMS certificate
     * @throws MessageDigestVerificationException
     */
    protected void verifyMessageDigest(SignerInformation signerInfo, X509Certificate certificate) throws MessageDigestVerificationException {
        try {
            // A false result and any exception thrown by the library call both end up as
            // MessageDigestVerificationException, so callers see one failure type with the
            // original cause attached.
            boolean result = signerInfo.verify(certificate.getPublicKey(), ProviderManager.getProviderName());
            if (!result) {
                throw new Exception("Message digest verification fail!");
            }
        } catch (Exception e) {
            throw new MessageDigestVerificationException(e);
        }
    }

}
