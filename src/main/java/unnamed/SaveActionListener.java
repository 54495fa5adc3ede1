/*
 * Handles save-chooser events. When the action command matches the decoded command string, it maps
 * the chooser's filter name to a tab index and takes that tab's text chunk from the mediator's
 * text panel. It writes the chunk to the chosen file in the chooser's charset and format. A
 * successful write clears the chooser's modified flag and refreshes the file, and other commands
 * are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;

class SaveActionListener implements ActionListener
{
    final WindowManager windowManager;
    private static String actionCommand = decodeString(toXorChars(""));
    SaveActionListener(WindowManager wm)
    {
        windowManager = wm;
    }
    
    public void actionPerformed(ActionEvent ev)
    {
        ActionMediator main = windowManager.getMediator();
        TextPanel td = main.getTextPanel();
        if (ev.getActionCommand().equals(actionCommand))
        {
            String f = windowManager.saveChooser.getFilterName();
            
            //map the chosen filter name to a tab index
            int tabIndx = 0;
            // The scan starts at 1, so tabNames[0] never matches and an unmatched filter falls
            // back to index 0. For example, if f equals tabNames[2], tabIndx becomes
            // tabIndexes[2], so the two arrays must stay parallel.
            for (int i=1; i < WindowManager.tabNames.length; ++i)
                if (f.equals(WindowManager.tabNames[i]))
                {
                    tabIndx = WindowManager.tabIndexes[i];
                    break;
                }
                
            
            // The chunk is fetched before a destination is known, but nothing is written until
            // both checks below pass.
            TextChunk chunk = td.getChunk(tabIndx);
            
            File dest = windowManager.saveChooser.getSelectedFile();
            
            // A null selection means no file was chosen, so the save ends quietly.
            if (dest == null)
                return;
            
            // A false result from FileValidator.confirmSave stops the save before any write.
            if (!FileValidator.confirmSave(windowManager.saveChooser, dest))
                return;
                
            
            // Writes chunk.chars and chunk.info. Only a true result clears the modified flag and
            // refreshes the destination.
            if (FileUtil.saveCharsWithDialog(dest, windowManager.saveChooser.getCharset((Charset)null), windowManager.saveChooser.getSaveFormat(), chunk.chars, chunk.info, true, true, windowManager.saveChooser))
            {
                windowManager.saveChooser.setModified(false);
                FileRemover.refresh(dest);
            }
            return;
                
        }
        
    }
    
        private static char[] toXorChars(String str)
    {
        char [] chars = str.toCharArray();
        // A one-character input is XORed with 56 first.
        if(chars.length == 1)
            chars[0] ^= 56;
        return chars;
    }
    
    private static String decodeString(char[] chars)
    {
        // XORs each char with a key chosen by index mod 5, then interns the result.
        for(int i = 0, length; i < (length = chars.length); i++)
        {
            int key;
            switch(i%5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
