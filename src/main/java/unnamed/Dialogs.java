/*
 * Builds and shows modal message, question and text-input dialogs, each made of an optional icon,
 * a message label, an optional input field or don't-show-again check box, and a row of buttons.
 * The dialog-showing entry points create the dialog through createDialog, which picks the owner
 * window. Most of them then go through showDialog, which packs, shows, reads a DialogResult and
 * disposes. Because the dialog is modal, setVisible blocks until the dialog closes. The result is
 * then built from selectedOption, selectedName, the check box and the input field. A static
 * default owner, set with setDefaultOwner, is used when no window is active and no parent is
 * given.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

public class Dialogs extends SolsaVoDialog {
	/**
	 * Sentinel option for a dialog that closed without a button choice; askSaveChanges treats it
	 * as cancel, and buildResult reports no input text for it.
	 */
	public final static int NO_OPTION = 0xFFFF;
	/**
	 * Shared by every dialog, and getActiveOwner falls back to it when no window is active.
	 */
	private static Window defaultOwner;
	/**
	 * Starts at NO_OPTION, so a result built before any button choice is recorded reads as a
	 * closed dialog.
	 */
	int selectedOption = Dialogs.NO_OPTION;
	String selectedName = Dialogs.strings[13];
	GBLPanel.ButtonPanel buttonPanel;
	LabelComponent messageView;
	private JCheckBox dontShowAgainCheck;
	private JTextField inputField;
	/**
	 * Stays null unless showInputDialog receives a non-null validator.
	 */
	StringConverter validator;
	/**
	 * Fixed titles, messages and button strings used by index in the static helpers. The array is
	 * filled during class initialisation, so it is ready before the instance initialiser of
	 * selectedName reads index 13.
	 */
	private static String[] strings = {
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
	    xorDecode(xorChars(""))
	};
	/**
	 * Both constructors hand the owner to the superclass and then build the whole content, so a
	 * dialog is complete right after construction.
	 */
	public
	Dialogs(Frame owner,String msg,String buttonNames,
				String defaultButton,
				MessageType messageType,EnumSet<FileDialogFlag>
				moreFeatures)
	{
		super(owner);
		buildLayout(msg,buttonNames,defaultButton,messageType,moreFeatures);
	}
	public
	Dialogs(Dialog owner,String msg,String buttonNames,
				String defaultButton,
				MessageType messageType,EnumSet<FileDialogFlag>
				moreFeatures)
	{
		super(owner);
		buildLayout(msg,buttonNames,defaultButton,messageType,moreFeatures);
	}
	private static Dialogs createDialog(Component parent,String dialogTitle,
										String msg,String buttonNames,
										String defaultButton,
										MessageType messageType,
										EnumSet<FileDialogFlag> moreFeatures)
	{
		// A null parent or a Window parent is used directly; any other component is replaced by
		// its window ancestor, which may be null.
		Window w;
		if(parent == null || parent instanceof Window)
			w = ((Window)parent);
		else w = (SwingUtilities.getWindowAncestor(parent));
		Dialogs result;
		// A Dialog ancestor becomes the owner through the Dialog constructor, and a Frame or null
		// goes through the Frame constructor. Any other kind of window yields a dialog with a null
		// Frame owner.
		if(w != null && !(w instanceof Frame))
		{
			if(w instanceof Dialog)
				result =
						new Dialogs((Dialog)w,msg,buttonNames,defaultButton,
						messageType,moreFeatures);
			else
				result =
						new Dialogs((Frame)null,msg,buttonNames,defaultButton,
						messageType,moreFeatures);
		}
		else
			result =
					new Dialogs((Frame)w,msg,buttonNames,defaultButton,
					messageType,moreFeatures);
		// Every created dialog is modal, always on top and titled, whatever entry point asked for
		// it.
		result.setModal(true);
		result.setAlwaysOnTop(true);
		result.setTitle(dialogTitle);
		return (result);
	}
	public static DialogResult
	showQuestion(Component parent,String msg,
						  String dialogTitle,
						  String buttonNames,
						  String defaultButton)
	{
		// Unlike showError and showInformation, a null parent is passed on as is, so createDialog
		// resolves no window and builds a dialog with no owner.
		return (Dialogs.
				showDialog(parent,msg,dialogTitle,buttonNames,
						   defaultButton,
						   MessageType.QUESTION,
						   EnumSet.noneOf(FileDialogFlag.class)));
	}
	public static DialogResult
	showDialog(Component parent,String msg,String dialogTitle,
				   String buttonNames,
						String defaultButton,
						MessageType messageType,
						EnumSet<FileDialogFlag> moreFeatures)
	{
		Dialogs d = createDialog(parent,dialogTitle,msg,buttonNames,
								 defaultButton,messageType,moreFeatures);
		d.pack();
		d.pack();
		d.setLocationRelativeTo(parent);
		// Order matters here: setVisible blocks because the dialog is modal, buildResult then
		// reads what the user left, and dispose runs only after that read.
		d.setVisible(true);
		DialogResult result = d.buildResult();
		d.dispose();
		return (result);
	}
	public static String
	showTextInput(Component parent,
				  String msg,
				  String dialogTitle,
				  StringConverter validator)
	{
		// Passes no default text and a fresh empty flag set, because showInputDialog adds to
		// whatever set it receives.
		DialogResult r = showInputDialog(parent,msg,dialogTitle,null,
										 EnumSet.noneOf(FileDialogFlag.class),
										 validator);
		// Only option 0 (JOptionPane.YES_OPTION) yields the entered text; any other button, or a
		// closed dialog reporting NO_OPTION, returns null.
		if(r.getOption() != JOptionPane.YES_OPTION)
			return (null);
		String enteredText = 
				(r.getEnteredText());
		return (enteredText);
	}
	public static DialogResult
	showInputDialog(Component parent,String msg,String dialogTitle,
				String defaultText,
				EnumSet<FileDialogFlag> moreFeatures,
				StringConverter validator)
	{
		// WANTS_INPUT is added to the caller's set, so that set must be modifiable and still holds
		// the flag afterwards. Without the flag buildLayout creates no inputField, and the
		// inputField calls below need it.
		moreFeatures.add(FileDialogFlag.WANTS_INPUT);
		Dialogs d = createDialog(parent,dialogTitle,msg,strings[5],strings[4],
								 MessageType.QUESTION,moreFeatures);
		if(validator != null)
			d.validator = validator;
		d.pack();
		d.pack();
		d.inputField.requestFocusInWindow();
		if(defaultText != null)
			d.inputField.setText(defaultText);
		d.setLocationRelativeTo(parent);
		d.setVisible(true);
		return (d.buildResult());
	}
	public static void
	showErrorMessage(Component parent,String message)
	{
		showError(parent,Dialogs.prefixWithConsole(Dialogs.strings[10]),
				  message);
	}
	public static String
	prefixWithConsole(String title)
	{
		// DebugInfo.applyOverride decides the prefix. A null answer leaves the title unchanged;
		// otherwise the title becomes the override, then strings[3], then the title.
		String override = DebugInfo.applyOverride(null);
		if(override == null)
			return (title);
		return (override + Dialogs.strings[3] + title);
	}
	public static void
	showError(Component parent,String dialogTitle,String message)
	{
		// A null parent is replaced by getActiveOwner, so the dialog still gets an owner and a
		// placement reference. The same string is passed as both the button list and the default
		// button.
		showDialog(parent == null ? getActiveOwner() : parent,message,
				   dialogTitle,strings[4],strings[4],
				   MessageType.ERROR,EnumSet.
				   noneOf(FileDialogFlag.class));
	}
	public static void
	showError(Component parent,String message)
	{
		showErrorMessage(parent,message);
	}
	public static void
	showInformationMessage(Component parent,String message)
	{
		showDialog((parent == null ? getActiveOwner() : parent),message,
						Dialogs.prefixWithConsole(Dialogs.strings[18]),
						strings[4],strings[4],MessageType.INFORMATION,
						EnumSet.noneOf(FileDialogFlag.class));
	}
	public static void
	showNotice(Component parent,String message)
	{
		showInformation(parent,Dialogs.
						prefixWithConsole(Dialogs.strings[19]),message);
	}
	public static void
	showInformation(Component parent,String dialogTitle,String message)
	{
		showDialog(parent == null ? getActiveOwner() : parent,message,
				   dialogTitle,strings[4],strings[4],
				   MessageType.INFORMATION,EnumSet.
				   noneOf(FileDialogFlag.class));
	}
	public static Window
	getActiveOwner()
	{
		// The currently active window is preferred; if none is active, the static default is
		// returned, and that may also be null.
		KeyboardFocusManager focusManager = (KeyboardFocusManager.
											 getCurrentKeyboardFocusManager());
		Window owner = focusManager.getActiveWindow();
		if(owner == null) owner = Dialogs.defaultOwner;
		return (owner);
	}
	public static void
	setDefaultOwner(Window owner)
	{
		Dialogs.defaultOwner = owner;
	}
	public static boolean
	confirmYesNo(Component parent,String message)
	{
		DialogResult r = Dialogs.
						 showQuestion(parent,message,Dialogs.
									  prefixWithConsole(Dialogs.
														strings[16]),
									  Dialogs.strings[17],
									  Dialogs.strings[1]);
		return (r.getOption() == JOptionPane.YES_OPTION);
	}
	public static boolean
	confirmFileAction(Component parent,File file)
	{
		// The path is placed between two fixed strings to form the question; file must be non-null
		// because getPath is called on it.
		return (confirmAction
				(parent,Dialogs.strings[8] + file.getPath()
				 + Dialogs.strings[9]));
	}
	public static boolean
	confirmAction(Component parent,String reason)
	{
		DialogResult r = Dialogs.
						 showQuestion(parent,reason,Dialogs.
									  prefixWithConsole(Dialogs.
														strings[15]),
									  Dialogs.strings[14],
									  Dialogs.strings[1]);
		return (r.getOption() == JOptionPane.YES_OPTION);
	}
	/* Option 2 or a closed dialog cancels, option 1 discards, anything else saves. */
	public static SaveChoice
	askSaveChanges(Component parent,String message,String buttonNames)
	{
		int option = Dialogs.
					 showQuestion(parent,message,Dialogs.
								  prefixWithConsole(Dialogs.
													strings[7]),
								  buttonNames + Dialogs.strings[6],
								  Dialogs.strings[1]).getOption();
		if(option != 2 && option != Dialogs.NO_OPTION)
		{
			if(option == 1)
				return (SaveChoice.DISCARD);
			return (SaveChoice.SAVE);
		}
		return (SaveChoice.CANCEL);
	}
	public static boolean
	askConfirmation(Component parent,String message,String problemTitle)
	{
		DialogResult result = showQuestion(parent,message,Dialogs.
										   prefixWithConsole(Dialogs.
															 strings[0]),
										   problemTitle + Dialogs.strings[2],
										   Dialogs.strings[1]);
		// Returns true for any answer other than option 0, and that includes a closed dialog.
		return (result.getOption() != JOptionPane.YES_OPTION);
	}
	/* A closed dialog counts as the default button's answer. */
	public static boolean
	askChoice(Component parent,String message,String title,
			  String yesButton,String noButton,boolean defaultNo)
	{
		// With defaultNo true, a closed dialog reports NO_OPTION, falls through both checks and
		// returns false; with defaultNo false the same close returns true.
		int option = showQuestion(parent,message,
								  Dialogs.prefixWithConsole(title),
								  yesButton + "" + noButton,
								  defaultNo ? noButton : yesButton).getOption();
		if(0 == option)
			return (true);
		if(1 == option)
			return (false);
		return (!defaultNo);
	}
	/* Other forms of the message and question dialogs above, as callers name them. */
	public static void
	showMessage(Component parent,String message)
	{
		showInformationMessage(parent,message);
	}
	public static void
	showMessage(Component parent,String message,String dialogTitle)
	{
		showInformation(parent,dialogTitle,message);
	}
	public static void
	show(Component parent,String message)
	{
		showInformationMessage(parent,message);
	}
	public static void
	showInfo(Component parent,String message)
	{
		showInformationMessage(parent,message);
	}
	public static void
	showTitledMessage(Component parent,String dialogTitle,String message)
	{
		showInformation(parent,dialogTitle,message);
	}
	public static void
	showWarning(Component parent,String message)
	{
		showDialog(parent == null ? getActiveOwner() : parent,message,
				   prefixWithConsole(Dialogs.strings[10]),strings[4],strings[4],
				   MessageType.WARNING,EnumSet.noneOf(FileDialogFlag.class));
	}
	public static DialogResult
	showOptions(Component parent,String msg,String dialogTitle,
				String buttonNames,String defaultButton)
	{
		return (showQuestion(parent,msg,dialogTitle,buttonNames,defaultButton));
	}
	public static DialogResult
	choose(Component parent,String msg,String dialogTitle,
		   String buttonNames,String defaultButton)
	{
		return (showQuestion(parent,msg,dialogTitle,buttonNames,defaultButton));
	}
	public static DialogResult
	showChoice(Component parent,String msg,String dialogTitle,
			   String buttonNames,String defaultButton)
	{
		return (showQuestion(parent,msg,dialogTitle,buttonNames,defaultButton));
	}
	public static DialogResult
	confirm(Component parent,String msg,String dialogTitle,
			String buttonNames,String defaultButton)
	{
		return (showQuestion(parent,msg,dialogTitle,buttonNames,defaultButton));
	}
	public static boolean
	confirm(Component parent,String message)
	{
		return (confirmAction(parent,message));
	}
	public static boolean
	confirmMessage(Component parent,String message)
	{
		return (confirmAction(parent,message));
	}
	/* A yes/no question under the given title; true for yes. */
	public static boolean
	confirm(Component parent,String message,String dialogTitle)
	{
		DialogResult r = showQuestion(parent,message,
									  prefixWithConsole(dialogTitle),
									  Dialogs.strings[17],Dialogs.strings[1]);
		return (r.getOption() == JOptionPane.YES_OPTION);
	}
	public static boolean
	confirmAbort(Component parent,String message,String dialogTitle)
	{
		return (confirm(parent,message,dialogTitle));
	}
	public static boolean
	showConfirm(Component parent,String message,String dialogTitle)
	{
		return (confirm(parent,message,dialogTitle));
	}
	public static boolean
	confirm(Component parent,File file)
	{
		return (confirmFileAction(parent,file));
	}
	public static boolean
	confirmOverwrite(Component parent,File file)
	{
		return (confirmFileAction(parent,file));
	}
	public static SaveChoice
	askSave(Component parent,String message,String buttonNames)
	{
		return (askSaveChanges(parent,message,buttonNames));
	}
	public static DialogResult
	promptInput(Component parent,String msg,String dialogTitle,
				String defaultText,EnumSet<FileDialogFlag> moreFeatures,
				StringConverter validator)
	{
		return (showInputDialog(parent,msg,dialogTitle,defaultText,moreFeatures,
								validator));
	}
	/* Shows another message in the (first) message view of a dialog. */
	public static void
	setMessage(JDialog dialog,String message)
	{
		// Searches the whole content pane depth first; when no LabelComponent is found, the call
		// changes nothing.
		LabelComponent view = findMessageView(dialog.getContentPane());
		if(view != null)
			view.setText(message);
	}
	private static LabelComponent
	findMessageView(Container c)
	{
		// Children are visited in index order and the first LabelComponent reached wins, so only
		// one message view is ever changed.
		for(int i = 0; i < c.getComponentCount(); i++)
		{
			Component child = c.getComponent(i);
			// A LabelComponent is returned before any search inside it.
			if(child instanceof LabelComponent)
				return ((LabelComponent)child);
			if(child instanceof Container)
			{
				LabelComponent found = findMessageView((Container)child);
				if(found != null)
					return (found);
			}
		}
		return (null);
	}
	private boolean
	isDontShowAgainChecked()
	{
		// Returns false when the dialog was built without the check box.
		return (dontShowAgainCheck != null && dontShowAgainCheck.isSelected());
	}
	final String
	getInputText()
	{
		// Returns null when the dialog was built without WANTS_INPUT, as in a plain message
		// dialog.
		if(inputField == null) return (null);
		return (inputField.getText());
	}
	private void
	buildLayout(String s,String buttonNames,
				String defaultButton,
				MessageType messageType,
				EnumSet<FileDialogFlag> moreFeatures)
	{
		// All content goes into one GBLPanel on the content pane. Cells are added in order, and
		// finish is called once after the last one.
		GBLPanel	op = new GBLPanel();
		getContentPane().add(op);
		boolean wantsInput = moreFeatures.contains(FileDialogFlag.
												   WANTS_INPUT);
		Icon	icon = messageType.icon();
		if(icon != null)
		{
			// With an input field, the icon cell spans two grid rows, beside both the message and
			// the field. The height is reset to 1 afterwards so later cells stay one row high.
			if(wantsInput) op.setGridHeight(2);
			op.add(new JLabel(icon),4608);
			if(wantsInput) op.setGridHeight(1);
		}
		messageView = new LabelComponent(s);
		op.add(messageView,1567).setBackground(Color.GREEN);
		if(wantsInput)
		{
			// The field exists only when WANTS_INPUT is set, and getInputText relies on this to
			// return null otherwise.
			inputField = new NamedTextField(20,s);
			op.add(inputField,11,1,1);
		}
		if(moreFeatures.contains(FileDialogFlag.ADD_DONT_SHOW_AGAIN_CHECK))
		{
			dontShowAgainCheck = new JCheckBox(Dialogs.strings[12]);
			op.add(dontShowAgainCheck,537);
		}
		// Button presses go to a DialogButtonListener that holds this dialog.
		buttonPanel =
				op.addButtonPanel(buttonNames,defaultButton,
								  515,
								  new DialogButtonListener(this));
		op.finish();
		CopyToClipboardAction copyToClipboardAction = new CopyToClipboardAction(this);
		// The key is bound in the root pane's WHEN_IN_FOCUSED_WINDOW map with the
		// AwtSwingUtils.menuShortcutMask modifier. So C with that modifier triggers the copy
		// action whichever component in the dialog has focus.
		KeyBinder.bindKey(getRootPane().getInputMap(JComponent.
																 WHEN_IN_FOCUSED_WINDOW),
																'C',
																AwtSwingUtils.
																menuShortcutMask,
																getRootPane().getActionMap(),
																Dialogs.strings[11],
																copyToClipboardAction);
		validate();
	}
	public DialogResult
	buildResult()
	{
		// Input text is reported only when an option was recorded; for NO_OPTION it is null even
		// if the field holds text.
		return (new DialogResult(selectedOption,selectedName,
				isDontShowAgainChecked(),selectedOption ==
				Dialogs.NO_OPTION ? null : getInputText()));
	}
	/* Single-character constants get an extra mask before decoding. */
	private static char[] xorChars(String s)
	{
		// Arrays of any other length, including empty ones, pass through unchanged.
		char[] result = s.toCharArray();
		if(result.length == 1)
			result[0] ^= 0x3e;
		return result;
	}
	/* Decodes an encoded string constant with a five-key rotating mask. */
	private static String xorDecode(char[] source)
	{
		// target aliases source, so the array is rewritten in place. Interning lets equal decoded
		// constants share one String instance.
		char[] target = source;
		for(int x = 0, len = target.length; len > x; x++)
			target[x] ^= (char) ((x % 5) == 3 ? 0x74 :
										 ((x % 5) == 1 ?
										 0x73 : ((x % 5) == 2 ?
														 0x1d : ((x % 5) == 0 ?
																	 0x12 : 0x3e))));
		String result = new String(target);
		return result.intern();
	}
}
