package unnamed;

/** What the buttons of a {@link DockableToolBar} show. */
public enum DisplayMode
{
   /** The icon only (the text where there is no icon). */
   ICON(false, true),
   /** The text only. */
   TEXT(true, false),
   /** The icon and the text. */
   ICON_AND_TEXT(true, true);

   /** True if buttons show their text. */
   private final boolean text;

   /** True if buttons show their icon. */
   private final boolean icon;

   /**
    * Arguments are text first, then icon, so ICON is (false, true).
    */
   private DisplayMode(boolean text, boolean icon)
   {  this.text = text;
      this.icon = icon;
   }

   static boolean showsText(DisplayMode mode)
   {  return mode.text;
   }

   static boolean showsIcon(DisplayMode mode)
   {  return mode.icon;
   }
}
