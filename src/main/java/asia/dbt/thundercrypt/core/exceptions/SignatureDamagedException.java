package asia.dbt.thundercrypt.core.exceptions;

/** Exception that has been thrown when some elements of signature has been damaged */
public final class SignatureDamagedException extends Exception {

	private static final long serialVersionUID = 1L;

	public SignatureDamagedException(String message, Throwable cause) {
		super(message, cause);
	}
}
