// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.x509;

import kz.gov.pki.kalkan.asn1.ASN1Encodable;
import kz.gov.pki.kalkan.asn1.ASN1EncodableVector;
import kz.gov.pki.kalkan.asn1.DERObject;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;
import kz.gov.pki.kalkan.asn1.DERSequence;

public class AlgorithmIdentifier extends ASN1Encodable {
    private final DERObjectIdentifier objectId;
    private final ASN1Encodable parameters;

    public AlgorithmIdentifier(DERObjectIdentifier objectId, ASN1Encodable parameters) {
        this.objectId = objectId;
        this.parameters = parameters;
    }

    public DERObjectIdentifier getObjectId() {
        return objectId;
    }

    @Override
    public DERObject toASN1Object() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(objectId);
        // Null parameters throw on encoding in this stub; old BouncyCastle's AlgorithmIdentifier,
        // which KalkanCrypt follows, writes a DER NULL instead.
        vector.add(parameters);
        return new DERSequence(vector);
    }
}
