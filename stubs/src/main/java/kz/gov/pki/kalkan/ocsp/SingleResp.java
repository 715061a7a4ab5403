// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.ocsp;

public class SingleResp {
    private final org.bouncycastle.cert.ocsp.SingleResp response;

    SingleResp(org.bouncycastle.cert.ocsp.SingleResp response) {
        this.response = response;
    }

    public CertificateID getCertID() {
        return new CertificateID(response.getCertID());
    }

    /** CertificateStatus.GOOD (null), a RevokedStatus or an UnknownStatus. */
    public Object getCertStatus() {
        org.bouncycastle.cert.ocsp.CertificateStatus status = response.getCertStatus();
        if (status instanceof org.bouncycastle.cert.ocsp.RevokedStatus) {
            // The revocation time and reason carried by BouncyCastle's RevokedStatus are dropped
            // in this stub.
            return new RevokedStatus();
        }
        return status == null ? CertificateStatus.GOOD : new UnknownStatus();
    }
}
