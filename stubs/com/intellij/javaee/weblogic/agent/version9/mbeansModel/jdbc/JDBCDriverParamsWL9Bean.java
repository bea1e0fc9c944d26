// Stand-in for the WebLogic integration's JDBCDriverParamsWL9Bean (a data source's driver, URL, password and properties): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc;

public class JDBCDriverParamsWL9Bean {
  private final JDBCPropertiesWL9Bean myProperties = new JDBCPropertiesWL9Bean();
  private String myDriverClass;
  private String myUrl;
  private String myPassword;

  public JDBCPropertiesWL9Bean getProperties() { return myProperties; }

  public String getPassword() { return myPassword; }

  public String getDriverClass() { return myDriverClass; }

  public void setDriverClass(String driverClass) { myDriverClass = driverClass; }

  public String getUrl() { return myUrl; }

  public void setUrl(String url) { myUrl = url; }
}
