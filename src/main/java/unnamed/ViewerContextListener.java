package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/**
      *  Listener that brings a registered viewer up to date with a new context.
      */
     class ViewerContextListener implements DebugListener {
         final DebugViewer viewer;
	final BreakpointEditor owner;

     ViewerContextListener(BreakpointEditor owenr1, DebugViewer  viewer1) {
      this.owner=owenr1;
         viewer = viewer1;
     }
         
         public void process(DebugContext context) {
             if (owner.disposed) {
                 return;
             }
             
             if (!owner.viewers.contains(viewer)) {
                 // the viewer is no longer registered
                 return;
             }
             
             if (owner.currentViewer == viewer) {
                 // this viewer is already the active one
                 return;
             }
             
             owner.selectViewer(viewer, true, context, null);
             owner.refreshDescription(context);
             owner.fireValueChanged(false);
             owner.evaluate(context);
         }
     }
