/*
 * Plugs the general SQL style into the platform's code style settings. createCustomSettings
 * attaches a fresh SqlCodeStyleSettings to each CodeStyleSettings, and createConfigurable builds
 * the page shown under the name "SQL". That page's panel is GeneralPanel, which fixes the dialect,
 * setting language and preview dialect to the generic dialect and edits SqlCodeStyleSettings
 * itself.
 */
package com.intellij.sql.formatter.settings;

import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.database.util.SqlDialects;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.sql.dialects.SqlLanguageDialect;

import javax.swing.JComponent;

/**
 * The SQL code style page: the general SQL style, which every dialect takes (see {@link SqlCodeStyles}).
 */
public final class SqlCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
  @Override
  public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
    return new SqlCodeStyleSettings(settings);
  }

  @Override
  public String getConfigurableDisplayName() {
    return "SQL";
  }

  @Override
  public CodeStyleAbstractConfigurable createConfigurable(CodeStyleSettings settings, CodeStyleSettings modelSettings) {
    // The display name doubles as the page title handed to the configurable.
    return new CodeStyleAbstractConfigurable(settings, modelSettings, getConfigurableDisplayName()) {
      @Override
      protected CodeStyleAbstractPanel createPanel(CodeStyleSettings panelSettings) {
        // The panel receives both the settings the configurable was built with and the settings
        // the panel itself edits.
        return new GeneralPanel(settings, panelSettings);
      }
    };
  }

  private static final class GeneralPanel extends SqlCodeStyleMainPanel {
    GeneralPanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
      super(SqlDialects.getGenericDialect(), currentSettings, settings);
    }

    @Override
    protected boolean isGeneral() {
      return true;
    }

    @Override
    protected Language getSettingLanguage() {
      return SqlDialects.getGenericDialect();
    }

    @Override
    protected SqlLanguageDialect getPreviewDialect() {
      return SqlDialects.getGenericDialect();
    }

    @Override
    protected Class<? extends SqlCodeStyleSettings> getSettingsClass() {
      return SqlCodeStyleSettings.class;
    }

    @Override
    protected JComponent createDialectSelectorStripe(CodeStyleSettings currentSettings) {
      // The general page returns null, meaning it has no dialect selector.
      return null;
    }
  }
}
