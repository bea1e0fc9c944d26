// Stand-in for the IDE platform's JBLoadingPanel: a panel that knows whether it shows its loading state.
package com.intellij.ui.components;

public class JBLoadingPanel extends javax.swing.JPanel {
  private boolean myLoading;

  public JBLoadingPanel(java.awt.LayoutManager manager, com.intellij.openapi.Disposable parent) {
    super(manager);
  }

  /**
   * Only sets the flag; no loading indicator is shown.
   */
  public void startLoading() {
    myLoading = true;
  }

  public void stopLoading() {
    myLoading = false;
  }
}
