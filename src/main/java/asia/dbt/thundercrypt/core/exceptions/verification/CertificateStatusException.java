/*
 * Checked exception whose message is looked up from a status code in a static map, which is filled
 * once when the class loads.
 */
package asia.dbt.thundercrypt.core.exceptions.verification;

import java.util.HashMap;
import java.util.Map;

public class CertificateStatusException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final String CERTIFICATE_REVOKED_MESSAGE = "Certificate revoked!";

	public static final String CERTIFICATE_UNKNOWN_MESSAGE = "Certificate unknown!";
	
	private static Map<Integer, String> statusMap = new HashMap<>();
	
	static {
		statusMap.put(1, CERTIFICATE_REVOKED_MESSAGE);
		statusMap.put(2, CERTIFICATE_UNKNOWN_MESSAGE);
	}

	public CertificateStatusException(Integer statusCode) {
		// Code 1 gives the revoked message and code 2 the unknown message. Any other code,
		// including null, has no map entry, so the exception message is null.
		super(statusMap.get(statusCode));
	}

}
