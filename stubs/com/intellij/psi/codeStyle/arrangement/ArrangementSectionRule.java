// Stand-in for the IDE platform's ArrangementSectionRule: only what this project calls.
package com.intellij.psi.codeStyle.arrangement;

import com.intellij.psi.codeStyle.arrangement.match.ArrangementMatchRule;

import java.util.List;

public class ArrangementSectionRule {
  private final List<? extends ArrangementMatchRule> myMatchRules;

  public ArrangementSectionRule(List<? extends ArrangementMatchRule> matchRules) {
    myMatchRules = matchRules;
  }

  public List<? extends ArrangementMatchRule> getMatchRules() {
    return myMatchRules;
  }
}
