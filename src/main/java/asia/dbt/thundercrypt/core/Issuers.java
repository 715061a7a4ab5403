/*
 * Holds two issuer distinguished names as constant strings in comma-separated attribute form.
 */
package asia.dbt.thundercrypt.core;

public class Issuers {

	public static final String PKI_TTC = "C=KZ,O=TTC,CN=PKI";
	public static final String PKI_UCGO = "CN=Удостоверяющий центр Государственных органов,O=Республика Казахстан,C=KZ";
}
