// Stand-in for the IDE platform's SaveAndSyncHandler: only what this project calls.
package com.intellij.ide;

import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;

public class SaveAndSyncHandler {
  private static final SaveAndSyncHandler INSTANCE = new SaveAndSyncHandler();

  private final SimpleModificationTracker myExternalChangesTracker = new SimpleModificationTracker();

  public static SaveAndSyncHandler getInstance() {
    return INSTANCE;
  }

  /** Counts the refreshes that found files changed outside. */
  public ModificationTracker getExternalChangesTracker() {
    return myExternalChangesTracker;
  }
}
