// Stand-in for the IDE platform's ContentsUtil: only what this project calls.
package com.intellij.util;

import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

public final class ContentsUtil {
  public static void addContent(ContentManager manager, Content content, boolean select) {
    manager.addContent(content);
    if (select) manager.setSelectedContent(content, false);
  }
}
