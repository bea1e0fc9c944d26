// Stand-in for the IDE platform's FileContentPattern: only what this project calls.
package com.intellij.framework.detection;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.indexing.FileContent;

public class FileContentPattern {
  public static FileContentPattern fileContent() {
    return new FileContentPattern();
  }

  /** Files whose XML root tag has the name; the host reads the files, none are read here. */
  public ElementPattern<FileContent> xmlWithRootTag(String rootTag) {
    // This only matches the text, not the XML structure the platform reads, and the tag name is
    // used as regex syntax.
    return o -> o instanceof FileContent content && content.getContentAsText().toString().matches("(?s)\\s*(<\\?.*?\\?>\\s*)?(<!--.*?-->\\s*)*<" + rootTag + "[\\s>/].*");
  }
}
