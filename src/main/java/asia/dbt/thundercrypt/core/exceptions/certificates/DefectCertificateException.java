/*
 * Checked base exception for certificate defects; most certificate exceptions here extend it, so
 * one catch of this type covers them.
 */
package asia.dbt.thundercrypt.core.exceptions.certificates;

public class DefectCertificateException extends Exception {

	private static final long serialVersionUID = 1L;

	public DefectCertificateException(String message) {
		super(message);
	}

	public DefectCertificateException(Throwable t) {
		super(t);
	}

}
