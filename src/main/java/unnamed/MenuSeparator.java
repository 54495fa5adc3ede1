/*
 * Separator that hides and disables itself when a count shares no bits with its mask. Only
 * setCount recomputes this, so a new mask from setLevel takes effect at the next setCount.
 */
package unnamed;

import javax.swing.JSeparator;

public class MenuSeparator extends JSeparator implements Accelerated {

    private boolean hidden;
    private int mask;

    public MenuSeparator(final int mask) {
        this.mask = mask;
    }

    public void setLevel(final int mask) {
        this.mask = mask;
    }

    public int getLevel() {
        return this.mask;
    }

    public void setCount(final int count) {
        // Mask 6 with count 1 gives 0, so hidden; count 4 gives 4, so shown.
        this.hidden = ((count & this.mask) == 0x0);
    }

    @Override
    public boolean isVisible() {
        return !this.hidden && super.isVisible();
    }

    @Override
    public boolean isEnabled() {
        return !this.hidden && super.isEnabled();
    }
}
