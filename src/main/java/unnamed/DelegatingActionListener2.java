/*
 * Forwards every action event to ScopeDialog.requestScopeOf for the dialog given at construction,
 * ignoring the event's contents.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener2 implements java.awt.event.ActionListener {
  
  DelegatingActionListener2(ScopeDialog dialog) {this.dialog = dialog;}

  
  public void actionPerformed(ActionEvent event) {
    ScopeDialog.requestScopeOf(this.dialog);
  }

  final ScopeDialog dialog;
  
}
