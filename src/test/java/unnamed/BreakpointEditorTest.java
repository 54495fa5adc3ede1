/*
 * Checks that the viewer list of a breakpoint editor survives a viewer that throws when asked for
 * its name. An anonymous DebugSession hands out three stub viewers, each paired with expression
 * data built from the arguments of the same call. The test builds an editor on that session and
 * updates it once. It then asserts that the viewer shown is the one with the highest priority
 * among the stubs that do not fail.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import solsavo.Viewer;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

public class BreakpointEditorTest {

    /**
     * A viewer that fails while the viewer list is built is left out of it; the viewer of the
     * highest priority among the others is still the one shown.
     */
    @Test
    public void aFailingViewerLeavesTheBestOfTheOthersShown() {
        // Only getViewers is overridden, and each pair gets its own ExpressionData made from that
        // call's arguments, with this session as its owner.
        DebugSession session = new DebugSession() {
            public ViewerPair[] getViewers(Value value, String expression, boolean needParen, String nodeName,
                    boolean reusable, ViewerAction listener, Scope scope) {
                // Priorities 0, 5 and 1: the first stub has no name, so it throws. Of the two
                // named stubs, 5 beats 1, which is why "Best" is expected.
                Viewer[] viewers = { new Stub(null, 0), new Stub("Best", 5), new Stub("Other", 1) };
                ViewerPair[] pairs = new ViewerPair[viewers.length];
                for (int i = 0; i < viewers.length; i++) {
                    pairs[i] = new ViewerPair(viewers[i],
                            new ExpressionData(this, expression, needParen, nodeName, scope, reusable, listener));
                }
                return pairs;
            }
        };
        // Apart from "x", the expression, the arguments are null or false.
        BreakpointEditor editor = new BreakpointEditor(session, null, null, "x", null, false, false, null,
                new ViewerPriorityInfo(true, false), null);
        // The assertion below reads the viewer the editor holds after this one update with null
        // arguments.
        editor.update(false, null, null, null);
        assertEquals("Best", editor.getCurrentViewer().getViewName());
    }

    /** A viewer that has no name fails on asking for it. */
    private static class Stub implements Viewer {
        private final String name;
        private final int priority;

        Stub(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        public String getViewName() {
            // Only the stub built with a null name takes this branch; it stands for the viewer
            // that fails.
            if (name == null) {
                throw new IllegalStateException("no name");
            }
            return name;
        }

        /**
         * The priority is fixed at construction and does not depend on priorityData.
         */
        public int getPriority(ViewerPriorityData priorityData) {
            return priority;
        }

        /**
         * The remaining Viewer methods do nothing, and toXML reports false.
         */
        public void build(ViewerInitData initialData, Element parameters) {
        }

        public void destroy() {
        }

        public void update(ViewerValueData data, ViewerUpdateData updateData, DebugContext dcontext) {
        }

        public void getInfo(ViewerInfo info) {
        }

        public boolean toXML(Document doc, Element element) {
            return false;
        }
    }
}
