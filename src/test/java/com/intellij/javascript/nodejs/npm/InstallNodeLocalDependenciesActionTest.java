/*
 * Drives InstallNodeLocalDependenciesAction against a project whose interpreter is a shell script.
 * The script writes its folder and arguments to out.txt, because the action runs the package
 * manager itself. project builds the node folder with a yarn package and an app folder holding
 * yarn.lock, so the action picks yarn. event packs the project and a file selection into an
 * AnActionEvent. One test runs the install and waits for the batch-change notifications. The other
 * checks when the two actions are shown and what text they show.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.ide.file.BatchFileChangeListener;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The fake interpreter is a /bin/sh script made executable through file permissions.
 */
@DisabledOnOs(OS.WINDOWS)
class InstallNodeLocalDependenciesActionTest {
  /** A project in app/ whose interpreter is node/bin/node, which writes its folder and arguments to out.txt. */
  private static Project project(Path dir) throws Exception {
    Path bin = Files.createDirectories(dir.resolve("node/bin"));
    // The output goes to a file rather than stdout, so the test can read the arguments after the
    // action has run. The path is wrapped in single quotes so the shell reads it as one word.
    Path node = Files.writeString(bin.resolve("node"), "#!/bin/sh\necho \"$(pwd)|$*\" > '" + dir.resolve("out.txt") + "'\n");
    assertTrue(node.toFile().setExecutable(true));
    Path yarn = Files.createDirectories(dir.resolve("node/lib/node_modules/yarn/bin"));
    Files.writeString(yarn.resolve("../package.json"), "{\"name\":\"yarn\",\"version\":\"1.22.0\"}");
    Files.writeString(yarn.resolve("yarn.js"), "");
    Path app = Files.createDirectories(dir.resolve("app"));
    // yarn.lock in the project folder makes yarn the package manager, which gives "yarn install"
    // in the assertions.
    Files.writeString(app.resolve("yarn.lock"), "");
    NodeJsInterpreter interpreter = new NodeJsLocalInterpreter(node.toString());
    return new Project() {
      // The action may store data on the project between calls, so get/putUserData are backed by a
      // real holder.
      private final UserDataHolderBase myUserData = new UserDataHolderBase();
      private final NodeJsInterpreterManager myInterpreterManager = new NodeJsInterpreterManager(this) {
        @Override
        public NodeJsInterpreter getInterpreter() {
          return interpreter;
        }
      };

      @Override
      public String getBasePath() {
        return app.toString();
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Only the interpreter manager is replaced; every other service falls back to the default
        // Project implementation.
        return serviceClass == NodeJsInterpreterManager.class ? serviceClass.cast(myInterpreterManager) : Project.super.getService(serviceClass);
      }

      @Override
      public <T> T getUserData(Key<T> key) {
        return myUserData.getUserData(key);
      }

      @Override
      public <T> void putUserData(Key<T> key, T value) {
        myUserData.putUserData(key, value);
      }
    };
  }

  private static AnActionEvent event(Project project, VirtualFile... selection) {
    // The data context answers only the project and the selected files; any other key gets null.
    return new AnActionEvent(id -> CommonDataKeys.PROJECT.is(id) ? project : CommonDataKeys.VIRTUAL_FILE_ARRAY.is(id) ? selection : null,
                             new Presentation());
  }

  @Test
  void installRunsThePackageManagerInThePackageJsonFolderAndEndsTheBatchChange(@TempDir Path dir) throws Exception {
    Project project = project(dir);
    Path sub = Files.createDirectories(dir.resolve("app/sub"));
    VirtualFile packageJson = LocalFileSystem.getInstance().findFileByPath(Files.writeString(sub.resolve("package.json"), "{}").toString());
    CountDownLatch completed = new CountDownLatch(1);
    StringBuilder started = new StringBuilder();
    // The message bus is application-wide, so each callback first checks that it is for this
    // project.
    ApplicationManager.getApplication().getMessageBus().connect().subscribe(BatchFileChangeListener.TOPIC, new BatchFileChangeListener() {
      @Override
      public void batchChangeStarted(Project p, String activityName) {
        if (p == project) started.append(activityName);
      }

      @Override
      public void batchChangeCompleted(Project p) {
        if (p == project) completed.countDown();
      }
    });

    // The selected package.json sits in app/sub, not in the project folder, so the working folder
    // checks that the install runs next to the selected file.
    new InstallNodeLocalDependenciesAction().actionPerformed(event(project, packageJson));

    // The latch opens only on batchChangeCompleted, so this waits up to 10 seconds for the install
    // to finish.
    assertTrue(completed.await(10, TimeUnit.SECONDS));
    assertEquals("yarn install", started.toString());
    List<RunContentDescriptor> descriptors = RunContentManager.getInstance(project).getAllDescriptors();
    // The install's run is taken as the first descriptor in the run content.
    ProcessHandler handler = descriptors.get(0).getProcessHandler();
    assertEquals(0, handler.getExitCode());
    String yarnJs = dir.resolve("node/lib/node_modules/yarn/bin/yarn.js").toFile().getAbsolutePath();
    // For example, "<dir>/app/sub|<dir>/node/lib/node_modules/yarn/bin/yarn.js install". The
    // folder is compared as a real path because the script prints its resolved folder.
    assertEquals(sub.toRealPath() + "|" + yarnJs + " install", Files.readString(dir.resolve("out.txt")).trim());
  }

  @Test
  void actionsShowForPackageJsonSelectionsAndTheRootOneOnlyWhenNotSelected(@TempDir Path dir) throws Exception {
    Project project = project(dir);
    LocalFileSystem fs = LocalFileSystem.getInstance();
    VirtualFile rootJson = fs.findFileByPath(Files.writeString(dir.resolve("app/package.json"), "{}").toString());
    // yarn.lock stands for a selection that is not a package.json.
    VirtualFile lock = fs.findFileByPath(dir.resolve("app/yarn.lock").toString());

    AnActionEvent other = event(project, lock);
    new InstallNodeLocalDependenciesAction().update(other);
    // With no package.json selected, the plain action is hidden.
    assertFalse(other.getPresentation().isVisible());
    AnActionEvent selected = event(project, rootJson);
    new InstallNodeLocalDependenciesAction().update(selected);
    assertTrue(selected.getPresentation().isEnabled());
    // The text names the manager and the command, taken here from yarn.lock.
    assertEquals("Run 'yarn install'", selected.getPresentation().getText());

    new InstallNodeLocalDependenciesAction.Root().update(selected);
    // The Root variant hides itself when a package.json is selected, because the plain action
    // covers that case.
    assertFalse(selected.getPresentation().isVisible());
    AnActionEvent otherForRoot = event(project, lock);
    new InstallNodeLocalDependenciesAction.Root().update(otherForRoot);
    assertTrue(otherForRoot.getPresentation().isVisible());
    // Otherwise Root shows up and points at the project's package.json.
    assertEquals("Run 'yarn install' in package.json", otherForRoot.getPresentation().getText());
  }
}
