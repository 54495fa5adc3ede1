package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PathSearchingVirtualMachine;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.Value;
import com.sun.jdi.request.StepRequest;

import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.ValueAndType;
import solsavo.viewer.presentation.GenericLinkedView;

/**
 * The debugger's session with a target VM (see EvalSession for the connection, the events
 * and the requests). Work on the target runs on one worker thread (ThreadPollTask) that takes
 * the queued actions (the Condition2 tasks) in turn; after each stop it loads the threads,
 * the frames and the variables tree of the current frame, re-evaluates the watches and tells
 * the debugger window (actionController).
 */
public class DebugSession extends EvalSession implements DataSource, ExpressionBridge, TemplateBinder {
    /** Orders the fields of an object as the variables tree shows them. */
    static Comparator fieldComparator = new FieldComparator(FieldComparator.BY_DECLARING_TYPE);
    /** StackFrame.getArgumentValues(), which gives a frame's arguments without debug info. */
    static java.lang.reflect.Method visibleVariablesMethod =
            ClassLoaderUtil.getMethod(StackFrame.class, "getArgumentValues", null, new Class[0]);

    /* The worker loop (ThreadPollTask): actions waiting, urgent ones first. */
    final LinkedList pendingActions = new LinkedList();
    /**
     * Guarded by the pendingActions lock, like pendingActions and deferredActions: see
     * enqueuePriority, pump and performAction.
     */
    final LinkedList priorityActions = new LinkedList();
    /**
     * Actions put aside while evaluateActions is false; performAction moves them to the end of
     * pendingActions.
     */
    final List deferredActions = new ArrayList();
    /**
     * Waited on for new actions; enqueue notifies it only after the action is in the list.
     */
    final Object pollLock = new Object();
    boolean holdActions;
    boolean evaluateActions = true;
    boolean delayStartup;
    boolean vmQuirk;
    int queueSize;

    /* A long operation in the target (StatusPoller): what runs, the text shown meanwhile. */
    boolean running;
    Object pending;
    String statusText;
    /**
     * Guards running and pending (beginInvoke, endInvoke).
     */
    final Object lock = new Object();
    final LinkedList queue = new LinkedList();
    boolean cancelRequested;
    boolean flag;

    /** The thread that runs the session (ThreadPollTask). */
    private Thread worker;
    /** The debugger window this session reports to. */
    ActionController actionController;
    boolean showHidden;
    boolean detached;
    boolean compact;
    String sourcePath;

    /* Auto-step and auto-resume after a stop, and the step size. */
    private boolean autoStep;
    private boolean autoResume;
    private int autoDelay;
    private int stepSize;
    /** The line a run to a line stops at, removed at the next stop. */
    private String runToFile;
    private int runToLine;

    /* The variables tree of the current frame, and the workbench (watches, stored values). */
    private StaticNodeLoader variablesRoot;
    Node2 variablesTree;
    /**
     * Values of the last stop and of this one, keyed by row path; refreshVariables swaps them so
     * changed() compares with the last stop.
     */
    private Map previousValues = new HashMap();
    private Map currentValues = new HashMap();
    /**
     * Guarded by storedValuesLock.
     */
    final Map storedValues = new HashMap();
    final Object storedValuesLock = new Object();
    final List watches = new ArrayList();
    /** The names of the stored values as the workbench lists them. */
    final WorkbenchList valueList = new WorkbenchList();
    private TypeMemberResolver typeResolver = new TypeMemberResolver();
    private boolean spool;

    /* The windows that follow the session, and the threads tree they show. */
    private final List executionListeners = new ArrayList();
    private final List sessionListeners = new ArrayList();
    private final List stateListeners = new ArrayList();
    private final List stateListeners2 = new ArrayList();
    private final List resultListeners = new ArrayList();
    /** Told when the auto run (auto-step or auto-resume) starts or stops (OptionAction). */
    private final List optionListeners = new ArrayList();
    /** The frames the frames list shows. */
    private List shownFrames;
    /** The stop and the frame whose source line shows. */
    private Object shownStop;
    private StackFrameInfo shownFrame;
    /** The texts entered per option (InputDialog's combo box), newest first. */
    private final Map history = new HashMap();
    /** The viewer classes offered for a value (each a solsavo.Viewer with a public no-arg constructor). */
    static final Class[] viewerClasses = { GenericLinkedView.class, solsavo.viewer.presentation.ArrayView.class,
            solsavo.viewer.presentation.ArrayListView.class, solsavo.viewer.text.StringListViewWSV.class,
            solsavo.viewer.text.StringTableViewWSV.class, solsavo.viewer.text.ValueTextView.class };
    /**
     * Replaced by buildThreadsTree on each THREADS event; other events reuse the last tree.
     */
    private Node2 threadsTree = new Node2(null, null, true, true);

    public DebugSession() {
        // The same load call as in refreshVariables; the root row is then wrapped in the tree
        // node.
        variablesRoot = new StaticNodeLoader(this);
        variablesRoot.load(AccessLevel.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false,
                null, null, AccessLevel3.CLASS);
        variablesTree = new Node2(variablesRoot.row, null, true, true);
    }

    /**
     * Debugs a program the debug runner (ConfirmDialogs) started under the JDWP agent: attaches
     * to its process, addressed by the process id, through the connector of the transport
     * TransportFinder picks for the one given.
     */
    public static DebugSession debugRun(Process process, String transport, String sourcePath) {
        // The process id is the address. Process.pid() throws UnsupportedOperationException where
        // the platform has no process ids.
        return attachTo(TransportFinder.findTransport(transport), String.valueOf(process.pid()), sourcePath);
    }

    /**
     * Debugs the program listening at address for the given transport: on a thread of its
     * own, attaches to it with the line breakpoints marked in the gutters of the open source
     * windows; then hands the session to the debugger window (the main window's workbench),
     * which starts it, and lets the program run. If the attach fails, the debugger window's status
     * says why.
     */
    public static DebugSession attachTo(final String transport, final String address, String sourcePath) {
        final DebugSession session = new DebugSession();
        // A null source path starts empty; the directories of the open source windows are added to
        // it.
        StringBuilder path = new StringBuilder(sourcePath == null ? "" : sourcePath);
        List windows = BaseWindow.getAllInstances();
        for (int i = 0; i < windows.size(); i++) {
            if (!(windows.get(i) instanceof ActionPanel)) {
                continue;
            }
            ActionPanel window = (ActionPanel) windows.get(i);
            List lines = new ArrayList();
            for (int row = 0; row < window.editor.getLineCount(); row++) {
                if (window.editor.isFlagSet(row, 4)) {
                    lines.add(Integer.valueOf(row + 1));
                }
            }
            session.setLineBreakpoints(window.getFilePath(), lines);
            // A separator goes only between entries. Each window adds its file's directory, so a
            // directory can appear more than once.
            path.append(path.length() > 0 ? File.pathSeparator : "").append(new File(window.getFilePath()).getParent());
        }
        session.sourcePath = path.toString();
        final ActionController controller = WindowManager.getInstance().getToolbarHolder();
        // attach may block, so it runs off the event thread; its result goes back to the event
        // thread.
        new Thread(new Runnable() {
            public void run() {
                final boolean attached = session.attach(transport, address, 20000);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (!attached) {
                            controller.setStatusText(session.errorMessage);
                            return;
                        }
                        // Set only after a successful attach; until then refreshDisplay shows
                        // nothing.
                        session.actionController = controller;
                        controller.setSession(session);
                        WindowManager.getInstance().showPanel(controller);
                        // resume only queues the action; it runs once start() has begun the worker
                        // thread.
                        session.resume();
                    }
                });
            }
        }, "Debugger attach").start();
        // Returned before the attach ends; the session may not be attached yet.
        return session;
    }

    /** Starts the worker thread that runs the session (after attach()). */
    public void start() {
        worker = new Thread(new ThreadPollTask(this), "Debugger");
        // A daemon thread: the session does not keep the application alive.
        worker.setDaemon(true);
        worker.start();
    }

    /** Queues an action for the worker thread. */
    public void enqueue(Condition2 action) {
        synchronized (pendingActions) {
            pendingActions.add(action);
        }
        // Two locks: the add happens under pendingActions; the notify under pollLock wakes the
        // waiting worker.
        synchronized (pollLock) {
            pollLock.notifyAll();
        }
    }

    /** Queues an action that goes before every other waiting one. */
    public void enqueuePriority(Condition2 action) {
        // Priority actions share the pendingActions lock, so pump and the worker see both lists in
        // step.
        synchronized (pendingActions) {
            priorityActions.add(action);
        }
        synchronized (pollLock) {
            pollLock.notifyAll();
        }
    }

    /* The jobs the debugger window and the editor start. */

    public void setBreakpoint(String filename, int line, boolean on) {
        enqueue(new LineBreakpointToggle(this, filename, line, on));
    }

    public void resume() {
        enqueue(new ContinueAction(this));
    }

    public void stepInto() {
        enqueue(new ResumeAction(this, true, false, 0));
    }

    public void stepOver() {
        enqueue(new ResumeAction(this, false, false, 0));
    }

    public void stepOut() {
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                step(StepRequest.STEP_OUT);
            }
        }));
    }

    public void suspend() {
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                suspendTarget();
            }
        }));
    }

    /** Suspends the target (on the session's thread) and shows it suspended. */
    private void suspendTarget() {
        // Suspends first; the threads are read and the window told only once they are stopped.
        suspendAll();
        markSuspended();
        refreshThreads();
        setSuspendState(true);
    }

    /** Ends the target VM. */
    public void end() {
        // Ahead of every waiting action, so ending need not wait for steps queued before it.
        enqueuePriority(new ExitAction(this));
    }

    /** Selects the frame the variables tree shows. */
    public void selectFrame(final int index) {
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                // The index comes from the window and may be stale once the frames change; an
                // out-of-range one is ignored.
                if (index >= 0 && index < stackFrames.size()) {
                    currentFrameIndex = index;
                    refreshRequested = true;
                }
            }
        }));
    }

    /** Watches an expression: re-evaluated at each stop. */
    public void addExpressionWatch(final String expression) {
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                ExpressionWatchItem item = new ExpressionWatchItem(DebugSession.this, expression);
                watches.add(item);
                item.reset();
                fireItems(0, java.util.Collections.singletonList(item.row));
                refreshRequested = true;
            }
        }));
    }

    /**
     * Watches a field of an object shown in the variables tree for modification or access,
     * in that object or in all (the row of a FieldWatchpoint).
     */
    public void watchField(ValueLabel row, boolean on, boolean all, boolean modification) {
        enqueue(new ValueUpdateAction(this, row, on, all, modification));
    }

    /* ThreadPollTask's loop. */

    /** Milliseconds between two turns of the worker loop. */
    int pollInterval() {
        // With auto run and a delay the loop turns at that pace: a delay of 300 gives 300 ms.
        if ((autoStep || autoResume) && autoDelay > 0) {
            return autoDelay;
        }
        // Otherwise 100 ms while running, 50 ms in any other state.
        return getState() == RUNNING ? 100 : 50;
    }

    /** Shows the target as suspended (true) or running in the debugger window. */
    public void setSuspendState(boolean suspended) {
        refreshRequested = true;
        if (suspended) {
            SwingUtilities.invokeLater(new ComponentRefresher(this));
        }
    }

    /**
     * Follows a stop, an end or a change of threads: reloads the threads and frames, the
     * variables of the current frame and the watches, and tells the window. After a stop with
     * auto-step or auto-resume on, queues the next step or resume.
     */
    public void refresh() {
        // Off the worker thread only a request is recorded; the worker does the refresh itself.
        if (Thread.currentThread() != worker) {
            refreshRequested = true;
            return;
        }
        // Cleared first, so a request made during the refresh is not lost.
        refreshRequested = false;
        if (stopped) {
            return;
        }
        // Read before refreshThreads, which may update the flag.
        boolean threadsWereChanged = threadsChanged;
        refreshThreads();
        refreshVariables();
        for (int i = 0; i < watches.size(); i++) {
            ((ValueNode) watches.get(i)).reset();
        }
        // A tree with no threads yet gets a full THREADS event even without a change.
        fireThreadsChanged(threadsWereChanged || threadsTree.getChildCount() == 0 ? ChangeType.THREADS : ChangeType.STATE);
        fireThreadsChanged(ChangeType.SELECTION);
        fireFrames();
        synchronized (stateLock) {
            // not once the target has ended: ended() took the rows out of the workbench
            if (!stopped) {
                fireItems(1, workbenchRows());
            }
        }
        SwingUtilities.invokeLater(new DeferredRefresher(this));
        if (getState() == SUSPENDED) {
            // The run-to breakpoint goes at the first suspended refresh, whether or not the stop
            // was at that line.
            if (runToFile != null) {
                setLineBreakpoint(runToFile, runToLine, false);
                runToFile = null;
            }
            SwingUtilities.invokeLater(new ComponentRefresher(this));
            fireStateListeners();
            showCurrentLine();
        }
    }

    /**
     * After a new stop or another frame selected: the source window shows the line of the
     * current frame (ClassLineAction).
     */
    private void showCurrentLine() {
        if (currentFrameIndex < 0 || currentFrameIndex >= stackFrames.size()) {
            return;
        }
        StackFrameInfo frame = (StackFrameInfo) stackFrames.get(currentFrameIndex);
        // Skips when the stop and frame are the ones shown already, or when the frame has no line
        // number.
        if (stopEvent == shownStop && frame.equals(shownFrame) || frame.getLineNumber() < 0) {
            return;
        }
        shownStop = stopEvent;
        shownFrame = frame;
        enqueue(new ClassLineAction(this, frame.getDeclaringClass(), frame.getLineNumber()));
    }

    /**
     * After a stop: the views that follow the session (the variables tree, viewers) update;
     * while the auto run goes (auto-step or auto-resume), only those that ask for its updates
     * too (isEnabled: a viewer set to update automatically).
     */
    private void fireStateListeners() {
        DebugView view = new CachedContextAccess(this, this);
        boolean automatic = autoStep || autoResume;
        // A snapshot, so listeners may add or remove listeners while being told.
        Object[] all = stateListeners2.toArray();
        for (int i = 0; i < all.length; i++) {
            StateListener2 l = (StateListener2) all[i];
            if (!automatic || l.isEnabled()) {
                l.handle(view);
            }
        }
    }

    /**
     * Rebuilds the variables tree of the current frame (its variables not filled ahead: the
     * windows fill their own copies, setNode).
     */
    private void refreshVariables() {
        // The values of the last stop become the base for changed().
        previousValues = currentValues;
        currentValues = new HashMap();
        variablesRoot.load(AccessLevel.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false,
                null, null, AccessLevel3.CLASS);
        variablesTree.setUserObject(variablesRoot.row);
        variablesRoot.expand(variablesTree, showHidden, false);
    }

    /** The root row of the variables tree. */
    public ValueLabel getSliderModel() {
        return variablesRoot.row;
    }

    /**
     * Expands (or reloads) node, a detached copy of a node of the window's tree, and hands
     * it to notifier with the window's own node (nodeCopy), which takes it on the event thread.
     */
    public void refresh(Node2 node, Node2 nodeCopy, Visitor notifier, boolean childrenOnly, boolean reset) {
        ValueNode owner = ((ValueLabel) node.getUserObject()).getOwner();
        if (reset) {
            owner.reset();
        }
        owner.expand(node, showHidden, !childrenOnly);
        if (notifier != null) {
            notifier.accept(nodeCopy, node);
        }
    }

    /** Same as refresh(), asked for by the window. */
    public void refreshView() {
        refresh();
    }

    /** Brings the window's actions up to date with the session. */
    public void refreshActions() {
        SwingUtilities.invokeLater(new FinishTask(this));
    }

    /** Shows statusText (or clears it) in the window. */
    public void refreshDisplay() {
        // The text is taken now, so a later change of statusText does not alter this update.
        final String text = statusText;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (actionController != null) {
                    actionController.setStatusText(text);
                }
            }
        });
    }

    /** While a long operation runs: lets the urgent actions (such as ending) through. */
    public void pump() {
        // At most one priority action per call.
        Condition2 c = null;
        synchronized (pendingActions) {
            if (!priorityActions.isEmpty()) {
                c = (Condition2) priorityActions.remove();
            }
        }
        // Runs outside the lock, so the action may queue more without blocking.
        if (c != null) {
            c.check();
        }
    }

    /** Puts the actions put aside while the worker did not evaluate actions back in line. */
    public void performAction() {
        synchronized (pendingActions) {
            evaluateActions = true;
            // Deferred actions go after anything queued meanwhile.
            pendingActions.addAll(deferredActions);
            deferredActions.clear();
        }
    }

    /** Runs the session's own periodic update (the queued UpdateAction). */
    public void update() {
        if (threadsChanged) {
            refreshThreads();
            SwingUtilities.invokeLater(new DeferredRefresher(this));
        }
    }

    /** The window has shown the new state; queues nothing more. */
    public void updateState() {
        refreshActions();
    }

    /** The target has ended: tells the window. */
    protected void ended() {
        // The base class ends first; the windows are told afterwards.
        super.ended();
        Object[] listeners = sessionListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((ListenerContract) listeners[i]).onRemoved(new LabeledOption(this, false, null));
        }
        // An auto run that was going is reported stopped when the target ends.
        if (autoStep || autoResume) {
            fireOption(false);
        }
        fireFrames();
        fireItems(2, workbenchRows());
        SwingUtilities.invokeLater(new RefreshRunnable3(this));
    }

    /* Auto-step, auto-resume and the step size (the window's settings). */

    /** Sets the auto run; when it starts or stops, the views follow the session again. */
    public void setAutoOptions(boolean autoStep, boolean autoResume, int delay) {
        // Fires only when the auto run as a whole starts or stops: switching from auto-step to
        // auto-resume fires nothing. It fires before the fields change, with the new state passed
        // in.
        if ((autoStep || autoResume) != (this.autoStep || this.autoResume)) {
            fireOption(autoStep || autoResume);
            refreshRequested = true;
        }
        this.autoStep = autoStep;
        this.autoResume = autoResume;
        this.autoDelay = delay;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    /**
     * After delay milliseconds: steps into (stepIn), or resumes (resume), or else steps over;
     * with step size 1 a step goes by the smallest unit.
     */
    public void resumeAfterDelay(boolean stepIn, boolean resume, int delay) {
        if (delay > 0) {
            // The sleep holds up the worker thread, so queued actions wait for it.
            ThreadUtil.sleepFor(delay);
        }
        // The state may have changed during the delay; a target no longer suspended is left alone.
        if (getState() != SUSPENDED) {
            return;
        }
        if (stepIn) {
            step(StepRequest.STEP_INTO);
        } else if (resume) {
            continueExecution();
        } else {
            step(StepRequest.STEP_OVER);
        }
    }

    /** Runs to the given line of a file: a breakpoint there that goes away once hit. */
    public void runToLocation(Object target, final int line) {
        // A File gives its path; anything else its string form, so null becomes "null".
        final String filename = target instanceof File ? ((File) target).getPath() : String.valueOf(target);
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                // The breakpoint is set before the target goes on, so it cannot run past the line.
                setLineBreakpoint(filename, line, true);
                runToFile = filename;
                runToLine = line;
                continueExecution();
            }
        }));
    }

    /* The variables tree (called by the ValueNode family). */

    /** The type-argument resolver for generic members. */
    public TypeMemberResolver getFieldFilter() {
        return typeResolver;
    }

    /**
     * Fills node with the local variables (LocalVariable, with their values) of a frame.
     * Returns whether there are any.
     */
    public boolean listVariables(Node2 node, List variables, List typeParams, String filter, Map values,
            boolean recurse, ReferenceType declaringType, boolean refresh, ReferenceType runtimeType,
            List otherParams, boolean expandable, boolean summarized, Comparator comparator, Type type,
            AccessLevel3 tree) {
        List children = new ArrayList();
        for (int i = 0; i < variables.size(); i++) {
            LocalVariable variable = (LocalVariable) variables.get(i);
            // Without a values map every variable shows a null value.
            Value value = values == null ? null : (Value) values.get(variable);
            LocalVariableNode child = new LocalVariableNode(this, variable, value);
            // Locals are keyed by bare name; fields by path plus "." and name, array elements by
            // path plus "[i]".
            child.load(AccessLevel.NOT_APPLICABLE, false, false, changed(variable.name(), value), typeParams,
                    filter, null, null, otherParams, summarized, comparator, type, tree);
            children.add(child);
        }
        setChildren(node, children, recurse, refresh);
        return !children.isEmpty();
    }

    /**
     * Fills node with the fields of an object (or the static fields of a class when object is
     * null): each row marked by how its declaring type relates to the object's type, masked
     * when a field of a subclass hides it, inaccessible from the current frame's class.
     */
    public boolean expandObject(Node2 node, List allFields, List visibleFields, ReferenceType declaredType,
            Map values, boolean showHidden, ObjectReference object, boolean refresh, List typeParams,
            List otherParams, boolean expandable, boolean summarized, Comparator comparator, Type type,
            AccessLevel3 tree) {
        // With no object (static fields) the declared type stands for the runtime type.
        ReferenceType runtimeType = object != null ? SafeJdi.referenceType(object) : declaredType;
        ReferenceType frameType = currentFrameType();
        String path = pathOf(node);
        List children = new ArrayList();
        for (int i = 0; i < allFields.size(); i++) {
            Field field = (Field) allFields.get(i);
            boolean visible = visibleFields == null || visibleFields.contains(field);
            // Hidden fields, and static fields of an object, show only with showHidden; a class
            // (no object) shows its statics.
            if (!visible && !showHidden || field.isStatic() && object != null && !showHidden) {
                continue;
            }
            Value value = values == null ? null : (Value) values.get(field);
            FieldWatchpoint child = new FieldWatchpoint(this, field, value, object, runtimeType);
            // With no current frame every field counts as accessible.
            boolean inaccessible = frameType != null
                    && !JdiUtils.isAccessible(frameType, field.declaringType(), runtimeType, field, AccessLevel3.CLASS);
            child.load(JdiUtils.getRelation(field.declaringType(), runtimeType), !visible, inaccessible,
                    changed(path + '.' + field.name(), value), typeParams, null, runtimeType,
                    runtimeType, otherParams, summarized, comparator, type, tree);
            children.add(child);
        }
        setChildren(node, children, false, refresh);
        return !children.isEmpty();
    }

    /**
     * Fills node with the shown part of an array (the row's first index and page size).
     */
    public boolean expandArray(Node2 node, ReferenceType declaredType, ArrayType arrayType, boolean load,
            boolean showHidden, boolean refresh, List typeParams, String signature, List otherParams,
            boolean expandable, boolean summarized, Comparator comparator, Type type, AccessLevel3 tree) {
        ValueLabel row = (ValueLabel) node.getUserObject();
        ArrayReference array = (ArrayReference) row.getOwner().value;
        int length = SafeJdi.arrayLength(array);
        // The first index is clamped to the array: length 10, first index 25 and page size 5 give
        // first 9 and count 1; length 0 gives count 0.
        int first = Math.min(row.getFirstIndex(), Math.max(0, length - 1));
        int count = Math.min(row.getPageSize(), length - first);
        // Nothing is read for an empty page.
        List values = count > 0 ? SafeJdi.arrayValues(array, first, count) : new ArrayList();
        String path = pathOf(node);
        List children = new ArrayList();
        for (int i = 0; i < values.size(); i++) {
            Value value = (Value) values.get(i);
            VariableNode child = new VariableNode(this, first + i, arrayType, value, array);
            child.load(AccessLevel.NOT_APPLICABLE, false, false, changed(path + '[' + (first + i) + ']', value),
                    typeParams, signature, null, null, otherParams, summarized, comparator, type, tree);
            children.add(child);
        }
        setChildren(node, children, false, refresh);
        // True for a non-empty array even when the page shows no rows.
        return length > 0;
    }

    /**
     * Makes the children of node the rows of the given ValueNodes. The ones expanded before
     * (and each, when recurse) are expanded again and shown open; with lookAhead the others
     * are filled one level and shown closed, so that the tree knows which ones have children.
     */
    private void setChildren(Node2 node, List valueNodes, boolean recurse, boolean lookAhead) {
        Map expanded = new HashMap();
        for (int i = 0; i < node.getChildCount(); i++) {
            Node2 old = node.getChildAt(i);
            if (old.isFlagged()) {
                // Rows are matched by name: of two old expanded rows with the same name only the
                // last is kept.
                expanded.put(((ValueLabel) old.getUserObject()).getName(), old);
            }
        }
        node.removeAllChildren();
        for (int i = 0; i < valueNodes.size(); i++) {
            ValueNode child = (ValueNode) valueNodes.get(i);
            Node2 old = (Node2) expanded.get(child.row.getName());
            // Rows open before, or all rows with recurse, are expanded and shown open.
            boolean open = recurse || old != null;
            Node2 childNode = node.newChild(child.row, open, open);
            node.add(childNode);
            if (old != null) {
                childNode.syncChildren(old, null);
            }
            if (open) {
                child.expand(childNode, showHidden, true);
            } else if (lookAhead && child.isExpandable()) {
                // Filled one level but left closed, so the tree knows whether the row has
                // children.
                child.expand(childNode, showHidden, false);
            }
        }
    }

    /** A key for a row: the names from the root down to it. */
    private static String pathOf(Node2 node) {
        StringBuilder sb = new StringBuilder();
        for (Node2 n = node; n != null; n = n.getParent()) {
            Object row = n.getUserObject();
            // Each level adds "/" and its name, if any: a nameless root over rows a and b gives
            // "//a/b".
            sb.insert(0, '/');
            if (row instanceof ValueLabel && ((ValueLabel) row).getName() != null) {
                sb.insert(1, ((ValueLabel) row).getName());
            }
        }
        return sb.toString();
    }

    /** Records a value shown under key; whether it differs from the one of the last stop. */
    private boolean changed(String key, Value value) {
        // Recorded on every call, so this stop's values are the next stop's base.
        currentValues.put(key, value);
        // A key not shown at the last stop does not count as changed.
        if (!previousValues.containsKey(key)) {
            return false;
        }
        Object previous = previousValues.get(key);
        // A value that was null counts as changed only if it is not null now.
        return previous == null ? value != null : !SafeJdi.safeEqualsNaN(previous, value);
    }

    private ReferenceType currentFrameType() {
        StackFrame frame = currentFrame();
        return frame == null ? null : frame.location().declaringType();
    }

    /** The generic signature of an array's elements, from the array's; null if none. */
    static String toTypeSignature(String signature) {
        if (signature == null || !signature.startsWith("[")) {
            return null;
        }
        // One level is taken off: "[[I" gives "[I".
        return signature.substring(1);
    }

    /**
     * The type arguments of a member's generic type as shown (String), with the type
     * variables of the enclosing type (TypeParameter, typeParams) replaced by their values;
     * null if the type is not generic.
     */
    static List loadChildren(String signature, List typeParams) {
        if (signature == null || !signature.startsWith("L")) {
            return null;
        }
        int lt = signature.indexOf('<');
        // Only generic class types count: "Ljava/util/List;" gives null.
        if (lt < 0) {
            return null;
        }
        List args = SignatureTypeTable.typeArguments(signature, lt);
        List out = new ArrayList();
        for (int i = 0; i < args.size(); i++) {
            String arg = (String) args.get(i);
            StringBuilder value = new StringBuilder();
            SignatureFormatter.appendSignature(arg, 0, arg.length(), null, value, null, false, typeParams, 1);
            out.add(value.toString());
        }
        return out;
    }

    static List typeArgumentsOf(String signature, List typeParams) {
        return loadChildren(signature, typeParams);
    }

    static boolean isModificationWatched(DebugSession session, FieldWatchpoint field, boolean all) {
        return session.isWatched(field.field, field.objectRef, all, true);
    }

    static boolean isAccessWatched(DebugSession session, FieldWatchpoint field, boolean all) {
        return session.isWatched(field.field, field.objectRef, all, false);
    }

    static List findTypes(DebugSession session, String name) {
        return session.findTypes(name);
    }

    static List findClassesByName(DebugSession session, String name) {
        return session.findTypes(name);
    }

    /** Whether the frame runs a native method. */
    static boolean isNativeFrame(StackFrame frame) {
        try {
            return frame.location().method().isNative();
        } catch (VMDisconnectedException e) {
            // A disconnected target answers false instead of throwing.
            return false;
        }
    }

    /** Whether the frame runs a method the compiler made (no source of its own). */
    static boolean isSyntheticFrame(StackFrame frame) {
        try {
            return frame.location().method().isSynthetic();
        } catch (VMDisconnectedException e) {
            return false;
        }
    }

    /* Field watchpoints. */

    /** Sets or clears the watchpoint of the field shown by a row. */
    static void setFieldWatchpoint(DebugSession session, SliderModel value, boolean on, boolean all, boolean modification) {
        ValueNode node = ((ValueLabel) value).getValueNode();
        if (!(node instanceof FieldWatchpoint)) {
            return;
        }
        FieldWatchpoint field = (FieldWatchpoint) node;
        session.setWatch(field.field, field.objectRef, on, all, modification);
        // The views refresh to show the new watch state.
        session.refreshRequested = true;
    }

    /* Line breakpoints. */

    static void setLineBreakpoint(DebugSession session, String filename, int line, boolean on) {
        session.setLineBreakpoint(filename, line, on);
    }

    /**
     * Sets the line breakpoints of a file to the given lines (Integer), or, without them, to
     * the lines the provider lists.
     */
    static void applyBreakpoints(DebugSession session, String filename, ListProvider bps, Object data, List breakpoints) {
        // A given list is used even when empty; only null falls back to the provider.
        List lines = breakpoints != null ? breakpoints : bps.getItems();
        session.setLineBreakpoints(filename, lines);
    }

    /* The frame context for the evaluator and the viewers. */

    /** The current frame as the evaluator sees it, or null. */
    public RequestManager currentSource() {
        // Out of range when there are no frames, as when the target runs.
        if (currentFrameIndex < 0 || currentFrameIndex >= stackFrames.size()) {
            return null;
        }
        StackFrameInfo info = (StackFrameInfo) stackFrames.get(currentFrameIndex);
        return new RequestManager(info.getThread(), info.getFrameIndex());
    }

    /** The current frame as the viewers see it, or null. */
    public DebugContext getCurrentContext() {
        RequestManager source = currentSource();
        return source == null ? null : new EvalContext(source, source.getThread(), this);
    }

    /** The class path of the target, as the evaluator compiles against it. */
    public String getClassPath(ThreadReference thread) {
        // Only VMs that search a class path have one; the others give null.
        if (!(vm instanceof PathSearchingVirtualMachine)) {
            return null;
        }
        List paths = ((PathSearchingVirtualMachine) vm).classPath();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paths.size(); i++) {
            if (i > 0) {
                sb.append(File.pathSeparatorChar);
            }
            sb.append(paths.get(i));
        }
        return sb.toString();
    }

    /** Where the sources of the target are (set by whoever starts the session). */
    public String getSourcePath() {
        return sourcePath;
    }

    /** A line describing where the target is stopped, or null. */
    public String getCurrentText() {
        if (currentFrameIndex < 0 || currentFrameIndex >= stackFrames.size()) {
            return null;
        }
        return String.valueOf(stackFrames.get(currentFrameIndex));
    }

    /* The workbench: values kept under a name, watches. */

    public boolean containsWatch(String name) {
        for (int i = 0; i < watches.size(); i++) {
            Object w = watches.get(i);
            // Only stored values (ValueEntry) count; expression watches do not.
            if (w instanceof ValueEntry && name.equals(ValueEntry.nameOf((ValueEntry) w))) {
                return true;
            }
        }
        return false;
    }

    /** Lists a stored value (storedValues) in the workbench. */
    class WorkbenchList {
        void add(String typeName, String name) {
            TypedValue3 stored;
            synchronized (storedValuesLock) {
                stored = (TypedValue3) storedValues.get(name);
            }
            // A stored value is listed at most once per name.
            if (stored != null && !containsWatch(name)) {
                ValueEntry entry = new ValueEntry(DebugSession.this, stored.getValue(), stored.getType(), name, false);
                entry.reset();
                watches.add(entry);
                fireItems(0, java.util.Collections.singletonList(entry.row));
                refreshRequested = true;
            }
        }
    }

    /** Adds a value of the variables tree to the workbench under a name. */
    static void addToWorkbench(DebugSession session, ValueEntry entry, String name) {
        entry.reset();
        session.watches.add(entry);
        session.fireItems(0, java.util.Collections.singletonList(entry.row));
        synchronized (session.storedValuesLock) {
            // Replaces an earlier stored value of the same name.
            session.storedValues.put(name, new TypedValue3(entry.value, entry.getType()));
        }
        session.refreshRequested = true;
    }

    /**
     * Creates an array of the given type and length in the target and keeps it in the
     * workbench under a name. Returns a message for the user, or null.
     */
    public String createArray(ArrayType type, int length, String workbenchName, String[] genericParams,
            Component locationRef) {
        // Checked first; a closed session cannot make objects.
        if (vm == null || stopped) {
            return "The program has ended.";
        }
        ArrayReference array = type.newInstance(length);
        // A new object made through JDI may be collected at once unless collection is disabled.
        SafeJdi.disableCollection(array);
        ValueEntry entry = new ValueEntry(this, array, type, workbenchName, false);
        addToWorkbench(this, entry, workbenchName);
        return null;
    }

    /**
     * Invokes a method (a MethodItem of the invoke dialog) with the given argument
     * expressions (evaluated in the current frame): on target (an ObjectReference), or as a
     * static method or constructor (target null or the class). The result goes in the
     * workbench under workbenchName if one is given, else it is described in the message
     * returned (none if dontShowResult).
     */
    public String invokeMethod(MethodData methodData, String[] genericParams, String[] argStrings, Object target,
            boolean nonVirtual, boolean dontShowResult, String workbenchName, String targetName,
            StringCallback2 resultHandler, Component locationRef) {
        if (vm == null || stopped) {
            return "The program has ended.";
        }
        ThreadReference thread = currentThread;
        // Methods can run only in a suspended thread.
        if (thread == null || getState() != SUSPENDED) {
            return "The program must be stopped at a breakpoint or step.";
        }
        com.sun.jdi.Method method = ((MethodItem) methodData).getMethod();
        List args = new ArrayList();
        int count = argStrings == null ? 0 : argStrings.length;
        for (int i = 0; i < count; i++) {
            EvaluatedExpression arg;
            try {
                // All arguments are evaluated before the call; the first failure returns its
                // message and nothing is invoked.
                arg = evaluateInFrame(argStrings[i], false);
            } catch (RuntimeException e) {
                return messageOf(e);
            }
            // A DisplayValue carries an error text instead of a value.
            if (arg.getValue() instanceof DisplayValue) {
                return ((DisplayValue) arg.getValue()).getText();
            }
            args.add(arg.getValue());
        }
        Value result;
        // Outside the try, so endInvoke in finally runs only after a beginInvoke.
        beginInvoke(method.name());
        try {
            if (method.isConstructor()) {
                // Options 0: without INVOKE_SINGLE_THREADED all threads of the target run during
                // the call.
                result = ((ClassType) method.declaringType()).newInstance(thread, method, args, 0);
            } else if (method.isStatic()) {
                result = ((ClassType) method.declaringType()).invokeMethod(thread, method, args, 0);
            } else if (target instanceof ObjectReference) {
                result = ((ObjectReference) target).invokeMethod(thread, method, args,
                        nonVirtual ? ObjectReference.INVOKE_NONVIRTUAL : 0);
            } else {
                // This return also passes through finally, so the thread is suspended and
                // endInvoke called here too.
                return "No object to invoke " + method.name() + " on.";
            }
        } catch (com.sun.jdi.InvocationException e) {
            ObjectReference thrown = e.exception();
            return method.name() + " threw " + SafeJdi.typeName(SafeJdi.referenceType(thrown));
        } catch (Exception e) {
            return messageOf(e);
        } finally {
            thread.suspend();
            threadSuspended();
            endInvoke();
        }
        refreshRequested = true;
        // A null result (void or a null return) is not stored even with a name; it falls through
        // to the message.
        if (workbenchName != null && workbenchName.length() > 0 && result != null) {
            Type type = result.type();
            if (result instanceof ObjectReference) {
                SafeJdi.disableCollection((ObjectReference) result);
            }
            addToWorkbench(this, new ValueEntry(this, result, type, workbenchName, false), workbenchName);
            return null;
        }
        // No message with dontShowResult, or for a void method other than a constructor.
        if (dontShowResult || method.returnTypeName().equals("void") && !method.isConstructor()) {
            return null;
        }
        // For example "list.size = 3".
        return (targetName != null ? targetName + "." : "") + method.name() + " = " + JdiUtils.formatValue(result);
    }

    /**
     * Runs the main method of a class of the program (loaded through the stopped thread)
     * with the arguments of command (split at blanks); what goes wrong shows as the
     * session's error.
     */
    public void runCommand(String command, String className, Component locationRef, int flags) {
        ThreadReference thread = currentThread;
        // Reading and invoking need a connected target suspended in a known thread.
        if (vm == null || stopped || thread == null || getState() != SUSPENDED) {
            reportError("The program must be stopped at a breakpoint or step.");
            return;
        }
        ReferenceType type = loadClass(className, thread);
        if (!(type instanceof ClassType)) {
            reportError("No class " + className + " in the program.");
            return;
        }
        // Only main(String[]) as the JVM starts it.
        com.sun.jdi.Method main = ((ClassType) type).concreteMethodByName("main", "([Ljava/lang/String;)V");
        if (main == null || !main.isStatic()) {
            reportError("The class " + className + " has no main method.");
            return;
        }
        // Split at runs of blanks: " a  b " gives "a" and "b"; a blank command gives no arguments.
        String[] words = command == null || command.trim().length() == 0 ? new String[0] : command.trim().split("\\s+");
        beginInvoke(className + ".main");
        try {
            // With no String[] type loaded, get(0) throws and the catch below reports it.
            ArrayType arrayType = (ArrayType) findTypes("java.lang.String[]").get(0);
            ArrayReference array = arrayType.newInstance(words.length);
            for (int i = 0; i < words.length; i++) {
                array.setValue(i, vm.mirrorOf(words[i]));
            }
            List args = new ArrayList();
            args.add(array);
            ((ClassType) type).invokeMethod(thread, main, args, 0);
        } catch (com.sun.jdi.InvocationException e) {
            reportError(className + ".main threw " + SafeJdi.typeName(SafeJdi.referenceType(e.exception())));
        } catch (Exception e) {
            reportError(messageOf(e));
        } finally {
            thread.suspend();
            threadSuspended();
            endInvoke();
        }
        refreshRequested = true;
    }

    /** Hands a result (a message, or null when all went well) to the one who asked, on the event thread. */
    static void reportResult(final StringCallback2 handler, final String result) {
        if (handler == null) {
            return;
        }
        SwingUtilities.invokeLater(new MessageDelivery(handler, result));
    }

    static void deliverResult(StringCallback2 handler, String result) {
        reportResult(handler, result);
    }

    /** Shows an evaluated value on the component it was asked for (as its tooltip or text). */
    static void showEvaluatedValue(final Component component, final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // An editable text component takes the text; another JComponent gets it as its
                // tool tip; other components nothing.
                if (component instanceof JTextComponent && ((JTextComponent) component).isEditable()) {
                    ((JTextComponent) component).setText(text);
                } else if (component instanceof JComponent) {
                    ((JComponent) component).setToolTipText(text);
                }
            }
        });
    }

    /** The message of an exception, or its name when it has none. */
    static String messageOf(Exception e) {
        // An exception without a message shows as its toString, its class name.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /** Shows an error of the session to the user. */
    public void reportError(String message) {
        statusText = message;
        refreshDisplay();
    }

    /**
     * Sets a variable, field or array element shown in the variables tree to a new value
     * (a JDI value given by the viewers). Returns a message for the user, or null.
     */
    static String editValue(DebugSession session, Component locationRef, ValueAndType value, String name,
            boolean quiet) {
        ValueNode node = session.findRow(name);
        if (node == null) {
            return "No variable " + name + " is shown.";
        }
        // The viewer's value must wrap a JDI value.
        Value newValue = (Value) value.getValue().getNativeValue();
        String error = session.setValue(node, newValue);
        if (error == null) {
            session.refreshRequested = true;
        } else if (!quiet) {
            session.reportError(error);
        }
        return error;
    }

    /** Sets the value behind a row of the variables tree; null if done, else why not. */
    String setValue(ValueNode node, Value newValue) {
        try {
            if (node instanceof LocalVariableNode) {
                StackFrame frame = currentFrame();
                if (frame == null) {
                    return "No frame is selected.";
                }
                frame.setValue(LocalVariableNode.getVariable((LocalVariableNode) node), newValue);
            } else if (node instanceof FieldWatchpoint) {
                FieldWatchpoint fw = (FieldWatchpoint) node;
                if (fw.objectRef != null) {
                    fw.objectRef.setValue(fw.field, newValue);
                } else if (fw.staticClass != null) {
                    fw.staticClass.setValue(fw.field, newValue);
                } else {
                    return "The field can't be set.";
                }
            } else if (node instanceof VariableNode) {
                VariableNode.getArrayRef((VariableNode) node).setValue(VariableNode.getIndex((VariableNode) node),
                        newValue);
            } else {
                return "This value can't be changed.";
            }
        } catch (InvalidTypeException e) {
            return "The value does not fit: " + e.getMessage();
        } catch (ClassNotLoadedException e) {
            return "The type is not loaded yet: " + e.getMessage();
        } catch (VMDisconnectedException e) {
            return "The program has ended.";
        }
        return null;
    }

    /** The row of the variables tree or the workbench with that name, or null. */
    private ValueNode findRow(String name) {
        // Workbench rows are searched first, then the variables tree depth first; the first match
        // wins.
        for (int i = 0; i < watches.size(); i++) {
            ValueNode w = (ValueNode) watches.get(i);
            if (w.row != null && name.equals(w.row.getName())) {
                return w;
            }
        }
        return findRow(variablesTree, name);
    }

    private static ValueNode findRow(Node2 node, String name) {
        // A row comes before its children, and an earlier row's subtree before a later row.
        for (int i = 0; i < node.getChildCount(); i++) {
            Node2 child = node.getChildAt(i);
            ValueLabel row = (ValueLabel) child.getUserObject();
            if (name.equals(row.getName())) {
                return row.getOwner();
            }
            ValueNode found = findRow(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /* Long operations in the target: the status shown meanwhile (StatusPoller). */

    /** An invocation begins: after half a second its status shows until it ends. */
    public void beginInvoke(String status) {
        super.beginInvoke(status);
        synchronized (lock) {
            // Only the outermost of nested invocations starts a poller; nested ones leave it
            // running.
            if (!running) {
                running = true;
                pending = status;
                Thread poller = new Thread(new StatusPoller(this, status), "Debugger status");
                poller.setDaemon(true);
                poller.start();
            }
        }
    }

    public void endInvoke() {
        super.endInvoke();
        synchronized (lock) {
            // Cleared once the outermost invocation ends and invokeDepth is back to 0.
            if (invokeDepth == 0) {
                running = false;
                pending = null;
            }
        }
    }

    /** While an operation runs: follows stops and thread changes (all views when full). */
    static void refreshWhileRunning(DebugSession session, boolean full, boolean threads) {
        if (threads && session.threadsChanged) {
            session.refreshThreads();
        }
        if (full && session.refreshRequested) {
            session.refresh();
        }
    }

    /**
     * While an invocation runs in the target, what it does (evaluations of the frame wait
     * for its end); else null.
     */
    public String lookupClass(String className) {
        return invokeDepth > 0 ? invokeStatus : null;
    }

    /* Evaluation in the current frame (through the evaluator's ExpressionCompiler). */

    /**
     * Evaluates an expression in the current frame; with statements, the text typed at the
     * interactions prompt (statements and declarations, whose variables the session keeps).
     */
    EvaluatedExpression evaluateInFrame(String expression, boolean statements) {
        RequestManager frame = currentSource();
        if (frame == null) {
            // A RuntimeException, so the callers' catch blocks turn it into a message.
            throw new IllegalStateException("No frame is selected.");
        }
        return ExpressionCompiler.evaluate(null, expression, frame, vm, this, null, null, null, statements,
                statements, EnumSet.of(ClassLoadingFlag.FORCE_CLASS_LOADING), getClassPath(frame.getThread()),
                null, getSourcePath(), expression, expression, null);
    }

    /** "expression = value" for the expression in the current frame, or why it failed. */
    public String evaluateExpression(String expression, Component locationRef) {
        try {
            EvaluatedExpression result = evaluateInFrame(expression, false);
            if (result.getValue() instanceof DisplayValue) {
                return ((DisplayValue) result.getValue()).getText();
            }
            return expression + " = " + JdiUtils.formatValue(result.getValue());
        } catch (RuntimeException e) {
            return messageOf(e);
        }
    }

    /** Evaluates an expression and hands its row (a LabelledValue) to the notifier. */
    public void evaluate(String expression, StatementVisitor notifier) {
        try {
            EvaluatedExpression result = evaluateInFrame(expression, false);
            if (result.getValue() instanceof DisplayValue) {
                reportError(((DisplayValue) result.getValue()).getText());
                return;
            }
            LabelledValue node = new LabelledValue(this, result.getValue(), result.getType(), expression, expression,
                    !result.has(ParenPolicy.DONT_NEED_PAREN));
            node.reset();
            notifier.visit(node.row);
        } catch (RuntimeException e) {
            reportError(messageOf(e));
        }
    }

    /**
     * Evaluates an expression (with the given imports) typed at the interactions prompt.
     * Returns the text to show, or null when dontShowResult and it went well.
     */
    public String evaluate(String expression, String[] imports, boolean dontShowResult, StringCallback2 handler,
            Component locationRef) {
        String text = evaluateExpression(expression, locationRef);
        // The expression is evaluated even when its result is not shown.
        return dontShowResult ? null : text;
    }

    /**
     * Queues an evaluation typed at the interactions prompt; tells notifier when it begins
     * and hands it the result (or why it failed) when it ends.
     */
    public void evaluateLater(final String expression, boolean accessCheck, final MessageHandler notifier) {
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                // The start is told before evaluation; the end follows, failed or not.
                notifier.dispatch(new StartEvent(expression), DebugSession.this);
                String text;
                boolean failed = false;
                try {
                    EvaluatedExpression result = evaluateInFrame(expression, true);
                    // A WrappedValue counts as a failure; its text is its description.
                    failed = result.getValue() instanceof DisplayValue || result.getValue() instanceof WrappedValue;
                    text = result.getValue() instanceof WrappedValue ? ((WrappedValue) result.getValue()).getDescription()
                            : failed ? ((DisplayValue) result.getValue()).getText() : JdiUtils.formatValue(result.getValue());
                } catch (RuntimeException e) {
                    text = messageOf(e);
                    failed = true;
                }
                // Sent on the worker thread; the notifier must hand it on itself if it needs the
                // event thread.
                notifier.dispatch(new EndEvent(expression, text, failed), DebugSession.this);
            }
        }));
    }

    /* Opening files and viewers. */

    /** Opens a source file in the debugger window. */
    static void openSourceFile(final DebugSession session, final String filename) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (session.actionController != null) {
                    session.actionController.openFile(new File(filename), session.actionController);
                }
            }
        });
    }

    /** Opens the source of a class (found on the source path) at a line, scrolled to show it. */
    public void goToLine(String className, final int line) {
        final File file = findSource(className);
        if (file == null) {
            reportError("No source for " + className + " on the source path.");
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ActionPanel window = ActionPanel.openFile(file.getPath(), -1, 0, actionController, 0L, line);
                if (window != null) {
                    // The 1-based line becomes a 0-based row.
                    window.select(line - 1, true);
                }
            }
        });
    }

    /** The source file of a class on the source path, or null. */
    File findSource(String className) {
        if (sourcePath == null) {
            return null;
        }
        String name = className;
        // A nested class lives in its outer class's file: "a.B$C" looks for a/B.java.
        int dollar = name.indexOf('$');
        if (dollar >= 0) {
            name = name.substring(0, dollar);
        }
        String relative = name.replace('.', File.separatorChar) + ".java";
        String[] dirs = sourcePath.split(File.pathSeparator);
        // The first directory holding the file wins.
        for (int i = 0; i < dirs.length; i++) {
            File f = new File(dirs[i], relative);
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    /** Opens a viewer on the value of a row of the variables tree. */
    public void showValue(Component locationRef, final SliderModel row, final String name) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new DocumentWindow(DebugSession.this, row, null, null, name, null, null).setOpen(true);
            }
        });
    }

    static void showRowValue(DebugSession session, Component locationRef, SliderModel row, String name, boolean named) {
        session.showValue(locationRef, row, named ? name : null);
    }

    /**
     * An action of a row's popup menu that needs a dialog of its own: CREATE_ARRAY opens the
     * new-array dialog for arrays of the row's value type; INVOKE and CREATE open the invoke
     * dialog on the row's object (its methods, or the constructors of its class).
     */
    public void invokeOn(final SliderModel row, ValueAction action, final Component parent) {
        if (action == ValueAction.INVOKE || action == ValueAction.CREATE) {
            final boolean create = action == ValueAction.CREATE;
            enqueue(new RunnableAction(this, new Runnable() {
                public void run() {
                    Value value = ((ValueLabel) row).getValueNode().value;
                    // Read on the worker thread; a value that is not an object, or a closed
                    // session, opens nothing.
                    if (value instanceof ObjectReference && vm != null && !stopped) {
                        openInvokeDialog((ObjectReference) value, ((ValueLabel) row).getName(), create, parent);
                    }
                }
            }));
            return;
        }
        // Other actions are ignored here.
        if (action != ValueAction.CREATE_ARRAY) {
            return;
        }
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                Value value = ((ValueLabel) row).getValueNode().value;
                if (value == null || vm == null || stopped) {
                    return;
                }
                String signature = value.type().signature();
                String name = SafeJdi.typeName(value.type()) + "[]";
                List types = findTypes(name);
                // A type not found by name is loaded by signature: "Ljava/lang/String;" becomes
                // "[Ljava.lang.String;".
                Type arrayType = types.isEmpty() ? loadClass("[" + signature.replace('/', '.'), currentThread)
                        : (Type) types.get(0);
                if (arrayType == null) {
                    reportError("No array type " + name + " in the program.");
                    return;
                }
                SwingUtilities.invokeLater(new DeferredOpenTask(DebugSession.this, parent, arrayType, name, null));
            }
        }));
    }

    /**
     * Lists what the invoke dialog offers for an object and opens it (on the event thread):
     * the object's methods, or the constructors of its class when create (for a Class object,
     * the static methods or constructors of the class it stands for), each with the types of
     * the hierarchy it is available in and the places it can be invoked from (the code where
     * the program stopped, the object's class).
     */
    void openInvokeDialog(ObjectReference object, String name, boolean create, Component parent) {
        ReferenceType type = SafeJdi.referenceType(object);
        MemberKind kind = create ? MemberKind.CONSTRUCTOR : MemberKind.METHOD;
        // For a Class object the dialog works on the class it reflects; without create it offers
        // static methods.
        if (object instanceof ClassObjectReference) {
            type = ((ClassObjectReference) object).reflectedType();
            if (!create) {
                kind = MemberKind.STATIC_METHOD;
            }
        }
        List hierarchy = new ArrayList();
        hierarchy.add(type);
        // Only methods list the hierarchy: the type, its superclasses nearest first, then all its
        // interfaces.
        if (kind == MemberKind.METHOD && type instanceof ClassType) {
            for (ClassType c = SafeJdi.superclass((ClassType) type); c != null; c = SafeJdi.superclass(c)) {
                hierarchy.add(c);
            }
            hierarchy.addAll(((ClassType) type).allInterfaces());
        } else if (kind == MemberKind.METHOD && type instanceof InterfaceType) {
            hierarchy.addAll(((InterfaceType) type).superinterfaces());
        }
        List versions = new ArrayList();
        List visible = new ArrayList();
        OptionItem[] versionItems = new OptionItem[hierarchy.size()];
        for (int i = 0; i < hierarchy.size(); i++) {
            ReferenceType t = (ReferenceType) hierarchy.get(i);
            versions.add(new ArgumentValue(new JdiType(t), SafeJdi.typeName(t)));
            visible.add(t.visibleMethods());
            versionItems[i] = new OptionItem(i, SafeJdi.typeName(t));
        }
        StackFrame frame = currentFrame();
        ReferenceType context = frame == null ? null : frame.location().declaringType();
        List places = new ArrayList();
        if (context != null) {
            places.add(new VariableInfo(context, AccessLevel3.CLASS, SafeJdi.typeName(context)));
        }
        // The object's class is a second place only when it differs from the frame's class.
        if (context == null || !context.equals(type)) {
            places.add(new VariableInfo(type, AccessLevel3.CLASS, SafeJdi.typeName(type)));
        }
        OptionItem[] placeItems = new OptionItem[places.size()];
        for (int i = 0; i < places.size(); i++) {
            placeItems[i] = new OptionItem(i, places.get(i).toString());
        }
        List members = new ArrayList();
        Map names = new HashMap();
        for (int i = 0; i < hierarchy.size(); i++) {
            List methods = ((ReferenceType) hierarchy.get(i)).methods();
            for (int j = 0; j < methods.size(); j++) {
                com.sun.jdi.Method m = (com.sun.jdi.Method) methods.get(j);
                // Skips static initializers, constructors unless create and, without create,
                // methods whose staticness does not match the kind.
                if (m.isStaticInitializer() || m.isConstructor() != create
                        || !create && m.isStatic() != (kind == MemberKind.STATIC_METHOD)) {
                    continue;
                }
                boolean[] available = new boolean[hierarchy.size()];
                for (int k = 0; k < available.length; k++) {
                    available[k] = ((List) visible.get(k)).contains(m);
                }
                members.add(new MethodItem(m, available, context, type, versions, places, null, typeResolver,
                        members.size(), null, showHidden, false));
                // Counted across the whole hierarchy, so a method overridden in a superclass
                // counts twice and shows as overloaded.
                Integer count = (Integer) names.get(m.name());
                names.put(m.name(), Integer.valueOf(count == null ? 1 : count.intValue() + 1));
            }
        }
        for (int i = 0; i < members.size(); i++) {
            MethodItem item = (MethodItem) members.get(i);
            item.setOverloaded(((Integer) names.get(item.getName())).intValue() > 1);
        }
        String typeName = SafeJdi.typeName(type);
        // With create no object goes to the dialog.
        SwingUtilities.invokeLater(new MethodInvocationTask(this, parent, members, kind, create ? null : object,
                baseName(typeName), kind == MemberKind.METHOD ? name : typeName, versionItems, 0, placeItems, 0));
    }

    /* The invoke dialog's questions (ExpressionBridge). */

    /**
     * Queues the invocation the invoke dialog asks for (MethodInvocationTask2), keeping the
     * texts given for its arguments; the answer goes to callback.
     */
    public void configure(MethodData method, String[] typeArgs, String[] args, Object target, boolean nonVirtual,
            boolean dontShowResult, String workbenchName, String targetName, StringCallback2 callback,
            Component locationRef) {
        // The texts are remembered before the invocation is queued, so they stay even if it fails.
        for (int i = 0; args != null && i < args.length; i++) {
            remember(argumentKey(method, i), args[i]);
        }
        for (int i = 0; typeArgs != null && i < typeArgs.length; i++) {
            remember(typeArgumentKey(method.getDisplayName(), i), typeArgs[i]);
        }
        enqueue(new MethodInvocationTask2(this, method, typeArgs, args, target, nonVirtual, dontShowResult,
                workbenchName, targetName, callback, locationRef));
    }

    /** The texts given before for that argument of the method, newest first. */
    public List listItems(MethodData method, int index) {
        return (List) getHistory().getEntries(argumentKey(method, index));
    }

    /** The texts given before for that type argument of the class's generic members, newest first. */
    public List listMembers(String className, int index) {
        return (List) getHistory().getEntries(typeArgumentKey(className, index));
    }

    /**
     * A name for a new workbench value that no value has: name (or current without its
     * number), numbered from 1 while taken.
     */
    public String translate(String name, String current) {
        String base = name;
        if (current != null) {
            int end = current.length();
            // current wins over name: "list3" gives base "list".
            while (end > 0 && Character.isDigit(current.charAt(end - 1))) {
                end--;
            }
            base = current.substring(0, end);
        }
        String candidate = base;
        // Numbered from 1 while taken: with "list" taken the result is "list1", with that taken
        // too "list2".
        for (int i = 1; exists(candidate); i++) {
            candidate = base + i;
        }
        return candidate;
    }

    /** The name offered for a new value of the type: its simple name, its first letter lower case. */
    static String baseName(String typeName) {
        // The simple name, first letter lower-cased: "java.util.ArrayList" gives "arrayList"; a
        // name with no dot is used whole.
        String simpleName = typeName.substring(typeName.lastIndexOf('.') + 1);
        return simpleName.length() == 0 ? simpleName
                : Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
    }

    private static String argumentKey(MethodData method, int index) {
        // For example display name "add", descriptor "(I)V" and index 0 give "add.(I)V#0".
        return method.getDisplayName() + '.' + method.getDescriptor() + '#' + index;
    }

    private static String typeArgumentKey(String className, int index) {
        return className + '<' + index;
    }

    /** Opens a viewer on a workbench value. */
    static void editEntry(DebugSession session, ValueEntry entry) {
        session.showValue(null, entry.row, ValueEntry.nameOf(entry));
    }

    /* The debug session as the windows see it (DataSource). */

    /** Whether the session is connected and can take work. */
    public boolean isReady() {
        // Connected and not ended; isActive also needs a suspended current thread.
        return vm != null && !stopped;
    }

    /**
     * The window is idle: with auto-step or auto-resume on, the target goes on after the
     * delay.
     */
    public void proceed() {
        // Needs a stop event: selectItem clears it, so choosing another thread does not start the
        // auto run.
        if (getState() == SUSPENDED && stopEvent != null && (autoStep || autoResume)) {
            enqueue(new ResumeAction(this, autoStep, autoResume, autoDelay));
        }
    }

    public void setDelay(int millis) {
        autoDelay = millis;
    }

    /** Whether spooling of the target's output is on (the window's setting). */
    public void setSpool(boolean spool) {
        this.spool = spool;
    }

    /** What the session has to say when the program is stopped (why it ended), or null. */
    public String getOutput() {
        return errorMessage;
    }

    /** Runs a task of the window on the session's thread. */
    public void enqueue(Runnable task) {
        enqueue(new RunnableAction(this, task));
    }

    public void schedule(Runnable task) {
        enqueue(new RunnableAction(this, task));
    }

    /** Runs a viewer's task on the session's thread with the current frame's context. */
    public void schedule(final DebugListener task) {
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                task.process(getCurrentContext());
            }
        }));
    }

    /** As schedule, before every other waiting task. */
    public void submit(final DebugListener task) {
        enqueuePriority(new RunnableAction(this, new Runnable() {
            public void run() {
                task.process(getCurrentContext());
            }
        }));
    }

    /**
     * Evaluates an expression typed in the window's evaluate field: its value (or why it
     * failed) shows as a workbench row named by the expression in the result panel, in place
     * of an earlier result of the same expression.
     */
    public void evaluate(final String expression, JPanel resultPanel) {
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                Value value;
                Type type = null;
                try {
                    EvaluatedExpression result = evaluateInFrame(expression, false);
                    value = result.getValue();
                    type = result.getType();
                } catch (RuntimeException e) {
                    // A failure still becomes a row, with the message as its value.
                    value = new DisplayValue(messageOf(e), null);
                }
                ValueEntry node = new ValueEntry(DebugSession.this, value, type, expression, false);
                node.reset();
                for (int i = 0; i < watches.size(); i++) {
                    ValueNode earlier = (ValueNode) watches.get(i);
                    // Only the first earlier result is replaced, and not when a stored value has
                    // that name.
                    if (earlier instanceof ValueEntry && expression.equals(earlier.row.getName()) && !exists(expression)) {
                        watches.remove(i);
                        fireItems(2, java.util.Collections.singletonList(earlier.row));
                        break;
                    }
                }
                watches.add(node);
                fireItems(0, java.util.Collections.singletonList(node.row));
            }
        }));
    }

    /** Queues a command of the window's run controls (DeferredCall runs it with scheduleCall). */
    public void dispatchCommand(String command, Object argument, Component controller, int interval,
            int delayMillis, int flags, String method) {
        enqueue(new DeferredCall(this, command, argument, controller, interval, delayMillis, flags, method));
    }

    /**
     * Runs a command of the window's run controls, named as the window (ActionController) names
     * it: step into, over or out, resume, suspend; the steps and the resume after interval
     * milliseconds, the auto run they go on with (auto-step or auto-resume) pausing delayMillis
     * between its steps. Other commands the window has carried out itself. (The command names
     * are blank in this build, so every command runs as the first of them, step into.)
     */
    public void scheduleCall(String name, Object receiver, Component component, int interval, int delayMillis,
            int flags, Object payload) {
        String[] commands = ActionController.stringTable;
        // Every command sets the auto delay, whichever it is.
        autoDelay = delayMillis;
        if (name.equals(commands[36])) {
            resumeAfterDelay(true, false, interval);
        } else if (name.equals(commands[23])) {
            resumeAfterDelay(false, false, interval);
        } else if (name.equals(commands[21])) {
            ThreadUtil.sleepFor(interval);
            step(StepRequest.STEP_OUT);
        } else if (name.equals(commands[31])) {
            resumeAfterDelay(false, true, interval);
        } else if (name.equals(commands[32])) {
            suspendTarget();
        }
    }

    /** The value shown by a row of the variables tree. */
    public solsavo.viewer.jgrdi.Value getValue(SliderModel row) {
        // A null value is wrapped too.
        return new ValueImpl(((ValueLabel) row).getValueNode().value);
    }

    /** The type of the value shown by a row of the variables tree, or null. */
    public solsavo.viewer.jgrdi.Type getType(SliderModel row) {
        Type type = ((ValueLabel) row).getValueNode().getEffectiveType();
        return type == null ? null : new JdiType(type);
    }

    /** The scope of the current frame, or null. */
    public Scope getScope() {
        RequestManager source = currentSource();
        // Null when there is no frame, or the frame has no method.
        return source == null || source.getMethod() == null ? null : new MethodScope(source);
    }

    /** Opens a viewer on a value given by a viewer (in the host's desktop). */
    public void showValue(final JComponent component, final ValueAndType value, final DropTargetHost host) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new DocumentWindow(DebugSession.this, null, value.getValue(), null, null, getScope(), null).setOpen(true);
            }
        });
    }

    /** A viewer dropped where nothing takes it: it opens in a window of its own. */
    public void handleFailedDrop(DebugData data, Point location) {
        enqueue(new LocationActionTask(this, data, location));
    }

    /**
     * On the session's thread, while the program runs: the dropped value (or expression, in
     * its scope) opens in a viewer window of its own.
     */
    static void openDroppedValue(final DebugSession session, final DebugData data, Point location) {
        if (session.vm == null || session.stopped) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new DocumentWindow(session, null, data.getValue(), data.getValue() == null ? data.getPath() : null,
                        data.getName(), data.getMode(), data.getFlags()).setOpen(true);
            }
        });
    }

    /** Expands a node of the variables tree and copies it into the window's tree (item). */
    public void request(Node2 node, Object item, Visitor handler, boolean expand, boolean force) {
        // Without expand only the children are refreshed.
        enqueue(new RefreshCallback(this, node, (Node2) item, handler, !expand, force));
    }

    /**
     * Fills node, a copy of a window's tree of values, anew (on the session's thread, where a
     * stop tells the window): the owner of its root row expands it (the variables tree's root:
     * the variables of the current frame), each node the window had expanded again with the
     * new values; with expand, the root is marked expanded. A tree that shows no row stays
     * empty.
     */
    public void setNode(Node2 node, boolean expand) {
        if (!(node.getUserObject() instanceof ValueLabel)) {
            return;
        }
        if (expand) {
            node.setFlagged(true);
        }
        ((ValueLabel) node.getUserObject()).getOwner().expand(node, showHidden, true);
    }

    /** The window selected a thread (or group) in its threads tree. */
    public void setSelection(ResultProvider selection) {
        enqueue(new SelectItemAction(this, selection));
    }

    /** The window selected a frame in its stack list. */
    public void setSelection(List items, int selectedIndex) {
        selectFrame(selectedIndex);
    }

    /** Makes the selected thread current, with its frames and variables. */
    public void selectItem(ResultProvider item) {
        if (!(item instanceof ThreadStateInfo)) {
            return;
        }
        ThreadReference thread = ((ThreadStateInfo) item).getThread();
        // The thread shown already keeps its selected frame.
        if (thread.equals(currentThread)) {
            return;
        }
        currentThread = thread;
        currentFrameIndex = 0;
        // No stop in the new thread: proceed starts no auto run, and showCurrentLine sees a
        // changed stop.
        stopEvent = null;
        refreshRequested = true;
    }

    /** Whether a workbench value of that name exists. */
    public boolean exists(String name) {
        synchronized (storedValuesLock) {
            return storedValues.containsKey(name);
        }
    }

    /** Null if the name can name a workbench value, else why not. */
    public String validate(String name) {
        // Java identifier rules: "1x" is rejected, "x1" accepted. Keywords such as int pass.
        if (name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))) {
            return "A name must start with a letter.";
        }
        for (int i = 1; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                return "A name can hold only letters, digits and _.";
            }
        }
        if (exists(name)) {
            return "A value named " + name + " exists already.";
        }
        return null;
    }

    /* The new-array dialog (ArgumentsDialog): a type argument's history, the name offered, the array made. */

    public List lookupList(String className, int index) {
        return listMembers(className, index);
    }

    public String resolve(String name, String current) {
        // name must hold '[', or substring throws: "java.lang.String[]" offers "string", numbered
        // if taken.
        return translate(baseName(name.substring(0, name.indexOf('['))), current);
    }

    public void bind(Object type, int length, String name, String[] genericParams, final CompletionCallback done,
            Component locationRef) {
        String problem = validate(name);
        // An invalid name is answered at once, on the calling thread; nothing is queued.
        if (problem != null) {
            done.done(problem);
            return;
        }
        enqueue(new ArrayCreateTask(this, type, length, name, genericParams, locationRef, new StringCallback2() {
            public void onString(String message) {
                done.done(message);
            }
        }));
    }

    /* Listeners of the windows. */

    public void addExecutionListener(UacEventListener l) {
        executionListeners.add(l);
    }

    public void removeExecutionListener(UacEventListener l) {
        executionListeners.remove(l);
    }

    public void addListener(UacEventListener l) {
        // The same list as addExecutionListener.
        executionListeners.add(l);
    }

    public void addSessionListener(ListenerContract l) {
        sessionListeners.add(l);
    }

    public void removeSessionListener(ListenerContract l) {
        sessionListeners.remove(l);
    }

    public void removeListener(ListenerContract l) {
        // The same list as removeSessionListener.
        sessionListeners.remove(l);
    }

    /**
     * The types a value can be viewed as (TypedNameItem): its runtime type and that type's
     * superclasses and interfaces, each enabled if it is a subtype of the declared type.
     */
    public List getOptions(solsavo.viewer.jgrdi.Value value, solsavo.viewer.jgrdi.Type declaredType) {
        List options = new ArrayList();
        Value v = value == null ? null : (Value) value.getNativeValue();
        // No value: no options.
        if (v == null) {
            return options;
        }
        Type declared = declaredType == null ? null : (Type) declaredType.getNativeType();
        if (!(v instanceof ObjectReference)) {
            // A primitive offers only its own type, always enabled.
            options.add(new TypedNameItem(SafeJdi.typeName(v.type()), true, v.type()));
            return options;
        }
        List types = new ArrayList();
        ReferenceType runtime = SafeJdi.referenceType((ObjectReference) v);
        // The runtime class and its superclasses, then all its interfaces; an interface or array
        // runtime type gives only itself.
        for (ReferenceType t = runtime; t != null;
                t = t instanceof ClassType ? SafeJdi.superclass((ClassType) t) : null) {
            types.add(t);
        }
        if (runtime instanceof ClassType) {
            types.addAll(SafeJdi.allInterfaces((ClassType) runtime));
        }
        for (int i = 0; i < types.size(); i++) {
            ReferenceType t = (ReferenceType) types.get(i);
            // With no declared reference type every option is enabled.
            boolean enabled = !(declared instanceof ReferenceType)
                    || JdiUtils.canReachSupertype(t, (ReferenceType) declared, new ArrayList());
            options.add(new TypedNameItem(SafeJdi.typeName(t), enabled, t));
        }
        return options;
    }

    /**
     * A viewer was updated and asked for an animation: on the session's thread, after the
     * initial delay, updates it step by step until the steps are done or a newer update
     * killed the animation.
     */
    public void viewerUpdated(final Viewer viewer, solsavo.viewer.jgrdi.Value value, final DebugContext context,
            final IndexChangeHandler update) {
        // Nothing is queued for an update without steps.
        if (update == null || update.getAnimationSteps() <= 0) {
            return;
        }
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                int steps = update.getAnimationSteps();
                // The delay is spread over the steps: 1000 ms over 4 steps is 250 ms each; over 3,
                // 333.
                int stepDelay = update.getDelay() / steps;
                ThreadUtil.sleepFor(update.getInitialDelay());
                // A kill is seen before each step, so a newer update stops this one between steps.
                for (int i = 0; i < steps && !update.isKilled(); i++) {
                    try {
                        viewer.update(null, new ViewerAnimationUpdate(update.getAnimationKey()), context);
                    } catch (ViewerException e) {
                        // A viewer that fails an update ends the animation.
                        return;
                    }
                    ThreadUtil.sleepFor(stepDelay);
                }
            }
        }));
    }

    /** Whether steps can go by less than a line (StepRequest.STEP_MIN; step size 1). */
    public boolean supportsSmallSteps() {
        return vm != null;
    }

    /* Registered listeners of the other views (told as their events exist). */

    public void addListener(StateListener2 l) {
        stateListeners2.add(l);
    }

    public void removeListener(StateListener2 l) {
        stateListeners2.remove(l);
    }

    public void addListener(ResultListener l) {
        resultListeners.add(l);
    }

    public void removeListener(ResultListener l) {
        resultListeners.remove(l);
    }

    public void addStateListener(StateListener l) {
        stateListeners.add(l);
        // A new listener gets the current workbench rows at once.
        List rows = workbenchRows();
        if (!rows.isEmpty()) {
            l.onEntered(new ItemsEvent(rows));
        }
    }

    public void removeStateListener(StateListener l) {
        stateListeners.remove(l);
    }

    public void addStateListener(OptionActionListener l) {
        optionListeners.add(l);
    }

    public void removeStateListener(OptionActionListener l) {
        optionListeners.remove(l);
    }

    /** Tells the option listeners that the auto run started (true) or stopped. */
    private void fireOption(boolean running) {
        // A snapshot, so listeners may change the list while told.
        Object[] all = optionListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((OptionActionListener) all[i]).onEvent(new OptionAction(this, running));
        }
    }

    public void addModelListener(StateListener l) {
        addStateListener(l);
    }

    /**
     * One viewer (with the data it is built with) per viewer class that may show the value;
     * null if none.
     */
    public ViewerPair[] getViewers(solsavo.viewer.jgrdi.Value value, String expression, boolean needParen,
            String nodeName, boolean reusable, ViewerAction listener, Scope scope) {
        List pairs = new ArrayList();
        for (int i = 0; i < viewerClasses.length; i++) {
            Viewer viewer;
            try {
                // Each class needs a public no-arg constructor; a class that cannot be made is
                // skipped.
                viewer = (Viewer) viewerClasses[i].newInstance();
            } catch (Exception e) {
                continue;
            }
            ExpressionData data = new ExpressionData(this, expression, needParen, nodeName, scope, reusable,
                    listener);
            data.setViewer(viewer);
            pairs.add(new ViewerPair(viewer, data));
        }
        // Null rather than an empty array when no viewer could be made.
        return pairs.isEmpty() ? null : (ViewerPair[]) pairs.toArray(new ViewerPair[pairs.size()]);
    }

    /**
     * Shows a component the session was handed (kind 2) in a window of its own, named and
     * described, at (x, y) on the screen.
     */
    public void addItem(final String name, final String description, final Component component, int kind,
            final int x, final int y, Object data) {
        // Other kinds, and a null component, are ignored.
        if (kind != 2 || component == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                javax.swing.JFrame frame = new javax.swing.JFrame(name);
                if (component instanceof JComponent) {
                    ((JComponent) component).setToolTipText(description);
                }
                frame.getContentPane().add(component);
                frame.pack();
                frame.setLocation(x, y);
                frame.setVisible(true);
            }
        });
    }

    /**
     * Sets the value of a row of the variables tree to the value of an entered expression
     * (remembered for the row's name), then tells the callback (null, or why it failed).
     */
    public void load(final SliderModel row, final String text, final LoadCallback callback) {
        final String name = ((ValueLabel) row).getName();
        // Remembered before the evaluation, so the text stays even if it fails.
        remember(name, text);
        enqueue(new RunnableAction(this, new Runnable() {
            public void run() {
                String error;
                try {
                    EvaluatedExpression result = evaluateInFrame(text, false);
                    if (result.getValue() instanceof DisplayValue) {
                        error = ((DisplayValue) result.getValue()).getText();
                    } else {
                        error = setValue(((ValueLabel) row).getValueNode(), result.getValue());
                        if (error == null) {
                            refreshRequested = true;
                        }
                    }
                } catch (RuntimeException e) {
                    error = messageOf(e);
                }
                final String message = error;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        callback.loaded(message);
                    }
                });
            }
        }));
    }

    /** Keeps an entered text for an option, newest first, without repeats. */
    void remember(String option, String text) {
        synchronized (history) {
            List entries = (List) history.get(option);
            if (entries == null) {
                entries = new ArrayList();
                history.put(option, entries);
            }
            // Remove then insert keeps one copy, at the front: "a" added to [b, a] gives [a, b].
            entries.remove(text);
            entries.add(0, text);
        }
    }

    /**
     * Asks the user on the session's behalf (on the event thread): the text with the choices
     * (the values entered before; others may be typed when editable), as a message of the
     * given JOptionPane kind.
     */
    public void prompt(final String text, final String[] choices, final boolean editable, final int mode,
            final Component parent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Null choices give an empty box.
                javax.swing.JComboBox box = new javax.swing.JComboBox(choices == null ? new String[0] : choices);
                box.setEditable(editable);
                javax.swing.JOptionPane.showMessageDialog(parent, new Object[] { text, box }, null, mode);
                // The dialog is modal, so the box is read after it closes; the answer is
                // remembered under the prompt text.
                if (box.getSelectedItem() != null) {
                    remember(text, String.valueOf(box.getSelectedItem()));
                }
            }
        });
    }

    /** The texts entered per option. */
    public DataSource.History getHistory() {
        return new DataSource.History() {
            public java.util.Collection getEntries(String option) {
                synchronized (history) {
                    List entries = (List) history.get(option);
                    // A copy, so callers cannot change the history; an unknown option gives an
                    // empty list.
                    return entries == null ? new ArrayList() : new ArrayList(entries);
                }
            }
        };
    }

    /** The input for the statement typed at the interactions prompt is at its end: the program's input closes. */
    public void handleCleared() {
        ConfirmDialogs.getDebugRunner().closeStdin();
    }

    /** Input typed for the statement that runs went to the program: the views follow once it ends. */
    public void handleRemoved() {
        refreshRequested = true;
    }

    /** Tells the frames list (ResultListener) the frames of the current thread and the selected one. */
    void fireFrames() {
        List frames = new ArrayList(stackFrames);
        // The changed flag compares with the frames sent last; the selected index is -1 while not
        // active.
        MessageEvent event = new MessageEvent(this, frames, !frames.equals(shownFrames), isActive(),
                isActive() ? currentFrameIndex : -1, null);
        shownFrames = frames;
        Object[] all = resultListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((ResultListener) all[i]).onResult(event);
        }
    }

    /** The rows of the workbench (its watches and stored values). */
    private List workbenchRows() {
        List rows = new ArrayList();
        for (int i = 0; i < watches.size(); i++) {
            rows.add(((ValueNode) watches.get(i)).row);
        }
        return rows;
    }

    /** Tells the workbench views that rows came (0), changed (1) or went (2). */
    void fireItems(int kind, List rows) {
        // No event for no rows.
        if (rows.isEmpty()) {
            return;
        }
        ItemsEvent event = new ItemsEvent(rows);
        // A copy, so listeners may add or remove themselves while being told.
        List all = new ArrayList(stateListeners);
        for (int i = 0; i < all.size(); i++) {
            StateListener l = (StateListener) all.get(i);
            if (kind == 0) {
                l.onEntered(event);
            } else if (kind == 1) {
                l.onUpdated(event);
            } else {
                l.onExited(event);
            }
        }
    }

    /**
     * Tells the threads views what changed: the threads (with the tree of them), the
     * selected thread, or the state of the threads.
     */
    void fireThreadsChanged(final ChangeType type) {
        // Computed on the calling thread; only the event is built and sent on the event thread.
        final Node2 tree = type == ChangeType.THREADS ? buildThreadsTree() : threadsTree;
        final ResultProvider selected = selectedThreadItem();
        final List changed = type == ChangeType.STATE ? new ArrayList(threads) : null;
        final boolean readOnly = !isActive();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ResultEvent event = new ResultEvent(DebugSession.this, tree, changed, selected, type, readOnly);
                for (int i = 0; i < executionListeners.size(); i++) {
                    ((UacEventListener) executionListeners.get(i)).onUacEvent(event);
                }
            }
        });
    }

    /** The tree of thread groups (ThreadGroupNode) and threads (ThreadStateInfo). */
    private Node2 buildThreadsTree() {
        Node2 root = new Node2(null, null, true, true);
        Map groups = new HashMap();
        for (int i = 0; i < threads.size(); i++) {
            ThreadStateInfo info = (ThreadStateInfo) threads.get(i);
            // Missing group nodes are made first, ancestors before children; a thread without a
            // group goes under the root.
            Node2 parent = groupNode(root, (ThreadGroupNode) info.getStateInfo(), groups);
            parent.add(parent.newChild(info, false, false));
        }
        threadsTree = root;
        return root;
    }

    private static Node2 groupNode(Node2 root, ThreadGroupNode group, Map groups) {
        if (group == null) {
            return root;
        }
        // Nodes are found by group, so each group gets one node however many threads it has.
        Node2 node = (Node2) groups.get(group.getGroup());
        if (node == null) {
            Node2 parent = groupNode(root, (ThreadGroupNode) group.getParent(), groups);
            node = parent.newChild(group, true, true);
            parent.add(node);
            groups.put(group.getGroup(), node);
        }
        return node;
    }

    private ResultProvider selectedThreadItem() {
        for (int i = 0; i < threads.size(); i++) {
            ThreadStateInfo info = (ThreadStateInfo) threads.get(i);
            if (info.getThread().equals(currentThread)) {
                return info;
            }
        }
        // Null when the current thread is not in the list.
        return null;
    }

    /** Whether the target is stopped in a thread so that values can be read and methods run. */
    public boolean isActive() {
        // Suspended alone is not enough: a thread must be current too.
        return getState() == SUSPENDED && currentThread != null;
    }
}
