/*
 * Shows a modal, always-on-top dialog that asks for a storage password and reports the outcome
 * through the callback given to the constructor. Components sit at fixed pixel positions on a
 * null-layout panel in a 450x255 window centred on screen. The sign button passes the typed text
 * and the cancel button passes null; each then disposes the dialog, and disposal, like the close
 * button, fires windowClosed, which passes null. A caller therefore gets one or two calls per
 * dialog and should keep the first. Holding the eye button reveals the password.
 */
package asia.dbt.thundercrypt.osgi.swing.dialogs;

import asia.dbt.thundercrypt.osgi.Constants;
import asia.dbt.thundercrypt.osgi.swing.components.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class SignDataDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private JButton showPasswordButton;
    private JPasswordField passwordField;
    private JButton okButton;
    private JButton cancelButton;

    public SignDataDialog(Consumer<String> callback) {
        setAlwaysOnTop(true);
        // Modality makes setVisible block its caller until the dialog is disposed, which lets a
        // caller read the callback's result right after showing it.
        setModal(true);
        setTitle(Constants.UI_SIGN_TITLE_TEXT);
        setBounds(0, 0, 450, 255);
        getContentPane().setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        getContentPane().add(panel, BorderLayout.CENTER);
        // With no layout manager, every child below needs its own setBounds call, or it gets zero
        // size and does not appear.
        panel.setLayout(null);

        okButton = createOkButton(callback);
        panel.add(okButton);
        cancelButton = createCancelButton(callback);
        panel.add(cancelButton);

        // Also reached by the title-bar close button, through the DISPOSE_ON_CLOSE setting at the
        // end of the constructor.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                callback.accept(null);
                dispose();
            }
        });

        JPanel mesPanel = new JPanel();
        mesPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        mesPanel.setBounds(15, 15, 415, 85);
        panel.add(mesPanel);
        mesPanel.setLayout(null);

        JLabel mesLabel = new JLabel();
        // Wrapping the text in HTML lets the label break it over several lines inside its fixed
        // 334-pixel width.
        mesLabel.setText("<html><p>" + Constants.UI_ENTER_PASSWORD_OF_STORAGE_LABEL_TEXT + "</p></html>");
        mesLabel.setForeground(Constants.BUTTON_BACKGROUND_COLOR);
        mesLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        mesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mesLabel.setBounds(10, 0, 334, 85);
        mesPanel.add(mesLabel);

        passwordField = createPasswordField();
        panel.add(passwordField);

        JLabel warningText = new JLabel("");
        warningText.setFont(new Font("Tahoma", Font.PLAIN, 11));
        warningText.setForeground(Color.RED);
        warningText.setBounds(15, 103, 415, 14);
        panel.add(warningText);

        showPasswordButton = createShowPasswordButton();
        panel.add(showPasswordButton);

        JPanel imgPanel = new ImagePanel();
        imgPanel.setBounds(15, 124, 75, 75);
        panel.add(imgPanel);

        setFrameToScreenCenter();
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Pressing Enter while the password field has focus activates the sign button.
        getRootPane().setDefaultButton(okButton);
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JPasswordField getPasswordField() {
        return passwordField;
    }

    private void setFrameToScreenCenter() {
        Dimension d = getToolkit().getScreenSize();
        // Integer halves centre the window; on a 1920x1080 screen the 450x255 dialog lands at
        // 960-225=735 and 540-127=413. It relies on the size from setBounds, so it must run after
        // that call.
        setLocation(d.width / 2 - getWidth() / 2, (d.height / 2 - getHeight() / 2));
    }

    private JButton createShowPasswordButton() {
        JButton button = new JButton(new ImageIcon(SignDataDialog.class.getClassLoader().getResource("img/eye_16.png")));
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Echo char 0 shows the typed characters in clear while the mouse button is held;
                // releasing puts the mask back as '*'.
                passwordField.setEchoChar((char) 0);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                passwordField.setEchoChar('*');
            }
        });
        button.setForeground(Constants.BUTTON_FOREGROUND_COLOR);
        button.setFont(new Font("Tahoma", Font.PLAIN, 14));
        button.setContentAreaFilled(false);
        button.setOpaque(true);
        button.setBackground(Constants.BUTTON_BACKGROUND_COLOR);
        button.setBounds(385, 124, 45, 30);
        return button;
    }

    private JPasswordField createPasswordField() {
        JPasswordField passwordField = new JPasswordField();
        // Turns input-method composition back on, which a password field otherwise disables.
        passwordField.enableInputMethods(true);
        passwordField.setFont(new Font("Tahoma", Font.BOLD, 14));
        passwordField.setBounds(100, 124, 285, 30);
        return passwordField;
    }

    private JButton createOkButton(Consumer<String> callback) {
        JButton button = new JButton(Constants.UI_SIGN_BUTTON_TEXT);
        button.addActionListener(x -> {
            // An empty field yields an empty string, never null, so only cancelling or closing
            // reports null.
            callback.accept(new String(passwordField.getPassword()));
            this.dispose();
        });
        button.setForeground(Constants.BUTTON_FOREGROUND_COLOR);
        button.setFont(new Font("Tahoma", Font.PLAIN, 14));
        button.setContentAreaFilled(false);
        button.setOpaque(true);
        button.setBackground(Constants.BUTTON_BACKGROUND_COLOR);
        button.setBounds(100, 169, 155, 35);
        return button;
    }

    private JButton createCancelButton(Consumer<String> callback) {
        JButton button = new JButton(Constants.UI_CANCEL_BUTTON_TEXT);
        button.addActionListener(x -> {
            // Null marks that no password was given.
            callback.accept(null);
            this.dispose();
        });
        button.setForeground(Constants.BUTTON_FOREGROUND_COLOR);
        button.setFont(new Font("Tahoma", Font.PLAIN, 14));
        button.setContentAreaFilled(false);
        button.setOpaque(true);
        button.setBackground(Constants.BUTTON_BACKGROUND_COLOR);
        button.setBounds(275, 169, 155, 35);
        return button;
    }
}
