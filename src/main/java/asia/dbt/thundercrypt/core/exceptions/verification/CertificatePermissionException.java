/*
 * Checked base for certificate permission failures; its subclasses add nothing, so catch sites
 * tell the cases apart by type alone.
 */
package asia.dbt.thundercrypt.core.exceptions.verification;

public class CertificatePermissionException extends Exception {

	private static final long serialVersionUID = 1L;

}
