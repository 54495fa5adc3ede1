package unnamed;

  /** Task that selects an index in the node list. */
  
  class IndexSelectionTask implements Runnable
  {  private int             index;
     final Comparators editor;
  
     IndexSelectionTask(Comparators editor, int index)
     {  this.editor = editor;
        this.index = index;
     }
  
     public void run()
     {  editor.nodeList.setSelectedIndex(index);
     }
  }
