// Stand-in for the IDE platform's ContentManager: the tabs of a tool window, kept in a list.
package com.intellij.ui.content;

import java.util.ArrayList;
import java.util.List;

public class ContentManager {
  private final List<Content> myContents = new ArrayList<>();
  private Content mySelected;

  public void addContent(Content content) {
    myContents.add(content);
  }

  public Content[] getContents() {
    return myContents.toArray(new Content[0]);
  }

  public void setSelectedContent(Content content, boolean requestFocus) {
    mySelected = content;
  }

  public Content getSelectedContent() {
    return mySelected;
  }

  /**
   * The provider is ignored here.
   */
  public void addDataProvider(com.intellij.openapi.actionSystem.DataProvider provider) {
  }
}
