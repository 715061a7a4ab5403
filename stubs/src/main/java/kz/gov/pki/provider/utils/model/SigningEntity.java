// Stand-in for knca_provider_util, which no registry serves here: it works through the KalkanCrypt stand-in and BouncyCastle.
package kz.gov.pki.provider.utils.model;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/** A signing key with its certificate chain, the signer's certificate first. */
public class SigningEntity {
    private final PrivateKey privateKey;
    private final List<X509Certificate> certificateChain;

    public SigningEntity(PrivateKey privateKey, List<X509Certificate> certificateChain) {
        this.privateKey = privateKey;
        this.certificateChain = certificateChain;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public List<X509Certificate> getCertificateChain() {
        return certificateChain;
    }
}
