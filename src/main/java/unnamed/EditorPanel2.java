/*
 * Declares what a panel shown in the editor exposes: its view state and options, title, tooltip
 * and icon, dirty and active flags, an index, lifecycle calls and its Swing component.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.Icon;

public interface EditorPanel2 {
    void setState(ViewState2 state);

    ViewState2 getState();

    EnumSet getOptions();

    Icon getIcon(int width, int height, Icon icon);

    String getTitle();

    String getTooltip();

    void refresh();

    boolean isDirty();

    boolean isActive();

    void activate();

    int getIndex();

    void setIndex(int index);

    void close();

    void display();

    Component getComponent();
}
