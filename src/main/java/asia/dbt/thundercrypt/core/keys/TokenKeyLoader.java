/*
 * Opens a hardware token store through the KALKAN provider and picks the first alias whose key and
 * certificate both load. The constructor does all the work: it either returns with both fields set
 * or throws, and the getters only read what it left.
 */
package asia.dbt.thundercrypt.core.keys;

import asia.dbt.thundercrypt.core.exceptions.KeyLoadException;
import asia.dbt.thundercrypt.core.exceptions.WrongPasswordException;
import asia.dbt.thundercrypt.core.utils.KeyStoreUtil;

import java.security.KeyStore;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import kz.gov.pki.kalkan.Storage;

public class TokenKeyLoader implements KeyLoader {

    private X509Certificate certificate;
    private PrivateKey privateKey;

    public TokenKeyLoader(String slot, String password) throws KeyLoadException, NoSuchProviderException, WrongPasswordException {
        try {
            Storage storage = Storage.get("AKKaztokenStore");
            Provider provider = Security.getProvider("KALKAN");
            // The same password is passed again below to read each key entry.
            KeyStore keyStore = KeyStoreUtil.getKeyStore(storage, slot, password.toCharArray(), provider);

            Exception lastError = null;
            Enumeration<String> aliases;
            // Any failure while listing aliases is reported as WrongPasswordException.
            try {
                aliases = keyStore.aliases();
            } catch (Exception e) {
                throw new WrongPasswordException(e);
            }

            while (aliases.hasMoreElements()) {
                String aliasApplicant = aliases.nextElement();

                try {
                    privateKey = (PrivateKey) keyStore.getKey(aliasApplicant, password.toCharArray());
                    certificate = (X509Certificate) keyStore.getCertificate(aliasApplicant);

                    if (privateKey != null && certificate != null)
                        return;
                    else
                    {
                        // An alias with only a key or only a certificate is cleared, so a partial
                        // pair never remains and the next alias starts from null.
                        privateKey = null;
                        certificate = null;
                    }
                } catch (Exception e) {
                    // an unreadable entry is skipped, the next alias is tried
                    lastError = e;
                }
            }
            // Reached when no alias yields a full pair; the cause is the last entry error, or null
            // if no entry threw.
            throw new KeyLoadException("Could not load key!", lastError);
        } catch (WrongPasswordException | NoSuchProviderException | KeyLoadException e) {
            throw e;
        } catch (Exception e)
        {
            // Any other failure counts as a wrong password only when its message equals this fixed
            // text exactly.
            if ("Неверный пароль".equals(e.getMessage()))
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
