/*
 * Marker subtype with no members; its type alone signals the missing attribute.
 */
package asia.dbt.thundercrypt.core.exceptions.verification;

public class CmsNotContainsTspException extends CmsAttributeNotFoundException {

}
