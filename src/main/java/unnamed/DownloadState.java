/*
 * Downloads a file whose extension and chooser filter depend on the OsDetector checks. It writes
 * the file either to a temporary location or to a file picked in a modal save dialog, and a
 * DownloadTask thread copies the stream while a progress dialog is shown. When not saving, it then
 * starts platform-specific commands on the downloaded file: a copied helper executable on Windows
 * or a generated shell script on Mac. It finally asks WindowManager to close and save. Texts, URL
 * parts and command pieces come from the strings table, and the static cancelled and errorMessage
 * fields are read once the dialog returns.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import javax.swing.JProgressBar;
import javax.swing.filechooser.FileFilter;

import solsavo.tool.SolsaVoDialog;

public class DownloadState {

    /**
     * Reset at the start of downloadUpdate and read after the progress dialog returns. A non-null
     * value there makes the method delete the file and return this text plus any delete warning.
     */
    static String errorMessage;

    /**
     * Reset at the start of downloadUpdate. If true after the dialog returns, the file is deleted
     * and null is returned, unless the file is still there after a failed delete.
     */
    static boolean cancelled;

    /**
     * Picked in downloadUpdate by platform: primary for isWindowsXpOrLater, secondary for isMac,
     * fallback otherwise. Only the save chooser uses them.
     */
    private static FileFilter primaryFilter;
    private static FileFilter secondaryFilter;
    private static FileFilter fallbackFilter;

    static {
        primaryFilter = new ExtensionFileFilter(decodeString(decodeChars("")), decodeString(decodeChars("")));

        secondaryFilter = new ExtensionFileFilter(decodeString(decodeChars("")), decodeString(decodeChars("")));

        fallbackFilter = new ExtensionFileFilter(decodeString(decodeChars("")), decodeString(decodeChars("")));
    }
    /**
     * Entries are looked up by fixed index throughout downloadUpdate and prefetchUrl, so
     * reordering them changes every use. Index 53 is the highest one read.
     */
    private static String[] strings = new String[] {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * Returns null in four cases: the download and any follow-up launch succeed, the close check
     * returns an empty message, the save chooser yields no file, or a cancelled download's file is
     * deleted. Other failures return a message string.
     */
    public static String downloadUpdate(String path, boolean isSave, boolean isTest) {
        cancelled = false;
        errorMessage = null;
        // Only the non-save path checks WindowManager.checkCanClose first. Null lets the download
        // proceed, an empty string aborts quietly with null, and any other text is returned after
        // a prefix.
        if (!isSave) {
            String closeMessage = WindowManager.getInstance().checkCanClose();
            if (closeMessage != null) {
                if (closeMessage.equals("")) {
                    return null;
                }
                return strings[8] + closeMessage;
            }
        }
        String host = strings[32];
        String fileExtension = null;
        File file = null;
        FileFilter filter = null;
        if (OsDetector.isWindowsXpOrLater()) {
            fileExtension = strings[20];
            filter = primaryFilter;
        } else if (OsDetector.isMac()) {
            fileExtension = strings[48];
            filter = secondaryFilter;
        } else {
            fileExtension = strings[23];
            filter = fallbackFilter;
        }
        // This string is used only in error messages; the connection itself uses the
        // three-argument URL built next.
        String url = strings[0] + host + path + fileExtension;
        URL downloadUrl = null;
        try {
            // Protocol comes from strings[34], host from strings[32], and the file part is path
            // plus the platform extension.
            downloadUrl = new URL(strings[34], host, path + fileExtension);
        } catch (MalformedURLException e) {
            return strings[14] + url + strings[41] + e.getMessage();
        }
        URLConnection request = null;
        try {
            request = downloadUrl.openConnection();
        } catch (IOException e) {
            return FileUtil.describeUrlError(e, downloadUrl);
        }
        // Allows 10 s to connect and 20 s between reads. Caches are off, so each call fetches from
        // the server.
        request.setConnectTimeout(10000);
        request.setReadTimeout(20000);
        request.setDoInput(true);
        request.setUseCaches(false);
        // getContentLength gives -1 when the length is unknown, and that case shapes the progress
        // bar below.
        int size = request.getContentLength();
        InputStream in = null;
        try {
            in = request.getInputStream();
        } catch (IOException e) {
            return strings[51] + url + strings[41] + e.getMessage();
        }
        // The last path segment names the local file; for example, path "a/b/c" gives "c". A path
        // without '/' is used whole.
        int lastSlash = path.lastIndexOf('/');
        String fileName = null;
        if (lastSlash >= 0) {
            fileName = path.substring(lastSlash + 1);
        } else {
            fileName = path;
        }
        File macTempDir = null;
        // Non-save runs write to a temp file. On Mac a fresh temp directory is made instead, and
        // the shell script created later goes in the same directory; its text includes that
        // directory and the file name.
        if (!isSave) {
            try {
                if (!OsDetector.isMac()) {
                    file = File.createTempFile(fileName + "", fileExtension);
                } else {
                    macTempDir = FileUtil.createTempDir(strings[10]);
                    // The input stream is already open, so these early returns close it.
                    if (macTempDir == null) {
                        FileUtil.closeQuietly(in);
                        return strings[38];
                    }
                    file = new File(macTempDir, fileName + fileExtension);
                }
            } catch (IOException e) {
                FileUtil.closeQuietly(in);
                return strings[25] + e.getMessage();
            }
        } else {
            FileChooserDialog fc = new FileChooserDialog(DialogMode.SAVE, WindowManager.getInstance(), strings[39]);
            fc.addChoosableFileFilter(filter);
            fc.addNameField();
            fc.setFileFilter(filter);
            fc.setSelectedFile(new File(fc.getCurrentDirectory(), fileName + fileExtension));
            fc.getDialog().pack();
            fc.getDialog().setModal(true);
            fc.getDialog().setAlwaysOnTop(true);
            fc.getDialog().setLocationRelativeTo(WindowManager.getInstance());
            // The one-element array lets SaveApproveListener hand the chosen file out of the modal
            // dialog. A null entry after the dialog returns ends the method with null.
            File[] result = new File[1];
            fc.addActionListener(new SaveApproveListener(result, fc));
            fc.getDialog().setVisible(true);
            file = result[0];
            if (file == null) {
                return null;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            FileUtil.closeQuietly(in);
            return FileUtil.describeFileError(e, file, strings[6]);
        }
        // An unknown length (-1) gives a 0..4000000 bar shown as indeterminate. A known length of,
        // for example, 1500000 bytes gives a 0..1500000 bar.
        int progressLevel = (size == -1 ? 4000000 : size);
        JProgressBar progress = new JProgressBar(0, progressLevel);
        progress.setStringPainted(true);
        if (size == -1) {
            progress.setIndeterminate(true);
        }
        SolsaVoDialog dialog = new SolsaVoDialog(WindowManager.getInstance(), true);
        dialog.setTitle(strings[37]);
        GBLPanel panel = new GBLPanel();
        panel.addLabel(strings[2], 33281);
        panel.add(progress, 3);
        panel.addButtonPanel(strings[19], null, 515, new FlagSettingListener());
        panel.finish();
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(WindowManager.getInstance());
        // The task thread starts before setVisible, so the transfer runs while the dialog is
        // shown; the code after setVisible closes the streams and checks the outcome.
        DownloadTask task = new DownloadTask(in, downloadUrl, out, file, progress, dialog);
        Thread thread = new Thread(task);
        thread.start();
        dialog.setVisible(true);
        // Both streams are closed whatever the outcome, before the cancelled and errorMessage
        // checks decide whether to keep the file.
        FileUtil.closeQuietly(in);
        FileUtil.closeQuietly(out);
        if (cancelled) {
            // A delete that returns false counts as failed only if the file still exists.
            boolean deleteFailed = !file.delete() && file.exists();
            return (deleteFailed ? strings[33] + file.getAbsolutePath() + strings[52] + strings[28] : null);
        }
        if (errorMessage != null) {
            boolean deleteFailed = !file.delete() && file.exists();
            String msg = errorMessage + (deleteFailed ? strings[36] + file.getAbsolutePath() + strings[52] + strings[28] : "");
            return msg;
        }
        // Reached only when neither cancelled nor errorMessage is set; nothing from the prefetch
        // affects the result.
        prefetchUrl(fileName + fileExtension);
        if (!isSave) {
            // On Windows, the helper from the lib directory is copied to a temp file and run with
            // three URL-encoded arguments: the downloaded file, a prefixed root directory path and
            // the readme path.
            if (OsDetector.isWindowsXpOrLater()) {
                String wixExeLeafName = strings[21];
                File installFile = new File(ProjectPaths.getLibDir(), wixExeLeafName);
                String installErrmsg = null;
                File temp = null;
                try {
                    temp = File.createTempFile(strings[26], fileExtension);
                    installErrmsg = FileCopier.copyFile(installFile, temp, true);
                } catch (IOException e) {
                    installErrmsg = strings[3] + e.getMessage();
                }
                if (installErrmsg == null) {
                    File readmeFile = new File(ProjectPaths.getDocsDir(), strings[15]);
                    try {
                        Runtime.getRuntime().exec(new String[] { temp.getAbsolutePath(), ProcessLauncher.urlEncode(file.getAbsolutePath(), true), ProcessLauncher.urlEncode(strings[11] + ProjectPaths.getRootDir().getAbsolutePath() + "", true), ProcessLauncher
                                .urlEncode(readmeFile.getAbsolutePath(), true) });
                    } catch (IOException e) {
                        // If the launch fails, the temp copy is deleted now, or scheduled for
                        // deletion at exit when that fails.
                        if (!temp.delete()) {
                            temp.deleteOnExit();
                        }
                        installErrmsg = strings[9] + e.getMessage();
                    }
                }
                // Any failure in copying or launching the helper falls back to a command built
                // from strings 13, 12 and 53. If that command starts, installErrmsg is dropped and
                // the method goes on to closeAndSave. Only the fallback's own failure produces a
                // message, and then the downloaded file is also deleted.
                if (installErrmsg != null) {
                    boolean deleteFailed = false;
                    try {
                        Runtime.getRuntime().exec(new String[] { strings[13], strings[12], strings[53] + file.getAbsolutePath() + strings[45] + ProjectPaths.getRootDir().getAbsolutePath() + strings[53] });
                    } catch (IOException e2) {
                        String msg = strings[5] + file.getAbsolutePath() + strings[41] + e2.getMessage();
                        deleteFailed = !file.delete() && file.exists();
                        return msg + (deleteFailed ? strings[16] : "");
                    }
                }
            } else if (OsDetector.isMac()) {
                // On Mac, a script file is created in macTempDir and filled with commands naming
                // that directory, the downloaded file and the script itself. launchCommand then
                // runs with a 2000 ms limit before the script itself is executed.
                File shellCommandsFile = null;
                try {
                    shellCommandsFile = File.createTempFile(strings[10], strings[43], macTempDir);
                } catch (IOException e) {
                    return strings[17] + macTempDir.getAbsolutePath() + strings[41] + e.getMessage();
                }
                String dmgFileLeafName = file.getName();
                char[] cbuf = (strings[35] + macTempDir.getAbsolutePath() + strings[30] + strings[7] + strings[18] + dmgFileLeafName + strings[30] + strings[31] + dmgFileLeafName + strings[30] + strings[47] +
                        shellCommandsFile.getName() + strings[30] + strings[50] + strings[46] + macTempDir.getName() + strings[30] + strings[40]).toCharArray();
                // If saveCharsWithDialog returns false, the launch stops and a message naming the
                // script path is returned.
                boolean success = FileUtil.saveCharsWithDialog(shellCommandsFile, Charset.defaultCharset(), false, cbuf, cbuf.length, false, false, null);
                if (!success) {
                    return strings[27] + shellCommandsFile.getAbsolutePath() + strings[42];
                }
                String[] launchCommand = { strings[29], strings[49], shellCommandsFile.getAbsolutePath() };
                try {
                    ProcessRunner.execWithTimeout(launchCommand, 2000L, 0, null);
                } catch (IOException e) {
                    return strings[22] + shellCommandsFile.getAbsolutePath() + strings[41] + e.getMessage();
                } catch (InterruptedException e) {
                    // An interrupted wait returns a message instead of going on to run the script.
                    return strings[22] + shellCommandsFile.getAbsolutePath() + strings[44] + strings[4];
                }
                String[] shellCommand = { shellCommandsFile.getAbsolutePath() };
                try {
                    // exec starts the script without waiting for it, so the method moves straight
                    // on to closeAndSave.
                    Runtime.getRuntime().exec(shellCommand);
                } catch (IOException e) {
                    return strings[24] + shellCommandsFile.getAbsolutePath() + strings[41] + e.getMessage();
                }
            }
        }
        // Every path that gets here ends by asking WindowManager to close and save, including
        // saves and platforms that are neither Windows nor Mac.
        WindowManager.getInstance().closeAndSave();
        return null;
    }

    /**
     * Requests a URL built from the ServerInfo host and path, strings[1] and the downloaded file
     * name, reading the response only to drain it. A missing ServerInfo or any exception makes it
     * return silently. Only a connect timeout is set.
     */
    private static void prefetchUrl(String downloadFileName) {
        ServerInfo identity = ServerInfoLoader.getServerInfo();
        if (identity == null) {
            return;
        }
        URL prefetchUrl = null;
        try {
            prefetchUrl = new URL(strings[0] + identity.getHost() + identity.getPath() + strings[1] + downloadFileName);
        } catch (MalformedURLException e) {
            return;
        }
        URLConnection request = null;
        try {
            request = prefetchUrl.openConnection();
        } catch (IOException e) {
            return;
        }
        request.setConnectTimeout(10000);
        request.setDoInput(true);
        request.setUseCaches(false);
        byte[] buffer = new byte[100];
        InputStream in = null;
        try {
            in = request.getInputStream();
        } catch (IOException e) {
            return;
        }
        final int BUFFER_LEN = 100;
        try {
            // Reads 100-byte chunks into one reused buffer until read returns -1, and the bytes
            // are discarded.
            while (in.read(buffer, 0, BUFFER_LEN) >= 0)
                ;
        } catch (IOException e) {
            return;
        }
        FileUtil.closeQuietly(in);
    }

    /**
     * A one-character input is XORed with '`'; other lengths pass through unchanged.
     */
    private static char[] decodeChars(String value) {
        char chars[] = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '`';
        }
        return chars;
    }

    /**
     * Index mod 5 picks the XOR key from 67, 97, 96, 33 and '`'. For example, index 3 uses 33 and
     * index 5 wraps back to 67. The decoded text is interned.
     */
    private static String decodeString(char[] value) {
        char[] chars = value;
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int i = index;
            char local = chars[i];
            int position = i % 5;
            char mask;
            switch (position) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 33;
                    break;
                default:
                    mask = '`';
            }
            chars[i] = ((char) (local ^ mask));
        }

        return new String(chars).intern();
    }
}
