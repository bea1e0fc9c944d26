/*
 * Checks the SQL code style page by moving values between separate CodeStyleSettings objects
 * through reset, isModified and apply. The Page subclass points every dialect hook at the generic
 * dialect and builds no dialect selector, so only the settings panels run. Each case first loads
 * the page, either by creating its component or by calling reset, and then compares or applies.
 * The cases check which SqlCodeStyleSettings fields reach a fresh target, that a general page
 * always writes USE_GENERAL_STYLE as false, and when the manual-change mark is set. A last case
 * parses the preview text and every settings type's sample and expects no parse errors.
 */
package com.intellij.sql.formatter.settings;

import com.intellij.application.options.codeStyle.CodeStyleSchemesModel;
import com.intellij.lang.Language;
import com.intellij.openapi.options.Configurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.psi.SqlStatement;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;

import static com.intellij.sql.formatter.settings.SqlCodeStyleConst.*;
import static org.junit.jupiter.api.Assertions.*;

class SqlCodeStyleMainPanelTest {
  /** A page over the general dialect's style, as a concrete SQL code style page would be made. */
  static class Page extends SqlCodeStyleMainPanel {
    /**
     * Returned by isGeneral; passing true makes the page the general style, and its apply then
     * clears USE_GENERAL_STYLE (see theGeneralStyleNeverInherits).
     */
    private final boolean myGeneral;

    Page(boolean general, CodeStyleSettings current, CodeStyleSettings settings) {
      // The generic dialect is also what getSettingLanguage and getPreviewDialect return, so
      // settings and preview agree, and the preview file name expected later is built on it.
      super(SqlDialects.getGenericDialect(), current, settings);
      myGeneral = general;
    }

    @Override
    protected boolean isGeneral() {
      return myGeneral;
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
      // Null means the page has no dialect selector stripe; none of these cases need one.
      return null;
    }
  }

  /**
   * Shortcut to the SQL custom settings inside a settings object; the cases read and write its
   * public fields through it.
   */
  private static SqlCodeStyleSettings sql(CodeStyleSettings settings) {
    return settings.getCustomSettings(SqlCodeStyleSettings.class);
  }

  @Test
  void theRegisteredPageShowsAndAppliesTheGeneralStyle() throws Exception {
    CodeStyleSettings settings = new CodeStyleSettings();
    sql(settings).KEYWORD_CASE = TO_UPPER;
    sql(settings).USE_GENERAL_STYLE = true;
    // The page comes from the registered provider rather than from Page, so this case covers the
    // real wiring.
    Configurable page = new SqlCodeStyleSettingsProvider().createConfigurable(settings, new CodeStyleSchemesModel.ModelSettings());
    assertNotNull(page.createComponent());
    assertFalse(page.isModified());

    // Changing the backing settings after the component exists must show up as a modification.
    sql(settings).KEYWORD_CASE = TO_LOWER;
    assertTrue(page.isModified());
    // Apply writes back the values the page loaded (TO_UPPER) and stores USE_GENERAL_STYLE as
    // false, even though it was true before.
    page.apply();
    assertEquals(TO_UPPER, sql(settings).KEYWORD_CASE);
    assertFalse(sql(settings).USE_GENERAL_STYLE);
  }

  @Test
  void resetFromSettingsThenApplyToOtherSettingsCarriesTheStyle() throws Exception {
    CodeStyleSettings source = new CodeStyleSettings();
    SqlCodeStyleSettings s = sql(source);
    s.KEYWORD_CASE = TO_UPPER;
    s.FROM_PLACE_ON = ON_UNDER_TABLE;
    s.SELECT_ALIGN_AS = true;
    s.EXPR_CASE_COLLAPSE = true;
    s.USE_GENERAL_STYLE = true;
    // The indent size is set as well; the check on the target shows the indent options travel with
    // the SQL style.
    s.getCorrespondedIndentOptions().INDENT_SIZE = 2;

    Page page = new Page(false, source, new CodeStyleSchemesModel.ModelSettings());
    page.reset(source);
    // The expected count of eight is the number of sub-panels the main panel keeps in myPanels
    // after reset.
    assertEquals(8, page.myPanels.size());

    CodeStyleSettings target = new CodeStyleSettings();
    // A fresh target differs in every value set above, so it counts as modified before apply, and
    // no longer after it.
    assertTrue(page.isModified(target));
    page.apply(target);
    SqlCodeStyleSettings t = sql(target);
    assertEquals(TO_UPPER, t.KEYWORD_CASE);
    assertEquals(ON_UNDER_TABLE, t.FROM_PLACE_ON);
    assertTrue(t.SELECT_ALIGN_AS);
    assertTrue(t.EXPR_CASE_COLLAPSE);
    assertTrue(t.USE_GENERAL_STYLE);
    assertFalse(t.DISABLE_FORMATTING);
    assertEquals(2, t.getCorrespondedIndentOptions().INDENT_SIZE);
    // False means every value that settingsActuallyDifferent compares is equal in source and
    // target.
    assertFalse(SqlCodeStyleSettingsUtil.settingsActuallyDifferent(s, t));
    assertFalse(page.isModified(target));
  }

  @Test
  void theGeneralStyleNeverInherits() throws Exception {
    CodeStyleSettings current = new CodeStyleSettings();
    sql(current).USE_GENERAL_STYLE = true;
    Page page = new Page(true, current, new CodeStyleSchemesModel.ModelSettings());
    page.reset(current);

    CodeStyleSettings target = new CodeStyleSettings();
    // The target starts with USE_GENERAL_STYLE true, so only the general page's apply can turn it
    // false.
    sql(target).USE_GENERAL_STYLE = true;
    page.apply(target);
    assertFalse(sql(target).USE_GENERAL_STYLE);
  }

  @Test
  void applyMarksTheStyleChangedOnlyWhenItsValuesDifferFromTheModel() throws Exception {
    CodeStyleSchemesModel.ModelSettings model = new CodeStyleSchemesModel.ModelSettings();
    // The same model serves as current and edited settings, so the page's values are the model's
    // defaults.
    Page page = new Page(false, model, model);
    page.reset(model);

    CodeStyleSettings same = new CodeStyleSettings();
    // A default target equals the model, so apply leaves the manual-change mark off.
    page.apply(same);
    assertFalse(sql(same).isManuallyChanged());

    CodeStyleSettings changed = new CodeStyleSettings();
    sql(changed).KEYWORD_CASE = TO_LOWER;
    // The target differs (TO_LOWER against the model's AS_IS), so apply sets the mark and
    // overwrites KEYWORD_CASE with AS_IS.
    page.apply(changed);
    assertTrue(sql(changed).isManuallyChanged());
    assertEquals(AS_IS, sql(changed).KEYWORD_CASE);

    // Applying to the model itself finds no difference, so no mark.
    page.apply(model);
    assertFalse(sql(model).isManuallyChanged());
  }

  @Test
  void previewIsTheParsedSampleOfThePreviewDialectWithoutErrors() {
    CodeStyleSettings settings = new CodeStyleSettings();
    Page page = new Page(false, settings, new CodeStyleSchemesModel.ModelSettings());
    // Two statements separated by a newline must parse into two SqlStatement children of the
    // preview file.
    PsiFile preview = page.createFileFromText(SqlTestFiles.PROJECT, "select a from t;\ninsert into t values (1)");
    assertEquals("GenericSQL-preview.sql", preview.getName());
    assertEquals(2, PsiTreeUtil.getChildrenOfTypeAsList(preview, SqlStatement.class).size());
    // Every settings type has its own sample for the preview dialect; the type name is the failure
    // message, so a broken sample is named in the report.
    for (SqlCodeStyleSettingsType type : SqlCodeStyleSettingsType.values()) {
      PsiFile sample = page.createFileFromText(SqlTestFiles.PROJECT, SqlPreviewExamples.read(page.getPreviewDialect(), type));
      assertNull(PsiTreeUtil.findChildOfType(sample, PsiErrorElement.class), type.name());
    }
  }
}
