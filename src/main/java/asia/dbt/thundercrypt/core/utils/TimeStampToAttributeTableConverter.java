/*
 * Turns a time-stamp response into a CMS attribute table that holds one attribute under
 * SignedAttributeIdentifiers.TSP_RESPONSE.
 */
package asia.dbt.thundercrypt.core.utils;

import asia.dbt.thundercrypt.core.SignedAttributeIdentifiers;

import kz.gov.pki.kalkan.asn1.ASN1EncodableVector;
import kz.gov.pki.kalkan.asn1.DERSequence;
import kz.gov.pki.kalkan.asn1.DERSet;
import kz.gov.pki.kalkan.asn1.cms.Attribute;
import kz.gov.pki.kalkan.asn1.cms.AttributeTable;
import kz.gov.pki.kalkan.tsp.TimeStampResponse;

public class TimeStampToAttributeTableConverter {

    public static AttributeTable convert(TimeStampResponse timeStampResponse) throws Exception {
        // Re-parses the whole encoded response; the cast throws if the top-level object is not a
        // SEQUENCE. Attribute values must form a SET, so the sequence is wrapped in a one-element
        // DERSet.
        DERSequence asn1Object = (DERSequence) DERSet.fromByteArray(timeStampResponse.getEncoded());
        DERSet derSet = new DERSet(asn1Object);
        // OID атрибута id-aa-timeStampToken
        Attribute attribute = new Attribute(SignedAttributeIdentifiers.TSP_RESPONSE, derSet);
        ASN1EncodableVector asn1EncodableVector = new ASN1EncodableVector();
        asn1EncodableVector.add(attribute);
        return new AttributeTable(asn1EncodableVector);
    }

}
