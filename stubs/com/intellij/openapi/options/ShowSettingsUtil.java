// Stand-in for the IDE platform's ShowSettingsUtil: the settings dialog is closed with OK at once.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

/**
 * showSettingsDialog does nothing, unlike the platform; editConfigurable returns false when apply
 * throws ConfigurationException.
 */
public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  public void showSettingsDialog(Project project, Class<? extends Configurable> configurableClass) {
  }

  public void showSettingsDialog(Project project, String nameToSelect) {
  }

  public boolean editConfigurable(Project project, Configurable configurable, Runnable advancedInitialization) {
    configurable.createComponent();
    configurable.reset();
    advancedInitialization.run();
    try {
      configurable.apply();
      return true;
    }
    catch (ConfigurationException e) {
      return false;
    }
  }

  public boolean editConfigurable(Project project, Configurable configurable) {
    configurable.createComponent();
    try {
      configurable.apply();
      return true;
    }
    catch (ConfigurationException e) {
      return false;
    }
  }
}
