package unnamed;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;

import javax.swing.JComponent;

class FocusRequest2 implements Runnable {

	private Component component;
	private boolean useTraversalPolicy;

	/**
	 * The constructor for this class.
	 *
	 * @param component The Component on which focus should eventually be requested
	 * @param useTraversalPolicy Whether to use the default FocusTraversalPolicy to
	 *   determine the component on which to request focus
	 */
	FocusRequest2(Component component, boolean useTraversalPolicy) {
		this.component = component;
		this.useTraversalPolicy = useTraversalPolicy;
	}

	public void run() {
		if (EditorRegistry.getRegisteredContainer(component) == null) return;

		if (EditorRegistry.suppressed) return;
		
		if (useTraversalPolicy && component instanceof JComponent) {
			boolean requested = false;
			
			Component nextComponent = null;
			if (component instanceof ComponentProvider) {
				ComponentProvider provider = (ComponentProvider) component;
				nextComponent = provider.getComponent();
			}
			if (nextComponent == null) {
				final FocusTraversalPolicy policy = ((JComponent) component).getFocusTraversalPolicy();
				if (policy != null)
					nextComponent = policy.getDefaultComponent((JComponent) component);
			}
			if (nextComponent != null) {
				nextComponent.requestFocus();
				requested = true;
			}
			
			if (!requested)
				component.requestFocusInWindow();
		} else {
			component.requestFocusInWindow();
		}
	}

}
