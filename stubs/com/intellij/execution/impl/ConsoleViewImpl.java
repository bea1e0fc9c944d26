// Stand-in for the IDE platform's ConsoleViewImpl: a console whose text goes straight into its editor's document.
package com.intellij.execution.impl;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.FoldingModelImpl;

public class ConsoleViewImpl implements ConsoleView, com.intellij.openapi.Disposable {
  private final DocumentImpl myDocument = new DocumentImpl("");
  private final FoldingModelImpl myFoldingModel = new FoldingModelImpl();
  private final EditorEx myEditor = new EditorEx() {
    @Override
    public Document getDocument() {
      return myDocument;
    }

    @Override
    public FoldingModel getFoldingModel() {
      return myFoldingModel;
    }
  };

  @Override
  public void print(String text, ConsoleViewContentType contentType) {
    // Text goes into the document at once and the content type is ignored, unlike the platform,
    // which buffers output and shows it later in the type's colours.
    myDocument.insertString(myDocument.getTextLength(), text);
  }

  @Override
  public int getContentSize() {
    return myDocument.getTextLength();
  }

  public EditorEx getEditor() {
    return myEditor;
  }

  /** Output is never deferred here: the runnable runs at once. */
  public void performWhenNoDeferredOutput(Runnable runnable) {
    runnable.run();
  }

  @Override
  public void dispose() {
  }
}
