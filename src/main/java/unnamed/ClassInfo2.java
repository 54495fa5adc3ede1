package unnamed;

import flgl.graph.Node;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the class diagram knows of one class: its files and their times, the
 * access flags of its class file with the diagram's own marks, its members and
 * its node. The diagram window keeps one per class name in its nodeMap.
 */
class ClassInfo2 {
    /** Class name, dotted. */
    String name;
    /**
     * Access flags of the class file (0x200 interface) and marks: 0x1000 empty class,
     * 0x10000/0x20000/0x80000/0x200000 kinds of superclass, 0x40000 has main method,
     * 0x100000 placeholder for a class that is only referred to.
     */
    long flags;
    /** Source file the class was compiled from (or the jar it was read from). */
    ClassIndex2 file;
    /**
     * Like ClassLocation's files: the class file (or jar) and the auxiliary file the class is read
     * from.
     */
    ClassIndex2 classFile;
    ClassIndex2 auxFile;
    long time;
    long auxTime;
    /** The class was read from a jar. */
    boolean isSource;
    /** The class file was not found. */
    boolean missing;
    /** The class was read by the last refresh. */
    boolean seen;
    boolean referenced;
    /** Compile state: 0 up to date, 1 source newer, 2 depends on newer, 3 aux newer, 4 depends on such. */
    int state;
    long timestamp;
    boolean stale;
    /** Methods that only pass a member on, keyed by "name descriptor". */
    Map memberMap = new HashMap();
    /** Fields and methods, as SymbolEntry. */
    List members;
    /** Signature attribute of the class. */
    String signature;
    /** Type parameters for display, such as "<K, V>". */
    String genericSignature;
    List typeParams;
    /**
     * The diagram node for this class; a ClassNode points back to it through info.
     */
    Node node;

    /**
     * Only the name, without genericSignature.
     */
    public String toString() {
        return name;
    }
}
