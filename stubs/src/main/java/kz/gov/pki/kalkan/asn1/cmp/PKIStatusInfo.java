// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.cmp;

import kz.gov.pki.kalkan.asn1.ASN1Encodable;
import kz.gov.pki.kalkan.asn1.ASN1Object;
import kz.gov.pki.kalkan.asn1.DERObject;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.cmp.PKIStatus;

public class PKIStatusInfo extends ASN1Encodable {
    private final int status;

    public PKIStatusInfo(int status) {
        this.status = status;
    }

    @Override
    public DERObject toASN1Object() {
        return ASN1Object.fromBC(new org.bouncycastle.asn1.cmp.PKIStatusInfo(PKIStatus.getInstance(new ASN1Integer(status))));
    }
}
