/*
 * Certificate-defect exception that is built only from a causing throwable.
 */
package asia.dbt.thundercrypt.core.exceptions.certificates;

public class RootCheckCertificateException extends DefectCertificateException {

	public RootCheckCertificateException(Throwable t) {
		super(t);
	}

}
