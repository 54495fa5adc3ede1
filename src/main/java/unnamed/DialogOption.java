package unnamed;

/** Choices offered by a dialog: those of a {@link FileChooser}, and those
  * of the question built by {@link OptionsDialogBuilder}.
  */
public enum DialogOption
{
   /** The file chooser offers a choice of character set. */
   CHARSET_CHOICE,
   /** The file chooser lists no language filters. */
   NO_LANGUAGE_FILTERS,
   /** The question may apply to several items. */
   MULTIPLE,
   /** The item is open. */
   OPEN,
   /** The item belongs to projects. */
   IN_PROJECTS,
   /** The item is a project. */
   IS_PROJECT,
   /** The item has classes. */
   HAS_CLASSES
}
