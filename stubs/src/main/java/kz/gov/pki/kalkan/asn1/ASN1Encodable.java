// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;

public abstract class ASN1Encodable {

    public abstract DERObject toASN1Object();

    public DERObject getDERObject() {
        return toASN1Object();
    }

    public byte[] getEncoded() throws IOException {
        return toASN1Object().toBC().getEncoded(ASN1Encoding.DER);
    }
}
