/*
 * Certificate-defect exception that is built only from a causing throwable.
 */
package asia.dbt.thundercrypt.core.exceptions.certificates;

public class TBSCertificateFormatException extends DefectCertificateException {

	public TBSCertificateFormatException(Throwable t) {
		super(t);
	}

}
