/*
 * Implements the ToolCreateData callbacks that tools rely on, each delegating to the application's
 * helpers. It covers per-class, per-id text storage in the cache directory, dialogs, opening files
 * and URLs, creating temporary files and writing files. storeData and getData share one naming
 * scheme and one charset, so data stored for a class and id is read back from the same file. Both
 * storeData and getData do nothing when no cache directory is available.
 */
package unnamed;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;

import solsavo.tool.ToolCreateData;

/**
 * Supplies data storage and user interface support to tools.
 */
public class ToolDataStore
    implements ToolCreateData
{

    /**
     * The label table is built once at class load and supplies the title suffix and message parts
     * for createTmpFile's messages.
     */
    private static String[] strings = {decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars(""))};

    /**
     * Builds the storage file name for the class and id.
     */
    private static String fileNameFor(Class c, int project)
    {
        // The class name with the id appended: a class named a.B with id 12 gives "a.B12".
        return c.getName()+project; 
    }

    public void storeData(Class c, int project, String data)
    {
        File dir = AppDirectories.getCacheDir();
        // With no cache directory the data is dropped without any message.
        if (dir == null) return;
        File f = new File(dir,fileNameFor(c,project));
        char[] d = data.toCharArray();
        // Writes with the preferred charset, the same charset getData reads with.
        FileUtil.saveCharsWithDialog(f,CharsetUtil.getPreferredCharset(),false,d,d.length,false,false,null);
    }

    public String getData(Class c, int project)
    {
        File dir = AppDirectories.getCacheDir();
        if (dir == null) return null;
        File f = new File(dir,fileNameFor(c,project));
        FileReadResult fc = FileUtil.readFile(f,CharsetUtil.getPreferredCharset());
        char[] contents = fc.getChars();
        // A null char array gives null. Otherwise only the first getLength characters form the
        // result.
        if (contents == null) return null;
        int len = fc.getLength();
        return new String(contents,0,len);
    }

    public void guiChanged()
    {
        WindowManager.getInstance().refreshGui();
    }
    
    public void parentChanged(File file)
    {
        // Responds to a parent change by passing the file to FileRemover.
        FileRemover.remove(file);
    }
    
    public void editFile(File file)
    {
        ActionPanel.openFile(file.getAbsolutePath(),-1,6,WindowManager.getInstance(),0L,-1);
    }
    
    public void autoCSD(File file)
    {
        ActionPanel pp = ActionPanel.forFile(file);
        // Only a file that has an ActionPanel gets generateCsd.
        if (pp != null) pp.generateCsd();
    }
    
    public void showError(Component parent, String title, String message)
    {
        // Dialogs takes the message before the title, the reverse of this method's parameter
        // order.
        Dialogs.showError(parent,message,title);
    }
    
    public void showMessage(Component parent, String title, String message)
    {
        // Swaps title and message for Dialogs in the same way as showError.
        Dialogs.showMessage(parent,message,title);
    }
    
    public String showQuestion(Component parent, String title, String message,
        String yesLabel, String noLabel)
    {
        // Returns the label of the chosen button, not its index.
        return Dialogs.showQuestion(parent,message,title,yesLabel,noLabel).getSelectedLabel();
    }
    
    public File createTmpFile(Component parent, String prefix, String ext, String text,
        Charset encoding, String titleBase)
    {
        File tmpFile = null;
        BufferedWriter w = null;
        try
        {
            // If the temporary file cannot be created, a message is shown and null is returned
            // before anything is written.
            tmpFile = File.createTempFile(prefix,ext);
        }
        catch (IOException e)
        {
            showMessage(parent,titleBase+strings[1],strings[3]+e.getMessage());
            return null;
        }
        try
        {
            // Writes the whole text in the requested encoding. On failure, the message names the
            // file's path and null is returned.
            w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile),encoding));
            w.write(text);
        }
        catch (IOException e)
        {
            showMessage(parent,titleBase+strings[1],strings[0]+tmpFile.getAbsolutePath()+strings[2]+e.getMessage());
            return null;
        }
        finally
        {
            // Closes the writer whether or not the write succeeded. w stays null if opening the
            // stream failed, so nothing is closed then.
            if (w != null) FileUtil.closeQuietly(w);
        }
        return tmpFile;
    }
    
    public void openURL(URL url)
        throws IOException
    {
        // The browser launcher takes the URL in string form.
        BrowserLauncher.openUrl(url.toString());
    }

    public String writeFile(File file, Charset encoding, boolean useCR, String content)
    {
        // Returns FileUtil.writeFile's string result unchanged.
        return FileUtil.writeFile(file,encoding,useCR,content);
    }
    
    /**
     * Converts a string to chars, masking a lone character.
     */
    private static char[] xorChars(String unmodifiedString) {
        char[] chars = unmodifiedString.toCharArray();
        if(chars.length == 1) {
            // Only a one-character input is XORed, here with 0x14.
            chars[0] = (char)(chars[0] ^ 0x14);
        }
        return chars;
    }

    /**
     * Decodes the chars with a repeating five-value XOR key.
     */
    private static String decodeString(char[] in) {
        int limit = in.length;
        char[] result = in;
        // The key cycles every five positions: index 0 uses 2, and index 8 (8 % 5 = 3) uses 111.
        for(int index = 0; index < limit; index++) {
            char rand = 0;
            switch (index % 5)
            {
                case 0:
                     rand = 2;
                    break;
                case 1:
                     rand = 85;
                    break;
                case 2:
                     rand = 102;
                    break;
                case 3:
                     rand = 111;
                    break;
                default:
                     rand = 20;
            }

            result[index] = (char)(in[index] ^ rand);
        }
        return new String(result).intern();
    }
}
