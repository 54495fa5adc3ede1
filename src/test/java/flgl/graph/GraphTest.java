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

    /** Job: write a graph as GML and read it back. */
    @Test
    public void writesAndReadsGml() throws Exception {
	Graph g = new Graph();
	Node a = new Node(null), b = new Node(null), c = new Node(null);
	a.setLabel("first \"a\"\nline");
	g.addNode(a);
	g.addNode(b);
	g.addNode(c);
	g.addEdge(new Edge(a, b, new DPoint3[] { new DPoint3(1.5, -2, 0) }, null));
	g.addEdge(new Edge(c, a, (DPoint3[]) null, null));

	GMLobject root = new GMLobject("root", GMLobject.GMLlist);
	g.setGMLvalues(root, null);
	Graph r = read(root.valueString(1));

	assertEquals(3, r.numberOfNodes());
	assertEquals(2, r.countEdges());
	assertEquals("first \"a\"\nline", r.getNode(0).getLabel());
	Edge[] ab = r.getEdges(0, 1);
	assertEquals(1, ab.length);
	assertEquals(1.5, ab[0].getKnots()[0].x, 0);
	assertEquals(-2, ab[0].getKnots()[0].y, 0);
	assertEquals(1, r.getEdges(2, 0).length);
	assertEquals(true, r.getNode(0).hasChild(1));
    }

    /** A plain GML file with a graph list, ids that are not indices, and comments. */
    @Test
    public void readsGraphListByIds() throws Exception {
	Graph r = read("# comment\ngraph [ node [ id 7 ] node [ id 3 ] edge [ source 3 target 7 ] ]");
	assertEquals(2, r.numberOfNodes());
	assertEquals(1, r.getEdges(1, 0).length);
    }

    @Test
    public void rejectsBrokenGml() throws Exception {
	String[] bad = { "graph [ node [ id 1 ]", "graph ]", "graph [ id ]", "x \"open" };
	for (int i = 0; i < bad.length; i++) {
	    try {
		read(bad[i]);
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
	assertEquals(1, c.getIndex());
	assertEquals(1, a.numberOfChildren());
	assertEquals(true, a.hasChild(c));
	assertSame(c, g.nextNode(a));
    }
}
