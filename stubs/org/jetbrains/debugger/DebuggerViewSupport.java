// Stand-in for the JavaScript debugger API's DebuggerViewSupport: only what this project calls.
package org.jetbrains.debugger;

import com.intellij.xdebugger.frame.XValueNode;

import javax.swing.Icon;

import org.jetbrains.debugger.values.ObjectValue;

public interface DebuggerViewSupport {
  void computeObjectPresentation(ObjectValue value, Variable variable, VariableContext context, XValueNode node, Icon icon);
}
