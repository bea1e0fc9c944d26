// Stand-in for the WebLogic integration's JDBCDataSourceParamsWL9Bean (a data source's JNDI and transaction settings): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.jdbc;

public class JDBCDataSourceParamsWL9Bean {
  public enum GlobalTransactionsProtocol { NONE, ONE_PHASE_COMMIT, TWO_PHASE_COMMIT }

  private String[] myJNDINames;
  private boolean myRowPrefetch;
  private int myRowPrefetchSize;
  private int myStreamChunkSize;
  private GlobalTransactionsProtocol myGlobalTransactionsProtocol;

  public void setJNDINames(String[] names) { myJNDINames = names; }

  public void setRowPrefetch(boolean rowPrefetch) { myRowPrefetch = rowPrefetch; }

  public void setRowPrefetchSize(int size) { myRowPrefetchSize = size; }

  public void setStreamChunkSize(int size) { myStreamChunkSize = size; }

  public void setGlobalTransactionsProtocol(GlobalTransactionsProtocol protocol) { myGlobalTransactionsProtocol = protocol; }
}
