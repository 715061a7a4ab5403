package asia.dbt.thundercrypt.core.exceptions;

/** Unknown Certificate Authority (CA) has been encountered */
public class UnknownCaException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownCaException(Throwable cause) {
		super(cause);
	}

	/**
	 * Has no message and no cause.
	 */
	public UnknownCaException() {

	}
}
