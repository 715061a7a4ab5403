/*
 * Checks whether a certificate is revoked, using a base CRL and an optional delta CRL. Their URLs
 * come from the certificate's extensions or from a static default. Downloaded CRLs live in a
 * static cache keyed by URL and shared by all instances. A CRL is fetched again only once its
 * nextUpdate time has passed. Before a CRL is trusted, its signature is verified against the
 * issuer found by CertificateUtil.
 */
package asia.dbt.thundercrypt.core.utils;

import asia.dbt.thundercrypt.core.exceptions.CRLDownloadException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateStatusException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kz.gov.pki.kalkan.asn1.ASN1Object;
import kz.gov.pki.kalkan.asn1.DEROctetString;
import kz.gov.pki.kalkan.asn1.DERSequence;
import kz.gov.pki.kalkan.asn1.DERTaggedObject;
import kz.gov.pki.kalkan.jce.provider.JDKX509CertificateFactory;
import kz.gov.pki.kalkan.jce.provider.X509CRLObject;
import kz.gov.pki.kalkan.util.Strings;

public class CrlService {
	private static final String FRESHEST_CRL = "2.5.29.46";
	private static final String CRL_DISTRIBUTION_POINT = "2.5.29.31";

	/**
	 * Shared across instances and threads. A URL maps to its last downloaded CRL until that CRL's
	 * nextUpdate is before the current time.
	 */
	private static final Map<String, X509CRLObject> cachedCRLs = new ConcurrentHashMap<>();
	/**
	 * Used whenever a certificate lacks the requested extension, for both the base and delta URLs.
	 * It stays null until setDefaultUrlToCrl is called.
	 */
	private static String defaultUrlToCrl = null;

	private String urlToCrl;
	private String urlToFreshestCrl;

	public CrlService(String urlToCrl, String urlToFreshestCrl) {
		this.urlToCrl = urlToCrl;
		this.urlToFreshestCrl = urlToFreshestCrl;
	}

	public CrlService(X509Certificate certificate) throws CRLException {
		this.urlToCrl = getCrlUrlFromCertificate(certificate);

		try {
			// A failure to read the delta URL is tolerated, which leaves it null. A failure on the
			// base URL above propagates.
			urlToFreshestCrl = getCrlDeltaUrlFromCertificate(certificate);
		} catch (Exception e) {
			urlToFreshestCrl = null;
		}
	}

	public static void setDefaultUrlToCrl(String defaultUrlToCrl) {
		CrlService.defaultUrlToCrl = defaultUrlToCrl;
	}

	private String getCrlUrlFromCertificate(X509Certificate certificate) throws CRLException {
		return getCrlUrlFromCertificate(certificate, CRL_DISTRIBUTION_POINT);
	}

	private String getCrlDeltaUrlFromCertificate(X509Certificate certificate) throws CRLException {
		return getCrlUrlFromCertificate(certificate, FRESHEST_CRL);
	}

	private String getCrlUrlFromCertificate(X509Certificate certificate, String extensionId) throws CRLException {
		try {
			byte[] crlDistributionPointsExtension = certificate.getExtensionValue(extensionId);

			if (crlDistributionPointsExtension == null) {
				// Returning the default here means a certificate with neither extension gets the
				// same URL for both fields.
				return defaultUrlToCrl;
			}

			DEROctetString octetString = (DEROctetString) ASN1Object.fromByteArray(crlDistributionPointsExtension);
			DERSequence derSequence = (DERSequence) ASN1Object.fromByteArray(octetString.getOctets());

			// Takes the first distribution point, then its first tagged field and the tagged
			// object inside that. Later distribution points are never read.
			DERTaggedObject taggedObject = (DERTaggedObject) ((DERSequence) derSequence.getObjectAt(0))
					.getObjectAt(0);
			DERTaggedObject innerTaggedObject = (DERTaggedObject) taggedObject.getObject();

			/**
			 * In some cases we need use this path
			 * 
			 * 0 -> DERSequence { 0 : DERTaggedObject { 0 : DERTaggedObject {
			 * 0:DERSequence { 0 : DERTaggedObject {this object} } } } }
			 */

			if (innerTaggedObject.getObject() instanceof DERSequence) {
				DERSequence sequence = (DERSequence) innerTaggedObject.getObject();
				if (sequence.size() == 0) {
					throw new RuntimeException("Could not find CRL url in certificate!");
				}
				return getUrlFromDerTaggedObject((DERTaggedObject) sequence.getObjectAt(0));
			} else {
				return getUrlFromDerTaggedObject((DERTaggedObject) innerTaggedObject.getObject());
			}
		} catch (Exception e) {
			// Any failure, including the empty-sequence RuntimeException, becomes a CRLException
			// without the original cause.
			throw new CRLException("Could not parse crl address from crt file!");
		}
	}

	private String getUrlFromDerTaggedObject(DERTaggedObject obj) {
		DEROctetString octetString = (DEROctetString) obj.getObject();
		String url = Strings.fromUTF8ByteArray(octetString.getOctets());
		// Keeps only the text before the first newline, so a value "A\nB" yields "A".
		return url.split("\n")[0];
	}

	public String getUrlToCrl() {
		return urlToCrl;
	}

	public String getUrlToFreshestCrl() {
		return urlToFreshestCrl;
	}

	public X509CRLObject getCRL() throws CRLDownloadException {
		if (this.urlToCrl == null) {
			return null;
		}
		return getCrlByUrl(this.urlToCrl);
	}

	public X509CRLObject getFreshestCRL() throws CRLDownloadException {
		if (this.urlToFreshestCrl == null) {
			return null;
		}
		return getCrlByUrl(this.urlToFreshestCrl);
	}

	private X509CRLObject getCrlByUrl(String url) throws CRLDownloadException {
		X509CRLObject crl = cachedCRLs.get(url);
		// Downloads when the URL is not cached or the cached CRL's next update is already past.
		// The new result replaces the entry.
		if (crl == null || crl.getNextUpdate().before(new Date())) {
			crl = downloadCrlByUrl(url);
			cachedCRLs.put(url, crl);
		}
		return crl;
	}

	private X509CRLObject downloadCrlByUrl(String url) throws CRLDownloadException {
		try {
			URL crlUrl = new URL(url);
			HttpURLConnection con = (HttpURLConnection) crlUrl.openConnection();
			con.setRequestMethod("GET");
			try (InputStream in = con.getInputStream()) {
				return (X509CRLObject) new JDKX509CertificateFactory().engineGenerateCRL(in);
			} finally {
				con.disconnect();
			}
		} catch (Exception e) {
			throw new CRLDownloadException(e);
		}
	}

	public void validateCertificate(X509Certificate certificate, Date timeToCheck)
			throws CertificateStatusException {
		try {
			// URLs come from the certificate passed in, not from this instance's fields. The base
			// CRL is checked before the delta CRL, and either can throw.
			CrlService crlService = new CrlService(certificate);
			validateCertificateStatusInCRL(certificate, timeToCheck, crlService.getCRL());
			validateCertificateStatusInCRL(certificate, timeToCheck, crlService.getFreshestCRL());
		} catch (CRLException | CRLDownloadException e) {
			throw new RuntimeException(e.getLocalizedMessage(), e);
		}
	}
	
	public void validateCertificateStatusInCRL(X509Certificate certificate, Date timeToCheck, X509CRLObject crl)
			throws CertificateStatusException {

		// no CRL available (e.g. no delta CRL url), nothing to check
		if (crl == null) {
			return;
		}

		verifyCrlSignature(certificate, crl);

		X509CRLEntry revokedCertificate = crl.getRevokedCertificate(certificate);

		if (revokedCertificate == null) {
			return;
		}

		// Revocation counts only when its date is strictly before timeToCheck. A certificate
		// revoked at 10:00 passes a 09:59 check but fails a 10:01 check with status 1.
		if (revokedCertificate.getRevocationDate().getTime() < timeToCheck.getTime()) {
			throw new CertificateStatusException(1);
		}
	}

	private static void verifyCrlSignature(X509Certificate certificate, X509CRLObject crl) {
		try {
			X509Certificate issuerCertificate = CertificateUtil.getIssuerCertificate(certificate);
			// The certificate's own issuer is taken to be the CRL signer. A lookup or signature
			// failure becomes an unchecked exception.
			crl.verify(issuerCertificate.getPublicKey());
		} catch (Exception e) {
			throw new RuntimeException("Could not verify CRL signature!", e);
		}
	}
}
