// Stand-in for the IDE platform's PostfixTemplateEditorBase: only what this project calls.
package com.intellij.codeInsight.template.postfix.settings;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.codeInsight.template.postfix.templates.editable.EditablePostfixTemplateWithMultipleExpressions;
import com.intellij.codeInsight.template.postfix.templates.editable.PostfixTemplateExpressionCondition;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.ui.components.JBCheckBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** The editor of a user's postfix template: its live template text, its expression conditions and the topmost flag. */
public abstract class PostfixTemplateEditorBase<Condition extends PostfixTemplateExpressionCondition> {
  /**
   * showExpressionTypes is ignored in this stub, unlike the platform, where it decides whether the
   * expression conditions list is shown.
   */
  protected final @NotNull PostfixTemplateProvider myProvider;
  protected final @NotNull Editor myTemplateEditor;
  protected final @NotNull DefaultListModel<Condition> myExpressionTypesListModel = new DefaultListModel<>();
  protected final @NotNull JBCheckBox myApplyToTheTopmostJBCheckBox = new JBCheckBox("Apply to the topmost expression");
  protected final @NotNull JComponent myEditTemplateAndConditionsPanel = new JPanel();
  private final Document myDocument = new DocumentImpl("");

  public PostfixTemplateEditorBase(@NotNull PostfixTemplateProvider provider, boolean showExpressionTypes) {
    myProvider = provider;
    // This stub's editor only hands back a private blank document, while the platform builds a
    // real editor over the template text.
    myTemplateEditor = () -> myDocument;
  }

  /** Shows the template's text, conditions and topmost flag; a null template (or another kind) clears them. */
  @SuppressWarnings("unchecked")
  public void setTemplate(@Nullable PostfixTemplate template) {
    myExpressionTypesListModel.clear();
    if (template instanceof EditablePostfixTemplateWithMultipleExpressions<?> editable) {
      myDocument.replaceString(0, myDocument.getText().length(), editable.getLiveTemplate().getString());
      for (Object condition : editable.getExpressionConditions()) myExpressionTypesListModel.addElement((Condition)condition);
      myApplyToTheTopmostJBCheckBox.setSelected(editable.isUseTopmostExpression());
    }
    else {
      myDocument.replaceString(0, myDocument.getText().length(), "");
      myApplyToTheTopmostJBCheckBox.setSelected(false);
    }
  }

  protected abstract void fillConditions(@NotNull DefaultActionGroup group);

  public abstract @NotNull PostfixTemplate createTemplate(@NotNull String templateId, @NotNull String templateName);

  public abstract @NotNull JComponent getComponent();
}
