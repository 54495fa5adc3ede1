/*
 * Supplies a search pattern and formats its matches through the window manager. getPattern returns
 * null unless a debug run is active. It compiles the pattern into the owner's searchPattern once
 * and reuses it afterwards. formatMatch gives text only when no editor is active and the match has
 * exactly three groups.
 */
package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class PatternMatchProvider
    implements PatternReplacer
{

    final WindowManager owner;
	private static String[] strings = {
		decodeString(decodeChars("")), decodeString(decodeChars(""))
	};

    PatternMatchProvider(WindowManager windowmanager)
    {
        owner = windowmanager;
    }

    public Pattern getPattern()
    {
        if(!ConfirmDialogs.getDebugRunner().isDebugRunning())
            return null;
        if(owner.searchPattern == null)
            try
            {
                // A syntax error is swallowed, which leaves searchPattern null, so getPattern
                // returns null and the next call tries to compile again.
                owner.searchPattern = Pattern.compile(strings[1]);
            }
            catch(PatternSyntaxException _ex) { }
        return owner.searchPattern;
    }

    public String formatMatch(MatchResult matchresult)
    {
        if(owner.activeEditor != null)
            return null;
        Object obj = null;
        // Groups 1 and 2 take priority; group 3 is used, paired with a fixed first string, only
        // when either of them did not participate.
        if(matchresult.groupCount() == 3 && matchresult.group(1) != null && matchresult.group(2) != null)
            return WindowManager.formatGroups(owner, matchresult.group(1), matchresult.group(2));
        if(matchresult.groupCount() == 3 && matchresult.group(3) != null)
            return WindowManager.formatGroups(owner, strings[0], matchresult.group(3));
        else
            return null;
    }
    private static char[] decodeChars(String s) {
       char[] ac = s.toCharArray();
       if(ac.length == 1)
           ac[0] = (char)(ac[0] ^ 0x15);
       return ac;
   }

   private static String decodeString(char[] ac) {
       char c = '\0';
       int i;
       for(i = ac.length; i > 0; i--) {
           char c1 = ac[c];
           char c2;
           switch(c % 5) {
           case 0:
               c2 = '3';
               break;
           case 1:
               c2 = '\b';
               break;
           case 2:
               c2 = 'e';
               break;
           case 3:
               c2 = '\030';
               break;
           default:
               c2 = '\025';
               break;
           }
           ac[c] = (char)(c1 ^ c2);
           c++;
       }
       return (new String(ac)).intern();
   }
}
