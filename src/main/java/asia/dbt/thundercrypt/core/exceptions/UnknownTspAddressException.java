/*
 * Checked exception with no message or cause that only records the address string it receives.
 */
package asia.dbt.thundercrypt.core.exceptions;

public class UnknownTspAddressException extends Exception {

	private final String tspAddress;

	public UnknownTspAddressException(String tspAddress) {
		super();
		this.tspAddress = tspAddress;
	}

	public String getTspAddress() {
		return tspAddress;
	}

}
