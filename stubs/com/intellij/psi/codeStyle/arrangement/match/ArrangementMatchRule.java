// Stand-in for the IDE platform's ArrangementMatchRule: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.match;

import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;

import java.util.Objects;

public class ArrangementMatchRule {
  private final ArrangementEntryMatcher myMatcher;
  private final ArrangementSettingsToken myOrderType;

  public ArrangementMatchRule(ArrangementEntryMatcher matcher, ArrangementSettingsToken orderType) {
    myMatcher = matcher;
    myOrderType = orderType;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ArrangementMatchRule that && myMatcher.equals(that.myMatcher) && Objects.equals(myOrderType, that.myOrderType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myMatcher, myOrderType);
  }
}
