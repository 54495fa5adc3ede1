/*
 * Writes the stored result through WindowManager.write when run, with the prefix in strings ahead
 * of it and a newline after it.
 */
package unnamed;

/**
 *   Runnable that writes a result message through the window manager.
 */

class ResultPrinter implements Runnable {
      final String result;

      ResultPrinter(String result) {
         this.result = result;
      }

      public void run() {
         WindowManager.write(strings +  result + "\n", null, 0);
      }

      /**
       * Built once at class load from decrypt(toChars(...)).
       */
      private static String strings = decrypt(toChars(""));

      /**
       * A one-character input gets an extra XOR with 103 before decrypt.
       */
      private static char[] toChars(String s) {
          char[] cs = s.toCharArray();
          
          if (cs.length == 1) {
              cs[0] ^= 103;
          }
          
          return cs;
      }
      
      /**
       * XORs each character in place with a key cycling by position modulo 5, then interns the
       * result.
       */
      private static String decrypt(char[] cs) {
          for (int i = 0, len = cs.length; i < len; i++) {
              switch (i % 5) {
                  case 0: { cs[i] ^= 23; break; }
                  case 1: { cs[i] ^= 64; break; }
                  case 2: { cs[i] ^= 30; break; }
                  case 3: { cs[i] ^= 44; break; }
                  default: { cs[i] ^= 103; break; }
              }
          }
          
          return (new String(cs).intern());
      }
 }
