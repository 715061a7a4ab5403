/*
 * Test helpers that start the in-process certificate services, register the KALKAN provider and
 * set the time-stamp address, load a named test user's PKCS#12 key from the directory given by the
 * stubs.pki system property, and drive the password dialog from a test thread. signDialog polls
 * the open windows for the dialog, find walks the Swing component tree depth-first, and answer
 * combines them to fill in and click on the event dispatch thread. startServices must run before
 * the key and signing helpers are used.
 */
package asia.dbt.thundercrypt;

import asia.dbt.thundercrypt.core.ProviderManager;
import asia.dbt.thundercrypt.core.keys.FileKeyLoader;
import asia.dbt.thundercrypt.core.utils.TimeStampUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import stubs.NcaServices;

/** The NCA services stand-in with its test PKI, its users' keys, and the password dialog as a user sees it. */
public final class TestSupport {

    /** NcaServices in-process, the KALKAN provider registered, and the activator's TSA address. */
    public static void startServices() throws Exception {
        NcaServices.start();
        ProviderManager.init();
        // Applies to every TimeStampUtil in this class loader; a bundle loaded separately keeps
        // its own copy of the static field.
        TimeStampUtil.setTimeStampServerAddress("http://tsp.pki.gov.kz/");
    }

    public static String userFile(String name) {
        // For name "signer" this gives the stubs.pki directory, then users/signer.p12; with
        // stubs.pki unset, Paths.get receives null and throws NullPointerException.
        return Paths.get(System.getProperty("stubs.pki"), "users", name + ".p12").toString();
    }

    public static FileKeyLoader user(String name) throws Exception {
        // Every test user's file opens with the one password from NcaServices.
        return new FileKeyLoader(Files.readAllBytes(Paths.get(userFile(name))), NcaServices.PASSWORD);
    }

    /** Waits for the dialog "Подписание" to show. */
    public static JDialog signDialog() throws InterruptedException {
        // Up to 200 polls 50 ms apart, about 10 seconds; isShowing skips hidden dialogs left from
        // earlier tests.
        for (int i = 0; i < 200; i++) {
            Optional<Window> dialog = Arrays.stream(Window.getWindows())
                    .filter(x -> x.isShowing() && x instanceof JDialog && "Подписание".equals(((JDialog) x).getTitle())).findFirst();
            if (dialog.isPresent()) {
                return (JDialog) dialog.get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("The dialog did not show");
    }

    /**
     * Pre-order depth-first: each child is tested, then searched inside, before its next sibling,
     * so the first match in that order wins; null when nothing matches.
     */
    public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            // Every Swing component is a Container, so the search descends through the root,
            // layered and content panes as well.
            if (component instanceof Container) {
                T found = find((Container) component, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the password and presses "Подписать", or presses "Отмена" when the password is null. */
    public static void answer(String password) throws Exception {
        JDialog dialog = signDialog();
        // invokeAndWait runs the clicks on the event dispatch thread and returns only after the
        // listeners they trigger have run.
        SwingUtilities.invokeAndWait(() -> {
            if (password == null) {
                find(dialog, AbstractButton.class, x -> "Отмена".equals(x.getText())).doClick();
            } else {
                // The first password field in tree order receives the text.
                find(dialog, JPasswordField.class, x -> true).setText(password);
                find(dialog, AbstractButton.class, x -> "Подписать".equals(x.getText())).doClick();
            }
        });
    }
}
