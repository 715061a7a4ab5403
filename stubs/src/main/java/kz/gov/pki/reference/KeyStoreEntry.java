// Stand-in for knca_provider_util, which no registry serves here: it works through the KalkanCrypt stand-in and BouncyCastle.
package kz.gov.pki.reference;

import java.security.cert.X509Certificate;

public class KeyStoreEntry {
    private final String alias;
    private final String algorithm;
    private final X509Certificate certificate;

    public KeyStoreEntry(String alias, String algorithm, X509Certificate certificate) {
        this.alias = alias;
        this.algorithm = algorithm;
        this.certificate = certificate;
    }
}
