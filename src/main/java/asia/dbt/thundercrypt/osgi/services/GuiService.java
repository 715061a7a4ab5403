package asia.dbt.thundercrypt.osgi.services;

/**
 * Source of the key storage password. A null from openSignDataDialog stops signing with ABORT.
 */
public interface GuiService {

    /**
     *
     * @return Введенный пароль на хранилище ключей (null eсли пока "отмена")
     */
    String openSignDataDialog();
}
