// Stand-in for the Kaztoken device behind KalkanCrypt's "AKKaztokenStore": a slot's keys are the test PKI's.
package kz.gov.pki.kalkan.jce.provider;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kz.gov.pki.kalkan.exception.KalkanException;
import kz.gov.pki.kalkan.exception.PCSCCode;

/**
 * The stream names a slot; the slot's keys and certificates are in token/&lt;slot&gt;.p12 of the test PKI
 * folder (-Dstubs.pki), under the PIN. A wrong PIN fails as the device reports it, and the slot blocks once no
 * tries are left.
 */
public class KaztokenKeyStore extends KalkanKeyStore {
    private static final int PIN_TRIES = 10;
    private static final Map<String, Integer> triesLeft = new ConcurrentHashMap<>();

    public KaztokenKeyStore() throws GeneralSecurityException {
        super();
    }

    @Override
    public void engineLoad(InputStream stream, char[] pin) throws IOException, NoSuchAlgorithmException, CertificateException {
        String slot = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        Path file = Paths.get(System.getProperty("stubs.pki", "target/pki"), "token", slot + ".p12");
        if (!Files.isRegularFile(file)) {
            throw new IOException("No token in slot " + slot);
        }
        int tries = triesLeft.getOrDefault(slot, PIN_TRIES);
        if (tries == 0) {
            throw new IOException("Token is blocked", new KalkanException(PCSCCode.BLOCKED_PIN));
        }
        try (InputStream in = Files.newInputStream(file)) {
            super.engineLoad(in, pin);
            triesLeft.remove(slot);
        } catch (IOException e) {
            if (!e.getMessage().contains("wrong password")) {
                throw e;
            }
            triesLeft.put(slot, --tries);
            throw new IOException("Token login failed", new KalkanException(PCSCCode.WRONG_PIN).put("RetryCount", tries));
        }
    }
}
