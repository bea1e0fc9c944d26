// Stand-in for the IDE platform's FileNameWithoutExtension: only what this project calls.
package com.intellij.ide.macro;

public class FileNameWithoutExtension {
  public String getName() {
    return "FileNameWithoutExtension";
  }
}
