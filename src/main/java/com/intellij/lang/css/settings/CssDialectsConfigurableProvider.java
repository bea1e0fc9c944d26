/*
 * Supplies the project's CSS dialects settings page, creating it only when there is something to
 * configure. It declares the dialect extension point as a dependency so the platform reconsiders
 * the page when dialect extensions change.
 */
package com.intellij.lang.css.settings;

import com.intellij.lang.css.CssDialect;
import com.intellij.lang.css.CssDialectMappings;
import com.intellij.openapi.extensions.BaseExtensionPointName;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class CssDialectsConfigurableProvider extends ConfigurableProvider implements Configurable.WithEpDependencies {

  private final Project myProject;

  public CssDialectsConfigurableProvider(Project project) {
    myProject = project;
  }

  @Override
  public Configurable createConfigurable() {
    return new CssDialectsConfigurable(myProject);
  }

  @Override
  public boolean canCreateConfigurable() {
    // Either condition is enough to show the page: registered custom dialects, or dialect mappings
    // already stored for this project.
    return !CssDialect.getCustomDialects().isEmpty() || CssDialectMappings.getInstance(myProject).hasMappings();
  }

  @Override
  public @NotNull Collection<BaseExtensionPointName<?>> getDependencies() {
    return Collections.singleton(CssDialect.EP_NAME);
  }
}
