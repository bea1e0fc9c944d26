// Stand-in for the IDE platform's FileNameMacro: only what this project calls.
package com.intellij.ide.macro;

public class FileNameMacro {
  public String getName() {
    return "FileName";
  }
}
