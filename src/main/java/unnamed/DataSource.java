/*
 * Declares what the debugger windows ask of a debugging session: controlling the target, running
 * work on the session's thread, turning rows into values and viewers, and registering listeners.
 * The one implementation here, DebugSession, queues most calls as actions for its single worker
 * thread and returns at once. Results come back later through listeners, callbacks or the event
 * thread. Add and remove calls come in pairs, each pair backed by its own list.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import solsavo.Viewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;

/**
 * The data feed of the debugger views: a debugging session that runs the
 * program, runs tasks on its debugger thread, supplies values and the
 * viewers for them, and tells its listeners about changes.
 */
public interface DataSource {

    /** Input entries remembered per option (InputDialog). */
    public static interface History {
	/**
	 * DebugSession returns a copy of the entries, newest first and without repeats, or an empty
	 * list for an option with none.
	 */
	public Collection getEntries(String option);
    }

    // ---------------------------------------------------------------------
    // session control (ActionController)

    public void start();
    /**
     * In DebugSession this means suspended with a current thread; isReady only needs a connected
     * target that has not ended.
     */
    public boolean isActive();
    public boolean isReady();
    /**
     * Queues the next step or resume only when the target is suspended at a stop with auto-step or
     * auto-resume on.
     */
    public void proceed();
    public void refresh();
    public void setStepSize(int stepSize);
    public boolean supportsSmallSteps();
    public void setSpool(boolean spool);
    public void setAutoOptions(boolean autoStep, boolean autoResume, int delayMillis);
    public void setDelay(int millis);
    /**
     * The target may be a File or any object whose string form is a file path; the temporary
     * breakpoint is removed at the next suspended refresh.
     */
    public void runToLocation(Object target, int line);
    public void evaluate(String expression, JPanel resultPanel);
    public void evaluate(String expression, StatementVisitor notifier);
    public void dispatchCommand(String command, Object argument, Component controller,
				int interval, int delayMillis, int flags, String method);
    public void enqueue(Runnable task);
    public String getOutput();
    public SliderModel getSliderModel();

    // ---------------------------------------------------------------------
    // tasks on the debugger thread

    public void schedule(DebugListener task);
    /**
     * Tasks run in queue order; submit puts its task before every other waiting one.
     */
    public void schedule(Runnable task);
    public void submit(DebugListener task);

    // ---------------------------------------------------------------------
    // values and viewers (BreakpointEditor)

    public Value getValue(SliderModel valueSource);
    public Type getType(SliderModel valueSource);
    public List getOptions(Value value, Type type);
    /**
     * Returns null, not an empty array, when no viewer class could be instantiated.
     */
    public ViewerPair[] getViewers(Value value, String expression, boolean needParen, String nodeName,
				   boolean reusable, ViewerAction listener, Scope scope);
    public void viewerUpdated(Viewer viewer, Value value, DebugContext context, IndexChangeHandler indexer);
    public void showValue(JComponent component, ValueAndType value, DropTargetHost host);
    public void handleFailedDrop(DebugData data, Point location);

    // ---------------------------------------------------------------------
    // trees, lists and selections of the debugger views

    public Scope getScope();
    public void setNode(Node2 node, boolean expand);
    public void request(Node2 node, Object item, Visitor handler, boolean expand, boolean force);
    public void setSelection(ResultProvider selection);
    public void setSelection(List items, int selectedIndex);
    public void addItem(String name, String description, Component component,
			int kind, int x, int y, Object data);
    public void load(SliderModel tree, String fileId, LoadCallback callback);
    /**
     * Returns null for a usable name, else a message saying why not, such as a taken name.
     */
    public String validate(String name);
    public boolean exists(String name);
    public History getHistory();
    public void prompt(String text, String[] choices, boolean editable, int mode, Component parent);

    // ---------------------------------------------------------------------
    // listeners

    public void addListener(StateListener2 l);
    public void removeListener(StateListener2 l);
    public void addListener(ResultListener l);
    public void removeListener(ResultListener l);
    public void addListener(UacEventListener l);
    /**
     * In DebugSession this removes a session listener, the pair of addSessionListener; execution
     * listeners are removed with removeExecutionListener.
     */
    public void removeListener(ListenerContract l);
    public void addSessionListener(ListenerContract l);
    public void removeSessionListener(ListenerContract l);
    public void addExecutionListener(UacEventListener l);
    public void removeExecutionListener(UacEventListener l);
    /**
     * In DebugSession a new listener is told at once about the workbench rows that exist, if there
     * are any.
     */
    public void addStateListener(StateListener l);
    public void removeStateListener(StateListener l);
    public void addStateListener(OptionActionListener l);
    public void removeStateListener(OptionActionListener l);
    public void addModelListener(StateListener l);

    // ---------------------------------------------------------------------
    // input typed at the interactions prompt while a statement runs (ProcessEventListener)

    public void handleCleared();
    /**
     * handleCleared closes the program's input; handleRemoved only asks for a refresh.
     */
    public void handleRemoved();
}
