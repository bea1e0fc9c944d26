// Stand-in for the IDE platform's ConfigFileMetaData: only what this project calls.
package com.intellij.util.descriptors;

public class ConfigFileMetaData {
  private final String myTitle;
  private final String myFileName;

  public ConfigFileMetaData(String title, String fileName) {
    myTitle = title;
    myFileName = fileName;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getFileName() {
    return myFileName;
  }

  /** The version new files of this kind are made in; its template is named after the file. */
  public ConfigFileVersion getDefaultVersion() {
    return new ConfigFileVersion(myFileName, myFileName);
  }
}
