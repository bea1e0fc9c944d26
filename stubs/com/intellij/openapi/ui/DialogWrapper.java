// Stand-in for the IDE platform's DialogWrapper: the dialog builds its panel, but no window is shown here, so it
// ends as cancelled.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public abstract class DialogWrapper {
  private String myTitle;
  private String myErrorText;
  private boolean myOKActionEnabled = true;
  private JComponent myCenterPanel;

  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  private int myExitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(Project project) {
  }

  protected DialogWrapper(Project project, boolean canBeParent) {
  }

  protected JComponent createNorthPanel() {
    return null;
  }

  protected String getHelpId() {
    return null;
  }

  protected String getDimensionServiceKey() {
    return null;
  }

  /** The problem that keeps the dialog from closing as accepted, or null. */
  protected ValidationInfo doValidate() {
    return null;
  }

  /** Closes the dialog as accepted. */
  protected void doOKAction() {
    // Accepts even while the OK action is disabled, unlike the platform, which closes only when it
    // is enabled.
    myExitCode = OK_EXIT_CODE;
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }

  protected void init() {
    // Only the center panel is built here; the platform's init also calls createNorthPanel.
    myCenterPanel = createCenterPanel();
  }

  protected abstract JComponent createCenterPanel();

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  protected void setErrorText(String text, JComponent component) {
    myErrorText = text;
  }

  public String getErrorText() {
    return myErrorText;
  }

  protected void setOKActionEnabled(boolean isEnabled) {
    myOKActionEnabled = isEnabled;
  }

  public boolean isOKActionEnabled() {
    return myOKActionEnabled;
  }

  public JComponent getContentPanel() {
    return myCenterPanel;
  }

  /** What a test answers in place of the user: true accepts the shown dialog; null leaves each one as it is. */
  public static java.util.function.Predicate<DialogWrapper> ourTestAnswer;

  /** No window is shown here; the dialog stays as it is (cancelled unless accepted, or a test answer accepts it). */
  public void show() {
    if (ourTestAnswer != null && ourTestAnswer.test(this)) doOKAction();
  }

  public boolean showAndGet() {
    show();
    return isOK();
  }

  private final com.intellij.openapi.Disposable myDisposable = () -> { };

  public com.intellij.openapi.Disposable getDisposable() {
    return myDisposable;
  }

  public int getExitCode() {
    return myExitCode;
  }
}
