package unnamed;

/** -------------------------------------------------------------------------
 * One row of a {@link FileSettingsEditor}: a value, whether the user may
 * edit it, and the text it is stored as.
 */

class SettingEntry implements Toggleable
{
   /** The value shown. */
   private String value;

   /** True if the user may edit or remove the row. */
   private final boolean editable;

   /** Text the row is stored as, or null to store the value itself. */
   private String settingText;

   /** State of the row's check box. */
   private boolean enabled = true;

   SettingEntry(String value, boolean editable, String settingText)
   {  this.value = value;
      // Fixed at construction; an edit replaces only the value.
      this.editable = editable;
      this.settingText = settingText;
   }

   public String getValue()
   {  return value;
   }

   /** Returns a column of the value, whose columns are separated by
     * '\0', or "" if it has no such column. */
   public String getValue(int column)
   {  String[] columns = value.split("\0", -1);
      // Limit -1 keeps trailing empty columns: "a\0\0" gives "a", "", "".
      return column < columns.length ? columns[column] : "";
   }

   public void setEnabled(boolean enabled)
   {  this.enabled = enabled;
   }

   public boolean isEnabled()
   {  return enabled;
   }

   /** The text of a column: the value's column of that index. */
   public String getDisplayName(int column)
   {  return getValue(column);
   }

   public boolean isEditable()
   {  return editable;
   }

   /** Returns the text the row is stored as. */
   public String getSettingText()
   {  return settingText == null ? value : settingText;
   }

   /** Replaces the value of an edited row, which is then stored as itself. */
   static void setValue(SettingEntry entry, String value)
   {  entry.value = value;
      // Clearing the setting text makes the row stored as its new value.
      entry.settingText = null;
   }

   @Override
   public String toString()
   {  return value;
   }
}
