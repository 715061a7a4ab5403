package asia.dbt.thundercrypt.core.exceptions;

/** Invalid OCSP response has been received */
public class OcspException extends Exception {

	/** Unknown cause */
	public static final String UNKNOWN_CAUSE = "UNKNOWN_CAUSE";

	/**
	 * Leaves the message null; the UNKNOWN_CAUSE constant is not applied here.
	 */
	public OcspException() {

	}

	public OcspException(String message, Throwable cause) {
		super(message, cause);
	}
}
