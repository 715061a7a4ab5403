package asia.dbt.thundercrypt.core.exceptions;

/** Wrong password has been provided */
public class WrongPasswordException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the cause is kept, so the message is the cause's toString.
	 */
	public WrongPasswordException(Throwable cause) {
		super(cause);
	}
}
