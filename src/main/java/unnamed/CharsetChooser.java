/*
 * Shows a modal dialog that asks which charset to use for a file, and returns the charset the user
 * picks. The dialog holds a message, a checkbox, a combo box filled from CharsetUtil options, and
 * an OK/Cancel button row. The OkCancelAction is the only part that writes the result. It gets the
 * checkbox, the list and the dialog, and stores its choice in a one-element array that
 * chooseCharset reads after the dialog closes. The labels array must be filled by the static block
 * before the first call.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.nio.charset.Charset;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import solsavo.tool.SolsaVoDialog;

/**
 * Utility class used to choose a
 * {@linkplain java.nio.charset.Charset charset}.
 */
public class CharsetChooser {
    
    /**
     * Texts of the dialog.
     */
    private static String[] labels;
    
    
    /**
     * Shows a modal dialog for choosing a charset.
     *
     * @param fileName the file name shown in the dialog's message.
     * @param parent The component the dialog is placed relative to.
     * @return the chosen Charset, or null if none was chosen.
     */
    public static Charset chooseCharset(String fileName, Component parent) {
        
        // The second argument asks for a modal dialog, so setVisible below does not return until
        // the dialog is closed.
        JDialog startDialog = SolsaVoDialog.createDialog(parent, true);
        startDialog.setTitle(labels[5]);
        
        GBLPanel gblPanel = new GBLPanel();
        startDialog.setContentPane(gblPanel);
        
        // The message is the file name followed directly by labels[0].
        String question = fileName;
        question += labels[0];
        
        LabelComponent labelComponent = new LabelComponent(question);
        gblPanel.add(labelComponent, 
                     103);
                    
        JCheckBox checkBox = 
          gblPanel.addCheckBox(labels[1], 
                               24,
                               false);
        
        gblPanel.addLabel(labels[4], 
                          16);
        
        JComboBox languageList = new EditableComboBox(labels[4]);
        gblPanel.add(languageList,
                     32921);
        
        // Options are added in the iteration order of CharsetUtil.getOptions, after the list has
        // been placed in the panel.
        Iterator iter = CharsetUtil.getOptions().iterator();
        while (iter.hasNext()) {
            CharsetOption next = (CharsetOption)iter.next();
            languageList.addItem(next);
        }
        
        checkBox.addActionListener(new CheckBoxListener(languageList,
                                                        checkBox));
        
        // A one-element array lets the action created below store the chosen charset where this
        // method can read it. It stays null unless the action writes to it.
        final Charset[] selectedCharset = new Charset[1];
        
        OkCancelAction action =
          new OkCancelAction(checkBox,selectedCharset,
                             languageList,startDialog);
          
        gblPanel.addButtonPanel(labels[3],
                                labels[2],
                                515,
                                action);
        
        // Packing first gives the dialog its final size, so the relative placement below centres
        // that size and not an empty window.
        startDialog.pack();
        
        
        startDialog.setLocationRelativeTo(parent);
        startDialog.setVisible(true);
        // This is reached only after the modal dialog has been closed, so the action has already
        // written its result, if it wrote one.
        return selectedCharset[0];
    }
    
    static {
        // Six labels are built once at class load. Indexes 0 to 5 are the ones read by
        // chooseCharset.
        labels = new String[] { decode(xorInit("")),
                                decode(xorInit("")), 
                                decode(xorInit("")),
                                decode(xorInit("")),
                                decode(xorInit("")), 
                                decode(xorInit("")) };
    }
    
    /**
     * Only a one-character input has that character XORed with a fixed mask. Longer or empty
     * inputs are returned as they are.
     */
    private static char[] xorInit(String cipherText) {
        char[] c = cipherText.toCharArray();
        if (c.length == 1) c[0] ^= 0x55;
        return c;
    }
    
    
    /**
     * Each character is XORed in place with the key character at position i mod 5, and the
     * resulting string is interned.
     */
    private static String decode(char[] c) {
        for (int i=0,cl=c.length; i < cl; ++i) {
            c[i] ^= "iGZWU".charAt(i % 5);
        }
        return (new String(c)).intern();
    }
}
