/*
 * Static helpers that read X.509 certificates: they find a certificate's issuer among the CA
 * certificates from KeyStoreUtil, pull the OCSP address from the Authority Information Access
 * extension and an identifier from the Authority Key Identifier extension, and check names and
 * validity dates. The methods keep no state. Only the issuer lookup reads the shared CA store.
 * Parsing failures are wrapped in the module's own checked exceptions, so each lookup has one
 * failure type for callers to handle.
 */
package asia.dbt.thundercrypt.core.utils;

import asia.dbt.thundercrypt.core.exceptions.certificates.IssuerCertificateNotFoundException;
import asia.dbt.thundercrypt.core.exceptions.certificates.IssuerCertificateSerialnumberNotFoundException;
import asia.dbt.thundercrypt.core.exceptions.certificates.OcspNotFoundInCertificateException;
import asia.dbt.thundercrypt.core.exceptions.certificates.RootCheckCertificateException;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Optional;
import java.util.function.Predicate;

import javax.security.auth.x500.X500Principal;

import kz.gov.pki.kalkan.asn1.DEROctetString;
import kz.gov.pki.kalkan.asn1.DERSequence;
import kz.gov.pki.kalkan.asn1.DERTaggedObject;
import kz.gov.pki.kalkan.asn1.x509.AccessDescription;
import kz.gov.pki.kalkan.asn1.x509.AuthorityInformationAccess;
import kz.gov.pki.kalkan.asn1.x509.X509Extension;
import kz.gov.pki.kalkan.util.encoders.Hex;

public class CertificateUtil {
	public static final String OCSP_INFO = "1.3.6.1.5.5.7.48.1";

	public static String getCertificateSerialNumber(X509Certificate targetCertificate) {
		// Hex of the two's-complement bytes from BigInteger.toByteArray, so a leading zero byte is
		// kept when the top bit is set: serial 128 encodes as the bytes 00 80, while serial 127 is
		// the single byte 7F.
		return Hex.encodeStr(targetCertificate.getSerialNumber().toByteArray());
	}

	public static X509Certificate getIssuerCertificate(X509Certificate targetCertificate)
			throws IssuerCertificateNotFoundException {

		X500Principal issuerCertificatePrincipal = targetCertificate.getIssuerX500Principal();
		// First pass matches a subject name equal to the issuer name. The fallback below runs only
		// when no CA certificate matches.
		Optional<X509Certificate> issuerCertificate = findCertificate(
				x -> x.getSubjectX500Principal().equals(issuerCertificatePrincipal));

		if (issuerCertificate.isPresent()) {
			return issuerCertificate.get();
		}

		try {
			// Fallback compares the hex identifier from the Authority Key Identifier extension
			// with each CA certificate's hex serial. A missing or malformed extension is rethrown
			// with its cause, while a clean miss falls through to the name-based exception.
			String issuerSerialNumber = getIssuerCertificateSerialNumber(targetCertificate);
			Optional<X509Certificate> issuerCertificateBySerialNumber = findCertificate(
					x -> getCertificateSerialNumber(x).equals(issuerSerialNumber));
			if (issuerCertificateBySerialNumber.isPresent()) {
				return issuerCertificateBySerialNumber.get();
			}
		} catch (Exception e) {
			throw new IssuerCertificateNotFoundException(e);
		}

		throw new IssuerCertificateNotFoundException(issuerCertificatePrincipal.toString());
	}

	private static Optional<X509Certificate> findCertificate(Predicate<? super X509Certificate> predicate) {
		// First match in the order getCaCerts yields, or empty when none match.
		return KeyStoreUtil.getCaCerts().stream().filter(predicate).findFirst();
	}

	public static String getUrlToOcsp(X509Certificate targetCertificate) throws OcspNotFoundInCertificateException {
		try {
			X509Extension extension = CertificateExtensionsUtil.getExtensionFromCertificate(targetCertificate,
					CertificateExtensionsUtil.AUTHORITY_INFO_ACCESS);
			return getUrlToOcspFromAuthorityInfoAccessExtension(extension);
		} catch (Exception e) {
			throw new OcspNotFoundInCertificateException(e);
		}
	}

	public static String getIssuerCertificateSerialNumber(X509Certificate targetCertificate)
			throws IssuerCertificateSerialnumberNotFoundException {
		try {
			DERSequence extension = (DERSequence) CertificateExtensionsUtil.getExtensionObjectFromCertificate(
					targetCertificate, CertificateExtensionsUtil.AUTHORITY_KEY_IDENTIFIER);
			DERTaggedObject taggedObject;
			try {
				// Element 2 is tried first. If the sequence is shorter, or that element is not a
				// tagged object, the catch falls back to element 0.
				taggedObject = (DERTaggedObject) extension.getObjectAt(2);
			} catch (Exception e) {
				taggedObject = (DERTaggedObject) extension.getObjectAt(0);
			}
			DEROctetString octetString = (DEROctetString) taggedObject.getObject();

			return Hex.encodeStr(octetString.getOctets());
		} catch (Exception e) {
			throw new IssuerCertificateSerialnumberNotFoundException(e);
		}
	}

	public static boolean isRoot(X509Certificate targetCertificate) throws RootCheckCertificateException {
		try {
			// Compares names only and checks no signature, so any certificate whose issuer and
			// subject names are equal counts as root.
			return targetCertificate.getIssuerX500Principal().equals(targetCertificate.getSubjectX500Principal());
		} catch (Exception e) {
			throw new RootCheckCertificateException(e);
		}
	}

	public static void validateCertificateExpire(X509Certificate certificate, Date signingTime)
			throws CertificateNotYetValidException, CertificateExpiredException {
		certificate.checkValidity(signingTime);
	}

	public static String getCertificateIssuerNameRFC2253(X509Certificate certificate) {
		X500Principal principal = certificate.getIssuerX500Principal();
		return principal.getName(X500Principal.RFC2253);
	}
	
	public static boolean checkCertficateIssuer(X509Certificate certificate, String issuer) {
		// Exact string equality, so issuer must already be in the RFC 2253 form built above. The
		// same name with other spacing does not match.
		return getCertificateIssuerNameRFC2253(certificate).equals(issuer);
	}

	private static String getUrlToOcspFromAuthorityInfoAccessExtension(X509Extension extension) {
		AuthorityInformationAccess informationAccess = AuthorityInformationAccess.getInstance(extension);

		// The first access description whose method equals OCSP_INFO wins, in extension order. Its
		// location name is returned as text.
		for (AccessDescription accessDescription : informationAccess.getAccessDescriptions()) {
			if (OCSP_INFO.equals(accessDescription.getAccessMethod().toString())) {
				 return accessDescription.getAccessLocation().getName().toString();
			}
		}

		throw new RuntimeException("No have OCSP url with OID: \"" + OCSP_INFO + "\"!");
	}
}
