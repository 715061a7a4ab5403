// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider;

import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.stream.Collectors;

public class JDKX509CertificateFactory extends CertificateFactorySpi {
    private final CertificateFactory factory;

    public JDKX509CertificateFactory() {
        try {
            // Parsing is handed to another X.509 CertificateFactory and each result is wrapped,
            // where KalkanCrypt's factory parses the encoding with its own classes.
            factory = CertificateFactory.getInstance("X.509", KalkanProvider.BC);
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
        return new X509CertificateObject((X509Certificate) factory.generateCertificate(in));
    }

    @Override
    public Collection<? extends Certificate> engineGenerateCertificates(InputStream in) throws CertificateException {
        return factory.generateCertificates(in).stream().map(x -> new X509CertificateObject((X509Certificate) x))
                .collect(Collectors.toList());
    }

    @Override
    public CRL engineGenerateCRL(InputStream in) throws CRLException {
        return new X509CRLObject((X509CRL) factory.generateCRL(in));
    }

    @Override
    public Collection<? extends CRL> engineGenerateCRLs(InputStream in) throws CRLException {
        return factory.generateCRLs(in).stream().map(x -> new X509CRLObject((X509CRL) x)).collect(Collectors.toList());
    }
}
