/*
 * Checked exception whose only constructor wraps another exception as its cause.
 */
package asia.dbt.thundercrypt.core.exceptions;

public class CRLVerificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CRLVerificationException(Exception cause) {
		super(cause);
	}

}
