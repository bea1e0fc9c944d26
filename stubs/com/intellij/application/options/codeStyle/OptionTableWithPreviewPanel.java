// Stand-in for the IDE platform's OptionTableWithPreviewPanel: only what this project calls.
package com.intellij.application.options.codeStyle;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A table of options: each custom option is a public field of a custom settings class, its value held by the table. */
public abstract class OptionTableWithPreviewPanel extends CodeStyleAbstractPanel {
  private final Map<String, CustomOption> myCustomOptions = new LinkedHashMap<>();
  private final List<String> myStandardOptions = new ArrayList<>();

  private record CustomOption(Class<? extends CustomCodeStyleSettings> settingsClass, Field field, String title, String group,
                              String[] names, int[] values, Object[] value) {
  }

  public OptionTableWithPreviewPanel(CodeStyleSettings settings) {
    super(settings);
  }

  protected void init() {
    customizeSettings();
    initTables();
  }

  protected abstract void initTables();

  protected void customizeSettings() {
  }

  public Language getDefaultLanguage() {
    return null;
  }

  public LanguageCodeStyleSettingsProvider.SettingsType getSettingsType() {
    return LanguageCodeStyleSettingsProvider.SettingsType.LANGUAGE_SPECIFIC;
  }

  protected void resetDefaultNames() {
    myStandardOptions.clear();
  }

  /**
   * This stub records only the field name and drops the title and group, which the platform's
   * panel uses to show the option in its table.
   */
  protected void addOption(String fieldName, String title, String groupName) {
    myStandardOptions.add(fieldName);
  }

  protected void showStandardOptions(String... optionNames) {
    for (String name : optionNames) {
      if (!myStandardOptions.contains(name)) myStandardOptions.add(name);
    }
  }

  protected void showCustomOption(Class<? extends CustomCodeStyleSettings> settingsClass, String fieldName, String title, String groupName) {
    showCustomOption(settingsClass, fieldName, title, groupName, null, null);
  }

  protected void showCustomOption(Class<? extends CustomCodeStyleSettings> settingsClass, String fieldName, String title, String groupName,
                                  String[] options, int[] values) {
    try {
      Field field = settingsClass.getField(fieldName);
      myCustomOptions.put(fieldName, new CustomOption(settingsClass, field, title, groupName, options, values, new Object[1]));
    }
    catch (NoSuchFieldException e) {
      throw new IllegalArgumentException("no option " + fieldName + " in " + settingsClass.getName(), e);
    }
  }

  private static Object read(CustomOption option, CodeStyleSettings settings) {
    try {
      return option.field().get(settings.getCustomSettings(option.settingsClass()));
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void apply(CodeStyleSettings settings) throws com.intellij.openapi.options.ConfigurationException {
    for (CustomOption option : myCustomOptions.values()) {
      try {
        if (option.value()[0] != null) option.field().set(settings.getCustomSettings(option.settingsClass()), option.value()[0]);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  @Override
  public boolean isModified(CodeStyleSettings settings) {
    for (CustomOption option : myCustomOptions.values()) {
      if (option.value()[0] != null && !Objects.equals(option.value()[0], read(option, settings))) return true;
    }
    return false;
  }

  @Override
  protected void resetImpl(CodeStyleSettings settings) {
    for (CustomOption option : myCustomOptions.values()) {
      option.value()[0] = read(option, settings);
    }
  }
}
