package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/**
      *  Listener that brings a registered viewer up to date with a new context.
      */
     class ViewerContextListener implements DebugListener {
         final DebugViewer viewer;
	final CollectionOwner owner;

     ViewerContextListener(CollectionOwner owenr1, DebugViewer  viewer1) {
      this.owner=owenr1;
         viewer = viewer1;
     }
         
         public void process(DebugContext context) {
             if (owner.closing) {
                 return;
             }
             
             if (!owner.viewers.contains(viewer)) {
                 // the viewer is no longer registered
                 return;
             }
             
             if (owner.activeViewer == viewer) {
                 // this viewer is already the active one
                 return;
             }
             
             owner.updateViewer(viewer, true, context, null);
             owner.handleContext(context);
             owner.setUpdating(false);
             owner.refreshViewers(context);
         }
     }
