// Stand-in for the IDE platform's LanguageConsoleView: only what this project calls.
package com.intellij.execution.console;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public interface LanguageConsoleView {
  Project getProject();

  boolean isConsoleEditorEnabled();

  VirtualFile getVirtualFile();

  PsiFile getFile();

  void print(String text, ConsoleViewContentType contentType);

  void setTitle(String title);

  Document getEditorDocument();

  Editor getCurrentEditor();
}
