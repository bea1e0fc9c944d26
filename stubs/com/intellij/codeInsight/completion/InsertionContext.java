// Stand-in for the IDE platform's InsertionContext: only what this project calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;

public class InsertionContext {
  private final Document myDocument;
  private final int myStartOffset;
  private final int myTailOffset;

  public InsertionContext(Document document, int startOffset, int tailOffset) {
    myDocument = document;
    myStartOffset = startOffset;
    myTailOffset = tailOffset;
  }

  public Document getDocument() { return myDocument; }

  public int getStartOffset() { return myStartOffset; }

  /**
   * Fixed when the context is built; the platform's offsets move as the document is edited.
   */
  public int getTailOffset() { return myTailOffset; }
}
