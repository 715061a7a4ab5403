/*
 * Certificate-defect exception that is built only from a causing throwable.
 */
package asia.dbt.thundercrypt.core.exceptions.certificates;

public class OcspNotFoundInCertificateException extends DefectCertificateException {

	public OcspNotFoundInCertificateException(Throwable t) {
		super(t);
	}

}
