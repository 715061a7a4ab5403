/*
 * Checked exception that wraps a cause and extends Exception directly, outside the
 * certificate-defect hierarchy.
 */
package asia.dbt.thundercrypt.core.exceptions.certificates;

public class IssuerCertificateSerialnumberNotFoundException extends Exception {

	public IssuerCertificateSerialnumberNotFoundException(Exception e) {
		super(e);
	}

}
