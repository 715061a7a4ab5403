// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.tsp;

import java.util.Date;

public class TimeStampTokenInfo {
    private final org.bouncycastle.tsp.TimeStampTokenInfo info;

    TimeStampTokenInfo(org.bouncycastle.tsp.TimeStampTokenInfo info) {
        this.info = info;
    }

    public Date getGenTime() {
        return info.getGenTime();
    }

    public String getMessageImprintAlgOID() {
        return info.getMessageImprintAlgOID().getId();
    }

    public byte[] getMessageImprintDigest() {
        return info.getMessageImprintDigest();
    }
}
