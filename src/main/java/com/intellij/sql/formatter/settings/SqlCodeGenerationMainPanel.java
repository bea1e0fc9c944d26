package com.intellij.sql.formatter.settings;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import static com.intellij.sql.SqlBundle.message;

/**
 * The code generation tab of the SQL code style page. No option of the SQL style in this build
 * belongs to code generation, so the tab has nothing to apply or reset.
 */
public class SqlCodeGenerationMainPanel extends CodeStyleAbstractPanel {
  public SqlCodeGenerationMainPanel(CodeStyleSettings settings) {
    super(settings);
  }

  @Override
  protected String getTabTitle() {
    return message("settings.code.style.code.generation");
  }

  @Override
  public void apply(CodeStyleSettings settings) {
  }

  @Override
  public boolean isModified(CodeStyleSettings settings) {
    // Always false, so this tab never marks the page as changed.
    return false;
  }

  @Override
  protected void resetImpl(CodeStyleSettings settings) {
  }
}
