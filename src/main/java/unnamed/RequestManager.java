package unnamed;

import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;

import solsavo.viewer.jgrdi.Scope;

/**
 * A stack frame of a suspended thread, held by its thread and depth. The StackFrame mirror is
 * fetched again on each use, because JDI drops it whenever the thread runs (as it does for a
 * method the evaluator invokes).
 */
public class RequestManager {
    private ThreadReference thread;
    /**
     * Depth from the top of the stack; 0 is the frame currently executing.
     */
    private int frameIndex;

    public RequestManager(ThreadReference thread, int frameIndex) {
        this.thread = thread;
        this.frameIndex = frameIndex;
    }

    public ThreadReference getThread() {
        return thread;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    /** The frame, or null when the thread is not suspended or has fewer frames now. */
    public StackFrame getFrame() {
        try {
            // Fetched afresh on every call, since an earlier mirror is invalid once the thread has
            // run.
            return thread.frame(frameIndex);
        }
        catch (IncompatibleThreadStateException e) {
            // The thread is not suspended now.
            return null;
        }
        catch (IndexOutOfBoundsException e) {
            // The stack is now shallower than frameIndex + 1 frames.
            return null;
        }
        catch (ObjectCollectedException e) {
            // Each failure gives null, so callers need handle only one case: no frame.
            return null;
        }
        catch (VMDisconnectedException e) {
            return null;
        }
    }

    public Location getLocation() {
        StackFrame frame = getFrame();
        return frame == null ? null : frame.location();
    }

    public Method getMethod() {
        Location location = getLocation();
        return location == null ? null : location.method();
    }

    public int getLineNumber() {
        Location location = getLocation();
        // -1 when there is no frame; JDI gives -1 too when the class has no line information.
        return location == null ? -1 : location.lineNumber();
    }

    public ReferenceType getReferenceType() {
        Location location = getLocation();
        return location == null ? null : location.declaringType();
    }

    /** Where the frame stands, as the data viewers match it: its method and line. */
    public Scope getScope() {
        // A new scope is made on each call; it reads the frame through this holder.
        return new MethodScope(this);
    }

    /** The name of the class whose code the frame runs. */
    public String getName() {
        ReferenceType type = getReferenceType();
        // Null when the frame cannot be fetched.
        return type == null ? null : type.name();
    }
}
