/*
 * Thrown when the user cancels the password dialog; it is reported as ABORT.
 */
package asia.dbt.thundercrypt.osgi.exceptions;

public class AbortException extends Exception {
}
