// Stand-in for the IDE platform's LanguageConsoleImpl: an input document, a file, and the printed output kept as text.
package com.intellij.execution.console;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.testFramework.LightVirtualFile;

public class LanguageConsoleImpl implements LanguageConsoleView {
  private final Project myProject;
  private String myTitle;
  private final VirtualFile myFile;
  private final Document myDocument = new DocumentImpl("");
  private final StringBuilder myOutput = new StringBuilder();

  public LanguageConsoleImpl(Project project, String title, Language language) {
    myProject = project;
    myTitle = title;
    myFile = new LightVirtualFile(title, language, "");
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public boolean isConsoleEditorEnabled() {
    return true;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public PsiFile getFile() {
    // Always null in this stub, unlike the platform, whose console has a PSI file for its input.
    return null;
  }

  @Override
  public void print(String text, ConsoleViewContentType contentType) {
    myOutput.append(text);
  }

  /** The text printed so far. */
  public String getText() {
    return myOutput.toString();
  }

  @Override
  public void setTitle(String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  @Override
  public Document getEditorDocument() {
    return myDocument;
  }

  @Override
  public Editor getCurrentEditor() {
    // Null in this stub; the platform gives the console's editor.
    return null;
  }
}
