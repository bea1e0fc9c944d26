// Stand-in for the IDE platform's DisplayPrioritySortable: only what this project calls.
package com.intellij.psi.codeStyle;

public interface DisplayPrioritySortable {
  DisplayPriority getPriority();
}
