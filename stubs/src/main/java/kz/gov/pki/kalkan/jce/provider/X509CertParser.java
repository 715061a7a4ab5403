// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider;

import java.io.InputStream;
import java.security.cert.CertificateException;

public class X509CertParser {
    private InputStream in;

    public void engineInit(InputStream in) {
        this.in = in;
    }

    public Object engineRead() throws CertificateException {
        return new JDKX509CertificateFactory().engineGenerateCertificate(in);
    }
}
