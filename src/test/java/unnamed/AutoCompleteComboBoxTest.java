package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A settings box that is not editable shows the first item that starts with the value it is given. */
public class AutoCompleteComboBoxTest
{
	@Test
	public void valueSelectsFirstItemItStarts()
	{
		AutoCompleteComboBox box = new AutoCompleteComboBox("font");
		box.addItem("Dialog");
		box.addItem("DialogInput");
		box.addItem("Serif");
		TriStateCheckBox control = new TriStateCheckBox(box);
		control.setUnselectedValue("Dia");
		assertEquals("Dialog", box.getSelectedItem());
		assertEquals("Dia", control.getValue());
	}
}
