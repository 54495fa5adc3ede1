/*
 * Tests Graph in two ways. Reading GML text through GMLlexer and GMLobject must raise a ParseError
 * that carries a message for each malformed sample. Removing a node must drop the edges that touch
 * it and renumber the nodes that remain.
 */
package flgl.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import flgl.util.DPoint3;

import java.io.StringReader;

import org.junit.Test;

public class GraphTest {

    private static Graph read(String gml) throws Exception {
	return new Graph(new GMLobject(new GMLlexer(new StringReader(gml)), "root"), null);
    }

    @Test
    public void rejectsBrokenGml() throws Exception {
	// Each sample is malformed differently: an unclosed list, a stray closing bracket, a key with
	// no value inside a list, and an unterminated string.
	String[] bad = { "a [ b [ c 1 ]", "a ]", "a [ b ]", "x \"open" };
	for (int i = 0; i < bad.length; i++) {
	    try {
		read(bad[i]);
		// Reached only if the read succeeds; the sample string is used as the failure message.
		fail(bad[i]);
	    }
	    catch (ParseError e) {
		assertNotNull(e.getMessage());
	    }
	}
    }

    @Test
    public void removingNodeDropsEdgesAndRenumbers() {
	Graph g = new Graph();
	Node a = new Node(null), b = new Node(null), c = new Node(null);
	g.addNode(a);
	g.addNode(b);
	g.addNode(c);
	g.addEdge(new Edge(a, b, (DPoint3[]) null, null));
	g.addEdge(new Edge(b, c, (DPoint3[]) null, null));
	g.addEdge(new Edge(a, c, (DPoint3[]) null, null));
	g.removeNode(b);
	assertEquals(2, g.numberOfNodes());
	assertEquals(1, g.countEdges());
	// Node c, added third, must take index 1 once b is gone. The edges a to b and b to c leave
	// with b, so a is left with c as its only child.
	assertEquals(1, c.getIndex());
	assertEquals(1, a.numberOfChildren());
	assertEquals(true, a.hasChild(c));
	assertSame(c, g.nextNode(a));
    }
}
