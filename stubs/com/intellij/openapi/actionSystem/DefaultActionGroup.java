// Stand-in for the IDE platform's DefaultActionGroup: only what this project calls.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myActions = new ArrayList<>();
  private final boolean myPopup;

  public DefaultActionGroup(AnAction... actions) {
    this(null, false);
    for (AnAction action : actions) add(action);
  }

  public DefaultActionGroup(String name, boolean popup) {
    super(() -> name, () -> null, null);
    myPopup = popup;
  }

  public void add(AnAction action) {
    myActions.add(action);
  }

  public void addAll(AnAction... actions) {
    myActions.addAll(java.util.List.of(actions));
  }

  @Override
  public boolean isPopup() {
    return myPopup;
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    return myActions.toArray(AnAction.EMPTY_ARRAY);
  }

  public void addSeparator() {
    myActions.add(Separator.getInstance());
  }
}
