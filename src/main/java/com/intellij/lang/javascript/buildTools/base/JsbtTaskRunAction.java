package com.intellij.lang.javascript.buildTools.base;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a set of tasks of one build file with its build tool; named after the tasks.
 */
public class JsbtTaskRunAction extends AnAction {
  private final JsbtApplicationService myService;
  private final JsbtTaskSet myTaskSet;

  public JsbtTaskRunAction(@NotNull JsbtApplicationService service, @NotNull JsbtTaskSet taskSet) {
    // The text is the task names joined by spaces, e.g. tasks build and test give "build test"; no
    // description or icon at first.
    super(StringUtil.join(taskSet.getTaskNames(), " "), null, null);
    myService = service;
    myTaskSet = taskSet;
  }

  public @NotNull JsbtApplicationService getService() {
    return myService;
  }

  public @NotNull JsbtTaskSet getTaskSet() {
    return myTaskSet;
  }

  public void setIcon(Icon icon) {
    // The icon goes on the template presentation, the one the action starts from.
    getTemplatePresentation().setIcon(icon);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // Nothing creates the action in a running IDE: no build tool gives a run-anything provider here.
  }
}
