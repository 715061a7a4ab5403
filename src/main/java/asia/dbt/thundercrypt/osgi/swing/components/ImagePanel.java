package asia.dbt.thundercrypt.osgi.swing.components;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Paints the dialog's picture from the bundle's img/ resources, scaled to the panel.
 */
public class ImagePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Loaded once per panel, through this class's loader, so the path is relative to the bundle's
     * resource root.
     */
    private final Image image = new ImageIcon(ImagePanel.class.getClassLoader().getResource("img/sign_75.png")).getImage();

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Stretched to the panel's size, ignoring aspect ratio. Passing this as observer repaints
        // once the image has loaded.
        g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
    }
}
