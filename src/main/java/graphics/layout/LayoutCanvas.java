package graphics.layout;

import flgl.gui_util.ChangeBorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class LayoutCanvas extends JPanel implements LayoutView {

    private Layout layout;

    /* Border whose edges are repainted step by step to show a focus change. */
    ChangeBorder highlightBorder = new ChangeBorder(2);

    /* Step counter for the border flash, advanced in paintComponent.
       A value of 0 indicates that no flash is in progress. */
    int flashStep;

    public LayoutCanvas(int width, int height) {
        init();
        setPreferredSize(new Dimension(width, height));
        setAutoscrolls(true);
    }

    public LayoutCanvas() {
        init();
    }

    private void init() {
        highlightBorder.setColor(getBackground());
        setBorder(highlightBorder);
        addFocusListener(new FocusHighlighter(this));
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        this.layout.setGlobalScale();
    }

    @Override
    public void paintComponent(Graphics g) {
        if (layout != null) {
            layout.paintLayout(this, (Graphics2D)g, false);
        }
        if (flashStep > 0) {
            int thickness = highlightBorder.getThickness();
            flashStep++;
            if (flashStep == 2) {
                repaint(0, 0, thickness, getHeight());
            } else if (flashStep == 3) {
                repaint(0, getHeight()-thickness, getWidth(), thickness);
            } else if (flashStep == 4) {
                repaint(getWidth()-thickness, 0, thickness, getHeight());
            } else {
                // Final flash step was drawn, so the flash is finished.
                flashStep = 0;
            }
        }
    }

    public Component getDrawingComponent() {
        return this;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (layout != null) {
            layout.setGlobalScale();
        }
    }

}
