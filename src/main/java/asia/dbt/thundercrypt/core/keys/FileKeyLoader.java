/*
 * Opens a PKCS#12 key store held in memory under the configured provider and keeps one private key
 * and its certificate. Both are read once in the constructor and then returned unchanged by the
 * getters.
 */
package asia.dbt.thundercrypt.core.keys;

import asia.dbt.thundercrypt.core.ProviderManager;
import asia.dbt.thundercrypt.core.exceptions.KeyLoadException;
import asia.dbt.thundercrypt.core.exceptions.WrongPasswordException;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class FileKeyLoader implements KeyLoader {
    private final X509Certificate certificate;
    private final PrivateKey privateKey;

    /**
     * The same password unlocks both the store and the key entry. A missing provider is rethrown
     * as is; every other failure becomes WrongPasswordException or KeyLoadException.
     */
    public FileKeyLoader(byte[] key, String password) throws KeyLoadException, NoSuchProviderException, WrongPasswordException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12", ProviderManager.getProviderName());
            ByteArrayInputStream keyStream = new ByteArrayInputStream(key);
            keyStore.load(keyStream, password.toCharArray());

            Enumeration<String> aliases = keyStore.aliases();

            // The alias named Users private key is preferred; if it is absent, the loop ends on
            // the last alias listed.
            String alias = null;
            while (aliases.hasMoreElements()) {
                String value = aliases.nextElement();
                alias = value;
                if (value.equals("Users private key")) {
                    break;
                }
            }

            privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
            certificate = (X509Certificate) keyStore.getCertificate(alias);
        } catch (NoSuchProviderException e) {
            throw e;
        } catch (Exception e) {
            // The password case is told apart only by this text in the underlying message, so a
            // differently worded message surfaces as KeyLoadException.
            if (e.getMessage() != null && e.getMessage().contains("wrong password or corrupted file"))
                throw new WrongPasswordException(e);
            else
                throw new KeyLoadException("Could not load key!", e);
        }
    }

    @Override
    public X509Certificate getCertificate() {
        return certificate;
    }

    @Override
    public PrivateKey getPrivateKey() {
        return privateKey;
    }
}
