// Stand-in for the IDE platform's ElementPresentation: only what this project calls.
package com.intellij.util.xml;

import javax.swing.Icon;

public abstract class ElementPresentation {
  public Icon getIcon() {
    return null;
  }
}
