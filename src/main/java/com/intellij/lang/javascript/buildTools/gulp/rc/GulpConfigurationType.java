/*
 * Registers the Gulp.js run configuration type with the IDE by giving its id, display name and
 * icon, and creates the GulpRunConfiguration used as the template for new configurations. The
 * static helpers look up the registered instance of this type and its factory, so other code can
 * find or create Gulp configurations without holding a reference.
 */
package com.intellij.lang.javascript.buildTools.gulp.rc;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.SimpleConfigurationType;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;

import icons.JavaScriptLanguageIcons;

import org.jetbrains.annotations.NotNull;

public final class GulpConfigurationType extends SimpleConfigurationType implements DumbAware {

  private static final String ID = "js.build_tools.gulp";
  private static final String NAME = "Gulp.js";

  public GulpConfigurationType() {
    // The description is passed as null, and the icon is wrapped in a lazy value so it is loaded
    // only when first needed.
    super(ID, NAME, null, NotNullLazyValue.createValue(() -> JavaScriptLanguageIcons.BuildTools.Gulp16));
  }

  @Override
  public @NotNull String getTag() {
    return "gulp";
  }

  @Override
  public String getHelpTopic() {
    return "reference.dialogs.rundebug.js.build_tools.gulp";
  }

  @Override
  public boolean isEditableInDumbMode() {
    return true;
  }

  @Override
  public @NotNull RunConfiguration createTemplateConfiguration(@NotNull Project project) {
    return new GulpRunConfiguration(project, this, NAME);
  }

  public static @NotNull GulpConfigurationType getInstance() {
    return ConfigurationTypeUtil.findConfigurationType(GulpConfigurationType.class);
  }

  public static @NotNull ConfigurationFactory getFactory() {
    // A SimpleConfigurationType acts as its own single factory, so the first entry is the factory
    // that the template lookup in GulpRunConfiguration relies on.
    return getInstance().getConfigurationFactories()[0];
  }
}
