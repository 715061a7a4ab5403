/*
 * Collects CMS attributes into an ASN.1 vector and turns them into an AttributeTable. Each add
 * method wraps one value in a single-element DERSet under a fixed identifier and appends it, so
 * the vector keeps call order and a repeated call adds a second attribute of that type. build does
 * not empty the vector, so clear must run before a builder is reused for a new set.
 */
package asia.dbt.thundercrypt.core.attributes;

import java.security.cert.X509Certificate;
import java.util.Date;

import kz.gov.pki.kalkan.asn1.ASN1EncodableVector;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;
import kz.gov.pki.kalkan.asn1.DEROctetString;
import kz.gov.pki.kalkan.asn1.DERSet;
import kz.gov.pki.kalkan.asn1.DERUTCTime;
import kz.gov.pki.kalkan.asn1.DERUTF8String;
import kz.gov.pki.kalkan.asn1.cms.Attribute;
import kz.gov.pki.kalkan.asn1.cms.AttributeTable;
import kz.gov.pki.kalkan.asn1.cms.CMSAttributes;
import kz.gov.pki.kalkan.asn1.pkcs.PKCSObjectIdentifiers;
import kz.gov.pki.kalkan.jce.X509Principal;
import kz.gov.pki.kalkan.util.encoders.Base64;

/** Tool for building attributes */
public class AttributeBuilder {

	/**
	 * These dotted identifiers equal the OCSP_RESPONSE, CERTIFICATE_PART and SIGNED_FILE_NAMES
	 * values in SignedAttributeIdentifiers, so keep both classes in step.
	 */
	private static final String OCSP_BASIC_RESPONSE_OID = "1.3.6.1.5.5.7.48.1.1";
	private static final String CUSTOM_SHORT_SUBJECT_DN_OID = "1.3.6.1.4.1.6801.2.8";
	private static final String CUSTOM_FILES_NAMES_OID = "1.2.840.113549.1.9.77";

	/**
	 * Shared by every add method; clear swaps in a new vector rather than emptying this one.
	 */
	private ASN1EncodableVector attr;

	/** Constructor */
	public AttributeBuilder() {
		attr = new ASN1EncodableVector();
	}

	/**
	 * Wraps whatever has been added so far, which may be nothing, and leaves the vector in place
	 * for more additions.
	 */
	public AttributeTable build() {
		return new AttributeTable(attr);
	}

	/** Clears builder from previous attributes */
	public void clear() {
		attr = new ASN1EncodableVector();
	}

	/**
	 * Adds OCSP attribute
	 * 
	 * @param ocspList
	 *            Basic OCSP response
	 */
	public void addOCSP(byte[] ocspList) {
		Attribute ocspAttribute = new Attribute(new DERObjectIdentifier(
				OCSP_BASIC_RESPONSE_OID), new DERSet(
				new DEROctetString(ocspList)));
		attr.add(ocspAttribute);
	}

	/**
	 * Adds certificate subject DN
	 * 
	 * @param cert
	 *            Certificate
	 */
	public void addSubjectDN(X509Certificate cert) {
		// The cast throws ClassCastException unless the provider returns an X509Principal, whose
		// DER form becomes the attribute value.
		X509Principal subject = (X509Principal) cert.getSubjectDN();
		Attribute certificateAttribute = new Attribute(
				new DERObjectIdentifier(CUSTOM_SHORT_SUBJECT_DN_OID),
				new DERSet(subject.getDERObject()));
		attr.add(certificateAttribute);
	}

	/**
	 * Adds files names attribute
	 * 
	 * @param fileNames
	 *            Value
	 */
	public void addFilesNames(String fileNames) {
		Attribute fileNamesAttribute = new Attribute(
				new DERObjectIdentifier(CUSTOM_FILES_NAMES_OID), new DERSet(
						new DERUTF8String(fileNames)));
		attr.add(fileNamesAttribute);
	}

	/**
	 * Adds signing time attribute
	 * 
	 * @param signingTime
	 *            Signing time
	 */
	public void addSigningTime(Date signingTime) {
		Attribute signingTimeAttribute = new Attribute(CMSAttributes.signingTime, new DERSet(
				new DERUTCTime(signingTime)));
		attr.add(signingTimeAttribute);
	}

	/**
	 * Adds signing description attribute
	 * 
	 * @param signingDescription
	 *            Signing description
	 */
	public void addSigningDescription(String signingDescription) {
		Attribute signingDescAttribute = new Attribute(
				PKCSObjectIdentifiers.pkcs_9_at_signingDescription,
				new DERSet(new DERUTF8String(signingDescription)));
	attr.add(signingDescAttribute);
	}

	/**
	 * Adds message digest
	 * 
	 * @param digest
	 *            Base64 encoded string
	 */
	public void addMessageDigest(String digest) {
		// A null digest adds nothing, so the table then lacks a messageDigest attribute; the other
		// add methods have no such check.
		if (digest == null)
			return;
		// The Base64 text is decoded so the octet string holds the raw digest bytes.
		Attribute messageDigestAttribute = new Attribute(
				CMSAttributes.messageDigest, new DERSet(new DEROctetString(
						Base64.decode(digest))));
		
		attr.add(messageDigestAttribute);
	}

	/**
	 * Adds content type
	 */
	public void addContentType() {
		// The content type is always the PKCS data identifier, whatever was signed.
		Attribute contentTypeAttribute = new Attribute(
				PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(
						PKCSObjectIdentifiers.data));
		attr.add(contentTypeAttribute);
	}
}
