// Stand-in for the IDE platform's DefaultFileTypeSpecificInputFilter: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public class DefaultFileTypeSpecificInputFilter implements FileBasedIndex.InputFilter {
  private final FileType[] myFileTypes;

  public DefaultFileTypeSpecificInputFilter(FileType... fileTypes) {
    myFileTypes = fileTypes;
  }

  public FileType[] getFileTypes() {
    return myFileTypes;
  }

  @Override
  public boolean acceptInput(VirtualFile file) {
    return true;
  }
}
