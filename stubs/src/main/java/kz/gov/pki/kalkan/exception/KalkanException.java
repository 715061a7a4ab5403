// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.exception;

import java.util.HashMap;
import java.util.Map;

/** An error of a token, with its code and the values that it reports ("RetryCount", "SW"). */
public class KalkanException extends Exception {
    private static final long serialVersionUID = 1L;
    private final PCSCCode errorCode;
    private final Map<String, Object> values = new HashMap<>();

    public KalkanException(PCSCCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public PCSCCode getErrorCode() {
        return errorCode;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public KalkanException put(String key, Object value) {
        values.put(key, value);
        return this;
    }
}
