package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.jdi.IntegerValue;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.request.StepRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

public class EvalSessionTest {
    private Process target;

    @After
    public void killTarget() {
        if (target != null) {
            target.destroyForcibly();
        }
    }

    @Test
    public void stopsAtLineBreakpointStepsReadsVariableAndEnds() throws Exception {
        File dir = Files.createTempDirectory("evalsession").toFile();
        File source = new File(dir, "Tiny.java");
        FileWriter w = new FileWriter(source);
        w.write("public class Tiny {\n"
                + "    public static void main(String[] args) {\n"
                + "        int x = 41;\n"
                + "        x = x + 1;\n"
                + "        System.out.println(x);\n"
                + "    }\n"
                + "}\n");
        w.close();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", source.getPath()));
        target = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=0", "-cp", dir.getPath(), "Tiny")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(target.getInputStream())).readLine();
        String port = line.substring(line.lastIndexOf(':') + 1).trim();

        EvalSession session = new EvalSession();
        assertTrue(session.errorMessage, session.attach("dt_socket", port, 10000));
        session.setLineBreakpoint(source.getPath(), 3, true);
        session.startSession();
        session.continueExecution();
        waitFor(session, EvalSession.SUSPENDED);
        assertEquals(3, ((StackFrameInfo) session.stackFrames.get(0)).getLineNumber());

        assertTrue(session.step(StepRequest.STEP_OVER));
        waitFor(session, EvalSession.SUSPENDED);
        assertEquals(4, ((StackFrameInfo) session.stackFrames.get(0)).getLineNumber());
        LocalVariable x = session.lookupLocalVariable("x");
        assertEquals(41, ((IntegerValue) session.currentFrame().getValue(x)).value());

        session.prepareExit();
        session.vm.exit(0);
        waitFor(session, EvalSession.ENDED);
    }

    private static void waitFor(EvalSession session, int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        synchronized (session.stateLock) {
            while (session.getState() != state && System.currentTimeMillis() < end) {
                session.stateLock.wait(100);
            }
        }
        assertEquals(state, session.getState());
    }
}
