package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button in the corner of a view's scroll bars splits the text in two views, or joins them again. */
class CornerButtonAction implements ActionListener {
    final CodeView view;
    final ActionPanel2 board;

    CornerButtonAction(CodeView view, ActionPanel2 board) {
        this.view = view;
        this.board = board;
    }

    public void actionPerformed(ActionEvent e) {
        board.setOrientation(board.getOrientation() == Target.NONE ? Target.VERT : Target.NONE);
    }
}
