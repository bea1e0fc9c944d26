// Stand-in for the IDE platform's XValueNode: only what this project calls.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import javax.swing.Icon;

public interface XValueNode {
  void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren);
}
