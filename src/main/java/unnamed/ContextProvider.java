/*
 * Supplies action contexts by delegating to the WindowManager it was built with. getPrimaryContext
 * returns that manager's action context and getSecondaryContext its alternate one, fetched again
 * on each call.
 */
package unnamed;

import solsavo.tool.ActionContext;

class ContextProvider implements ContextProvider2 {
    final WindowManager windowManager;
    
    ContextProvider(WindowManager windowManagerX) {
        windowManager = windowManagerX;
    }
    
    public ActionContext getPrimaryContext() {
        return windowManager.getActionContext();
    }

    public ActionContext getSecondaryContext() {
        return windowManager.getAltActionContext();
    }
}
