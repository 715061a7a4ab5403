// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.tsp;

import java.io.IOException;

import org.bouncycastle.tsp.TSPException;

public class TimeStampResponse {
    private final org.bouncycastle.tsp.TimeStampResponse response;

    public TimeStampResponse(byte[] encoded) throws TSPException, IOException {
        this.response = new org.bouncycastle.tsp.TimeStampResponse(encoded);
    }

    /** Checks the status, and that the token answers the request: imprint, nonce, policy, certificate. */
    public void validate(TimeStampRequest request) throws TSPException {
        response.validate(request.request);
    }

    /** The token, or null when none was granted. */
    public TimeStampToken getTimeStampToken() {
        return response.getTimeStampToken() == null ? null : new TimeStampToken(response.getTimeStampToken());
    }

    public byte[] getEncoded() throws IOException {
        return response.getEncoded();
    }
}
