/*
 * Checked exception that only wraps an underlying Exception as its cause.
 */
package asia.dbt.thundercrypt.core.exceptions.verification;

public class TimeStampValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public TimeStampValidationException(Exception e) {
		super(e);
	}

}
