// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.ocsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;

public class BasicOCSPResp {
    private final org.bouncycastle.cert.ocsp.BasicOCSPResp response;

    BasicOCSPResp(org.bouncycastle.cert.ocsp.BasicOCSPResp response) {
        this.response = response;
    }

    public SingleResp[] getResponses() {
        return Arrays.stream(response.getResponses()).map(SingleResp::new).toArray(SingleResp[]::new);
    }

    /** The certificates that the response carries, made by that provider. */
    public X509Certificate[] getCerts(String provider) throws GeneralSecurityException, IOException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509", provider);
        List<X509Certificate> certificates = new ArrayList<>();
        for (X509CertificateHolder holder : response.getCerts()) {
            certificates.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(holder.getEncoded())));
        }
        return certificates.toArray(new X509Certificate[0]);
    }

    public Date getProducedAt() {
        return response.getProducedAt();
    }

    /** The DER of an OCTET STRING around the extension's value, as X509Certificate.getExtensionValue gives. */
    public byte[] getExtensionValue(String oid) throws IOException {
        Extension extension = response.getExtension(new ASN1ObjectIdentifier(oid));
        return extension == null ? null : extension.getExtnValue().getEncoded();
    }
}
