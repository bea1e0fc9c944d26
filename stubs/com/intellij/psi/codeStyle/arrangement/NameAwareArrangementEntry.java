// Stand-in for the IDE platform's NameAwareArrangementEntry: only what this project calls.
package com.intellij.psi.codeStyle.arrangement;

public interface NameAwareArrangementEntry extends ArrangementEntry {
  String getName();
}
