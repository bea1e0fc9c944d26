// Stand-in for the IDE platform's ActionManager: registered actions are kept by id.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.extensions.PluginId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionManager {
  private static final ActionManager INSTANCE = new ActionManager();
  private final Map<String, AnAction> myActions = new ConcurrentHashMap<>();

  public static ActionManager getInstance() {
    return INSTANCE;
  }

  public void registerAction(String actionId, AnAction action, PluginId pluginId) {
    myActions.put(actionId, action);
  }

  public void unregisterAction(String actionId) {
    myActions.remove(actionId);
  }

  public AnAction getAction(String actionId) {
    return myActions.get(actionId);
  }

  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    // An empty panel here; the platform's toolbar shows the group's actions.
    javax.swing.JComponent component = new javax.swing.JPanel();
    return () -> component;
  }

  {
    // The platform's own actions whose shortcuts this project looks up; they do nothing here.
    for (String id : new String[]{"GotoDeclaration", "ChangesView.Revert"}) {
      myActions.put(id, new AnAction(id) {
        @Override
        public void actionPerformed(AnActionEvent e) {
        }
      });
    }
  }
}
