package unnamed;
import java.awt.datatransfer.Transferable;
import java.util.EnumSet;
import java.util.List;
import javax.swing.JPanel;

public class ActionPanel2 extends JPanel implements TransferSource {
  static boolean initialized;
  private static boolean dragging;
  private static Object clipboardOwner;
  private static List cachedEntries;
  private static final int MAX_TEXT_LENGTH=200000;
  private static final int MAX_HISTORY=150;
  private static final int CLIP_MARGIN=3;
  private static final int INDENT_STEP=10;
  private static final int SCROLL_STEP=16;
  private static final int FLAG_MASK=65511;
  static int[] columnWidths;
  static String[] searchLabels;
  private static final double LOG10;
  private static final int FLAG_HORIZONTAL=0x00000001;
  private static final int FLAG_VERTICAL=0x00000002;
  private static final int MAX_UNDO=200;
  public static final int ACTION_DELETE_LINE=21;
  protected CodeView[] lineViews;
  protected int lineViewCount;
  ThemeSource glyphRenderer;
  protected int caretColumn;
  protected int caretRow;
  boolean selecting;
  int anchorX;
  int anchorY;
  int lineCount;
  protected Row[] lines;
  protected int selStartLine;
  protected int selEndLine;
  protected boolean locked;
  int searchFromRow;
  protected int selStartCol;
  protected int selEndCol;
  int anchorOffset;
  int anchorPending;
  boolean columnMode;
  CodeView activeColumn;

  private boolean modified;
  protected EnumSet copyOptions=EnumSet.noneOf(TextFlag.class);
  protected ErrorListener history=new ErrorListener();
  public void setSelection(int a,int b,int c,int d,boolean flag){
    int r2=a;
    int col=b;
    if(Row.getState(lines[r2])<0){
      col=0;
      while(r2<lineCount&&Row.getState(lines[r2])<0){
        r2++;
      }
      if(r2==lineCount){
        clearSelection();
        return;
      }
    }
    int r=c;
    int c2=d;
    if(Row.getState(lines[r])<0){
      while(r>=0&&Row.getState(lines[r])<0){
        r--;
      }
      if(r==-1){
        clearSelection();
        return;
      }
      c2=lines[r].length;
    }
    if(r2>r||r2==r&&col>c2){
      clearSelection();
      return;
    }
    updateSelection(r2,col,r,c2,true,flag);
    CodeView.updateCaretPosition(activeColumn);
  }
  protected void selectRange(int a,int b,int c,int d,boolean e){
    updateSelection(a,b,c,d,e,true);
  }
  protected void updateSelection(int a,int b,int c,int d,boolean e,boolean f){
    int a0=a;
    int b0=b;
    int c0=c;
    int d0=d;
    if(b0<0){
      a0--;
      b0=lines[a0].length;
    }
    if(d0<0){
      c0--;
      d0=lines[c0].length;
    }
    int flag1=0;
    int flag2=0;
    int old_aLength=selStartLine;
    int old_cLength=selEndLine;
    int old_bLength=selStartCol;
    int old_dLength=selEndCol;
    int old_caretRow=caretRow;
    int old_caretColumn=caretColumn;
    // When the start falls after the end (or after it on the same row, or in column mode), the
    // ends are swapped; flag1 records a row swap and flag2 a column swap. After a column swap the
    // end column drops by one, stepping back to the end of the previous row when it underflows.
    if(a0>c0||(columnMode||a0==c0)&&b0>d0){
      if(a0>c0){
        flag1=1;
        int t=a0;
        a0=c0;
        c0=t;
      }
      if(!columnMode||b0>d0){
        flag2=1;
        int t=b0;
        b0=d0;
        d0=t;
        if(--d0<0){
          d0=0;
          if(--c0<0){
            c0=0;
          }else{
            d0=lines[c0].length;
          }
        }
      }
    }
    boolean changeDirection=(columnMode&&flag2!=flag1);
    Row startRow=lines[a0];
    Row endRow=lines[c0];
    // in column mode a selection reaching the line end extends past any line end
    if(anchorX==0&&columnMode&&(flag1==0&&d0==endRow.length||flag1!=0&&d0==startRow.length)){
      d0=1073741823;
    } 
    if(anchorX==1){
      d0=backwardWord(changeDirection!=false?startRow:endRow,d0);
      b0=forwardWord(changeDirection!=false?endRow:startRow,b0);
    }else if(anchorX==10){
        if(!changeDirection){
          int[] ca=new int[1];
          d0=findNextBoundary(c0,d0,columnMode,ca);
          c0=ca[0];
          b0=findPrevBoundary(a0,b0,columnMode,ca);
          a0=ca[0];
        }else{
          b0=findPrevBoundary(c0,b0,true,null);
          d0=findNextBoundary(a0,d0,true,null);
        }
      }else if(anchorX==2){
        b0=0;
        d0=endRow.length;
        if(Row.getOwner(endRow)!=null&&Row.getState(endRow)>=0){
          c0+=SpanLink.getLinkDepth(Row.getOwner(endRow));
          d0=lines[c0].length;
        }
      }else if(anchorX==3){
          a0=0;
          b0=0;
          c0=lineCount-1;
          if(columnMode){
            d0=1073741823;
          }else{
            d0=lines[c0].length;
          }
          anchorY+=4;
        }else if(anchorX>10){
            // widen the selection to the enclosing brackets, skipping marked and kind 1/3 characters
            int depth=anchorX-10;
            int p=1;
            char ch;
            while(true){
              // A position before the row start reads as 0x200, which the mark test treats as
              // skipped.
              ch=(b0<0)?'\u0200':lines[a0].attributes[b0];
              int attr=ch&31;
              if((ch&0x200)==0&&attr!=1&&attr!=3){
                char mc=lines[a0].chars[b0];
                if(mc=='('||mc=='{'||mc=='['){
                  depth--;
                  if(depth==0){
                    break;
                  }
                }else if(mc==')'||mc=='}'||mc==']'){
                  if(p==0){
                    depth++;
                  }
                }
              }
              p=0;
              if(--b0>=0){
                continue;
              }
              if(a0==0){
                b0=0;
                break;
              }
              a0--;
              b0=lines[a0].length-1;
            }
            depth=anchorX-10;
            p=1;
            // The forward scan mirrors the backward one. Any column outside the row reads as
            // 0x200, and on the last row the scan stops on its last character.
            while(true){
              ch=(d0<lines[c0].length&&d0>=0)?lines[c0].attributes[d0]:'\u0200';
              int attr=ch&31;
              if((ch&0x200)==0&&attr!=1&&attr!=3){
                char mc=lines[c0].chars[d0];
                if(mc==')'||mc=='}'||mc==']'){
                  depth--;
                  if(depth<=0){
                    break;
                  }
                }else if(mc=='('||mc=='{'||mc=='['){
                  if(p==0){
                    depth++;
                  }
                }
              }
              p=0;
              d0++;
              if(d0>=lines[c0].length){
                if(c0==lineCount-1){
                  d0--;
                  break;
                }
                c0++;
                d0=0;
              }
            }
            if(columnMode&&d0<b0){
              int t=d0;
              d0=b0;
              b0=t;
            }
          }
    if(c0>=lineCount){
      c0=lineCount-1;
      d0=lines[c0].length-1;
    }
    // In line mode the end column is inclusive, so it cannot sit on the end-of-text position of
    // the last row.
    if(!columnMode&&c0==lineCount-1&&d0==lines[c0].length){
      d0--;
    }
    // An unchanged range returns before the caret, the anchor or any listener is touched.
    if(d0==old_dLength&&b0==old_bLength&&c0==old_cLength&&a0==old_aLength){
      return;
    }
    boolean adjusted=false;
    // While selecting, the caret follows the moving end. After no column swap it goes one past the
    // inclusive end, wrapping to column 0 of the next row except on the last row. A caret landing
    // on a hidden row moves back to the previous visible row.
    if(selecting){
      int a4;
      int b4;
      if(flag2==0){
        a4=c0;
        b4=d0;
        if(columnMode&&flag1!=0){
          a4=a0;
        }
        b4++;
        if(b4>lines[a4].length){
          if(a4<lineCount-1){
            a4++;
            b4=0;
          }else{
            b4--;
          }
        }
        if(Row.getState(lines[a4])==-1){
          a4=skipHiddenBackward(a4);
          b4=0;
        }
      }else{
        a4=a0;
        b4=b0;
        if(columnMode&&flag1==0){
          a4=c0;
        }
      }
      adjusted=moveAnchor(a4,b4);
      if(adjusted){
        if(caretColumn>lines[caretRow].length){
          caretColumn=lines[caretRow].length;
        }
        repaintChanged();
      }
    }
    if(e){
      searchFromRow=a0;
      anchorOffset=b0;
      anchorPending=-1;
    }
    selStartLine=a0;
    selStartCol=b0;
    selEndLine=c0;
    selEndCol=d0;
    locked=false;
    int a3=selStartLine;
    int c3=selEndLine;
    int b3=old_aLength;
    int d3=old_cLength;
    int e3=old_bLength;
    int f3=old_dLength;
    if(b3!=-1&&a3==b3&&c3==d3&&b0==e3&&d0==f3){
      if(adjusted){
        setCaretState(false,old_caretRow,old_caretColumn);
        updateCaret(true);
      }
      return;
    }
    int e7=0;
    // In line mode, overlapping old and new ranges repaint only the head and tail that differ.
    // Disjoint ranges repaint both in full.
    if(!columnMode){
      if(b3!=-1&&a3!=-1&&c3>=b3&&(c3!=b3||d0>=e3)&&d3>=a3&&(d3!=a3||f3>=b0)){
        if(a3>=b3&&(a3!=b3||b0>=e3)){
          if(b3<a3||b3==a3&&e3<b0){
            e7|=invalidateSpan(b3,e3,a3,b0-1,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }
        }else{
          e7|=invalidateSpan(a3,b0,b3,e3-1,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
        if(c3<=d3&&(c3!=d3||d0<=f3)){
          if(d3>c3||d3==c3&&f3>d0){
            e7|=invalidateSpan(c3,d0+1,d3,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }
        }else{
          e7|=invalidateSpan(d3,f3+1,c3,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
      }else{
        if(a3>=0){
          e7|=invalidateSpan(a3,b0,c3,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
        if(b3>=0){
          e7|=invalidateSpan(b3,e3,d3,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
      }
    }else if(b3!=-1&&a3!=-1&&c3>=b3&&d3>=a3){
        if(a3<b3){
          e7|=invalidateSpanReversed(a3,b0,b3-1,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }else if(b3<a3){
            e7|=invalidateSpanReversed(b3,e3,a3-1,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }
        if(c3>d3){
          e7|=invalidateSpanReversed(d3+1,b0,c3,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }else if(d3>c3){
            e7|=invalidateSpanReversed(c3+1,e3,d3,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }
        int b5=Math.max(b3,a3);
        int d5=Math.min(d3,c3);
        if(d0<e3||b0>f3){
          e7|=invalidateSpanReversed(b5,b0,d5,d0,old_caretRow,old_caretColumn,caretRow,caretColumn)|invalidateSpanReversed(b5,e3,d5,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }else{
          if(b0<e3){
            e7|=invalidateSpanReversed(b5,b0,d5,e3-1,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }else if(e3<b0){
              e7|=invalidateSpanReversed(b5,e3,d5,b0-1,old_caretRow,old_caretColumn,caretRow,caretColumn);
            }
          if(d0>f3){
            e7|=invalidateSpanReversed(b5,f3+1,d5,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
          }else if(f3>d0){
              e7|=invalidateSpanReversed(b5,d0+1,d5,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
            }
        }
      }else{
        if(a3>=0){
          e7|=invalidateSpanReversed(a3,b0,c3,d0,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
        if(b3>=0){
          e7|=invalidateSpanReversed(b3,e3,d3,f3,old_caretRow,old_caretColumn,caretRow,caretColumn);
        }
      }
    // Bit 1 means a repaint already covered the old caret, and bit 2 means it covered the new one.
    // Only an uncovered caret is redrawn separately.
    if(adjusted){
      if((e7&FLAG_HORIZONTAL)==0){
        setCaretState(false,old_caretRow,old_caretColumn);
      }
      if((e7&FLAG_VERTICAL)==0){
        updateCaret(true);
      }else{
        modified=false;
      }
    }
    notifyChanged();
    if(f){
      notifySelection(selStartLine,selStartCol,selEndLine,selEndCol);
    }
  }
  // repaints the span; the result has bit 1 set if the first caret lies in it, bit 2 for the second
  private int invalidateSpan(int a1,int b1,int c1,int d1,int caretRow,int caretCol,int caretLine,int oldCaretCol){
    int a2=a1;
    int b2=b1;
    int c2=c1;
    int d2=d1;
    int flags=0;
    if((caretRow>a2||caretRow==a2&&caretCol>=b2)&&(caretRow<c2||caretRow==c2&&caretCol<=d2)){
      flags|=FLAG_HORIZONTAL;
    }
    if((caretLine>a2||caretLine==a2&&oldCaretCol>=b2)&&(caretLine<c2||caretLine==c2&&oldCaretCol<=d2)){
      flags|=FLAG_VERTICAL;
    }
    // A start past the row's visible end (the owner end on an owned row) begins on the next row
    // instead. A negative end column means the end of the previous row.
    int visibleEnd=(Row.getOwner(lines[a2])!=null)
                       ?Row.getOwnerEnd(lines[a2])
                       :lines[a2].length;
    if(b2>visibleEnd){
      a2++;
      b2=0;
    }
    if(d2<0&&c2>0){
      c2--;
      d2=(Row.getOwner(lines[c2])!=null)
             ?Row.getOwnerEnd(lines[c2])
             :lines[c2].length;
    }
    for(int i=a2;i<=c2;i++){
      if(Row.getState(lines[i])!=-1){
        boolean isOwner=(Row.getOwner(lines[i])!=null);
        int startCol=(i!=a2)
                         ?0
                         :(isOwner?0:b2);
        int endCol;
        if(i!=c2){
          endCol=isOwner?Row.getOwnerEnd(lines[i]):lines[i].length;
        }else{
          endCol=isOwner?Row.getOwnerEnd(lines[i]):d2;
        }
        repaintRange(i,startCol,endCol);
      }
    }
    return flags;
  }
  // column-mode counterpart of invalidateSpan: the span is a rectangle
  private int invalidateSpanReversed(int a1,int b1,int c1,int d1,int caretRow,int caretCol,int caretLine,int oldCaretCol){
    int flags=0;
    if(caretRow>=a1&&caretRow<=c1&&caretCol>=b1&&caretCol<=d1){
      flags|=FLAG_HORIZONTAL;
    }
    if(caretLine>=a1&&caretLine<=c1&&oldCaretCol>=b1&&oldCaretCol<=d1){
      flags|=FLAG_VERTICAL;
    }
    for(int i=a1;i<=c1;i++){
      int visibleEnd=(Row.getOwner(lines[i])!=null)
                         ?Row.getOwnerEnd(lines[i])
                         :lines[i].length;
      // Hidden rows, and rows too short to reach the rectangle's left edge, are not repainted.
      if(b1<=visibleEnd&&Row.getState(lines[i])!=-1){
        repaintRange(i,b1,d1);
      }
    }
    return flags;
  }
  /**
   * Every selection change hands this panel to ClipboardSupport.claim, and clearSelection releases
   * it.
   */
  protected void notifyChanged(){
    ClipboardSupport.claim(this,getToolkit());
  }
  public Transferable getTransferable(){
    return buildTransferable(EnumSet.noneOf(TextFlag.class),false,false);
  }
  /**
   * Both option sets are clones, so the caller's set is never changed. The first chunk is built
   * with line numbers and the text without them. Either one missing yields null.
   */
  private EncryptedClipboardSelection buildTransferable(EnumSet baseOpts,boolean isCopy,boolean attrsOnly){
    EnumSet chunkOpts=baseOpts.clone();
    chunkOpts.add(TextFlag.LINE_NUMS);
    TextChunk chunk=getCopyBuffer(chunkOpts,isCopy);
    chunkOpts.remove(TextFlag.LINE_NUMS);
    chunkOpts.addAll(copyOptions);
    chunkOpts.add(TextFlag.STRIP_INDENT);
    String str=getText(chunkOpts,isCopy);
    if((chunk==null)||(str==null)){
      return null;
    }
    EnumSet secondOpts=baseOpts.clone();
    secondOpts.add(TextFlag.LINE_NUMS);
    secondOpts.add(TextFlag.FOLDED);
    secondOpts.add(TextFlag.CONVERT_TABS);
    secondOpts.add(TextFlag.EXPAND_CSD);
    TextChunk chunk2=getCopyBuffer(secondOpts,isCopy);
    // With attrsOnly set, the first chunk carries no chars or flags, only the text and the second
    // chunk.
    if(attrsOnly){
      chunk.chars=null;
      chunk.flags=null;
      chunk.length=0;
    }
    if(chunk2==null){
      return new EncryptedClipboardSelection(chunk.chars,chunk.flags,chunk.length,str,glyphRenderer);
    }
    return new EncryptedClipboardSelection(chunk.chars,chunk.flags,chunk.length,chunk2.chars,chunk2.flags,chunk2.length,str,glyphRenderer);
  }
  /**
   * The anchor becomes the selection end farther from the target. For example, with a selection on
   * cols 4..8 of the target row, col 7 gives 14>=12 and anchors at 4, while col 5 anchors at 9.
   */
  private void moveCaretTo(int a,int b,boolean e){
    int a2=a;
    int b2=b;
    int a1,b1;
    if(!hasSelection2()){
      a1=caretRow;
      b1=caretColumn;
    }else if(selStartLine==selEndLine&&a2==selStartLine){
        a1=a2;
        if(selEndCol-selStartCol==1&&(b2==selStartCol||b2==selEndCol)){
          if(b2==selStartCol){
            b1=selStartCol;
          }else{
            b1=selEndCol+1;
          }
        }else{
          if(b2*2>=selEndCol+selStartCol){
            b1=selStartCol;
          }else{
            b1=selEndCol+1;
          }
        }
      }else{
        if(a2*2>=selEndLine+selStartLine){
          a1=selStartLine;
          b1=selStartCol;
        }else{
          a1=selEndLine;
          b1=selEndCol+1;
        }
      }
    searchFromRow=a1;
    anchorOffset=b1;
    anchorPending=-1;
    // With e set, a target below the anchor snaps to the end of the row above.
    if(a2>searchFromRow&&e&&a2>0){
      a2--;
      b2=lines[a2].length;
    }
    // On an owned row the target snaps to column 0 when it lies before the anchor. Otherwise it
    // snaps to the end of the last following hidden row.
    if(Row.getOwner(lines[a2])!=null){
      if(a2<=searchFromRow&&(a2!=searchFromRow||b2<anchorOffset)){
        b2=0;
      }else{
        while(a2+1<lineCount&&Row.getState(lines[a2+1])<0){
          a2++;
        }
        b2=lines[a2].length;
      }
    }
    selectRange(searchFromRow,anchorOffset,a2,b2,false);
  }
  private void moveCaretStep(boolean flag){
    if(searchFromRow==-1){
      searchFromRow=caretRow;
      anchorOffset=caretColumn;
      anchorPending=-1;
    }
    int a=caretRow;
    int b=caretColumn;
    if(a!=searchFromRow&&!columnMode||b!=anchorOffset){
      int fromRow=searchFromRow;
      int fromCol=anchorOffset;
      // The selection end is inclusive, so a caret after the anchor ends the selection one column
      // earlier, stepping to the previous row's end at column 0.
      if((columnMode&&b>fromCol||!columnMode&&(a>fromRow||a==fromRow&&b>fromCol))&&--b<0){
        if(--a<0){
          a=0;
        }else{
          b=lines[a].length;
        }
      }
      if(!flag&&a==fromRow&&b==fromCol&&fromCol<lines[fromRow].length){
        fromCol++;
      }
      selectRange(fromRow,fromCol,a,b,false);
      return;
    }
    // caret is back on the anchor: drop the selection but keep the anchor
    int fromRow=searchFromRow;
    int fromCol=anchorOffset;
    clearSelection();
    searchFromRow=fromRow;
    anchorOffset=fromCol;
    updateCaret(false);
    caretRow=a;
    caretColumn=b;
    updateCaret(true);
  }
  protected void clearSelection(){
    // The old bounds are read before selStartLine is set to -1, which marks no selection. Without
    // a selection nothing is released, repainted or notified.
    boolean hadSelection=hasSelection2();
    int a=selStartLine;
    int c=selEndLine;
    int b=selStartCol;
    int d=selEndCol;
    selStartLine=-1;
    locked=false;
    searchFromRow=-1;
    anchorPending=-1;
    if(!hadSelection){
      return;
    }
    ClipboardSupport.release(this);
    if(selecting){
      if(!columnMode){
        invalidateSpan(a,b,c,d,0,0,0,0);
      }else{
        invalidateSpanReversed(a,b,c,d,0,0,0,0);
      }
    }
    notifySelection(-1,-1,-1,-1);
  }
  /**
   * Scans forward to a character with bit 0x80. It stops just before any character with bit 0x40,
   * stays on row a when flag is set, and writes the reached row to ref when given.
   */
  private int findNextBoundary(int a,int b,boolean flag,int[] ref){
    int a1=a;
    int b1=b;
    Row row=lines[a1];
    while(b1<0||b1>=row.length||(row.attributes[b1]&0x80)==0){
      int na=a1;
      int nb=b1;
      if(++b1>row.length){
        if(flag||a1>=lineCount-1){
          b1--;
          break;
        }
        b1=0;
        row=lines[++a1];
      }
      if((row.attributes[b1]&0x40)!=0){
        a1=na;
        b1=nb;
        break;
      }
    }
    if(ref!=null){
      ref[0]=a1;
    }
    return b1;
  }
  /**
   * Mirror of findNextBoundary: scans back to bit 0x40 and stops just after a character with bit
   * 0x80.
   */
  private int findPrevBoundary(int a,int b,boolean flag,int[] ref){
    int a1=a;
    int b1=b;
    Row row=lines[a1];
    while((row.attributes[b1]&0x40)==0){
      int na=a1;
      int nb=b1;
      if(--b1<0){
        if(flag||a1==0){
          b1=0;
          break;
        }
        row=lines[--a1];
        b1=row.length;
      }
      if((row.attributes[b1]&0x80)!=0){
        a1=na;
        b1=nb;
        break;
      }
    }
    if(ref!=null){
      ref[0]=a1;
    }
    return b1;
  }
  private int skipHiddenBackward(int a){
    while(a>0&&Row.getState(lines[a])==-1){
      a--;
    }
    return a;
  }
  private int skipHiddenForward(int a){
    while(a<lineCount&&Row.getState(lines[a])==-1){
      a++;
    }
    return a;
  }
  /**
   * Every row a..b is relaid out, but only row b's result decides whether the end extends past b.
   */
  protected int extendOverCollapsed(int a,int b){
    boolean needRelayout=false;
    for(a=a;a<=b;a++){
      needRelayout=relayoutLineAt(a);
    }
    if(needRelayout){
      return findRelayoutEnd(b+1);
    }
    return b;
  }
  /**
   * relayoutLine reports through history. Its count lowers the first repainted column when it is
   * non-negative and below b.
   */
  protected void refreshRow(int a,int b,boolean flag){
    if(!selecting){
      return;
    }
    int newLen=b;
    boolean relayouted=relayoutLine(a,history);
    int extra=(Row.getOwner(lines[a])!=null)
                  ?Row.getOwnerEnd(lines[a])
                  :lines[a].length;
    if(history.getCount()<newLen&&history.getCount()>=0){
      newLen=history.getCount();
    }
    repaintRange(a,newLen,extra+1+(flag?1:0));
    if(relayouted&&a+1<lineCount){
      int toLine=findRelayoutEnd(a+1);
      toLine=skipHiddenBackward(toLine);
      for(int i=0;i<lineViewCount;i++){
                      CodeView.repaintRowRange(lineViews[i],a+1,toLine,false);
      }
    }
  }
  protected void refreshRows(int a,int b,boolean flag){
    if(b<a){
      return;
    }
    int toLine=b;
    if(flag){
      boolean relayouted=false;
      for(int i=a;i<=toLine;i++){
        relayouted=relayoutLineAt(i);
      }
      if(relayouted){
        toLine=findRelayoutEnd(toLine+1);
        toLine=skipHiddenBackward(toLine);
      }
    }
    for(int i=0;i<lineViewCount;i++){
      CodeView.repaintRowRange(lineViews[i],a,toLine,false);
    }
  }
  protected void repaintRange(int a,int b,int c){
    for(int i=0;i<lineViewCount;i++){
      CodeView.repaintColumnRange(lineViews[i],a,b,c,false);
    }
  }
  public void cutSelection(){
    // canEdit runs only after a cut that produced something to transfer.
    if(cut()){
      canEdit();
    }
  }
  public boolean copySelection(){
    return copyWithOptions(EnumSet.noneOf(TextFlag.class));
  }
  public boolean copyAsSpaces(){
    return copyWithOptions(EnumSet.of(
                               TextFlag.CSD_TO_SPACE,TextFlag.STRIP_INDENT));
  }
  public boolean copyWithOptions(EnumSet baseOptions){
    EncryptedClipboardSelection t=buildTransferable(baseOptions,true,false);
    if(t==null){
      return false;
    }
    // When the clipboard write throws SecurityException, the write is retried once with the first
    // chunk's chars and flags dropped.
    try{
      TransferUtil.transfer(getToolkit().getSystemClipboard(),t,t,true,this);
    }catch(SecurityException e){
      t=buildTransferable(baseOptions,true,true);
      if(t==null){
        return false;
      }
      TransferUtil.transfer(getToolkit().getSystemClipboard(),t,t,true,this);
    }
    return true;
  }
  public boolean cut(){
    return cutWithOptions(EnumSet.noneOf(TextFlag.class));
  }
  public boolean cutAsSpaces(){
    return cutWithOptions(EnumSet.of(
                              TextFlag.CSD_TO_SPACE,TextFlag.STRIP_INDENT));
  }
  public boolean cutWithOptions(EnumSet baseOptions){
    EncryptedClipboardSelection t=buildTransferable(baseOptions,false,false);
    if(t==null){
      return false;
    }
    try{
      TransferUtil.transfer(getToolkit().getSystemClipboard(),t,t,true,this);
    }catch(SecurityException e){
      t=buildTransferable(baseOptions,false,true);
      if(t==null){
        return false;
      }
      TransferUtil.transfer(getToolkit().getSystemClipboard(),t,t,true,this);
    }
    return true;
  }
}
