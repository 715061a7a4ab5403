// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;

public class X509CRLObject extends CRL {
    private final X509CRL crl;

    X509CRLObject(X509CRL crl) {
        super("X.509");
        this.crl = crl;
    }

    public Date getNextUpdate() {
        return crl.getNextUpdate();
    }

    public X509CRLEntry getRevokedCertificate(X509Certificate certificate) {
        return crl.getRevokedCertificate(certificate);
    }

    public void verify(PublicKey key) throws GeneralSecurityException {
        crl.verify(key);
    }

    @Override
    public boolean isRevoked(Certificate certificate) {
        return crl.isRevoked(certificate);
    }

    @Override
    public String toString() {
        return crl.toString();
    }
}
