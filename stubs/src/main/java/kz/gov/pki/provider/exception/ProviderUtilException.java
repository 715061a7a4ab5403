// Stand-in for knca_provider_util, which no registry serves here: it works through the KalkanCrypt stand-in and BouncyCastle.
package kz.gov.pki.provider.exception;

/** Reports its code's text from getMessage; the caller's message and the tries left are details. */
public class ProviderUtilException extends Exception {
    private static final long serialVersionUID = 1L;
    private final ProviderUtilExceptionCode code;
    private final int retryCount;
    private final String details;

    public ProviderUtilException(ProviderUtilExceptionCode code, int retryCount, String message, Throwable cause) {
        super(code.getMessage(), cause);
        this.code = code;
        this.retryCount = retryCount;
        this.details = message;
    }

    public ProviderUtilException(ProviderUtilExceptionCode code, String message, Throwable cause) {
        this(code, -1, message, cause);
    }

    @Override
    public String toString() {
        return super.toString() + " [" + code + ", " + details + ", retries left: " + retryCount + "]";
    }
}
