/*
 * Holds two boolean flags and a list of refresh listeners. Each setter stores its flag first and
 * then notifies every registered listener, so a listener that reads the getters sees the new
 * value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AccessHelper {
	private boolean enabled;
	private boolean active;
	
	/**
	 * The list is raw, and addListener is the only way to add to it, so the casts in both setters
	 * rely on it holding only RefreshListener objects.
	 */
	private List listeners = new ArrayList(); //of refresh listeners
	
	public boolean getEnabled() {
		return enabled;
	}
	
	public boolean getActive() {
		return active;
	}
	
	public void addListener(RefreshListener listener) {
		listeners.add(listener);
	}
	public void removeListener(RefreshListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Calls onStart on each listener in the order they were added.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		
		for (int i=0;i<listeners.size();i++) {
			((RefreshListener) listeners.get(i)).onStart();
		}
	}
	
	/**
	 * Calls onStop on each listener in the order they were added.
	 */
	public void setActive(boolean active) {
		this.active = active;
		
		for (int i=0;i<listeners.size();i++) {
			((RefreshListener) listeners.get(i)).onStop();
		}
	}
}
