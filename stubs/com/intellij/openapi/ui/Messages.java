// Stand-in for the IDE platform's Messages: no dialog can be shown here, so every question is answered with Cancel.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;

public class Messages {
  public static final int OK = 0;
  public static final int CANCEL = 2;
  public static final int YES = 0;
  public static final int NO = 1;

  /** The text entered: here none, as with Cancel. */
  public static String showInputDialog(String message, String title, Icon icon) {
    return null;
  }

  public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue,
                                       InputValidator validator) {
    return null;
  }

  /**
   * Gives No without asking; the platform returns the button the user pressed.
   */
  public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
    return NO;
  }

  public static int showYesNoDialog(String message, String title, Icon icon) {
    return NO;
  }

  public static Icon getQuestionIcon() {
    return null;
  }

  public static int showOkCancelDialog(Project project, String message, String title, Icon icon) {
    return CANCEL;
  }

  /**
   * Shows nothing here; the platform shows a modal error dialog.
   */
  public static void showErrorDialog(Project project, String message, String title) {
  }

  /** The index of the value chosen: here none, as with Cancel. */
  public static int showChooseDialog(Project project, String message, String title, Icon icon, String[] values, String initialValue) {
    return -1;
  }

  public static void showErrorDialog(String message, String title) {
  }

  public static Icon getErrorIcon() {
    return com.intellij.icons.AllIcons.General.Error;
  }

  /** No dialog can be shown here: the default option is taken. */
  public static int showIdeaMessageDialog(Project project, String message, String title, String[] options, int defaultOptionIndex,
                                          Icon icon, Object doNotAskOption) {
    return defaultOptionIndex;
  }
}
