package unnamed;

class MethodInvoker2 implements Runnable
{
    public void run()
    {
        outer.owner.updateEditor(isObject, isNull, m);
        
    }
    MethodInvoker2(EditorUpdateTask outerTask, boolean flag, boolean flag1, BreakpointEditor editor)
    {
        outer = outerTask;
        isObject = flag;
        isNull = flag1;
        m = editor;
        super();
    }

    final EditorUpdateTask outer;
    final boolean isObject;
    final boolean isNull;
    final BreakpointEditor m;
}
