/*
 * Settings editor for user-defined JavaScript postfix templates: a form with a
 * minimum-language-level combo placed above the base class's template-text and conditions panel.
 * setTemplate loads a template into the form. For an editable JavaScript template this includes
 * putting its level into the combo. createTemplate reads the conditions list, example text,
 * topmost-expression checkbox and selected level back into a new JavaScriptEditablePostfixTemplate
 * tied to this editor's provider.
 */
package com.intellij.lang.javascript.template.postfix;

import com.intellij.codeInsight.template.postfix.settings.PostfixTemplateEditorBase;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.codeInsight.template.postfix.templates.editable.PostfixTemplateExpressionCondition;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.FormBuilder;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptPostfixTemplateEditor extends
  PostfixTemplateEditorBase<PostfixTemplateExpressionCondition<JSExpression>> {

  @NotNull
  private final JPanel myPanel;

  @NotNull
  private final ComboBox<JSLanguageLevel> myLanguageLevelCombo;

  public JavaScriptPostfixTemplateEditor(@NotNull PostfixTemplateProvider provider) {
    super(provider, false);

    // Only the visible language levels are listed in the combo.
    myLanguageLevelCombo = new ComboBox<>(JSLanguageLevel.getVisibleLevels().toArray(new JSLanguageLevel[0]));

    myPanel = FormBuilder.createFormBuilder()
      .addLabeledComponent(JavaScriptBundle.message("label.minimum.language.level"), myLanguageLevelCombo)
      .addComponentFillVertically(myEditTemplateAndConditionsPanel, 4)
      .getPanel();
  }

  @Override
  public void setTemplate(@Nullable PostfixTemplate rawTemplate) {
    // The base class fills the shared fields first, then the combo is set. It gets DEFAULT when no
    // template is given and the template's own level for an editable JavaScript template. For any
    // other template type it is left unchanged.
    super.setTemplate(rawTemplate);
    if (rawTemplate == null) {
      myLanguageLevelCombo.setSelectedItem(JSLanguageLevel.DEFAULT);
    } else if (rawTemplate instanceof JavaScriptEditablePostfixTemplate) {
      myLanguageLevelCombo.setSelectedItem(((JavaScriptEditablePostfixTemplate)rawTemplate).getLevel());
    }
  }

  @Override
  protected void fillConditions(@NotNull DefaultActionGroup group) {
  }

  @Override
  public @NotNull PostfixTemplate createTemplate(@NotNull String templateId, @NotNull String templateName) {
    // A LinkedHashSet keeps the order shown in the list and drops duplicate conditions.
    Set<PostfixTemplateExpressionCondition<JSExpression>> conditions = new LinkedHashSet<>();
    ContainerUtil.addAll(conditions, myExpressionTypesListModel.elements());

    // The example text is whatever is currently in the template editor's document.
    String example = myTemplateEditor.getDocument().getText();
    boolean useTopmostExpression = myApplyToTheTopmostJBCheckBox.isSelected();
    // If the selection is not a JSLanguageLevel, e.g. null when nothing is selected, tryCast
    // yields null and coalesce falls back to DEFAULT.
    JSLanguageLevel item = ObjectUtils.coalesce(ObjectUtils.tryCast(myLanguageLevelCombo.getSelectedItem(), JSLanguageLevel.class),
                                                JSLanguageLevel.DEFAULT);
    return new JavaScriptEditablePostfixTemplate(templateId, templateName, example, "",
                                                 item,
                                                 conditions,
                                                 useTopmostExpression, myProvider);
  }

  @Override
  @NotNull
  public JComponent getComponent() {
    return myPanel;
  }
}
