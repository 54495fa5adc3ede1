package unnamed;

import java.awt.event.ActionListener;
import java.util.List;

class ChoiceItem extends ActionMenu {

    ChoiceItem(Object[] text, Object[] value, ActionListener listener) {
        super(text, listener);
        ListSupport.populate(this, value, listener, false);
    }

    private String title;
    private String subtitle;
    private String hint;
    private String detail;
    private SymbolEntry icon;
    private List items;
    private int selected;

}
