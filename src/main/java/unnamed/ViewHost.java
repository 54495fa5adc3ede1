/*
 * Host contract: refresh, clear, set a title, expose a panel, set a direction listener and enable
 * components.
 */
package unnamed;

import java.awt.Component;

public interface ViewHost {
	void refresh();

	void clear();

	void setTitle(String title);

	Component getPanel();

	void setListener(Direction direction);

	void setEnabledFor(Component component, boolean enabled);
}
