/*
 * run attaches through the stored connector with the stored argument map. On success
 * virtualMachine holds the VM; on the four caught failures errorMessage holds text built from the
 * exception or a fixed message. Both fields are plain and non-volatile, so callers should read
 * them after the thread has finished, for example after join. release drops the connector and
 * argument references.
 */
package unnamed;

import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;

import java.io.IOException;
import java.util.Map;

/**
 * Attaches to a VM on its own thread, keeping either the attached VM
 * or an error message describing why the attach failed.
 */
class VmAttachThread extends Thread {

    private AttachingConnector connector;
    private Map arguments;
    String errorMessage;
    VirtualMachine virtualMachine;
    private static String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    VmAttachThread(AttachingConnector connector, Map args) {
        this.connector = connector;
        this.arguments = args;
    }

    public void run() {
        try {
            virtualMachine = connector.attach(arguments);
        }
        catch(IOException e) {
            String message = e.getMessage();
            if(message == null) {
                // A null IOException message gets a fixed default, so the concatenation and the
                // startsWith check below never see null.
                message = strings[0];
            }
            errorMessage = strings[4]+message;
            // Failures whose message starts with a stored prefix are also counted in the shared
            // EvalSession.attachFailureCount.
            if(message.startsWith(strings[2])) {
                EvalSession.attachFailureCount++;
            }
        }
        catch(IllegalConnectorArgumentsException e) {
            errorMessage = strings[4]+e.getMessage();
        }
        catch(VMDisconnectedException e) {
            // Disconnect and out-of-memory failures use fixed messages without the exception text.
            errorMessage = strings[3];
        }
        catch(VMOutOfMemoryException e) {
            errorMessage = strings[1];
        }
    }

    public void release() {
        // run reads both fields, so the thread must not be started after this call.
        connector = null;
        arguments = null;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] byteString) {
        int stringSize, keySize = 5;
        char[] encryptionKeys = new char[] { 0x3D, 0x2F, 0x7F, 0x3E, 0x19, };
        stringSize = byteString.length;
        for (int stringIndex = 0; stringIndex < stringSize; ++stringIndex) {
            byteString[stringIndex] = (char)(byteString[stringIndex] ^ encryptionKeys[stringIndex % keySize]);
        }
        return new String(byteString).intern();
    }
    private static char[] decodeChars(String hexString) {
        char[] header = hexString.toCharArray();
        if(header.length == 1)
            header[0] ^= 0x19;
        return header;
    }
}
