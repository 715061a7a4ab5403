/*
 * Checked exception carrying only a wrapped cause, with no message of its own.
 */
package asia.dbt.thundercrypt.core.exceptions;

public class CRLDownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public CRLDownloadException(Exception cause) {
		super(cause);
	}
}
