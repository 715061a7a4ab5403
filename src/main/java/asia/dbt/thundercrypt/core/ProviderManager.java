package asia.dbt.thundercrypt.core;

import java.security.Provider;
import java.security.Security;

import kz.gov.pki.kalkan.asn1.knca.KNCAObjectIdentifiers;
import kz.gov.pki.kalkan.jce.provider.KalkanProvider;

/** Kalkan provider manager */
public class ProviderManager {

	/** Kalkan provider */
	private static Provider provider;

	/** Initializes provider */
	public static void init() {
		// Only the first call builds and registers the provider; later calls do nothing, and the
		// check is not synchronized.
		if (provider == null) {
			try {
				// Any failure here leaves provider null, so a later init call tries again.
				provider = new KalkanProvider();
				// Alias fixing
				provider.put("Alg.Alias.Signature." + KNCAObjectIdentifiers.gost34311_95_TestParamSet + "with" + KNCAObjectIdentifiers.gost34311_95_with_gost34310_2004,
						"ECGOST34310");
				// Adds aliases under the test parameter-set OID so lookups by that OID resolve to
				// ECGOST34310 and GOST3411.
				provider.put("Alg.Alias.MessageDigest." + KNCAObjectIdentifiers.gost34311_95_TestParamSet, "GOST3411");
				// addProvider appends the provider at the lowest priority and is ignored if a
				// provider with the same name is already registered.
				Security.addProvider(provider);
			} catch (Exception e) {
				throw new RuntimeException("Could not init KALKAN provider!", e);
			}
		}
	}

	/**
	 * Returns Kalkan provider name
	 * 
	 * @return Kalkan provider name
	 */
	public static String getProviderName() {
		// Fixed name, returned even before init has run.
		return "KALKAN";
	}

	/**
	 * Returns Kalkan provider
	 * 
	 * @return Kalkan provider
	 */
	public static Provider getProvider() {
		return provider;
	}

	/**
	 * Sets Kalkan provider
	 * 
	 * @param provider
	 *            Kalkan provider
	 */
	public static void setProvider(Provider provider) {
		// Replaces the instance that init would create; a non-null value makes init skip its own
		// setup.
		ProviderManager.provider = provider;
	}
}
