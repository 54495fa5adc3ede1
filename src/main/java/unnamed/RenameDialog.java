/*
 * Asks for a new name in a modal dialog: open fills the field with the old name and blocks until
 * the dialog hides. OK or Enter hands the trimmed name to the accessor, and Cancel only hides the
 * dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/**
 * Asks for a new name of a document and hands it to a {@link ValueAccessor}.
 */
class RenameDialog extends SolsaVoDialog implements ActionListener
{
    private final ValueAccessor accessor;
    private final JTextField nameField = new JTextField(30);
    private final JButton okButton = new JButton("");

    RenameDialog(Window owner, ValueAccessor accessor)
    {
        // True makes the dialog modal, so setVisible(true) in open returns only once
        // actionPerformed hides it.
        super(owner, true);
        this.accessor = accessor;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton("");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        nameField.addActionListener(this);
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(nameField, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /** Shows the dialog over a component, with the old name to edit. */
    void open(Component over, String oldName)
    {
        nameField.setText(oldName);
        // With the whole old name selected, typing replaces it at once.
        nameField.selectAll();
        setLocationRelativeTo(over);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        // The only other source is the cancel button, which falls through to hiding the dialog.
        if (e.getSource() == okButton || e.getSource() == nameField)
        {
            String name = nameField.getText().trim();
            // A name the accessor refuses (setValue false) keeps the dialog open with a beep; an
            // empty one, such as "  " trimmed to "", is refused before the accessor is asked.
            if (name.length() == 0 || !accessor.setValue(name))
            {
                getToolkit().beep();
                return;
            }
        }
        setVisible(false);
    }
}
