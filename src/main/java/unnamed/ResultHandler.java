/*
 * Casts each result event's payload to ResultData and passes it, with the owning manager, to
 * WindowManager.access$5600.
 */
package unnamed;

class ResultHandler implements ResultListener {
    public void handle(ResultEvent tasks) {
        
        WindowManager.access$5600(outer, (ResultData) tasks.getResult());
    }
    
    
    ResultHandler(WindowManager windowmanager)
    {
        super();
        outer = windowmanager;
    }
    final WindowManager outer;
}
