package unnamed;

import javax.swing.JTextField;

/**
 * One row of the watches panel: an expression field and the tree of the
 * value of that expression in the debugged program. The last row is kept
 * empty for a new expression; a row whose expression is cleared goes away.
 */
class ToggleController
{
	final PairedRowPanel panel;
	private final JTextField field;
	private final NonScrollingTree tree;
	private String expression = "";

	ToggleController(PairedRowPanel panel)
	{
		this.panel = panel;
		field = new NoBorderPanel(panel, "", "");
		tree = new NonScrollingTree(true, false, "");
		tree.setModel(panel.model);
		tree.addTreeSelectionListener(panel.selectionListener);
		field.addActionListener(new RefreshActionListener2(this, panel));
		field.addFocusListener(new FocusLostHandler(this, panel));
		panel.add(field);
		panel.add(tree);
		panel.revalidate();
	}

	static NonScrollingTree getTree(ToggleController controller)
	{
		return controller.tree;
	}

	static NonScrollingTree treeOf(ToggleController controller)
	{
		return controller.tree;
	}

	/** Evaluates the row's expression again, as when the session changes or stops. */
	static void setActive(ToggleController controller, boolean active)
	{
		// An empty expression is never sent; an inactive call does nothing.
		if (active && controller.expression.length() > 0) {
			controller.evaluate();
		}
	}

	/** Takes the text of the field as the row's expression. */
	static void applyState(ToggleController controller, boolean focusLost)
	{
		String text = controller.field.getText().trim();
		// Only a focus-lost call with unchanged text is skipped; other calls evaluate the text
		// again.
		if (focusLost && text.equals(controller.expression)) {
			return;
		}
		controller.expression = text;
		int index = controller.panel.rows.indexOf(controller);
		boolean last = index == controller.panel.rows.size() - 1;
		if (text.length() == 0) {
			// A cleared row other than the last is removed together with its field and tree. The
			// last row stays as the empty entry row, with its tree emptied.
			if (!last) {
				controller.panel.rows.remove(index);
				controller.panel.remove(controller.field);
				controller.panel.remove(controller.tree);
				controller.panel.revalidate();
				controller.panel.repaint();
			} else {
				controller.tree.setRootItem(new ItemModel(null, null, true, false));
			}
			return;
		}
		// Filling in the last row adds a new empty row below it, so one spare row is always kept.
		if (last) {
			controller.panel.rows.add(new ToggleController(controller.panel));
		}
		controller.evaluate();
	}

	void setFocused(boolean focused)
	{
		if (!focused) {
			applyState(this, true);
		}
	}

	private void evaluate()
	{
		// Without a model nothing is evaluated. The model is taken to be a DebugSession, and the
		// result comes back through the dispatcher made for this row.
		if (panel.model != null) {
			DebugSession s = (DebugSession) panel.model;
			s.enqueue(new EvaluateAction(s, expression, new EventDispatcher2(this)));
		}
	}
}
