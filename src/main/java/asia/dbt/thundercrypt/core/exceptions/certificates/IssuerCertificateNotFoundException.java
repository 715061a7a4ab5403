/*
 * Checked exception that extends Exception directly, so catching DefectCertificateException does
 * not catch it; it accepts either a message or a cause.
 */
package asia.dbt.thundercrypt.core.exceptions.certificates;

public class IssuerCertificateNotFoundException extends Exception {

	public IssuerCertificateNotFoundException(String message) {
		super(message);
	}

	public IssuerCertificateNotFoundException(Exception e) {
		super(e);
	}

}
