// Stand-in for the IDE platform's StdFileTypes: only what this project calls.
package com.intellij.openapi.fileTypes;

public class StdFileTypes {
  public static final FileType XML = () -> "XML";
  public static final FileType JSPX = () -> "JSPX";
}
