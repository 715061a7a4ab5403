// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;

/** The key store "PKCS12": BouncyCastle's, whose certificates are the provider's. */
public class KalkanKeyStore extends KeyStoreSpi {
    private final KeyStoreSpi store;

    public KalkanKeyStore() throws GeneralSecurityException {
        store = (KeyStoreSpi) KalkanProvider.BC.getService("KeyStore", "PKCS12").newInstance(null);
    }

    private static Certificate wrap(Certificate certificate) {
        return certificate == null ? null : new X509CertificateObject((X509Certificate) certificate);
    }

    @Override
    public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
        return store.engineGetKey(alias, password);
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        Certificate[] chain = store.engineGetCertificateChain(alias);
        return chain == null ? null : Arrays.stream(chain).map(KalkanKeyStore::wrap).toArray(Certificate[]::new);
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        return wrap(store.engineGetCertificate(alias));
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        return store.engineGetCreationDate(alias);
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        store.engineSetKeyEntry(alias, key, password, chain);
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        store.engineSetKeyEntry(alias, key, chain);
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate certificate) throws KeyStoreException {
        store.engineSetCertificateEntry(alias, certificate);
    }

    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        store.engineDeleteEntry(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        return store.engineAliases();
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return store.engineContainsAlias(alias);
    }

    @Override
    public int engineSize() {
        return store.engineSize();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return store.engineIsKeyEntry(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return store.engineIsCertificateEntry(alias);
    }

    @Override
    public String engineGetCertificateAlias(Certificate certificate) {
        return store.engineGetCertificateAlias(certificate);
    }

    @Override
    public void engineStore(OutputStream stream, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        store.engineStore(stream, password);
    }

    @Override
    public void engineLoad(InputStream stream, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        store.engineLoad(stream, password);
    }
}
