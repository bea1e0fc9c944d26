// Stand-in for the IDE platform's FileDirMacro: only what this project calls.
package com.intellij.ide.macro;

public class FileDirMacro {
  public String getName() {
    return "FileDir";
  }
}
