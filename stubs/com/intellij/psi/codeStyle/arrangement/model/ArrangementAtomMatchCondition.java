// Stand-in for the IDE platform's ArrangementAtomMatchCondition: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.model;

import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;

import java.util.Objects;

public class ArrangementAtomMatchCondition implements ArrangementMatchCondition {
  private final ArrangementSettingsToken myType;
  private final Object myValue;

  public ArrangementAtomMatchCondition(ArrangementSettingsToken type, Object value) {
    myType = type;
    myValue = value;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ArrangementAtomMatchCondition that && myType.equals(that.myType) && Objects.equals(myValue, that.myValue);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myType, myValue);
  }
}
