/*
 * Drives JSLinterFixAction through a subclass whose linter configuration is switched by a flag.
 * Its task records the files it receives and marks itself completed. The project answers only the
 * ProjectFileIndex service and counts paths under /p/ as content. A VirtualFile tree under /p/src
 * holds a .js file, a .ts file and a nested folder with another .js file. The tests check which
 * files processFiles collects from a selected folder, that a disabled linter neither enables the
 * action nor completes a task, and the texts of the file intention.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSLinterFixActionTest {
  /**
   * A file is a folder exactly when it was built with children, and its name is the part of the
   * path after the last slash.
   */
  private static final class File extends VirtualFile {
    private final String myPath;
    private final VirtualFile[] myChildren;

    File(String path, VirtualFile... children) {
      myPath = path;
      myChildren = children;
    }

    @Override
    public String getName() {
      return myPath.substring(myPath.lastIndexOf('/') + 1);
    }

    @Override
    public String getPath() {
      return myPath;
    }

    @Override
    public boolean isDirectory() {
      return myChildren.length > 0;
    }

    @Override
    public VirtualFile[] getChildren() {
      return myChildren;
    }
  }

  private static final class FixAction extends JSLinterFixAction {
    /**
     * Read by the configuration on each isEnabled call, so a test can flip it between calls to
     * update.
     */
    boolean enabled = true;
    final List<VirtualFile> processed = new ArrayList<>();
    /**
     * Set only after the callback has run, so it shows that a task was created and ran to its end.
     */
    boolean completed;

    FixAction() {
      // The name supplier's "TestLint" is what the intention texts in
      // theFileIntentionIsNamedAfterTheLinter are built from.
      super(() -> "TestLint", () -> "Fixes what TestLint finds", null);
    }

    @Override
    protected @NotNull JSLinterConfiguration getConfiguration(@NotNull Project project) {
      return new JSLinterConfiguration() {
        @Override
        public boolean isEnabled() {
          return enabled;
        }
      };
    }

    @Override
    protected Task createTask(@NotNull Project project, @NotNull Collection<? extends VirtualFile> filesToProcess,
                              @NotNull Runnable completeCallback, boolean modalProgress) {
      return new Task(project, "fix") {
        @Override
        public void run(ProgressIndicator indicator) {
          // Records the collection handed to the task, so the tests see exactly which files
          // processFiles gathered.
          processed.addAll(filesToProcess);
          completeCallback.run();
          completed = true;
        }
      };
    }
  }

  /** Its content is the folder /p. */
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      // Every other service is null; this index gives no module for any file and counts a file as
      // content when its path starts with /p/.
      return serviceClass != ProjectFileIndex.class ? null : serviceClass.cast(new ProjectFileIndex() {
        @Override public Module getModuleForFile(VirtualFile file) { return null; }
        @Override public boolean isInContent(VirtualFile file) { return file.getPath().startsWith("/p/"); }
      });
    }
  };
  private final File myAppJs = new File("/p/src/app.js");
  private final File myTypesTs = new File("/p/src/types.ts");
  private final File myUtilJs = new File("/p/src/lib/util.js");
  /**
   * /p/src holds app.js, types.ts and the folder lib with util.js, so a nested file and a
   * non-JavaScript file are both reachable from one selection.
   */
  private final File mySrc = new File("/p/src", myAppJs, myTypesTs, new File("/p/src/lib", myUtilJs));

  @Test
  void fixesTheJavaScriptFilesFoundUnderTheSelection() {
    FixAction action = new FixAction();
    action.processFiles(myProject, new VirtualFile[]{mySrc}, false, false);

    assertTrue(action.completed);
    assertTrue(action.processed.contains(myAppJs));
    assertTrue(action.processed.contains(myUtilJs), "files of nested folders too");
    // types.ts sits in the same folder as app.js, so only its extension sets it apart.
    assertFalse(action.processed.contains(myTypesTs), "a file the linter does not take");
  }

  @Test
  void aDisabledLinterOffersNothingAndRunsNothing() {
    FixAction action = new FixAction();
    action.enabled = false;
    // The data context answers only the project and the selected files, here app.js alone; any
    // other key gets null.
    AnActionEvent event = new AnActionEvent(dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? myProject
                                                  : CommonDataKeys.VIRTUAL_FILE_ARRAY.getName().equals(dataId) ? new VirtualFile[]{myAppJs}
                                                  : null, new Presentation("fix"));
    action.update(event);
    // With the flag off, update disables the presentation and processFiles leaves no completed
    // task.
    assertFalse(event.getPresentation().isEnabled());
    action.processFiles(myProject, new VirtualFile[]{myAppJs}, false, false);
    assertFalse(action.completed);

    action.enabled = true;
    action.update(event);
    // Flipping the flag back re-enables the same event's presentation, so update follows the
    // configuration's current state.
    assertTrue(event.getPresentation().isEnabled());
  }

  @Test
  void theFileIntentionIsNamedAfterTheLinter() {
    FixAction action = new FixAction();
    IntentionAction intention = action.asIntentionAction();
    assertEquals("Fix TestLint problems in the current file", intention.getText());
    assertEquals("Fix TestLint Problems", intention.getFamilyName());
  }

  @Test
  void aSelectedFolderGivesItsFilesButNoFolderToFix() {
    FixAction action = new FixAction();
    action.processFiles(myProject, new VirtualFile[]{mySrc}, false, false);

    // The folders /p/src and /p/src/lib are walked into but never handed to the task; the failure
    // message lists what was processed.
    assertTrue(action.processed.stream().noneMatch(VirtualFile::isDirectory), action.processed.toString());
  }
}
