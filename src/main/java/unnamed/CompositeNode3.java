/*
 * Syntax node holding names, types, an optional initializer and two node lists. visit reports the
 * names and types first, then the initializer, then each update, then each cleanup, so a visitor
 * sees a fixed order.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class CompositeNode3 extends ScriptNode {

    private List names;
    private List types;
    private SizeApplier initializer;
    private List updates;
    private List cleanups;


    public CompositeNode3(int i, List list, List list1,
            SizeApplier sizeApplier, List list2, List list3,
            int j) {
        super(i, j);
        this.names = list;
        this.types = list1;
        this.initializer = sizeApplier;
        this.updates = list2;
        this.cleanups = list3;
    }

    public void visit(NodeVisitor2 visitor) {
        visitor.visitDeclaration(names, types);
        // The initializer may be null and is then skipped. The updates and cleanups lists must not
        // be null, and their elements must be ValueNode3 and OperationVisitor respectively, or the
        // casts below throw.
        if (initializer != null) {
            initializer.visit(visitor);
        }
        for (Iterator iterator = updates.iterator(); iterator.hasNext(); 
                ((ValueNode3) iterator.next()).visit(visitor)) {}
        for (Iterator iterator1 = cleanups.iterator(); iterator1.hasNext(); 
                ((OperationVisitor) iterator1.next()).visit(visitor)) {}
    }
}
