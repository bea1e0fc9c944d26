/*
 * Defines a searchable settings page titled from the CSS message bundle, whose single ID constant
 * serves as both its identifier and its help topic.
 */
package com.intellij.lang.css.settings;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.psi.css.CssBundle;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class StylesheetsConfigurable implements SearchableConfigurable {

  /**
   * Public so other code can refer to this page by the same string that getId returns.
   */
  public static final String ID = "configurable.stylesheets";

  @Override
  public @Nls String getDisplayName() {
    return CssBundle.message("css.stylesheets.configurable.title");
  }

  @Override
  public String getHelpTopic() {
    return ID;
  }

  @Override
  public JComponent createComponent() {
    return null;
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public void apply() throws ConfigurationException {
  }

  @Override
  public @NotNull String getId() {
    return ID;
  }
}
