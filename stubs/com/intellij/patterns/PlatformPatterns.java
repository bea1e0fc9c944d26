// Stand-in for the IDE platform's PlatformPatterns: only what this project calls.
package com.intellij.patterns;

import com.intellij.openapi.vfs.VirtualFile;

public class PlatformPatterns extends StandardPatterns {
  public static VirtualFilePattern virtualFile() { return new VirtualFilePattern(o -> o instanceof VirtualFile); }
}
