/*
 * Converts X.509 certificates between Base64 text, raw encoded bytes and certificate objects,
 * using the KALKAN parser and encoder.
 */
package asia.dbt.thundercrypt.core.utils;

import asia.dbt.thundercrypt.core.exceptions.certificates.CertificateConvertException;

import java.io.ByteArrayInputStream;
import java.security.cert.X509Certificate;

import kz.gov.pki.kalkan.jce.provider.X509CertParser;
import kz.gov.pki.kalkan.util.encoders.Base64;

public class CertificateConverter {

    public static X509Certificate fromBase64ToCertificate(String certificate) throws CertificateConvertException {
        // Decoding runs outside the try block of the byte method, so an exception thrown by
        // Base64.decode is not wrapped in CertificateConvertException.
        return fromByteArrayToCertificate(Base64.decode(certificate));
    }

    public static X509Certificate fromByteArrayToCertificate(byte[] certificate) throws CertificateConvertException {
        try {
            X509CertParser x509CertParser = new X509CertParser();
            ByteArrayInputStream certificateInputStream = new ByteArrayInputStream(certificate);
            x509CertParser.engineInit(certificateInputStream);
            // Only one certificate is read, so any further certificates in the input are ignored.
            return (X509Certificate) x509CertParser.engineRead();
        } catch (Exception e) {
            throw new CertificateConvertException(e);
        }
    }

    public static String fromCertificateToBase64String(X509Certificate certificate) throws CertificateConvertException {
        try {
            byte[] encoded = certificate.getEncoded();
            // Any encoding failure is wrapped in CertificateConvertException.
            return Base64.encodeStr(encoded);
        } catch (Exception e) {
            throw new CertificateConvertException(e);
        }
    }
}
