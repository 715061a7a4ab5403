/*
 * Produces a Base64-encoded CAdES signature through the provider's CMS utilities. The key's
 * private key and its single certificate form one signing entity. A CAdES structure is created
 * over the data, and a timestamp is then applied using a SHA-256, GET-request, RSA-policy profile
 * before encoding. Both steps use the provider from ProviderManager.
 */
package asia.dbt.thundercrypt.core.generators;

import asia.dbt.thundercrypt.core.ProviderManager;
import asia.dbt.thundercrypt.core.keys.KeyLoader;

import java.util.Collections;

import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedData;
import kz.gov.pki.kalkan.util.encoders.Base64;
import kz.gov.pki.provider.utils.CMSUtil;
import kz.gov.pki.provider.utils.model.SigningEntity;
import kz.gov.pki.provider.utils.model.TSAProfile;
import kz.gov.pki.reference.KNCAServiceRequestMethod;
import kz.gov.pki.reference.KalkanHashAlgorithm;
import kz.gov.pki.reference.TSAPolicy;

public class EzSignerSignatureGenerator implements SignatureGenerator {

	@Override
	public String sign(KeyLoader keyLoader, byte[] dataForSign) throws Exception {
		SigningEntity signingEntity = new SigningEntity(keyLoader.getPrivateKey(),
				Collections.singletonList(keyLoader.getCertificate()));
		CMSSignedData cmsSignedData = CMSUtil.createCAdES(signingEntity, dataForSign, true, ProviderManager.getProvider());
        TSAProfile tsaProfile = new TSAProfile();
        tsaProfile.setHashAlgorithm(KalkanHashAlgorithm.HASH_SHA256);
        tsaProfile.setRequestMethod(KNCAServiceRequestMethod.GET);
        tsaProfile.setTsaPolicy(TSAPolicy.TSA_RSA);
        // The timestamped result replaces the earlier CMS object, and that replacement is what
        // gets encoded and returned.
        cmsSignedData = CMSUtil.applyCAdEST(cmsSignedData,signingEntity, tsaProfile, ProviderManager.getProvider());
        return Base64.encodeStr(cmsSignedData.getEncoded());
	}

}
