/*
 * LayoutManager that keeps no layout of its own and forwards each call to whatever layout the
 * controller's getTargetLayout returns at that moment. Because the target is looked up on every
 * call, the controller can swap layouts and later calls follow the new one. This class does not
 * replay earlier addLayoutComponent calls to a newly returned target.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class LayoutDelegate implements LayoutManager {
    final FrameController controller;

    public LayoutDelegate(FrameController controller) {
        this.controller = controller;
    }

    public void addLayoutComponent(String name, Component component) {
        this.controller.getTargetLayout().addLayoutComponent(name, component);
    }

    public void removeLayoutComponent(Component component) {
        this.controller.getTargetLayout().removeLayoutComponent(component);
    }

    public Dimension preferredLayoutSize(Container container) {
        return this.controller.getTargetLayout().preferredLayoutSize(container);
    }

    public Dimension minimumLayoutSize(Container container) {
        return this.controller.getTargetLayout().minimumLayoutSize(container);
    }

    public void layoutContainer(Container container) {
        this.controller.getTargetLayout().layoutContainer(container);
    }
}
