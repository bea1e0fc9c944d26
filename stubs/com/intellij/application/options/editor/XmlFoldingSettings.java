// Stand-in for the IDE platform's XmlFoldingSettings: only what this project calls.
package com.intellij.application.options.editor;

/**
 * A plain singleton here, not a persisted platform setting.
 */
public class XmlFoldingSettings {
  private static final XmlFoldingSettings INSTANCE = new XmlFoldingSettings();

  private boolean myCollapseDataUri = true;

  public static XmlFoldingSettings getInstance() {
    return INSTANCE;
  }

  public boolean isCollapseDataUri() {
    return myCollapseDataUri;
  }

  public void setCollapseDataUri(boolean collapseDataUri) {
    myCollapseDataUri = collapseDataUri;
  }
}
