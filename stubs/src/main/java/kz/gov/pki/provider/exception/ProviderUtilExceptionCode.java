// Stand-in for knca_provider_util, which no registry serves here: it works through the KalkanCrypt stand-in and BouncyCastle.
package kz.gov.pki.provider.exception;

public enum ProviderUtilExceptionCode {
    WRONG_KEYSTORE_PASSWORD("Неверный пароль"),
    BLOCKED_KEYSTORE_PASSWORD("Пароль заблокирован");

    private final String message;

    ProviderUtilExceptionCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
