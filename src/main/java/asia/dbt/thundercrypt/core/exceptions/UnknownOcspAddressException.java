/*
 * Subtype of OcspException with no message or cause, keeping just the address string passed in.
 */
package asia.dbt.thundercrypt.core.exceptions;

public class UnknownOcspAddressException extends OcspException {

	private final String ocspAddress;

	public UnknownOcspAddressException(String ocspAddress) {
		super();
		this.ocspAddress = ocspAddress;
	}

	public String getOcspAddress() {
		return ocspAddress;
	}

}
