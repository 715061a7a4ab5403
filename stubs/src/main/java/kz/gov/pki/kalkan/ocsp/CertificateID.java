// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.ocsp;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import kz.gov.pki.kalkan.asn1.ocsp.CertID;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class CertificateID {
    public static final String HASH_GOST34311 = "1.2.398.3.10.1.3.1";
    public static final String HASH_GOST34311GT = "1.3.6.1.4.1.6801.1.2.1";

    final org.bouncycastle.cert.ocsp.CertificateID id;

    CertificateID(org.bouncycastle.cert.ocsp.CertificateID id) {
        this.id = id;
    }

    public CertificateID(CertID id) {
        this(new org.bouncycastle.cert.ocsp.CertificateID(
                org.bouncycastle.asn1.ocsp.CertID.getInstance(id.toASN1Object().toBC())));
    }

    /** The issuer's name and key hashed with that provider's digest. */
    public CertificateID(String hashAlgorithm, X509Certificate issuerCert, BigInteger number, String provider)
            throws OCSPException {
        try {
            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm, provider);
            byte[] nameHash = digest.digest(issuerCert.getSubjectX500Principal().getEncoded());
            byte[] keyHash = digest.digest(
                    SubjectPublicKeyInfo.getInstance(issuerCert.getPublicKey().getEncoded()).getPublicKeyData().getBytes());
            this.id = new org.bouncycastle.cert.ocsp.CertificateID(new org.bouncycastle.asn1.ocsp.CertID(
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier(hashAlgorithm), DERNull.INSTANCE),
                    new DEROctetString(nameHash), new DEROctetString(keyHash), new ASN1Integer(number)));
        } catch (Exception e) {
            throw new OCSPException("problem creating ID: " + e, e);
        }
    }

    public BigInteger getSerialNumber() {
        return id.getSerialNumber();
    }
}
