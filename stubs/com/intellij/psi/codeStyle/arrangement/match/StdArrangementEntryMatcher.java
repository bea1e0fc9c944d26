// Stand-in for the IDE platform's StdArrangementEntryMatcher: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.match;

import com.intellij.psi.codeStyle.arrangement.model.ArrangementMatchCondition;

public class StdArrangementEntryMatcher implements ArrangementEntryMatcher {
  private final ArrangementMatchCondition myCondition;

  public StdArrangementEntryMatcher(ArrangementMatchCondition condition) {
    myCondition = condition;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof StdArrangementEntryMatcher && myCondition.equals(((StdArrangementEntryMatcher)o).myCondition);
  }

  @Override
  public int hashCode() {
    return myCondition.hashCode();
  }
}
