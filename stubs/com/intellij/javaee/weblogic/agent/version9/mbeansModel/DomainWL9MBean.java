// Stand-in for the WebLogic integration's DomainWL9MBean (the domain's configuration): only what this project calls. Kept
// in memory; JDBC system resources made in an edit session show only after the session is activated.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel;

import com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc.JDBCSystemResourceWL9MBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.InvalidAttributeValueException;
import javax.management.JMException;

public class DomainWL9MBean {
  private final Map<String, ServerWL9MBean> myServers = new ConcurrentHashMap<>();
  private final List<ClusterWL9MBean> myClusters = new CopyOnWriteArrayList<>();
  private final Map<String, AppDeploymentWL9MBean> myAppDeployments = new ConcurrentHashMap<>();
  private final List<JDBCSystemResourceWL9MBean> myJdbcResources = new CopyOnWriteArrayList<>();
  private final List<JDBCSystemResourceWL9MBean> myEditedJdbcResources = new ArrayList<>();
  private boolean myEditing;

  public void addServer(ServerWL9MBean server) {
    myServers.put(server.getName(), server);
  }

  public ServerWL9MBean findServerByName(String name) {
    return name == null ? null : myServers.get(name);
  }

  public ServerWL9MBean[] getServers() {
    return myServers.values().toArray(new ServerWL9MBean[0]);
  }

  public ClusterWL9MBean[] getClusters() {
    return myClusters.toArray(new ClusterWL9MBean[0]);
  }

  public void putAppDeployment(AppDeploymentWL9MBean deployment) {
    myAppDeployments.put(deployment.getName(), deployment);
  }

  public void removeAppDeployment(String name) {
    myAppDeployments.remove(name);
  }

  public AppDeploymentWL9MBean[] getAppDeployments() {
    return myAppDeployments.values().toArray(new AppDeploymentWL9MBean[0]);
  }

  public JDBCSystemResourceWL9MBean[] getJDBCSystemResources() {
    return myJdbcResources.toArray(new JDBCSystemResourceWL9MBean[0]);
  }

  public synchronized JDBCSystemResourceWL9MBean createJDBCSystemResource(String name) throws JMException {
    for (List<JDBCSystemResourceWL9MBean> resources : List.of(myJdbcResources, myEditedJdbcResources)) {
      for (JDBCSystemResourceWL9MBean resource : resources) {
        if (resource.getName().equals(name)) throw new InvalidAttributeValueException("A JDBC system resource named " + name + " already exists");
      }
    }
    JDBCSystemResourceWL9MBean resource = new JDBCSystemResourceWL9MBean(name);
    myEditedJdbcResources.add(resource);
    return resource;
  }

  synchronized void beginEdit() throws JMException {
    if (myEditing) throw new JMException("The domain's configuration is locked by another edit session");
    myEditing = true;
  }

  synchronized void endEdit(boolean apply) {
    if (apply) myJdbcResources.addAll(myEditedJdbcResources);
    myEditedJdbcResources.clear();
    myEditing = false;
  }
}
