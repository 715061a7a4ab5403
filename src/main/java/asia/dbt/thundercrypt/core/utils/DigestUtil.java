/*
 * Hashes a byte array with a digest looked up by algorithm OID from the KALKAN provider. A fresh
 * MessageDigest is built on every call, so no state is shared.
 */
package asia.dbt.thundercrypt.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import kz.gov.pki.kalkan.jce.provider.JDKMessageDigest;

public class DigestUtil {
	public static byte[] digestData(String digestAlgOID, byte[] signedData) throws NoSuchProviderException, NoSuchAlgorithmException {
		MessageDigest messageDigest = JDKMessageDigest.getInstance(digestAlgOID, "KALKAN");
		messageDigest.reset();
		return messageDigest.digest(signedData);
	}
}
