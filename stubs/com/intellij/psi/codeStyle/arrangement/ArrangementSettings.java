// Stand-in for the IDE platform's ArrangementSettings: only what this project calls.
package com.intellij.psi.codeStyle.arrangement;

import java.util.List;

public interface ArrangementSettings {
  List<ArrangementSectionRule> getSections();
}
