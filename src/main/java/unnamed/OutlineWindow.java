package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import solsavo.tool.SolsaVoDialog;

/** -------------------------------------------------------------------------
 * Window holding a project's outline: free text the user keeps with the
 * project, saved in the project file.
 */

public class OutlineWindow extends SolsaVoDialog
{
   /** The project the outline belongs to. */
   final Project project;

   /** The project file. */
   private File file;

   /** The outline text. */
   private JTextArea textArea = new JTextArea(20, 60);

   public OutlineWindow(Frame owner, File file, Project project)
   {  super(owner, false);
      // setFile can replace this later.
      this.file = file;
      this.project = project;
      // Word wrap means long lines need no horizontal scrolling.
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      JScrollPane scroller = new JScrollPane(textArea);
      // Sizes the dialog at pack, in place of the 20 x 60 size of the text area.
      scroller.setPreferredSize(new Dimension(500, 300));
      getContentPane().add(scroller, BorderLayout.CENTER);
      // Called after the scroller is added, so the dialog is sized to fit it.
      pack();
   }

   /** Returns the outline text. */
   public String getText()
   {  return textArea.getText();
   }

   /** Replaces the outline text; null clears it. */
   public void setText(String text)
   {  textArea.setText(text == null ? "" : text);
   }

   /** Sets the project file the outline belongs to. */
   public void setFile(File file)
   {  this.file = file;
   }

   /** Returns the project file the outline belongs to. */
   public File getFile()
   {  return file;
   }
}
