// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.ocsp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kz.gov.pki.kalkan.asn1.x509.X509Extension;
import kz.gov.pki.kalkan.asn1.x509.X509Extensions;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;

public class OCSPReqGenerator {
    private final OCSPReqBuilder builder = new OCSPReqBuilder();

    public void addRequest(CertificateID id) {
        builder.addRequest(id.id);
    }

    public void setRequestExtensions(X509Extensions extensions) {
        List<Extension> list = new ArrayList<>();
        Collections.list(extensions.oids()).forEach(oid -> {
            X509Extension extension = extensions.getExtension(oid);
            list.add(new Extension(new ASN1ObjectIdentifier(oid.getId()), extension.isCritical(), extension.getValue().getOctets()));
        });
        builder.setRequestExtensions(new Extensions(list.toArray(new Extension[0])));
    }

    public OCSPReq generate() throws OCSPException {
        try {
            return new OCSPReq(builder.build());
        } catch (org.bouncycastle.cert.ocsp.OCSPException e) {
            throw new OCSPException(e.getMessage(), e);
        }
    }
}
