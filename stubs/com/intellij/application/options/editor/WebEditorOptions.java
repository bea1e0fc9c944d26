// Stand-in for the IDE platform's WebEditorOptions: only what this project calls.
package com.intellij.application.options.editor;

/**
 * A plain singleton here, not a persisted platform setting.
 */
public class WebEditorOptions {
  private static final WebEditorOptions INSTANCE = new WebEditorOptions();

  private boolean myShowCssInlineColorPreview;

  public static WebEditorOptions getInstance() {
    return INSTANCE;
  }

  public boolean isShowCssInlineColorPreview() {
    return myShowCssInlineColorPreview;
  }

  public void setShowCssInlineColorPreview(boolean showCssInlineColorPreview) {
    myShowCssInlineColorPreview = showCssInlineColorPreview;
  }
}
