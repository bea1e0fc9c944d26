// Stand-in for the IDE platform's Separator: only what this project calls.
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
  private static final Separator INSTANCE = new Separator();

  public static Separator getInstance() {
    return INSTANCE;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
