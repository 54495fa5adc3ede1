/*
 * Captures a snapshot of one JDI stack frame: its location, thread, declaring class, source name
 * and line, plus a one-line description returned by toString. The frame constructor reads
 * everything eagerly, and each of the four JDI failures it catches turns the object into an error
 * entry with a fixed description. The string constructor makes an error entry straight from a
 * message. Equality and hashing use only location and thread, so snapshots taken with different
 * frame indexes can still compare equal.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

public final class StackFrameInfo implements StackEntry {
    private String description;
    /**
     * Set on both error paths; when true, location, thread and the other frame fields may be
     * unset.
     */
    private boolean failed;
    /**
     * Set only by the message constructor; frame failures leave it null and put their text in
     * description instead.
     */
    private String message;
    private Location location;
    private ThreadReference thread;
    private String declaringClass;
    private String sourceName;
    private int lineNumber;
    /**
     * Position given by the caller; it takes no part in equals or hashCode.
     */
    private int frameIndex;
    /**
     * Replaced in the static initializer by nine computed entries.
     */
    private static String[] strings = {"", "", "", "", "", "", "", "", ""};

    public StackFrameInfo(StackFrame frame, int frameIndex) {
        this.frameIndex = frameIndex;

        try {
            this.location = frame.location();
            this.thread = frame.thread();
            Method method = this.location.method();
            this.declaringClass = method.location().declaringType().name();
            // Preset to -1 so native methods keep -1, the same value JDI reports when the line is
            // unknown.
            this.lineNumber = -1;
            boolean nativeMethod = method.isNative();
            if(!nativeMethod) {
                this.lineNumber = this.location.lineNumber();
                // The source name is looked up only when a line is known; otherwise it stays null
                // and a placeholder is written instead.
                if(this.lineNumber != -1) {
                    try {
                        this.sourceName = this.location.sourceName();
                    } catch (AbsentInformationException e) {
                        // no source information available; the name stays unset
                    }
                }
            }

            // The description is the class and method, then either the native marker or the source
            // and line, and finally the code index when it is not negative.
            StringBuilder builder = new StringBuilder(this.declaringClass + "" + method.name() + strings[2]);
            if(nativeMethod) {
                builder.append(strings[8]);
            } else {
                if(this.sourceName == null) {
                    builder.append(strings[7]);
                } else {
                    builder.append(this.sourceName);
                }

                builder.append(strings[1] + this.lineNumber);
            }

            builder.append("");
            long codeIndex = this.location.codeIndex();
            // JDI reports -1 for native locations, so no code index is appended for them.
            if(codeIndex >= 0L) {
                builder.append(strings[4] + codeIndex);
            }

            this.description = builder.toString();
            // The early return skips setting failed; only the catch paths fall through to that
            // line.
            return;
        } catch (ObjectCollectedException e) {
            this.description = strings[3];
        } catch (VMDisconnectedException e) {
            this.description = strings[6];
        } catch (VMOutOfMemoryException e) {
            this.description = strings[0];
        } catch (InvalidStackFrameException e) {
            this.description = strings[5];
        }

        this.failed = true;
    }

    /**
     * Builds an error entry from a message: the message is also the description, and location and
     * thread stay null.
     */
    public StackFrameInfo(String msg) {
        this.failed = true;
        this.message = msg;
        this.description = msg;
    }

    public boolean isError() {
        return this.failed;
    }

    public String getMessage() {
        return this.message;
    }

    public Location getLocation() {
        return this.location;
    }

    public ThreadReference getThread() {
        return this.thread;
    }

    public String getDeclaringClass() {
        return this.declaringClass;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public int getLineNumber() {
        return this.lineNumber;
    }

    @Override
    public String toString() {
        return this.description;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof StackFrameInfo)) {
            return false;
        } else {
            StackFrameInfo location = (StackFrameInfo) obj;
            // Both sides must agree on which of location and thread are null before the non-null
            // ones are compared; for example, two message-built entries are equal whatever their
            // messages.
            if((this.location == null) != (location.location == null)) {
                return false;
            } else if((this.thread == null) != (location.thread == null)) {
                return false;
            } else {
                return (this.location == null || this.location.equals(location.location)) && (this.thread == null || this.thread.equals(location.thread));
            }
        }
    }

    @Override
    public int hashCode() {
        // Sums the two hashes, using 0 for null, from the same two fields that equals compares, so
        // equal entries hash alike.
        return (this.location == null?0:this.location.hashCode()) + (this.thread == null?0:this.thread.hashCode());
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input is XORed here and then again in decodeString, so the two steps
        // only make sense together.
        if(chars.length == 1) {
            char[] buffer = chars;
            buffer[0] = (char)(buffer[0] ^ 82);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-character key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        // The key is picked by position modulo 5, so the pattern repeats every five characters;
        // the array is changed in place.
        for(int i = 0; length > i; ++i) {
            char[] target = buffer;
            int index = i;
            char current = buffer[i];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 82;
            }

            target[index] = (char)(current ^ key);
        }

        // Interning makes equal results share one String instance.
        return (new String(buffer)).intern();
    }

    static {
        strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    }
}
