/*
 * Binds the panel's three check boxes to the application-wide SqlCodeCompletionSettings instance.
 * reset copies the settings into the boxes, apply copies the boxes into the settings, and
 * isModified compares each pair. createComponent must run first, since it builds the panel that
 * the other methods read.
 */
package com.intellij.sql.completion.options;

import com.intellij.openapi.options.Configurable;

import javax.swing.JComponent;

/**
 * The SQL code completion page: the option panel over the application's {@link SqlCodeCompletionSettings}.
 */
public final class SqlCodeCompletionConfigurable implements Configurable {
  private SqlCodeCompletionOptionPanel myPanel;

  @Override
  public String getDisplayName() {
    return "SQL";
  }

  @Override
  public JComponent createComponent() {
    // A new panel on each call; reset fills it at once, so it opens showing the stored values.
    myPanel = new SqlCodeCompletionOptionPanel();
    reset();
    return myPanel.getPanel();
  }

  @Override
  public boolean isModified() {
    SqlCodeCompletionSettings settings = SqlCodeCompletionSettings.getInstance();
    // Modified as soon as any one of the three boxes differs from its setting.
    return myPanel.getUseAliasesInCompletionJBCheckBox().isSelected() != settings.isUseAliasInJoinCompletion() ||
           myPanel.getInvertOrderOfOperandsInJoinOnJBCheckBox().isSelected() != settings.isInvertOrderInOnClause() ||
           myPanel.getSupportNonStrictForeignKeysJBCheckBox().isSelected() != settings.isSupportNonStrictForeignKeys();
  }

  @Override
  public void apply() {
    SqlCodeCompletionSettings settings = SqlCodeCompletionSettings.getInstance();
    // Each value is written straight into the shared instance, so every reader of the settings
    // sees it at once.
    settings.setUseAliasInJoinCompletion(myPanel.getUseAliasesInCompletionJBCheckBox().isSelected());
    settings.setInvertOrderInOnClause(myPanel.getInvertOrderOfOperandsInJoinOnJBCheckBox().isSelected());
    settings.setSupportNonStrictForeignKeys(myPanel.getSupportNonStrictForeignKeysJBCheckBox().isSelected());
  }

  @Override
  public void reset() {
    SqlCodeCompletionSettings settings = SqlCodeCompletionSettings.getInstance();
    myPanel.getUseAliasesInCompletionJBCheckBox().setSelected(settings.isUseAliasInJoinCompletion());
    myPanel.getInvertOrderOfOperandsInJoinOnJBCheckBox().setSelected(settings.isInvertOrderInOnClause());
    myPanel.getSupportNonStrictForeignKeysJBCheckBox().setSelected(settings.isSupportNonStrictForeignKeys());
  }
}
