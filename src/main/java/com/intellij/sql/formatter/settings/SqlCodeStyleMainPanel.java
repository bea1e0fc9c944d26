/*
 * Builds the tabbed SQL code-style settings page. A wrapper panel puts a stripe above the base
 * class's tab area: an "inherit general style" checkbox, a "disable formatting" checkbox and an
 * optional dialect selector supplied by subclasses. initTabs registers eight tabs, each of which
 * reads its preview text from SqlPreviewExamples for the subclass's preview dialect and routes
 * preview-file creation and highlighting back through this outer class. The two checkboxes write
 * USE_GENERAL_STYLE and DISABLE_FORMATTING into the SqlCodeStyleSettings picked by
 * getSettingsClass. They do so on apply, and immediately into the model settings through a change
 * listener. While either inheriting or disabling is on, every control in the tab area is greyed
 * out.
 */
package com.intellij.sql.formatter.settings;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.SmartIndentOptionsEditor;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.application.options.codeStyle.CodeStyleSchemesModel;
import com.intellij.application.options.codeStyle.OptionTableWithPreviewPanel;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationBundle;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizableOptions;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.panels.HorizontalLayout;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.sql.SqlBundle.message;
import static com.intellij.sql.formatter.settings.SqlCodeStyleConst.*;
import static com.intellij.sql.formatter.settings.SqlCodeStyleSettingsType.*;

public abstract class SqlCodeStyleMainPanel extends TabbedLanguageCodeStylePanel {
  /**
   * Height in unscaled pixels for the top stripe, so the dialect combo box fits. It goes through
   * JBUIScale.scale, so at a 2x UI scale the stripe's preferred height becomes 64.
   */
  private static final int STRIPE_WITH_COMBO_BOX_RELATIVE_HEIGHT = 32;

  /**
   * Meaningful only on dialect-specific pages. On the general page the constructor hides and
   * disables it, and applyMainCheckboxesState ignores its selection there, so the stored inherit
   * flag is written as false.
   */
  private final @NotNull JBCheckBox myInheritCb = new JBCheckBox(message("settings.code.style.inherit.general.sql.style"));
  /**
   * When selected, and also whenever inheriting is selected, updateControlsAbility disables every
   * control inside the tabbed area. The checkboxes themselves stay usable.
   */
  private final @NotNull JBCheckBox myDisableCb = new JBCheckBox(message("settings.code.style.disable.formatting"));
  /**
   * The component actually handed to the host by getPanel. It holds the base tabbed panel in
   * CENTER and the checkbox/dialect stripe in NORTH.
   */
  private final @NotNull JPanel myWrapper = new JPanel(new BorderLayout());
  /**
   * Rebuilt by each initTabs call. Tabs are added in the list's order, so reordering entries here
   * reorders the visible tabs.
   */
  protected ArrayList<CodeStyleAbstractPanel> myPanels;

  /**
   * isGeneral, getSettingsClass and createDialectSelectorStripe are all called from this
   * constructor, before any subclass constructor body runs. Their implementations can therefore
   * rely only on state that exists at that point.
   */
  protected SqlCodeStyleMainPanel(@NotNull Language settingsLanguage, CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    super(settingsLanguage, currentSettings, settings);
    // Initial checkbox states come from the current settings, while the dialect selector below is
    // built from the third argument.
    SqlCodeStyleSettings initialSettings = getSqlSettings(getCurrentSettings());
    // super.getPanel is used because this class overrides getPanel to return the wrapper. The base
    // class's tabbed component is what gets embedded and later enabled or disabled.
    JComponent panel = super.getPanel();
    assert panel != null;
    Color borderColor = JBColor.border();
    // The general page can never be in the inherited state, even if its stored USE_GENERAL_STYLE
    // flag happens to be true.
    boolean settingsAreInherited = !isGeneral() && initialSettings.USE_GENERAL_STYLE;
    boolean settingsAreDisabled = initialSettings.DISABLE_FORMATTING;
    MyCheckBoxesListener checkBoxesListener = new MyCheckBoxesListener();

    myInheritCb.setBorder(JBUI.Borders.emptyRight(8));
    // The listener is attached before setSelected, so the selection below can already fire it. The
    // listener returns early when there are no model settings or the model already holds the same
    // two flags.
    myInheritCb.addChangeListener(checkBoxesListener);
    myInheritCb.setSelected(settingsAreInherited);
    // Hidden and disabled on the general page, because there is no more general style to inherit
    // from.
    myInheritCb.setEnabled(!isGeneral());
    myInheritCb.setVisible(!isGeneral());

    myDisableCb.setBorder(JBUI.Borders.emptyRight(8));
    myDisableCb.addChangeListener(checkBoxesListener);
    myDisableCb.setSelected(settingsAreDisabled);

    // Left-aligned flow keeps the checkboxes packed at the left edge; empty right borders on each
    // box separate them.
    JPanel cbStripe = new JPanel(new FlowLayout(FlowLayout.LEFT));
    cbStripe.add(myInheritCb);
    cbStripe.add(myDisableCb);

    // checkboxes on the left, optional dialect selector on the right
    JComponent dialectStripe = createDialectSelectorStripe(settings);
    // 10-pixel horizontal gap between the left and right groups. The 200 preferred width is
    // nominal; only the height is scaled.
    JPanel topStripe = new JPanel(new HorizontalLayout(10, 0));
    topStripe.setPreferredSize(new Dimension(200, JBUIScale.scale(STRIPE_WITH_COMBO_BOX_RELATIVE_HEIGHT)));
    topStripe.add(cbStripe, HorizontalLayout.LEFT);
    // Subclasses return null when they have no dialect selector, and then the stripe holds only
    // the checkboxes.
    if (dialectStripe != null) {
      topStripe.add(dialectStripe, HorizontalLayout.RIGHT);
    }

    myWrapper.add(panel, BorderLayout.CENTER);
    myWrapper.add(topStripe, BorderLayout.NORTH);
    // A one-pixel top line in the border colour separates the wrapper from what is above it,
    // except on Windows.
    if (!SystemInfo.isWindows) {
      myWrapper.setBorder(JBUI.Borders.customLine(borderColor, 1, 0, 0, 0));
    }

    // Applies the initial enabled state, so a page whose stored settings are inherited or disabled
    // opens with its tabs already greyed out.
    updateControlsAbility(settingsAreInherited, settingsAreDisabled);
  }

  /**
   * True for the general SQL page. It hides the inherit box, forces the stored inherit flag to
   * false, offers every quote-character choice in CasePanel, and is passed to setEditorText by
   * each tab's preview update.
   */
  protected abstract boolean isGeneral();

  /**
   * Language whose SQL settings receive values in applyLanguageSettings; the source language there
   * is the method's argument instead.
   */
  protected abstract @NotNull Language getSettingLanguage();

  /**
   * Dialect used for every preview text, the preview syntax highlighter, the preview file name and
   * the default language of the option tabs.
   */
  protected abstract @NotNull SqlLanguageDialect getPreviewDialect();

  /**
   * Key used with getCustomSettings to find this page's SqlCodeStyleSettings inside any
   * CodeStyleSettings object, both here and in the tab panels.
   */
  protected abstract @NotNull Class<? extends SqlCodeStyleSettings> getSettingsClass();

  /**
   * Receives the constructor's third argument. It may return null to leave the right side of the
   * top stripe empty.
   */
  protected abstract @Nullable JComponent createDialectSelectorStripe(CodeStyleSettings currentSettings);

  protected String getPreviewText() {
    getSettingsClass();
    return super.getPreviewText();
  }

  /**
   * Writes all tab values and the two checkbox flags into the given settings, then notifies
   * database settings listeners. A null argument is ignored entirely.
   */
  @Override
  public void apply(CodeStyleSettings settings) throws ConfigurationException {
    if (settings == null) return;

    SqlCodeStyleSettings s = getSqlSettings(settings);

    // The manual-change mark is considered only when applying to an object other than the schemes
    // model's own copy. The comparison runs before super.apply writes the tab values, so it
    // compares the target's prior SQL settings with the model's. manuallyChanged is called only if
    // they actually differ.
    if (!(settings instanceof CodeStyleSchemesModel.ModelSettings)) {
      CodeStyleSettings modelSettings = getModelSettings();
      if (modelSettings != null) {
        if (SqlCodeStyleSettingsUtil.settingsActuallyDifferent(s, getSqlSettings(modelSettings))) {
          s.manuallyChanged();
        }
      }
    }

    super.apply(settings);
    // The checkbox flags are stored after the tab panels have applied their values. This also
    // refreshes which controls are enabled.
    applyMainCheckboxesState(s);
    // Fired last, once every value, including the two flags, is in the settings object.
    DatabaseSettings.fireSettingsChanged();
  }

  /**
   * Stores the checkbox state into the given settings and syncs enablement. For example, on the
   * general page with the inherit box somehow selected, inherit is computed as false, so only the
   * disable flag can take effect.
   */
  private void applyMainCheckboxesState(SqlCodeStyleSettings s) {
    boolean inherit = myInheritCb.isSelected() && !isGeneral();
    boolean disable = myDisableCb.isSelected();
    s.USE_GENERAL_STYLE = inherit ;
    s.DISABLE_FORMATTING = disable;
    updateControlsAbility(inherit, disable);
  }

  /**
   * Computes enablement from the two flags. Example: inherit true and disable false leaves the
   * disable box unusable, makes disable true, and so greys out the whole tab area. Inherit false
   * and disable true keeps the disable box usable but still greys out the tabs.
   */
  private void updateControlsAbility(boolean inherit, boolean disable) {
    myDisableCb.setEnabled(!inherit);
    disable |= inherit;
    // Uses the base tabbed panel, not the wrapper, so the recursive disabling below never reaches
    // the two checkboxes in the top stripe.
    JComponent delegate = super.getPanel();
    if (delegate != null) {
      UIUtil.setEnabled(delegate, !disable, true);
    }
  }

  /**
   * Creates the eight tabs in display order: case, queries, DDL, code and expressions option
   * tables, then indent, wrapping and code generation. Each receives the same settings object.
   */
  protected void initTabs(final CodeStyleSettings settings) {
    myPanels = new ArrayList<CodeStyleAbstractPanel>();
    myPanels.add(new CasePanel(settings));
    myPanels.add(new QueriesPanel(settings));
    myPanels.add(new DdlPanel(settings));
    myPanels.add(new CodePanel(settings));
    myPanels.add(new ExpressionsPanel(settings));

    // The indent tab is the SQL subclass of the base class's indent wrapper. Its indent options
    // come from the SQL custom settings rather than the common language settings.
    MyIndentOptionsWrapper indentOptionsWrapper = new SqlIndentOptionsWrapper(settings);
    myPanels.add(indentOptionsWrapper);
    myPanels.add(new SqlWrappingAndBracesPanel(settings));

    SqlCodeGenerationMainPanel sqlCodeGenerationMainPanel = new SqlCodeGenerationMainPanel(settings);

    myPanels.add(sqlCodeGenerationMainPanel);
    for (CodeStyleAbstractPanel panel : myPanels) {
      addTab(panel);
    }
  }

  /**
   * Reports a change when any tab reports one, or when either stored flag differs from its
   * checkbox. That lets toggling a checkbox alone enable the host's Apply action.
   */
  @Override
  public boolean isModified(CodeStyleSettings settings) {
    return super.isModified(settings) ||
           getSqlSettings(settings).USE_GENERAL_STYLE != myInheritCb.isSelected() ||
           getSqlSettings(settings).DISABLE_FORMATTING != myDisableCb.isSelected();
  }

  /**
   * Reloads tab values first, then the checkboxes. Each setSelected can fire MyCheckBoxesListener,
   * which writes to the model only if the model's flags differ from the new selection.
   */
  @Override
  protected void resetImpl(final CodeStyleSettings settings) {
    super.resetImpl(settings);
    SqlCodeStyleSettings s = getSqlSettings(settings);
    myInheritCb.setSelected(s.USE_GENERAL_STYLE);
    myDisableCb.setSelected(s.DISABLE_FORMATTING);
  }

  /**
   * Returns the wrapper so the host shows the checkbox stripe together with the tabs. Code inside
   * this class that needs only the tab area calls super.getPanel instead.
   */
  @Override
  public JComponent getPanel() {
    return myWrapper;
  }

  /**
   * Looks up this page's SQL settings by class; every flag read and write in the outer class goes
   * through here.
   */
  private @NotNull SqlCodeStyleSettings getSqlSettings(@NotNull CodeStyleSettings s) {
    return s.getCustomSettings(getSettingsClass());
  }

  /**
   * Every tab delegates here, so all previews share one naming scheme. For a dialect whose ID is
   * X, the preview file is named X-preview.sql.
   */
  @Override
  protected PsiFile createFileFromText(Project project, String text) {
    PsiFile previewFile = super.createFileFromText(project, text);
    previewFile.setName(getPreviewDialect().getID() + "-preview.sql");
    return previewFile;
  }

  /**
   * Contract shared by the SQL tabs: getType selects which preview example SqlPreviewExamples
   * reads, and updatePreviewText pushes replacement text into that tab's preview editor.
   */
  protected interface SqlSettingsPanel {
    SqlCodeStyleSettingsType getType();
    void updatePreviewText(@NotNull String text);
  }

  /**
   * Indent tab built on a SmartIndentOptionsEditor. Preview text, preview file and highlighter are
   * all routed through the outer class's dialect-aware helpers.
   */
  private class SqlIndentOptionsWrapper extends MyIndentOptionsWrapper implements SqlSettingsPanel {
    protected SqlIndentOptionsWrapper(CodeStyleSettings settings) {
      super(settings, new SmartIndentOptionsEditor());
    }

    @Override
    public SqlCodeStyleSettingsType getType() {
      return INDENT_SETTINGS;
    }

    @Override
    protected String getPreviewText() {
      // Reads the indent-specific sample for the current preview dialect.
      return SqlPreviewExamples.read(getPreviewDialect(), getType());
    }

    @Override
    public void updatePreviewText(@NotNull String text) {
      // Passes the outer page's isGeneral flag as the second argument, in the same way as the
      // other SQL tabs.
      setEditorText(text, isGeneral());
    }

    @Override
    protected PsiFile createFileFromText(Project project, String text) {
      // Qualified outer call so the preview file gets the dialect-based name, rather than the base
      // class's own file creation.
      return SqlCodeStyleMainPanel.this.createFileFromText(project, text);
    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
      return createSqlHighlighter(scheme);
    }

    @Override
    protected CommonCodeStyleSettings.IndentOptions getIndentOptions(CodeStyleSettings settings) {
      // Indent values are read from and written to the SQL settings' corresponding indent options,
      // not the common indent options of the settings language.
      return getSqlSettings(settings).getCorrespondedIndentOptions();
    }
  }

  /**
   * Wrapping tab reduced to the two "keep" options, with a dialect-specific preview and
   * highlighting.
   */
  private class SqlWrappingAndBracesPanel extends MyWrappingAndBracesPanel implements SqlSettingsPanel {
    @Override
    protected @NotNull String getTabTitle() {
      return message("settings.code.style.wrapping");
    }

    @Override
    public SqlCodeStyleSettingsType getType() {
      return WRAPPING_SETTINGS;
    }

    @Override
    protected String getPreviewText() {
      // Reads the wrapping-specific sample for the current preview dialect.
      return SqlPreviewExamples.read(getPreviewDialect(), getType());
    }

    @Override
    protected int getRightMargin() {
      // The preview is formatted against a fixed right margin of 80 columns, regardless of the
      // margin stored in the settings.
      return 80;
    }

    SqlWrappingAndBracesPanel(CodeStyleSettings settings) {
      super(settings);
    }

    @Override
    public void updatePreviewText(@NotNull String text) {
      setEditorText(text, isGeneral());
    }

    @Override
    protected PsiFile createFileFromText(Project project, String text) {
      return SqlCodeStyleMainPanel.this.createFileFromText(project, text);

    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
      return createSqlHighlighter(scheme);
    }

    @Override
    protected void initTables() {
      // Registers both keep options under the standard WRAPPING_KEEP group, so they appear in the
      // same group as other languages' keep options.
      addOption("KEEP_LINE_BREAKS", ApplicationBundle.message("wrapping.keep.line.breaks"),
                CodeStyleSettingsCustomizableOptions.getInstance().WRAPPING_KEEP);
      addOption("KEEP_FIRST_COLUMN_COMMENT", ApplicationBundle.message("wrapping.keep.comment.at.first.column"),
                CodeStyleSettingsCustomizableOptions.getInstance().WRAPPING_KEEP);
      // Restricts the visible standard options to exactly these two names, so no other
      // wrapping-and-braces options appear on this tab.
      showStandardOptions("KEEP_LINE_BREAKS", "KEEP_FIRST_COLUMN_COMMENT");
    }

    @Override
    protected void customizeSettings() {
      // blank
    }
  }

  /**
   * Builds a lexer-based highlighter from the preview dialect's syntax highlighter. Passing null
   * project and file makes the result depend only on the dialect. The indent, wrapping and option
   * tabs all use it.
   */
  private EditorHighlighter createSqlHighlighter(EditorColorsScheme scheme) {
    SqlLanguageDialect dialect = getPreviewDialect();
    SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(dialect, null, null);
    return new LexerEditorHighlighter(highlighter, scheme);
  }

  /**
   * Base of the five option-table tabs. The constructor runs init() right after super, which calls
   * the subclass's initTables. Subclass constructors here only call super, so initTables must not
   * depend on subclass fields.
   */
  public abstract class OptionsPanel extends OptionTableWithPreviewPanel implements SqlSettingsPanel {
    public OptionsPanel(CodeStyleSettings settings) {
      super(settings);
      init();
    }

    @Override
    public abstract SqlCodeStyleSettingsType getType();

    @Override
    public Language getDefaultLanguage() {
      // Option tables treat the preview dialect as their language.
      return getPreviewDialect();
    }

    @Override
    public LanguageCodeStyleSettingsProvider.SettingsType getSettingsType() {
      // Uses the type's common settings type when it has one; a null commonType falls back to
      // LANGUAGE_SPECIFIC.
      SqlCodeStyleSettingsType type = getType();
      return type.commonType != null ? type.commonType : LanguageCodeStyleSettingsProvider.SettingsType.LANGUAGE_SPECIFIC;
    }

    @Override
    protected void customizeSettings() {
      // Resets the base table's default option names before the tab's own custom options are
      // added.
      resetDefaultNames();
    }

    private boolean isSettingHidden(@NotNull String settingName) {
      // Asks this page's SQL settings whether a field is hidden, so a dialect can suppress options
      // that do not apply to it.
      return getSqlSettings().isSettingHidden(settingName);
    }

    protected @NotNull SqlCodeStyleSettings getSqlSettings() {
      return getSettings().getCustomSettings(getSettingsClass());
    }

    /**
     * Adds a checkbox row for a boolean field of the settings class under the given group, unless
     * that field is hidden.
     */
    protected void showSqlCustomOption(@Nls String group, String field, @Nls String hint) {
      if (isSettingHidden(field)) return;
      showCustomOption(getSettingsClass(), field, hint, group);
    }

    /**
     * Adds a row with a choice list. The name at each position labels the value at the same
     * position in the values array, so both arrays must stay in step.
     */
    protected void showSqlCustomOption(@Nls String group, String field, @Nls String hint, String[] names, int[] values) {
      if (isSettingHidden(field)) return;
      showCustomOption(getSettingsClass(), field, hint, group, names, values);
    }

    @Override
    protected String getPreviewText() {
      // Reads the sample matching this tab's type for the current preview dialect.
      return SqlPreviewExamples.read(getPreviewDialect(), getType());
    }

    @Override
    protected PsiFile createFileFromText(Project project, String text) {
      return SqlCodeStyleMainPanel.this.createFileFromText(project, text);
    }

    @Override
    public void updatePreviewText(@NotNull String text) {
      // Replaces the preview text, passing the outer page's isGeneral flag as the second argument.
      setEditorText(text, isGeneral());
    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
      return createSqlHighlighter(scheme);
    }

    @Override
    public void apply(CodeStyleSettings settings) throws ConfigurationException {
      super.apply(settings);
    }
  }

  /**
   * Case and quotation tab. The quote-character row is built from the quoting styles the current
   * dialect supports.
   */
  public class CasePanel extends OptionsPanel {
    public CasePanel(CodeStyleSettings settings) {
      super(settings);
    }

    @Override
    public SqlCodeStyleSettingsType getType() {
      return CASE_SETTINGS;
    }

    @Override
    protected void initTables() {
      // Group titles shared by the rows below; the case rows are grouped together ahead of the
      // quotation rows.
      final String CASE_OPTIONS = message("settings.code.style.word.case");
      final String QUOTATION_OPTIONS = message("settings.code.style.quotation");

      // Labels for the QUOTE_IDENTIFIER row, matched position by position with
      // QUOTE_UNQUOTE_OPTIONS.
      final String[] QUOTE_UNQUOTE_OPTIONS_NAMES = new String[]{
        msgDontChange(),
        message("settings.code.style.unquote"),
        message("settings.code.style.quote")
      };

      // Seven labels for dialects with both brackets and grave accents, matched with
      // QUOTE_TYPE_ALL_OPTIONS.
      final String[] QUOTE_TYPE_ALL_OPTIONS_NAMES = new String[]{
        msgAuto(),
        message("settings.code.style.double.quotes.or.another"),
        message("settings.code.style.double.quotes.only"),
        message("settings.code.style.brackets.or.double.quotes"),
        message("settings.code.style.brackets.only"),
        message("settings.code.style.grave.accents.or.double.quotes"),
        message("settings.code.style.grave.accents.only")
      };

      // Five labels for bracket-only dialects, matched with QUOTE_TYPE_BR_OPTIONS.
      final String[] QUOTE_TYPE_BR_OPTIONS_NAMES = new String[]{
        msgAuto(),
        message("settings.code.style.double.quotes.or.brackets"),
        message("settings.code.style.double.quotes.only"),
        message("settings.code.style.brackets.or.double.quotes"),
        message("settings.code.style.brackets.only")
      };

      // Five labels for grave-accent-only dialects, matched with QUOTE_TYPE_GA_OPTIONS.
      final String[] QUOTE_TYPE_GA_OPTIONS_NAMES = new String[]{
        msgAuto(),
        message("settings.code.style.double.quotes.or.grave.accent"),
        message("settings.code.style.double.quotes.only"),
        message("settings.code.style.grave.accents.or.double.quotes"),
        message("settings.code.style.grave.accents.only")
      };

      // Keywords, identifiers and quoted identifiers share the four-entry token-case list. Types
      // use the six-entry list that adds "as keywords" and "as identifiers".
      showSqlCustomOption(CASE_OPTIONS, "KEYWORD_CASE", message("settings.code.style.keywords"),
                          msgsTokenCaseNames(), TOKEN_CASE);
      showSqlCustomOption(CASE_OPTIONS, "IDENTIFIER_CASE", message("settings.code.style.identifiers"),
                          msgsTokenCaseNames(), TOKEN_CASE);
      showSqlCustomOption(CASE_OPTIONS, "TYPE_CASE", message("settings.code.style.types.builtin"),
                          msgsAllCaseNames(), TOKEN_CASE_ALL);
      showSqlCustomOption(CASE_OPTIONS, "CUSTOM_TYPE_CASE", message("settings.code.style.types.custom"),
                          msgsAllCaseNames(), TOKEN_CASE_ALL);
      // Aliases get an extra "as identifiers" choice; built-ins get "as keywords" and "as
      // identifiers" but no title case.
      showSqlCustomOption(CASE_OPTIONS, "ALIAS_CASE", message("settings.code.style.aliases"),
                          msgsAliasCaseNames(), ALIAS_CASE_EXT);
      showSqlCustomOption(CASE_OPTIONS, "BUILT_IN_CASE", message("settings.code.style.builtIns"),
                          msgsBuiltInsCaseNames(), TOKEN_CASE_BLT);
      showSqlCustomOption(CASE_OPTIONS, "QUOTED_IDENTIFIER_CASE", message("settings.code.style.quoted.identifiers"),
                          msgsTokenCaseNames(), TOKEN_CASE);
      // Plain checkbox row with no choice list.
      showSqlCustomOption(CASE_OPTIONS, "ORIGINAL_CASE", message("settings.code.style.use.original.case"));

      showSqlCustomOption(QUOTATION_OPTIONS, "QUOTE_IDENTIFIER", message("settings.code.style.identifier.quotation"),
                          QUOTE_UNQUOTE_OPTIONS_NAMES, QUOTE_UNQUOTE_OPTIONS);

      boolean supportBrackets;
      boolean supportGraveAccent;
      // The general page offers every quote character; dialect pages ask the SQL settings which
      // quoting styles the dialect supports.
      if (isGeneral()) {
        supportBrackets = supportGraveAccent = true;
      }
      else {
        SqlCodeStyleSettings s = getSqlSettings();
        supportBrackets = s.quotationSupportBrackets();
        supportGraveAccent = s.quotationSupportGraveAccent();
      }

      int[] quoteTypeOptions;
      String[] quoteTypeNames;
      // Encodes support as a bit sum: brackets add 1 and grave accents add 2. Brackets only gives
      // 1 and the bracket list; grave accents only gives 2; both gives 3 and the seven-entry list.
      // Neither gives 0, which lands in default with null arrays.
      switch ((supportBrackets ? 1 : 0) + (supportGraveAccent ? 2 : 0)) {
        case 1:
          quoteTypeOptions = QUOTE_TYPE_BR_OPTIONS;
          quoteTypeNames = QUOTE_TYPE_BR_OPTIONS_NAMES;
          break;
        case 2:
          quoteTypeOptions = QUOTE_TYPE_GA_OPTIONS;
          quoteTypeNames = QUOTE_TYPE_GA_OPTIONS_NAMES;
          break;
        case 3:
          quoteTypeOptions = QUOTE_TYPE_ALL_OPTIONS;
          quoteTypeNames = QUOTE_TYPE_ALL_OPTIONS_NAMES;
          break;
        default:
          quoteTypeOptions = null;
          quoteTypeNames = null;
      }

      // With no alternative quoting style, the QUOTE_TYPE row is not shown at all.
      if (quoteTypeOptions != null) {
        showSqlCustomOption(QUOTATION_OPTIONS, "QUOTE_TYPE", message("settings.code.style.quotation.character"),
                            quoteTypeNames, quoteTypeOptions);
      }
    }

    @Override
    protected @NotNull String getTabTitle() {
      return message("settings.code.style.case");
    }

  }

  /**
   * Queries tab, with rows grouped by statement and clause.
   */
  public class QueriesPanel extends OptionsPanel {
    public QueriesPanel(CodeStyleSettings settings) {
      super(settings);
    }

    @Override
    public SqlCodeStyleSettingsType getType() {
      return QUERIES_SETTINGS;
    }

    @Override
    protected void initTables() {
      // Group titles for the rows below; sections with the same title share one group in the
      // table.
      String SECTION_QUERY =
        message("settings.code.style.common");
      String SECTION_INSERT =
        message("settings.code.style.insert.statement.and.values.clause");
      String SECTION_SET =
        message("settings.code.style.update.statement");
      String SECTION_WITH =
        message("settings.code.style.with.clause");
      String SECTION_SELECT =
        message("settings.code.style.select.clause");
      String SECTION_FROM =
        message("settings.code.style.from.clause");
      String SECTION_WHERE =
        message("settings.code.style.where.and.having.clauses");
      String SECTION_ORDER =
        message("settings.code.style.group.by.and.order.by.clauses");
      String SECTION_SUBQUERY =
        message("settings.code.style.subquery");

      // Four labels for first-word alignment, matched with QUERY_SECTION_1ST_WORD_ALIGN_VALUES.
      String[] msgs1stWordAlignNames = new String[]{
        msgDontChange(),
        msgToLeft(), message("settings.code.style.to.left.with.indent"), msgToRight()
      };

      showSqlCustomOption(SECTION_QUERY,
                          "QUERY_SECTION_1ST_WORD_ALIGN", message("settings.code.style.align.the.first.word.of.clause"),
                          msgs1stWordAlignNames, QUERY_SECTION_1ST_WORD_ALIGN_VALUES);
      // The common line placement uses the list without an "as in common" entry. The per-clause
      // *_EL_LINE rows below use msgsElSectionLineNames, whose first label is "as in common".
      showSqlCustomOption(SECTION_QUERY,
                          "QUERY_EL_LINE", msgElCommonLineSettingName(), msgsElCommonLineNames(), EL_COMMON_LINE_VALUES);
      showSqlCustomOption(SECTION_QUERY,
                          "QUERY_EL_COMMA", msgElCommaSettingName(), msgsElCommaNames(), EL_COMMA_VALUES);
      showSqlCustomOption(SECTION_QUERY,
                          "QUERY_IN_ONE_STRING", message("settings.code.style.collapse.short.statement"),
                          msgsQueryInOneStringNames(), QUERY_IN_ONE_STRING_VALUES);
      showSqlCustomOption(SECTION_QUERY,
                          "QUERY_TRUE_INDENT", message("settings.code.style.keep.section.elements.under.section.header"));
      showSqlCustomOption(SECTION_QUERY,
                          "QUERY_ALIGN_ELEMENTS", message("settings.code.style.align.section.elements"));
      showSqlCustomOption(SECTION_QUERY,
                          "QUERY_ALIGN_LINE_COMMENTS", message("settings.code.style.align.line.comments.at.right.of.elements"));

      // Three-state row: do not change, yes, no, matched with VALUES_AS_IS_ADD_REMOVE.
      showSqlCustomOption(SECTION_INSERT,
                          "INSERT_INTO_NL", message("settings.code.style.place.into.on.the.new.line"),
                          msgsNamesDontChangeYesNo(), VALUES_AS_IS_ADD_REMOVE);
      showSqlCustomOption(SECTION_INSERT,
                          "INSERT_TABLE_EL_LINE", message("settings.code.style.place.into.clause.elements.on"),
                          msgsElSectionLineNames(), EL_SECTION_LINE_VALUES);
      showSqlCustomOption(SECTION_INSERT,
                          "INSERT_VALUES_EL_LINE", message("settings.code.style.place.values.clause.elements.rows.on"),
                          msgsElSectionLineNames(), EL_SECTION_LINE_VALUES);
      showSqlCustomOption(SECTION_INSERT,
                          "INSERT_OPENING", msgOpeningSettingName(), msgsOpeningNames(), OPENING_VALUES_CRT);
      showSqlCustomOption(SECTION_INSERT,
                          "INSERT_CONTENT", message("settings.code.style.place.columns.or.values"),
                          msgsContentNames(), CONTENT_VALUES);
      // INSERT closing uses the five-entry "from begin" list, while subqueries, tables and routine
      // arguments use the six-entry list.
      showSqlCustomOption(SECTION_INSERT,
                          "INSERT_CLOSING", msgClosingSettingName(), msgsClosingNamesFromBegin(), CLOSING_VALUES_FROM_BEGIN);
      showSqlCustomOption(SECTION_INSERT,
                          "INSERT_EL_WRAP", message("settings.code.style.wrap.columns.or.values"),
                          msgsElWrapNames(), EL_WRAP_VALUES);
      // The C comma list puts "as in common" before "auto", unlike the common comma row above,
      // which starts at "auto".
      showSqlCustomOption(SECTION_INSERT,
                          "INSERT_EL_COMMA", msgElCommaSettingName(), msgsElCommaNamesC(), EL_COMMA_VALUES_C);
      showSqlCustomOption(SECTION_INSERT,
                          "INSERT_SPACE_WITHIN_PARENTHESES", message("settings.code.style.put.spaces.within.parentheses"));
      showSqlCustomOption(SECTION_INSERT,
                          "INSERT_COLLAPSE_MULTI_ROW_VALUES", message("settings.code.style.collapse.short.multi.row.values"));

      showSqlCustomOption(SECTION_SET,
                          "SET_EL_LINE", msgElSectionLineSettingName(), msgsElSectionLineNames(), EL_SECTION_LINE_VALUES);
      showSqlCustomOption(SECTION_SET,
                          "SET_EL_WRAP", msgElWrapSettingName(), msgsElWrapNames(), EL_WRAP_VALUES);
      showSqlCustomOption(SECTION_SET,
                          "SET_EL_COMMA", msgElCommaSettingName(), msgsElCommaNamesC(), EL_COMMA_VALUES_C);
      showSqlCustomOption(SECTION_SET,
                          "SET_ALIGN_EQUAL_SIGN", message("settings.code.style.align.equals"));

      showSqlCustomOption(SECTION_WITH,
                          "WITH_EL_LINE", msgElSectionLineSettingName(), msgsElSectionLineNames(), EL_SECTION_LINE_VALUES);
      // The WITH clause uses the shorter three-entry wrap list, which has no "wrap if long"
      // choice, with its own EL_WRAP_VALUES_2.
      showSqlCustomOption(SECTION_WITH,
                          "WITH_EL_WRAP", message("settings.code.style.wrap.subqueries"),
                          msgsElWrapNames2(), EL_WRAP_VALUES_2);
      // The WITH clause's comma list adds an "in the middle" placement on top of the C variant's
      // four choices.
      showSqlCustomOption(SECTION_WITH,
                          "WITH_EL_COMMA", msgElCommaSettingName(), msgsElCommaNamesM(), EL_COMMA_VALUES_M);
      showSqlCustomOption(SECTION_WITH,
                          "WITH_ALIGN_AS", message("settings.code.style.align.as"));

      showSqlCustomOption(SECTION_SELECT,
                          "SELECT_EL_LINE", msgElSectionLineSettingName(), msgsElSectionLineNames(), EL_SECTION_LINE_VALUES);
      showSqlCustomOption(SECTION_SELECT,
                          "SELECT_EL_WRAP", msgElWrapSettingName(), msgsElWrapNames(), EL_WRAP_VALUES);
      showSqlCustomOption(SECTION_SELECT,
                          "SELECT_EL_COMMA", msgElCommaSettingName(), msgsElCommaNamesC(), EL_COMMA_VALUES_C);
      showSqlCustomOption(SECTION_SELECT,
                          "SELECT_NEW_LINE_AFTER_ALL_DISTINCT", message("settings.code.style.new.line.after.all.distinct"));
      // Names and values both come from SqlCodeStyleConst here rather than from a helper in this
      // class.
      showSqlCustomOption(SECTION_SELECT,
                          "SELECT_KEEP_N_ITEMS_IN_LINE", message("settings.code.style.keep.elements.on.one.line.if.less"),
                          SELECT_KEEP_N_ITEMS_IN_LINE_NAMES, SELECT_KEEP_N_ITEMS_IN_LINE_VALUES);
      showSqlCustomOption(SECTION_SELECT,
                          "SELECT_USE_AS_WORD", message("settings.code.style.use.as"), msgsSelectUseAsNames(), SELECT_USE_AS_VALUES);
      showSqlCustomOption(SECTION_SELECT,
                          "SELECT_ALIGN_AS", message("settings.code.style.align.as"));
      showSqlCustomOption(SECTION_SELECT,
                          "SELECT_ASTERISK_REGULAR", message("settings.code.style.select.asterisk.regular"));

      showSqlCustomOption(SECTION_FROM,
                          "FROM_EL_LINE", msgElSectionLineSettingName(), msgsElSectionLineNames(), EL_SECTION_LINE_VALUES);
      showSqlCustomOption(SECTION_FROM,
                          "FROM_EL_WRAP", msgElWrapSettingName(), msgsElWrapNames(), EL_WRAP_VALUES);
      showSqlCustomOption(SECTION_FROM,
                          "FROM_EL_COMMA", msgElCommaSettingName(), msgsElCommaNamesC(), EL_COMMA_VALUES_C);
      showSqlCustomOption(SECTION_FROM,
                          "FROM_WRAP_JOIN_1", message("settings.code.style.wrap.the.first.join"));
      showSqlCustomOption(SECTION_FROM,
                          "FROM_WRAP_JOIN_2", message("settings.code.style.wrap.the.next.join"));
      showSqlCustomOption(SECTION_FROM,
                          "FROM_INDENT_JOIN", message("settings.code.style.indent.join"));
      // Both JOIN placement rows use lists whose first entry is a concrete choice, with no "do not
      // change" option.
      showSqlCustomOption(SECTION_FROM,
                          "FROM_ONLY_JOIN_INDENT", message("settings.code.style.place.join.in.join-only.queries.under"),
                          msgsFromOnlyJoinIndentNames(), FROM_ONLY_JOIN_INDENT_VALUES);
      showSqlCustomOption(SECTION_FROM,
                          "FROM_ALIGN_JOIN_TABLES", message("settings.code.style.align.joined.tables"));
      showSqlCustomOption(SECTION_FROM,
                          "FROM_ALIGN_ALIASES", message("settings.code.style.align.table.aliases"));
      showSqlCustomOption(SECTION_FROM,
                          "FROM_WRAP_ON", message("settings.code.style.wrap.on.using"));
      showSqlCustomOption(SECTION_FROM,
                          "FROM_PLACE_ON", message("settings.code.style.place.on.using.under"),
                          msgsFromPlaceOnNames(), FROM_PLACE_ON_VALUES);


      showSqlCustomOption(SECTION_WHERE,
                          "WHERE_EL_LINE", msgElSectionLineSettingName(), msgsElSectionLineNames(), EL_SECTION_LINE_VALUES);
      showSqlCustomOption(SECTION_WHERE,
                          "WHERE_EL_WRAP", msgElWrapSettingName(), msgsElWrapNames(), EL_WRAP_VALUES);
      // Placement of top-level AND/OR reuses the three-entry comma labels and values: auto, to
      // begin, to end.
      showSqlCustomOption(SECTION_WHERE,
                          "WHERE_EL_BOUND", message("settings.code.style.place.top.level.and.or"),
                          msgsElCommaNames(), EL_COMMA_VALUES);

      showSqlCustomOption(SECTION_ORDER,
                          "ORDER_EL_LINE", msgElSectionLineSettingName(), msgsElSectionLineNames(), EL_SECTION_LINE_VALUES);
      showSqlCustomOption(SECTION_ORDER,
                          "ORDER_EL_WRAP", msgElWrapSettingName(), msgsElWrapNames(), EL_WRAP_VALUES);
      showSqlCustomOption(SECTION_ORDER,
                          "ORDER_EL_COMMA", msgElCommaSettingName(), msgsElCommaNamesC(), EL_COMMA_VALUES_C);
      showSqlCustomOption(SECTION_ORDER,
                          "ORDER_ALIGN_ASC_DESC", message("settings.code.style.align.asc.desc"));

      // Subquery parentheses use the same opening and content lists as INSERT, but the six-entry
      // closing list.
      showSqlCustomOption(SECTION_SUBQUERY,
                          "SUBQUERY_OPENING", msgOpeningSettingName(), msgsOpeningNames(), OPENING_VALUES_CRT);
      showSqlCustomOption(SECTION_SUBQUERY,
                          "SUBQUERY_CONTENT", message("settings.code.style.place.subquery"),
                          msgsContentNames(), CONTENT_VALUES);
      showSqlCustomOption(SECTION_SUBQUERY,
                          "SUBQUERY_CLOSING", msgClosingSettingName(), msgsClosingNamesEgypt(), CLOSING_VALUES_EGYPT);
      showSqlCustomOption(SECTION_SUBQUERY,
                          "SUBQUERY_PAR_SPACE_INSIDE", message("settings.code.style.put.spaces.within.parentheses"));
    }

    @Override
    protected @NotNull String getTabTitle() {
      return message("settings.code.style.queries");
    }
  }

  /**
   * DDL tab covering CREATE/ALTER TABLE, constraints, schemas, views and trailing options.
   */
  public class DdlPanel extends OptionsPanel {
    public DdlPanel(CodeStyleSettings settings) {
      super(settings);
    }

    @Override
    public SqlCodeStyleSettingsType getType() {
      return DDL_SETTINGS;
    }

    @Override
    protected void initTables() {
      String TABLE_CREATE = message("settings.code.style.table.create");
      String TABLE_ALTER = message("settings.code.style.table.alter");
      String TABLE_CREATE_ALTER = message("settings.code.style.table.create.alter");
      String CREATE_SCHEMA = message("settings.code.style.create.schema");
      String CONSTRAINT = message("settings.code.style.constraint");
      String VIEW = message("settings.code.style.views");
      String POSTFIX_OPTION = message("settings.code.style.postfix.options");

      // Table parenthesis rows reuse the shared opening, content and closing lists.
      showSqlCustomOption(TABLE_CREATE,
                          "TABLE_OPENING", msgOpeningSettingName(), msgsOpeningNames(), OPENING_VALUES_CRT);
      showSqlCustomOption(TABLE_CREATE,
                          "TABLE_CONTENT", msgContentSettingName(), msgsContentNames(), CONTENT_VALUES);
      showSqlCustomOption(TABLE_CREATE,
                          "TABLE_CLOSING", msgClosingSettingName(), msgsClosingNamesEgypt(), CLOSING_VALUES_EGYPT);
      showSqlCustomOption(TABLE_CREATE,
                          "TABLE_COLLAPSE", message("settings.code.style.collapse.when.short"));

      // Both ALTER wrap rows use the do-not-change/yes/no list with VALUES_AS_IS_ADD_REMOVE.
      showSqlCustomOption(TABLE_ALTER,
                          "TABLE_ALTER_INSTRUCTION_WRAP", message("settings.code.style.alter.instruction.wrap"),
                          msgsNamesDontChangeYesNo(), VALUES_AS_IS_ADD_REMOVE);
      showSqlCustomOption(TABLE_ALTER,
                          "TABLE_ALTER_INSTRUCTION_INDENT", message("settings.code.style.alter.instruction.indent"));
      showSqlCustomOption(TABLE_ALTER,
                          "TABLE_ALTER_INSTRUCTION_ALIGN", message("settings.code.style.alter.instruction.align"));
      showSqlCustomOption(TABLE_ALTER,
                          "TABLE_ALTER_ITEM_WRAP", message("settings.code.style.alter.item.wrap"),
                          msgsNamesDontChangeYesNo(), VALUES_AS_IS_ADD_REMOVE);
      showSqlCustomOption(TABLE_ALTER,
                          "TABLE_ALTER_ITEM_INDENT", message("settings.code.style.alter.item.indent"));
      showSqlCustomOption(TABLE_ALTER,
                          "TABLE_ALTER_ITEM_ALIGN", message("settings.code.style.alter.item.align"));

      showSqlCustomOption(TABLE_CREATE_ALTER,
                          "TABLE_TYPES_ALIGN", message("settings.code.style.align.types"));
      showSqlCustomOption(TABLE_CREATE_ALTER,
                          "TABLE_DEFAULTS_ALIGN", message("settings.code.style.align.defaults"));
      showSqlCustomOption(TABLE_CREATE_ALTER,
                          "TABLE_NULLABILITIES_ALIGN", message("settings.code.style.align.nullabilities"));

      showSqlCustomOption(CONSTRAINT,
                          "CONSTRAINT_WRAP_1", message("settings.code.style.wrap.constraint"));
      showSqlCustomOption(CONSTRAINT,
                          "CONSTRAINT_WRAP_2", message("settings.code.style.wrap.key.check"));
      showSqlCustomOption(CONSTRAINT,
                          "CONSTRAINT_WRAP_3", message("settings.code.style.wrap.references"));
      showSqlCustomOption(CONSTRAINT,
                          "CONSTRAINT_WRAP_4", message("settings.code.style.wrap.cascade.and.deferrability"));

      showSqlCustomOption(CREATE_SCHEMA,
                          "CREATE_SCHEMA_CONTENT_INDENT", message("settings.code.style.indent.content"));
      // Blank-line bounds offer 0 to 3. Zero is labelled with the "No" text and the rest as plain
      // digits, matched with INT_0_3_VALUES.
      showSqlCustomOption(CREATE_SCHEMA,
                          "CREATE_SCHEMA_BLANK_LINES_MIN", message("settings.code.style.minimum.blank.lines.between.declaration"),
                          msgsNumbers0123Names(), INT_0_3_VALUES);
      showSqlCustomOption(CREATE_SCHEMA,
                          "CREATE_SCHEMA_BLANK_LINES_MAX", message("settings.code.style.maximum.blank.lines.between.declaration"),
                          msgsNumbers0123Names(), INT_0_3_VALUES);

      showSqlCustomOption(VIEW,
                          "VIEW_WRAP_AS", message("settings.code.style.wrap.as"));
      showSqlCustomOption(VIEW,
                          "VIEW_WRAP_QUERY", message("settings.code.style.wrap.the.beginning.of.the.query"));
      showSqlCustomOption(VIEW,
                          "VIEW_INDENT_QUERY", message("settings.code.style.indent.query"));

      showSqlCustomOption(POSTFIX_OPTION,
                          "POST_OPT_WRAP_1", message("settings.code.style.wrap.first.option"));
      showSqlCustomOption(POSTFIX_OPTION,
                          "POST_OPT_WRAP_2", message("settings.code.style.wrap.next.option"));
      showSqlCustomOption(POSTFIX_OPTION,
                          "POST_OPT_INDENT", message("settings.code.style.indent.options"));
      showSqlCustomOption(POSTFIX_OPTION,
                          "POST_OPT_ALIGN", message("settings.code.style.align.options"));
    }

    @Override
    protected @NotNull String getTabTitle() {
      return message("code.style.ui.ddl");
    }
  }

  /**
   * Code tab covering scripts, procedural blocks, variable declarations, routine arguments, IF and
   * loops.
   */
  public class CodePanel extends OptionsPanel {
    public CodePanel(CodeStyleSettings settings) {
      super(settings);
    }

    @Override
    public SqlCodeStyleSettingsType getType() {
      return CODE_SETTINGS;
    }

    @Override
    protected void initTables() {
      String SCRIPT = message("settings.code.style.script");
      String COMMON = message("settings.code.style.imp.common");
      String DECLARE = message("settings.code.style.declared.variables");
      String ROUTINE_ARG = message("settings.code.style.routine.arguments");
      String ROUTINE_BLOCK = message("settings.code.style.routine.statement");
      String FORK = message("settings.code.style.if.then.else");
      String LOOP = message("settings.code.style.loops");

      // Script-level rows are three-state (do not change, yes, no) rather than plain checkboxes.
      showSqlCustomOption(SCRIPT,
                          "SCRIPT_STMT_SEMICOLON_WRAP", message("settings.code.style.script.semicolon.wrap"),
                          msgsNamesDontChangeYesNo(), VALUES_AS_IS_ADD_REMOVE);
      showSqlCustomOption(SCRIPT,
                          "SCRIPT_STMT_FOLLOWS_BLANK_LINE", message("settings.code.style.script.follows.blank.line"),
                          msgsNamesDontChangeYesNo(), VALUES_AS_IS_ADD_REMOVE);

      showSqlCustomOption(COMMON,
                          "IMP_COMMON_WRAP_EVERY_STATEMENT", message("settings.code.style.wrap.every.statement"));
      // Keeps at most 0 to 3 blank lines in code, using the same number list as the schema
      // blank-line rows.
      showSqlCustomOption(COMMON,
                          "IMP_COMMON_KEEP_BLANK_LINES_IN_CODE", message("settings.code.style.keep.blank.lines.in.code"),
                          msgsNumbers0123Names(), INT_0_3_VALUES);

      showSqlCustomOption(DECLARE,
                          "IMP_DECLARE_CONTENT_WRAP", message("settings.code.style.wrap.section"));
      showSqlCustomOption(DECLARE,
                          "IMP_DECLARE_EL_WRAP", message("settings.code.style.wrap.variables"),
                          msgsElWrapNames(), EL_WRAP_VALUES);
      showSqlCustomOption(DECLARE,
                          "IMP_DECLARE_ALIGN_TYPE", message("settings.code.style.align.types"));
      showSqlCustomOption(DECLARE,
                          "IMP_DECLARE_ALIGN_EQ", message("settings.code.style.align.assignments"));
      showSqlCustomOption(DECLARE,
                          "IMP_DECLARE_ALIGN_DEFAULT", message("settings.code.style.align.expressions"));
      showSqlCustomOption(DECLARE,
                          "IMP_DECLARE_ALIGN_LINE_COMMENTS", message("settings.code.style.align.lineComments"));


      // Routine argument parentheses use the six-entry closing list and the three-entry comma list
      // that starts at "auto".
      showSqlCustomOption(ROUTINE_ARG,
                          "ROUTINE_ARG_OPENING", msgOpeningSettingName(), msgsOpeningNames(), OPENING_VALUES_CRT);
      showSqlCustomOption(ROUTINE_ARG,
                          "ROUTINE_ARG_CONTENT", msgContentSettingName(), msgsContentNames(), CONTENT_VALUES);
      showSqlCustomOption(ROUTINE_ARG,
                          "ROUTINE_ARG_CLOSING", msgClosingSettingName(), msgsClosingNamesEgypt(), CLOSING_VALUES_EGYPT);
      showSqlCustomOption(ROUTINE_ARG,
                          "ROUTINE_ARG_WRAP", msgElWrapSettingName(), msgsElWrapNames(), EL_WRAP_VALUES);
      showSqlCustomOption(ROUTINE_ARG,
                          "ROUTINE_ARG_COMMA", msgElCommaSettingName(), msgsElCommaNames(), EL_COMMA_VALUES);
      showSqlCustomOption(ROUTINE_ARG,
                          "ROUTINE_ARG_SPACE_WITHIN_PARENTHESES", message("settings.code.style.put.spaces.within.parentheses"));
      showSqlCustomOption(ROUTINE_ARG,
                          "ROUTINE_ARG_ALIGN_TYPES", message("settings.code.style.align.types"));

      // Wrapping options for a routine's AS and the quote delimiters around its body.
      showSqlCustomOption(ROUTINE_BLOCK,
                          "ROUTINE_AS_WRAP", message("settings.code.style.wrap.as"));
      showSqlCustomOption(ROUTINE_BLOCK,
                          "ROUTINE_PG_L_QUOTE_WRAP_BEFORE", message("settings.code.style.wrap.opening"));
      showSqlCustomOption(ROUTINE_BLOCK,
                          "ROUTINE_PG_L_QUOTE_WRAP_AFTER", message("settings.code.style.wrap.the.content.after.opening"));
      showSqlCustomOption(ROUTINE_BLOCK,
                          "ROUTINE_PG_R_QUOTE_WRAP_BEFORE", message("settings.code.style.wrap.before.closing"));
      showSqlCustomOption(ROUTINE_BLOCK,
                          "ROUTINE_PG_R_QUOTE_WRAP_AFTER", message("settings.code.style.wrap.options.after.closing"));

      showSqlCustomOption(FORK,
                          "IMP_IF_THEN_WRAP_THEN", message("settings.code.style.wrap.then"));
      showSqlCustomOption(FORK,
                          "IMP_IF_THEN_WRAP_ELSE", message("settings.code.style.wrap.else"));
      showSqlCustomOption(FORK,
                          "IMP_IF_THEN_WRAP_INNER", message("settings.code.style.wrap.inner.code"));
      showSqlCustomOption(FORK,
                          "IMP_IF_THEN_INDENT_THEN_ELSE", message("settings.code.style.indent.then.and.else"));
      showSqlCustomOption(FORK,
                          "IMP_IF_THEN_INDENT_END", message("settings.code.style.indent.end.if"));
      showSqlCustomOption(FORK,
                          "IMP_IF_THEN_COLLAPSE", message("settings.code.style.collapse.when.short"));

      showSqlCustomOption(LOOP,
                          "IMP_LOOP_LOOP_WRAP", message("settings.code.style.wrap.loop"));
      showSqlCustomOption(LOOP,
                          "IMP_LOOP_LOOP_INDENT", message("settings.code.style.indent.loop"));
      showSqlCustomOption(LOOP,
                          "IMP_LOOP_END_INDENT", message("settings.code.style.indent.end.loop"));
      showSqlCustomOption(LOOP,
                          "IMP_LOOP_COLLAPSE", message("settings.code.style.collapse.when.short"));
    }

    @Override
    protected @NotNull String getTabTitle() {
      return message("settings.code.style.code");
    }
  }

  /**
   * Expressions tab covering parenthesised lists, binary operators, routine calls and CASE.
   */
  public class ExpressionsPanel extends OptionsPanel {
    public ExpressionsPanel(CodeStyleSettings settings) {
      super(settings);
    }

    @Override
    public SqlCodeStyleSettingsType getType() {
      return EXPRESSIONS_SETTINGS;
    }

    @Override
    protected void initTables() {
      String CORTEGE = message("settings.code.style.cortege");
      String BINARY_EXPRESSION = message("settings.code.style.binary.expression");
      String ROUTINE_CALL = message("settings.code.style.function.or.procedure.call");
      String CASE_CLAUSE = message("settings.code.style.case.clause");

      showSqlCustomOption(CORTEGE,
                          "CORTEGE_SPACE_BEFORE_L_PAREN", message("settings.code.style.add.space.before.left.parentheses"));
      showSqlCustomOption(CORTEGE,
                          "CORTEGE_SPACE_WITHIN_PARENTHESES", message("settings.code.style.space.within.parentheses"));
      showSqlCustomOption(CORTEGE,
                          "CORTEGE_COMMA_1ST", message("settings.code.style.place.comma.to.begin"));
      showSqlCustomOption(CORTEGE,
                          "CORTEGE_SPACE_BEFORE_COMMA", message("settings.code.style.space.before.comma"));
      showSqlCustomOption(CORTEGE,
                          "CORTEGE_SPACE_AFTER_COMMA", message("settings.code.style.space.after.comma"));

      // Spaces around operators is three-state; the other binary-expression rows are checkboxes.
      showSqlCustomOption(BINARY_EXPRESSION,
                          "EXPR_SPACE_AROUND_OPERATOR", message("settings.code.style.use.spaces.around.operators"),
                          msgsNamesDontChangeYesNo(), VALUES_AS_IS_ADD_REMOVE);
      showSqlCustomOption(BINARY_EXPRESSION,
                          "EXPR_BINARY_OP_ALIGN", message("settings.code.style.align.operands.in.binary.expressions"));
      showSqlCustomOption(BINARY_EXPRESSION,
                          "EXPR_SPACE_WITHIN_PARENTHESES", message("settings.code.style.space.within.parenthesized.sub.expressions"));

      showSqlCustomOption(ROUTINE_CALL,
                          "EXPR_CALL_SPACE_INSIDE_PARENTHESES", message("settings.code.style.space.within.parentheses"));
      showSqlCustomOption(ROUTINE_CALL,
                          "EXPR_CALL_SPACE_BEFORE_COMMA", message("settings.code.style.space.before.comma"));
      showSqlCustomOption(ROUTINE_CALL,
                          "EXPR_CALL_SPACE_AFTER_COMMA", message("settings.code.style.space.after.comma"));

      showSqlCustomOption(CASE_CLAUSE,
                          "EXPR_CASE_WHEN_WRAP", message("settings.code.style.wrap.when"));
      showSqlCustomOption(CASE_CLAUSE,
                          "EXPR_CASE_WHEN_INDENT", message("settings.code.style.indent.when.if.wrapped"));
      showSqlCustomOption(CASE_CLAUSE,
                          "EXPR_CASE_THEN_WRAP", message("settings.code.style.wrap.then"));
      showSqlCustomOption(CASE_CLAUSE,
                          "EXPR_CASE_THEN_ALIGN", message("settings.code.style.align.then"));
      showSqlCustomOption(CASE_CLAUSE,
                          "EXPR_CASE_ELSE_ALIGN_THEN", message("settings.code.style.align.else.under.then.when.then.aligned"));
      // END alignment offers do not change, align with CASE, align with WHEN and to end, matched
      // with EXPR_CASE_END_ALIGN_VALUES.
      showSqlCustomOption(CASE_CLAUSE,
                          "EXPR_CASE_END", message("settings.code.style.align.end"),
                          msgsExprCaseEndAlignNames(), EXPR_CASE_END_ALIGN_VALUES);
      showSqlCustomOption(CASE_CLAUSE,
                          "EXPR_CASE_KEEP_NL_AFTER_THEN", message("settings.code.style.keep.new.line.after.then.else"));
      showSqlCustomOption(CASE_CLAUSE,
                          "EXPR_CASE_COLLAPSE", message("settings.code.style.collapse.short.clause"));
    }

    @Override
    protected @NotNull String getTabTitle() {
      return message("settings.code.style.expressions");
    }
  }

  /**
   * Values for the 0 to 3 blank-line rows; position 0 pairs with the "No" label from
   * msgsNumbers0123Names.
   */
  private static final int[] INT_0_3_VALUES = new int[]{0, 1, 2, 3};

  /**
   * Copies SQL settings for the given language out of rootSettings into the settings for this
   * page's language in targetSettings. The target language is always getSettingLanguage, whatever
   * lang is.
   */
  protected void applyLanguageSettings(Language lang, CodeStyleSettings rootSettings, CodeStyleSettings targetSettings) {
    SqlCodeStyleSettings source = SqlCodeStyles.pickSqlSettings(rootSettings, lang);
    SqlCodeStyleSettings target = SqlCodeStyles.pickSqlSettings(targetSettings, getSettingLanguage());
    SqlCodeStyleSettingsUtil.copyCodeStyleSettings(source, target);
  }

  /**
   * Pushes checkbox changes into the model settings immediately, so previews and modified state
   * follow a toggle without waiting for apply.
   */
  private class MyCheckBoxesListener implements ChangeListener {
    @Override
    public void stateChanged(@NotNull final ChangeEvent e) {
      CodeStyleSettings settingsContainer = getModelSettings();
      // No model settings means there is nowhere to write yet, so the change is kept only in the
      // checkboxes until apply or reset.
      if (settingsContainer == null) return;

      SqlCodeStyleSettings settings = settingsContainer.getCustomSettings(getSettingsClass());
      boolean inherit = myInheritCb.isSelected();
      boolean disable = myDisableCb.isSelected();

      // Returns when the model already matches. This is also the case when reset or construction
      // sets the boxes to the stored values, so those calls do not report a spurious change.
      if (settings.USE_GENERAL_STYLE == inherit && settings.DISABLE_FORMATTING == disable) return;

      // Writes the flags, with inherit masked by isGeneral, and updates enablement before telling
      // the base panel that something changed.
      applyMainCheckboxesState(settings);
      somethingChanged();
    }
  }

  /**
   * Labels for INT_0_3_VALUES: "No" stands for 0, followed by the digits 1 to 3.
   */
  private static @NotNull @Nls String @NotNull [] msgsNumbers0123Names() {
    return new String[]{msgNo(), "1", "2", "3"};
  }

  /**
   * Three-state labels used with VALUES_AS_IS_ADD_REMOVE: do not change, yes, no.
   */
  private static @NotNull @Nls String @NotNull [] msgsNamesDontChangeYesNo() {
    return new String[]{msgDontChange(), msgYes(), msgNo()};
  }

  /**
   * Four labels for opening-parenthesis placement, used with OPENING_VALUES_CRT.
   */
  private static @NotNull @Nls String @NotNull [] msgsOpeningNames() {
    return new String[] {
      msgDontChange(),
      message("settings.code.style.on.the.same.line"), message("settings.code.style.aligned"), message("settings.code.style.indented")
    };
  }

  /**
   * Five labels for element placement inside parentheses, used with CONTENT_VALUES.
   */
  private static @NotNull @Nls String @NotNull [] msgsContentNames() {
    return new String[]{
      msgDontChange(),
      message("settings.code.style.same.line.aligned"), message("settings.code.style.wrapped.unindented"),
      message("settings.code.style.wrapped.aligned"), message("settings.code.style.wrapped.indented")
    };
  }

  /**
   * Five closing-parenthesis labels for CLOSING_VALUES_FROM_BEGIN. It lacks the "unindented" entry
   * that the six-entry variant below has at position 2.
   */
  private static @NotNull @Nls String @NotNull [] msgsClosingNamesFromBegin() {
    return new String[] {
      msgDontChange(),
      msgAtTheEnd(), msgToBegin(), message("settings.code.style.under.opening"), message("settings.code.style.under.elements")
    };
  }

  /**
   * Six closing-parenthesis labels for CLOSING_VALUES_EGYPT. Positions differ from the five-entry
   * list, so each must stay with its own value array.
   */
  private static @NotNull @Nls String @NotNull [] msgsClosingNamesEgypt() {
    return new String[]{
      msgDontChange(),
      msgAtTheEnd(), message("settings.code.style.unindented"), msgToBegin(), message("settings.code.style.under.opening"),
      message("settings.code.style.under.elements")
    };
  }

  /**
   * Four-entry case list used with TOKEN_CASE.
   */
  private static @NotNull @Nls String @NotNull [] msgsTokenCaseNames() {
    return new String[]{
      msgDontChange(),
      msgToLower(), msgToUpper(), msgToTitle()
    };
  }

  /**
   * Alias case list with an "as identifiers" entry ahead of the plain cases, used with
   * ALIAS_CASE_EXT.
   */
  private static @NotNull @Nls String @NotNull [] msgsAliasCaseNames() {
    return new String[]{
      msgDontChange(),
      message("settings.code.style.as.identifiers"), msgToLower(), msgToUpper(), msgToTitle()
    };
  }

  /**
   * Built-in case list without title case, used with TOKEN_CASE_BLT.
   */
  private static @NotNull @Nls String @NotNull [] msgsBuiltInsCaseNames() {
    return new String[]{
      msgDontChange(),
      message("settings.code.style.as.keywords"), message("settings.code.style.as.identifiers"), msgToLower(), msgToUpper()
    };
  }

  /**
   * Six-entry case list used with TOKEN_CASE_ALL for built-in and custom types.
   */
  private static @NotNull @Nls String @NotNull [] msgsAllCaseNames() {
    return new String[]{
      msgDontChange(),
      message("settings.code.style.as.keywords"), message("settings.code.style.as.identifiers"), msgToLower(), msgToUpper(), msgToTitle()
    };
  }

  /**
   * Four wrap labels used with EL_WRAP_VALUES.
   */
  private static @NotNull @Nls String @NotNull [] msgsElWrapNames() {
    return new String[]{
      msgDontChange(), message("settings.code.style.chop"), message("settings.code.style.chop.if.long"), message("settings.code.style.wrap.if.long")
    };
  }

  /**
   * Three wrap labels without "wrap if long", used with EL_WRAP_VALUES_2.
   */
  private static @NotNull @Nls String @NotNull [] msgsElWrapNames2() {
    return new String[]{msgDontChange(), message("settings.code.style.chop"), message("settings.code.style.chop.if.long")};
  }

  /**
   * Three comma labels starting at "auto", used with EL_COMMA_VALUES.
   */
  private static @NotNull @Nls String @NotNull [] msgsElCommaNames() {
    return new String[] {
      msgAuto(),
      msgToBegin(), msgToEnd()
    };
  }

  /**
   * Comma labels with "as in common" first, used with EL_COMMA_VALUES_C.
   */
  private static @NotNull @Nls String @NotNull [] msgsElCommaNamesC() {
    return new String[] {
      msgAsInCommon(),
      msgAuto(),
      msgToBegin(), msgToEnd()
    };
  }

  /**
   * Comma labels with "as in common" first and an extra "in the middle", used with
   * EL_COMMA_VALUES_M.
   */
  private static @NotNull @Nls String @NotNull [] msgsElCommaNamesM() {
    return new String[] {
      msgAsInCommon(),
      msgAuto(),
      msgToBegin(), message("settings.code.style.in.the.middle"), msgToEnd()
    };
  }

  /**
   * Line-placement labels for the common query row, used with EL_COMMON_LINE_VALUES.
   */
  private static @NotNull @Nls String @NotNull [] msgsElCommonLineNames() {
    return new String[] {
      msgDontChange(),
      message("settings.code.style.same.line"), message("settings.code.style.new.line")
    };
  }

  /**
   * Per-clause line-placement labels with "as in common" first, used with EL_SECTION_LINE_VALUES.
   */
  private static @NotNull @Nls String @NotNull [] msgsElSectionLineNames() {
    return new String[] {
      msgAsInCommon(),
      msgDontChange(),
      message("settings.code.style.same.line"), message("settings.code.style.new.line")
    };
  }

  /**
   * Four labels for collapsing short statements, used with QUERY_IN_ONE_STRING_VALUES.
   */
  private static @NotNull @Nls String @NotNull [] msgsQueryInOneStringNames() {
    return new String[] {
      msgDontChange(),
      message("settings.code.style.never"), message("settings.code.style.subqueries.only"), message("settings.code.style.always")
    };
  }


  /**
   * Three labels for the AS keyword in select lists, used with SELECT_USE_AS_VALUES.
   */
  private static @NotNull @Nls String @NotNull [] msgsSelectUseAsNames() {
    return new String[]{
      msgDontChange(),
      message("settings.code.style.add.always"), message("settings.code.style.remove")
    };
  }

  /**
   * Three labels with no "do not change" entry, used with FROM_ONLY_JOIN_INDENT_VALUES.
   */
  private static @NotNull @Nls String @NotNull [] msgsFromOnlyJoinIndentNames() {
    return new String[] {
      message("settings.code.style.table.as.usual"),
      message("settings.code.style.FROM.indented"), message("settings.code.style.FROM")
    };
  }

  /**
   * Five labels with no "do not change" entry, used with FROM_PLACE_ON_VALUES.
   */
  private static @NotNull @Nls String @NotNull [] msgsFromPlaceOnNames() {
    return new String[] {
      message("settings.code.style.JOIN"),
      message("settings.code.style.JOIN.indented"), message("settings.code.style.JOIN.indented.cont"),
      message("settings.code.style.table"), message("settings.code.style.table.indented")
    };
  }

  /**
   * Four labels for END alignment, used with EXPR_CASE_END_ALIGN_VALUES.
   */
  private static @NotNull @Nls String @NotNull [] msgsExprCaseEndAlignNames() {
    return new String[] {
      msgDontChange(),
      message("settings.code.style.align.with.CASE"), message("settings.code.style.align.with.WHEN"), msgToEnd()
    };
  }

  /**
   * Shared single labels follow, so that lists repeating the same choice use one bundle key.
   */
  private static @NotNull @Nls String msgDontChange() {
    return message("settings.code.style.do.not.change");
  }

  private static @NotNull @Nls String msgAsInCommon() {
    return message("settings.code.style.as.in.common");
  }

  private static @NotNull @Nls String msgYes() {
    return message("settings.code.style.yes");
  }

  private static @NotNull @Nls String msgNo() {
    return message("settings.code.style.no");
  }

  private static @NotNull @Nls String msgAuto() {
    return message("settings.code.style.auto");
  }

  private static @NotNull @Nls String msgToLeft() {
    return message("settings.code.style.to.left");
  }

  private static @NotNull @Nls String msgToRight() {
    return message("settings.code.style.to.right");
  }

  private static @NotNull @Nls String msgToBegin() {
    return message("settings.code.style.to.begin");
  }

  private static @NotNull @Nls String msgToEnd() {
    return message("settings.code.style.to.end");
  }

  private static @NotNull @Nls String msgAtTheEnd() {
    return message("settings.code.style.at.the.end");
  }

  private static @NotNull @Nls String msgToLower() {
    return message("settings.code.style.to.lower");
  }

  private static @NotNull @Nls String msgToUpper() {
    return message("settings.code.style.to.upper");
  }

  private static @NotNull @Nls String msgToTitle() {
    return message("settings.code.style.to.title");
  }

  /**
   * Row titles shared by several tabs follow, so identical rows in different sections read the
   * same.
   */
  private static @NotNull @Nls String msgOpeningSettingName() {
    return message("settings.code.style.place.the.opening.parenthesis");
  }

  private static @NotNull @Nls String msgContentSettingName() {
    return message("settings.code.style.place.elements");
  }

  private static @NotNull @Nls String msgClosingSettingName() {
    return message("settings.code.style.place.the.closing.parenthesis");
  }

  private static @NotNull @Nls String msgElCommaSettingName() {
    return message("settings.code.style.place.comma");
  }

  private static @NotNull @Nls String msgElWrapSettingName() {
    return message("settings.code.style.wrap.elements");
  }

  private static @NotNull @Nls String msgElSectionLineSettingName() {
    return message("settings.code.style.place.elements.on");
  }

  private static @NotNull @Nls String msgElCommonLineSettingName() {
    return message("settings.code.style.place.clause.elements.on");
  }

}
