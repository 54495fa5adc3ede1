/*
 * A popup menu built from display texts and a listener, which ListSupport then fills with value
 * items bound to the same listener; its remaining fields are plain slots.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.List;

class ChoiceItem extends ObjectPopupMenu {

    ChoiceItem(Object[] text, Object[] value, ActionListener listener) {
        super(text, listener);
        ListSupport.addItems(this, value, listener, false);
    }

    String classPath;
    String method;
    String notCalled;
    String documentUrl;
    SymbolEntry entry;
    List stash;
    int line;

}
