/*
 * Certificate-defect exception that can be built from either a text message or a cause, and adds
 * no state.
 */
package asia.dbt.thundercrypt.core.exceptions.certificates;

public class CertificateRevokedByCRLException extends DefectCertificateException {

	public CertificateRevokedByCRLException(String message) {
		super(message);
	}

	public CertificateRevokedByCRLException(Throwable t) {
		super(t);
	}

}
