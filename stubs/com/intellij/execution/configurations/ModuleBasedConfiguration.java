// Stand-in for the IDE platform's ModuleBasedConfiguration: only what this project calls; a run configuration with a
// module, which it writes with its run target.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.InvalidDataException;

import java.util.Collection;

import org.jdom.Element;

public abstract class ModuleBasedConfiguration<ConfigurationModule extends RunConfigurationModule, Options> extends LocatableConfigurationBase<Options> {
  private final ConfigurationModule myModule;
  private final ModuleBasedConfigurationOptions myOptions = new ModuleBasedConfigurationOptions();

  protected ModuleBasedConfiguration(String name, ConfigurationModule configurationModule, ConfigurationFactory factory) {
    super(configurationModule.getProject(), factory, name);
    myModule = configurationModule;
  }

  public abstract Collection<Module> getValidModules();

  public ConfigurationModule getConfigurationModule() {
    return myModule;
  }

  public ModuleBasedConfigurationOptions getOptions() {
    return myOptions;
  }

  public Module getModule() {
    return myModule.getModule();
  }

  public void setModule(Module module) {
    myModule.setModule(module);
  }

  /** Goes back to the module the configuration had, when the class can still run there. */
  public void restoreOriginalModule(Module originalModule) {
    if (originalModule != null && getValidModules().contains(originalModule)) myModule.setModule(originalModule);
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    myModule.readExternal(element);
    myOptions.setRemoteTarget(element.getAttributeValue("remoteTarget"));
  }

  @Override
  public void writeExternal(Element element) {
    myModule.writeExternal(element);
    if (myOptions.getRemoteTarget() != null) element.setAttribute("remoteTarget", myOptions.getRemoteTarget());
  }
}
