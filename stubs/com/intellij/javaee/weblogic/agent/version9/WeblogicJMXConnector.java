// Stand-in for the WebLogic integration's WeblogicJMXConnector (a JMX connection to the admin server): only what this
// project calls. No server is reached: connecting binds to the in-memory domain of the address.
package com.intellij.javaee.weblogic.agent.version9;

import com.intellij.javaee.weblogic.agent.version9.mbeansModel.EditServiceWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime.DomainRuntimeServiceWL9MBean;

import java.io.IOException;
import java.util.function.Function;

public final class WeblogicJMXConnector<T> {
  private final Function<DomainRuntimeServiceWL9MBean, T> myRoot;
  private DomainRuntimeServiceWL9MBean myDomain;

  private WeblogicJMXConnector(Function<DomainRuntimeServiceWL9MBean, T> root) {
    myRoot = root;
  }

  public static WeblogicJMXConnector<DomainRuntimeServiceWL9MBean> createDomainRuntimeConnector() {
    return new WeblogicJMXConnector<>(domain -> domain);
  }

  public static WeblogicJMXConnector<EditServiceWL9MBean> createEditServiceConnector() {
    return new WeblogicJMXConnector<>(domain -> new EditServiceWL9MBean(domain.getDomainConfiguration()));
  }

  /**
   * The username and password are ignored here, while a WebLogic admin server refuses a wrong
   * login.
   */
  public void connect(String host, int port, String username, String password) throws IOException {
    myDomain = DomainRuntimeServiceWL9MBean.at(host, port);
  }

  public T createRootMBean() throws IOException {
    if (myDomain == null) throw new IOException("Not connected");
    return myRoot.apply(myDomain);
  }

  public void disconnect() throws IOException {
    myDomain = null;
  }
}
