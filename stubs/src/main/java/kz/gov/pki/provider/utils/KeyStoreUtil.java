// Stand-in for knca_provider_util, which no registry serves here: it works through the KalkanCrypt stand-in and BouncyCastle.
package kz.gov.pki.provider.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import kz.gov.pki.kalkan.jce.provider.JDKX509CertificateFactory;

public class KeyStoreUtil {

    /** The trusted CA certificates: the *.cer files in ca/ of the test PKI folder (-Dstubs.pki). */
    public static List<X509Certificate> getDefaultCACerts() {
        File[] files = new File(System.getProperty("stubs.pki", "target/pki"), "ca").listFiles((d, name) -> name.endsWith(".cer"));
        List<X509Certificate> certificates = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            try (InputStream in = new FileInputStream(file)) {
                certificates.add((X509Certificate) new JDKX509CertificateFactory().engineGenerateCertificate(in));
            } catch (IOException | CertificateException e) {
                throw new IllegalStateException("Could not read CA certificate " + file, e);
            }
        }
        return certificates;
    }
}
