/*
 * Polls standard input every 100 ms while echo is enabled and turns each line into a call on the
 * CommandSink: start, stop, flush, or process with a message, port and style char. Lines are
 * matched by prefix against a table of strings built at class load. A message has its percent
 * escapes decoded before it is delivered, and a line that matches no form is reported on standard
 * error. stop() sets a flag that ends the loop and interrupts the worker thread; once that flag is
 * set, run() returns at once.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads command lines from standard input and passes them to a
 * {@link CommandSink}. Runs on its own thread.
 */
public class ConsoleCommandReader implements Runnable {

   private CommandSink listener;
   /**
    * While false, the loop only sleeps and reads nothing, so typed lines stay buffered until echo
    * is turned on.
    */
   private boolean echoEnabled;
   /**
    * Set by stop(); the loop ends at its next check, and any later run() returns immediately.
    */
   private boolean stopped;
   /**
    * The thread that entered run(), kept so that stop() can interrupt it.
    */
   private Thread worker;
   /**
    * Command prefixes and message fragments used by handleLine, picked by index; built once at
    * class load.
    */
   private static String[] lookupStrings = {
      xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor("")), 
      xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor("")), 
      xorDecode(toCharArrayXor("")) };

//==============================================================================

   public ConsoleCommandReader(CommandSink listener) {
      this.listener = listener;
   }


//==============================================================================

   public void setEcho(boolean enabled) {
      echoEnabled = enabled;
   }


//==============================================================================

   public void stop() {
      // The flag is set before the interrupt, so the worker leaves the loop once its sleep ends or
      // is cut short; the 50 ms pause gives it time to do so.
      stopped = true;
      if (worker != null) {
         worker.interrupt();
         ThreadUtil.sleepFor(50);
      }
      worker = null;
   }


//==============================================================================

   public void run() {
      // A reader that was stopped before it started never reads.
      if (stopped) {
         return;
      }
   
      worker = Thread.currentThread();
   
      // Input is decoded with the platform charset supplied by CharsetUtil.
      BufferedReader in =
         new BufferedReader(new InputStreamReader(System.in, CharsetUtil.getPlatformCharset()));
   
      while (! stopped) {
         if (echoEnabled) {
            try {
               // ready() is checked first, so the thread does not wait on input that has not begun
               // to arrive and can keep seeing the stop flag.
               if (in.ready()) {
                  String str = in.readLine();
                  // A null line, meaning end of stream, is skipped and polling goes on.
                  if (str != null) {
                     handleLine(str);
                  }
               }
            }
            catch (IOException exc) {
               // ignored
            }
         }
      
         // The loop sleeps on every pass, including after a line, so it handles at most one line
         // per 100 ms.
         ThreadUtil.sleepFor(100);
      }
   }


//==============================================================================

   private void handleLine(String str) {
      // Port -1 and style ' ' are the values passed on when a line has no port part.
      int port = -1;
      char style = ' ';
      String message = null;
      int colon = -1;
      
      // The control commands are tested first, and each one ends handling without producing a
      // message.
      if (str.startsWith(lookupStrings[3])) {
         listener.start();
         return;
      }
      
      if (str.startsWith(lookupStrings[1])) {
         listener.stop();
         return;
      }
      
      if (str.startsWith(lookupStrings[0])) {
         listener.flush();
         return;
      }
      
      // This form takes everything after the first five chars as the message; a line of five chars
      // or fewer yields no message.
      if (str.startsWith(lookupStrings[5]) && (str.length() > 5)) {
         message = str.substring(5);
      } else if (str.startsWith(lookupStrings[4]) && (str.length() > 9)) {
         style = str.charAt(6);
         colon = str.indexOf(':', 7);
         // A missing colon, or a colon as the last char, leaves the message null, so the line is
         // reported.
         if ((colon > 0) && ((colon +1) < str.length())) {
            String portStr = str.substring(7, colon);
      
            try {
               // A non-numeric port also leaves the message null.
               port = Integer.parseInt(portStr);
               message = str.substring(colon + 1);
            } catch (NumberFormatException exc) {
               // ignore
            }
         }
      }
      
      // Any line matching no form, or a malformed ported line, is printed to standard error
      // between two fixed fragments.
      if (message == null) {
         System.err.println(lookupStrings[2] + str + lookupStrings[6]);
         return;
      }
      
      message = decodePercent(message);
      listener.process(message, port, style);
   }


   //==============================================================================
   
      // Each '%' is followed by three characters holding 6-bit groups of a
      // character code, each offset by ' '.
      private String decodePercent(String str) {
         // A string without '%' is returned as it is, with no copy made.
         if (str.indexOf('%') < 0) {
            return str;
         }
      
         int max = str.length();
         StringBuilder ustr = new StringBuilder(max);
         char c;
         for (int i = 0; i < max; i++) {
            c = str.charAt(i);
            if (c != '%') {
               ustr.append(c);
               continue;
            }
            // A '%' followed by fewer than three chars is dropped, and the chars after it are
            // copied as plain text.
            if (i + 3 < max) {
               // The first group is shifted 12 bits into a 16-bit char; for example, "%!!!" gives
               // (1<<12) + (1<<6) + 1 = 4161.
               c = (char) ((str.charAt(i+1) - ' ') << 12);
               c += (str.charAt(i+2) - ' ') << 6;
               c += (str.charAt(i+3) - ' ');
               ustr.append(c);
               i += 3;
            }
         }
      
         return ustr.toString();
      }


   /**
    * A one-character input has its char XORed with a fixed mask; input of any other length is
    * returned as it is.
    */
   private static char[] toCharArrayXor(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length == 1) chars[0] ^= 0xa;
      return chars;
   }

   /**
    * XORs each char in place with one of five keys chosen by index modulo 5 and interns the
    * result.
    */
   private static String xorDecode(char[] chars)
   {
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
         case 0:  key = 35; break;
         case 1:  key = 37; break;
         case 2:  key = 51; break;
         case 3:  key = 75; break;
         default: key = 10;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }

}
