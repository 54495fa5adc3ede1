package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/** -------------------------------------------------------------------------
 * Window for generating a project's documentation: the output folder, the
 * extra options of the command, and whether test files are included.  Its
 * state is saved in the project file as tab-joined fields: "a" and the
 * folder (relative to the project file), "b" and the options, "c" and 1 or
 * 0 for the tests.
 * @see Project#execute
 */

public class ReportWindow extends SolsaVoDialog implements ActionListener
{
   /** The project documented. */
   final Project project;

   /** Filter handed to the command's output. */
   final Levelled filter;

   /** The project file, which relative folders are resolved against. */
   private File file;

   /** The output folder. */
   private JTextField dirField = new JTextField(30);

   /** Extra options of the command. */
   private JTextField optionsField = new JTextField(30);

   /** True to document the test files too. */
   private JCheckBox testsBox = new JCheckBox("");

   /** Starts the command. */
   private JButton generateButton = new JButton("");

   public ReportWindow(Frame owner, File file, Project project, Levelled filter)
   {  super(owner, false);
      // Kept so relative folders resolve against the project file's folder; setFile replaces it
      // when the project file changes.
      this.file = file;
      this.project = project;
      this.filter = filter;
      GBLPanel panel = new GBLPanel();
      panel.addLabel("", 34329);
      panel.add(dirField, 33817);
      panel.addLabel("", 34329);
      panel.add(optionsField, 33817);
      panel.add(testsBox, 32793);
      panel.add(generateButton, 32793);
      generateButton.addActionListener(this);
      panel.finish();
      getContentPane().add(panel);
      pack();
   }

   /** Generates the documentation into the output folder. */
   public void actionPerformed(ActionEvent event)
   {  File dir = getFile();
      // An empty folder box starts no command; the user gets an error message instead.
      if (dir == null)
      {  Dialogs.showErrorMessage(this, "");
         return;
      }
      project.execute(dir, optionsField.getText(), this, filter,
                      testsBox.isSelected());
   }

   /** Returns the output folder, or null if none is given. */
   public File getFile()
   {  String path = dirField.getText().trim();
      // A box holding only white space counts as empty, so getText then writes no "a" field.
      if (path.length() == 0)
         return null;
      // A relative path is read against the folder of the project file, not the working directory.
      return ClassIndex2.decode(path, FileUtil.parentDir(file));
   }

   /** Sets the project file that relative folders are resolved against. */
   public void setFile(File file)
   {  this.file = file;
   }

   /** Returns the state of the window as saved in the project file. */
   public String getText()
   {  List fields = new ArrayList();
      File dir = getFile();
      // Without a folder the "a" field is left out, and setText then leaves the box empty.
      if (dir != null)
         fields.add("a" + TabDelimitedStrings.escape(
               new ClassIndex2(dir, FileUtil.parentDir(file)).getEncodedPath()));
      fields.add("b" + TabDelimitedStrings.escape(optionsField.getText()));
      // Stored as "1" or "0"; setText treats any value other than "1" as off.
      fields.add("c" + (testsBox.isSelected() ? "1" : "0"));
      return TabDelimitedStrings.join(fields);
   }

   /** Restores the state saved by getText(); null clears it. */
   public void setText(String state)
   {  dirField.setText("");
      optionsField.setText("");
      testsBox.setSelected(false);
      if (state == null)
         return;
      String[] fields = TabDelimitedStrings.splitRaw(state, 0, state.length());
      for (int i = 0; i < fields.length; i++)
      {  if (fields[i].length() < 1)
            continue;
         char key = fields[i].charAt(0);
         // The value is the rest of the field after its key character, unescaped.
         String value = TabDelimitedStrings.unescape(fields[i], 1,
                                                     fields[i].length());
         // Fields with any other key are ignored, so a state holding more fields still loads.
         if (key == 'a')
            dirField.setText(ClassIndex2.decode(value,
                  FileUtil.parentDir(file)).getPath());
         else if (key == 'b')
            optionsField.setText(value);
         else if (key == 'c')
            testsBox.setSelected(value.equals("1"));
      }
   }
}
