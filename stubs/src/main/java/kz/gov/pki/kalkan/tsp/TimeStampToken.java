// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.tsp;

public class TimeStampToken {
    private final org.bouncycastle.tsp.TimeStampToken token;

    TimeStampToken(org.bouncycastle.tsp.TimeStampToken token) {
        this.token = token;
    }

    public TimeStampTokenInfo getTimeStampInfo() {
        return new TimeStampTokenInfo(token.getTimeStampInfo());
    }
}
