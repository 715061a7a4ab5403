/*
 * Permission exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
package asia.dbt.thundercrypt.core.exceptions.verification;

public class CertificateForAuthenticationException extends CertificatePermissionException {

}
