package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/**
 * Edits one entry (a name and its value) of a {@link ListEditDialog}: a new
 * entry is added to its list, an edited one replaces the old one.
 */
class EditorDialog extends SolsaVoDialog implements ActionListener
{
    final ListEditDialog owner;
    private final JTextField nameField = new JTextField(20);
    private final JTextField valueField = new JTextField(30);
    private final JButton okButton = new JButton("");
    private StringPair editing;

    EditorDialog(ListEditDialog owner)
    {
        super(owner, true);
        this.owner = owner;
        setTitle(owner.getTitle());
        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(4, 4, 4, 4);
        fields.add(nameField, c);
        fields.add(valueField, c);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton("");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /** Edits an entry of the list. */
    void setPair(StringPair pair)
    {
        editing = pair;
        nameField.setText(pair.getFirst());
        valueField.setText(pair.getSecond());
    }

    /** Starts a new entry with the given name and value (either may be null). */
    void setPair(String name, String value)
    {
        editing = null;
        nameField.setText(name == null ? "" : name);
        valueField.setText(value == null ? "" : value);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
        {
            String name = nameField.getText().trim();
            if (name.length() == 0)
            {
                nameField.requestFocusInWindow();
                return;
            }
            StringPair pair = new StringPair(name, valueField.getText());
            DefaultListModel model = ListEditDialog._access$400(owner);
            int at = editing == null ? -1 : model.indexOf(editing);
            if (at >= 0)
                model.set(at, pair);
            else
                model.addElement(pair);
            if (!owner.isVisible())
                owner.applyChanges();
        }
        setVisible(false);
    }
}
