// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

public class DERInteger extends ASN1Object {

    DERInteger(ASN1Integer integer) {
        super(integer);
    }

    public DERInteger(BigInteger value) {
        super(new ASN1Integer(value));
    }
}
