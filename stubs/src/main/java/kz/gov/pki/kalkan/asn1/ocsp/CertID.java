// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.ocsp;

import kz.gov.pki.kalkan.asn1.ASN1Encodable;
import kz.gov.pki.kalkan.asn1.ASN1EncodableVector;
import kz.gov.pki.kalkan.asn1.DERInteger;
import kz.gov.pki.kalkan.asn1.DERObject;
import kz.gov.pki.kalkan.asn1.DEROctetString;
import kz.gov.pki.kalkan.asn1.DERSequence;
import kz.gov.pki.kalkan.asn1.x509.AlgorithmIdentifier;

public class CertID extends ASN1Encodable {
    private final DERSequence sequence;

    public CertID(AlgorithmIdentifier hashAlgorithm, DEROctetString issuerNameHash, DEROctetString issuerKeyHash,
            DERInteger serialNumber) {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(hashAlgorithm);
        vector.add(issuerNameHash);
        vector.add(issuerKeyHash);
        vector.add(serialNumber);
        sequence = new DERSequence(vector);
    }

    @Override
    public DERObject toASN1Object() {
        return sequence;
    }
}
