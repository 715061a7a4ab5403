package asia.dbt.thundercrypt.core.exceptions;

/** Exception that has been thrown while loading a key */
public class KeyLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param message
	 *            Message
	 * @param cause The cause
	 */
	public KeyLoadException(String message, Throwable cause) {
		// Keeps the caller's message apart from the cause's own text.
		super(message, cause);
	}
}
