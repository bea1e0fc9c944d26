// Stand-in for the IDE platform's BracePair: only what this project calls.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/**
 * Holds a left and a right brace type and a structural flag.
 */
public class BracePair {
  private final IElementType myLeftBrace;
  private final IElementType myRightBrace;
  private final boolean myStructural;

  public BracePair(IElementType leftBrace, IElementType rightBrace, boolean structural) {
    myLeftBrace = leftBrace;
    myRightBrace = rightBrace;
    myStructural = structural;
  }

  public IElementType getLeftBraceType() { return myLeftBrace; }

  public IElementType getRightBraceType() { return myRightBrace; }

  public boolean isStructural() { return myStructural; }
}
