package com.intellij.javaee.weblogic.agent;

import com.intellij.javaee.weblogic.agent.dataSource.WeblogicConnectionPoolInfo;
import com.intellij.javaee.weblogic.agent.dataSource.WeblogicDataSourceDescriptor;
import com.intellij.javaee.weblogic.agent.dataSource.WeblogicDataSourceErrorHandler;
import com.intellij.javaee.weblogic.agent.dataSource.WeblogicDataSourceInfo;

/** What the WebLogic 9 agent offers besides deployment: the domain's data sources and the server's staging directory. */
public interface WebLogicAgent9Extension {
  WeblogicDataSourceDescriptor getDatasourceDescriptor(String name);

  String getStagingDir();

  /**
   * The data source settings and its pool's settings come separately. A failed creation's message
   * goes to the handler.
   */
  void createDatasource(WeblogicDataSourceInfo info, WeblogicConnectionPoolInfo poolInfo, WeblogicDataSourceErrorHandler errorHandler);

  String[] getConfiguredDataSourceNames();
}
