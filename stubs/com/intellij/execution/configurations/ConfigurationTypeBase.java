// Stand-in for the IDE platform's ConfigurationTypeBase: only what this project calls.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class ConfigurationTypeBase implements ConfigurationType {
  private final String myId;
  private final String myDisplayName;
  private final String myDescription;
  private final Icon myIcon;
  private final List<ConfigurationFactory> myFactories = new ArrayList<>();

  protected ConfigurationTypeBase(String id, String displayName, String description, Icon icon) {
    myId = id;
    myDisplayName = displayName;
    myDescription = description;
    myIcon = icon;
  }

  protected void addFactory(ConfigurationFactory factory) {
    myFactories.add(factory);
  }

  @Override
  public String getId() {
    return myId;
  }

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Override
  public String getConfigurationTypeDescription() {
    return myDescription;
  }

  @Override
  public Icon getIcon() {
    return myIcon;
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return myFactories.toArray(new ConfigurationFactory[0]);
  }

  public String getHelpTopic() {
    return null;
  }
}
