/*
 * Supplies a signing certificate and its matching private key.
 */
package asia.dbt.thundercrypt.core.keys;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface KeyLoader {
    X509Certificate getCertificate();
    PrivateKey getPrivateKey();
}
