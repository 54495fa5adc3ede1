/*
 * Label that calls setup() on any AutosizedIcon it is given: on each setIcon call, the
 * constructor's included, and again after each look-and-feel update.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.JLabel;

import solsavo.AutosizedIcon;

public class AutosizedIconLabel extends JLabel {
    public AutosizedIconLabel(Icon icon) {
        super(icon);
    }

    @Override
    public void setIcon(Icon icon) {
        if (icon instanceof AutosizedIcon) {
            ((AutosizedIcon) icon).setup();
        }
        super.setIcon(icon);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The icon is prepared again only after super.updateUI() has installed the new UI.
        Icon icon = getIcon();
        if (icon instanceof AutosizedIcon) {
            ((AutosizedIcon) icon).setup();
        }
    }
}
