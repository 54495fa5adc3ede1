/*
 * A code view that, on a single left click inside the text rectangle, tries to open a URL at the
 * clicked character and otherwise asks the editor to follow a link for that row. It also shows a
 * hand cursor over characters whose style code is 12. To name the clicked view in the link
 * request, it looks up its own index in the owner's lineViews array.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class ClickSelectHandler extends CodeView {
    final BaseEditor owner;

    public ClickSelectHandler(BaseEditor be, boolean buffered) {
        super(be,buffered);
        owner = be;
    }
    
    @Override
    public void mouseClicked(MouseEvent me) {
        super.mouseClicked(me);
        int x = me.getX();
        int y = me.getY();
        int mods = me.getModifiers();
        if (me.getClickCount() == 1 &&
            (mods & InputEvent.BUTTON1_MASK) != 0) {
            // Clicks left of viewRect.x fall outside the text and are ignored.
            if (x < viewRect.x) {return;}
            int row = rowAtY(y,true);
            if (row >= 0) {
                int gindex = 0;
                // Linear search over lineViews; setting i to lineViewCount ends the loop at the
                // first match, and gindex stays 0 if this view is not found.
                for (int i = 0; i < owner.lineViewCount; i++) {
                    if (owner.lineViews[i] == this) {gindex = i; i = owner.lineViewCount;}
                }
                int col = columnAtX(x,row,false);
                if (!owner.openUrlAt(row,col)) {
                    BaseEditor.openLink(owner,row,gindex);
                }
            }
        }
    }
    
    @Override
    protected void updateCursor(int x, int y, int mods) {
        if (x >= viewRect.x) {
            int row = rowAtY(y,false);
            if (0 <= row && row < owner.getLineCount()) {
                int col = columnAtX(x,row,false);
                // The low five bits of the style value hold a kind code, and only code 12 gets the
                // hand cursor; every other position falls through to the default cursor.
                if ((owner.lines[row].styles[col] & 31) == 12) {
                    editor.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    return;
                }
            }
        }
        super.updateCursor(x,y,mods);
    }
}
