// Stand-in for the WebLogic integration's ConfigurationManagerWL9MBean (edit sessions on the domain's configuration): only
// what this project calls. startEdit takes the domain's edit lock; activate applies the session's changes and stopEdit drops
// them, and both release the lock.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel;

import javax.management.JMException;

public class ConfigurationManagerWL9MBean {
  private final DomainWL9MBean myDomain;

  public ConfigurationManagerWL9MBean(DomainWL9MBean domain) {
    myDomain = domain;
  }

  /**
   * waitTime and timeout are ignored here: a held lock fails at once, where WebLogic waits for it.
   */
  public DomainWL9MBean startEdit(int waitTime, int timeout) throws JMException {
    myDomain.beginEdit();
    return myDomain;
  }

  public void save() throws JMException {
  }

  public void activate(long timeout) throws JMException {
    myDomain.endEdit(true);
  }

  public void stopEdit() throws JMException {
    myDomain.endEdit(false);
  }
}
