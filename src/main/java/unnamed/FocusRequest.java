/*
 * Runnable that, when run, asks the window manager's editor panel to take keyboard focus.
 */
package unnamed;

class FocusRequest implements Runnable
{
    final WindowManager outer;
    
    FocusRequest(WindowManager outer)
    {
        this.outer = outer;
    }
    
    public void run()
    {
        this.outer.getEditorPanel2().requestFocus();
    }
}
