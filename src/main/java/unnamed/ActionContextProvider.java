/*
 * Adapts an ActionPanel as a context provider: the primary and the secondary context each come
 * from a separate call to the panel's createToolContext.
 */
package unnamed;

import solsavo.tool.ActionContext;

class ActionContextProvider
    implements ContextProvider2 {
  final ActionPanel panel;

  ActionContextProvider(ActionPanel param) {
    panel = param;
  }

  public ActionContext getPrimaryContext() {
    return panel.createToolContext();
  }

  public ActionContext getSecondaryContext() {
    return panel.createToolContext();
  }
}
