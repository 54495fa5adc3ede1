package unnamed;

import com.sun.jdi.ArrayType;
import com.sun.jdi.Type;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The dialog that makes a new array of a type in the program: its length and the name it is
 * kept under in the workbench; the session creates it (ArrayCreateTask) and the dialog shows
 * what went wrong, if anything.
 */
class TypeDisplay implements ActionListener, StringCallback2 {
    private final DebugSession session;
    private final Type type;
    private final List genericParams;
    private final Component locationRef;
    private final JDialog dialog;
    private final JTextField lengthField = new JTextField("10", 8);
    private final JTextField nameField = new JTextField(12);

    TypeDisplay(Component locationRef, DebugSession session, Type type, String typeName, List genericParams,
            ActionController controller) {
        this.session = session;
        this.type = type;
        this.genericParams = genericParams;
        this.locationRef = locationRef;
        dialog = new JDialog(SwingUtilities.getWindowAncestor(locationRef != null ? locationRef : controller),
                typeName);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel(""));
        fields.add(lengthField);
        fields.add(new JLabel(""));
        fields.add(nameField);
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(this);
        dialog.getContentPane().add(fields, BorderLayout.CENTER);
        dialog.getContentPane().add(ok, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(locationRef);
        dialog.setVisible(true);
    }

    /** OK: the array is made once the length and the name are right. */
    public void actionPerformed(ActionEvent e) {
        int length;
        try {
            length = Integer.parseInt(lengthField.getText().trim());
        } catch (NumberFormatException ex) {
            length = -1;
        }
        if (length < 0) {
            JOptionPane.showMessageDialog(dialog, "");
            return;
        }
        String name = nameField.getText().trim();
        String problem = session.validate(name);
        if (problem != null) {
            JOptionPane.showMessageDialog(dialog, problem);
            return;
        }
        String[] params = genericParams == null ? null
                : (String[]) genericParams.toArray(new String[genericParams.size()]);
        session.enqueue(new ArrayCreateTask(session, (ArrayType) type, length, name, params, locationRef, this));
        dialog.dispose();
    }

    /** What went wrong making the array. */
    public void onString(String message) {
        if (message != null)
            JOptionPane.showMessageDialog(locationRef, message);
    }
}
