/*
 * Gathers the object identifiers of CMS signed attributes as DERObjectIdentifier values, one per
 * attribute kind.
 */
package asia.dbt.thundercrypt.core;

import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;

public class SignedAttributeIdentifiers {

	/* PKCS9 */
	public static DERObjectIdentifier SIGNING_TIME = new DERObjectIdentifier("1.2.840.113549.1.9.5");

	/**
	 * These dotted strings match AttributeBuilder's file-names, subject-DN and OCSP identifiers,
	 * so change both classes together to keep them matching.
	 */
	public static DERObjectIdentifier SIGNED_FILE_NAMES = new DERObjectIdentifier("1.2.840.113549.1.9.77");
	public static DERObjectIdentifier CERTIFICATE_PART = new DERObjectIdentifier("1.3.6.1.4.1.6801.2.8");
	public static DERObjectIdentifier OCSP_RESPONSE = new DERObjectIdentifier("1.3.6.1.5.5.7.48.1.1");
	public static DERObjectIdentifier TSP_RESPONSE = new DERObjectIdentifier("1.2.840.113549.1.9.16.2.14");
}
