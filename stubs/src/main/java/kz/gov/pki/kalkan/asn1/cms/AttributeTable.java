// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.cms;

import java.util.ArrayList;
import java.util.List;

import kz.gov.pki.kalkan.asn1.ASN1EncodableVector;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;

public class AttributeTable {
    private final List<Attribute> attributes = new ArrayList<>();

    public AttributeTable(ASN1EncodableVector vector) {
        for (int i = 0; i < vector.size(); i++) {
            attributes.add((Attribute) vector.get(i));
        }
    }

    /** The first attribute of that type, or null. */
    public Attribute get(DERObjectIdentifier oid) {
        return attributes.stream().filter(x -> x.getAttrType().equals(oid)).findFirst().orElse(null);
    }

    public ASN1EncodableVector toASN1EncodableVector() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        attributes.forEach(vector::add);
        return vector;
    }
}
