// Stand-in for the IDE platform's TokenInfo: only what this project calls.
package com.intellij.ide.highlighter.custom.tokens;

import com.intellij.psi.tree.IElementType;

public class TokenInfo {
  private int myStart;
  private int myEnd;
  private IElementType myType;

  public void updateData(int tokenStart, int tokenEnd, IElementType tokenType) {
    myStart = tokenStart;
    myEnd = tokenEnd;
    myType = tokenType;
  }

  public int getStart() {
    return myStart;
  }

  public int getEnd() {
    return myEnd;
  }

  public IElementType getType() {
    return myType;
  }
}
