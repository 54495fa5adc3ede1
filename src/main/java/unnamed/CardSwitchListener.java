/*
 * Switches a CardLayout panel to the card whose name is the string just selected in a combo box,
 * then runs an overridable hook.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Item listener for switching between different views using an item in a
 * combo box.  
 */
public class CardSwitchListener implements ItemListener
{
ConfigEditor owner;
private CardLayout cl;
private JPanel cards;
	CardSwitchListener(ConfigEditor nav, JPanel cards, CardLayout cl)
	{
		super();
		owner = nav;
		this.cards = cards;
		this.cl = cl;
	}
	@Override
	public void
	itemStateChanged(ItemEvent e)
	{
		// Deselecting the old item also fires an event, and returning early here keeps each change
		// to a single show call.
		if(e.getStateChange() != ItemEvent.SELECTED) return;
		JComboBox navChoices = (JComboBox)e.getSource();
		@SuppressWarnings("unchecked") String selectedOption = (String)navChoices.getSelectedItem(); 
		cl.show(cards,selectedOption);
		afterShow();
	}
	/**
	 * An empty hook that runs after every card switch, so subclasses can react to the new card.
	 */
	public void
	afterShow() {}
}
