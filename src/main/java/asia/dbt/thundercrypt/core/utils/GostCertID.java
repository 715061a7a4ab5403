/*
 * Builds an OCSP CertID from an issuer certificate and a serial number. The hash algorithm is the
 * one named by CertificateID.HASH_GOST34311, with a fixed parameter OID. The issuer name hash and
 * issuer key hash are both computed with that algorithm from the KALKAN provider. The finished
 * ASN.1 object is held and returned unchanged by toASN1Object.
 */
package asia.dbt.thundercrypt.core.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import kz.gov.pki.kalkan.asn1.ASN1InputStream;
import kz.gov.pki.kalkan.asn1.DERInteger;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;
import kz.gov.pki.kalkan.asn1.DEROctetString;
import kz.gov.pki.kalkan.asn1.ocsp.CertID;
import kz.gov.pki.kalkan.asn1.x509.AlgorithmIdentifier;
import kz.gov.pki.kalkan.asn1.x509.SubjectPublicKeyInfo;
import kz.gov.pki.kalkan.jce.PrincipalUtil;
import kz.gov.pki.kalkan.jce.X509Principal;
import kz.gov.pki.kalkan.ocsp.CertificateID;
import kz.gov.pki.kalkan.ocsp.OCSPException;

final class GostCertID {
	  private final CertID id;

	  public GostCertID(X509Certificate issuerCert, BigInteger number) throws OCSPException {
	    final AlgorithmIdentifier hashAlg = new AlgorithmIdentifier(new DERObjectIdentifier(CertificateID.HASH_GOST34311),
                new DERObjectIdentifier("1.2.398.3.10.1.3.1.1.0"));
	    this.id = createCertID(hashAlg, issuerCert, new DERInteger(number));
	  }

	  public CertID toASN1Object() {
	    return this.id;
	  }

	  @Override
	  public int hashCode() {
	    // Hash is taken over the DER form, so two instances built from the same inputs hash alike.
	    return this.id.getDERObject().hashCode();
	  }
	  
	  private static CertID createCertID(AlgorithmIdentifier hashAlg, X509Certificate issuerCert, DERInteger serialNumber) throws OCSPException {
		    try {
		      // The algorithm OID string serves as the JCA algorithm name. A lookup or hashing
		      // failure becomes an OCSPException that includes the cause's text.
		      final String hashAlgorithm = hashAlg.getObjectId().getId();
		      final DEROctetString issuerNameHash = generateIssuerNameHash(hashAlgorithm, issuerCert);
		      final DEROctetString issuerKeyHash = generateIssuerKeyHash(hashAlgorithm, issuerCert);
		      return new CertID(hashAlg, issuerNameHash, issuerKeyHash, serialNumber);
		    }
		    catch (Exception e) {
		      throw new OCSPException("problem creating ID: " + e, e);
		    }
	  }
	  
	  private static DEROctetString generateIssuerNameHash(String hashAlg, X509Certificate certificate) throws Exception {
		    final MessageDigest digest = MessageDigest.getInstance(hashAlg, "KALKAN");
		    // The issuer name hash is taken over the issuer certificate's own subject name, which
		    // is the issuer name of the certificates it signs.
		    final X509Principal issuerName = PrincipalUtil.getSubjectX509Principal(certificate);
		    final byte[] digestEncoded = digest.digest(issuerName.getEncoded());
		    return new DEROctetString(digestEncoded);
		  }

		  private static DEROctetString generateIssuerKeyHash(String hashAlg, X509Certificate certificate) throws Exception {
		    final MessageDigest digest = MessageDigest.getInstance(hashAlg, "KALKAN");
		    final PublicKey issuerKey = certificate.getPublicKey();
		    try (final ASN1InputStream aIn = new ASN1InputStream(issuerKey.getEncoded())) {
		      final SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(aIn.readObject());
		      // Only the public key bit string is hashed, not the whole SubjectPublicKeyInfo. It
		      // is stripped of its two leading bytes first.
		      final byte[] bytes = extractValueFromAsn1Object(info.getPublicKeyData().getBytes());
		      return new DEROctetString(digest.digest(bytes));
		    }
		  }

		  // Drops the two leading bytes (tag and length) of the encoded value
		  private static byte[] extractValueFromAsn1Object(byte[] asn1Object) throws Exception {
		    if (asn1Object.length < 2) {
		      throw new Exception("Array not have valid size!");
		    }
		    // A 66-byte input gives a 64-byte result holding bytes 2 through 65. An input shorter
		    // than 2 bytes is rejected above.
		    final byte[] newBuffer = new byte[asn1Object.length - 2];
		    System.arraycopy(asn1Object, 2, newBuffer, 0, asn1Object.length - 2);
		    return newBuffer;
		  }
}
