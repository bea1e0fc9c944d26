// Stand-in for the IDE platform's PresentationData: only what this project calls.
package com.intellij.ide.projectView;

public class PresentationData {
  public void clearText() {
  }
}
