// Stand-in for the IDE platform's ArrangementUtil: only what this project calls.
package com.intellij.psi.codeStyle.arrangement;

import com.intellij.psi.codeStyle.arrangement.match.ArrangementMatchRule;

import java.util.ArrayList;
import java.util.List;

public final class ArrangementUtil {
  private ArrangementUtil() {
  }

  public static List<? extends ArrangementMatchRule> collectMatchRules(List<ArrangementSectionRule> sections) {
    List<ArrangementMatchRule> rules = new ArrayList<>();
    for (ArrangementSectionRule section : sections) rules.addAll(section.getMatchRules());
    return rules;
  }
}
