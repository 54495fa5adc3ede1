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
        CodeView._access$13002(view,
                !CodeView._access$13000(view));
        CodeView._access$13100(view, ((CodeView) view).owner.caretRow, ((CodeView) view).owner.caretColumn);
    }
}
