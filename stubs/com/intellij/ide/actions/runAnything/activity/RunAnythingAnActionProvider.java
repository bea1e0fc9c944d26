// Stand-in for the IDE platform's RunAnythingAnActionProvider: only what this project calls.
package com.intellij.ide.actions.runAnything.activity;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;

import java.util.Collection;

import javax.swing.Icon;

public abstract class RunAnythingAnActionProvider<V extends AnAction> {
  public abstract Collection<V> getValues(DataContext dataContext, String pattern);

  public abstract String getCommand(V value);

  public Icon getIcon(V value) {
    return value.getTemplatePresentation().getIcon();
  }

  public String getCompletionGroupTitle() {
    return null;
  }

  public String getHelpGroupTitle() {
    return null;
  }

  public String getHelpCommand() {
    return null;
  }

  public Icon getHelpIcon() {
    return null;
  }
}
