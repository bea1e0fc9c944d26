package com.intellij.lang.css.settings;

import com.intellij.lang.css.CssDialect;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.CssBundle;

import javax.swing.JComponent;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

/**
 * The project's page of CSS dialects: it lists the registered dialects that files can be mapped to. The mappings are
 * kept by {@link com.intellij.lang.css.CssDialectMappings} as files are mapped, so the page has nothing to apply.
 */
public class CssDialectsConfigurable implements Configurable {
  /** The page is the same for every project: it lists the dialects registered in the IDE. */
  public CssDialectsConfigurable(@NotNull Project project) {
  }

  @Override
  public String getDisplayName() {
    return CssBundle.message("css.dialects.configurable.title");
  }

  @Override
  public JComponent createComponent() {
    // Dialect names are listed in registration order; the list is empty when no dialect is
    // registered.
    return new JList<>(CssDialect.getCustomDialects().stream().map(CssDialect::getName).toArray(String[]::new));
  }

  @Override
  public boolean isModified() {
    // Nothing on the page can be edited, so it is never modified and apply has nothing to do.
    return false;
  }

  @Override
  public void apply() {
  }
}
