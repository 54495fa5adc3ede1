/*
 * On each action event, turns the owner's pending colorScheme record into one stepOption call,
 * then clears the record. The sign of the record's index picks the direction and its absolute
 * value gives the number of notches.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WheelFlushListener implements ActionListener {

	final ActionPanel2 owner;
	
	WheelFlushListener(ActionPanel2 owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// A record with index 0 that is not enabled is dropped without any call.
		if (owner.colorScheme.index == 0 
				&& !owner.colorScheme.enabled) {
			owner.colorScheme = null;
			return;
		}
		
		Direction direction;
		if (owner.colorScheme.index > 0) {
			direction = Direction.UP;
		} else if (owner.colorScheme.index < 0) {
			direction = Direction.DOWN;
		} else {
			direction = Direction.ZERO;
		}
		// For example, index -3 gives DOWN with 3 notches, and index 2 gives UP with 2.
		int notches = Math.abs(owner.colorScheme.index);
		owner.document.stepOption(direction, notches, owner.colorScheme.enabled, owner.getCaretBlinkRate());
		owner.colorScheme = null;
	}
}
