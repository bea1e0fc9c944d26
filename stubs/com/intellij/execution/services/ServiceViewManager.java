// Stand-in for the IDE platform's ServiceViewManager: only what this project calls; a selection is done at once.
package com.intellij.execution.services;

import com.intellij.openapi.project.Project;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public class ServiceViewManager {
  private static final ServiceViewManager INSTANCE = new ServiceViewManager();
  public static ServiceViewManager getInstance(Project project) {
    return INSTANCE;
  }

  public Promise<Void> select(Object service, Class<?> contributorClass, boolean activate, boolean focus) {
    return Promises.resolvedPromise(null);
  }
}
