/*
 * Panel that paints a white fill and then an image from ShadowIconRenderer sized to the whole
 * panel, drawn at the origin. Each paint also prints the log prefix followed by the smaller of the
 * width and height minus 2. The starter reference is only stored.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;

import javax.swing.JPanel;

class ImagePanel2 extends JPanel {
    private static String logPrefix = unmask(prepare(""));
    final PreviewFrameStarter starter;

    ImagePanel2(PreviewFrameStarter starter) {
        super();
        this.starter = starter;
    }

    @Override
    public void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D)graphics;
        GraphicsConfiguration config = g2.getDeviceConfiguration();
        int width = this.getWidth();
        int height = this.getHeight();
        // For example, a 100 by 80 panel gives 78; the value is used only in the printed line.
        int size = Math.min(width - 2, height - 2);
        System.out.println(logPrefix + size);
        g2.setColor(Color.WHITE);
        // The fill starts at (1,1) but keeps the full width and height, so the top row and left
        // column are not filled, and the part past the right and bottom edges is clipped.
        g2.fillRect(1, 1, width, height);
        g2.setColor(Color.RED);
        // The image is drawn at the origin at full panel size and covers the white fill wherever
        // it is opaque.
        Image image = ShadowIconRenderer.createIconSized(this.getToolkit(), config, width, height, null, null);
        g2.drawImage(image, 0, 0, null);
    }

    /**
     * A one-character input has that character XORed with a fixed constant; input of any other
     * length passes through unchanged to unmask.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Reverses the rolling five-value XOR applied to the stored text.
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 11;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 116;
                break;
            case 3:
                key = 109;
                break;
            default:
                key = 108;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
