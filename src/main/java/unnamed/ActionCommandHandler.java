/*
 * Routes action commands from a Comparators window by comparing the event's command text against a
 * static label table, in a fixed order. A matching command either runs a named action through the
 * WindowManager singleton for the owner's project, runs the project's tests, shows a file, or
 * opens a node chooser. Any command that matches nothing falls through to the owner's own
 * actionPerformed.
 */
package unnamed;

import flgl.graph.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Dispatches action events to associated handler methods.
 */
class ActionCommandHandler
    implements ActionListener
{
    ActionCommandHandler(Comparators parent)
    {
        this.owner = parent;
    }

    /**
     * Every branch reads its project, layout or button from this owner, so the handler works only
     * once those owner fields are set.
     */
    final Comparators owner;


    public void actionPerformed(ActionEvent event)
    {
        String cmd = event.getActionCommand();
        // The checks run top to bottom and the first equal entry wins, so if two table entries
        // held the same text, only the earlier branch would run.
        if (cmd.equals(strings[0]))
        {
            WindowManager.getInstance().runAction(strings[0],new Project[] { owner.app },(Levelled)null);
        }
        else if (cmd.equals(strings[3]))
        {
            WindowManager.getInstance().runAction(strings[1],new Project[] { owner.app },(Levelled)null);
        }
        else if (cmd.equals(strings[6]))
        {
            owner.app.runTests();
        }
        else if (cmd.equals(strings[2]))
        {
            owner.performAction();
        }
        else if (cmd.equals(strings[8]))
        {
            WindowManager.getInstance().runAction(strings[10],new Project[] { owner.app },owner.alignLeftButton);
        }
        else if (cmd.equals(strings[5]))
        {
            // Picks the file to show in order of preference: the selected class node's source
            // file, then its class file, then the owner project's file. If all three are null,
            // nothing is shown.
            File f = null;
            Node l = owner.layout.getSelectedNode();
            if (l != null && l instanceof ClassNode)
            {
                f = ClassNode.infoOf((ClassNode)l).file;
                if (f == null) f = ClassNode.infoOf((ClassNode)l).classFile;
            }
            if (f == null) f = owner.app.getFile();
            if (f != null) WindowManager.getInstance().showFile(f);
        }
        else if (cmd.equals(strings[4]))
        {
            Comparators.openNodeChooser(owner,strings[4],strings[9]);
        }
        else if (cmd.equals(strings[11]))
        {
            Comparators.openNodeChooser(owner,strings[7],strings[11]);
        }
        else
        {
            // Sending unmatched commands back to the owner keeps the owner's own command handling
            // in effect.
            owner.actionPerformed(event);
        }
    }

    /**
     * Built once when the class loads; each entry passes through xorChars and then decodeString.
     */
    private static String strings[] = {decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars(""))
    					   ,decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars(""))
       					   ,decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars(""))
    };
    
    /**
     * Converts a string to chars, masking a lone character.
     */
    private static char[] xorChars(String unmodifiedString) {
        // Only a one-character input has its character XORed with 'q'. Longer or empty input comes
        // back unchanged, as the fresh array from toCharArray.
        char[] chars = unmodifiedString.toCharArray();
        if(chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 'q');
        }
        return chars;
    }

    /**
     * Decodes the chars with a repeating five-value XOR key.
     */
    private static String decodeString(char[] in) {
        int limit = in.length;
        char[] result = in;
        // The key repeats every five positions: index 0 uses 11, index 1 uses 127, and index 7 (7
        // % 5 = 2) uses 82. The loop overwrites the array it is given, which xorChars builds fresh
        // on each call.
        for(int index = 0; index < limit; index++) {
            char rand = 0;
            switch (index % 5)
            {
                case 0:
                     rand = 11;
                    break;
                case 1:
                     rand = 127;
                    break;
                case 2:
                     rand = 82;
                    break;
                case 3:
                     rand = (char)102;
                    break;
                default:
                     rand = (char)113;
            }
            
            result[index] = (char)(in[index] ^ rand);
        }
        // Interning makes equal results share one String instance.
        return new String(result).intern();
    }
}
