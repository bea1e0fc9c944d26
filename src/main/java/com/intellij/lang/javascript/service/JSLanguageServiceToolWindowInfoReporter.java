/*
 * Passes a language service's reports to the tool window manager and turns each annotation error
 * into an error or warning result. Both calls change the manager's one list of service errors.
 * Progress text is dropped.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells a service's errors in its tool window: a start failure as a service error, the current errors in place of
 * those shown before.
 */
public class JSLanguageServiceToolWindowInfoReporter implements JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter {
  private final @NotNull Project myProject;
  private final @NotNull String myServiceName;
  private final @NotNull JSLanguageServiceToolWindowManager myManager;
  private final boolean mySetActive;

  public JSLanguageServiceToolWindowInfoReporter(@NotNull Project project,
                                                 @NotNull String serviceName,
                                                 @NotNull JSLanguageServiceToolWindowManager manager,
                                                 boolean setActive) {
    myProject = project;
    myServiceName = serviceName;
    myManager = manager;
    mySetActive = setActive;
  }

  @Override
  public void logCurrentErrors(@Nullable VirtualFile file, @NotNull List<JSAnnotationError> errors) {
    // first stays true until one error is logged, so the first error replaces the shown list and
    // the rest are added to it; three errors give one replace and two adds.
    boolean first = true;
    for (JSAnnotationError error : errors) {
      // Only the category "warning" gives a warning; any other category counts as an error.
      myManager.logCurrentErrors(new JSLanguageServiceAnnotationResult(error.getDescription(), !"warning".equals(error.getCategory())), first);
      first = false;
    }
    // An empty list still clears the errors shown before, by logging no error with replace set.
    if (first) myManager.logCurrentErrors(null, true);
  }

  @Override
  public @NotNull String getPresentableServiceName() {
    return myServiceName;
  }

  @Override
  public void startingError(@NotNull @Nls String error) {
    // mySetActive is the replace flag: when it is set, the start failure takes the place of the
    // shown errors, otherwise it is added after them.
    myManager.logCurrentErrors(JSLanguageServiceAnnotationResult.buildError(error), mySetActive);
  }

  /**
   * Progress text is not shown by this reporter.
   */
  @Override
  public void setProcess(@NlsContexts.ProgressText @Nullable String process) {
  }
}
