// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.cms;

import kz.gov.pki.kalkan.asn1.ASN1Encodable;
import kz.gov.pki.kalkan.asn1.ASN1EncodableVector;
import kz.gov.pki.kalkan.asn1.DERObject;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;
import kz.gov.pki.kalkan.asn1.DERSequence;
import kz.gov.pki.kalkan.asn1.DERSet;

public class Attribute extends ASN1Encodable {
    private final DERObjectIdentifier attrType;
    private final DERSet attrValues;

    public Attribute(DERObjectIdentifier attrType, DERSet attrValues) {
        this.attrType = attrType;
        this.attrValues = attrValues;
    }

    public DERObjectIdentifier getAttrType() {
        return attrType;
    }

    public DERSet getAttrValues() {
        return attrValues;
    }

    @Override
    public DERObject toASN1Object() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(attrType);
        vector.add(attrValues);
        return new DERSequence(vector);
    }
}
