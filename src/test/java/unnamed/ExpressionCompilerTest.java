/*
 * Checks ExpressionCompiler against a live target VM: a small class is written and compiled, then
 * run under the JDI launching connector until its stop method's breakpoint suspends one thread.
 * All tests then evaluate text in that thread's top frame, sharing one EvalSession, so field
 * assignments and declared variables persist from one call to the next. Each evaluation returns a
 * JDI Value, or a DisplayValue when the text cannot be evaluated.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.Map;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Evaluates in a real target VM stopped in Tiny.stop(5, {1, 2, 3}). */
public class ExpressionCompilerTest {
    /**
     * Shared by every test; the target stays suspended at the breakpoint until endTarget, so a
     * change such as an assignment to count stays visible to later evaluations.
     */
    private static VirtualMachine vm;
    private static EvalSession session;
    private static RequestManager frame;

    @BeforeClass
    public static void stopTarget() throws Exception {
        // The temporary folder holds the generated source and, after compiling, its class file,
        // and it serves as the target's classpath.
        File dir = Files.createTempDirectory("evaluator").toFile();
        File source = new File(dir, "Tiny.java");
        FileWriter w = new FileWriter(source);
        w.write("public class Tiny {\n"
                + "    int count = 7;\n"
                + "    String name = \"abc\";\n"
                + "    int twice(int x) { return 2 * x; }\n"
                + "    void stop(int local, int[] arr) { }\n"
                + "    public static void main(String[] args) { new Tiny().stop(5, new int[] {1, 2, 3}); }\n"
                + "}\n");
        w.close();
        // The -g flag emits local variable tables, without which JDI could not resolve the
        // parameter name local; a return of 0 means the compile succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", source.getPath()));
        LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
        Map arguments = connector.defaultArguments();
        ((Connector.Argument)arguments.get("main")).setValue("Tiny");
        ((Connector.Argument)arguments.get("options")).setValue("-cp " + dir.getPath());
        vm = connector.launch(arguments);
        // The breakpoint needs Tiny's loaded type to find stop, so the class prepare event for
        // Tiny is awaited first.
        ClassPrepareRequest prepare = vm.eventRequestManager().createClassPrepareRequest();
        prepare.addClassFilter("Tiny");
        prepare.enable();
        ThreadReference thread = null;
        // Each event set without the breakpoint is resumed so the target runs on into stop; the
        // breakpoint's set is left suspended, which holds the thread there.
        while (thread == null) {
            EventSet events = vm.eventQueue().remove(20000);
            for (EventIterator it = events.eventIterator(); it.hasNext();) {
                Event event = it.nextEvent();
                if (event instanceof ClassPrepareEvent) {
                    // The location of the method itself is its first code index, so the thread
                    // stops on entry with local = 5 and arr = {1, 2, 3} already bound.
                    BreakpointRequest stop = vm.eventRequestManager().createBreakpointRequest(
                        ((ClassPrepareEvent)event).referenceType().methodsByName("stop").get(0).location());
                    // only the stopped thread is suspended: the evaluator invokes methods on it
                    stop.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
                    stop.enable();
                } else if (event instanceof BreakpointEvent) {
                    thread = ((BreakpointEvent)event).thread();
                }
            }
            if (thread == null) {
                events.resume();
            }
        }
        session = new EvalSession();
        session.vm = vm;
        // Frame 0 is the top frame, stop's, whose this is the Tiny instance with count = 7 and
        // name = "abc".
        frame = new RequestManager(thread, 0);
    }

    @AfterClass
    public static void endTarget() {
        if (vm != null) {
            vm.exit(0);
        }
    }

    /**
     * Every call passes the same frame, VM and session; the statements flag goes into two
     * arguments, and only the result's value is returned.
     */
    private static Value evaluate(String text, boolean statements) {
        return ExpressionCompiler.evaluate(null, text, frame, vm, session, null, null, null, statements, statements,
            EnumSet.of(ClassLoadingFlag.FORCE_CLASS_LOADING), null, null, null, "", "", null).getValue();
    }

    private static int intOf(String text) {
        Value value = evaluate(text, false);
        // The failure message shows what came back instead, for example a DisplayValue.
        assertTrue(text + " gave " + value, value instanceof IntegerValue);
        return ((IntegerValue)value).value();
    }

    @Test(timeout = 60000)
    public void evaluatesLocalsFieldsCallsAndAssignments() {
        assertEquals(5, intOf("local"));
        assertEquals(7, intOf("count"));
        assertEquals(10, intOf("local + local"));
        assertEquals(10, intOf("twice(local)"));
        assertEquals(3, intOf("name.length()"));
        // the most specific of Math.max's four overloads
        assertEquals(7, intOf("java.lang.Math.max(local, count)"));
        assertEquals("abc", ((StringReference)evaluate("(java.lang.Object) name", false)).value());
        // The assignment yields 5 and changes the field in the target; then ++count gives 6,
        // count++ gives the old 6, and count ends at 7.
        assertEquals(5, intOf("count = local"));
        assertEquals(5, intOf("count"));
        assertEquals(6, intOf("++count"));
        assertEquals(6, intOf("count++"));
        assertEquals(7, intOf("count"));
    }

    @Test(timeout = 60000)
    public void runsDeclarationsAndStatementsAtThePrompt() {
        // A declaration followed by an expression; the last expression's value is returned:
        // "abc".length() is 3.
        Value value = evaluate("java.lang.String copy = name; copy.length()", true);
        assertEquals(3, ((IntegerValue)value).value());
        // the declared variable stays in the session for the next input
        assertEquals(3, ((IntegerValue)evaluate("copy.length()", true)).value());
    }

    @Test(timeout = 60000)
    public void reportsBadExpressionsInsteadOfThrowing() {
        // An unknown name, an unknown method, an argument of the wrong type, an incomplete
        // expression and a literal above the int maximum of 2147483647 each come back as a
        // DisplayValue.
        assertTrue(evaluate("nosuch", false) instanceof DisplayValue);
        assertTrue(evaluate("name.nosuch()", false) instanceof DisplayValue);
        assertTrue(evaluate("twice(name)", false) instanceof DisplayValue);
        assertTrue(evaluate("local +", false) instanceof DisplayValue);
        assertTrue(evaluate("99999999999", false) instanceof DisplayValue);
    }

    @Test(timeout = 60000)
    public void typesAConditionalWhoseIntConstantDoesNotFitTheNarrowOperand() {
        // 70000 does not fit in char (charAt is the narrow operand the prompt can reach): this
        // threw NullPointerException, whichever side the constant is on
        assertEquals(70000, intOf("local > 0 ? 70000 : name.charAt(0)"));
        assertEquals(70000, intOf("local < 0 ? name.charAt(0) : 70000"));
    }
}
