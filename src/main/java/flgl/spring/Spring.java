/*
 * Lays out the visible nodes with a force-directed loop. It copies their positions into arrays,
 * maps each graph index to an array slot, and keeps each visible edge between two distinct visible
 * nodes as a slot pair. Each of 300 rounds sums a repulsion k²/d over every node pair and an
 * attraction d²/k along every link, then moves each node at most the current temperature. The
 * temperature shrinks by 3% per round. Positions are written back only when there are at least two
 * nodes, but the update is always told.
 */
package flgl.spring;

import flgl.algorithm.GraphUpdate;
import flgl.algorithm.LayoutAlgorithm;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Spring embedder: edges pull their nodes together like springs, all
 * nodes push each other apart, and the movement cools down step by step.
 * Only visible nodes and edges take part.
 */
public class Spring implements LayoutAlgorithm {
    private static final int iterations = 300;

    public Spring() {
    }

    public void apply(Graph graph, GraphUpdate update) {
	List list = new ArrayList();
	for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
	    if (n.isVisible()) list.add(n);
	int count = list.size();
	if (count > 1) {
	    Node[] nodes = (Node[]) list.toArray(new Node[count]);
	    double[] x = new double[count];
	    double[] y = new double[count];
	    double[] r = new double[count];
	    // Slot -1 marks a node that is hidden, so any edge touching it fails the a >= 0 && b >= 0
	    // test below.
	    int[] slot = new int[graph.numberOfNodes()];
	    java.util.Arrays.fill(slot, -1);
	    double spacing = Math.max(update.getHSpacing(), update.getVSpacing());
	    for (int i = 0; i < count; i++) {
		x[i] = nodes[i].getX();
		y[i] = nodes[i].getY();
		r[i] = Math.sqrt(nodes[i].getWidth() * nodes[i].getWidth()
				 + nodes[i].getHeight() * nodes[i].getHeight()) / 2;
		slot[nodes[i].getIndex()] = i;
	    }
	    List links = new ArrayList();
	    for (Iterator it = graph.getEdges(); it.hasNext();) {
		Edge e = (Edge) it.next();
		int a = slot[e.getTail().getIndex()];
		int b = slot[e.getHead().getIndex()];
		if (a >= 0 && b >= 0 && a != b && e.isVisible()) links.add(new int[] { a, b });
	    }
	    // Starting step cap, e.g. spacing 20 with 9 nodes gives 60; after 300 rounds of *0.97 it
	    // falls to about 0.0065.
	    double temperature = spacing * Math.sqrt(count);
	    for (int step = 0; step < iterations; step++) {
		double[] dx = new double[count];
		double[] dy = new double[count];
		for (int i = 0; i < count; i++) {
		    for (int j = i + 1; j < count; j++) {
			double ex = x[i] - x[j];
			double ey = y[i] - y[j];
			double d = Math.sqrt(ex * ex + ey * ey);
			if (d < 1e-6) {
			    // separate coinciding nodes in a fixed direction
			    ex = Math.cos(i + j);
			    ey = Math.sin(i + j);
			    d = 1e-6;
			}
			// Repulsion k²/d and attraction d²/k balance exactly when d equals k, the two
			// half-diagonals plus spacing.
			double k = r[i] + r[j] + spacing;
			double f = k * k / d;
			dx[i] += ex / d * f;
			dy[i] += ey / d * f;
			dx[j] -= ex / d * f;
			dy[j] -= ey / d * f;
		    }
		}
		for (int l = 0; l < links.size(); l++) {
		    int[] link = (int[]) links.get(l);
		    int a = link[0], b = link[1];
		    double ex = x[a] - x[b];
		    double ey = y[a] - y[b];
		    double d = Math.sqrt(ex * ex + ey * ey);
		    // Coinciding ends give no direction, so the link adds no pull; the repulsion above
		    // still separates them.
		    if (d < 1e-6) continue;
		    double k = r[a] + r[b] + spacing;
		    double f = d * d / k;
		    dx[a] -= ex / d * f;
		    dy[a] -= ey / d * f;
		    dx[b] += ex / d * f;
		    dy[b] += ey / d * f;
		}
		for (int i = 0; i < count; i++) {
		    double d = Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
		    if (d < 1e-9) continue;
		    // Each node moves along its total force, but by no more than the temperature.
		    double m = Math.min(d, temperature);
		    x[i] += dx[i] / d * m;
		    y[i] += dy[i] / d * m;
		}
		temperature *= 0.97;
	    }
	    for (int i = 0; i < count; i++) nodes[i].setPosition(x[i], y[i]);
	}
	update.update(false);
    }
}
