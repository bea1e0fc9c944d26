// Stand-in for the IDE platform's MessageDialogBuilder: only what this project calls; no dialog is shown, so the answer is No.
package com.intellij.openapi.ui;

public final class MessageDialogBuilder {
  private MessageDialogBuilder() {
  }

  public static YesNo yesNo(String title, String message) {
    return new YesNo();
  }

  public static final class YesNo {
    public int show() {
      return Messages.NO;
    }
  }
}
