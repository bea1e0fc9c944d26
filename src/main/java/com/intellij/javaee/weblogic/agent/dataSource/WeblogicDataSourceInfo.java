/*
 * Holds the data source settings that go with a WeblogicConnectionPoolInfo into createDatasource
 * of WebLogicAgent9Extension; all fields are final and set only in the constructor, which checks
 * nothing.
 */
package com.intellij.javaee.weblogic.agent.dataSource;

/** The data source part of a new data source: its names and transaction and prefetch settings. */
public final class WeblogicDataSourceInfo {
  private final String myDSName;
  private final String myJNDIName;
  private final String myNotes;
  private final boolean myTxDataSource;
  /**
   * Stored apart from myTxDataSource; the constructor does not tie two-phase commit to the
   * transactional flag.
   */
  private final boolean myEnableTwoPhaseCommit;
  private final boolean myRowPrefetchEnabled;
  /**
   * Stored whatever myRowPrefetchEnabled is, so a size can be kept while prefetch is off.
   */
  private final int myRowPrefetchSize;
  private final int myStreamChunkSize;

  /**
   * The parameters follow the field order, and the three booleans sit side by side, so a call that
   * swaps two of them still compiles.
   */
  public WeblogicDataSourceInfo(String dsName, String jndiName, String notes, boolean txDataSource, boolean enableTwoPhaseCommit,
                                boolean rowPrefetchEnabled, int rowPrefetchSize, int streamChunkSize) {
    myDSName = dsName;
    myJNDIName = jndiName;
    myNotes = notes;
    myTxDataSource = txDataSource;
    myEnableTwoPhaseCommit = enableTwoPhaseCommit;
    myRowPrefetchEnabled = rowPrefetchEnabled;
    myRowPrefetchSize = rowPrefetchSize;
    myStreamChunkSize = streamChunkSize;
  }

  public String getDSName() { return myDSName; }

  public String getJNDIName() { return myJNDIName; }

  public String getNotes() { return myNotes; }

  public boolean isTxDataSource() { return myTxDataSource; }

  public boolean isEnableTwoPhaseCommit() { return myEnableTwoPhaseCommit; }

  public boolean isRowPrefetchEnabled() { return myRowPrefetchEnabled; }

  public int getRowPrefetchSize() { return myRowPrefetchSize; }

  public int getStreamChunkSize() { return myStreamChunkSize; }
}
