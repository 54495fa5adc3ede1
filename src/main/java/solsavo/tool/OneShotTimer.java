package solsavo.tool;

import java.awt.event.ActionListener;

import unnamed.DelayTimer;

/** 
 * Timer that fires an action event after a delay.
 */
public class OneShotTimer {

	private DelayTimer timer;

	/**
	 * Constructor
	 *
	 * @param initialDelay The initial delay value
	 * @param listener The listener for the action event
	 */
	public OneShotTimer(int initialDelay, ActionListener listener) {
		timer = new DelayTimer(initialDelay, listener);
	}

	/**
	 * Constructor
	 *
	 * @param initialDelay The initial delay value
	 * @param listener The listener for the action event
	 * @param isRepeating Flag passed on to the underlying timer
	 */
	public OneShotTimer(int initialDelay, ActionListener listener, boolean isRepeating) {
		timer = new DelayTimer(initialDelay, listener, isRepeating);
	}

	/** Cancels timer and cleans up resources. */
	public void clean() {
		timer.clean();
	}

	/** @return true if the timer is running */
	public boolean isRunning() {
		return timer.isRunning();
	}

	/** @return the expiration time of this timer */
	public long getExpirationTime() {
		return timer.getExpirationTime();
	}

	/** Start the timer */
	public void start() {
		timer.start();
	}

	/** 
	 * Set the delay value.
	 */
	public void setDelay(int value) {
		timer.setDelay(value);
	}
}
