/*
 * Opens the password dialog through SwingGuiService on a background thread, since
 * openSignDataDialog waits until the dialog closes, and drives it from the test thread. Typing and
 * confirming returns the password, while Cancel and a window-closing event both return null.
 * Pressing the icon button clears the echo character so the password shows, and releasing it sets
 * '*' back.
 */
package asia.dbt.thundercrypt.osgi.swing;

import static asia.dbt.thundercrypt.TestSupport.answer;
import static asia.dbt.thundercrypt.TestSupport.find;
import static asia.dbt.thundercrypt.TestSupport.signDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The password dialog. */
public class SwingGuiServiceTest {
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Future<String> open() {
        return executor.submit(() -> new SwingGuiService().openSignDataDialog());
    }

    @Test
    public void givesPasswordOrNullOnCancelAndClose() throws Exception {
        Future<String> password = open();
        answer("secret");
        assertEquals("secret", password.get(10, TimeUnit.SECONDS));

        Future<String> cancelled = open();
        answer(null);
        assertNull(cancelled.get(10, TimeUnit.SECONDS));

        Future<String> closed = open();
        JDialog dialog = signDialog();
        // WINDOW_CLOSING is the event the title-bar close button sends; dispatching it on the
        // event thread takes the close path without a real window manager.
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertNull(closed.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void eyeButtonShowsPasswordWhileHeld() throws Exception {
        Future<String> password = open();
        JDialog dialog = signDialog();
        JPasswordField field = find(dialog, JPasswordField.class, x -> true);
        // The first button with an icon is taken as the eye button.
        AbstractButton eye = find(dialog, AbstractButton.class, x -> x.getIcon() != null);

        // The events go straight to the button's listeners on the event thread, with no real
        // mouse.
        SwingUtilities.invokeAndWait(() -> eye.dispatchEvent(mouse(eye, MouseEvent.MOUSE_PRESSED)));
        // An echo character of 0 makes a JPasswordField show its text in plain.
        assertEquals(0, field.getEchoChar());
        SwingUtilities.invokeAndWait(() -> eye.dispatchEvent(mouse(eye, MouseEvent.MOUSE_RELEASED)));
        assertEquals('*', field.getEchoChar());

        // Cancel closes the dialog, so the background call finishes.
        answer(null);
        assertNull(password.get(10, TimeUnit.SECONDS));
    }

    private static MouseEvent mouse(AbstractButton button, int id) {
        // Left button at (5, 5) inside the button, one click, not a popup trigger.
        return new MouseEvent(button, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1);
    }
}
