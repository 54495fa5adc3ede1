package unnamed;

import flgl.gui_util.GBLPanel;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.util.EnumSet;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

/**
 * Editing panel that copies text out of its line array and pastes clipboard data into it. It also
 * keeps the 0x400 character marks on its lines.
 */
public class ActionPanel2 extends JPanel implements TransferSource
{
	static boolean initialized; 

	private static boolean dragging;
	
	private static final int MAX_TEXT_LENGTH=200000;
	private static final int MAX_HISTORY=150;
	private static final int CLIP_MARGIN=3;
	private static final int MAX_HISTORY2=10;
	
	private static final int INDENT_STEP=10;
	
	private static final int FLAG_MASK=65511;
	
	private static final double LOG10;
	private static String menuLabels[];
	private static String longNames[];
	
	static long clipboardStamp;
	static boolean clipboardBusy;
	
	private static final int MAX_UNDO=200;
	protected static final int FLAG_SELECTED=1;
	protected static final int FLAG_FOCUSED=2;
	public static final int EVENT_REFRESH_CARET=13;
	public static final int ACTION_DELETE_LINE=21;
	private static final int DIRTY_FLAGS=7;
	private static long lastRepaintTime;
	
	Preferences document;
	private JComponent bottomComponent;
	
	protected int caretColumn;
	protected int caretRow;
	protected int anchorColumn;
	boolean selecting;
	int lineCount;
	protected TokenState[] lines;
	private int anchorIndex;
	protected int selStartLine;
	protected int selEndLine;
	protected boolean locked;
	int searchFromRow;
	protected int selStartCol;
	protected int selEndCol;
	int anchorPending;
	protected int borderWidth;
	int editRow=-1;
	boolean caretReady;
	boolean columnMode;
	ColumnView activeColumn;
	private boolean modified;
	boolean lineNumbersShown;
	boolean draggable;
	boolean resizable;
	protected boolean hideHiddenText;
	
	//getText returns the selection, or the document if all==true and no selection is active
	protected String getText(EnumSet<TextFlag> options,boolean all)
	{
		TextChunk buf;
		
		EnumSet<TextFlag> newFlags;
		
		if(!hasSelection2())
		{
			if(!all) return null;
			
			buf=buildTextBuffer(0,0,lineCount-1,lines[lineCount-1].length,
			                    options,0);
		} //if
		else
		{
			newFlags=options;
			
			if(columnMode)
			{
				// Cloned so the caller's option set is not changed.
				newFlags=newFlags.clone();
				newFlags.add(TextFlag.COLUMNS);
			} //if
			
			buf=buildTextBuffer(selStartLine,selStartCol,selEndLine,selEndCol+1,
			                    newFlags,0);
		} //else
		
		return new String(buf.chars,0,buf.length);
	} //getText
	
	//getCopyBuffer returns the selection, or the document if all==true and no selection is active
	protected TextChunk getCopyBuffer(EnumSet<TextFlag> options,boolean all)
	{
		EnumSet<TextFlag> newFlags;
		
		// Always adds BOXES, so flag-1 rows are included, and CODES, so the flags array is
		// returned.
		newFlags=options.clone();
		newFlags.add(TextFlag.BOXES);
		newFlags.add(TextFlag.CODES);
		
	 	if(!hasSelection2())
		{
			if(!all) return null;
			
			return buildTextBuffer(0,0,lineCount-1,lines[lineCount-1].length,
			                    newFlags,0); //uses plain newline
		} //if
		
		if(columnMode) newFlags.add(TextFlag.COLUMNS);
		return buildTextBuffer(selStartLine,selStartCol,selEndLine,selEndCol+1,
		                    newFlags,0); //uses plain newline
	} //getCopyBuffer
	
	public void paste()
	{
		Clipboard clipboard;
		
		clipboard=getToolkit().getSystemClipboard();
		
		pasteClipboard(clipboard);
	} //paste
	
	public void pasteClipboard(Clipboard clipboard)
	{
		if(clipboard==null) return;
		
		// canEdit deletes the selection and clears selStartLine, so the corners are saved first.
		int origStartLine=selStartLine;
		int origStartCol=selStartCol;
		int origEndLine=selEndLine;
		int origEndCol=selEndCol;
	  	boolean wasEditable=canEdit();
		
		if(TokenState.getOwner(lines[caretRow])!=null) return; //region is folded
		
		Transferable transferable;
		
		transferable=TransferUtil.readFrom(clipboard,this,true,this);
		if(transferable==null) return; 
	 	// In column mode the paste goes to the top-left corner of the block that was just removed.
	 	if(wasEditable && columnMode)
	 	{
			caretRow=Math.min(origStartLine,origEndLine);
			caretColumn=Math.min(origStartCol,origEndCol);
			anchorColumn=caretColumn;
	 	} //if
		
		pasteTransfer(transferable,DropContext.ANY,wasEditable);
	} //pasteClipboard
	
	public void pasteSpecial()
	{
		Clipboard clipboard;
		
		clipboard=getToolkit().getSystemClipboard();
		
		if(clipboard==null)
		{
			Dialogs.showErrorMessage(this,stringTable[69]);
			return;
		} //if
		
		choosePasteFormat(clipboard);
	} //pasteSpecial
	
	public void choosePasteFormat(Clipboard clipboard)
	{
	 	// canEdit runs before the dialog opens, so any selection is already removed when it
	 	// appears.
	 	boolean wasEditable=canEdit();
	 	
		if(TokenState.getOwner(lines[caretRow])!=null)
		{
			Dialogs.showErrorMessage(this,stringTable[6]);
			return;
		} //if
		
		Transferable transferable;
		
		transferable=TransferUtil.readFrom(clipboard,this,true,this);
		if(transferable==null) return; 
		
		DefaultListModel listModel= new DefaultListModel(); 
	  	JList format=new BaseList(listModel,stringTable[4]);
		
		for(DropContext context:DropContext.values())
		{
		 	if(DropContext.isRestricted(context)) continue;
		  	if(context.hasData(transferable)) listModel.addElement(context.getLabel());
		} //for
		
		if(listModel.getSize()==0)
		{
	 		Dialogs.showErrorMessage(this,stringTable[3]);
	 		return;
		} //if
		
		SolsaVoDialog dialog;
		
		dialog=SolsaVoDialog.createDialog(this,true);
		dialog.setTitle(stringTable[8]);
		
		GBLPanel panel;
		
		panel=new GBLPanel();
		dialog.getContentPane().add(panel);
		
		panel.addLabel(stringTable[2],1547);
		format.setVisibleRowCount(listModel.getSize());
		panel.add(new JScrollPane(format),31);
	 	panel.addButtonPanel(stringTable[5],stringTable[7],
	 	                     514,
	 	                     new ReplaceSelectionListener(this,format,transferable,
	 	                     							  wasEditable,dialog));
		
		panel.finish();
		
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		// The dialog is modal, so this call returns only after it closes. It is disposed right
		// away.
		dialog.setVisible(true);
		dialog.dispose();
	} //choosePasteFormat
	
	public boolean isReadOnly()
	{
		return false;
	} //isReadOnly
	
	private boolean pasteTransfer(Transferable transferable,DropContext context,boolean wasEditable)
	{
		TextBuffer data;
		
		data=context.getTransferData(transferable);
		
		// An empty paste returns false and counts toward the repeated-empty-paste prompt.
		if(data==null || data.length==0)
		{
			checkRepeatedPaste();
			return false;
		}
		
	 	// A line with flag bit 1 accepts only an insertion at column 0 of data ending in a
	 	// newline.
	 	if((TokenState.getFlags(lines[caretRow])&1)!=0 &&
	 	   (caretColumn>0 || data.chars[data.length-1]!='\n')) return false; //region is folded
		
		int flags;

		flags=(wasEditable?8:16)|1|borderWidth;
		
		if(columnMode) flags|=0x40;
		
		insertChars(data.chars,data.flags,data.length,caretRow,caretColumn,
					flags|4,6);
	 	
	 	finishEdit();
		
		return true;
	 } //pasteTransfer
	
	
	private void checkRepeatedPaste()
	{
		// lastRepaintTime holds the time of the previous empty paste. -1 turns the prompt off for
		// the rest of the session, and any non-Windows system sets it on the first call.
		if(lastRepaintTime==-1) return; //message already shown
		if(!OsDetector.isWindows())
		{
		 	lastRepaintTime=-1;
		    return;
		} //if
	
		long curTime;
		
		curTime=System.currentTimeMillis();
		
		//an empty paste between 2 and 30 seconds after the previous one shows the message
		if(lastRepaintTime>0 && curTime-lastRepaintTime>2000 &&
		   curTime-lastRepaintTime<30000)
		{
			if(Dialogs.askChoice(this,stringTable[44]+ProjectPaths.getRootDir().getAbsolutePath()+
									  stringTable[41]+
								 	  (OsDetector.isWindowsX64()?stringTable[39]:stringTable[40])+
								 	  stringTable[46],
								 stringTable[43],stringTable[45],stringTable[42],
								 true))
			{
				FileOpener.openUrl(stringTable[47],false,this);
		  	} //if
			
			lastRepaintTime=-1; //don't show again
		} //if
		else lastRepaintTime=curTime;
	} //checkRepeatedPaste
	
	/*
	 * Inserts text at the caret.
	 */
	private boolean insertText(String text,boolean userAllowed)
	{
	 	if((TokenState.getFlags(lines[caretRow])&1)!=0 &&
	 	   (caretColumn>0 || text.length()==0 ||
	 	   !text.endsWith("\n"))) return false; //region is folded
		
		int flags;
		
		// With userAllowed false, canEdit is not called and the selection stays in place.
		flags=((userAllowed?canEdit():false)?8:16)|1|borderWidth;
		
		if(columnMode) flags|=0x40;
		insertNormalized(text,caretRow,caretColumn,flags,6);
		
		finishEdit();
		
		return true;
	} //insertText
	
	/*
	 * Turns CR and CR-LF line ends into LF, then inserts the text.
	 */
	private long insertNormalized(String text,int startRow,int startCol,int flags,int type)
	{
		// Empty text inserts nothing and returns 0.
		if(text.length()==0) return 0;
		
		char newBuf[];
		int pos,realPos;
		int length;
		
		// Compacts in place, which works because realPos never passes pos. "a\r\nb\rc" (6 chars)
		// becomes "a\nb\nc" with realPos 5.
		newBuf=text.toCharArray();
		length=newBuf.length;
	
		pos=0;
		realPos=0;
		while(pos<length)
		{
			newBuf[realPos]=newBuf[pos];
			
			if(newBuf[pos]=='\r')
			{
				if(pos+1<length && newBuf[pos+1]=='\n')
				{
					pos++; //drops the carriage return of a CR-LF pair
					continue;
				} //if
				else newBuf[realPos]='\n'; //changes carriage returns to line feeds
			} //if
			
			pos++;
			realPos++;
		} //while
		
		return insertChars(newBuf,null,realPos,startRow,startCol,flags|4,type);
	} //insertNormalized
	
	/*
	 * Inserts the given characters and flags.
	 */
	protected long insertChars(char newBuf[],char newFlags[],int length,int startRow,int startCol,int flags,int type)
	{		
		return computeTextKey(newBuf,newFlags,length,startRow,startCol,flags,type);
	} //insertChars
	
	public void insertBuffer(char newBuf[],int length)
	{
	 	if(!canEdit()) return;
	 	if(length==0) return;
	 	
	 	if((TokenState.getFlags(lines[caretRow])&1)!=0 &&
	 	   (caretColumn>0 || newBuf[length-1]!='\n')) return; //region is folded
		
		computeTextKey(newBuf,null,length,caretRow,caretColumn,
					 0xd|(columnMode?64:0),
					6);
	 	
	 	finishEdit();
	 } //insertBuffer
	
	public boolean canEdit()
	{
		// Called for its effect: it deletes any selection. The result is true only when a
		// selection existed and moveLines succeeded.
		return deleteSelection(5);
	} //canEdit
	
	protected boolean deleteSelection(int type)
	{
		if(!hasSelection2()) return false;
		if(columnMode && selecting && caretRow<=selEndLine)
		{
			updateCaret(false);
		 	modified=false;
		} //if
		
		int savedStartLine,savedStartCol;
		
		savedStartLine=selStartLine;
		savedStartCol=selStartCol;
		
	 	// Outside column mode the caret moves to the selection start. In column mode it stays
	 	// where it is.
	 	if(!columnMode)
	 	{
	 		caretRow=selStartLine;
	 		caretColumn=selStartCol;
			anchorColumn=caretColumn;
	 	} //if
		
		selStartLine=-1;
	 	locked=false;
	 	
	 	ClipboardSupport.release(this);
	 	
	 	searchFromRow=-1;
	 	anchorPending=-1;
	 	
	  	// finishEdit runs whether or not the move succeeds.
	  	if(!moveLines(savedStartLine,savedStartCol,selEndLine,selEndCol,
			  	  	  	  1|(columnMode?6:0),
			  	  	  type))
	 	{
	 		finishEdit();
	 		return false;
	 	} //if
	 	
		finishEdit();
		
		return true;
	} //deleteSelection
	
	/*
	 * Marks every character of the selection, then clears the selection.
	 */
	public boolean markSelection()
	{
		if(!hasSelection2()) return false;
		
	 	// A single-line selection whose end lies before its start marks nothing.
	 	if(selStartLine==selEndLine && selEndCol<selStartCol) return false;
	 	
		int currentRow,currentCol;
		
		currentRow=selStartLine;
		currentCol=selStartCol;
		
		TokenState currentLine;
		currentLine=lines[currentRow];
	   
		do
		{
			// The column equal to the line length is the line-end position. The flags arrays cover
			// it, so it can be marked.
			if(currentCol<=currentLine.length) currentLine.flags[currentCol]|=0x400;
			
			currentCol++;
			if(currentRow==selEndLine && currentCol>=selEndCol)
			{
				if(currentCol==selEndCol) currentLine.flags[currentCol]|=0x400;
				break;
			} //if
			
			// Column mode restarts each row at selStartCol and leaves a row past selEndCol or its
			// end. Stream mode runs to the line end and continues at column 0.
			if(columnMode) 
			{
				if(currentCol>currentLine.length || currentCol>selEndCol)
				{
					currentCol=selStartCol;
					currentRow++;
		
					if(currentRow>selEndLine) break;
					currentLine=lines[currentRow];
				} //if
			} //if
			else 
			{
				if(currentCol>currentLine.length)
				{
					currentCol=0;
					currentRow++;
		
					if(currentRow>selEndLine) break;
					currentLine=lines[currentRow];
				} //if
			} //else
			
			if(currentRow==selEndLine && currentCol==selEndCol)
			{
				currentLine.flags[currentCol]|=0x400;
				break;
			} //if
		} 
		while(true);
		
		clearSelection();
		
		return true;
	} //markSelection
	
	public void markLines(List list)
	{
		List rowNumbers;
		int i;
		
		rowNumbers=mapRowsToIndices(list);
		
		for(i=0;i<rowNumbers.size();i++)
		{
		 	int row;
			TokenState currentLine;
			
			row=(Integer)rowNumbers.get(i);
			
			currentLine=lines[row];
			
			for(int col=0;col<currentLine.length;col++) currentLine.flags[col]|=0x400;
		} //for
	} //markLines
	
	public void clearMarks()
	{
		for(int i=0;i<lineCount;i++)
		{
			TokenState line;
			
			line=lines[i];
			
			int j;
			
			// Clears only the 0x400 mark bit, on columns 0 to length-1.
			for(j=0;j<line.length;j++) line.flags[j]&=0xfbff; 
		} //for
		
		clearDirtyFlags();
	} //clearMarks
	
	public void gotoMark(boolean reverse)
	{
		boolean result;
	 	result=moveToMark(reverse);
	 	
	 	activeColumn.updateCaretPosition();
		finishEdit();
	 	// Repaints when no other mark exists and the caret did not move.
	 	if(!result) requestRepaint();
	 	if(!caretReady) editRow=caretRow;
	} //gotoMark
	
	public void gotoNearestMark(List list,boolean reverse)
	{
		clearSelection();

	 	int i,row;
		int earliest,latest;
		List rowNumbers;
		
		row=caretRow;
		// Forward: earliest is the first marked row after the caret and latest the smallest marked
		// row, used to wrap. Reverse mirrors this with largest values. Marks on rows 3 and 10 with
		// the caret on 5 go to 10; with the caret on 12 they wrap to 3.
		earliest=reverse?-1:lineCount;
		latest=reverse?-1:lineCount;
		
		rowNumbers=mapRowsToIndices(list);
		
		for(i=0;i<rowNumbers.size();i++)
		{
			int index;
			
			index=(Integer)rowNumbers.get(i); 
			if((!reverse && index<earliest && index>row) || (reverse && index>earliest && index<row)) earliest=index;
			if((!reverse && index<latest) || (reverse && index>latest)) latest=index;
		} //for
		
		if(earliest<0 || earliest>=lineCount)
		{
			earliest=latest;
			if(earliest<0 || earliest>=lineCount) return;
		} //if
		
		// Row is passed one-based and the whole row is selected.
		setSelection(earliest+1,0,earliest+1,Integer.MAX_VALUE,false,true,false,0);  
	} //gotoNearestMark

	
	/*
	 * The result is false when no other mark was found.
	 */
	private boolean moveToMark(boolean reverse)
	{
	 	boolean isMark;
	 	
		int currentRow,currentCol;
		
	 	// If the caret already sits on a mark, the search first leaves that mark before stopping
	 	// at another.
	 	isMark=(lines[caretRow].flags[caretColumn]&0x400)!=0;
		currentRow=caretRow;
		currentCol=caretColumn;
		
		TokenState currentLine;
		currentLine=lines[currentRow];
	   
		if(reverse)
		{
			do
			{
				//stop at a mark, unless still inside the mark under the caret
				if((currentLine.flags[currentCol]&0x400)!=0)
				{
					if(!isMark) break;
				} //if
				else isMark=false;
				
				currentCol--;
				
				if(currentCol<0)
				{
					currentRow--;
					// Reverse search wraps from row 0 to the last row, starting at its line-end
					// column.
					if(currentRow<0) currentRow=lineCount-1;
					currentLine=lines[currentRow];
					currentCol=currentLine.length; //start at end
				} //if
				
				//has wrapped around to current position, so there are no marks
				if(currentRow==caretRow && currentCol==caretColumn) return false;
			} 
			while(true);
		} //if
		else
		{
	 		//if caret is hidden, find another position
	 		while(TokenState.getIndex(currentLine)==-1 ||
	 			  TokenState.getOwner(currentLine)!=null)
	 		{
	 			currentRow++;
				if(currentRow>=lineCount) currentRow=0;
				currentLine=lines[currentRow];
				if(currentRow==caretRow) break; //all lines are hidden
	 		} //while
	 		
	 		//don't assume any column number if line number has been changed:
	 		if(currentRow!=caretRow) currentCol=0;

			do
			{
				//stop at a mark, unless still inside the mark under the caret
				if((currentLine.flags[currentCol]&0x400)!=0)
				{
					if(!isMark) break;
				} //if
				else isMark=false;
				
				currentCol++;
				
				if(currentCol>currentLine.length)
				{
					currentCol=0;
					currentRow++;
					
					if(currentRow>=lineCount) currentRow=0;
					currentLine=lines[currentRow];
				} //if
				
				//has wrapped around to current position, so there are no marks
				if(currentRow==caretRow && currentCol==caretColumn) return false;
			} 
			while(true);
		} //else
		
		//the found line is hidden or folded, so use a visible line instead
		if(TokenState.getIndex(lines[currentRow])<0 ||
		   TokenState.getOwner(lines[currentRow])!=null)
		{
			currentRow=skipHiddenBackward(currentRow);
			currentCol=0;
		} //if
		
		updateCaret(false);
		caretRow=currentRow;
		anchorColumn=currentCol;
		caretColumn=currentCol;
		
		updateCaret(true);
		
		return true;
	} //moveToMark

	
	/*
	 * Copies the text between the given positions into a buffer; the options choose what is kept and how.
	 * newline is 0 for LF, 1 for CR-LF and 2 for CR. The first pass counts the characters, the second fills the buffer.
	 */
	protected TextChunk buildTextBuffer(int startRow,int startCol,int endRow,int endCol,
	                              EnumSet<TextFlag> options,int newline)
	{
		int length=0;
		char chars[]=null;
		char flags[]=null;
		
		boolean boxes=options.contains(TextFlag.BOXES);
		boolean codes=options.contains(TextFlag.CODES);
		boolean convertTabs=options.contains(TextFlag.CONVERT_TABS);
		boolean folded=options.contains(TextFlag.FOLDED);
	 	boolean stripCsd=options.contains(TextFlag.STRIP_CSD);
	 	boolean csdToSpace=options.contains(TextFlag.CSD_TO_SPACE);
		boolean columns=options.contains(TextFlag.COLUMNS);
		boolean lineNums=options.contains(TextFlag.LINE_NUMS);
		boolean getHidden=options.contains(TextFlag.GET_HIDDEN);
		boolean stripFixed=options.contains(TextFlag.STRIP_FIXED);
		boolean expandCsd=options.contains(TextFlag.EXPAND_CSD);
	 	boolean stripIndent=options.contains(TextFlag.STRIP_INDENT);
		
		int lineBreak;
	    
		lineBreak=newline==1?2:1;
	 	
	 	boolean flagB=false;
	 	int indentStep=0;
	 	if(document!=null)
	 	{
		 	flagB=KeyCodes.isFlagB(document.getCurrentLanguage());
			indentStep=KeyCodes.getCode(document.getCurrentLanguage());
	 	} //if
	 	
	 	if(csdToSpace) indentStep=Math.max(indentStep,getBottomInset());
		
	 	int rowDigits=0;
		if(lineNums && lineNumbersShown)
		{
			rowDigits=1+(int)(Math.log(anchorIndex)/LOG10);
		} //if
		
		char normChars[]=new char[1];
		char normFlags[]=new char[2];
		int minCol=0;
		
		int startLength;
		TokenState line;
		int i,j;
		int pass;
		boolean replacedTab;
		
		// Two passes over the same rows. Pass 0 only counts characters and pass 1 writes them.
		// Both passes must take identical branches, so the options and lines must not change in
		// between, or pass 1 overruns the array sized after pass 0.
		for(pass=0;pass<2;pass++)
		{
			length=0;

			for(i=startRow;i<=endRow;i++)
			{
				line=lines[i];
				if(TokenState.getIndex(line)==-1) replacedTab=true;
				
				if((TokenState.getFlags(line)&1)!=0 && !boxes) continue; //hidden
				if(folded && TokenState.getIndex(lines[i])==-1) continue; //hidden

				replacedTab=false;
				// While replacedTab is true, special characters at the start of the row are
				// dropped instead of becoming spaces. It is set when the previous row carries
				// index bit 0x10000 without 0x8000, or, for flagB languages, ends in an unflagged
				// backslash. The first copied or skipped regular character clears it.
				if(i>0 && (lines[i-1].index&0x10000)!=0 && (lines[i-1].index&0x8000)==0) replacedTab=true;
				else if(flagB && i>0 && (i!=startRow || startCol==0))
				{
					if((j=lines[i-1].length-1)>=0 && (lines[i-1].flags[j]&0x200)==0 && 
						lines[i-1].chars[j]=='\\') replacedTab=true;
				} //else
					
				boolean mustReplace;
				boolean wrapped=false;
				int srcLength;
				char[] srcFlags,srcChars;

				mustReplace=folded && (TokenState.getFlags(line)&1)!=0 &&
				             i<lineCount-1 && TokenState.getOwner(lines[i+1])!=null;
				if(folded && TokenState.getOwner(line)!=null)
				{
					srcLength=TokenState.getWrappedLength(line);
					srcFlags=TokenState.getWrappedFlags(line);
					srcChars=TokenState.getWrappedChars(line);
					
					wrapped=true;
				} //if
				else
				{
					srcLength=line.length;
					srcFlags=line.flags;
					srcChars=line.chars;
				} //else
					
				boolean addBreak=i<endRow;
				
			   	// In column mode every row is clipped to endCol and, below, also starts at
			   	// startCol.
			   	if(columns) j=Math.min(srcLength,endCol);
				else
				{
					// An end column past the line length is clamped and still emits the line
					// break. Callers pass selEndCol+1, so a selection ending on the line-end
					// position includes the newline.
					j=i==endRow?endCol:srcLength;
					if(j>srcLength)
					{
						j=srcLength;
						addBreak=true;
					} //if
				} //else
				
				startLength=0;
				if((i==startRow || columns) && startLength<startCol) startLength=startCol;
				
				// Line numbers go only on rows copied from column 0. An empty final row of the
				// range gets none unless it is the last document line.
				if(lineNums && startLength==0 && (i<endRow || j>0 ||
				   i==lineCount-1))
				{
					int rowNum;
					
					if(lineNumbersShown)
					{
						if(pass==1)
						{
							rowNum=TokenState.getLineNumber(line)+1;
							if(resizable) rowNum=TokenState.getAltLineNumber(line);
							if((TokenState.getFlags(line)&1)!=0) rowNum=-1;
	
							writeLineNumber(chars,flags,length,rowNum,rowDigits+1);
						} //if
						
						length+=rowDigits+1;
					} //if
					
					if(draggable)
					{
						if(pass==1)
						{
							rowNum=TokenState.getRowNumber(line)+1;
							// A row number of -1 from getRowNumber becomes 0 here and is turned
							// into -1, which writeLineNumber leaves blank.
							if(rowNum==0) rowNum=-1;
							if((TokenState.getFlags(line)&1)!=0) rowNum=-1;
							
							writeLineNumber(chars,flags,length,rowNum,5); 
						} //if
						
						length+=5;
					} //if
				} //if
				
				if(stripIndent && indentStep>0)
				{
					while(startLength<indentStep && startLength<j && (srcFlags[startLength]&0x200)!=0) startLength++; 
				} //if
				
			 	int startRealLength=startLength;
			 	int lineStart=length;
			 	
				for(int k=startLength;k<j;k++)
				{
					boolean special=(srcFlags[k]&0x200)!=0;
					
					// Read as (codes && !csdToSpace) || !special. Special (0x200) characters are
					// copied as-is only with CODES and without CSD_TO_SPACE; otherwise they fall
					// to the space branch below.
					if(codes && !csdToSpace || !special)
					{
						if(hideHiddenText && !getHidden && !special && (srcFlags[k]&0x20)!=0) replacedTab=false;
						else if(stripFixed && !special && (srcFlags[k]&0x100)!=0) replacedTab=false;
						else if(stripCsd && special) replacedTab=false;
						else
						{
							if(codes && pass==1) flags[length]=srcFlags[k];
							if(pass==1)
							{
								 if(!wrapped && mustReplace && (srcFlags[k]&1)!=0) chars[length]='\u00cf';
								 else chars[length]=srcChars[k];
							} //if
							length++;
							// Only reachable for special characters when CODES is set, so flags is
							// allocated here.
							if(expandCsd && special)
							{
						 		normChars[0]=srcChars[k];
								int insert=ThemeSource.expandChars(normChars,normFlags);
								if(insert>1)
								{
		                         	if(pass==1)
		                         	{
		                                chars[length-1]=normFlags[0];
		                             	 
		                                for(int m=1;m<insert;m++)
		                                {
		                                	chars[length-1+m]=normFlags[m];
		                                	flags[length-1+m]='\u0200';
		                                } //for
		                         	} //if
		                         	
		                         	length+=insert-1;
		                         	startRealLength+=insert-1;
								} //if
							} //if
							
							replacedTab=false;
				         
							if(convertTabs && !special && srcChars[k]=='\t')
							{
								if(pass==1) chars[length-1]=' '; //tab stays in output so we must remove it
								// The tab itself became one space, so extra spaces are added to
								// reach the tab width. If tabWidthAt returns 4, one tab becomes
								// four spaces. startRealLength counts output columns after any
								// line-number prefix.
								int extra=tabWidthAt(startRealLength)-1;
								startRealLength+=extra;
								
								for(int m=0;m<extra;m++)
								{
									if(pass==1)
									{
										if(codes) flags[length]=flags[length-1];
										chars[length]=' '; 
									} //if
									length++;
								} //for
							} //if
							
							startRealLength++;
						} //else
					} //if
					else if(!replacedTab && !stripCsd)
					{
						int insert=1;
						
						if(expandCsd)
						{
					 		normChars[0]=srcChars[k];
							insert=ThemeSource.expandChars(normChars,normFlags);
						} //if
						
						if(pass==1)
						{
							for(int m=0;m<insert;m++) chars[length+m]=' ';
						} //if
						
						length+=insert;
						startRealLength+=insert;
					} //else
				} //for
	
				// With STRIP_FIXED, a row that produced no characters also loses its line break,
				// so fully fixed rows vanish.
				if(stripFixed && lineStart==length) addBreak=false;
				
				if(addBreak)
				{
					if(newline==2 || newline==1)
					{
						if(pass==1)
						{
							if(codes) flags[length]=0;
							chars[length]='\r';
						} //if
						
						length++;
					} //if
					
					if(newline==0 || newline==1)
					{
						if(pass==1)
						{
							if(codes) flags[length]=0;
							chars[length]='\n';
						} //if
						
						length++;
					} //if
				} //if
			} //for
		
			if(pass==0)
			{
				// One extra slot holds the terminating zero written at the end of pass 1. The
				// returned length excludes it.
				chars=new char[length+1]; //include room for null
				if(codes) flags=new char[length+1]; //include room for null
			} //if
			else chars[length]=0; //null-terminate
		} //for
	 	
	 	if(flags!=null) 
	 	{
	 		// The 0x100 bit never reaches the returned flags.
	 		for(i=0;i<length;i++) flags[i]&=0xfeff;
	 	} //if
		
	 	TextChunk returnVal;
	 	
	 	returnVal=new TextChunk();
	 	returnVal.chars=chars;
	 	returnVal.flags=flags;
	 	returnVal.length=length;

		return returnVal;
	} //buildTextBuffer
	
	private void writeLineNumber(char lineNumberStr[],char flags[],int length,int rowNum,int paddedDigits)
	{
		int pos,fileIndex; 
		
		for(pos=0;pos<paddedDigits;pos++)
		{
			lineNumberStr[length+pos]=' ';
			if(flags!=null) flags[length+pos]='\b';
		} //for
		
	  	//writes the number right-justified before one trailing space; zero shows as a dash, negative numbers stay blank
	  	if(rowNum==0) lineNumberStr[length+paddedDigits-2]='-';
		fileIndex=length+paddedDigits-2;
			
		while(rowNum>0 && fileIndex>=length)
		{
			lineNumberStr[fileIndex--]=(char)((rowNum%10)+48);
			rowNum/=10;
		} //while
	} //writeLineNumber
	
	
}
