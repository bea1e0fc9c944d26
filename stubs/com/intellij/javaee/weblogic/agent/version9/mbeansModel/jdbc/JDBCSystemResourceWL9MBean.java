// Stand-in for the WebLogic integration's JDBCSystemResourceWL9MBean (a data source of the domain's configuration): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc;

import com.intellij.javaee.weblogic.agent.version9.mbeansModel.TargetWL9MBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JDBCSystemResourceWL9MBean {
  private final String myName;
  private final JDBCDataSourceWL9Bean myResource = new JDBCDataSourceWL9Bean();
  private final List<TargetWL9MBean> myTargets = new CopyOnWriteArrayList<>();
  private String myNotes;

  public JDBCSystemResourceWL9MBean(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public JDBCDataSourceWL9Bean getJDBCResource() {
    return myResource;
  }

  public void setNotes(String notes) {
    myNotes = notes;
  }

  public void addTarget(TargetWL9MBean target) {
    myTargets.add(target);
  }
}
