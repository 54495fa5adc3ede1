package unnamed;

import graphics.layout.Layout;
import graphics.layout.LayoutDoubleClickObserver;
import graphics.layout.LayoutSelectionObserver;
import flgl.graph.Graph;
import flgl.graph.Node;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class Comparators extends BaseWindow implements ActionListener, LayoutDoubleClickObserver, LayoutSelectionObserver,
        Layout.PopupObserver, MessageHandler2 {
    private static final int FLAG_EXPORT_SIGN = -2147483648;
    static ColoredText[] nodeStyles;
    static EdgeKind[] edgeIcons;
    static Comparator nameComparator;
    private static Comparator sizeComparator;
    private int defaultFlags = 118423807;
    Layout layout = new Layout();
    JList nodeList;
    JLabel infoLabel;
    private JPanel detailPanel;
    private ItemWrapper nodeFilter;
    private ItemWrapper edgeFilter;
    private ItemWrapper fitIcon;
    private ItemWrapper blankFilter;
    private ItemWrapper emptyItem;
    int activeIndex;
    private Object clipboardContent;

    // Reads one class file. Pass 0 records the class itself, pass 1 records the classes and
    // members it refers to, other passes look for a reference to the member held by the scan state.
    // Returns an error message, or null.
    private String readClassFile(DataInputStream stream, Map classMap, List entries, int pass, ClassIndex2 sourceFile, ClassIndex2 classFile, ClassIndex2 auxFile, ScanState state) {
        try {
            // class file magic 0xCAFEBABE
            if (stream.readInt() != -889275714) {
                return labelStrings[215];
            }
            // Skips the minor and major version.
            stream.readUnsignedShort();
            stream.readUnsignedShort();
            int constantCount = stream.readUnsignedShort();
            IndexHolder[] pool = new IndexHolder[constantCount];
            ClassFileScanner.readConstantPool(stream, pool);
            long flags = stream.readUnsignedShort();
            int thisIndex = stream.readUnsignedShort();
            int superIndex = stream.readUnsignedShort();
            int isTarget = 0;
            String superName = ClassFileScanner.getClassName(pool, superIndex);
            if (pass == 2 && ScanState._access$6700(state).equals(superName)) {
                isTarget = 1;
            }
            String className = ClassFileScanner.getString(pool, ClassFileScanner.getNameIndex(pool, thisIndex)).replace('/', '.');
            ClassInfo2 info = null;
            if (pass == 0) {
                ClassInfo2 classInfo = (ClassInfo2) classMap.get(className);
                if (classInfo == null) {
                    classInfo = new ClassInfo2();
                }
                classInfo.flags = flags;
                classInfo.name = className;
                classInfo.sourceFile = sourceFile;
                classInfo.testSource = sourceFile != null && StringUtils.endsWithIgnoreCase(sourceFile.getName(), labelStrings[170]);
                classInfo.classFile = classFile;
                classInfo.classFileTime = classFile.lastModified();
                classInfo.auxFile = auxFile;
                classInfo.auxFileTime = auxFile == null ? 0L : auxFile.lastModified();
                classInfo.scanned = true;
                classInfo.methodMap.clear();
                // This runs in pass 0 only. A non-interface class with no interfaces, no fields
                // and no methods gets 0x1000. isIncluded drops such classes unless bit 0x20000000
                // of defaultFlags is set.
                if ((classInfo.flags & 0x200L) == 0L && stream.readUnsignedShort() == 0 && stream.readUnsignedShort() == 0
                        && stream.readUnsignedShort() == 0) {
                    classInfo.flags |= 0x1000L;
                }
                if (superName.startsWith(labelStrings[207]) || superName.startsWith(labelStrings[217])) {
                    if (!superName.equals(labelStrings[206]) && !superName.equals(labelStrings[219])) {
                        classInfo.flags |= 0x200000L;
                    } else {
                        classInfo.flags |= 0x80000L;
                    }
                    if (superName.equals(labelStrings[205])) {
                        classInfo.flags |= 0x10000L;
                    } else {
                        classInfo.flags |= 0x20000L;
                    }
                }
                classMap.put(className, classInfo);
                return null;
            }
            if (pass == 1) {
                info = (ClassInfo2) classMap.get(className);
                if (info == null) {
                    return labelStrings[218] + className + labelStrings[204];
                }
                if (!isIncluded(info)) {
                    return null;
                }
                // A super index of 0 means the class has no superclass entry.
                if (superIndex > 0) {
                    registerEntry(ClassFileScanner.getClassName(pool, superIndex), className, 16777216, 0, classMap, entries);
                }
            }
            int interfaceCount = stream.readUnsignedShort();
            Map itemMap = null;
            Set referencedNames = null;
            Map refMap = null;
            if (pass != 1) {
                if (ScanState._access$6800(state) > 0L) {
                    if (sourceFile != null && StringUtils.endsWithIgnoreCase(sourceFile.getName(), labelStrings[5]) && ScanState._access$6800(state) < sourceFile.lastModified()) {
                        WindowManager.printMainAt(labelStrings[192] + sourceFile.getPath() + labelStrings[210] + labelStrings[213], null, 3);
                    } else if (ScanState._access$6800(state) != classFile.lastModified()) {
                        WindowManager.printMainAt(labelStrings[192] + classFile.getPath() + labelStrings[210] + labelStrings[213], null, 3);
                    }
                }
                ScanState._access$5702(state, -1);
                ScanState._access$5802(state, -1);
                // Constant pool index 0 is unused, so the scan starts at 1.
                for (int index = 1; index < constantCount; index++) {
                    if (ClassFileScanner.isMemberRef(pool, index)) {
                        PositionRange memberRef = (PositionRange) pool[index];
                        int owner = memberRef.getStartOffset();
                        int matchKind;
                        // When the superclass is the searched class, a reference owned by this
                        // class itself may name an inherited member. It is recorded separately as
                        // matchKind 1.
                        if (isTarget != 0 && owner == thisIndex) {
                            matchKind = 1;
                        } else {
                            if (!ClassFileScanner.getClassName(pool, owner).equals(ScanState._access$6700(state))) {
                                continue;
                            }
                            matchKind = 0;
                        }
                        NameAndTypeEntry nameAndType = ClassFileScanner.getNameAndType(pool, memberRef.getEndOffset());
                        if (ClassFileScanner.getString(pool, nameAndType.getRow()).equals(ScanState._access$6900(state))
                                && ClassFileScanner.getString(pool, nameAndType.getColumn()).equals(ScanState._access$7000(state))) {
                            if (matchKind != 0) {
                                ScanState._access$5802(state, index);
                            } else {
                                ScanState._access$5702(state, index);
                            }
                            // A class that is not a subclass is done after one direct match. A
                            // subclass of the searched class needs both kinds of match before
                            // stopping early.
                            if (isTarget == 0 && ScanState._access$5700(state) >= 0
                                    || isTarget != 0 && ScanState._access$5700(state) >= 0 && ScanState._access$5800(state) >= 0) {
                                break;
                            }
                        }
                    }
                }
                // When this state field is set, a class with no matching reference ends the pass
                // here, and its members are not read.
                if (ScanState._access$5900(state) != -1) {
                    if (isTarget == 0 && ScanState._access$5700(state) < 0) {
                        return null;
                    }
                    if (isTarget != 0 && ScanState._access$5700(state) < 0 && ScanState._access$5800(state) < 0) {
                        return null;
                    }
                }
                // Each interface is one u2 index. They are skipped because this pass does not
                // record them.
                skipFully(stream, interfaceCount * 2);
            } else {
                // The sequence for each interface entry is 0 when this class is an interface and 1
                // otherwise.
                int kindFlag = (info.flags & 0x200L) != 0L ? 0 : 1;
                for (int index = 0; index < interfaceCount; index++) {
                    registerEntry(ClassFileScanner.getClassName(pool, stream.readUnsignedShort()), className, 33554432, kindFlag, classMap, entries);
                }
                itemMap = new HashMap<>();
                referencedNames = new HashSet<>();
                for (int index = 1; index < constantCount; index++) {
                    if (index != thisIndex && pool[index] != null && pool[index].getIndex() == 7) {
                        String refClassName = ClassFileScanner.getClassName(pool, index);
                        if (!refClassName.equals(className) && (ItemInfo) itemMap.get(refClassName) == null) {
                            ItemInfo item = registerEntry(refClassName, className, 67108864, 2, classMap, entries);
                            if (item != null) {
                                itemMap.put(refClassName, item);
                                referencedNames.add(refClassName);
                            }
                        }
                    }
                }
                refMap = new HashMap<>();
                for (int index = 1; index < constantCount; index++) {
                    if (ClassFileScanner.isMemberRef(pool, index)) {
                        PositionRange memberRef = (PositionRange) pool[index];
                        int owner = memberRef.getStartOffset();
                        // A reference owned by this class itself is charged to the superclass,
                        // collected in refMap and merged into the superclass entry further down.
                        int isSelf = owner == thisIndex ? 1 : 0;
                        if (isSelf != 0) {
                            owner = superIndex;
                        }
                        String ownerName = ClassFileScanner.getClassName(pool, owner);
                        NameAndTypeEntry nameAndType = ClassFileScanner.getNameAndType(pool, memberRef.getEndOffset());
                        String memberName = ClassFileScanner.getString(pool, nameAndType.getRow());
                        String descriptor = ClassFileScanner.getString(pool, nameAndType.getColumn());
                        SymbolEntry symbol = new SymbolEntry(this, memberName, descriptor, ownerName);
                        if (isSelf != 0) {
                            refMap.put(nameAndType.getColumn(), symbol);
                        } else {
                            ItemInfo item = (ItemInfo) itemMap.get(ownerName);
                            if (item != null) {
                                item.arguments.add(symbol);
                            }
                        }
                    }
                }
                // A member list is created only in pass 1. In other passes members stays null
                // while fields and methods are read.
                info.members = new ArrayList<>();
            }
            int fieldCount = stream.readUnsignedShort();
            List members = null;
            if (info != null) {
                members = info.members;
            }
            readMemberRefs(stream, fieldCount, pool, className, members, refMap, state);
            int methodCount = stream.readUnsignedShort();
            Map methodMap = null;
            if (info != null) {
                methodMap = info.methodMap;
            }
            readMethods(stream, methodCount, pool, className, members, refMap, methodMap, state, info != null && (info.flags & 0x200L) != 0L);
            // Passes other than 1 stop here, and the class attributes are left unread.
            if (pass != 1) {
                return null;
            }
            HashSet names = new HashSet<>();
            for (int index = 0; index < members.size(); index++) {
                SymbolEntry symbol = (SymbolEntry) members.get(index);
                String descriptor = SymbolEntry._access$2200(symbol);
                scanTypeDescriptor(descriptor, 0, descriptor.length(), names);
                // This marks a member with both public (1) and static (8) access, 9 in total,
                // whose name and descriptor equal the two label strings.
                if (SymbolEntry._access$2500(symbol) && SymbolEntry._access$6400(symbol).equals(labelStrings[209])
                        && descriptor.equals(labelStrings[214]) && (SymbolEntry._access$2700(symbol) & 9) == 9) {
                    info.flags |= 0x40000L;
                }
            }
            List namesList = new ArrayList<>(names);
            for (int index = 0; index < namesList.size(); index++) {
                String name = (String) namesList.get(index);
                if (!name.equals(className) && !referencedNames.contains(name) && (ItemInfo) itemMap.get(className) == null) {
                    registerEntry(name, className, 67108864, 2, classMap, entries);
                }
            }
            // References to members through this class are added to the superclass entry. The
            // entry is registered first if no direct reference created it.
            if (refMap.size() > 0) {
                ItemInfo item = (ItemInfo) itemMap.get(superName);
                if (item == null) {
                    item = registerEntry(ClassFileScanner.getClassName(pool, superIndex), className, 67108864, 2, classMap, entries);
                }
                if (item != null) {
                    for (SymbolEntry symbol : (Collection<SymbolEntry>) refMap.values()) {
                        if (!item.arguments.contains(symbol)) {
                            item.arguments.add(symbol);
                        }
                    }
                }
            }
            int attributeCount = stream.readUnsignedShort();
            // One-element array used as an out-parameter. Attributes are read only until the first
            // one yields a signature.
            String[] signatures = new String[1];
            for (int index = 0; index < attributeCount; index++) {
                readAttribute(stream, pool, null, null, null, null, signatures);
                if (signatures[0] != null) {
                    break;
                }
            }
            if (signatures[0] != null) {
                info.signature = signatures[0];
            }
            // A class signature starting with '<' declares type parameters. Only their display
            // names are kept, joined by the separator string, for example "<K" + separator + "V>".
            if (signatures[0] != null && signatures[0].startsWith("<")) {
                SignatureTypeTable table = SignatureTypeTable.parse(signatures[0]);
                List typeParams = null;
                if (table != null) {
                    typeParams = table.getTypeParameters();
                }
                if (typeParams != null) {
                    StringBuilder builder = new StringBuilder("<");
                    for (int index = 0; index < typeParams.size(); index++) {
                        if (index > 0) {
                            builder.append(labelStrings[208]);
                        }
                        builder.append(((TypeParameter) typeParams.get(index)).getDisplayName());
                    }
                    builder.append(">");
                    info.genericSignature = builder.toString();
                    info.typeParameters = typeParams;
                    return null;
                }
            }
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            return labelStrings[212];
        } catch (IOException e) {
            return labelStrings[216] + e.getMessage() + "]";
        } catch (ClassCastException e) {
            return labelStrings[211];
        } catch (MalformedClassException ex) {
            return labelStrings[211];
        }
    }

    /**
     * Returns an entry for a link from owner to name, or null. An unknown name gets a placeholder
     * class flagged 0x100000, but only when its link kind (flags) is enabled in defaultFlags and
     * the name is reportable. A placeholder is listed only while its link kind stays enabled.
     */
    private ItemInfo registerEntry(String name, String owner, int flags, int kind, Map classMap, List entries) {
        ClassInfo2 info = (ClassInfo2) classMap.get(name);
        if (info == null && (defaultFlags & flags) != 0 && isReportableName(name)) {
            info = new ClassInfo2();
            info.flags = 1048576L;
            info.referenced = true;
            info.name = name;
            classMap.put(name, info);
        }
        if (info != null && isIncluded(info) && ((info.flags & 0x100000L) == 0L || (defaultFlags & flags) != 0)) {
            info.referenced = true;
            ItemInfo item = new ItemInfo(null);
            item.sequence = kind;
            item.label = name;
            item.path = owner;
            item.arguments = new ArrayList<>();
            entries.add(item);
            return item;
        }
        return null;
    }

    /**
     * Classes marked 0x1000 in pass 0 are left out unless bit 0x20000000 of defaultFlags is set.
     */
    private boolean isIncluded(ClassInfo2 info) {
        if (!isReportableName(info.name)) {
            return false;
        }
        if ((defaultFlags & 0x20000000) == 0 && (info.flags & 0x1000L) != 0L) {
            return false;
        }
        return true;
    }

    /**
     * Names starting with '<' always pass. Array names ('[') never do. Known prefixes are removed
     * while bit 0x8000000 is clear. When that bit is set, one specific name is removed unless bit
     * 0x10000000 is set.
     */
    private boolean isReportableName(String name) {
        if (name.startsWith("<")) {
            return true;
        }
        if ((defaultFlags & 0x8000000) == 0) {
            if (hasKnownPrefix(name)) {
                return false;
            }
        } else if ((defaultFlags & 0x10000000) == 0 && name.equals(labelStrings[91])) {
            return false;
        }
        if (name.startsWith("[")) {
            return false;
        }
        return true;
    }

    /**
     * Each edge kind 0 to 3 has its own defaultFlags bit. Other kinds keep their state. The mask
     * is rebuilt afterwards because visibility has changed.
     */
    private void applyVisibility(boolean repaint) {
        Graph graph = layout.getGraph();
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            node.setTemporarilyHidden(isHiddenNode(node));
        }
        Iterator edges = graph.getEdges();
        while (edges.hasNext()) {
            ClassEdge edge = (ClassEdge) edges.next();
            int kind = edge.getKind();
            if (kind == 0) {
                edge.setTemporarilyHidden((defaultFlags & 0x10000) == 0);
                continue;
            }
            if (kind == 3) {
                edge.setTemporarilyHidden((defaultFlags & 0x80000) == 0);
                continue;
            }
            if (kind == 1) {
                edge.setTemporarilyHidden((defaultFlags & 0x40000) == 0);
                continue;
            }
            if (kind == 2) {
                edge.setTemporarilyHidden((defaultFlags & 0x20000) == 0);
            }
        }
        updateVisibleMask();
        if (repaint) {
            layout.paintLayout(null, null);
        }
    }

    /**
     * The first line of the label is the class name. A '$' in it marks a nested class, and '$'
     * followed by a digit 1 to 9 (such as Outer$1) marks an anonymous one.
     */
    private boolean isHiddenNode(Node node) {
        String label = node.getLabel();
        String name = label;
        int newline = label.indexOf(10);
        if (newline >= 0) {
            name = label.substring(0, newline);
        }
        if ((defaultFlags & 2) == 0 && name.indexOf(36) >= 0) {
            return true;
        }
        if ((defaultFlags & 1) == 0) {
            int dollar = name.indexOf(36);
            if (dollar >= 0 && dollar < name.length() - 1) {
                char ch = name.charAt(dollar + 1);
                if ('1' <= ch && ch <= '9') {
                    return true;
                }
            }
        }
        if (!(node instanceof ClassNode)) {
            throw new InternalError(labelStrings[333]);
        }
        ClassInfo2 info = ClassNode._access$4500((ClassNode) node);
        if (info.testSource && (defaultFlags & 0x80) == 0) {
            return true;
        }
        long flags = info.flags;
        // For placeholder classes, bit 0x40 alone decides. The public and interface bits below do
        // not apply to them.
        if ((flags & 0x100000L) != 0L) {
            if ((defaultFlags & 0x40) == 0) {
                return true;
            }
            return false;
        }
        // Class flag 1 is public access and 0x200 is interface. Bits 4/8 show public/non-public
        // classes, and bits 0x20/0x10 show interfaces/classes.
        if ((defaultFlags & 4) == 0 && (flags & 1L) != 0L) {
            return true;
        }
        if ((defaultFlags & 8) == 0 && (flags & 1L) == 0L) {
            return true;
        }
        if ((defaultFlags & 0x20) == 0 && (flags & 0x200L) != 0L) {
            return true;
        }
        if ((defaultFlags & 0x10) == 0 && (flags & 0x200L) == 0L) {
            return true;
        }
        return false;
    }

    // Collects a bit mask of the node colours and edge kinds that are currently visible.
    public void updateVisibleMask() {
        activeIndex = 0;
        Graph graph = layout.getGraph();
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            if (node.isVisible()) {
                Color background = node.getBackground();
                int found = -1;
                for (int index = 0; index <= 5; index++) {
                    if (background.equals(nodeStyles[index].color)) {
                        found = index;
                        break;
                    }
                }
                if (found >= 0) {
                    activeIndex |= 1 << found;
                }
            }
        }
        Iterator edges = graph.getEdges();
        while (edges.hasNext()) {
            ClassEdge edge = (ClassEdge) edges.next();
            if (!edge.isVisible()) {
                continue;
            }
            int kind = edge.getKind();
            if (kind >= 0 && kind < edgeIcons.length) {
                activeIndex |= 256 << kind;
            }
        }
    }

    public void selectionsChanged(boolean adjusting) {
        updateDetails(2);
    }

    /**
     * Bit 1 of flags rebuilds a node even if it is already shown. Bit 2 keeps the detail panel
     * from being revealed.
     */
    public void updateDetails(int flags) {
        Object selected = layout.getSelectedObject();
        // The same selection as before is not rebuilt, except a node when bit 1 is set.
        if (selected == clipboardContent && (!(selected instanceof ClassNode) || (flags & 1) == 0)) {
            if ((selected instanceof ClassNode || selected instanceof ClassEdge) && (flags & 2) == 0) {
                ComponentRevealer.reveal(detailPanel);
            }
            return;
        }
        DefaultListModel model = (DefaultListModel) nodeList.getModel();
        if (selected == null) {
            // The list is cleared only if something was shown before.
            if (clipboardContent != null) {
                model.clear();
                infoLabel.setText(" ");
            }
            clipboardContent = null;
            return;
        }
        if (!(selected instanceof ClassEdge) && !(selected instanceof ClassNode)) {
            return;
        }
        if ((flags & 2) == 0) {
            ComponentRevealer.reveal(detailPanel);
        }
        clipboardContent = selected;
        List items = null;
        int showEmpty = 0;
        List members;
        if (clipboardContent instanceof ClassEdge) {
            ClassEdge edge = (ClassEdge) clipboardContent;
            members = ClassEdge._access$6600(edge);
            ClassNode head = (ClassNode) edge.getHead();
            ClassNode tail = (ClassNode) edge.getTail();
            infoLabel.setText(ClassNode._access$4500(head).name + labelStrings[169] + ClassNode._access$4500(tail).name);
        } else {
            ClassNode node = (ClassNode) clipboardContent;
            members = ClassNode._access$4500(node).members;
            String prefix = (ClassNode._access$4500(node).flags & 0x1000L) != 0L ? "*" : "";
            infoLabel.setText(prefix + ClassNode._access$4500(node).name
                    + (ClassNode._access$4500(node).genericSignature == null ? "" : ClassNode._access$4500(node).genericSignature));
            // A placeholder class has no members of its own. Only emptyItem is listed.
            if ((ClassNode._access$4500(node).flags & 0x100000L) != 0L) {
                showEmpty = 1;
            }
            if (members != null && (defaultFlags & 0x40000000) != 0) {
                Set memberSet = new HashSet<>(members.size());
                Set itemSet = new HashSet<>(members.size());
                for (int index = 0; index < members.size(); index++) {
                    memberSet.add(members.get(index));
                    itemSet.add(new ItemWrapper((SymbolEntry) members.get(index), 0, null, 0));
                }
                Iterator edges = layout.getGraph().getEdges();
                Map adjacency = new HashMap<>();
                while (edges.hasNext()) {
                    ClassEdge current = (ClassEdge) edges.next();
                    // Only links of kind 0 or 1 form the hierarchy. Each head maps to the list of
                    // its tails.
                    if (ClassEdge._access$7200(current) != 0 && ClassEdge._access$7200(current) != 1) {
                        continue;
                    }
                    List targets = (List) adjacency.get(current.getHead());
                    if (targets == null) {
                        targets = new ArrayList<>();
                        adjacency.put(current.getHead(), targets);
                    }
                    targets.add(current.getTail());
                }
                // Breadth-first pass to find the depth of the hierarchy and drop repeated links
                List frontier = new ArrayList<>();
                frontier.add(node);
                Set visited = new HashSet<>();
                visited.add(node);
                int depth = 1;
                while (true) {
                    List nextLevel = new ArrayList<>();
                    for (Node current : (List<Node>) frontier) {
                        List neighbours = (List) adjacency.get(current);
                        if (neighbours != null) {
                            List seen = new ArrayList<>();
                            for (Node neighbour : (List<Node>) neighbours) {
                                if (visited.contains(neighbour)) {
                                    seen.add(neighbour);
                                    continue;
                                }
                                visited.add(neighbour);
                                nextLevel.add(neighbour);
                            }
                            neighbours.removeAll(seen);
                        }
                    }
                    if (nextLevel.size() == 0) {
                        // Depth-first walk collecting the members of every ancestor
                        int[] counts = new int[depth];
                        ClassNode[] path = new ClassNode[depth];
                        List levelSets = new ArrayList<>();
                        path[0] = node;
                        for (int index = 0; index < depth; index++) {
                            levelSets.add(null);
                        }
                        levelSets.set(0, memberSet);
                        int level = 0;
                        ClassNode current = node;
                        int isInterfaceOwner = (ClassNode._access$4500(node).flags & 0x200L) != 0L ? 1 : 0;
                        String nodeName = ClassNode._access$4500(node).name;
                        int lastDot = nodeName.lastIndexOf(46);
                        String packageName = "";
                        if (lastDot >= 0) {
                            packageName = nodeName.substring(0, lastDot);
                        }
                        while (true) {
                            List children = (List) adjacency.get(current);
                            int next = counts[level];
                            if (children != null && next < children.size()) {
                                counts[level]++;
                                level++;
                                current = (ClassNode) children.get(next);
                                path[level] = current;
                                levelSets.set(level, new HashSet<>());
                                int childIsInterface = (ClassNode._access$4500(current).flags & 0x200L) != 0L ? 1 : 0;
                                List childMembers = ClassNode._access$4500(current).members;
                                for (int m = 0; childMembers != null && m < childMembers.size(); m++) {
                                    SymbolEntry member = (SymbolEntry) childMembers.get(m);
                                    if ((isInterfaceOwner != 0 || childIsInterface == 0 || !SymbolEntry._access$2500(member)) && !member.isAliasEntry()) {
                                        int inherited = 0;
                                        int hidden = 0;
                                        // The member counts as inherited when a level closer to
                                        // the selected node already holds it.
                                        for (int ancestor = level - 1; ancestor >= 0; ancestor--) {
                                            if (((Set) levelSets.get(ancestor)).contains(member)) {
                                                inherited = 1;
                                                break;
                                            }
                                        }
                                        int memberFlags = SymbolEntry._access$2700(member);
                                        if ((memberFlags & 2) != 0) {
                                            hidden = 1;
                                        }
                                        String ownerName = ClassNode._access$4500(current).name;
                                        // Neither public (1) nor protected (4) means package
                                        // access. Such a member is hidden when its owner is in
                                        // another package. For example, with node a.b.C and owner
                                        // a.x.D both last dots are at 3, but "a.x.D" does not
                                        // start with "a.b", so the member is hidden.
                                        if ((memberFlags & 5) == 0) {
                                            if (lastDot != ownerName.lastIndexOf(46)) {
                                                hidden = 1;
                                            } else if (!ownerName.startsWith(packageName)) {
                                                hidden = 1;
                                            }
                                        }
                                        ((Set) levelSets.get(level)).add(member);
                                        if (inherited == 0 && hidden == 0 || (defaultFlags & 0x100000) != 0) {
                                            // The kind is 1, plus 4 when inherited, plus 2 when
                                            // hidden. An inherited private member gives 1 + 4 + 2
                                            // = 7. Flag 0x100000 in defaultFlags also lists
                                            // members that are inherited or hidden.
                                            itemSet.add(new ItemWrapper(member, 1 + (inherited != 0 ? 4 : 0) + (hidden != 0 ? 2 : 0), ownerName, level));
                                        }
                                    }
                                }
                                continue;
                            }
                            levelSets.set(level, null);
                            counts[level] = 0;
                            if (--level < 0) {
                                items = new ArrayList<>(itemSet);
                                // Bit 0x80000000 of defaultFlags sorts by size instead of by name.
                                if ((defaultFlags & 0x80000000) != 0) {
                                    Collections.sort(items, sizeComparator);
                                    break;
                                }
                                Collections.sort(items, nameComparator);
                                break;
                            }
                            current = path[level];
                        }
                        break;
                    }
                    frontier = nextLevel;
                    depth++;
                }
            }
        }
        model.clear();
        if (showEmpty != 0) {
            model.addElement(emptyItem);
            return;
        }
        if (items == null) {
            items = new ArrayList<>(members == null ? 0 : members.size());
            if (members != null) {
                for (int index = 0; index < members.size(); index++) {
                    items.add(new ItemWrapper((SymbolEntry) members.get(index)));
                }
            }
        }
        List modelItems = new ArrayList<>();
        modelItems.add(nodeFilter);
        int edgeAdded = 0;
        int fitAdded = 0;
        int sinceBlank = 0;
        // Synthetic members (access flag 0x1000) are hidden for nodes unless bit 0x80 is set.
        int hideSynthetic = (defaultFlags & 0x80) == 0 && clipboardContent instanceof ClassNode ? 1 : 0;
        for (ItemWrapper wrapper : (List<ItemWrapper>) items) {
            SymbolEntry symbol = ItemWrapper._access$2100(wrapper);
            if (hideSynthetic != 0 && (SymbolEntry._access$2700(symbol) & 0x1000) != 0) {
                continue;
            }
            // The edge header goes before the first method. A blank line precedes it when no item
            // came after the last header.
            if (edgeAdded == 0 && symbol.isMethodEntry()) {
                if (sinceBlank == 0) {
                    modelItems.add(blankFilter);
                }
                modelItems.add(edgeFilter);
                sinceBlank = 0;
                edgeAdded = 1;
            }
            // The fit entry goes before the first method that is not an alias. sinceBlank is not
            // reset here.
            if (fitAdded == 0 && symbol.isMethodEntry() && !symbol.isAliasEntry()) {
                if (sinceBlank == 0) {
                    modelItems.add(blankFilter);
                }
                modelItems.add(fitIcon);
                fitAdded = 1;
            }
            modelItems.add(wrapper);
            sinceBlank++;
        }
        // With no methods at all, both headers are still appended at the end.
        if (edgeAdded == 0) {
            if (sinceBlank == 0) {
                modelItems.add(blankFilter);
            }
            modelItems.add(edgeFilter);
        }
        if (fitAdded == 0) {
            if (edgeAdded == 0) {
                modelItems.add(blankFilter);
            }
            modelItems.add(fitIcon);
        }
        // The model is sized once and then filled by index.
        model.setSize(modelItems.size());
        for (int index = 0; index < modelItems.size(); index++) {
            model.set(index, modelItems.get(index));
        }
    }
}
