/*
 * Reads CMS signatures to map each signer to its certificate. A detached signature is rebuilt
 * around caller-supplied content first. Certificates are looked up in the signature's own
 * certificate store by signer ID, using the provider from ProviderManager. Every failure surfaces
 * as SignatureDamagedException.
 */
package asia.dbt.thundercrypt.core.utils;

import asia.dbt.thundercrypt.core.ProviderManager;
import asia.dbt.thundercrypt.core.exceptions.SignatureDamagedException;

import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kz.gov.pki.kalkan.jce.provider.cms.CMSProcessableByteArray;
import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedData;
import kz.gov.pki.kalkan.jce.provider.cms.SignerInformation;
import kz.gov.pki.kalkan.jce.provider.cms.SignerInformationStore;
import kz.gov.pki.kalkan.util.encoders.Base64;

public class CmsUtil {
	public static List<X509Certificate> getCertificatesFromSignature(String sign) throws SignatureDamagedException {
		byte[] decodedSignature = Base64.decode(sign);
		// Empty content is enough here because only the embedded certificates are read, not the
		// signed data.
		CMSSignedData cms = updateDataInCMS(decodedSignature, new byte[0]);
		Map<SignerInformation, X509Certificate> signersMap = getCertificatesFromSignature(cms);

		// HashMap order is unspecified, so the list's order need not match the signer order in the
		// CMS.
		return signersMap.values().stream().collect(Collectors.toList());
	}

	public static CMSSignedData updateDataInCMS(byte[] signature, byte[] signedData) throws SignatureDamagedException {
		try {
			CMSSignedData cms = new CMSSignedData(signature);
			boolean isAttachedContent = cms.getSignedContent() != null;

			// Attached content wins, and signedData is then ignored. Only a detached signature is
			// re-wrapped with the given bytes.
			if (isAttachedContent) {
				return cms;
			}

			CMSProcessableByteArray data = new CMSProcessableByteArray(signedData);
			return new CMSSignedData(data, cms.getEncoded());
		} catch (Exception e) {
			throw new SignatureDamagedException("Could not input signedData in CMS!", e);
		}
	}

	public static Map<SignerInformation, X509Certificate> getCertificatesFromSignature(CMSSignedData cms)
			throws SignatureDamagedException {
		try {
			SignerInformationStore signers = cms.getSignerInfos();
			CertStore certs = cms.getCertificatesAndCRLs("Collection", ProviderManager.getProvider().getName());
			Map<SignerInformation, X509Certificate> signersMap = new HashMap<>();

			for (Object signerObject : signers.getSigners()) {
				SignerInformation signer = (SignerInformation) signerObject;

				// A signer whose ID matches no certificate gets no entry. If several match, each
				// put replaces the last, so only one certificate per signer remains.
				certs.getCertificates(signer.getSID()).forEach(x -> signersMap.put(signer, (X509Certificate) x));
			}

			return signersMap;
		} catch (Exception e) {
			throw new SignatureDamagedException("Could not get certificates in signature!", e);
		}
	}
}
