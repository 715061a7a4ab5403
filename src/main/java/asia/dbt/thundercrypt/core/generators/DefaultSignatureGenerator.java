/*
 * Builds a detached, Base64-encoded CMS signature with the KALKAN provider. sign first fetches an
 * OCSP response for the key's certificate. It then obtains and validates a timestamp over the
 * data, which becomes the unsigned attribute table. The signing time read from that table,
 * together with the OCSP bytes, feeds the signed attributes. The timestamp must therefore be built
 * before the signed table. The hash algorithm follows the certificate's signature OID, with a
 * default fallback, and only the signer certificate is placed in the CMS.
 */
package asia.dbt.thundercrypt.core.generators;

import asia.dbt.thundercrypt.core.attributes.AttributeBuilder;
import asia.dbt.thundercrypt.core.attributes.EsedoAttributeDirector;
import asia.dbt.thundercrypt.core.keys.KeyLoader;
import asia.dbt.thundercrypt.core.log.LoggingPoint;
import asia.dbt.thundercrypt.core.utils.OCSPUtil;
import asia.dbt.thundercrypt.core.utils.SignatureAlgoithmUtils;
import asia.dbt.thundercrypt.core.utils.TimeStampToAttributeTableConverter;
import asia.dbt.thundercrypt.core.utils.TimeStampUtil;

import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kz.gov.pki.kalkan.asn1.cms.AttributeTable;
import kz.gov.pki.kalkan.jce.provider.cms.CMSProcessable;
import kz.gov.pki.kalkan.jce.provider.cms.CMSProcessableByteArray;
import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedDataGenerator;
import kz.gov.pki.kalkan.ocsp.OCSPResp;
import kz.gov.pki.kalkan.tsp.TimeStampRequest;
import kz.gov.pki.kalkan.tsp.TimeStampResponse;
import kz.gov.pki.kalkan.util.encoders.Base64;

public class DefaultSignatureGenerator implements SignatureGenerator {

	/**
	 * File names handed unchanged to the signed-attribute director for every signature this
	 * instance makes.
	 */
	private final String filesNames;

	public DefaultSignatureGenerator(String filesNames) {
		super();
		this.filesNames = filesNames;
	}

	@Override
	public String sign(KeyLoader keyLoader, byte[] dataForSign) throws Exception {
		X509Certificate certificate = keyLoader.getCertificate();
		OCSPUtil ocspUtil =  new OCSPUtil(certificate);
		OCSPResp ocspResponse = ocspUtil.getOCSPResponse();
		AttributeTable unsignedAttributesTable = createUnsignedAttributeTable(certificate, dataForSign);
		// The signing time comes from the timestamp response, not the local clock, so the signed
		// attributes carry the timestamp authority's time.
		Date signTime = TimeStampUtil.getSignDateFromAttributeTable(unsignedAttributesTable);
		// Only logs the two times; the timestamp time is what gets signed.
		debugLocalTime(signTime);
		AttributeTable signedAttributesTable = createSignedAttributeTable(certificate, ocspResponse.getEncoded(),
				signTime);

		CertStore chainStore = createCertStore(certificate);
		/*
		 * Create pkcs7 signature
		 */
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();

		// Maps the certificate's signature algorithm OID to a hash algorithm name; an OID that is
		// not in the map falls back to the default hash.
		String algorithm = SignatureAlgoithmUtils.ALGORITHM_TO_HASH.getOrDefault(certificate.getSigAlgOID(),
				SignatureAlgoithmUtils.DEFAULT_HASH_ALGORITHM);

		generator.addSigner(keyLoader.getPrivateKey(), certificate, algorithm, signedAttributesTable,
				unsignedAttributesTable);
		generator.addCertificatesAndCRLs(chainStore);

		CMSProcessable content = new CMSProcessableByteArray(dataForSign);
		byte[] sign;
		try {
			// Passing false keeps the content out of the CMS structure, so the result is a
			// detached signature. Any failure here is rethrown as a generic Exception without the
			// original cause attached.
			sign = generator.generate(content, false, "KALKAN").getEncoded();
		} catch (Exception e) {
			throw new Exception("Could not create sign!");
		}
		return Base64.encodeStr(sign);
	}

	/**
	 * Logs the signing time and the current local time as epoch milliseconds, so drift between the
	 * local clock and the timestamp authority can be compared in logs.
	 */
	private void debugLocalTime(Date signTime) {
		LoggingPoint.log("signTime: " + signTime.getTime());
		Date currentDate = new Date(System.currentTimeMillis());
		LoggingPoint.log("currentDate: " + currentDate.getTime());
	}

	/**
	 * Builds a timestamp request from the data and the certificate serial number, sends it, and
	 * checks that the response matches the request. The response is then converted to an attribute
	 * table. Any failure becomes an unchecked RuntimeException that keeps the cause.
	 */
	private AttributeTable createUnsignedAttributeTable(X509Certificate certificate, byte[] dataForSign) {
        try {            
        	TimeStampUtil tsu = new TimeStampUtil(dataForSign, certificate.getSerialNumber());
            TimeStampRequest tsr = tsu.buildRequest();
            TimeStampResponse timeStampResponse = tsu.sendRequest(tsr);
			timeStampResponse.validate(tsr);
			return TimeStampToAttributeTableConverter.convert(timeStampResponse);
        }catch (Exception e){
        	throw new RuntimeException("Could not create unsigned attributes!", e);
		}
	}

	/**
	 * Uses a fresh builder on each call, so no attribute state carries from one signature to the
	 * next.
	 */
	private AttributeTable createSignedAttributeTable(X509Certificate certificate, byte[] ocspResponse, Date signingTime) {
		AttributeBuilder builder = new AttributeBuilder();
		EsedoAttributeDirector director = new EsedoAttributeDirector(builder, certificate, ocspResponse, filesNames,
				signingTime, null);
		return director.make();
	}

	/**
	 * Store holding only the signer certificate, so the generated CMS includes no issuer chain.
	 */
	private static CertStore createCertStore(X509Certificate cert) throws Exception {
		List<X509Certificate> list = new ArrayList<X509Certificate>();
		list.add(cert);

		return CertStore.getInstance("Collection", new CollectionCertStoreParameters(list),
				"KALKAN");
	}
}
