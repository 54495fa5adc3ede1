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
        ((CodeView) view).scrolling = 
                !((CodeView) view).scrolling;
        ((CodeView) view).repaintPosition(((CodeView) view).owner.currentLine, ((CodeView) view).owner.currentColumn);
    }
}
