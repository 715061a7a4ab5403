/*
 * Checked exception that can be built bare, with a message, or around a cause.
 */
package asia.dbt.thundercrypt.core.exceptions;

public class CRLSignInvalidException extends Exception {

	private static final long serialVersionUID = 1L;

	public CRLSignInvalidException() {
		super();
	}

	public CRLSignInvalidException(String message) {
		super(message);
	}

	public CRLSignInvalidException(Exception cause) {
		super(cause);
	}
}
