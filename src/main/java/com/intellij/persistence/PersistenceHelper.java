package com.intellij.persistence;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.persistence.util.PersistenceModelBrowserImpl;

/**
 * The application's entry to the persistence model.
 */
public class PersistenceHelper {
  /** The application's helper. */
  public static PersistenceHelper getHelper() {
    return ApplicationManager.getApplication().getService(PersistenceHelper.class);
  }

  private com.intellij.persistence.model.manipulators.ManipulatorsRegistry myManipulatorsRegistry;

  /** The registry that finds the manipulators the providers give for a model element. */
  public synchronized com.intellij.persistence.model.manipulators.ManipulatorsRegistry getManipulatorsRegistry() {
    if (myManipulatorsRegistry == null) myManipulatorsRegistry = new ManipulatorsRegistryImpl();
    return myManipulatorsRegistry;
  }

  /** The browser over all units of all facets, with no role filter. */
  public PersistenceModelBrowser getSharedModelBrowser() {
    return PersistenceModelBrowserImpl.INSTANCE;
  }
}
