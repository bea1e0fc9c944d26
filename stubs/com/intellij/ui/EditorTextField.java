// Stand-in for the IDE platform's EditorTextField: only what this project calls.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

public class EditorTextField extends JPanel {
  private Document myDocument;
  private final List<EditorSettingsProvider> mySettingsProviders = new ArrayList<>();
  private int myPreferredWidth = -1;

  public EditorTextField(Document document, Project project, FileType fileType, boolean isViewer, boolean oneLineMode) {
    myDocument = document;
  }

  public EditorTextField(String text, Project project, FileType fileType) {
    this(com.intellij.openapi.editor.EditorFactory.getInstance().createDocument(text), project, fileType, false, true);
  }

  /**
   * Always true here; the platform's field returns its constructor's one-line flag.
   */
  protected boolean isOneLineMode() {
    return true;
  }

  public Document getDocument() {
    return myDocument;
  }

  public String getText() {
    return myDocument.getText();
  }

  public void addSettingsProvider(EditorSettingsProvider provider) {
    mySettingsProviders.add(provider);
  }

  public void setPreferredWidth(int width) {
    myPreferredWidth = width;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    return myPreferredWidth < 0 || isPreferredSizeSet() ? size : new Dimension(myPreferredWidth, size.height);
  }

  private boolean myFontInheritedFromLAF = true;

  public void setFontInheritedFromLAF(boolean b) {
    myFontInheritedFromLAF = b;
  }

  public void setDocument(Document document) {
    myDocument = document;
  }

  private com.intellij.openapi.editor.ex.EditorEx myEditor;

  /** Makes the field's editor; there is no editor component under this stand-in. */
  protected com.intellij.openapi.editor.ex.EditorEx createEditor() {
    // Null here, so no editor exists and settings providers never run; the platform builds one and
    // applies them.
    return null;
  }

  public com.intellij.openapi.editor.Editor getEditor() {
    return myEditor;
  }

  public Object getData(String dataId) {
    return null;
  }
}
