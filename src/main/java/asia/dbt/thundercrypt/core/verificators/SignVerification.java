/*
 * Holds the configurable certificate permission checks that the signature verifiers share. Callers
 * may set a custom handler, a list of allowed policies and a list of required permissions before
 * verifying, and subclasses then call checkCertificatePermissions. A handler, when set, replaces
 * both built-in checks. Otherwise the policy check runs before the permission check, and each one
 * falls back to a default signing test when its list is null.
 */
package asia.dbt.thundercrypt.core.verificators;

import asia.dbt.thundercrypt.core.Issuers;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateForAuthenticationException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateNoHavePermissionsForSignException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificatePermissionException;
import asia.dbt.thundercrypt.core.utils.CertificatePermission;
import asia.dbt.thundercrypt.core.utils.CertificatePermissionUtil;
import asia.dbt.thundercrypt.core.utils.CertificatePolicy;
import asia.dbt.thundercrypt.core.utils.CertificateUtil;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.function.Consumer;

abstract class SignVerification {

    /**
     * All three settings start as null, which selects the default behaviour; the setters store the
     * given references, so a list changed later affects checks made after the change.
     */
    private Consumer<X509Certificate> action = null;
    private List<CertificatePermission> permissions = null;
    private List<CertificatePolicy> allowedPolicies = null;

    /**
     * set method for certificate permission check
     * @param action method for check
     */
    public void setCheckCertificatePermissionHandler(Consumer<X509Certificate> action) {
        this.action = action;
    }

    /**
     * check the permission for verifyed CMS
     * @param permissions
     */
    public void setPermissionsForCheck(final List<CertificatePermission> permissions) {
        this.permissions = permissions;
    }

    public void setAllowedCertificatePolicies(List<CertificatePolicy> policies) {
        this.allowedPolicies = policies;
    }

    /**
     * check the certificate permission by handler or permissions
     * @param certificate
     * @throws CertificatePermissionException
     */
    protected void checkCertificatePermissions(X509Certificate certificate) throws CertificatePermissionException {
        // Consumer.accept cannot throw checked exceptions, so a handler can reject a certificate
        // only by throwing an unchecked exception.
        if (action != null) {
            action.accept(certificate);
        } else {
            checkPolicies(certificate);
            checkPermissions(certificate);
        }
    }

    /**
     * check the certificate policies
     * @param certificate
     * @throws CertificatePermissionException
     */
    private void checkPolicies(X509Certificate certificate) throws CertificatePermissionException {
        // With no allowed policies, the certificate must pass the sign-key test or it is treated
        // as an authentication certificate.
        if (allowedPolicies == null) {
            if (!CertificatePermissionUtil.isKeyForSign(certificate)) {
                throw new CertificateForAuthenticationException();
            }
        } else {
            CertificatePermissionUtil.checkPolicies(certificate, allowedPolicies.toArray(new CertificatePolicy[0]));
        }
    }

    /**
     * check the certificate permission by the permissions
     * @param certificate certificate for check
     * @throws CertificatePermissionException
     */
    private void checkPermissions(X509Certificate certificate) throws CertificatePermissionException {
        // Certificates whose issuer matches PKI_TTC or PKI_UCGO skip the permission check
        // entirely, whether or not a permission list is set.
        if(!(CertificateUtil.checkCertficateIssuer(certificate, Issuers.PKI_TTC) ||
                CertificateUtil.checkCertficateIssuer(certificate, Issuers.PKI_UCGO))) {
            if (permissions == null) {
                if (!CertificatePermissionUtil.isHavePermissionsForSign(certificate)) {
                    throw new CertificateNoHavePermissionsForSignException();
                }
            } else {
                try {
                    // Any failure from the extension check, unchecked ones included, becomes
                    // CertificateNoHavePermissionsForSignException, and the original cause is not
                    // kept.
                    CertificatePermissionUtil.checkExtensionPermissions(certificate, permissions.toArray(new CertificatePermission[0]));
                } catch (Exception e) {
                    throw new CertificateNoHavePermissionsForSignException();
                }
            }
        }
    }
}
