// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.ocsp;

import java.io.IOException;

public class OCSPReq {
    private final org.bouncycastle.cert.ocsp.OCSPReq request;

    OCSPReq(org.bouncycastle.cert.ocsp.OCSPReq request) {
        this.request = request;
    }

    public byte[] getEncoded() throws IOException {
        return request.getEncoded();
    }
}
