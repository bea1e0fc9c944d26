// Stand-in for the IDE platform's StdArrangementMatchRule: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.match;

import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;

public class StdArrangementMatchRule extends ArrangementMatchRule {
  public StdArrangementMatchRule(StdArrangementEntryMatcher matcher, ArrangementSettingsToken orderType) {
    super(matcher, orderType);
  }
}
