/*
 * Carries every argument of one method invocation and, when checked, hands them to the debug
 * session's invokeMethod. The returned string goes to reportResult unless it equals the second
 * table entry. check returns true after each call, and toString returns the first table entry.
 */
package unnamed;

import java.awt.Component;

class MethodInvocationTask2 implements Condition2 {

    final DebugSession debugSession;
    final MethodData methodData;
    final String[] genericParams;
    final String[] argStrings;
    final Object target;
    final boolean nonVirtual;
    final boolean dontShowResult;
    final String workbenchName;
    final String targetName;
    final StringCallback2 resultHandler;
    final Component locationRef;
    /**
     * Built once at class load by passing each literal through toXorChars and then xorDecode.
     */
    private static String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    MethodInvocationTask2(DebugSession debugSession, MethodData methodData,
                         String[] genericParams, String[] argStrings, 
                         Object target, boolean nonVirtual, 
                         boolean dontShowResult, 
                         String workbenchName, String targetName,
                         StringCallback2 resultHandler, Component locationRef) {
        this.debugSession = debugSession;
        this.methodData = methodData;
        this.genericParams = genericParams;
        this.argStrings = argStrings;
        this.target = target;
        this.nonVirtual = nonVirtual;
        this.dontShowResult = dontShowResult;
        this.workbenchName = workbenchName;
        this.targetName = targetName;
        this.resultHandler = resultHandler;
        this.locationRef = locationRef;
    }

    public boolean check() {
        String result = debugSession.invokeMethod(methodData,
                                         genericParams, argStrings, 
                                         target, nonVirtual, dontShowResult,
                                         workbenchName, targetName, 
                                         resultHandler, locationRef);
        // equals is called on the table entry, so a null result does not throw here; it is passed
        // on to reportResult.
        if (!strings[1].equals(result))
            DebugSession.reportResult(resultHandler, result);
        // Returns true whatever the invocation produced.
        return true;
    }
    
    public String toString() {
        return strings[0];
    }

    /**
     * Only a one-character string has its character XORed with the fixed key; other lengths pass
     * through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 2;
        }
        return ca;
    }
    private static String xorDecode(char[] ca) {
        // Each character is XORed in place with a key chosen by its position modulo 5, and the
        // result is interned.
        for (int i = 0, n = ca.length; i < n; i++) {
            int key = 0;
            switch (i % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 113;
                break;
            case 3:
                key = 71;
                break;
            default:
                key = 2;
                break;
            }
            ca[i] ^= key;
        }
        return new String(ca).intern();
    }
}
