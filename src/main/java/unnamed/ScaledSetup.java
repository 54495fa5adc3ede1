/*
 * Sets up at three quarters of the given size, rounded to the nearest whole number: a width of 10
 * becomes (30 + 2) / 4 = 8.
 */
package unnamed;

public class ScaledSetup extends ScalableBase {
    @Override
    public void setup(int w, int h) {
        super.setup((w * 3 + 2) / 4, (h * 3 + 2) / 4);
    }
}
