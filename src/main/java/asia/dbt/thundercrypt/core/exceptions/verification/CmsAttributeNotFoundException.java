/*
 * Abstract checked base: callers can catch any missing CMS attribute with one type, while only its
 * concrete subclasses can be thrown.
 */
package asia.dbt.thundercrypt.core.exceptions.verification;

public abstract class CmsAttributeNotFoundException extends Exception {

}
