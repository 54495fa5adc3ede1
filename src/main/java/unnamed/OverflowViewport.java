/*
 * A transparent viewport that, after painting its view, draws alternating black and white dashes
 * along each edge where the view extends past the visible area. Marker painting is skipped while
 * the owner is refreshing or selected, or while a tooltip is busy on its view holder. The four
 * overflow flags are recomputed on each marker paint that gets past those checks, and static
 * accessors expose them. The preferred size comes from the view when the view supplies a viewer
 * size.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JViewport;

import solsavo.viewer.Sizes;
import solsavo.viewer.ViewerDefaultSize;

public class OverflowViewport extends JViewport {
    private LabelPanelOwner target;
    private boolean overflowLeft, overflowTop, overflowRight, overflowBottom;

    public OverflowViewport(LabelPanelOwner target) {
        this.target = target;
        // Registers a ChangeHandler bound to this viewport as its change listener.
        this.addChangeListener(new ChangeHandler(this));
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public void paint(Graphics g) {
        // The markers are drawn after the view has painted, so they lie on top of its content.
        super.paint(g);
        paintOverflowMarkers(g);
    }

    public void paintOverflowMarkers(Graphics g) {
        // Each early return leaves the overflow flags at their previous values.
        if (this.target.isRefreshing()) return;
        if (this.target.isSelected()) return;
        if (TooltipUtil.isBusy(LabelPanelOwner.viewHolderOf(this.target))) return;

        Component view = this.getView();
        int width = this.getWidth();
        int height = this.getHeight();

        // View bounds are in viewport coordinates. For a 300-wide viewport and a view at x=-40
        // with width 500, overflowLeft is set because -40<0, and overflowRight is set because
        // 460>300.
        Rectangle bounds = view.getBounds();
        this.overflowLeft = bounds.x < 0;
        this.overflowTop = bounds.y < 0;
        this.overflowRight = bounds.x + bounds.width > width;
        this.overflowBottom = bounds.y + bounds.height > height;

        Color oldColor = g.getColor();
        g.setColor(Color.BLACK);
        if (this.target.isSelected()) {
            this.overflowLeft = false;
            this.overflowRight = false;
            this.overflowTop = false;
            this.overflowBottom = false;
        }

        // When no side overflows, the caller's color is restored before returning, so painting
        // leaves the Graphics color unchanged.
        if (!this.overflowLeft && !this.overflowTop && !this.overflowRight && !this.overflowBottom) {
            g.setColor(oldColor);
            return;
        }

        // size is the edge thickness and step is the dash length. With size 2 and step 4, pass 0
        // draws black dashes at offsets 0, 8, 16… and pass 1 draws white ones at 4, 12, 20…,
        // giving alternating 4-pixel dashes.
        int size = Sizes.getVeryThinEdge(g.getFontMetrics().getHeight());
        int step = size * 2;

        for (int pass = 0; pass < 2; ++pass) {
            if (pass == 0) {
                g.setColor(Color.BLACK);
            } else {
                g.setColor(Color.WHITE);
            }

            if (this.overflowTop || this.overflowBottom) {
                int start = 0;
                if (pass == 1) {
                    start += step;
                }

                // Dashes run up to the view's width (bounds.width), not the viewport's; the
                // vertical edges likewise use the view's height.
                for (int x = start; x < bounds.width; x += 2 * step) {
                    if (this.overflowTop) {
                        g.fillRect(x, 0, step, size);
                    }

                    if (this.overflowBottom) {
                        g.fillRect(x, height - size, step, size);
                    }
                }
            }

            if (this.overflowLeft || this.overflowRight) {
                int start = 0;
                if (pass == 1) {
                    start += step;
                }

                for (int y = start; y < bounds.height; y += 2 * step) {
                    if (this.overflowLeft) {
                        g.fillRect(0, y, size, step);
                    }

                    if (this.overflowRight) {
                        g.fillRect(width - size, y, size, step);
                    }
                }
            }
        }

        g.setColor(oldColor);
    }

    /**
     * A non-null size from a ViewerDefaultSize view takes priority; otherwise JViewport's own
     * preferred size is used.
     */
    @Override
    public Dimension getPreferredSize() {
        Component view = this.getView();
        if (view instanceof ViewerDefaultSize) {
            Dimension dim = ((ViewerDefaultSize) view).getViewerSize();
            if (dim != null) {
                return dim;
            }
        }

        return super.getPreferredSize();
    }

    static LabelPanelOwner getTarget(OverflowViewport viewport) {
        return viewport.target;
    }

    /**
     * A value written through these accessors is replaced by the next marker paint that gets past
     * the early returns.
     */
    static boolean getOverflowLeft(OverflowViewport viewport) {
        return viewport.overflowLeft;
    }

    static boolean setOverflowLeft(OverflowViewport viewport, boolean value) {
        viewport.overflowLeft = value;
        return value;
    }

    static boolean getOverflowTop(OverflowViewport viewport) {
        return viewport.overflowTop;
    }

    static boolean setOverflowTop(OverflowViewport viewport, boolean value) {
        viewport.overflowTop = value;
        return value;
    }

    static boolean getOverflowRight(OverflowViewport viewport) {
        return viewport.overflowRight;
    }

    static boolean setOverflowRight(OverflowViewport viewport, boolean value) {
        viewport.overflowRight = value;
        return value;
    }

    static boolean getOverflowBottom(OverflowViewport viewport) {
        return viewport.overflowBottom;
    }

    static boolean setOverflowBottom(OverflowViewport viewport, boolean value) {
        viewport.overflowBottom = value;
        return value;
    }
}
