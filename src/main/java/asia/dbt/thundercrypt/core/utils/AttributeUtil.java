/*
 * Reads the first value of a CMS attribute from an attribute table, returning null when the
 * attribute is missing.
 */
package asia.dbt.thundercrypt.core.utils;

import kz.gov.pki.kalkan.asn1.DERObject;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;
import kz.gov.pki.kalkan.asn1.cms.Attribute;
import kz.gov.pki.kalkan.asn1.cms.AttributeTable;

public class AttributeUtil {
    public static DERObject getAttributeObject(AttributeTable attributeTable, DERObjectIdentifier attributeIdentifier) {
        Attribute attribute = attributeTable.get(attributeIdentifier);
        if (attribute == null) {
            return null;
        }
        else {
            // Only the first value is returned; any further values in the attribute's set are
            // ignored.
            return attribute.getAttrValues().getObjectAt(0).getDERObject();
        }
    }

}
