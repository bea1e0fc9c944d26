// Stand-in for the IDE platform's VirtualFilePattern: only what this project calls.
package com.intellij.patterns;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Predicate;

public class VirtualFilePattern implements ElementPattern<VirtualFile> {
  private final Predicate<Object> myCondition;

  VirtualFilePattern(Predicate<Object> condition) { myCondition = condition; }

  @Override
  public boolean accepts(Object o) { return myCondition.test(o); }

  public VirtualFilePattern ofType(FileType type) {
    return new VirtualFilePattern(myCondition.and(o -> type.equals(((VirtualFile)o).getFileType())));
  }
}
