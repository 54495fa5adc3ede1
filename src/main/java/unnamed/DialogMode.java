package unnamed;

/** -------------------------------------------------------------------------
 * The uses a file chooser is put to.  Each gives the text put before and
 * after the caller's title, the approve button's text, mnemonic and tool
 * tip, and whether the chooser has a name field.
 * @see FileChooserDialog
 */

public enum DialogMode
{
   /**
    * Arguments in order: prefix, suffix, approve text, mnemonic, tool tip, name field.
    */
   OPEN("", "", "", '\0', "", false),
   /**
    * Only SAVE and NEW have a name field.
    */
   SAVE("", "", "", '\0', "", true),
   NEW("", "", "", '\0', "", true),
   CHOOSE("", "", "", '\0', "", false),
   CHOOSE_EXT("", "", "", '\0', "", false),
   ADD("", "", "", '\0', "", false),
   /**
    * SEARCH's null suffix means its prefix is the whole title, so callers must check getSuffix for
    * null before appending it.
    */
   SEARCH("", null, "", '\0', "", false),
   TESTSI("", "", "", '\0', "", false);

   /** Text before the caller's title. */
   private final String prefix;

   /** Text after the caller's title; null if the prefix is the whole title. */
   private final String suffix;

   /** Text of the approve button. */
   private final String approveText;

   /** Mnemonic of the approve button. */
   private final char approveMnemonic;

   /** Tool tip of the approve button. */
   private final String approveToolTip;

   /** True if the chooser asks for a file name extension. */
   private final boolean nameField;

   private DialogMode(String prefix, String suffix, String approveText,
         char approveMnemonic, String approveToolTip, boolean nameField)
   {  this.prefix = prefix;
      this.suffix = suffix;
      this.approveText = approveText;
      this.approveMnemonic = approveMnemonic;
      this.approveToolTip = approveToolTip;
      this.nameField = nameField;
   }

   /**
    * The accessors take the mode as an argument; a null mode throws NullPointerException.
    */
   static String getSuffix(DialogMode mode)
   {  return mode.suffix;
   }

   static String getPrefix(DialogMode mode)
   {  return mode.prefix;
   }

   static String getApproveText(DialogMode mode)
   {  return mode.approveText;
   }

   static char getApproveMnemonic(DialogMode mode)
   {  return mode.approveMnemonic;
   }

   static String getApproveToolTip(DialogMode mode)
   {  return mode.approveToolTip;
   }

   static boolean hasNameField(DialogMode mode)
   {  return mode.nameField;
   }
}
