// Stand-in for the IDE platform's IdeTooltipManager: only what this project calls.
package com.intellij.ide;

import javax.swing.JEditorPane;

public final class IdeTooltipManager {
  private IdeTooltipManager() {
  }

  /** An HTML pane showing the text. */
  public static JEditorPane initPane(com.intellij.util.ui.Html html, com.intellij.ui.HintHint hintHint, javax.swing.JLayeredPane layeredPane,
                                     boolean limitWidthToScreen) {
    JEditorPane pane = new JEditorPane("text/html", "");
    pane.setText(html.getText());
    return pane;
  }
}
