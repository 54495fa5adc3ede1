package unnamed;

import flgl.graph.GMLobject;

import java.awt.Paint;

import solsavo.viewer.flgl.MutableShapeNode;

/**
 * A class of the class diagram: a box with the class name, filled in the
 * color of its kind of class and hatched when its class file is out of date.
 */
class ClassNode extends MutableShapeNode {
    final Comparators owner;
    ClassInfo2 info;

    ClassNode(Comparators owner) {
        super(RECTANGLE, owner.globalNodeProperties);
        this.owner = owner;
    }

    /** A node read back from a saved diagram: its label holds the class name. */
    ClassNode(Comparators owner, GMLobject gml) {
        super(gml, RECTANGLE, owner.globalNodeProperties);
        this.owner = owner;
        ClassInfo2 restored = new ClassInfo2();
        String label = getLabel();
        // Only the label's first line is the name; "Map<K, V>\nx" gives name "Map" and
        // genericSignature "<K, V>".
        int end = label.indexOf('\n');
        restored.name = end < 0 ? label : label.substring(0, end);
        // An empty first line leaves the name null, which the steps below allow.
        if (restored.name.length() == 0) {
            restored.name = null;
        }
        int generic = restored.name == null ? -1 : restored.name.indexOf('<');
        // This must be greater than zero, so a label that starts with '<' keeps it in the name.
        if (generic > 0) {
            restored.genericSignature = restored.name.substring(generic);
            restored.name = restored.name.substring(0, generic);
        }
        restored.node = this;
        // Flags, members and files stay unset until the classes are read again.
        info = restored;
    }

    static ClassInfo2 infoOf(ClassNode node) {
        return node.info;
    }

    static ClassInfo2 getClassInfo(ClassNode node) {
        return node.info;
    }

    /** Shows the given class: its name, the color of its kind and the hatching of its state. */
    void setInfo(ClassInfo2 info) {
        this.info = info;
        // Name then genericSignature, the form the GML constructor splits apart again.
        setLabel(info.name + (info.genericSignature == null ? "" : info.genericSignature));
        setBackground(Comparators.nodeStyles[styleOf(info)].color);
        setFillPaint(paintOf(info.state));
    }

    /**
     * The entry of Comparators.nodeStyles for a class: 0 class, 1 interface,
     * 2 class only referred to, 3 class file missing, 4 and 5 class and
     * interface read from a jar.
     */
    static int styleOf(ClassInfo2 info) {
        // Order sets precedence: missing beats only referred to, which beats jar and interface.
        if (info.missing) {
            return 3;
        }
        if ((info.flags & 0x100000L) != 0L) {
            return 2;
        }
        boolean isInterface = (info.flags & 0x200L) != 0L;
        if (info.isSource) {
            return isInterface ? 5 : 4;
        }
        return isInterface ? 1 : 0;
    }

    private static Paint paintOf(int state) {
        // State 0 (up to date) and unknown states get no fill paint.
        switch (state) {
            case 1:
                return Comparators.hatchTextureB;
            case 2:
                return Comparators.crossPaint;
            case 3:
                return Comparators.hatchPaint;
            case 4:
                return Comparators.gridPaint;
            default:
                return null;
        }
    }
}
