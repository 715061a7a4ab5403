// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import org.bouncycastle.asn1.ASN1BitString;

public class DERBitString extends ASN1Object {

    DERBitString(ASN1BitString bitString) {
        super(bitString);
    }

    public byte[] getBytes() {
        return ((ASN1BitString) toBC()).getBytes();
    }
}
