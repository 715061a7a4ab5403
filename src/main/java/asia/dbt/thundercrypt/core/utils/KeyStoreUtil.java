/*
 * Opens a key store through a given security provider, either from a file path or from a token
 * container, and turns password and PIN failures into ProviderUtilException codes. getKeyStore
 * creates the store and hands loading to loadKeyStore, then classifies any IOException that
 * loading throws. The deprecated getKeyStoreEntries builds on getKeyStore. A process-wide CA
 * certificate list can be set, and getCaCerts falls back to the provider's defaults while it is
 * null.
 */
package asia.dbt.thundercrypt.core.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kz.gov.pki.kalkan.Storage;
import kz.gov.pki.kalkan.exception.KalkanException;
import kz.gov.pki.kalkan.exception.PCSCCode;
import kz.gov.pki.kalkan.util.io.Streams;
import kz.gov.pki.provider.exception.ProviderUtilException;
import kz.gov.pki.provider.exception.ProviderUtilExceptionCode;
import kz.gov.pki.reference.KeyStoreEntry;

public class KeyStoreUtil {
    /**
     * Static, so one value is shared by every caller and thread; null means the provider defaults
     * are used.
     */
    private static List<X509Certificate> caCertificates;

    /**
     * Only an IOException from loading is classified. A message containing "password" gives
     * WRONG_KEYSTORE_PASSWORD with -1 retries. A Kalkan cause with a wrong or invalid PIN gives
     * the same code, with the token's retry count when it reports one. A blocked PIN gives
     * BLOCKED_KEYSTORE_PASSWORD. Anything else is rethrown unchanged.
     */
    public static KeyStore getKeyStore(Storage storage, String container, char[] password, Provider provider) throws KeyStoreException, NoSuchProviderException, ProviderUtilException, IOException, NoSuchAlgorithmException, CertificateException {
        KeyStore store = KeyStore.getInstance(storage.getName(), provider.getName());
        try {
            loadKeyStore(storage, container, store, password);
        } catch (IOException e) {
            String msg = "WRONG_PASSWORD";
            // getMessage may be null for an IOException, so it is checked before contains is
            // called.
            if (e.getMessage() != null && e.getMessage().contains("password")) {
                throw new ProviderUtilException(ProviderUtilExceptionCode.WRONG_KEYSTORE_PASSWORD, -1, msg, e);
            } else if (e.getCause() instanceof KalkanException){
                KalkanException ke = (KalkanException) e.getCause();
                if (ke.getErrorCode().equals(PCSCCode.WRONG_PIN) || ke.getErrorCode().equals(PCSCCode.INVALID_PIN_VALUE)) {
                    // If the Kalkan exception carries an SW value, it is appended to the message
                    // after the code label.
                    Object sw = ke.get("SW");
                    if (sw != null) {
                        msg = msg + " Код: " + sw;
                    }
                    Object retryCountObject = ke.get("RetryCount");
                    if (retryCountObject != null) {
                        Integer retryCount = (Integer) ke.get("RetryCount");
                        throw new ProviderUtilException(ProviderUtilExceptionCode.WRONG_KEYSTORE_PASSWORD, retryCount, msg, ke);
                    } else {
                        // -1 marks an unknown retry count, as in the plain password-message
                        // branch.
                        throw new ProviderUtilException(ProviderUtilExceptionCode.WRONG_KEYSTORE_PASSWORD, -1, msg, ke);
                    }
                } else if (ke.getErrorCode().equals(PCSCCode.BLOCKED_PIN)) {
                    throw new ProviderUtilException(ProviderUtilExceptionCode.BLOCKED_KEYSTORE_PASSWORD, "Пароль заблокирован.", ke);
                } else {
                    throw e;
                }
            } else {
                // A cause that is not a KalkanException is rethrown as the original IOException,
                // so callers still see the raw load failure.
                throw e;
            }
        }
        return store;
    }

    @Deprecated
    public static Map<String, KeyStoreEntry> getKeyStoreEntries(Storage storage, String container, char[] password, Provider provider) throws IOException, KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, ProviderUtilException, UnrecoverableKeyException {
        KeyStore keyStore = getKeyStore(storage, container, password, provider);
        Map<String, KeyStoreEntry> result = new HashMap<>();
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
            if (cert != null) {
                result.put(alias, new KeyStoreEntry(alias, cert.getPublicKey().getAlgorithm(), cert));
            } else {
                result.put(alias, new KeyStoreEntry(alias, keyStore.getKey(alias, password).getAlgorithm(), null));
            }
        }
        return result;
    }

    /**
     * Replaces the list for the whole process; passing null restores the provider defaults in
     * getCaCerts.
     */
    public static void setCaCerts(List<X509Certificate> certificates) {
        caCertificates = certificates;
    }

    public static List<X509Certificate> getCaCerts() {
        if (caCertificates != null) {
            return caCertificates;
        }
        return kz.gov.pki.provider.utils.KeyStoreUtil.getDefaultCACerts();
    }

    /**
     * There are three cases. For token storage, the container string is turned into a stream with
     * Streams.fromString instead of being opened as a file. For other storage with a null
     * container, an empty store is initialised and the password is ignored. Otherwise the
     * container is opened as a file path.
     */
    private static void loadKeyStore(Storage storage, String container, KeyStore keyStore, char[] password) throws NoSuchAlgorithmException, IOException, CertificateException {
        InputStream inputStream;
        if (storage.isToken()) {
            inputStream = Streams.fromString(container);
        } else if (container == null) {
            keyStore.load(null);
            return;
        } else {
            inputStream = new FileInputStream(container);
        }
        // The finally block closes the stream even when load throws, for example on a wrong
        // password.
        try {
            keyStore.load(inputStream, password);
        } finally {
            inputStream.close();
        }
    }
}
