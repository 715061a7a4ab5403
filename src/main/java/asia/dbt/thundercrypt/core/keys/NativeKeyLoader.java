/*
 * Wraps a certificate and private key obtained elsewhere and returns them as given; nothing is
 * loaded or checked, so null arguments come back as null.
 */
package asia.dbt.thundercrypt.core.keys;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class NativeKeyLoader implements KeyLoader {
    private final X509Certificate certificate;
    private final PrivateKey privateKey;

    public NativeKeyLoader(X509Certificate certificate, PrivateKey key) {
        this.certificate = certificate;
        this.privateKey = key;
    }

    @Override
    public X509Certificate getCertificate() {
        return certificate;
    }

    @Override
    public PrivateKey getPrivateKey() {
        return privateKey;
    }
}
