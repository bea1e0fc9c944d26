// Stand-in for the IDE platform's FileChooserDescriptor: only what this project calls.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  private final boolean myChooseFiles;
  private final boolean myChooseFolders;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders) {
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
  }

  public boolean isChooseFiles() {
    return myChooseFiles;
  }

  public boolean isChooseFolders() {
    return myChooseFolders;
  }

  private String myTitle;
  private String myDescription;
  private boolean myShowHiddenFiles;

  public FileChooserDescriptor withTitle(String title) {
    myTitle = title;
    return this;
  }

  public FileChooserDescriptor withDescription(String description) {
    myDescription = description;
    return this;
  }

  public FileChooserDescriptor withShowHiddenFiles(boolean showHiddenFiles) {
    myShowHiddenFiles = showHiddenFiles;
    return this;
  }
}
