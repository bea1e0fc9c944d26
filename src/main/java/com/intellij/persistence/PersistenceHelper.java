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
    // One helper per application, registered as an application service.
    return ApplicationManager.getApplication().getService(PersistenceHelper.class);
  }

  private com.intellij.persistence.model.manipulators.ManipulatorsRegistry myManipulatorsRegistry;

  /** The registry that finds the manipulators the providers give for a model element. */
  public synchronized com.intellij.persistence.model.manipulators.ManipulatorsRegistry getManipulatorsRegistry() {
    // Created on first use. Being synchronized, concurrent first calls still create only one
    // registry.
    if (myManipulatorsRegistry == null) myManipulatorsRegistry = new ManipulatorsRegistryImpl();
    return myManipulatorsRegistry;
  }

  /**
   * Runs the steps in order as one write command over the files of the affected elements. The indicator ref is
   * where a progress indicator would be given to the steps; none is shown here, so it stays empty.
   */
  public void runCompositeWriteCommandAction(com.intellij.openapi.project.Project project, String commandName,
                                             java.util.Collection<? extends com.intellij.psi.PsiElement> affectedElements,
                                             com.intellij.openapi.util.Ref<com.intellij.openapi.progress.ProgressIndicator> indicatorRef,
                                             Runnable... runnables) {
    // A LinkedHashSet keeps each file once, in the order of the affected elements.
    java.util.Set<com.intellij.psi.PsiFile> files = new java.util.LinkedHashSet<>();
    for (com.intellij.psi.PsiElement element : affectedElements) {
      com.intellij.psi.PsiFile file = element.getContainingFile();
      // Elements with no containing file add no file.
      if (file != null) files.add(file);
    }
    // All steps run inside one command, so they undo together.
    com.intellij.openapi.command.WriteCommandAction.runWriteCommandAction(project, commandName, null, () -> {
      for (Runnable runnable : runnables) runnable.run();
    }, files.toArray(com.intellij.psi.PsiFile[]::new));
  }

  /** The browser over all units of all facets, with no role filter. */
  public PersistenceModelBrowser getSharedModelBrowser() {
    // Every caller gets the same shared browser.
    return PersistenceModelBrowserImpl.INSTANCE;
  }
}
