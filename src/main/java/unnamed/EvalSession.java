package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.ThreadStartEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.event.WatchpointEvent;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ExceptionRequest;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.WatchpointRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The session with one target VM as the evaluator and the invocation code see it: the
 * connection (attached through TransportFinder and VmAttachThread), the JDI event queue
 * (breakpoint, step, watchpoint, exception, class prepare, thread start and death, VM death),
 * the line breakpoints, steps and field watchpoints, the threads and the frames of the thread
 * that stopped, and the bookkeeping around method invocations in the target.
 * DebugSession builds the debugger's views and queued actions on it.
 */
public class EvalSession {
    /** Attach attempts that failed because the target was not listening (yet). */
    static int attachFailureCount;

    /** getState(): no target VM, or it has ended. */
    static final int ENDED = 0;
    /** getState(): the target is suspended at an event or by the user. */
    static final int SUSPENDED = 1;
    /** getState(): the target runs. */
    static final int RUNNING = 2;

    /**
     * Steps never stop in classes matching these patterns, so stepping into a library call runs on
     * until a line outside them is reached.
     */
    private static final String[] STEP_EXCLUDES = {"java.*", "javax.*", "sun.*", "jdk.*", "com.sun.*"};

    VirtualMachine vm;
    String errorMessage;
    volatile boolean stopped;
    boolean exiting;
    final Object stateLock = new Object();
    private int state;

    /** The thread that stopped last, its location and the event that stopped it. */
    ThreadReference currentThread;
    Location currentLocation;
    Event stopEvent;
    /** ThreadStateInfo of every live thread. */
    List threads = new ArrayList();
    /** StackFrameInfo of the current thread, top frame first. */
    List stackFrames = new ArrayList();
    /**
     * -1 while no frame is selected: before any stop, while running and after the end.
     */
    int currentFrameIndex = -1;
    boolean threadsChanged;
    /** Set when the views must follow a stop, an end or a change of threads. */
    volatile boolean refreshRequested;

    private EventRequestManager requests;
    private Thread eventThread;
    /** Source file path -> TreeSet of Integer line numbers. */
    private Map lineBreakpoints = new HashMap();
    /** Source file path -> List of BreakpointRequest. */
    private Map breakpointRequests = new HashMap();
    /** Source file path -> ClassPrepareRequest for its classes not loaded yet. */
    private Map prepareRequests = new HashMap();
    /** Field -> WatchpointHolder, for modification and for access watchpoints. */
    private Map modificationWatches = new HashMap();
    private Map accessWatches = new HashMap();
    private StepRequest stepRequest;
    /**
     * Nesting depth of invocations; all of them run on invokeThread, which the outermost one sets.
     */
    int invokeDepth;
    private ThreadReference invokeThread;
    String invokeStatus;
    /** Interactions variables: name -> ClassLookupResult; the names of the final ones. */
    private Map variables = new HashMap();
    private Set finalVariables = new HashSet();

    /**
     * Attaches to a target VM started with the JDWP agent listening at the given address
     * ("host:port" or "port" for a socket, a name for shared memory, the process id for a
     * connector that attaches to a process), through the connector
     * of that transport, or else the one TransportFinder picks. Keeps trying while the target
     * is not listening yet. On failure errorMessage says why.
     */
    public boolean attach(String transport, String address, int timeoutMillis) {
        AttachingConnector connector = connectorFor(transport);
        if (connector == null) {
            connector = connectorFor(TransportFinder.findTransport(transport));
        }
        if (connector == null) {
            errorMessage = "No attaching connector for transport " + transport;
            return false;
        }
        Map args = connector.defaultArguments();
        setAddress(args, address);
        // One deadline for all attempts, so retrying never stretches the timeout.
        long end = System.currentTimeMillis() + timeoutMillis;
        attachFailureCount = 0;
        while (true) {
            // Count before this attempt: only if the attempt raised it, because the target was not
            // listening yet, is another attempt made.
            int failures = attachFailureCount;
            VmAttachThread attacher = new VmAttachThread(connector, args);
            attacher.start();
            try {
                // At least 1 ms, since join(0) would wait without limit once the deadline has
                // passed.
                attacher.join(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
            }
            attacher.release();
            if (attacher.virtualMachine != null) {
                vm = attacher.virtualMachine;
                errorMessage = null;
                return true;
            }
            errorMessage = attacher.errorMessage;
            // Gives up if the attempt still hangs, failed for some other reason, or the deadline
            // has passed.
            if (attacher.isAlive() || attachFailureCount == failures || System.currentTimeMillis() >= end) {
                if (errorMessage == null) {
                    errorMessage = "Timed out attaching to " + address;
                }
                return false;
            }
            // Short pause so a target that is still starting isn't polled in a tight loop.
            ThreadUtil.sleepFor(200);
        }
    }

    /** The attaching connector of the given transport, or null. */
    private static AttachingConnector connectorFor(String transport) {
        Iterator it = Bootstrap.virtualMachineManager().attachingConnectors().iterator();
        while (it.hasNext()) {
            AttachingConnector c = (AttachingConnector) it.next();
            if (c.transport().name().equals(transport)) {
                return c;
            }
        }
        return null;
    }

    private static void setAddress(Map args, String address) {
        Connector.Argument port = (Connector.Argument) args.get("port");
        Connector.Argument host = (Connector.Argument) args.get("hostname");
        Connector.Argument name = (Connector.Argument) args.get("name");
        Connector.Argument pid = (Connector.Argument) args.get("pid");
        // A process id connector takes the whole address and wins over port and name.
        if (pid != null) {
            pid.setValue(address);
        } else if (port != null) {
            // Splits at the last colon: "localhost:8000" gives host "localhost" and port "8000".
            // With "8000" the colon index is -1, so the whole string is the port and the host
            // keeps its default, as with ":8000".
            int colon = address.lastIndexOf(':');
            port.setValue(address.substring(colon + 1));
            if (host != null && colon > 0) {
                host.setValue(address.substring(0, colon));
            }
        } else if (name != null) {
            name.setValue(address);
        }
    }

    /**
     * Starts reading the target's events: thread start and death, class preparation for
     * the files with breakpoints, uncaught exceptions; sets the breakpoints already known.
     */
    public void startSession() {
        // Set before the event thread exists, so only a later stop can move it to SUSPENDED.
        state = RUNNING;
        requests = vm.eventRequestManager();
        EventRequest r = requests.createThreadStartRequest();
        // Thread start and death only mark the thread list stale; they never suspend the target.
        r.setSuspendPolicy(EventRequest.SUSPEND_NONE);
        r.enable();
        r = requests.createThreadDeathRequest();
        r.setSuspendPolicy(EventRequest.SUSPEND_NONE);
        r.enable();
        // Uncaught exceptions of every type (null reference type); each suspends only the thread
        // that threw it.
        ExceptionRequest er = requests.createExceptionRequest(null, false, true);
        er.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
        er.enable();
        // Breakpoints set before connecting get their requests now, before any event is read.
        synchronized (lineBreakpoints) {
            Iterator it = lineBreakpoints.keySet().iterator();
            while (it.hasNext()) {
                applyBreakpoints((String) it.next());
            }
        }
        eventThread = new Thread(new Runnable() {
            public void run() {
                readEvents();
            }
        }, "JDI events");
        // Daemon, so this thread never keeps the debugger's JVM from exiting.
        eventThread.setDaemon(true);
        eventThread.start();
    }

    /** Reads the JDI event queue until the target ends. */
    void readEvents() {
        while (!stopped) {
            EventSet set;
            try {
                // 500 ms time-out so the loop notices stopped even when no events arrive.
                set = vm.eventQueue().remove(500);
            } catch (InterruptedException e) {
                continue;
            } catch (VMDisconnectedException e) {
                break;
            }
            if (set == null) {
                continue;
            }
            // The set is resumed once, and only if no event in it asked to stay stopped; resuming
            // per event would lower suspend counts too often.
            boolean resume = true;
            EventIterator it = set.eventIterator();
            while (it.hasNext()) {
                if (!handleEvent(it.nextEvent())) {
                    resume = false;
                }
            }
            // Not after VM death or disconnect, which set stopped.
            if (resume && !stopped) {
                try {
                    set.resume();
                } catch (VMDisconnectedException e) {
                    break;
                }
            }
        }
        // Reached on every exit from the loop, a lost connection included, so waiters on stateLock
        // always wake.
        ended();
    }

    /**
     * Handles one event; returns whether its event set may go on running. The target stays
     * suspended at its start (as the JDWP agent started it) until the session resumes it.
     */
    boolean handleEvent(Event event) {
        if (event instanceof ClassPrepareEvent) {
            classPrepared(((ClassPrepareEvent) event).referenceType());
            return true;
        }
        if (event instanceof ThreadStartEvent || event instanceof ThreadDeathEvent) {
            threadsChanged = true;
            refreshRequested = true;
            return true;
        }
        if (event instanceof VMStartEvent) {
            // Leaves the target suspended where the agent started it, until the session resumes
            // it.
            return false;
        }
        if (event instanceof VMDeathEvent || event instanceof VMDisconnectEvent) {
            stopped = true;
            return true;
        }
        if (event instanceof LocatableEvent) {
            ThreadReference thread = ((LocatableEvent) event).thread();
            if (event instanceof StepEvent) {
                // A step request fires once; deleting it lets the next step create a new one.
                clearStep();
            }
            // Events in the thread running an invocation are passed over, so the invocation runs
            // to its end instead of stopping at a breakpoint inside it.
            if (invokeDepth > 0 && thread.equals(invokeThread)) {
                return true;
            }
            // Any other stop cancels a pending step so that it can't fire later somewhere
            // unexpected.
            clearStep();
            stopAt(thread, ((LocatableEvent) event).location(), event);
            return false;
        }
        return true;
    }

    /** The target stopped in the given thread: makes it current and loads its frames. */
    void stopAt(ThreadReference thread, Location location, Event event) {
        // Under stateLock so that threads waiting on it see thread, location, event and state
        // change together.
        synchronized (stateLock) {
            currentThread = thread;
            currentLocation = location;
            stopEvent = event;
            // Top frame first.
            currentFrameIndex = 0;
            state = SUSPENDED;
            refreshThreads();
            refreshRequested = true;
            stateLock.notifyAll();
        }
    }

    /** The target has ended or the connection is gone. */
    protected void ended() {
        synchronized (stateLock) {
            stopped = true;
            state = ENDED;
            currentThread = null;
            stackFrames = new ArrayList();
            currentFrameIndex = -1;
            refreshRequested = true;
            stateLock.notifyAll();
        }
    }

    /** Loads the list of live threads with their state. */
    public void loadThreads() {
        List list = new ArrayList();
        Map groups = new HashMap();
        Map known = new HashMap();
        // Existing infos are reused by thread, so the objects stay the same across reloads.
        for (int i = 0; i < threads.size(); i++) {
            known.put(((ThreadStateInfo) threads.get(i)).getThread(), threads.get(i));
        }
        Iterator it = SafeJdi.allThreads(vm).iterator();
        while (it.hasNext()) {
            ThreadReference t = (ThreadReference) it.next();
            ThreadStateInfo info = (ThreadStateInfo) known.get(t);
            if (info == null) {
                info = new ThreadStateInfo(t);
            }
            // Frames can only be counted on a suspended thread; a running one counts 0.
            int frames = SafeJdi.suspendCount(t) > 0 ? SafeJdi.frameCount(t) : 0;
            // The groups map makes threads of one group share a single node within this load.
            info.update(groupNode(SafeJdi.threadGroup(t), groups), new Counter(frames), policyOf(t),
                    t.equals(currentThread), false);
            list.add(info);
        }
        threads = list;
        threadsChanged = false;
    }

    private static ThreadGroupNode groupNode(ThreadGroupReference group, Map groups) {
        if (group == null) {
            return null;
        }
        ThreadGroupNode node = (ThreadGroupNode) groups.get(group);
        if (node == null) {
            // Parents are built first, recursively; the top group has no parent and ends the
            // chain.
            node = new ThreadGroupNode(group, groupNode(SafeJdi.parentThreadGroup(group), groups));
            groups.put(group, node);
        }
        return node;
    }

    /** What suspended the thread: the event it stopped at, if it is the current thread. */
    private SuspendPolicy policyOf(ThreadReference thread) {
        // Only the current thread has a recorded event; every other thread counts as not suspended
        // by an event.
        if (stopEvent == null || !thread.equals(currentThread)) {
            return SuspendPolicy.NOT_SUSPENDED_BY_EVENT;
        }
        if (stopEvent instanceof BreakpointEvent) {
            return SuspendPolicy.BREAKPOINT;
        }
        if (stopEvent instanceof StepEvent) {
            return SuspendPolicy.STEP;
        }
        if (stopEvent instanceof WatchpointEvent) {
            return SuspendPolicy.WATCHPOINT;
        }
        if (stopEvent instanceof ExceptionEvent) {
            return SuspendPolicy.EXCEPTION;
        }
        return SuspendPolicy.NOT_SUSPENDED_BY_EVENT;
    }

    /** Reloads the thread list and the frames of the current thread. */
    public void refreshThreads() {
        if (vm == null || stopped) {
            return;
        }
        try {
            loadThreads();
            List frames = new ArrayList();
            // Frames are read only while suspended; JDI refuses them on a running thread, which
            // the catch below turns into an empty list.
            if (currentThread != null && state == SUSPENDED) {
                List list = currentThread.frames();
                for (int i = 0; i < list.size(); i++) {
                    frames.add(new StackFrameInfo((StackFrame) list.get(i), i));
                }
            }
            stackFrames = frames;
            // Keeps the selection inside the new list; an empty list gives -1.
            if (currentFrameIndex >= frames.size()) {
                currentFrameIndex = frames.size() - 1;
            }
        } catch (IncompatibleThreadStateException e) {
            stackFrames = new ArrayList();
            currentFrameIndex = -1;
        } catch (VMDisconnectedException e) {
            stopped = true;
        }
    }

    /** Suspends every thread of the target. */
    public void suspendAll() {
        vm.suspend();
    }

    /** Notes that the target is suspended (by the user, not by an event). */
    public void markSuspended() {
        synchronized (stateLock) {
            state = SUSPENDED;
            if (currentThread == null) {
                // A user suspension has no stop event; the thread named "main" that has frames
                // becomes current, or none.
                currentThread = firstUserThread();
                currentFrameIndex = 0;
            }
            stateLock.notifyAll();
        }
    }

    private ThreadReference firstUserThread() {
        Iterator it = SafeJdi.allThreads(vm).iterator();
        while (it.hasNext()) {
            ThreadReference t = (ThreadReference) it.next();
            if (SafeJdi.frameCount(t) > 0 && "main".equals(SafeJdi.threadName(t))) {
                return t;
            }
        }
        return null;
    }

    /** Lets every thread of the target run again, however often it was suspended. */
    public void continueExecution() {
        if (vm == null || stopped) {
            return;
        }
        synchronized (stateLock) {
            state = RUNNING;
            stackFrames = new ArrayList();
            currentFrameIndex = -1;
            stopEvent = null;
        }
        try {
            Iterator it = SafeJdi.allThreads(vm).iterator();
            while (it.hasNext()) {
                ThreadReference t = (ThreadReference) it.next();
                // vm.resume lowers every thread's suspend count by one, so a thread suspended more
                // than once needs repeated resumes: one suspended three times takes two here and
                // the last one below.
                while (SafeJdi.suspendCount(t) > 1) {
                    vm.resume();
                }
            }
            vm.resume();
        } catch (VMDisconnectedException e) {
            stopped = true;
        }
    }

    /**
     * Steps the current thread by one line: StepRequest.STEP_INTO, STEP_OVER or STEP_OUT.
     * Stops (breakpoints, steps, watchpoints, exceptions) suspend only the thread that stops,
     * so that methods can be invoked on it while the others run.
     * Returns false when no thread is suspended.
     */
    public boolean step(int depth) {
        if (vm == null || stopped || state != SUSPENDED || currentThread == null) {
            return false;
        }
        // JDI allows only one pending step request per thread, so an earlier one is deleted first.
        clearStep();
        StepRequest r = requests.createStepRequest(currentThread, StepRequest.STEP_LINE, depth);
        for (int i = 0; i < STEP_EXCLUDES.length; i++) {
            r.addClassExclusionFilter(STEP_EXCLUDES[i]);
        }
        // Count filter 1: the request fires once and then expires.
        r.addCountFilter(1);
        r.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
        r.enable();
        stepRequest = r;
        // Resumes every thread, not only the stepping one.
        continueExecution();
        return true;
    }

    private void clearStep() {
        if (stepRequest != null) {
            try {
                requests.deleteEventRequest(stepRequest);
            } catch (VMDisconnectedException e) {
            }
            stepRequest = null;
        }
    }

    /** Sets or clears the line breakpoint at the given line (1-based) of a source file. */
    public void setLineBreakpoint(String filename, int line, boolean on) {
        synchronized (lineBreakpoints) {
            Set lines = (Set) lineBreakpoints.get(filename);
            if (lines == null) {
                // TreeSet keeps the lines sorted and unique, so setting a breakpoint twice has no
                // effect; a file whose lines were all cleared keeps an empty set.
                lines = new TreeSet();
                lineBreakpoints.put(filename, lines);
            }
            if (on) {
                lines.add(Integer.valueOf(line));
            } else {
                lines.remove(Integer.valueOf(line));
            }
            // Before startSession or after the end only the line set changes; startSession applies
            // it later.
            if (requests != null && !stopped) {
                applyBreakpoints(filename);
            }
        }
    }

    /** Replaces every line breakpoint of a source file with the given lines (Integer). */
    public void setLineBreakpoints(String filename, List lines) {
        synchronized (lineBreakpoints) {
            lineBreakpoints.put(filename, new TreeSet(lines));
            if (requests != null && !stopped) {
                applyBreakpoints(filename);
            }
        }
    }

    /** Makes the target's breakpoint requests for a file match its breakpoint lines. */
    private void applyBreakpoints(String filename) {
        // Every request of the file is rebuilt, so lines that were removed lose theirs.
        List old = (List) breakpointRequests.remove(filename);
        if (old != null) {
            requests.deleteEventRequests(old);
        }
        Set lines = (Set) lineBreakpoints.get(filename);
        if (lines == null || lines.isEmpty()) {
            return;
        }
        List made = new ArrayList();
        Iterator it = vm.allClasses().iterator();
        while (it.hasNext()) {
            ReferenceType type = (ReferenceType) it.next();
            // Classes not prepared yet get their requests through the class prepare request below.
            if (type.isPrepared() && isFrom(type, filename)) {
                addRequests(type, lines, made);
            }
        }
        breakpointRequests.put(filename, made);
        // One class prepare request per file, kept for classes loaded later.
        if (!prepareRequests.containsKey(filename)) {
            ClassPrepareRequest r = requests.createClassPrepareRequest();
            if (vm.canUseSourceNameFilters()) {
                // The filter matches the file name only; isFrom in classPrepared separates files
                // of the same name in other directories.
                r.addSourceNameFilter(new File(filename).getName());
            }
            // Suspends all threads until the event set is resumed, so the new class can't run past
            // a breakpoint line before its requests exist.
            r.setSuspendPolicy(EventRequest.SUSPEND_ALL);
            r.enable();
            prepareRequests.put(filename, r);
        }
    }

    private void addRequests(ReferenceType type, Set lines, List made) {
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            int line = ((Integer) it.next()).intValue();
            try {
                // One line can map to several locations, each getting its own request; a class
                // without line information gets none.
                Iterator locs = type.locationsOfLine(line).iterator();
                while (locs.hasNext()) {
                    BreakpointRequest r = requests.createBreakpointRequest((Location) locs.next());
                    r.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
                    r.enable();
                    made.add(r);
                }
            } catch (AbsentInformationException e) {
            }
        }
    }

    /** Whether a class was compiled from the given source file. */
    static boolean isFrom(ReferenceType type, String filename) {
        // Source paths use '/' and are relative to the package root: "src/main/java/a/B.java"
        // matches "a/B.java". The leading '/' keeps "xB.java" from matching.
        String path = filename.replace(File.separatorChar, '/');
        try {
            // null selects the target's default stratum.
            Iterator it = type.sourcePaths(null).iterator();
            while (it.hasNext()) {
                String source = (String) it.next();
                if (path.equals(source) || path.endsWith("/" + source)) {
                    return true;
                }
            }
        } catch (AbsentInformationException e) {
        }
        return false;
    }

    /** A class was loaded: sets the breakpoints of its source file. */
    private void classPrepared(ReferenceType type) {
        synchronized (lineBreakpoints) {
            Iterator it = lineBreakpoints.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                String filename = (String) e.getKey();
                if (isFrom(type, filename)) {
                    // Appends, so requests made for classes prepared earlier are kept.
                    List made = (List) breakpointRequests.get(filename);
                    if (made == null) {
                        made = new ArrayList();
                        breakpointRequests.put(filename, made);
                    }
                    addRequests(type, (Set) e.getValue(), made);
                }
            }
        }
    }

    /** Whether the field is watched for modification (all = in every object, else in this one). */
    boolean isWatched(Field field, ObjectReference object, boolean all, boolean modification) {
        WatchpointHolder holder = (WatchpointHolder) (modification ? modificationWatches : accessWatches).get(field);
        if (holder == null) {
            return false;
        }
        if (all) {
            // all checks the field-wide request; otherwise only the request for this object
            // counts.
            return WatchpointHolder.getRequest(holder) != null;
        }
        return object != null && WatchpointHolder.getCache(holder).containsKey(object);
    }

    /**
     * Sets or clears a field watchpoint: for modification or access, in every object (all)
     * or only in the given one.
     */
    void setWatch(Field field, ObjectReference object, boolean on, boolean all, boolean modification) {
        if (requests == null) {
            return;
        }
        Map watches = modification ? modificationWatches : accessWatches;
        WatchpointHolder holder = (WatchpointHolder) watches.get(field);
        if (holder == null) {
            holder = new WatchpointHolder();
            watches.put(field, holder);
        }
        WatchpointRequest r = all ? WatchpointHolder.getRequest(holder)
                : (WatchpointRequest) WatchpointHolder.getCache(holder).get(object);
        // An existing request is always deleted first, so there is at most one per field (all) or
        // per field and object; on=false only deletes.
        if (r != null) {
            requests.deleteEventRequest(r);
            if (all) {
                WatchpointHolder.setRequest(holder, null);
            } else {
                WatchpointHolder.getCache(holder).remove(object);
            }
        }
        if (on) {
            r = modification ? (WatchpointRequest) requests.createModificationWatchpointRequest(field)
                    : (WatchpointRequest) requests.createAccessWatchpointRequest(field);
            if (!all) {
                // The instance filter limits the watchpoint to the given object.
                r.addInstanceFilter(object);
            }
            r.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
            r.enable();
            if (all) {
                WatchpointHolder.setRequest(holder, r);
            } else {
                WatchpointHolder.getCache(holder).put(object, r);
            }
        }
    }

    /** The frame the views show, or null. */
    StackFrame currentFrame() {
        if (currentFrameIndex < 0 || currentFrameIndex >= stackFrames.size()) {
            return null;
        }
        StackFrameInfo info = (StackFrameInfo) stackFrames.get(currentFrameIndex);
        // Looked up again each time, because a StackFrame becomes invalid once its thread resumes.
        return SafeJdi.stackFrameOrNull(info.getThread(), info.getFrameIndex());
    }

    /** The visible local variable of that name in the current frame, or null. */
    public LocalVariable lookupLocalVariable(String name) {
        StackFrame frame = currentFrame();
        if (frame == null) {
            return null;
        }
        try {
            return frame.visibleVariableByName(name);
        } catch (AbsentInformationException e) {
            return null;
        }
    }

    /** The loaded types of that name. */
    public List findTypes(String name) {
        if (vm == null || stopped) {
            return Collections.EMPTY_LIST;
        }
        try {
            return vm.classesByName(name);
        } catch (VMDisconnectedException e) {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * The loaded type of that name; if none, has the target load it (Class.forName on the
     * given thread, through the loader of the current frame's class). Null if it can't.
     */
    public ReferenceType loadClass(String name, ThreadReference thread) {
        List types = findTypes(name);
        if (!types.isEmpty()) {
            // Takes the first match when several loaders defined the name.
            return (ReferenceType) types.get(0);
        }
        if (thread == null || checkThread(thread) != null) {
            return null;
        }
        List classTypes = findTypes("java.lang.Class");
        if (classTypes.isEmpty()) {
            return null;
        }
        ClassType classClass = (ClassType) classTypes.get(0);
        Method forName = classClass.concreteMethodByName("forName",
                "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;");
        if (forName == null) {
            return null;
        }
        List args = new ArrayList();
        args.add(vm.mirrorOf(name));
        // true: the class is initialized, so its static initializers run in the target.
        args.add(vm.mirrorOf(true));
        try {
            // The loader of the class of the thread's top frame.
            args.add(thread.frame(0).location().declaringType().classLoader());
        } catch (IncompatibleThreadStateException e) {
            return null;
        }
        beginInvoke("Loading " + name);
        Value loaded;
        try {
            // Options 0: every thread runs during the invocation and is suspended again when it
            // completes; the finally block restores the earlier state.
            loaded = classClass.invokeMethod(thread, forName, args, 0);
        } catch (Exception e) {
            // Any failure, including an exception thrown in the target, gives null.
            return null;
        } finally {
            // Runs on failure too, so the invoke depth and the thread states are always restored.
            thread.suspend();
            threadSuspended();
            endInvoke();
        }
        return loaded instanceof ClassObjectReference ? ((ClassObjectReference) loaded).reflectedType() : null;
    }

    /* The variables declared at the interactions prompt, kept between evaluations. */

    /** The interactions variable of that name, or null. */
    public ClassLookupResult lookupVariable(String name) {
        synchronized (variables) {
            return (ClassLookupResult) variables.get(name);
        }
    }

    /** Declares an interactions variable (a final one can't be assigned again). */
    public void defineVariable(Type type, Value value, String name, boolean isFinal) {
        synchronized (variables) {
            // Declaring a name again replaces its value and its finality.
            variables.put(name, new ClassLookupResult(type, value));
            if (isFinal) {
                finalVariables.add(name);
            } else {
                finalVariables.remove(name);
            }
        }
    }

    /** Assigns an interactions variable; null when done, else why not. */
    public String checkAssignment(String name, Value value) {
        synchronized (variables) {
            ClassLookupResult variable = (ClassLookupResult) variables.get(name);
            if (variable == null) {
                return "No variable " + name + " is declared.";
            }
            if (finalVariables.contains(name)) {
                return "The variable " + name + " is final.";
            }
            variable.setValue(value);
            return null;
        }
    }

    /** ENDED, SUSPENDED or RUNNING. */
    public int getState() {
        return state;
    }

    /**
     * Null if a method can be invoked on the thread, else why not: the target must be
     * suspended at an event in that thread and not already invoking on it.
     */
    public String checkThread(ThreadReference thread) {
        // Checked in this order, so the message names the first reason that applies.
        if (vm == null || stopped) {
            return "the program has ended";
        }
        if (thread == null) {
            return "no thread is selected";
        }
        if (invokeDepth > 0 && thread.equals(invokeThread)) {
            return "the thread is busy invoking a method";
        }
        if (state != SUSPENDED) {
            return "the program is running";
        }
        if (SafeJdi.frameCount(thread) <= 0) {
            return "the thread has no frames";
        }
        if (stopEvent == null || !thread.equals(currentThread)) {
            return "the thread was not stopped at a breakpoint or step";
        }
        return null;
    }

    /** An invocation in the target begins on the current thread; status tells what runs. */
    public void beginInvoke(String status) {
        synchronized (stateLock) {
            // Nested invocations keep the thread of the outermost one.
            if (invokeDepth++ == 0) {
                invokeThread = currentThread;
            }
            invokeStatus = status;
        }
    }

    /**
     * After an invocation (which leaves every thread suspended) the caller suspended the
     * invoking thread once more: resuming the VM once puts each thread back as it was before
     * (the stopped thread suspended, the others running). Its frames are new objects.
     */
    public void threadSuspended() {
        try {
            // One resume undoes the suspension left by the invocation; the caller's extra suspend
            // keeps the invoking thread stopped.
            vm.resume();
        } catch (VMDisconnectedException e) {
            stopped = true;
            return;
        }
        refreshThreads();
    }

    /** The invocation begun last has ended. */
    public void endInvoke() {
        synchronized (stateLock) {
            // Clamped at 0 so an extra end can't leave a negative depth.
            if (--invokeDepth <= 0) {
                invokeDepth = 0;
                invokeThread = null;
                invokeStatus = null;
            }
        }
    }

    /** Notes that the target is about to be told to exit, so its end is no error. */
    public void prepareExit() {
        exiting = true;
        // A pending step would otherwise stop the target on its way out.
        clearStep();
    }
}
