package unnamed;

class ClassLineAction implements Condition2 {

   final String className;
   final int lineNumber;
   final DebugSession debugSession;

   private static String label = xorDecode(xorChars(""));

   ClassLineAction(DebugSession debugSession, String className,
            int lineNumber) {
      this.debugSession = debugSession;
      this.className = className;
      this.lineNumber = lineNumber;
   }

   public boolean check() {
      debugSession.goToLine(className, lineNumber);
      return true;
   }

   @Override
   public String toString() {
      return label;
   }

   // decodes the string constants
   private static char[] xorChars(String val) {
      char[] chars = val.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '\u0002';
      }

      return chars;
   }

   private static String xorDecode(char[] xorChars) {
      for (int index = 0, len = xorChars.length; index < len; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 58;
               break;
            case 1:
               key = 72;
               break;
            case 2:
               key = 11;
               break;
            case 3:
               key = 87;
               break;
            default:
               key = 2;
               break;
         }
         xorChars[index] ^= (char)key;
      }

      return new String(xorChars).intern();
   }
}
