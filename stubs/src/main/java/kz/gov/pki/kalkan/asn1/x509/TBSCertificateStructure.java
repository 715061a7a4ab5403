// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.x509;

import java.util.Hashtable;

import kz.gov.pki.kalkan.asn1.ASN1Encodable;
import kz.gov.pki.kalkan.asn1.ASN1Object;
import kz.gov.pki.kalkan.asn1.DERObject;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;
import kz.gov.pki.kalkan.asn1.DEROctetString;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.TBSCertificate;

public class TBSCertificateStructure extends ASN1Encodable {
    private final TBSCertificate certificate;

    private TBSCertificateStructure(TBSCertificate certificate) {
        this.certificate = certificate;
    }

    public static TBSCertificateStructure getInstance(Object object) {
        return new TBSCertificateStructure(TBSCertificate.getInstance(((ASN1Encodable) object).toASN1Object().toBC()));
    }

    /** The extensions, or null when the certificate has none. */
    public X509Extensions getExtensions() {
        Extensions extensions = certificate.getExtensions();
        if (extensions == null) {
            return null;
        }
        // oids() then follows the Hashtable's own order in this stub, unlike KalkanCrypt's
        // X509Extensions, which lists extensions in the order they were read.
        Hashtable<DERObjectIdentifier, X509Extension> table = new Hashtable<>();
        for (org.bouncycastle.asn1.ASN1ObjectIdentifier oid : extensions.getExtensionOIDs()) {
            Extension extension = extensions.getExtension(oid);
            table.put(new DERObjectIdentifier(extension.getExtnId().getId()),
                    new X509Extension(extension.isCritical(), new DEROctetString(extension.getExtnValue().getOctets())));
        }
        return new X509Extensions(table);
    }

    @Override
    public DERObject toASN1Object() {
        return ASN1Object.fromBC(certificate);
    }
}
