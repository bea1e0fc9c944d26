// Stand-in for the IDE platform's StdArrangementSettings: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.std;

import com.intellij.psi.codeStyle.arrangement.ArrangementSectionRule;
import com.intellij.psi.codeStyle.arrangement.ArrangementSettings;

import java.util.ArrayList;
import java.util.List;

public class StdArrangementSettings implements ArrangementSettings {
  private final List<ArrangementSectionRule> mySections = new ArrayList<>();

  @Override
  public List<ArrangementSectionRule> getSections() {
    return mySections;
  }
}
