/*
 * Checked exception that only wraps an underlying Exception; its message becomes the cause's
 * toString.
 */
package asia.dbt.thundercrypt.core.exceptions.verification;

public class MessageDigestVerificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageDigestVerificationException(Exception e) {
		super(e);
	}

}
