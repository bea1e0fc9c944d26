// Stand-in for the IDE platform's JBPopupFactory: only what this project calls.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public <T> ListPopup createListPopup(ListPopupStep<T> step) {
    return new ListPopup() {
    };
  }

  public ComponentPopupBuilder createComponentPopupBuilder(JComponent content, JComponent preferableFocusComponent) {
    return new ComponentPopupBuilder() {
    };
  }

  public BalloonBuilder createHtmlTextBalloonBuilder(String htmlContent, com.intellij.openapi.ui.MessageType messageType,
                                                     javax.swing.event.HyperlinkListener listener) {
    return new BalloonBuilder() {
    };
  }
}
