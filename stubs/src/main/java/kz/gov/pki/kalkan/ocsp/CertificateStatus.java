// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.ocsp;

public interface CertificateStatus {
    CertificateStatus GOOD = null;
}
