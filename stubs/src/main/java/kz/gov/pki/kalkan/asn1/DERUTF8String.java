// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

public class DERUTF8String extends ASN1Object {

    public DERUTF8String(String string) {
        super(new org.bouncycastle.asn1.DERUTF8String(string));
    }
}
