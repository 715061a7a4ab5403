// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.ocsp;

import java.io.IOException;
import java.io.InputStream;

public class OCSPResp {
    private final org.bouncycastle.cert.ocsp.OCSPResp response;

    public OCSPResp(byte[] encoded) throws IOException {
        this.response = new org.bouncycastle.cert.ocsp.OCSPResp(encoded);
    }

    public OCSPResp(InputStream in) throws IOException {
        this.response = new org.bouncycastle.cert.ocsp.OCSPResp(in);
    }

    public int getStatus() {
        return response.getStatus();
    }

    /** The BasicOCSPResp, or null when the response has none. */
    public Object getResponseObject() throws OCSPException {
        try {
            Object basic = response.getResponseObject();
            return basic == null ? null : new BasicOCSPResp((org.bouncycastle.cert.ocsp.BasicOCSPResp) basic);
        } catch (org.bouncycastle.cert.ocsp.OCSPException e) {
            throw new OCSPException(e.getMessage(), e);
        }
    }

    public byte[] getEncoded() throws IOException {
        return response.getEncoded();
    }
}
