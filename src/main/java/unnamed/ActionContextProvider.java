package unnamed;

import solsavo.tool.ActionContext;

class ActionContextProvider
    implements ActionContextSource {
  final CompileRunner panel;

  ActionContextProvider(CompileRunner param) {
    panel = param;
  }

  public ActionContext getPrimaryContext() {
    return panel.createToolContext();
  }

  public ActionContext getSecondaryContext() {
    return panel.createToolContext();
  }
}
