/*
 * Runs the ToolAction that menuBuilder registered for the clicked component. It passes the primary
 * context of menuBuilder.contextSource and the Highlightable mapped to that action in
 * actionButtons, and both lookups happen on each event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import solsavo.tool.Highlightable;
import solsavo.tool.ToolAction;

class ToolActionListener implements ActionListener{
final ToolMenuBuilder menuBuilder;
    ToolActionListener(final ToolMenuBuilder menuBuilder){
    this.menuBuilder=menuBuilder;
}
    public void actionPerformed(ActionEvent ce){

                // A source that is not in componentActions yields null, and the execute call then
                // throws a NullPointerException.
                final ToolAction action=(ToolAction)menuBuilder.componentActions.get(ce.getSource());
                action.execute(menuBuilder.contextSource.getPrimaryContext(),(Highlightable)menuBuilder.actionButtons.get(action));

            }

}
