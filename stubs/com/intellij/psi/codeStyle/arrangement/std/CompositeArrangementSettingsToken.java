// Stand-in for the IDE platform's CompositeArrangementSettingsToken: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.std;

import java.util.List;

public class CompositeArrangementSettingsToken {
  private final ArrangementSettingsToken myToken;
  private final List<ArrangementSettingsToken> myChildren;

  public CompositeArrangementSettingsToken(ArrangementSettingsToken token, ArrangementSettingsToken... children) {
    myToken = token;
    myChildren = List.of(children);
  }

  public ArrangementSettingsToken getToken() {
    return myToken;
  }

  public List<ArrangementSettingsToken> getChildren() {
    return myChildren;
  }
}
