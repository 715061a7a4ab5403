/*
 * Looks up an X.509 extension by OID after reparsing the certificate's to-be-signed part. It
 * returns either the raw extension or its decoded ASN.1 value.
 */
package asia.dbt.thundercrypt.core.utils;

import asia.dbt.thundercrypt.core.exceptions.certificates.DefectCertificateException;
import asia.dbt.thundercrypt.core.exceptions.certificates.TBSCertificateFormatException;

import java.security.cert.X509Certificate;

import kz.gov.pki.kalkan.asn1.ASN1Object;
import kz.gov.pki.kalkan.asn1.ASN1TaggedObject;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;
import kz.gov.pki.kalkan.asn1.x509.TBSCertificateStructure;
import kz.gov.pki.kalkan.asn1.x509.X509Extension;

public class CertificateExtensionsUtil {
    /**
     * Dotted OIDs for callers to pass as oid: authority information access and authority key
     * identifier.
     */
    public static final String AUTHORITY_INFO_ACCESS = "1.3.6.1.5.5.7.1.1";
    public static final String AUTHORITY_KEY_IDENTIFIER = "2.5.29.35";

    public static X509Extension getExtensionFromCertificate(X509Certificate certificate, String oid)
            throws DefectCertificateException {
        TBSCertificateStructure tbsCert = extractTBSCertificate(certificate);
        X509Extension extension = tbsCert.getExtensions().getExtension(new DERObjectIdentifier(oid));

        // A missing extension raises an error rather than returning null, and the message is the
        // same for every OID.
        if (extension == null)
            throw new DefectCertificateException("Could not get authority info extension!");

        return extension;
    }

    public static ASN1Object getExtensionObjectFromCertificate(X509Certificate certificate, String oid)
            throws DefectCertificateException {
        TBSCertificateStructure tbsCert = extractTBSCertificate(certificate);
        X509Extension extension = tbsCert.getExtensions().getExtension(new DERObjectIdentifier(oid));

        if (extension == null)
            throw new DefectCertificateException("Could not get authority info extension!");

        // Unlike getExtensionFromCertificate, this decodes the extension's octet value into an
        // ASN.1 object before returning it.
        return X509Extension.convertValueToObject(extension);
    }

    private static TBSCertificateStructure extractTBSCertificate(X509Certificate targetCertificate)
            throws TBSCertificateFormatException {
        try {
            // The DER bytes of the to-be-signed part are parsed again so the extensions can be
            // read with the KALKAN ASN.1 types; any parse failure becomes
            // TBSCertificateFormatException.
            byte[] tbsCert = targetCertificate.getTBSCertificate();
            return TBSCertificateStructure.getInstance(ASN1TaggedObject.fromByteArray(tbsCert));
        } catch (Exception e) {
            throw new TBSCertificateFormatException(e);
        }
    }
}
