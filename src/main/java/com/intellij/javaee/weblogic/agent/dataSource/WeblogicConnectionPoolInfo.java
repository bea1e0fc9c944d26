/*
 * Carries the connection pool settings that createDatasource of WebLogicAgent9Extension takes
 * alongside a WeblogicDataSourceInfo; every field is final and set once in the constructor, with
 * no checks, so null strings or any capacity values pass through as given.
 */
package com.intellij.javaee.weblogic.agent.dataSource;

import java.util.Properties;

/** The connection pool part of a new data source: the driver, its URL and properties, and the pool's capacities. */
public final class WeblogicConnectionPoolInfo {
  private final String myDriverClassname;
  private final String myUrl;
  /**
   * Kept by reference, not copied, so later changes the caller makes to these Properties show
   * through getProperties.
   */
  private final Properties myProperties;
  private final int myInitialCapacity;
  private final int myMaxCapacity;
  private final int myCapacityIncrement;

  public WeblogicConnectionPoolInfo(String driverClassname, String url, Properties properties, int initialCapacity, int maxCapacity,
                                    int capacityIncrement) {
    myDriverClassname = driverClassname;
    myUrl = url;
    myProperties = properties;
    myInitialCapacity = initialCapacity;
    myMaxCapacity = maxCapacity;
    myCapacityIncrement = capacityIncrement;
  }

  public String getDriverClassname() { return myDriverClassname; }

  public String getUrl() { return myUrl; }

  public Properties getProperties() { return myProperties; }

  public int getInitialCapacity() { return myInitialCapacity; }

  public int getMaxCapacity() { return myMaxCapacity; }

  public int getCapacityIncrement() { return myCapacityIncrement; }
}
