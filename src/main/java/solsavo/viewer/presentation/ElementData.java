package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

/**
 * An element of an array presentation: its text, its value, whether it is
 * in use and whether it changed since the previous update.
 */
class ElementData {
   String text;
   Value value;
   boolean used;
   boolean changed;

   /**
    * Argument order differs from BasicPresentationListView.ElementData: the value comes second and
    * used comes before changed.
    */
   ElementData(String text, Value value, boolean used, boolean changed) {
      this.text = text;
      this.value = value;
      this.used = used;
      this.changed = changed;
   }
}
