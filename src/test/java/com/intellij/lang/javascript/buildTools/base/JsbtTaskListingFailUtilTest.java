/*
 * Checks how task-listing failures are shown as tabs in the project's run content manager. Showing
 * the same failure twice keeps a single tab, while another failure opens its own. Hiding removes a
 * tab only when the exception passed in carries the failure that opened it.
 */
package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JsbtTaskListingFailUtilTest {
  private static final JsbtApplicationService SERVICE = new JsbtApplicationService() {
    @Override
    public JsbtService getProjectService(Project project) {
      return JsbtFileManager::new;
    }

    @Override
    public String getName() {
      return "gulp";
    }

    @Override
    public javax.swing.Icon getIcon() {
      return null;
    }
  };

  private final Project myProject = new Project() {};
  /**
   * The manager for this project; its descriptors are the tabs checked below.
   */
  private final RunContentManager myManager = RunContentManager.getInstance(myProject);

  /**
   * Builds a failure with the same command and output as the description test, but whose handler
   * reports termination as given.
   */
  private static JsbtTaskListFetchFail fail(boolean terminated) {
    return new JsbtTaskListFetchFail(new LightVirtualFile("gulpfile.js", null, ""), SERVICE, "Gulp", null, "Failed to list gulp tasks",
                                     new GeneralCommandLine("node", "gulp.js", "--tasks-json"), null, null,
                                     new ProcessHandler() {
                                       @Override
                                       public boolean isProcessTerminated() {
                                         return terminated;
                                       }
                                     }, new ProcessOutput("partial", "SyntaxError", 1));
  }

  @Test
  void eachFailureHasOneTabThatIsShownAgainAndHiddenByItsException() {
    JsbtTaskListFetchFail first = fail(true);
    // first's handler reports it has terminated and second's does not; both still get a tab.
    JsbtTaskListFetchFail second = fail(false);

    JsbtTaskListingFailUtil.showError(myProject, first);
    // Showing first again reuses its tab, so three calls leave two tabs.
    JsbtTaskListingFailUtil.showError(myProject, first);
    JsbtTaskListingFailUtil.showError(myProject, second);
    List<RunContentDescriptor> tabs = myManager.getAllDescriptors();
    assertEquals(2, tabs.size());
    assertTrue(first.isAssociatedWith(tabs.get(0)));
    assertTrue(second.isAssociatedWith(tabs.get(1)));
    // The failure tab is marked so the run content manager does not reuse it for another run.
    assertTrue(tabs.get(0).isContentReuseProhibited());

    // An exception carrying no failure matches no tab, so both remain.
    JsbtTaskListingFailUtil.hideError(myProject, new JsbtTaskFetchException("no tasks", null));
    assertEquals(2, myManager.getAllDescriptors().size());
    // The exception carrying first closes only first's tab, leaving second's.
    JsbtTaskListingFailUtil.hideError(myProject, new JsbtTaskFetchException("no tasks", first));
    assertEquals(List.of(tabs.get(1)), myManager.getAllDescriptors());
  }
}
