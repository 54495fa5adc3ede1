/*
 * On each action, looks up the ToolAction registered for the event's source and runs it with the
 * context source's secondary context and the Highlightable registered for that action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import solsavo.tool.Highlightable;
import solsavo.tool.ToolAction;

class ToolActionListener2 implements ActionListener {
    final ToolMenuBuilder builder;

    ToolActionListener2(ToolMenuBuilder builder) {
        this.builder = builder;
    }

    public void actionPerformed(ActionEvent evt) {
        // The source must have an entry in componentActions, or action is null and the next call
        // throws.
        ToolAction action = (ToolAction)this.builder.componentActions.get(evt.getSource());
        action.execute(this.builder.contextSource.getSecondaryContext(), (Highlightable)this.builder.actionButtons.get(action));
    }
}
