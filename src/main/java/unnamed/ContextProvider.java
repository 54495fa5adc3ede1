package unnamed;

import solsavo.tool.ActionContext;

class ContextProvider implements ActionContextSource {
    final WindowManager windowManager;
    
    ContextProvider(WindowManager windowManagerX) {
        windowManager = windowManagerX;
    }
    
    public ActionContext getActionContext() {
        return windowManager.getActionContext();
    }

    public ActionContext getAltActionContext() {
        return windowManager.getAltActionContext();
    }
}
