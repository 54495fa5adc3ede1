package solsavo.tool;

/**
 * ToBackRunnable - Runnable that calls toBack() on the action's frame.
 */

class ToBackRunnable 	implements Runnable {
     final SendToBackAction action;
	
     ToBackRunnable(SendToBackAction action) {
	this.action = action;
     }
     public void run() { action.frame.toBack(); }
}
