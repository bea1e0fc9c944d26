// Stand-in for the IDE platform's TailType: only what this project calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;

public abstract class TailType {
  /** Inserts the tail at the offset; the new caret offset. */
  public abstract int processTail(Editor editor, int tailOffset);

  /** The offset after the inserted text, where the caret goes. */
  public static int moveCaret(Editor editor, int tailOffset, int delta) {
    return tailOffset + delta;
  }
}
