/*
 * Final checked exception that wraps a cause and keeps the address string it was given, readable
 * through a getter.
 */
package asia.dbt.thundercrypt.core.exceptions;

public final class DownloadCertificateException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String certificateAddress;

	public DownloadCertificateException(String certificateAddress, Throwable cause) {
		super(cause);
		this.certificateAddress = certificateAddress;
	}

	public String getCertificateAddress() {
		return certificateAddress;
	}
}
