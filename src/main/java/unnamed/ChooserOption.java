package unnamed;

/** Customizations of a {@link FileChooserDialog}. */
public enum ChooserOption
{
   /** Show the window at the right of its owner rather than centered. */
   ALIGN_RIGHT,
   /** Add a help button to the accessory panel. */
   HELP_BUTTON,
   /** Add a pin button that keeps the chooser up. */
   STAYUP_PIN,
   /** Show the chooser in a frame rather than a dialog. */
   FRAME,
   /** Add a message bar below the chooser. */
   SHOW_MESSAGE_BAR
}
