// Stand-in for the IDE platform's PsiBuilder: only what this project calls.
package com.intellij.lang;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.tree.IElementType;

/** The token stream a parser reads, with markers to go back to. */
public interface PsiBuilder extends UserDataHolder {
  IElementType getTokenType();

  IElementType lookAhead(int steps);

  void advanceLexer();

  boolean eof();

  Marker mark();

  interface Marker {
    /** Goes back to where the marker was made. */
    void rollbackTo();
  }
}
