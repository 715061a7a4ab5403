/*
 * Builds an issuer chain upward from a certificate and checks it. Each signature is verified
 * against the next certificate's key, then each certificate's validity period is tested.
 */
package asia.dbt.thundercrypt.core.utils;

import asia.dbt.thundercrypt.core.ProviderManager;
import asia.dbt.thundercrypt.core.exceptions.UnknownCaException;
import asia.dbt.thundercrypt.core.exceptions.certificates.IssuerCertificateNotFoundException;
import asia.dbt.thundercrypt.core.exceptions.certificates.RootCheckCertificateException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CertificateChainUtil
{
    /**
     * Caps the chain length, counting the starting certificate.
     */
    private static final int MAX_DEPTH_FOR_CA = 5;

    public static List<X509Certificate> getCertificatesChain(X509Certificate certificate)
            throws RootCheckCertificateException, IssuerCertificateNotFoundException, InvalidKeyException,
            CertificateException, NoSuchAlgorithmException, SignatureException
    {
        if (certificate == null)
        {
            throw new IllegalArgumentException("certificate");
        }

        List<X509Certificate> chain = new ArrayList<>();

        int depth = 1;

        do
        {
            chain.add(certificate);
            // The root test runs first, so a root ends the walk at once. Otherwise depth counts
            // the certificates added: at the fifth one, 5 >= 5 breaks, so at most five are
            // returned even when the top one is not a root.
            if (CertificateUtil.isRoot(certificate) || depth++ >= MAX_DEPTH_FOR_CA)
            {
                break;
            }
            certificate = CertificateUtil.getIssuerCertificate(certificate);
        }
        while (true);

        return chain;
    }

    public static void validateCertificateChain(X509Certificate targetCertificate, Date signingTime)
            throws UnknownCaException, RootCheckCertificateException, CertificateNotYetValidException,
            CertificateExpiredException
    {
        List<X509Certificate> chain;

        try
        {
            chain = getCertificatesChain(targetCertificate);
            // Each certificate is verified with its successor's public key; the last one has no
            // successor, so its own signature is not checked here.
            for (int certificateIndex = 0; certificateIndex < chain.size() - 1; certificateIndex++)
            {
                X509Certificate cert = chain.get(certificateIndex);
                X509Certificate issuer = chain.get(certificateIndex + 1);
                cert.verify(issuer.getPublicKey(), ProviderManager.getProviderName());
            }
        }
        catch (Exception e)
        {
            // Any failure, including a null target or an issuer that cannot be found, is reported
            // as UnknownCaException.
            throw new UnknownCaException(e);
        }

        X509Certificate priorCertificate = null;
        for (X509Certificate certificate : chain)
        {
            // The leaf is checked at signingTime and each issuer at the notBefore of the
            // certificate it issued; for example, an intermediate must be valid when the leaf's
            // validity began.
            Date dateToCompare = (priorCertificate == null ? signingTime : priorCertificate.getNotBefore());
            CertificateUtil.validateCertificateExpire(certificate, dateToCompare);

            priorCertificate = certificate;
        }
    }
}
