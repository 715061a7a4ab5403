// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.ocsp;

public class OCSPException extends Exception {
    private static final long serialVersionUID = 1L;

    public OCSPException(String message) {
        super(message);
    }

    public OCSPException(String message, Throwable cause) {
        super(message, cause);
    }
}
