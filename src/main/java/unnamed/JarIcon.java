/*
 * Icon that paints a jar in fixed colors over the full given area, sized by the smaller of width
 * and height.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * <p>
 * An icon showing a jar.
 */
public class JarIcon extends AutosizedIcon {

    @Override
    public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
        Drawing.drawJar(g, 0, 0, width, height, Math.min(width, height), new Color(148, 174, 255), Color.WHITE,
                Color.ORANGE, 0.5f);
    }

}
