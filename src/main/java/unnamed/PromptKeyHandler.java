/*
 * Extends ClickSelectHandler for a TextEditor used as an input prompt. insertNewline either
 * accepts the current input line in place, when selectionColumn is set, or sends all rows to the
 * output writer, listeners and styler. Page Up/Down and Ctrl+Home/End scroll the view instead of
 * moving the caret. While editor.batchMode is on and selectionColumn is negative, typed characters
 * are queued on editor.deferredOps and key presses are ignored; submitInput turns batchMode on
 * when the styler answers LATER. The pressing flag links mousePressed to updateCaretPosition, so a
 * click does not move the caret through that hook.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class PromptKeyHandler extends ClickSelectHandler {
    /**
     * Shown by submitInput after the output writer refuses the text; built once at class load by
     * xorChars, then xorToString.
     */
    private static String message=xorToString(xorChars(""));
    final TextEditor editor;
/**
 * True only while super.mousePressed runs; during that time updateCaretPosition does nothing.
 */
private boolean pressing;
    public PromptKeyHandler(TextEditor view,boolean wrapAnywhere){
        super(view,wrapAnywhere);
        this.editor=view;
    }
    public void mousePressed(final MouseEvent m){

        pressing=true;
        super.mousePressed(m);
        pressing=false;

    }

    /**
     * Replacement characters are dropped. In batch mode with no input column, the character is
     * wrapped in a TargetKey and queued on editor.deferredOps instead of being inserted now.
     */
    @Override
    protected void typeChar(char ch, boolean isReplacement) {
        if(isReplacement)
            return;
        if (editor.batchMode && editor.selectionColumn < 0) {
            editor.deferredOps.add(new TargetKey(this, ch));
            return;
        }
        super.typeChar(ch, false);
    }

    /**
     * In batch mode with no input column, every key is ignored and left unconsumed. Page Up/Down
     * and Home/End are handled here; other keys go to ClickSelectHandler.
     */
    public void keyPressed(final KeyEvent e){

        if(editor.batchMode&&editor.selectionColumn<0)
            return;
        int key=e.getKeyCode();
        int mods=e.getModifiers();
        boolean alt=(mods&KeyEvent.ALT_MASK)!=0;
        boolean control=(mods&KeyEvent.CTRL_MASK)!=0;

        switch(key){

            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
               // With Alt, or in batch mode, these keys are neither handled here nor passed to
               // super.keyPressed, and they stay unconsumed.
               if(alt)
                    return;
                if(editor.batchMode)
                    return;

                // Skip if the same key press is already queued again.
                KeyEvent next=(KeyEvent)getToolkit().getSystemEventQueue().peekEvent(KeyEvent.KEY_PRESSED);
                // Peeking leaves the queued event in place, so with held keys only the last press
                // in a run scrolls, and repeats do not pile up one scroll each.
                if(next!=null){


                    if(next.getKeyCode()==key&&next.getModifiers()==mods){
                        return;
                    }

                }

                switch(key){

                    case KeyEvent.VK_PAGE_UP:
                        pageUp();
                    break;
                    case KeyEvent.VK_PAGE_DOWN:
                        pageDown();
                    break;
                    case KeyEvent.VK_HOME:

                        // Plain Home and End go to ClickSelectHandler and return before
                        // refreshView; only the Ctrl forms jump to the top or bottom here.
                        if(control){
                            moveToLineStart(control);
                        }
                        else{
                            super.keyPressed(e);
                            return;
                        }
                    break;
                    case KeyEvent.VK_END:
                        if(control){
                            moveToLineEnd(control);
                        }
                        else{
                            super.keyPressed(e);
                            return;
                        }
                    break;

                }

                // The view is redrawn once after scrolling, and the event is marked consumed.
                editor.refreshView();
                e.consume();
            return;

        }
        super.keyPressed(e);

    }
/**
 * trimOldRows runs before either path. With selectionColumn >= 0 the line is accepted in place,
 * and removeExtraSpaces becomes acceptLine's isSilent. Otherwise every row is submitted with its
 * own trailing separator, listeners get onSelected, and onCleared is not sent.
 */
@Override
protected boolean insertNewline(boolean verify, boolean removeExtraSpaces, boolean registerUndo, boolean isSilent){

        editor.canEdit();
        editor.trimOldRows();
        if(editor.selectionColumn>=0)
            return acceptLine(verify,removeExtraSpaces);
        return submitInput(verify,removeExtraSpaces,true,null,true,false);
    }


/**
 * Public route to ClickSelectHandler's insertNewline that skips this class's override.
 */
public boolean commitLine(boolean verify, boolean removeExtraSpaces, boolean registerUndo, boolean isSilent){
    return super.insertNewline(verify, removeExtraSpaces, registerUndo, isSilent);
}
/**
 * Makes the text from selectionColumn to the end of the current row the accepted input. It breaks
 * the line through the base insertNewline, stamps prefix chars and styles over the start of the
 * accepted row, and moves the input column to the next row after leadPrefix. Then it notifies
 * listeners and updates the line-undo state.
 */
protected boolean acceptLine(boolean verify, boolean isSilent){
        int row=editor.currentLine;
        TextChunk selectionChunk=null;
        // Text between caretColumn2 and selectionColumn is copied out and removed first, then
        // reinserted on the new row. Example: caretColumn2 3 and selectionColumn 7 give a 4-char
        // chunk, and on the new row input starts at leadPrefix.length + 4.
        if(editor.caretColumn2<editor.selectionColumn){
            selectionChunk=editor.buildTextBuffer(row,editor.caretColumn2,row,editor.selectionColumn,EnumSet.noneOf(TextFlag.class),ActionPanel2.clipboardMode);
            editor.moveLines(row,editor.caretColumn2,row,editor.selectionColumn-1,2,0);
            editor.selectionColumn=editor.caretColumn2;
        }
        // The caret goes to the end of the caret row before the base insertNewline runs silently
        // with undo registration; if that fails, nothing below runs.
        editor.caretColumn=editor.lines[editor.caretRow].length;
        editor.anchorColumn=editor.caretColumn;
        editor.updateCaret(false);
        boolean v=super.insertNewline(verify,false,true,true);
        if(!v)return false;

        // Read after the break, b holds the accepted input: the row text from selectionColumn to
        // its end.
        TextChunk b=editor.buildTextBuffer(row,editor.selectionColumn,row,editor.lines[row].length,EnumSet.noneOf(TextFlag.class),ActionPanel2.clipboardMode);
        String listener=new String(b.chars,0,b.length);
        // Which prefix pair overwrites the row start, chars and styles alike, depends on
        // inPrefixLine.
        char[] id=editor.inPrefixLine? TextEditor.TAB_PREFIX : TextEditor.SPLIT_PREFIX;
        char[] lock=editor.inPrefixLine? TextEditor.TAB_PREFIX_ATTR : TextEditor.SPLIT_PREFIX_ATTR;
        System.arraycopy(id,0,editor.lines[row].text,0,id.length);
        System.arraycopy(lock,0,editor.lines[row].styles,0,lock.length);
        // The editor is hidden while rows and columns change and shown again before listeners run.
        boolean visible=editor.isVisible();
        if(visible)
            editor.setVisible(false);
        editor.currentLine++;
        editor.caretColumn2=editor.leadPrefix.length;
        editor.selectionColumn=editor.leadPrefix.length;

        editor.applyRowStyle(row+1,0,false);
        if(visible)
            editor.setVisible(true);
        // Accepted lines gather in modelListeners. A silent accept only adds its line; the next
        // non-silent accept fires onRemoved with all gathered lines and clears the list.
        if(editor.documentListeners!=null){
            if(editor.modelListeners==null)
                editor.modelListeners=new ArrayList<String>();
            editor.modelListeners.add(listener);
            if(!isSilent){

                ListChangeEvent event=new ListChangeEvent(editor,editor.modelListeners,editor.timerActive);
                editor.modelListeners=null;
                for(final ModelEventListener changeListener:editor.documentListeners)
                    changeListener.onRemoved(event);
            }

        }
        if(selectionChunk!=null
        ){
            editor.selectionColumn+=selectionChunk.length;
            editor.computeTextKey(selectionChunk.chars,selectionChunk.flags,selectionChunk.length,editor.currentLine,editor.caretColumn2,0,0);
            editor.caretColumn=editor.selectionColumn;
            editor.anchorColumn=editor.caretColumn;
        }
        editor.setHover(editor.currentLine,editor.selectionColumn,!isSilent);
        if(visible)
            editor.refreshRows(row,row+1,false);
        editor.resetChangeCounters();
        editor.anchorLine2=editor.currentLine;
        editor.anchorColumn4=editor.caretColumn2;
        // When a line-undo recall is pending and lineUndoIndex is in range, lineSavedIndex becomes
        // lineUndoIndex + 1 if the accepted text equals that stored entry, and -1 otherwise. With
        // no recall pending it is -1.
        if(editor.lineUndoPending){
            if(editor.lineUndoIndex>=0&&editor.lineUndoIndex<editor.lineUndoStack.size()){

                TextChunk line=(TextChunk)editor.lineUndoStack.get(editor.lineUndoIndex);

                if(!b.sameAs(line))
                    editor.lineSavedIndex=-1;
                else
                {
                    editor.lineSavedIndex=editor.lineUndoIndex+1;
                }

            }

        }
        else
        {
            editor.lineSavedIndex=-1;
        }

        // Empty input is not pushed; afterwards the recall state is reset, with lineUndoIndex at
        // -2 and no redo tail.
        if(b.length>0)
            editor.pushLineUndo(b);

        editor.lineUndoIndex=-2;
        editor.lineRedoTail=null;
        editor.lineUndoPending=false;

        return true;
    }
    /**
     * Joins all rows with ActionPanel2.lineSeparator; the last row gets one only when
     * originalValue is true, so rows "a" and "b" with originalValue false give "a" + sep + "b".
     * The string goes to outputWriter, then to listeners when misspelledPos is set, then to the
     * styler. With removeExtraSpaces and auto-indent on, it only breaks the line through
     * replaceSelection in margin mode instead.
     */
    protected boolean submitInput(boolean verify, boolean removeExtraSpaces, boolean originalValue, char[] autoCompletion, boolean misspelledPos, boolean removeWrittenSpaces) {
        if(removeExtraSpaces&&editor.autoIndentEnabled){

            editor.setMarginMode(true,0);
            boolean value=replaceSelection(2,true,verify);
            editor.setMarginMode(false,0);
            return value;
        }
        StringBuilder buffer=new StringBuilder();
        List<String> rows=new ArrayList(1);
        List<TextChunk>lines=editor.snapshotRows(false);
        boolean value=false;
        for(int i=0; i<lines.size(); i++){
            TextChunk b=(TextChunk)lines.get(i);
            String word=new String(b.chars,0,b.length);
            if(i<lines.size()-1||originalValue)
                word+=ActionPanel2.lineSeparator;
            buffer.append(word);
            rows.add(word);
        }
        String id=buffer.toString();
        // A false return from append marks the write as refused; the message waits until the end,
        // so the commit still runs.
        if(editor.outputWriter!=null){

            char[] ch=id.toCharArray();
            if(!editor.outputWriter.append(ch,ch.length))
                value=true;

        }
        // Listeners get onSelected with the per-row strings, each carrying its separator, and then
        // onCleared when removeWrittenSpaces is set.
        if(misspelledPos&&editor.documentListeners!=null){

            ListChangeEvent event=new ListChangeEvent(editor,rows,editor.timerActive);
            for(final ModelEventListener listener:editor.documentListeners)
                listener.onSelected(event);
            if(removeWrittenSpaces)
                for(final ModelEventListener listener:editor.documentListeners)
                    listener.onCleared();

        }
        boolean listener=false;
        if(editor.styler!=null){

            CompletionStatus b=editor.styler.create(id,originalValue,verify,editor.getLineCount()-1);
            // LATER defers the commit. batchMode turns on, which makes typeChar queue characters
            // and keyPressed ignore keys, and autoCompletion and this handler are stored. The
            // caret is left after updateCaret(false).
            if(b==CompletionStatus.LATER){


                editor.updateCaret(false);
                editor.batchMode=true;
                editor.pendingText=autoCompletion;
                editor.pendingView=this;

		if(value)
		    Dialogs.showInformationMessage(this,message);

                return true;
            }
            // CONTINUED is passed to commitPendingEdit both as-is and negated; without a styler it
            // counts as not continued.
            listener=(b==CompletionStatus.CONTINUED);
        }
        editor.commitPendingEdit(editor.getLineCount()-1,listener,originalValue,!listener,autoCompletion,verify,null);
        editor.updateCaret(true);

	if(value)
	    Dialogs.showInformationMessage(this,message);

        return true;
    }
/**
 * Static access to the private replaceSelection.
 */
static boolean guardedCommit(PromptKeyHandler handler,int position,boolean addToHistory,boolean removeRegisteredSelection){
        return handler.replaceSelection(position,addToHistory,removeRegisteredSelection);
    }
/**
 * Breaks the line through the base insertNewline with no undo registration, silently unless
 * addToHistory is set. Caret updates are held between updateCaret(false) and updateCaret(true),
 * and a failed break restores them and returns false.
 */
private boolean replaceSelection(int position,boolean addToHistory,boolean removeRegisteredSelection){

        editor.updateCaret(false);

        if(!super.insertNewline(removeRegisteredSelection,false,false,!addToHistory)){
            editor.updateCaret(true);
            return false;
        }
        // resolveLink runs on the row before the break from column 0. The new row is then either
        // linked from position, when addToHistory is set, or restyled from position.
        editor.resolveLink(editor.caretRow-1,0);
        if(addToHistory)
            editor.resolveLink(editor.caretRow,position);
        else
            editor.applyRowStyle(editor.caretRow,position,addToHistory);
        
        editor.updateCaret(true);
        return true;
    }
/**
 * Skipped while a mouse press is being handled, so a click does not move the caret through this
 * hook.
 */
@Override
protected void updateCaretPosition() {
    if(pressing)
        return;

        super.updateCaretPosition();
    }
    /**
     * Scrolls by the row distance distanceToLine gives for one screen of visible rows back from
     * topRow; pageDown does the same forward.
     */
    @Override
    protected void pageUp(){
        scrollByRows(editor.distanceToLine(topRow,-editor.getVisibleRows()),true,false);
    }
@Override
protected void pageDown(){
        scrollByRows(editor.distanceToLine(topRow,editor.getVisibleRows()),true,false);
    }
/**
 * With isSubject it scrolls by -topRow, back to row 0; otherwise the caret and anchor go to
 * caretColumn2.
 */
@Override
protected void moveToLineStart(boolean isSubject){
        if(isSubject)
            scrollByRows(-topRow,true,false);
        else
        {
            editor.caretColumn=editor.caretColumn2;
            editor.anchorColumn=editor.caretColumn;
        }
    }
@Override
protected void moveToLineEnd(boolean isSubject){
        if(isSubject){
            int u;
            int elm=editor.getLastLineIndex();
            u=elm-editor.distanceToLine(elm,editor.getVisibleRows());
            if(u<0)
                u=0;
            int a=u-editor.getCaretRow();
            scrollByRows(a,true,false);
        }
        else
        {
            editor.caretColumn=editor.lines[editor.caretRow].length;
            editor.anchorColumn=editor.caretColumn;
        }
    }

    // Decodes an encoded string constant.
    private static char[] xorChars(String s){

        char[] arr=s.toCharArray();
        // Only a one-character input is changed; longer or empty arrays come back unchanged.
        if(arr.length== 1)
            arr[0]^=7;
        return arr;
    }

    private static String xorToString(char[] arr){

        // Works in place, because arr2 is the same array as arr; the result is interned.
        int len=arr.length;
        char[] arr2=arr;
        for(int i=0;i<len;i++){
            switch(i%5){

                case 0:
                    arr2[i]^=0x3f;
                break;
                case 1:
                    arr2[i]^=0x61;
                break;
                case 2:
                    arr2[i]^=0x57;
                break;
                case 3:
                    arr2[i]^=0x50;
                break;
                case 4:
                    arr2[i]^=0x07;
                break;

            }

        }
        return new String(arr2).intern();

    }

}
