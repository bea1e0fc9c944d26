// Stand-in for the IDE platform's TabbedLanguageCodeStylePanel: only what this project calls.
package com.intellij.application.options;

import com.intellij.application.options.codeStyle.OptionTableWithPreviewPanel;
import com.intellij.lang.Language;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public abstract class TabbedLanguageCodeStylePanel extends CodeStyleAbstractPanel {
  private final Language myLanguage;
  private final CodeStyleSettings myCurrentSettings;
  private final List<CodeStyleAbstractPanel> myTabs = new ArrayList<>();
  private final JTabbedPane myTabbedPane = new JTabbedPane();

  protected TabbedLanguageCodeStylePanel(Language language, CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    super(settings);
    myLanguage = language;
    myCurrentSettings = currentSettings;
    initTabs(settings);
  }

  /**
   * This stub adds no tabs here, while the platform's panel adds its standard tabs, such as
   * indents, spaces, wrapping and blank lines.
   */
  protected void initTabs(CodeStyleSettings settings) {
  }

  protected void addTab(CodeStyleAbstractPanel tab) {
    myTabs.add(tab);
    myTabbedPane.addTab(tab.getTabTitle(), tab.getPanel());
  }

  @Override
  public Language getDefaultLanguage() {
    return myLanguage;
  }

  protected CodeStyleSettings getCurrentSettings() {
    return myCurrentSettings;
  }

  /** The settings the panel edits are the schemes model's copy. */
  protected CodeStyleSettings getModelSettings() {
    return getSettings();
  }

  @Override
  public JComponent getPanel() {
    return myTabbedPane;
  }

  @Override
  public void apply(CodeStyleSettings settings) throws ConfigurationException {
    for (CodeStyleAbstractPanel tab : myTabs) {
      tab.apply(settings);
    }
  }

  @Override
  public boolean isModified(CodeStyleSettings settings) {
    for (CodeStyleAbstractPanel tab : myTabs) {
      if (tab.isModified(settings)) return true;
    }
    return false;
  }

  @Override
  protected void resetImpl(CodeStyleSettings settings) {
    for (CodeStyleAbstractPanel tab : myTabs) {
      tab.reset(settings);
    }
  }

  protected class MyIndentOptionsWrapper extends CodeStyleAbstractPanel {
    private final IndentOptionsEditor myEditor;

    protected MyIndentOptionsWrapper(CodeStyleSettings settings, IndentOptionsEditor editor) {
      super(settings);
      myEditor = editor;
    }

    /**
     * This stub ignores the settings and returns a new IndentOptions on each call, so apply writes
     * to an object that is thrown away. The platform's wrapper uses the options held in the
     * settings for the panel's language.
     */
    protected CommonCodeStyleSettings.IndentOptions getIndentOptions(CodeStyleSettings settings) {
      return new CommonCodeStyleSettings.IndentOptions();
    }

    @Override
    protected String getTabTitle() {
      return "Tabs and Indents";
    }

    @Override
    public void apply(CodeStyleSettings settings) {
      myEditor.apply(getIndentOptions(settings));
    }

    @Override
    public boolean isModified(CodeStyleSettings settings) {
      return myEditor.isModified(getIndentOptions(settings));
    }

    @Override
    protected void resetImpl(CodeStyleSettings settings) {
      myEditor.reset(getIndentOptions(settings));
    }
  }

  protected class MyWrappingAndBracesPanel extends OptionTableWithPreviewPanel {
    public MyWrappingAndBracesPanel(CodeStyleSettings settings) {
      super(settings);
      init();
    }

    @Override
    protected void initTables() {
    }

    @Override
    public Language getDefaultLanguage() {
      return myLanguage;
    }
  }
}
