// Stand-in for the WebLogic integration's JDBCPropertiesWL9Bean (a driver's properties): only what this project calls.
// lookupProperty gives a property without a valid name when none has that name.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JDBCPropertiesWL9Bean {
  private final Map<String, JDBCPropertyWL9Bean> myProperties = new ConcurrentHashMap<>();

  public JDBCPropertyWL9Bean lookupProperty(String name) {
    JDBCPropertyWL9Bean property = myProperties.get(name);
    return property != null ? property : new JDBCPropertyWL9Bean(null);
  }

  public JDBCPropertyWL9Bean createProperty(String name) {
    JDBCPropertyWL9Bean property = new JDBCPropertyWL9Bean(name);
    myProperties.put(name, property);
    return property;
  }
}
