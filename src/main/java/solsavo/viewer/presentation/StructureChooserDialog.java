/*
 * Builds and runs the dialog for choosing how a GenericLinkedView value is shown, with a structure
 * tab (kind combo, combo of found options, settings panel) and a fields tab. setOptions fills the
 * option combo and the field checklist, then hands the current structure, or the first option, to
 * showStructureType, which makes it the edited structure in currentView and swaps in its settings
 * panel. showRelativeTo wraps the shared content panel in a JDialog on first use. On OK,
 * actionPerformed builds a new structure from the settings and the checked fields, stores it in
 * the view and asks for an update.
 */
package solsavo.viewer.presentation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The dialog in which the user picks or edits the structure that
 * GenericLinkedView shows a value as: a structure kind with its settings,
 * one of the structures found automatically, and the fields to display.
 */
class StructureChooserDialog implements ActionListener
{
	private GenericLinkedView view;
	private Window window;
	private JPanel content;
	private JComboBox typeCombo;
	private JComboBox optionList;
	private JPanel settingsHolder;
	private ItemCheckPanel itemPanel;
	private JTabbedPane mainTab;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * The structure being edited; setOptions passes a copy and picks from the option list are
	 * copied, so edits leave those StructureTypes untouched until OK builds a new one from the
	 * settings.
	 */
	private GenericLinkedView.StructureType currentView;
	/**
	 * True only while this class changes the combo's selection itself, read through
	 * isUpdatingTypeCombo; the option list flag works the same way.
	 */
	private boolean updatingTypeCombo;
	private boolean updatingOptionList;

	StructureChooserDialog(GenericLinkedView view)
	{
		this.view = view;
		typeCombo = new JComboBox(new Object[] {
			view.listHandler, view.treeHandler, view.hashHandler, view.arrayHandler });
		typeCombo.addItemListener(new StructureSelectListener(this));
		optionList = new JComboBox();
		optionList.addActionListener(new StructureOptionListener(this));
		settingsHolder = new JPanel(new BorderLayout());
		itemPanel = new ItemCheckPanel();

		JPanel structurePanel = new JPanel(new BorderLayout());
		JPanel choosers = new JPanel(new FlowLayout(FlowLayout.LEADING));
		choosers.add(typeCombo);
		choosers.add(optionList);
		structurePanel.add(choosers, BorderLayout.NORTH);
		structurePanel.add(settingsHolder, BorderLayout.CENTER);

		JPanel fieldsPanel = new JPanel(new BorderLayout());
		fieldsPanel.add(itemPanel, BorderLayout.CENTER);

		mainTab = new JTabbedPane();
		mainTab.addTab("", structurePanel);
		mainTab.addTab("", fieldsPanel);
		mainTab.addChangeListener(new StructureChangeListener(this, mainTab, fieldsPanel, view));

		okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
		okButton.addActionListener(this);
		cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(okButton);
		buttons.add(cancelButton);

		content = new JPanel(new BorderLayout());
		content.add(mainTab, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Fills the dialog.
	 *
	 * @param options     the StructureTypeOptions found for the value.
	 * @param current     the structure shown now (may be null).
	 * @param checkItems  the CheckItems of the fields that can be displayed.
	 */
	public void setOptions(List options, GenericLinkedView.StructureType current, List checkItems)
	{
		view.options = options;
		updatingOptionList = true;
		optionList.removeAllItems();
		if (options != null)
		{
			for (Iterator it = options.iterator(); it.hasNext();)
			{
				GenericLinkedView.StructureTypeOption o = (GenericLinkedView.StructureTypeOption) it.next();
				// Entry text is the handler's text plus the rounded confidence, so a confidence of
				// 87.6 ends in " 88".
				optionList.addItem(view.getHandler(o.structureType) + " " + Math.round(o.confidence));
			}
		}
		// After a refill no entry is selected, even when the first option is the one shown below.
		optionList.setSelectedIndex(-1);
		updatingOptionList = false;
		itemPanel.setItems(checkItems);
		GenericLinkedView.StructureType shown = current;
		// With no current structure and no options nothing is shown and the settings panel keeps
		// its old content.
		if (shown == null && options != null && !options.isEmpty())
		{
			shown = ((GenericLinkedView.StructureTypeOption) options.get(0)).structureType;
		}
		if (shown != null)
		{
			showStructureType(shown.copy(), false);
		}
	}

	/**
	 * Makes <tt>type</tt> the structure being edited: selects its kind and
	 * shows its settings.
	 *
	 * @param fromOptions  true if it was picked in the list of found structures.
	 */
	public void showStructureType(GenericLinkedView.StructureType type, boolean fromOptions)
	{
		// Copying here lets the same option be picked again and start from its found settings.
		currentView = fromOptions ? type.copy() : type;
		BaseStructureOption handler = view.getHandler(currentView);
		handler.setStructure(currentView);
		updatingTypeCombo = true;
		typeCombo.setSelectedItem(handler);
		updatingTypeCombo = false;
		// A structure not picked from the list clears the list's selection so no option looks
		// chosen.
		if (!fromOptions)
		{
			updatingOptionList = true;
			optionList.setSelectedIndex(-1);
			updatingOptionList = false;
		}
		// The settings panel is replaced, not added to; revalidate and repaint are needed because
		// the container may already be showing.
		settingsHolder.removeAll();
		settingsHolder.add(currentView.getSettingsPanel(), BorderLayout.CENTER);
		settingsHolder.revalidate();
		settingsHolder.repaint();
	}

	/** Shows the dialog beside <tt>c</tt>. */
	public void showRelativeTo(Component c)
	{
		// The dialog is built once; later calls reuse it, also after dispose, since
		// setVisible(true) shows a disposed window again.
		if (window == null)
		{
			Window owner = c == null ? null : SwingUtilities.getWindowAncestor(c);
			JDialog d = new JDialog(owner);
			d.setContentPane(content);
			d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			d.addWindowListener(new DialogCloseListener(this));
			d.pack();
			window = d;
		}
		window.setLocationRelativeTo(c);
		window.setVisible(true);
	}

	/** Takes the edited structure (OK) or drops it (Cancel), and closes the dialog. */
	public void actionPerformed(ActionEvent e)
	{
		// Cancel, or OK with nothing edited, only closes the dialog and leaves the view unchanged.
		if (e.getSource() == okButton && currentView != null)
		{
			GenericLinkedView.StructureType chosen = currentView.createFromSettings();
			// The wrapper field of the new structure is left out of the displayed fields even if
			// checked.
			chosen.displayFields = itemPanel.getSelectedKeysExcept(chosen.getWrapperField());
			chosen.fieldsMod = true;
			chosen.userCreated = true;
			view.currentStructure = chosen;
			// With no init data the new structure is stored but no refresh is asked for.
			if (view.initData != null)
			{
				view.initData.update();
			}
		}
		if (window != null)
		{
			window.dispose();
		}
	}

	public GenericLinkedView getView()
	{
		return view;
	}

	public JComboBox getTypeCombo()
	{
		return typeCombo;
	}

	public JComboBox getOptionList()
	{
		return optionList;
	}

	public JPanel getSettingsHolder()
	{
		return settingsHolder;
	}

	public ItemCheckPanel getItemPanel()
	{
		return itemPanel;
	}

	public GenericLinkedView.StructureType getCurrentView()
	{
		return currentView;
	}

	public boolean isUpdatingTypeCombo()
	{
		return updatingTypeCombo;
	}

	public boolean isUpdatingOptionList()
	{
		return updatingOptionList;
	}

	public Window getWindow()
	{
		return window;
	}

	public void setWindow(Window window)
	{
		this.window = window;
	}
}
