// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

public class ASN1TaggedObject extends ASN1Object {

    ASN1TaggedObject(org.bouncycastle.asn1.ASN1TaggedObject taggedObject) {
        super(taggedObject);
    }

    /**
     * The object as it was parsed: the only element of a constructed tag, a sequence of its elements when
     * there are several, and an octet string of the contents of a primitive (implicitly tagged) one.
     */
    public DERObject getObject() {
        return fromBC(((org.bouncycastle.asn1.ASN1TaggedObject) toBC()).getBaseObject());
    }
}
