/*
 * Checked certificate-defect exception that only wraps a causing throwable, with no message of its
 * own.
 */
package asia.dbt.thundercrypt.core.exceptions.certificates;

public class CertificateConvertException extends DefectCertificateException {

	public CertificateConvertException(Throwable t) {
		super(t);
	}

}
