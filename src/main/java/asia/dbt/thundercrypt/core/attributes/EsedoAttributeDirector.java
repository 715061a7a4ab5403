package asia.dbt.thundercrypt.core.attributes;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;
import java.util.Date;

import kz.gov.pki.kalkan.asn1.DEROutputStream;
import kz.gov.pki.kalkan.asn1.DERSet;
import kz.gov.pki.kalkan.asn1.cms.AttributeTable;

/** Builder director of signed attributes list */
// Common -- DERUTF8String
// Signing time -- DERUTCTime
public class EsedoAttributeDirector {

	/** Attribute builder */
	private AttributeBuilder builder;
	/** Certificate */
	private X509Certificate certificate;
	/** OCSP response */
	private byte[] ocspResponse;
	/** File names */
	private String filesNames;
	/** Signing time */
	private Date signingTime;
	/** Signed data digest */
	private String signedData;

	/** Raw attributes */
	private AttributeTable attributes = null;

	/**
	 * Constructor
	 * 
	 * @param builder
	 *            Attribute builder
	 * @param certificate
	 *            Certificate
	 * @param ocspResponse
	 *            OCSP response
	 * @param filesNames
	 *            File names
	 * @param signingTime
	 *            Signing time
	 * @param signedData
	 *            Signed data digest, encoded with Base64
	 */
	public EsedoAttributeDirector(AttributeBuilder builder, X509Certificate certificate, byte[] ocspResponse,
			String filesNames, Date signingTime, String signedData) {
		this.builder = builder;
		this.certificate = certificate;
		this.ocspResponse = ocspResponse;
		this.filesNames = filesNames;
		this.signingTime = signingTime;
		this.signedData = signedData;
	}

	/** Prepares raw attributes table */
	private void prepareTable() {
		// The table is built once and cached, so later changes to the inputs have no effect.
		if (attributes != null)
			return;

		// The order of these calls sets the order of the attributes in the table; DERSet sorts the
		// entries again when they are encoded.
		builder.addOCSP(ocspResponse);
		builder.addSubjectDN(certificate);
		builder.addFilesNames(filesNames);
		builder.addSigningTime(signingTime);
		// The trailing space is part of the stored description value.
		builder.addSigningDescription("ESEDO ");
		builder.addMessageDigest(signedData);
		builder.addContentType();

		// The builder keeps these entries, so reusing it without clear() would repeat them.
		attributes = builder.build();
	}

	/**
	 * Creates attribute table
	 * 
	 * @return Raw attribute table
	 */
	public byte[] makeAsByteArray() {
		try {
			prepareTable();

			// DERSet puts its elements in DER order, so the bytes do not follow the order in which
			// attributes were added.
			DERSet signedAttrSet = new DERSet(attributes.toASN1EncodableVector());

			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			try (DEROutputStream aOut = new DEROutputStream(bOut)) {
				aOut.writeObject(signedAttrSet);
				byte[] signedAttributes = bOut.toByteArray();
				// The stream is closed twice, by this call and by try-with-resources; closing a
				// ByteArrayOutputStream has no effect.
				bOut.close();
				return signedAttributes;
			}
		} catch (Exception e) {
			// Checked encoding errors are rethrown as unchecked, so callers get no checked
			// exception.
			throw new RuntimeException("Could not build attributes table!", e);
		}
	}

	/**
	 * Returns prepared raw attributes table
	 * 
	 * @return Raw attributes table
	 */
	public AttributeTable make() {
		try {
			prepareTable();
			return attributes;
		} catch (Exception e) {
			throw new RuntimeException("Could not build attributes table!", e);
		}
	}
}
