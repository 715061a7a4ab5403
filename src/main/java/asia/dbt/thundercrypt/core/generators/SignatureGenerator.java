/*
 * Contract for turning raw bytes into a signature string with a key loader's key and certificate;
 * both generators here return Base64-encoded CMS.
 */
package asia.dbt.thundercrypt.core.generators;

import asia.dbt.thundercrypt.core.keys.KeyLoader;

public interface SignatureGenerator {

	String sign(KeyLoader keyLoader, byte[] dataForSign) throws Exception;

}
