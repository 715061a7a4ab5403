// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce;

import java.security.cert.X509Certificate;

public class PrincipalUtil {

    public static X509Principal getSubjectX509Principal(X509Certificate certificate) {
        return new X509Principal(certificate.getSubjectX500Principal().getEncoded());
    }
}
