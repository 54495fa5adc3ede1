/*
 * Remembers a printer by name and applies it to a PrinterJob. An instance is built either from a
 * PrintService or from a config string. toConfigString writes one entry made of a lookup string,
 * the name and a newline, then escapes the result. The string constructor unescapes its input,
 * splits it into lines, and takes the line that follows a line equal to another lookup string.
 */
package unnamed;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

class PrinterChoice {

   private String printerName;
   private static String[] lookupStrings = {
      xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor(""))};
   
   
//==============================================================================

   PrinterChoice(PrintService printService) {
      printerName = printService.getName();
   }


//==============================================================================

   PrinterChoice(String str) {
      // Every line except the last is tested as a key, and the line after a match becomes the
      // name. If the key lines are K, A, K, B, the name is B; with no match, printerName stays
      // null.
      String[] lines = TabDelimitedStrings.unescape(str, 0, str.length()).split("\n");
      for (int idx = 0; idx < lines.length - 1; idx++) {
         String name = lines[idx];
         String value = lines[idx + 1];
         if (name.equals(lookupStrings[0])) {
            printerName = value;
         }
      }
   }


//==============================================================================

   public String toConfigString() {
      StringBuilder str = new StringBuilder();
      
      // A choice with no name appends nothing before escaping.
      if (printerName != null) {
         str.append(lookupStrings[1]);
         str.append(printerName);
         str.append('\n');
      } 
      
      return TabDelimitedStrings.escapeFields(str.toString(), true);
   }


//==============================================================================

   public void applyPrintService(PrinterJob job) {
      // A null name leaves the job's current service as it is.
      if (printerName != null) {
         // Names are compared exactly and only the first match is tried; the loop stops there even
         // if setPrintService throws.
         for (PrintService printService : PrinterJob.lookupPrintServices()) {
            if (printerName.equals(printService.getName())) {
               try {
                  job.setPrintService(printService);
               } catch (PrinterException exc) {
                  // the service is left unchanged
               }
               break;
            }
         }
      }
   }


   /**
    * Static accessor that gives package code read access to the stored name.
    */
   static String getPrinterName(PrinterChoice choice) {
      return choice.printerName;
   }


   /**
    * A one-character input has its char XORed with a fixed mask; input of any other length passes
    * through.
    */
   private static char[] toCharArrayXor(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length == 1) chars[0] ^= 0xd;
      return chars;
   }

   /**
    * XORs each char in place with a key chosen by index modulo 5 and returns the interned string.
    */
   private static String xorDecode(char[] chars)
   {
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
         case 0:  key = 34; break;
         case 1:  key = 43; break;
         case 2:  key = 47; break;
         case 3:  key = 19; break;
         default: key = 13;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }

}
