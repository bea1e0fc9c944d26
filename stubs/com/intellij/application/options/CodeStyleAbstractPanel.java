// Stand-in for the IDE platform's CodeStyleAbstractPanel: only what this project calls.
package com.intellij.application.options;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class CodeStyleAbstractPanel {
  private final CodeStyleSettings mySettings;
  private final JPanel myPanel = new JPanel(new BorderLayout());
  private String myEditorText;

  protected CodeStyleAbstractPanel(CodeStyleSettings settings) {
    mySettings = settings;
  }

  public CodeStyleSettings getSettings() {
    return mySettings;
  }

  public abstract void apply(CodeStyleSettings settings) throws ConfigurationException;

  public abstract boolean isModified(CodeStyleSettings settings);

  protected abstract void resetImpl(CodeStyleSettings settings);

  /**
   * This stub only calls resetImpl, while the platform's panel also refreshes its preview after a
   * reset.
   */
  public final void reset(CodeStyleSettings settings) {
    resetImpl(settings);
  }

  public JComponent getPanel() {
    return myPanel;
  }

  protected String getTabTitle() {
    return "";
  }

  protected String getPreviewText() {
    return "";
  }

  /** The preview text parsed as the panel's language (when it has one). */
  protected PsiFile createFileFromText(Project project, String text) {
    com.intellij.lang.Language language = getDefaultLanguage();
    return language != null ? PsiFileFactory.getInstance(project).createFileFromText("preview", language, text)
                            : PsiFileFactory.getInstance(project).createFileFromText("preview", text);
  }

  public com.intellij.lang.Language getDefaultLanguage() {
    return null;
  }

  protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
    return null;
  }

  protected int getRightMargin() {
    return 120;
  }

  /** The preview editor is not built here: the text is kept. */
  protected void setEditorText(String text, boolean reformat) {
    myEditorText = text;
  }

  protected void somethingChanged() {
  }
}
