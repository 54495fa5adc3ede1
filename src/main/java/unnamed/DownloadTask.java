package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

class DownloadTask implements Runnable {

    final InputStream input;
    final URL url;
    final FileOutputStream output;
    final File target;
    final JProgressBar progress;
    final SolsaVoDialog dialog;

    DownloadTask(InputStream stream, URL url, FileOutputStream stream1, File file,
                 JProgressBar bar, SolsaVoDialog dialog)
    {
        input = stream;
        this.url = url;
        output = stream1;
        target = file;
        progress = bar;
        this.dialog = dialog;
    }

    // Copies the stream into the target file until it ends, fails or the download is cancelled,
    // reporting progress on the event thread.
    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        int count = 0;
        while (!DownloadState.cancelled) {
            int bytes;
            try {
                bytes = input.read(buffer, 0, buffer.length);
            } catch (IOException exc) {
                DownloadState.errorMessage = FileUtil.describeUrlError((IOException)exc, url);
                break;
            }
            if (DownloadState.cancelled) break;
            if (bytes > 0) {
                try {
                    output.write(buffer, 0, bytes);
                } catch (IOException exc) {
                    DownloadState.errorMessage = FileUtil.describeWriteError((IOException)exc, target, label);
                    break;
                }
                count += bytes;
                SwingUtilities.invokeLater(new ProgressUpdate(this, count));
            }
            if (bytes < 0) break;
        }
        SwingUtilities.invokeLater(new DownloadFinish(this));
    }

    private static char[] toChars(String text) {
        char[] arr = text.toCharArray();
        if (arr.length == 1) {
            char first = arr[0];
            first = (char)(first ^ 7);
            arr[0] = first;
        }
        return arr;
    }

    private static String decode(char[] chars) {
        int i;
        char key;
        int len = chars.length;
        char[] arr = chars;
        for(i=0; len > i; ++i) {
            char[] buf = arr;
            int index = i;
            char ch = buf[index];
            switch(i % 5) {
                case 0: {
                    key = 14;
                    break;
                }
                case 1: {
                    key = 119;
                    break;
                }
                case 2: {
                    key = 3;
                    break;
                }
                case 3: {
                    key = '-';
                    break;
                }
                default: {
                    key = '\u0007';
                }
            }
            buf[index] = (char)(ch ^ key);
        }
        return new String(arr).intern();
    }

    private static String label = decode(toChars(""));

}
