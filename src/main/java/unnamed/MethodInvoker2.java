/*
 * Runnable that passes two captured flags and a BreakpointEditor to updateEditor on the owning
 * listener's window when it runs.
 */
package unnamed;

class MethodInvoker2 implements Runnable
{
    public void run()
    {
        outer.window.updateEditor(isObject, isNull, m);
        
    }
    MethodInvoker2(ViewEventListener outerTask, boolean flag, boolean flag1, BreakpointEditor editor)
    {
        outer = outerTask;
        isObject = flag;
        isNull = flag1;
        m = editor;
    }

    final ViewEventListener outer;
    final boolean isObject;
    final boolean isNull;
    final BreakpointEditor m;
}
