/*
 * Each action event flips a CodeView's blink flag and repaints the owner's caret row and column,
 * so the caret blinks once per event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener implements ActionListener {
    final CodeView view;

    ToggleActionListener(CodeView codeview) {
        super();
        this.view = codeview;
    }

    public void actionPerformed(ActionEvent actionevent) {
        CodeView.setBlinkOn(view,
                !CodeView.isBlinkOn(view));
        CodeView.repaintPosition(view, ((CodeView) view).owner.caretRow, ((CodeView) view).owner.caretColumn);
    }
}
