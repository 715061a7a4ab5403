/*
 * Permission exception with only the implicit no-argument constructor, so only its type identifies
 * the case.
 */
package asia.dbt.thundercrypt.core.exceptions.verification;

public class CertificateNoHavePermissionsForSignException extends CertificatePermissionException {

}
