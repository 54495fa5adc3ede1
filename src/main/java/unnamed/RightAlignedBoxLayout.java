package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JMenu;

public class RightAlignedBoxLayout extends BoxLayout {
	public RightAlignedBoxLayout(Container container) {
		super(container, 0);
	}

	@Override
	public void layoutContainer(Container container) {
		super.layoutContainer(container);
		int lastIndex = container.getComponentCount() - 1;
		if (lastIndex < 0) {
			return;
		}

		Component component = container.getComponent(lastIndex);
		if (!(component instanceof JMenu) && component.isVisible()) {
			Dimension size = container.getSize();
			Insets insets = container.getInsets();
			component.setBounds(size.width - insets.right - component.getWidth(),
					component.getY(), component.getWidth(), component.getHeight());
		}
	}
}
