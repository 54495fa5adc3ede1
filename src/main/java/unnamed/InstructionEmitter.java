/*
 * Visitor that turns node callbacks into marks in CodeBuffer. Each method records start marks and
 * end marks at the offsets it receives, every mark tagged with an integer code; some codes are
 * fixed and some are built by OR-ing flag bits. The class holds no state of its own, and every
 * mark goes through static CodeBuffer calls. Within a method, the order of the calls fixes the
 * order in which the marks are recorded. Declaration arguments contribute only their getStart or
 * getEnd offsets, and several callbacks simply delegate to emitPair, visitSequence, visitRange or
 * onFlaggedChange.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class InstructionEmitter implements NodeVisitor2 {
    public void visitDeclaration(List left, List right) {
        // Every left offset becomes a start mark, and only then does every right offset become an
        // end mark. Elements are unboxed from Integer, so a null element throws
        // NullPointerException.
        Iterator it = left.iterator();

        while (it.hasNext()) {
            Integer leftOffset = (Integer) it.next();
            CodeBuffer.markStart(leftOffset.intValue(), 235077632);
        }

        it = right.iterator();

        while (it.hasNext()) {
            Integer rightOffset = (Integer) it.next();
            CodeBuffer.markEnd(rightOffset.intValue(), 251658240);
        }

    }

    /**
     * Shared start/end pair used by setSize, visitSpan and onRangeStarted.
     */
    public void emitPair(int width, int height) {
        CodeBuffer.markStart(width, 151257600);
        CodeBuffer.markEnd(height, 100663296);
    }

    public void setSize(int row, int height) {
        this.emitPair(row, height);
    }

    public void visitSpan(int row, int height) {
        this.emitPair(row, height);
    }

    public void visitSequence(boolean isString, boolean isChar, int numeric, int content, Declaration firstDecl, int firstFlags, Declaration secondDecl, int secondFlags) {
        CodeBuffer.markStart(firstDecl.getStart(), 268435456);
        // A negative firstFlags skips this mark; onTripleChanged relies on this by passing -1.
        if (firstFlags >= 0) {
            CodeBuffer.markStart(firstFlags, 285212672);
        }

        CodeBuffer.markStart(secondDecl.getStart(), 268435456);
        // The code is the base chosen by isChar, ORed with 65536 and with 1280 or 768. For
        // example, isChar false and isString true give 0x1000000 | 0x10000 | 0x500 = 0x1010500,
        // while isChar true and isString false give 0x20010300.
        if (isString) {
            CodeBuffer.markStart(numeric, (isChar ? 536870912 : 16777216) | 65536 | 1280);
        } else {
            CodeBuffer.markStart(numeric, (isChar ? 536870912 : 16777216) | 65536 | 768);
        }

        CodeBuffer.markEnd(content, 50331648);
        CodeBuffer.markEnd(secondFlags, 100663296);
    }

    public void onStoreRef(int numeric, int content, Declaration firstDecl, int firstFlags, Declaration secondDecl, int secondFlags) {
        // Emits the full sequence as a char variant first, then adds one more start at numeric and
        // one more end at secondFlags.
        this.visitSequence(false, true, numeric, content, firstDecl, firstFlags, secondDecl, secondFlags);
        CodeBuffer.markStart(numeric, 503316480);
        CodeBuffer.markEnd(secondFlags, 520093696);
    }

    public void onTripleChanged(int width, int height, Declaration decl1, Declaration decl2, Declaration decl3, int count) {
        // When a middle declaration is present, its own start/end pair is marked before the
        // sequence.
        if (decl2 != null) {
            CodeBuffer.markStart(decl2.getStart(), 151257600);
            CodeBuffer.markEnd(decl2.getEnd(), 100663296);
        }

        // firstFlags is passed as -1, so visitSequence skips the optional flags mark. With
        // isString and isChar both false, the numeric code becomes 0x1010300.
        this.visitSequence(false, false, width, height, decl1, -1, decl3, count);
    }

    public void visitRange(int width, int height, Declaration decl1, Declaration decl2, int count) {
        CodeBuffer.markStart(decl1.getStart(), 268435456);
        CodeBuffer.markStart(decl2.getStart(), 268435456);
        CodeBuffer.markStart(width, 16844032);
        CodeBuffer.markEnd(height, 50331648);
        CodeBuffer.markEnd(count, 100663296);
    }

    public void onNodeMoved(int width, int height, Declaration decl1, Declaration decl2, int count) {
        this.visitRange(width, height, decl1, decl2, count);
    }

    public void visitOffsetPair(int left, int right) {
        CodeBuffer.markStart(left, 16778752);
        CodeBuffer.markEnd(right, 33554432);
    }

    public void onColumnsRemoved(int left, int right) {
        CodeBuffer.markStart(left, 151126528);
        CodeBuffer.markEnd(right, 100663296);
    }

    public void onFlagRangeChanged(boolean isString, int offset, int width, int height, int numeric, int count) {
        // For example, isString true gives 0x1000000 | 0x600 | 0 = 0x1000600, and false gives
        // 0x1000000 | 0x400 | 2 = 0x1000402.
        CodeBuffer.markStart(offset, 0x1000000 | (isString ? 1536 : 1024) | (isString ? 0 : 2));
        // A non-negative height adds an end at width as well as the end at count; otherwise only
        // count is ended, and with a different code.
        if (height >= 0) {
            CodeBuffer.markEnd(width, 50331648);
            CodeBuffer.markEnd(count, 100663296);
        } else {
            CodeBuffer.markEnd(count, 33554432);
        }

    }

    public void visitEnd(int width, int height, int numeric) {
        CodeBuffer.markStart(width, 536871938);
        CodeBuffer.markEnd(height, 50331648);
        CodeBuffer.markEnd(numeric, 100663296);
    }

    public void onPairMoved(int width, int height, Declaration firstDecl, int firstFlags, Declaration secondDecl, int secondFlags) {
        // Without a first declaration, only a start at width and an end at secondFlags are marked;
        // in that branch height, firstFlags and secondDecl are not read.
        if (firstDecl == null) {
            CodeBuffer.markStart(width, 151257600);
            CodeBuffer.markEnd(secondFlags, 100663296);
        } else {
            CodeBuffer.markStart(firstDecl.getStart(), 268435456);
            CodeBuffer.markStart(firstFlags, 285212672);
            CodeBuffer.markStart(secondDecl.getStart(), 268435456);
            CodeBuffer.markStart(width, 16843520);
            CodeBuffer.markEnd(height, 50331648);
            CodeBuffer.markEnd(secondFlags, 100663296);
        }
    }

    public void onRangeStarted(int width, int height) {
        this.emitPair(width, height);
    }

    public void visitRange(int row, int col) {
        CodeBuffer.markStart(row, 152371456);
        CodeBuffer.markEnd(col, 100663296);
    }

    public void visitStart(Declaration parent, int row, Declaration child) {
        CodeBuffer.markStart(parent.getStart(), 268435456);
        // The row mark is optional; a negative row skips it.
        if (row >= 0) {
            CodeBuffer.markStart(row, 83886080);
        }

        CodeBuffer.markStart(child.getStart(), 268435456);
        // The child's start offset gets two marks, with two different codes.
        CodeBuffer.markStart(child.getStart(), 67108864);
    }

    public void visitRange(int row, int col, boolean state) {
        // For example, state true gives 0x9010000 | 0xB00 = 0x9010B00, and false gives 0x9010100.
        CodeBuffer.markStart(row, 0x9010000 | (state ? 2816 : 256));
        CodeBuffer.markEnd(col, 100663296);
    }

    public void visitList(int width, int height) {
        CodeBuffer.markStart(width, 151060736);
        CodeBuffer.markEnd(height, 100663296);
    }

    /**
     * Only width and decl2Flags are marked; the other arguments do not affect the output.
     */
    public void visitBinary(int width, int height, int numeric, int content, int decl1Flags, int decl2Flags) {
        CodeBuffer.markStart(width, 151650441);
        CodeBuffer.markEnd(decl2Flags, 100663296);
    }

    public void onEightChanged(int width, int height, int numeric, int content, int l1, int l2, int r1, int r2) {
        CodeBuffer.markStart(width, 151715977);
        CodeBuffer.markEnd(r2, 117440512);
    }

    /**
     * This six-int overload of visitRange marks exactly what visitBinary marks.
     */
    public void visitRange(int width, int height, int numeric, int content, int templateFlags, int decl2Flags) {
        this.visitBinary(width, height, numeric, content, templateFlags, decl2Flags);
    }

    public void visitIndexedStatement(int count, int numeric, int width) {
        CodeBuffer.markStart(count, 151060736);
        if (numeric >= 0) {
            // numeric is shifted into bit 16 and up, then ORed in. For example, numeric 3 gives
            // 0xa000000 | 0x30000 | 0x400 = 0xa030400. Values up to 255 stay below bit 24, and a
            // negative numeric takes the fixed code instead.
            CodeBuffer.markStart(count, 0xa000000 | numeric << 16 | 0x400);
        } else {
            CodeBuffer.markStart(count, 167772416);
        }

        CodeBuffer.markEnd(width, 100663296);
        // The width offset receives two end marks in sequence, each with a different code.
        CodeBuffer.markEnd(width, 369098752);
    }

    public void visitLane(int count, int numeric, int width) {
        CodeBuffer.markStart(count, 151060736);
        if (numeric >= 0) {
            // Same layout as visitIndexedStatement but with base 0xb000000; numeric 3 gives
            // 0xb030400.
            CodeBuffer.markStart(count, 0xb000000 | numeric << 16 | 0x400);
        } else {
            CodeBuffer.markStart(count, 184551424);
        }

        CodeBuffer.markEnd(width, 100663296);
        CodeBuffer.markEnd(width, 369098752);
    }

    public void onSpanChanged(int count, int width) {
        CodeBuffer.markStart(count, 151060736);
        CodeBuffer.markStart(count, 167772672);
        CodeBuffer.markEnd(width, 100663296);
        CodeBuffer.markEnd(width, 369098752);
    }

    public void onSpanStarted(int count, int width) {
        CodeBuffer.markStart(count, 152043776);
        CodeBuffer.markEnd(width, 100663296);
    }

    public void onSpanEnded(int count, int width) {
        CodeBuffer.markStart(count, 151060736);
        CodeBuffer.markEnd(width, 100663296);
    }

    /**
     * This callback, onLevelChanged and visitWrappedBlock all route into onFlaggedChange with
     * flushed false; here the end offset is count.
     */
    public void onQuadChanged(int width, int height, int numeric, int count) {
        this.onFlaggedChange(width, 0, count, false);
    }

    public void onFlaggedChange(int width, int height, int numeric, boolean flushed) {
        // When flushed is true, nothing is recorded.
        if (!flushed) {
            CodeBuffer.markStart(width, 151782272);
            CodeBuffer.markEnd(numeric, 100663296);
        }

    }

    public void visitLoop(int width, int height, int numeric, int content, int valueFlags, int decl2Flags) {
        CodeBuffer.markStart(width, 151520256);
        CodeBuffer.markEnd(decl2Flags, 100663296);
    }

    public void visitPaint(int width, int height, int numeric, int content, int colorFlags) {
        // Only a start mark is recorded; its code depends on whether height is non-negative.
        if (height >= 0) {
            CodeBuffer.markStart(width, 135726080);
        } else {
            CodeBuffer.markStart(width, 134808832);
        }

    }

    public void visitChoice(int width, int height, Declaration firstDecl, int firstFlags, Declaration secondDecl, int secondFlags) {
        CodeBuffer.markStart(firstDecl.getStart(), 268435456);
        CodeBuffer.markStart(secondDecl.getStart(), 268435456);
        // The optional firstFlags mark is an end mark, placed before the width start.
        if (firstFlags >= 0) {
            CodeBuffer.markEnd(firstFlags, 352321536);
        }

        CodeBuffer.markStart(width, 151782225);
        CodeBuffer.markEnd(secondFlags, 100663296);
    }

    public void visitStatementBlock(int width, int height, int numeric) {
        CodeBuffer.markStart(width, 218107904);
    }

    public void visitComposite(boolean isString, int width, int height, int numeric, int content, int l2, int r1) {
        // isString sets bit 5; for example, true gives 0x90c04a0 and false gives 0x90c0480.
        CodeBuffer.markStart(width, 0x90c0480 | (isString ? 32 : 0));
        CodeBuffer.markEnd(r1, 100663296);
    }

    /**
     * Only start marks are recorded; in the string case, two are recorded at the same width.
     */
    public void visitList(boolean isString, int width, int height, int numeric, int content) {
        if (!isString) {
            CodeBuffer.markStart(width, 136119296);
        } else {
            CodeBuffer.markStart(width, 134808320);
            CodeBuffer.markStart(width, 385884160);
        }

    }

    public void onLevelChanged(int count, int numeric) {
        this.onFlaggedChange(count, 0, numeric, false);
    }

    public void visitWrappedBlock(int count, int numeric) {
        this.onFlaggedChange(count, 0, numeric, false);
    }

    public void onList(int count, List list, int numeric, boolean hasExtra, boolean isString) {
        if (list != null) {
            // isString & hasExtra evaluates both operands. Both true gives 0x9140000 | 0xC00 | 4 =
            // 0x9140C04, and otherwise the code is 0x9140804.
            CodeBuffer.markStart(count, 0x9140000 | (isString & hasExtra ? 3072 : 2048) | 4);
            CodeBuffer.markEnd(numeric, 100663296);
        }

        // This mark is independent of whether list is null; it applies whenever hasExtra is true
        // and isString is false.
        if (hasExtra && !isString) {
            CodeBuffer.markStart(count, 83886080);
        }

    }
}
