/*
 * Names the two usage policies that CertificatePermissionUtil.checkPolicies understands.
 */
package asia.dbt.thundercrypt.core.utils;

public enum CertificatePolicy {
    AUTH("AUTH"),
    SIGN("SIGN");

    private final String value;

    private CertificatePolicy(String value) {
        this.value = value;
    }

    public String toString() {

        return this.value;
    }
}
