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

  default String getTokenText() {
    return null;
  }

  /** The offset in the text where the current token starts. */
  default int getCurrentOffset() {
    return 0;
  }

  /** The token the given number of raw steps from the current one (white space and comments counted); null outside the text. */
  default IElementType rawLookup(int steps) {
    return null;
  }

  /** The offset where the token the given number of raw steps from the current one starts. */
  default int rawTokenTypeStart(int steps) {
    return getCurrentOffset();
  }

  /** The whole text being parsed. */
  default CharSequence getOriginalText() {
    return "";
  }

  /** Marks an error at the current token. */
  default void error(String messageText) {
  }

  /** Tokens of the set are skipped like white space from now on. */
  default void enforceCommentTokens(com.intellij.psi.tree.TokenSet tokens) {
  }

  /** Gives the current token another type. */
  default void remapCurrentToken(IElementType type) {
  }

  /** The tree of the markers made so far; the last one done is its root. */
  default ASTNode getTreeBuilt() {
    return null;
  }

  interface Marker {
    /** Goes back to where the marker was made. */
    void rollbackTo();

    /** Closes the marker: the tokens since it was made become one node of the type. */
    default void done(IElementType type) {
    }

    /** Closes the marker as one leaf of the type that holds the text of its tokens. */
    default void collapse(IElementType type) {
    }

    /** Forgets the marker; its tokens stay with the enclosing node. */
    default void drop() {
    }

    /** A new marker that starts where this one starts, and so will enclose it. */
    default Marker precede() {
      return null;
    }

    /** Closes the marker as an error node with the message. */
    default void error(String message) {
    }
  }
}
