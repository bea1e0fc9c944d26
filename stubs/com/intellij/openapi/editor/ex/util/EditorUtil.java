// Stand-in for the IDE platform's EditorUtil: only what this project calls.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;

public final class EditorUtil {
  private EditorUtil() {
  }

  /** The editor of a text file editor, when it is an EditorEx. */
  public static EditorEx getEditorEx(FileEditor fileEditor) {
    return fileEditor instanceof TextEditor text && text.getEditor() instanceof EditorEx ex ? ex : null;
  }
}
