// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import org.bouncycastle.asn1.ASN1Primitive;

/** A view over the BouncyCastle primitive that it stands for. */
public abstract class DERObject extends ASN1Encodable {
    private final ASN1Primitive primitive;

    DERObject(org.bouncycastle.asn1.ASN1Encodable object) {
        this.primitive = object.toASN1Primitive();
    }

    @Override
    public DERObject toASN1Object() {
        return this;
    }

    public ASN1Primitive toBC() {
        return primitive;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DERObject && primitive.equals(((DERObject) o).primitive);
    }

    @Override
    public int hashCode() {
        return primitive.hashCode();
    }

    @Override
    public String toString() {
        return primitive.toString();
    }
}
