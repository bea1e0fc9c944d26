// Stand-in for the IDE platform's StdFileTypes: only what this project calls.
package com.intellij.openapi.fileTypes;

public class StdFileTypes {
  /**
   * XML has only a name here, with an empty default extension, unlike the platform's xml.
   */
  public static final FileType XML = () -> "XML";
  public static final FileType JSPX = () -> "JSPX";
  public static final LanguageFileType JSP = new LanguageFileType(com.intellij.lang.jsp.NewJspLanguage.getInstance()) {
    @Override public String getName() { return "JSP"; }
    @Override public String getDescription() { return "JSP"; }
    @Override public String getDefaultExtension() { return "jsp"; }
  };
  public static final LanguageFileType JAVA = new LanguageFileType(com.intellij.lang.java.JavaLanguage.INSTANCE) {
    @Override public String getName() { return "JAVA"; }
    @Override public String getDescription() { return "Java"; }
    @Override public String getDefaultExtension() { return "java"; }
  };
}
