// Stand-in for the IDE platform's XHtmlFileType: only what this project calls.
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;

public class XHtmlFileType implements FileType {
  public static final XHtmlFileType INSTANCE = new XHtmlFileType();

  @Override
  public String getName() {
    return "XHTML";
  }
}
