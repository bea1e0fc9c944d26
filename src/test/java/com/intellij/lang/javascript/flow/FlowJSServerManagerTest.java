/*
 * Builds a Flow project in a temporary folder and checks how FlowJSServerManager chooses, shares
 * and stops a service for a file. project() gives a project whose four services, the manager among
 * them, are created once and looked up by class, with its base path at dir/app. psiFile() wraps a
 * file from the local file system. The flow executable is one of two sh scripts. The first runs
 * FakeFlowBinary on this JVM, and a language server service is expected. The second only exits
 * with 1, and a command-line service is expected. The class does not run on Windows.
 */
package com.intellij.lang.javascript.flow;

import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfigService;
import com.intellij.lang.javascript.flow.lsp.FlowJSLspService;
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.eclipse.lsp4j.Diagnostic;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

@DisabledOnOs(OS.WINDOWS)
class FlowJSServerManagerTest {
  @TempDir
  Path dir;

  private Project project(String flowPath) {
    Path base = dir.resolve("app");
    // Each project gets its own settings, holding the executable path the test passes.
    FlowJSSettingsManager settings = new FlowJSSettingsManager();
    settings.loadState(new FlowJSSettings(flowPath));
    return new Project() {
      // The manager and the tool window provider are created with this project. Any class not in
      // the map comes back null.
      private final Map<Class<?>, Object> myServices = Map.of(
        FlowJSServerManager.class, new FlowJSServerManager(this), FlowJSSettingsManager.class, settings,
        FlowJSConfigService.class, new FlowJSConfigService(), FlowJSToolWindowProvider.class, new FlowJSToolWindowProvider(this));

      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(myServices.get(serviceClass));
      }

      @Override
      public String getBasePath() {
        return base.toString();
      }
    };
  }

  private static PsiFile psiFile(Project project, Path path) {
    // The virtual file is looked up once, when the wrapper is made, after the test has written the
    // file.
    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path.toString());
    return new PsiFile() {
      @Override
      public VirtualFile getVirtualFile() {
        return file;
      }

      @Override
      public Project getProject() {
        return project;
      }
    };
  }

  private Path file(String path, String text) throws Exception {
    Path file = dir.resolve(path);
    Files.createDirectories(file.getParent());
    // Parent folders are created first, so any nested path works; writeString returns the path it
    // wrote.
    return Files.writeString(file, text);
  }

  private Path flowScript(String body) throws Exception {
    Path script = file("bin/flow", "#!/bin/sh\n" + body + "\n");
    // The test fails if the script cannot be marked executable.
    assertTrue(script.toFile().setExecutable(true));
    return script;
  }

  @Test
  void startsTheLanguageServerOfTheNearestConfigAndKeepsItsProblems() throws Exception {
    file("app/.flowconfig", "[options]\n");
    Path a = file("app/src/a.js", "// @flow\nx;\n");
    // The script execs the java binary of the running JVM with its class path and passes its own
    // arguments on, so FakeFlowBinary answers as flow.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    Path flow = flowScript("exec '" + java + "' -cp '" + System.getProperty("java.class.path") + "' " + FakeFlowBinary.class.getName() + " \"$@\"");
    Project project = project(flow.toString());
    PsiFile psiFile = psiFile(project, a);

    // The problems arrive from another process, so the highlighting cache is polled every 50 ms
    // for up to 30 seconds until a problem for a.js shows up.
    FlowJSServerService service = FlowJSServerManager.getService(psiFile, false);
    List<Diagnostic> problems = ((FlowJSLspService)service).getHighlightingCache().getDiagnostics(psiFile.getVirtualFile());
    for (long end = System.currentTimeMillis() + 30_000; problems.isEmpty() && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      problems = ((FlowJSLspService)service).getHighlightingCache().getDiagnostics(psiFile.getVirtualFile());
    }
    // If the wait timed out with no problem, get(0) throws and the test fails.
    assertEquals("Cannot resolve name", problems.get(0).getMessage());
    assertTrue(service.isServiceStarted());
    // A second lookup for the same file returns the same service object.
    assertSame(service, FlowJSServerManager.getService(psiFile));
    assertTrue(FlowJSServerManager.isServiceOfFile(psiFile.getVirtualFile(), service, project));
    assertNotNull(FlowJSToolWindowProvider.getToolWindow(project).getConsole("Console"));

    // Disposing the manager is expected to stop the server it started.
    Disposer.dispose(FlowJSServerManager.getInstance(project));
    assertFalse(service.isServiceStarted());
  }

  @Test
  void fallsBackToTheCommandLineAndNeedsAnExecutableAndAConfig() throws Exception {
    file("app/.flowconfig", "");
    Path a = file("app/a.js", "");
    Path b = file("app/lib/b.js", "");
    Path outside = file("other/c.js", "");
    Project project = project(flowScript("exit 1").toString());

    // a.js and lib/b.js sit under the same .flowconfig and are expected to share one service.
    // c.js, under other, is expected to get none.
    FlowJSServerService service = FlowJSServerManager.getService(psiFile(project, a));
    assertInstanceOf(FlowJSCliService.class, service);
    assertSame(service, FlowJSServerManager.getService(psiFile(project, b)));
    assertNull(FlowJSServerManager.getService(psiFile(project, outside)));
    assertFalse(FlowJSServerManager.isServiceOfFile(psiFile(project, outside).getVirtualFile(), service, project));
    // Only one server is expected for the two files under app.
    assertEquals(1, FlowJSServerManager.getInstance(project).getAllServers().size());

    // An executable path where no file exists gives no service. It leaves an error on the
    // project's tool window that says where to set the path.
    Project missing = project(dir.resolve("none/flow").toString());
    assertNull(FlowJSServerManager.getService(psiFile(missing, a)));
    JSLanguageServiceToolWindowManager toolWindow = FlowJSToolWindowProvider.getToolWindow(missing);
    assertEquals("Flow executable is not found: set its path in the Flow settings", toolWindow.getProjectErrors().get(0).getErrorText());
  }
}
