package unnamed;

import graphics.layout.Layout;
import graphics.layout.LayoutDoubleClickObserver;
import graphics.layout.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.spring.Spring;
import flgl.util.DPoint;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import solsavo.viewer.flgl.TreeAlgorithm;

public class Comparators extends BaseWindow implements ActionListener,
    LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver,
    MessageHandler2 {
    private static final int FLAG_EXPORT_SIGN = 0x80000000;

    private static Comparator nodeComparator;

    Project app;
    private int defaultFlags = 0x70F00FF;
    private boolean autoFit = true;
    /**
     * 139 is 128 + 8 + 2 + 1. Passed to applyDisplayFlags, it turns on antialiased text, label
     * items 0, 1 and 3, and align item 3.
     */
    int defaultZoom = 139;
    File baseFile;
    Layout layout = new Layout(); // layout component
    private MaskedCheckBoxMenuItem[] labelItems;
    private MaskedCheckBoxMenuItem[] alignItems;
    JList edgeList;
    Node rootNode;
    NodeGlobalProperties globalNodeProperties = new NodeGlobalProperties();
    DPoint centerPoint;            // center point for next node (or null for automatic)
    Map nodeMap;

    private void applyDisplayFlags(int flags) {
        // Stored in defaultZoom. Bit 128 drives both antialiased text and the fourth align item.
        // Bits 1, 2, 4 and 8 drive the label items, and bits 16, 32 and 64 the other align items.
        defaultZoom = flags;
        // Setup global properties
        globalNodeProperties.setAntialiasedText((defaultZoom & 0x80) != 0);
        // Setup menu items
        if (labelItems == null) {
            // Before the menu items exist, only the text setting is applied.
            return;
        }
        // Setup labels and alignment
        labelItems[0].setSelected((defaultZoom & 1) != 0);
        labelItems[1].setSelected((defaultZoom & 2) != 0);
        labelItems[2].setSelected((defaultZoom & 4) != 0);
        labelItems[3].setSelected((defaultZoom & 8) != 0);
        if (rootNode != null) {
            // Bit 1 also shows the root node; a clear bit hides it.
            rootNode.setTemporarilyHidden((defaultZoom & 1) == 0);
        }
        alignItems[0].setSelected((defaultZoom & 16) != 0);
        alignItems[1].setSelected((defaultZoom & 32) != 0);
        alignItems[2].setSelected((defaultZoom & 64) != 0);
        alignItems[3].setSelected((defaultZoom & 128) != 0);
    }

    // -----------------------------------------------------------------------------------

    // Refresh the nodes with respect to the specified set of files
    private boolean refreshNodes(Collection files, Map vMap, List vItems,
                                 boolean partial) {
        // First of all, read the class files one by one and map them using the class names
        clearEntryFlags();
        // anyClass only reports whether any entries were collected, not whether they loaded.
        List entries = collectEntries(files, baseFile, app);
        boolean anyClass = entries.size() > 0;
        for (int i = 0; i < entries.size(); i++) {
            ClassSource entry = (ClassSource)entries.get(i);
            loadClassEntry(entry, vMap, vItems, null, null, 0);
        }
        if (!partial) {
            // Reset the flags of entries that are not missing
            for (Iterator j = vMap.entrySet().iterator(); j.hasNext();) {
                Map.Entry entry = (Map.Entry)j.next();
                String key = (String)entry.getKey();
                ClassInfo2 info = (ClassInfo2)entry.getValue();
                if (!info.missing && (info.flags & 0x100000L) == 0L) {
                    // This replaces every other bit, so afterwards each entry that is not missing
                    // holds exactly 0x100000. The file-time check below skips entries with that
                    // bit set.
                    info.flags = 1048576L;
                }
            }
        }
        // Second pass over the entries
        for (int i = 0; i < entries.size(); i++) {
            ClassSource entry = (ClassSource)entries.get(i);
            // With autoFit on, the second pass skips entries whose source name ends in
            // labelStrings[170], the same suffix loadClassEntry reads as a jar.
            if (!autoFit || !StringUtils.endsWithIgnoreCase(entry.sourceFile.getName(), labelStrings[170])) {
                loadClassEntry(entry, vMap, vItems, null, null, 1);
            }
        }
        // Loop over the table of all class names
        if (!partial) {
            // The keys are copied first, since removing from vMap while walking its key set would
            // throw ConcurrentModificationException.
            List nameList = new ArrayList(vMap.keySet());
            for (int i = 0; i < nameList.size(); i++) {
                String key = (String)nameList.get(i);
                ClassInfo2 info = (ClassInfo2)vMap.get(key);
                // An entry is kept only when it is seen or missing, is included, and, with autoFit
                // on, is either seen or not a source entry. A removed entry also loses its node
                // from the layout.
                boolean remove = true;
                if (info.seen || info.missing) {
                    if (isIncluded(info) && (!autoFit || info.seen || !info.isSource)) {
                        remove = false;
                    }
                }
                if (remove) {
                    if (info.node != null) {
                        layout.removeNode((Node)info.node);
                    }
                    vMap.remove(key);
                }
            }
        }
        // Loop over the items and re-use the arguments in the nodes
        for (int ii = 0; ii < vItems.size(); ii++) {
            ItemInfo item = (ItemInfo)vItems.get(ii);
            ClassInfo2 info = (ClassInfo2)vMap.get(item.label);
            if (info == null) {
                continue;
            }
            for (Iterator jj = item.arguments.iterator(); jj.hasNext();) {
                ClassEntryInfo.Entry ref = (ClassEntryInfo.Entry)jj.next();
                // Members match on type, a space and verboseName, so entries differing in either
                // are not duplicates.
                ClassEntryInfo.Entry dup = (ClassEntryInfo.Entry)info.memberMap.get(ref.type +
                                                                                    " " +
                                                                                    ref.verboseName);
                if (dup != null) {
                    ref.duplicate = dup;
                }
            }
        }
        // Determine the state of each entry from the file times
        Map fileMap = ActionPanel.mapByFile();
        for (Iterator ii = vMap.entrySet().iterator(); ii.hasNext();) {
            Map.Entry entry = (Map.Entry)ii.next();
            String key = (String)entry.getKey();
            ClassInfo2 info = (ClassInfo2)entry.getValue();
            info.state = 0;
            File file = info.file;
            if (file != null && (info.flags & 0x100000L) == 0L &&
                StringUtils.endsWithIgnoreCase(file.getName(), labelStrings[5])) {
                // A file found in ActionPanel.mapByFile() is state 1 whatever its times are.
                if (fileMap.containsKey(file)) {
                    info.state = 1;
                    continue;
                }
                long javaTime = file.lastModified();
                // When an auxiliary file exists, its time stands in for the class time. Source
                // newer than that gives state 1, and an auxiliary time newer than the class file's
                // gives state 3.
                long classTime = (info.auxFile != null)
                                 ? info.auxTime
                                 : info.time;
                if (javaTime > classTime) {
                    info.state = 1;
                } else if (info.auxFile != null && classTime > info.time) {
                    info.state = 3;
                } else {
                    info.state = 0;
                }
            }
        }
        // Set the starting timestamp and stale flag of each class
        for (Iterator ii = vMap.entrySet().iterator(); ii.hasNext();) {
            Map.Entry entry = (Map.Entry)ii.next();
            String key = (String)entry.getKey();
            ClassInfo2 info = (ClassInfo2)entry.getValue();
            if (info.state == 1) {
                // An entry in state 1 counts as newest, so propagation pushes every class reached
                // from it through the items into state 2.
                info.timestamp = Long.MAX_VALUE;
            } else {
                File file = info.file;
                if (file != null) {
                    info.timestamp = file.lastModified();
                } else {
                    info.timestamp = 0;
                }
            }
            info.stale = (info.state == 3);
        }
        // Propagate timestamps and stale flags along the items
        boolean didSomething = true;
        // Repeats until a full pass changes nothing, carrying the newest timestamp and the stale
        // flag from item.label to item.path. A chain of any length, or a cycle, settles because
        // timestamps only grow and stale only turns true.
        while (didSomething) {
            didSomething = false;
            for (int ii = 0; ii < vItems.size(); ii++) {
                ItemInfo item = (ItemInfo)vItems.get(ii);
                ClassInfo2 info = (ClassInfo2)vMap.get(item.label);
                ClassInfo2 info2 = (ClassInfo2)vMap.get(item.path);
                if (info == null || info2 == null) {
                    continue;
                }
                if (info.timestamp > info2.timestamp) {
                    info2.timestamp = info.timestamp;
                    didSomething = true;
                }
                if (info.stale && !info2.stale) {
                    info2.stale = true;
                    didSomething = true;
                }
            }
        }
        // Compare the propagated timestamps with the class times
        for (Iterator ii = vMap.entrySet().iterator(); ii.hasNext();) {
            Map.Entry entry = (Map.Entry)ii.next();
            String key = (String)entry.getKey();
            ClassInfo2 info = (ClassInfo2)entry.getValue();
            if (info.state != 0) {
                continue;
            }
            long classTime = (info.auxFile != null)
                             ? info.auxTime
                             : info.time;
            // Worked numbers: a class time of 100 with a propagated timestamp of 250 gives state
            // 2. With no newer timestamp but a stale flag inherited from a state 3 entry, it gives
            // state 4.
            if (info.timestamp > classTime) {
                info.state = 2;
            } else if (info.stale) {
                info.state = 4;
            }
        }
        // Return flag
        return anyClass;
    }

    private void clearEntryFlags() {
        // Clears missing and seen on every entry in nodeMap, so this refresh decides them afresh.
        for (Iterator i = nodeMap.values().iterator(); i.hasNext();) {
            ClassInfo2 info = (ClassInfo2)i.next();
            info.missing = false;
            info.seen = false;
        }
    }

    // -----------------------------------------------------------------------------------

    // Construct the nodes and links and add them to the window
    private int buildGraph(Map vMap, List vItems) {
        // Mark each existing edge by whether its head class is missing
        for (Iterator j = layout.getGraph().getEdges(); j.hasNext();) {
            ClassEdge edge = (ClassEdge)j.next();
            ClassNode node = (ClassNode)edge.getHead();
            // Here active marks an edge for deletion. Edges to missing classes start active,
            // addOrMergeEdge clears the flag on edges it merges into, and edges still active are
            // removed at the end.
            boolean active = node.info2.missing;
            edge.setActive(active);
        }
        // Draw nodes on the graph and update the list of nodes
        DPoint point = (centerPoint != null)
                       ? (DPoint)centerPoint
                       : layout.fromFractionalPosition(0.5, 0.5, null);
        int newNodeCount = 0;
        Set keySet = vMap.keySet();
        List keyList = new ArrayList(keySet);
        // Sorted names fix the diagonal order; the list model below is ordered by nodeComparator
        // instead.
        Collections.sort(keyList);
        int nnn = keyList.size();
        ClassInfo2[] nodeList = new ClassInfo2[nnn];
        for (int i = 0; i < nnn; i++) {
            ClassInfo2 info = (ClassInfo2)vMap.get((String)keyList.get(i));
            nodeList[i] = info;
            if (info.sortedMembers != null) {
                Collections.sort(info.sortedMembers);
            }
            ClassNode node;
            if (info.node != null) {
                node = (ClassNode)info.node;
            } else {
                node = new ClassNode(this);
                ++newNodeCount;
            }
            // Read before setInfo. An existing node that was temporarily hidden until now, and is
            // not a hidden node, is moved back near the center and selected.
            boolean vis = node.isTemporarilyHidden();
            node.setInfo(info);
            if (info.node != null) {
                if (vis && !isHiddenNode(node)) {
                    // Nodes sit on a diagonal centered on point, in sorted key order. With 4 nodes
                    // the offsets are -2, -1, 0 and 1.
                    node.setPosition(point.x + i - nnn / 2.0, point.y + i - nnn /
                                     2.0);
                    layout.setNodeSelected(node, true);
                }
            } else {
                node.setPosition(point.x + i - nnn / 2.0, point.y + i - nnn / 2.0);
                layout.addNode(node);
                layout.setNodeSelected(node, true);
                info.node = node;
                node.info2 = info;
            }
        }
        DefaultListModel listModel = (DefaultListModel)edgeList.getModel();
        listModel.clear();
        // Populate the list
        Arrays.sort(nodeList, nodeComparator);
        // setSize followed by set fills each slot in place. The root label, when shown, goes after
        // all classes.
        listModel.setSize(nodeList.length);
        for (int ii = 0; ii < nnn; ii++) {
            ClassInfo2 entry = (ClassInfo2)nodeList[ii];
            listModel.set(ii, entry);
        }
        if (rootNode != null && rootNode.isVisible()) {
            listModel.addElement(labelStrings[220]);
        }
        // Populate the links
        Map edgeMap = new HashMap();
        for (Iterator ii = vItems.iterator(); ii.hasNext();) {
            ItemInfo item = (ItemInfo)ii.next();
            if (item.sequence != 2) {
                continue;
            }
            ClassInfo2 info0 = (ClassInfo2)vMap.get(item.label);
            ClassInfo2 info1 = (ClassInfo2)vMap.get(item.path);
            if (info0 == null || info1 == null) {
                continue;
            }
            Node sibling = (Node)info0.node;
            Node parent = (Node)info1.node;
            int kind0 = 3;
            // Kind 2 when one class name is the other followed by '$' and more
            String child = info0.className;
            String parentClassName = info1.className;
            int j = child.lastIndexOf('$');
            if (j >= 0 && parentClassName.equals(child.substring(0, j))) {
                kind0 = 2;
            } else {
                j = parentClassName.lastIndexOf('$');
                if (j >= 0 && child.equals(parentClassName.substring(0, j))) {
                    kind0 = 2;
                }
            }
            ClassEdge edge = new ClassEdge(this, sibling, parent, kind0,
                                           item.arguments);
            // The key puts the tail index in the high 32 bits and the head index in the low, e.g.
            // tail 3 and head 5 give 3 * 2^32 + 5. The long is boxed to Long, so the Long lookups
            // below find it.
            edgeMap.put(((long)sibling.getIndex() << 32) + parent.getIndex(),
                        edge);
        }
        for (Iterator ii = vItems.iterator(); ii.hasNext();) {
            ItemInfo item = (ItemInfo)ii.next();
            if (item.sequence != 0) {
                continue;
            }
            ClassInfo2 info0 = (ClassInfo2)vMap.get(item.label);
            ClassInfo2 info1 = (ClassInfo2)vMap.get(item.path);
            if (info0 == null || info1 == null) {
                continue;
            }
            Node sub = (Node)info0.node;
            Node sup = (Node)info1.node;
            ClassEdge edge = new ClassEdge(this, sub, sup, 0,
                                           null);
            Long key = ((long)sub.getIndex() << 32) + sup.getIndex();
            // Sequence 0 edges, and then sequence 1 edges, replace any earlier edge for the same
            // pair and take over its pivot. For one pair, sequence 1 therefore wins over 0, and 0
            // wins over 2.
            ClassEdge orison = (ClassEdge)edgeMap.get(key);
            if (orison != null) {
                edge.pivot = orison.pivot;
            }
            edgeMap.put(key, edge);
        }
        for (Iterator ii = vItems.iterator(); ii.hasNext();) {
            ItemInfo item = (ItemInfo)ii.next();
            if (item.sequence != 1) {
                continue;
            }
            ClassInfo2 info0 = (ClassInfo2)vMap.get(item.label);
            ClassInfo2 info1 = (ClassInfo2)vMap.get(item.path);
            if (info0 == null || info1 == null) {
                continue;
            }
            Node sub = (Node)info0.node;
            Node sup = (Node)info1.node;
            ClassEdge edge = new ClassEdge(this, sub, sup, 1,
                                           null);
            Long key = ((long)sub.getIndex() << 32) + sup.getIndex();
            ClassEdge orison = (ClassEdge)edgeMap.get(key);
            if (orison != null) {
                edge.pivot = orison.pivot;
            }
            edgeMap.put(key, edge);
        }
        // Sort the edge pivots and add the new edges
        for (Iterator ii = edgeMap.values().iterator(); ii.hasNext();) {
            ClassEdge edge = (ClassEdge)ii.next();
            if (edge.pivot != null) {
                Collections.sort(edge.pivot);
            }
            addOrMergeEdge(edge);
        }
        Iterator ii = layout.getGraph().getEdges();
        List edgeList = new ArrayList();
        // sss counts all edges and ii2 is the graph's own count; both only feed the error message
        // below.
        int sss = 0;
        int ii2 = layout.getGraph().countEdges();
        for (; ii.hasNext();) {
            ClassEdge edge = (ClassEdge)ii.next();
            if (edge.isActive()) {
                edgeList.add(edge);
            }
            ++sss;
        }
        int dup = 0;
        // Fail if an edge occurs twice in the list
        Map dupMap = new IdentityHashMap();
        for (int k = 0; k < edgeList.size(); ++k) {
            Edge xxx = (Edge)edgeList.get(k);
            if (dupMap.containsKey(xxx)) {
                ClassEdge edge = (ClassEdge)xxx;
                ClassNode sub = (ClassNode)edge.getTail();
                ClassNode sup = (ClassNode)edge.getHead();
                String name1 = sub.info2.className;
                String name2 = sup.info2.className;
                int yy1 = layout.getGraph().getIndexFromNode(sub);
                int yy2 = layout.getGraph().getIndexFromNode(sup);
                Edge[] yyy = layout.getGraph().getEdges(yy1, yy2);
                throw new RuntimeException(labelStrings[336] + yyy.length +
                                           labelStrings[340] + name1 + labelStrings[339] + name2);
            } else {
                dupMap.put(xxx, "x");
            }
        }
        // Delete the previous edges, if any
        try {
            for (int j = 0; j < edgeList.size(); ++j) {
                layout.removeEdge((Edge)edgeList.get(j));
            }
        } catch (NullPointerException e) {
            // Count duplicate and null edges for the error message
            Map dups = new IdentityHashMap();
            int opq = 0;
            int opq2 = 0;
            for (int qqq = 0; qqq < edgeList.size(); ++qqq) {
                Edge edge = (Edge)edgeList.get(qqq);
                if (edge == null) {
                    ++opq2;
                }
                if (dups.containsKey(edge)) {
                    ++opq;
                }
                dups.put(edge, "x");
            }
            throw new RuntimeException(labelStrings[337] + sss +
                                       labelStrings[338] + ii2 +
                                       labelStrings[335] + edgeList.size() +
                                       labelStrings[341] +
                                       opq + labelStrings[334] + opq2);
        }
        // Return count of new nodes
        return newNodeCount;
    }

    /**
     * Keeps the first existing ClassEdge between the same tail and head indices with the same
     * kind. It is marked inactive so buildGraph does not delete it, and it takes the new pivot;
     * the new edge is dropped. With no such edge, replaceEdge adds the new one.
     */
    private void addOrMergeEdge(ClassEdge edge) {
        int i = edge.getTail().getIndex();
        int j = edge.getHead().getIndex();
        Edge[] edges = this.layout.getGraph().getEdges(i, j);
        for (int k = 0; k < edges.length; ++k) {
            if (edges[k] instanceof ClassEdge) {
                ClassEdge edge2 = (ClassEdge)edges[k];
                if (edge2.getKind() == edge.getKind()) {
                    edge2.setActive(false);
                    edge2.pivot = edge.pivot;
                    return;
                }
            }
        }
        layout.replaceEdge(edge);
    }

    // -----------------------------------------------------------------------------------

    private void applySpringLayout() {
        layout.setHSpacing(20.0);
        layout.setVSpacing(20.0);
        layout.applyAlgorithm(new Spring());
    }

    private void layoutTreeRight(boolean all) {
        layout.setHSpacing(15.0 * 2.0);
        layout.setVSpacing(15.0 * 2.0);
        applyTreeLayout('r', all);
    }

    private void layoutTreeDown(boolean all) {
        layout.setHSpacing(15.0 * 2.0);
        layout.setVSpacing(15.0 * 2.0);
        applyTreeLayout('d', all);
    }

    private void applyTreeLayout(char dir, boolean all) {
        int mode = all
                   ? 1
                   : 0;
        TreeAlgorithm algorithm;
        if (!all && layout.getSelectedNode() != null) {
            int n = Dialogs.showQuestion(getContentPaneComponent(), labelStrings[159],
                                         labelStrings[161],
                                         labelStrings[160],
                                         labelStrings[162]).getValue();
            // Any answer other than 2 uses mode 1; answer 1 also selects the attached nodes first.
            if (n != 2) {
                mode = 1;
            }
            if (n == 1) {
                layout.selectAttached(2, true);
            }
        }
        // Narrows defaultFlags to the bits in 0x100ff only while the tree algorithm runs. The
        // flags are restored before visibility is applied again.
        int flags2 = defaultFlags;
        defaultFlags &= 0x100ff;
        applyVisibility(false);
        algorithm = new TreeAlgorithm(dir);
        algorithm.setMode(mode);
        layout.applyAlgorithm(algorithm);
        defaultFlags = flags2;
        applyVisibility(true);
    }

    // -----------------------------------------------------------------------------------

    private String loadClassEntry(ClassSource entry, Map vMap, List vArguments,
                                  String entryClassName, ScanState scanState,
                                  int sourceFile) {
        ClassIndex2 file0 = entry.classFile;
        ClassIndex2 file2 = entry.auxFile;
        ClassIndex2 file3 = entry.sourceFile;
        if (StringUtils.endsWithIgnoreCase(file0.getName(), labelStrings[170])) {
            String text1 = null;
            if (entryClassName != null) {
                // Turns a dotted name into an entry path, e.g. "a.b.C" becomes "a/b/C" followed by
                // labelStrings[189].
                text1 = entryClassName.replace('.', '/');
                text1 += labelStrings[189];
            }
            boolean flag = false;
            JarFile jar;
            try {
                jar = new JarFile(file0);
            } catch (IOException e) {
                String out = labelStrings[200] + file0.getPath() +
                             labelStrings[196] + e.getMessage();
                // Messages print only without a scanState; with one, the caller gets the returned
                // text.
                if (scanState == null) {
                    WindowManager.printMainAt(out + '\n', null,
                                              3);
                }
                return out;
            }
            boolean flag3 = false;
            for (Enumeration ii = jar.entries(); ii.hasMoreElements();) {
                JarEntry zipEntry = (JarEntry)ii.nextElement();
                String zipName = zipEntry.getName();
                if (!StringUtils.endsWithIgnoreCase(zipName, labelStrings[189])) {
                    continue;
                }
                if (text1 != null && !zipName.equals(text1)) {
                    continue;
                }
                InputStream fileIn = null;
                try {
                    fileIn = jar.getInputStream(zipEntry);
                } catch (IOException e) {
                    // An entry that cannot be opened is skipped without a message.
                    continue;
                }
                DataInputStream dataIn = new DataInputStream(fileIn);
                flag3 = true;
                String out =
                        readClassFile(dataIn, vMap, vArguments, sourceFile, file3,
                                      file0, file2, scanState);
                if (out != null) {
                    out = labelStrings[195] + zipName +
                          labelStrings[201] + file0.getPath() +
                          labelStrings[191] + out;
                }
                if (out != null && scanState == null) {
                    WindowManager.printMainAt(out + '\n', null,
                                              3);
                }
                // flag records whether any entry read without error; flag3 records whether any
                // entry could be opened.
                flag |= out == null;
                FileUtil.closeQuietly(dataIn);
                // With a named class, only the first matching entry is read.
                if (text1 != null) {
                    break;
                }
            }
            FileUtil.closeZip(jar);
            // Unlike the other messages, this one is printed even with a scanState, and it is also
            // returned.
            if (scanState != null && !flag3) {
                String text3 = labelStrings[193] +
                               entryClassName +
                               labelStrings[198] + labelStrings[190] +
                               file0.getPath() + labelStrings[187];
                WindowManager.printMainAt(text3 + '\n', null,
                                          3);
                return text3;
            }
            if (!flag) {
                String text2 = labelStrings[199] + file0.getPath() +
                               labelStrings[187];
                if (scanState == null) {
                    WindowManager.printMainAt(text2 + '\n', null,
                                              3);
                }
                return text2;
            }
            return null;
        }
        // Otherwise read from a single file
        FileInputStream fileIn0;
        try {
            fileIn0 = new FileInputStream(file0);
        } catch (FileNotFoundException e) {
            // Only the first pass (last argument 0) leaves a placeholder for a missing class file:
            // times 0, missing set and members cleared. An existing entry is reused, so its node
            // stays.
            if (sourceFile == 0 && entry.key != null) {
                ClassInfo2 info = (ClassInfo2)vMap.get(entry.key);
                if (info == null) {
                    info = new ClassInfo2();
                }
                // Flags are reset to 512 or 0, dropping any bits set by earlier loads.
                info.flags = entry.flagged
                             ? 512L
                             : 0L;
                info.className = entry.key;
                info.file = file3;
                info.isSource = (file3 != null
                                 ? file3.getName().endsWith(labelStrings[197])
                                 : false);
                info.classFile = file0;
                info.time = 0;
                info.auxFile = file2;
                info.auxTime = 0;
                info.missing = true;
                info.memberMap.clear();
                vMap.put(entry.key, info);
                return null;
            } else if (entry.key == null) {
                String out = labelStrings[192] +
                             file0.getPath() + labelStrings[188];
                if (scanState == null) {
                    WindowManager.printMainAt(out + '\n', null,
                                              3);
                }
                return out;
            }
            // On the second pass, a missing file with a key is ignored.
            return null;
        }
        DataInputStream dataIn0 = new DataInputStream(fileIn0);
        String out0 = readClassFile(dataIn0, vMap, vArguments, sourceFile, file3,
                                    file0, file2, scanState);
        if (out0 != null) {
            out0 = labelStrings[194] + file0.getPath() +
                   labelStrings[191] + out0;
        }
        if (out0 != null && scanState == null) {
            WindowManager.printMainAt(out0 + '\n', null, 3);
        }
        FileUtil.closeQuietly(dataIn0);
        // Returns null on success, otherwise the message text.
        return out0;
    }
}
