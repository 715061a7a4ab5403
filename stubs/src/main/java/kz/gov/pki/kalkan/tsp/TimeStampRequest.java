// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.tsp;

import java.io.IOException;

public class TimeStampRequest {
    final org.bouncycastle.tsp.TimeStampRequest request;

    TimeStampRequest(org.bouncycastle.tsp.TimeStampRequest request) {
        this.request = request;
    }

    public byte[] getEncoded() throws IOException {
        return request.getEncoded();
    }
}
