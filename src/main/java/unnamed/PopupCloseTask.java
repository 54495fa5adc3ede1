/*
 * Sets the menu's value field to null when run.
 */
package unnamed;

class PopupCloseTask implements Runnable {
	final ObjectPopupMenu menu;
	PopupCloseTask(ObjectPopupMenu menu){
		this.menu = menu;
	}
	public void run(){
		menu.value = null;
	}
}
