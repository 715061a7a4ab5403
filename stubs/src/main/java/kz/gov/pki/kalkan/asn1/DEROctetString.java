// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1OctetString;

public class DEROctetString extends ASN1Object {

    DEROctetString(ASN1OctetString octetString) {
        super(octetString);
    }

    public DEROctetString(byte[] octets) {
        super(new org.bouncycastle.asn1.DEROctetString(octets));
    }

    /** An octet string holding the DER encoding of the object. */
    public DEROctetString(ASN1Encodable object) {
        this(encode(object));
    }

    private static byte[] encode(ASN1Encodable object) {
        try {
            return object.getEncoded();
        } catch (IOException e) {
            throw new IllegalArgumentException("Error processing object: " + e, e);
        }
    }

    public static DEROctetString getInstance(Object object) {
        return (DEROctetString) fromBC(ASN1OctetString.getInstance(((ASN1Encodable) object).toASN1Object().toBC()));
    }

    public byte[] getOctets() {
        return ((ASN1OctetString) toBC()).getOctets();
    }
}
