package unnamed;

import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

/**
 *  Helper class to track the text of the label (the "name" by which this
 *     component is known to accessibility aids)
 *
 *
 */
public class LabelAccessibleContext extends JComponent.AccessibleJComponent {
	final LabelComponent owner;

	protected LabelAccessibleContext(LabelComponent label) {
		label.super();
		this.owner = label;
	}

	@Override
	public String getAccessibleName() {
		return LabelComponent.getLabel(owner);
	}

	@Override
	public AccessibleRole getAccessibleRole() {
		return AccessibleRole.LABEL;
	}

}
