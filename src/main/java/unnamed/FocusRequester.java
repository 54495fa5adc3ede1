/*
 * Runnable that, when run, asks the owner WindowManager's focusComponent to request keyboard
 * focus.
 */
package unnamed;

class FocusRequester implements Runnable {

    FocusRequester(WindowManager manager)
    {
        owner = manager;
    }

    public void run()
    {
        owner.focusComponent.requestFocus();
    }

    final WindowManager owner;
}
