/*
 * Compiles and runs small Java programs through ProcessLauncher.launch in a temporary folder and
 * checks what comes back on each process's output stream. The class setup writes two sources there
 * first: one with a type error on its third line, and one that echoes its arguments, a line of
 * input and two environment variables. The launch helper asserts that the launcher reports a
 * direct start, then writes the given input and closes standard input so the child's read can end.
 * output drains the stream before waiting, so the child is never left blocked on a full pipe.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Compile and run through outside programs, as ConfirmDialogs starts them:
 * javac's messages name the error line; a program gets its arguments, its
 * input and the run's environment settings.
 */
public class ProcessLauncherTest {

    /**
     * Shared by every test: it holds the sources and compiled classes and is the working directory
     * the launch helper passes.
     */
    private static File dir;

    @BeforeClass
    public static void sources() throws Exception {
        dir = Files.createTempDirectory("launch").toFile();
        write("Bad.java", "public class Bad {\n  void f() {\n    int x = \"no\";\n  }\n}\n");
        write("Echo.java", "public class Echo {\n  public static void main(String[] a) throws Exception {\n"
                + "    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));\n"
                + "    System.out.println(String.join(\" \", a) + \" \" + in.readLine() + \" \" + System.getenv(\"GREETING\")"
                + " + \" \" + System.getenv(\"LIST\"));\n  }\n}\n");
    }

    private static void write(String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(Charset.defaultCharset()));
    }

    private static String jdk(String tool) {
        return new File(new File(System.getProperty("java.home"), "bin"), tool).getPath();
    }

    private static Process launch(List command, String environment, String input) throws Exception {
        boolean[] direct = new boolean[1];
        Process p = ProcessLauncher.launch(command, dir.getPath(), environment, 1, null, direct);
        assertTrue(direct[0]);
        OutputStream stdin = p.getOutputStream();
        stdin.write(input.getBytes(Charset.defaultCharset()));
        // Closing here gives the child end of input; without it Echo's readLine could wait
        // forever.
        stdin.close();
        return p;
    }

    private static String output(Process p) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // Waits only after the stream has ended, so callers can read exitValue without it
        // throwing.
        p.waitFor();
        return out.toString();
    }

    @Test
    public void compileMessagesNameTheErrorLine() throws Exception {
        Process p = launch(Arrays.asList(new String[] {jdk("javac"), "Bad.java"}), "", "");
        String messages = output(p);
        assertTrue(messages, messages.contains("Bad.java:3: error"));
        assertTrue(p.exitValue() != 0);
    }

    @Test
    public void noWorkingDirectoryRunsInTheDefaultOne() throws Exception {
        boolean[] direct = new boolean[1];
        // With a null working directory the source has to be given by its absolute path.
        Process p = ProcessLauncher.launch(Arrays.asList(new String[] {jdk("javac"),
                new File(dir, "Bad.java").getPath()}), null, "", 1, null, direct);
        assertTrue(direct[0]);
        p.getOutputStream().close();
        String messages = output(p);
        assertTrue(messages, messages.contains("Bad.java:3: error"));
    }

    @Test
    public void runGetsArgumentsInputAndEnvironment() throws Exception {
        Process javac = launch(Arrays.asList(new String[] {jdk("javac"), "Echo.java"}), "", "");
        // A clean compile of Echo prints nothing.
        assertEquals("", output(javac));
        // The expected output shows how this string is read: GREETING gets hello, and the later
        // LIST entry puts a; in front of the earlier b, giving a;b.
        String environment = "GREETING\\rhello\\nLIST\\rb\\nLIST\\pa;\\e";
        Process run = launch(Arrays.asList(new String[] {jdk("java"), "-cp", ".", "Echo", "one", "two"}),
                environment, "typed\n");
        // Echo prints both arguments, then the typed line, then GREETING and LIST.
        assertEquals("one two typed hello a;b", output(run).trim());
        assertEquals(0, run.exitValue());
    }
}
