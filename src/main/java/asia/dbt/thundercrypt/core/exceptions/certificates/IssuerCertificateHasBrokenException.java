/*
 * Certificate-defect exception that is built only from a causing throwable.
 */
package asia.dbt.thundercrypt.core.exceptions.certificates;

public class IssuerCertificateHasBrokenException extends DefectCertificateException {

	public IssuerCertificateHasBrokenException(Throwable t) {
		super(t);
	}
}
