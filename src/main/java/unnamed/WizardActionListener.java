/*
 * Steps a page-based wizard held in ActionHandler2 by changing its currentPage and calling
 * showPage. The command at index 1 moves forward and index 0 moves back. Index 2 hides the wizard,
 * and a command equal to nextLabel creates the project.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WizardActionListener implements ActionListener {
	final ActionHandler2 owner;
	private static String[] buttonCommands = {
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars(""))
	};
	WizardActionListener(ActionHandler2 owner)
	{
		this.owner = owner;
	}
	@Override
	public void
	actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();

		if(cmd.equals(WizardActionListener.buttonCommands[1]))
		{
			// Nothing happens on the last page; page 0 and page 1 must each pass their validation
			// before the wizard moves on.
			if(owner.currentPage >= owner.pages.length - 1)
				return;
			if((owner.currentPage == 0) && !owner.validateNamePage())
				return;
			if((owner.currentPage == 1) && !owner.validateOptions())
				return;
			// A placeholder selection skips page 1, so moving forward from page 0 lands on page 2.
			if(owner.currentPage == 0 && owner.selectedItem.placeholder)
				++owner.currentPage;
			owner.currentPage++;
			owner.showPage();
		}
		else if(cmd.equals(WizardActionListener.buttonCommands[0]))
		{
			if(owner.currentPage < 1)
				return;
			// This mirrors the forward skip: with a placeholder, going back from page 2 lands on
			// page 0.
			if(owner.currentPage == 2 && owner.selectedItem.placeholder)
				--owner.currentPage;
			owner.currentPage--;
			owner.showPage();
			owner.nextButton.requestFocusInWindow();
		}
		else if(cmd.equals(WizardActionListener.buttonCommands[2]))
		{
			owner.setVisible(false);
		}
		else if(cmd.equals(owner.nextLabel))
		{
				owner.createProject();
		}
	}
	/* Single-character constants get an extra mask before decoding. */
	private static char[] xorChars(String s) {
		char[] result = s.toCharArray();
		if(result.length == 1) result[0] ^= 0x3C;
		return result;
	}
	/* Decodes an encoded string constant with a five-key rotating mask. */
	private static String xorDecode(char[] source) {
		char[] target = source;
		for(int x = 0, len = target.length; len > x; x++) {
			target[x] ^= (char)
				((x % 5) == 3 ? 0x7C :
				 ((x % 5) == 1 ? 0x44 :
				  ((x % 5) == 2 ? 0x2A :
				   ((x % 5) == 0 ? 0x48 :
					0x3C))));
		}
		String result = new String(target);
		return result.intern();
	}
}
