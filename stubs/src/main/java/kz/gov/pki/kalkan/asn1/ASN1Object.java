// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;

public class ASN1Object extends DERObject {

    ASN1Object(org.bouncycastle.asn1.ASN1Encodable object) {
        super(object);
    }

    public static ASN1Object fromByteArray(byte[] data) throws IOException {
        return fromBC(ASN1Primitive.fromByteArray(data));
    }

    /** The class that KalkanCrypt gives for a BouncyCastle object; other types stay plain ASN1Objects. */
    public static ASN1Object fromBC(org.bouncycastle.asn1.ASN1Encodable object) {
        ASN1Primitive primitive = object.toASN1Primitive();
        if (primitive instanceof ASN1Sequence) {
            return new DERSequence((ASN1Sequence) primitive);
        } else if (primitive instanceof ASN1Set) {
            return new DERSet((ASN1Set) primitive);
        } else if (primitive instanceof ASN1OctetString) {
            return new DEROctetString((ASN1OctetString) primitive);
        } else if (primitive instanceof org.bouncycastle.asn1.ASN1TaggedObject) {
            return new DERTaggedObject((org.bouncycastle.asn1.ASN1TaggedObject) primitive);
        } else if (primitive instanceof ASN1ObjectIdentifier) {
            return new DERObjectIdentifier((ASN1ObjectIdentifier) primitive);
        } else if (primitive instanceof ASN1Integer) {
            return new DERInteger((ASN1Integer) primitive);
        } else if (primitive instanceof ASN1BitString) {
            return new DERBitString((ASN1BitString) primitive);
        }
        // Strings, times, booleans and nulls fall through to a plain ASN1Object in this stub,
        // while KalkanCrypt's parser, like old BouncyCastle's, gives DERUTF8String, DERUTCTime and
        // the like, so casts to those classes fail.
        return new ASN1Object(primitive);
    }
}
