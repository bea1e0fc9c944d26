// Stand-in for the WebLogic integration's JDBCConnectionPoolParamsWL9Bean (a data source's pool capacities): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc;

public class JDBCConnectionPoolParamsWL9Bean {
  private int myCapacityIncrement;
  private int myInitialCapacity;
  private int myMaxCapacity;

  public void setCapacityIncrement(int value) { myCapacityIncrement = value; }

  public void setInitialCapacity(int value) { myInitialCapacity = value; }

  public void setMaxCapacity(int value) { myMaxCapacity = value; }
}
