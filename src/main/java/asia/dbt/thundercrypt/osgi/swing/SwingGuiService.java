/*
 * Shows the modal password dialog and returns the first value it reports: the typed password, or
 * null when the user cancels or closes it.
 */
package asia.dbt.thundercrypt.osgi.swing;

import asia.dbt.thundercrypt.osgi.services.GuiService;
import asia.dbt.thundercrypt.osgi.swing.dialogs.SignDataDialog;

public class SwingGuiService implements GuiService {
    public SwingGuiService() {
    }

    @Override
    public String openSignDataDialog() {
        try {
            // keeps only the first value reported by the dialog; closing it later reports null
            String[] passwordWrapper = new String[1];
            SignDataDialog dialog = new SignDataDialog(x -> {
                if (passwordWrapper[0] == null) {
                    passwordWrapper[0] = x;
                }
            });
            // Blocks until the modal dialog is disposed, so the wrapper already holds the result
            // when it is read below.
            dialog.setVisible(true);
            dialog.dispose();

            return passwordWrapper[0];
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
