// Stand-in for the WebLogic integration's EditServiceWL9MBean (the root of the domain's edit service): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel;

public class EditServiceWL9MBean {
  private final ConfigurationManagerWL9MBean myConfigurationManager;

  public EditServiceWL9MBean(DomainWL9MBean domain) {
    myConfigurationManager = new ConfigurationManagerWL9MBean(domain);
  }

  public ConfigurationManagerWL9MBean getConfigurationManager() {
    return myConfigurationManager;
  }
}
