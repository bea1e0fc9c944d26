// Stand-in for the WebLogic integration's JDBCDataSourceWL9Bean (a data source's descriptor): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc;

public class JDBCDataSourceWL9Bean {
  private final JDBCDriverParamsWL9Bean myDriverParams = new JDBCDriverParamsWL9Bean();
  private final JDBCDataSourceParamsWL9Bean myDataSourceParams = new JDBCDataSourceParamsWL9Bean();
  private final JDBCConnectionPoolParamsWL9Bean myConnectionPoolParams = new JDBCConnectionPoolParamsWL9Bean();
  private String myName;

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public JDBCDriverParamsWL9Bean getJDBCDriverParams() {
    return myDriverParams;
  }

  public JDBCDataSourceParamsWL9Bean getJDBCDataSourceParams() {
    return myDataSourceParams;
  }

  public JDBCConnectionPoolParamsWL9Bean getJDBCConnectionPoolParams() {
    return myConnectionPoolParams;
  }
}
