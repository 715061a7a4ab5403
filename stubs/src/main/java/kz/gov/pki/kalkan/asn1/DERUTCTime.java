// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import java.util.Date;

public class DERUTCTime extends ASN1Object {

    public DERUTCTime(Date time) {
        super(new org.bouncycastle.asn1.DERUTCTime(time));
    }
}
