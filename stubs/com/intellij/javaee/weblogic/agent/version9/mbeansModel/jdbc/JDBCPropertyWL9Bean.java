// Stand-in for the WebLogic integration's JDBCPropertyWL9Bean (one driver property): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc;

public class JDBCPropertyWL9Bean {
  private final String myName;
  private String myValue;

  public JDBCPropertyWL9Bean(String name) {
    myName = name;
  }

  public boolean isBeanNameValid() { return myName != null; }

  public String getValue() { return myValue; }

  public void setValue(String value) { myValue = value; }
}
