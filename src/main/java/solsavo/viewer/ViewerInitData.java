/*
 * Interface through which a viewer reads its expression, name and scope, and hands back its
 * panels, label placement, anchor, controls and flags.
 */
package solsavo.viewer;

import java.awt.Point;

import javax.swing.JComponent;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

/**
 * ViewerInitData provides the data used to initialize a viewer.
 */

public interface ViewerInitData {
    String getExpression();

    boolean getNeedParen();

    String getName();

    Scope getScope();

    void update();

    boolean getAutoUpdate();

    /**
     * Setter counterpart of getAutoUpdate.
     */
    void setAutoUpdate(boolean autoUpdateFlag);

    void showValue(Value val, String msg, Scope s);

    void setMainPanel(JComponent c, int viewerAlignment);

    JComponent getMainPanel();


    void setPanels(JComponent left, JComponent right, JComponent top, int layout);

    /**
     * Label placement takes an anchor point with horizontal and vertical positions, plus a label
     * point with its own horizontal and vertical alignment.
     */
    void setLabelPos(Point labelAnchorPoint, LabelHorzPosition labelHorzPos, LabelVertPosition labelVertPos,
            Point labelPos, LabelHorzPosition labelHorzAlign, LabelVertPosition labelVertAlign);

    void setAnchor(Anchor anchor, boolean forCanvas);

    /**
     * Setter counterpart of isIndexable.
     */
    void setIndexable(boolean indexable);

    boolean isIndexable();


    void setSubviewPanel(JComponent subviewPanel, SubviewerPosition subviewPos);


    void setControls(JComponent controls);


    void stateChanged();
    void settingsChanged();
    void rebuild();
    void showSecondaryWindow();
    void closeSecondaryWindow();
}
