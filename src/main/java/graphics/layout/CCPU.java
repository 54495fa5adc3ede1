/*
 * Copies and pastes a selected part of the layout's graph through the system clipboard.
 * copySelected clones each selected node and each edge whose two ends are both selected, and wraps
 * them in a ClipboardData inside a ClipboardTransferable. paste reads that object back through
 * clipboardFlavor, clones it again, shifts it, and adds and selects it in the layout. Both methods
 * use each source node's data field to map it to its fresh copy, so edges can be rebuilt between
 * copies.
 */
package graphics.layout;

import flgl.graph.Edge;
import flgl.graph.Node;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class CCPU {

	private Layout layout;

	/**
	 * The flavor used to ask the clipboard for a ClipboardData object when pasting.
	 */
	static DataFlavor clipboardFlavor;

	static {
		clipboardFlavor = new DataFlavor(ClipboardData.class, decodeString(xorChars("")));
	}

	private static String [] strings = new String[]{
				decodeString(xorChars("")),
				decodeString(xorChars("")),
				decodeString(xorChars(""))
	};

	/* Decoding helpers for the obfuscated string constants. */
	private static char [] xorChars(String s) {
		char [] a =s.toCharArray();
		int i=0;
		int j=a.length;
		if (j == 1)
		  a[i] ^= 14;
		return a;
	}

	private static String decodeString(char [] a) {
		int j=a.length;
		for (int i=0; i<j; i++) {
			switch (i % 5) {
			  case 0:
				a[i] ^= 70;
				continue;
			  case 1:
				a[i] ^= 109;
				continue;
			  case 2:
				a[i] ^= 66;
				continue;
			  case 3:
				a[i] ^= 23;
				continue;
			  default:
				a[i] ^= 14;
			}
		}
		return (new String(a)).intern();
	}


	public CCPU(Layout layout) {
		this.layout = layout;
	}

	/**
	 * Copy the selected nodes and edges to the clipboard.
	 */
	public void copySelected() {
		// Create copies of the selected nodes and edges.
		Node [] selectedNodes = layout.getSelectedNodes();
		Node [] copiedNodes = new Node[selectedNodes.length];
		for (int i = 0; i < selectedNodes.length; i++) {
			Node copy = selectedNodes[i].copyNode();
			// The original node's data field now points at its copy, which the edge pass below
			// needs to find copied endpoints.
			selectedNodes[i].data = copy;
			copiedNodes[i] = copy;
		}
		// First pass only counts the edges with both ends selected, so the array can be sized
		// exactly.
		Iterator iter = layout.getGraph().getEdges();
		int edgeCount = 0;
		while (iter.hasNext()) {
			Edge edge = (Edge)iter.next();
			if (layout.isSelected(edge.getTail()) &&
					layout.isSelected(edge.getHead())) {
				edgeCount++;
			}
		}

		Edge [] copiedEdges = new Edge[edgeCount];
		iter = layout.getGraph().getEdges();
		edgeCount = 0;
		while (iter.hasNext()) {
			Edge edge = (Edge)iter.next();
			if (layout.isSelected(edge.getTail()) &&
					layout.isSelected(edge.getHead())) {
				// Both endpoints are selected, so their data fields already hold the copies made
				// above.
				Edge copy = edge.copyEdge((Node)edge.getTail().data, (Node)edge.getHead().data);
				copiedEdges[edgeCount++] = copy;
			}
		}

		// Add the copied nodes and edges to a ClipboardData object
		ClipboardData clipboardData = new ClipboardData();
		clipboardData.nodes = copiedNodes;
		clipboardData.edges = copiedEdges;
		// Transfer the ClipboardData object to the system clipboard.
		ClipboardTransferable data = new ClipboardTransferable(clipboardData);
		try {
			// The transferable is also passed as the clipboard owner; setContents throws
			// IllegalStateException when the clipboard is not available, which is shown as an
			// error dialog.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, data);
		} catch (IllegalStateException e) {
			JOptionPane.showMessageDialog(null, strings[0], strings[1], JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Paste the nodes and edges currently in the clipboard to the layout.
	 * @return true if the paste was successful.
	 */
	public boolean paste() {
		// The old selection is cleared first, so that afterwards only the pasted items are
		// selected.
		layout.unselectItems();
		Transferable transferableData = null;
		try {
			transferableData = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
		} catch (IllegalStateException e) {
			JOptionPane.showMessageDialog(null, strings[2], strings[1], JOptionPane.ERROR_MESSAGE);
		}
		Object data = null;
		if (transferableData != null) {
			try {
				data = transferableData.getTransferData(clipboardFlavor);
			} catch (IOException e) {
				return false;
			} catch (UnsupportedFlavorException e) {
				return false;
			}
		}
		// A null transferable leaves data null, so this test also covers an empty or unreachable
		// clipboard.
		if (!(data instanceof ClipboardData)) {
			return false;
		}
		ClipboardData clipboardData = (ClipboardData)data;
		if (clipboardData.nodes == null || clipboardData.nodes.length == 0) {
			return false;
		}
		// The offset is in layout units so that it looks the same on screen at any scale: at scale
		// 2.0 it is 5.0 units.
		double offset = 10.0 / layout.getScale(null);
		for (int i = 0; i < clipboardData.nodes.length; i++) {
			// The clipboard nodes are cloned again, so each paste adds new objects and the same
			// clipboard contents can be pasted more than once.
			Node copy = clipboardData.nodes[i].copyNode();
			clipboardData.nodes[i].data = copy;
			copy.move(offset, offset);
			layout.addNode(copy);
			layout.setNodeSelected(copy, true);
			clipboardData.nodes[i].data = copy;
		}
		// With no edges the paste still counts as successful, because the nodes were already
		// added.
		if (clipboardData.edges == null || clipboardData.edges.length == 0) {
			return true;
		}
		for (int i = 0; i < clipboardData.edges.length; i++) {
			Edge edge = clipboardData.edges[i];
			// The endpoints map through the data fields set in the node loop to the newly added
			// nodes, and each edge gets the same offset as its nodes.
			Edge copy = edge.copyEdge((Node)edge.getTail().data, (Node)edge.getHead().data);
			copy.move(offset, offset);
			layout.addEdge(copy);
		}
		return true;
	}
}
