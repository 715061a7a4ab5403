/*
 * Extended key usage OIDs. toString returns the dotted OID, so a constant can be matched against
 * the entries of X509Certificate.getExtendedKeyUsage.
 */
package asia.dbt.thundercrypt.core.utils;

public enum CertificatePermission {
    EMAIL_PROTECTION("1.3.6.1.5.5.7.3.4"),
    PERSON("1.2.398.3.3.4.1.1"),
    ENTITY("1.2.398.3.3.4.1.2"),
    TOP_HEAD("1.2.398.3.3.4.1.2.1"),
    ENTITY_WITH_SIGN_PERM("1.2.398.3.3.4.1.2.2"),
    ENTITY_OF_ORGANIZATION("1.2.398.3.3.4.1.2.5");

    private final String value;

    private CertificatePermission(String value) { this.value = value; }

    public String toString() {return value;}
}
