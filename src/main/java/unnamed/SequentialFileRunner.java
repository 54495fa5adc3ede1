/*
 * Acts as its own completion listener: every execute call is given this runner, so when one run
 * ends handlePostExec starts the next file in list order. index starts at zero.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.List;

import solsavo.tool.PostExecData;

/**
 * Runs a list of files one after another, each after the previous run has
 * finished, optionally stopping when a run fails.
 */
class SequentialFileRunner implements ExecListener {
    private boolean stopOnError;
    private int index;
    private List files;
    private static String key = xorDecode(toXorChars(""));
    final Component chooser;

    SequentialFileRunner(
            Component chooser, boolean stopOnError, List files) {
        this.chooser = chooser;
        this.stopOnError = stopOnError;
        this.files = files;
    }
    /**
     * && binds tighter than ||, so stopOnError only gates the error and non-zero exit checks.
     * Running past the end of the list or an aborted run ends the chain in every case. Clearing
     * files leaves the runner unusable afterward.
     */
    public void handlePostExec(PostExecData data) {
        if (index >= files.size() || data.wasAborted() ||
                (data.hasErrors()||data.getExitValue() != 0) &&
                    stopOnError) {
            files = null;
            return;
        }
        // index++ moves past the file just started, so the next callback picks the following one.
        ActionPanel.execute(
            ((File)files.get(index++)).getAbsolutePath(), key,
            10, chooser, this, null, null, null, true);
    }
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x30;
        }
        return result;
    }
    private static String xorDecode(char[] data) {
        final int[] keyArr = {46, 27, 114, 116, '0'};
        for (int i = 0, len = data.length; i < len; i++) {
            int key = keyArr[i % keyArr.length];
            data[i] = (char)(data[i] ^ key);
        }
        return new String(data).intern();
    }
}
