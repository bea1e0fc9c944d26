// Stand-in for the IDE platform's ArrangementSettingsToken: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.std;

public class ArrangementSettingsToken {
  private final String myId;

  public ArrangementSettingsToken(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ArrangementSettingsToken && myId.equals(((ArrangementSettingsToken)o).myId);
  }

  @Override
  public int hashCode() {
    return myId.hashCode();
  }

  @Override
  public String toString() {
    return myId;
  }
}
