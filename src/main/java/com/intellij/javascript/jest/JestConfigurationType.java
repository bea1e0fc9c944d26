/*
 * Registers the Jest run configuration type: SimpleConfigurationType serves as both type and
 * factory, so getFactory hands back the registered instance, and each template it makes is a
 * JestRunConfiguration named Jest.
 */
package com.intellij.javascript.jest;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.SimpleConfigurationType;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;

import org.jetbrains.annotations.NotNull;

/**
 * The Jest run configuration type; it is its own only factory.
 */
public final class JestConfigurationType extends SimpleConfigurationType implements DumbAware {
  /**
   * Saved run configurations are matched to their type by this ID, so changing it detaches
   * existing ones.
   */
  private static final String ID = "JavaScriptTestRunnerJest";
  private static final String NAME = "Jest";

  public JestConfigurationType() {
    // The null is the description; the icon is made lazily, on first use.
    super(ID, NAME, null, NotNullLazyValue.createValue(() -> AllIcons.RunConfigurations.TestState.Run));
  }

  @Override
  public @NotNull RunConfiguration createTemplateConfiguration(@NotNull Project project) {
    return new JestRunConfiguration(project, this, NAME);
  }

  public static @NotNull JestConfigurationType getInstance() {
    // Looks up the instance the platform registered instead of making a new one, so every caller
    // shares one type object.
    return ConfigurationTypeUtil.findConfigurationType(JestConfigurationType.class);
  }

  public static @NotNull ConfigurationFactory getFactory() {
    return getInstance();
  }
}
