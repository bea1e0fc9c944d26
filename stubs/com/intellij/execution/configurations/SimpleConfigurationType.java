// Stand-in for the IDE platform's SimpleConfigurationType: a configuration type that is its own only factory.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.NotNullLazyValue;

import javax.swing.Icon;

public abstract class SimpleConfigurationType extends ConfigurationFactory implements ConfigurationType {
  private final String myId;
  private final String myName;
  private final String myDescription;
  private final NotNullLazyValue<? extends Icon> myIcon;

  protected SimpleConfigurationType(String id, String name, String description, NotNullLazyValue<? extends Icon> icon) {
    super(null);
    myId = id;
    myName = name;
    myDescription = description != null ? description : name;
    myIcon = icon;
  }

  @Override
  public ConfigurationType getType() {
    return this;
  }

  @Override
  public String getId() {
    return myId;
  }

  @Override
  public String getDisplayName() {
    return myName;
  }

  @Override
  public String getConfigurationTypeDescription() {
    return myDescription;
  }

  @Override
  public Icon getIcon() {
    return myIcon.getValue();
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{this};
  }

  public String getTag() {
    return myId;
  }

  public String getHelpTopic() {
    return null;
  }
}
