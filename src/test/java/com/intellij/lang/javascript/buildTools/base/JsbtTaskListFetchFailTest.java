/*
 * Checks the record of a failed attempt to list build tool tasks. A failure carries either an
 * exception from starting the process, or a process handler with its output. The constructor
 * refuses both at once, and a handler without output. The description joins the message with the
 * command, exit code and both streams, or with the exception. A failure can also be tied to a run
 * tab's descriptor and then reports it as associated.
 */
package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.content.Content;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JsbtTaskListFetchFailTest {
  /**
   * An empty gulpfile held in memory, so nothing touches the disk.
   */
  private static final VirtualFile GULPFILE = new LightVirtualFile("gulpfile.js", null, "");
  private static final JsbtApplicationService SERVICE = new JsbtApplicationService() {
    @Override
    public JsbtService getProjectService(com.intellij.openapi.project.Project project) {
      // A JsbtService is given as a constructor reference, making a new file manager per call.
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

  @Test
  void aFailedProcessIsDescribedWithItsCommandExitCodeAndOutputAndMarksItsTab() {
    JsbtTaskListFetchFail fail = new JsbtTaskListFetchFail(GULPFILE, SERVICE, "Gulp", null, "Failed to list gulp tasks",
                                                           new GeneralCommandLine("node", "gulp.js", "--tasks-json"), null, null,
                                                           new ProcessHandler() {}, new ProcessOutput("partial", "SyntaxError", 1));
    // Traced from the inputs: the message, then "Command:" with the arguments joined by spaces,
    // "Exit code: 1", and each stream on the line after its STDOUT or STDERR heading.
    assertEquals("Failed to list gulp tasks\nCommand: node gulp.js --tasks-json\nExit code: 1\nSTDOUT:\npartial\nSTDERR:\nSyntaxError",
                 fail.getDescription());

    RunContentDescriptor descriptor = new RunContentDescriptor();
    descriptor.setAttachedContent(new Content() {});
    // A fresh descriptor is not associated until associateWith is called with it.
    assertFalse(fail.isAssociatedWith(descriptor));
    fail.associateWith(descriptor);
    assertTrue(fail.isAssociatedWith(descriptor));
  }

  @Test
  void aProcessThatNeverStartedIsDescribedByItsExceptionAndTheTwoKindsExcludeEachOther() {
    JsbtTaskListFetchFail fail = new JsbtTaskListFetchFail(GULPFILE, SERVICE, "Gulp", null, "Cannot start",
                                                           null, null, new ExecutionException("no node"), null, null);
    // The message meets the exception's string form with no separator, so the text reads "Cannot
    // start" followed directly by the class name; only the start is checked.
    assertTrue(fail.getDescription().startsWith("Cannot startcom.intellij.execution.ExecutionException: no node"));
    // An exception and a handler together are refused.
    assertThrows(AssertionError.class, () -> new JsbtTaskListFetchFail(GULPFILE, SERVICE, "Gulp", null, "x", null, null,
                                                                       new ExecutionException("e"), new ProcessHandler() {}, null));
    // A handler without its process output is refused as well.
    assertThrows(AssertionError.class, () -> new JsbtTaskListFetchFail(GULPFILE, SERVICE, "Gulp", null, "x", null, null,
                                                                       null, new ProcessHandler() {}, null));
  }
}
