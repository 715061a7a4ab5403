// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.exception;

public enum PCSCCode {
    WRONG_PIN,
    INVALID_PIN_VALUE,
    BLOCKED_PIN
}
