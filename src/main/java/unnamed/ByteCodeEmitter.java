/*
 * Implements NodeVisitor2 by passing positions from visited nodes to the static CommentRecorder,
 * as single positions, lines, pairs or ranges. Many callbacks take only the first int or the start
 * and end of declaration references and ignore the rest, and several are empty. Some choose
 * between recorder calls based on a sign or a flag, where a negative index means the optional part
 * is absent.
 */
package unnamed;

import java.util.List;

/**
 * Visitor that reports the positions of the visited nodes to
 * {@link CommentRecorder}.
 *
 */
public class ByteCodeEmitter implements NodeVisitor2 {

    /**
     * The empty callbacks in this class record nothing for their node kinds.
     */
    public void visitDeclaration(List kind, List locals) {
    }

    /**
     * Only the first argument is recorded; varIndex is not used.
     */
    public void setSize(int opcode, int varIndex) {
        CommentRecorder.addPosition(opcode);
    }

    public void visitSpan(int opcode, int varIndex) {
        CommentRecorder.addPosition(opcode);
    }

    public void visitRange(int opcode, int varIndex, Declaration ref1,
        Declaration ref3, int ind1) {
        // The range runs from ref1's start to ref3's end; ind1 is not used.
        CommentRecorder.addRange(ref1.getStart(),
            ref3.getEnd());
    }

    public void visitSequence(boolean op, boolean invert,
        int varIndex, int ind1,
        Declaration ref1, int ind2,
        Declaration ref2, int ind3) {
        CommentRecorder.addRange(ref1.getStart(),
            ref2.getEnd());
    }

    public void onStoreRef(int opcode, int varIndex, Declaration ref1,
        int ind1,
        Declaration ref2, int ind2) {
        CommentRecorder.addRange(ref1.getStart(),
            ref2.getEnd());
    }

    public void onTripleChanged(int opcode, int varIndex, Declaration ref1,
        Declaration ref2,
        Declaration ref3, int ind1) {
        // ref2 is skipped; only the outer references ref1 and ref3 bound the range.
        CommentRecorder.addRange(ref1.getStart(),
            ref3.getEnd());
    }

    public void onNodeMoved(int opcode, int varIndex, Declaration ref1,
        Declaration ref2, int ind1) {
        CommentRecorder.addLine(opcode);
    }

    public void visitOffsetPair(int opcode, int varIndex) {
        CommentRecorder.addLine(opcode);
    }

    public void onColumnsRemoved(int opcode, int varIndex) {
        CommentRecorder.addLine(opcode);
    }

    public void onFlagRangeChanged(boolean invert, int opcode, int varIndex,
        int value1,
        int value2, int value3) {
        // A negative value1 means there is no range, so only the line is recorded. For example,
        // value1 = -1 records just addLine(opcode).
        if (value1 >= 0) {
            CommentRecorder.addRange(value1,
                value2);
        }
        CommentRecorder.addLine(opcode);
    }

    public void visitEnd(int op, int target, int type) {
    }

    public void onPairMoved(int op, int varIndex, Declaration ref1,
        int ind1,
        Declaration ref2, int ind2) {
        // A null ref1 records nothing. When ref1 is set, ref2 must also be non-null.
        if (ref1 != null) {
            CommentRecorder.addRange(ref1.getStart(),
                ref2.getEnd());
        }
    }

    public void onRangeStarted(int op, int varIndex) {
    }

    public void visitStart(Declaration ref1, int opcode, Declaration ref2) {
    }

    public void visitRange(int opcode, int varIndex, boolean flag) {
    }

    public void visitList(int op, int varIndex) {
    }

    public void visitBinary(int opcode, int varIndex, int ind1, int ind2,
        int ind3, int ind4) {
        // ind1 >= 0 selects the five-value full range. Otherwise the short form keeps only
        // varIndex, ind3 and ind4; for example ind1 = -1 gives addShortRange(varIndex, ind3,
        // ind4).
        if (ind1 >= 0) {
            CommentRecorder.addFullRange(varIndex,
                ind1, ind2,
                ind3, ind4);
        } else {
            CommentRecorder.addShortRange(varIndex,
                ind3, ind4);
        }
    }

    public void onEightChanged(int opcode, int kind, int s1, int s2,
        int val, int opcode2, int varIndex2, int ind1) {
        // Records the wide range first and then val as a separate position.
        CommentRecorder.addWideRange(kind, opcode2,
            varIndex2, s1, s2);
        CommentRecorder.addPosition(val);
    }

    public void visitRange(int opcode, int varIndex, int ind1, int ind2,
        int start, int type) {
        CommentRecorder.addFullRange(varIndex,
            ind1, ind2,
            start, type);
    }

    public void visitIndexedStatement(int op, int target, int type) {
    }

    public void visitLane(int op, int target, int type) {
    }

    public void onSpanChanged(int op, int varIndex) {
    }

    public void onSpanStarted(int op, int varIndex) {
    }

    public void onSpanEnded(int op, int varIndex) {
    }

    public void onQuadChanged(int op, int type, int slot, int varIndex2) {
        CommentRecorder.addPair(type,
            slot);
    }

    public void visitRange(int op, int varIndex) {
    }

    public void onFlaggedChange(int op, int srcType, int dstType,
        boolean value) {
        // A pair is recorded only when value is false.
        if (value == false) {
            CommentRecorder.addPair(srcType,
                dstType);
        }
    }

    public void visitLoop(int opcode, int varIndex, int start, int length,
        int ind1, int ind2) {
        CommentRecorder.addFullRange(varIndex, start,
            length,
            ind1, ind2);
    }

    public void visitPaint(int opcode, int varIndex, int ind1, int ind2,
        int ind3) {
        // The sign of varIndex picks the full or short range, and the position is recorded in both
        // cases.
        if (varIndex >= 0) {
            CommentRecorder.addFullRange(opcode, varIndex, ind1, ind2, ind3);
        } else {
            CommentRecorder.addShortRange(opcode, ind2, ind3);
        }
        CommentRecorder.addPosition(opcode);
    }

    public void visitChoice(int opcode, int length, Declaration target,
        int varIndex, Declaration l, int ind) {
        // The length argument goes first, followed by target's start and ind; l and varIndex are
        // not used.
        CommentRecorder.addShortRange(length, target.getStart(),
            ind);
    }

    public void visitStatementBlock(int opcode, int target, int ind) {
        CommentRecorder.addLine(opcode);
        CommentRecorder.addRange(target, ind);
    }

    public void visitComposite(boolean term, int opcode, int src, int dst,
        int ind1, int ind2, int ind3) {
        CommentRecorder.addShortRange(src, dst, ind1);

        // A negative ind2 means there is no extra range after the short range.
        if (ind2 >= 0) {
            CommentRecorder.addRange(ind2, ind3);
        }
    }

    public void visitList(boolean termScope, int opcode, int src, int dst1,
        int ind) {
        CommentRecorder.addShortRange(opcode, src, dst1);
        CommentRecorder.addLine(opcode);
    }

    public void onLevelChanged(int opcode, int op) {
        CommentRecorder.addPair(opcode, op);
        CommentRecorder.addLine(opcode);
    }

    public void visitWrappedBlock(int opcode, int op) {
        CommentRecorder.addPair(opcode, op);
        CommentRecorder.addLine(opcode);
    }

    public void onList(int type, List list, int size,
        boolean sameContext, boolean inLoopScope) {
        // The line is recorded unless both sameContext and inLoopScope are true.
        if (inLoopScope == false || sameContext == false) {
            CommentRecorder.addLine(type);
        }
    }
}
