/*
 * Tests the TypeScript language service: annotator results, status text, failed answers turned
 * into file errors, and project-error events reaching the Problems view. A hand-made Project
 * answers getService from myServices first and falls back to the default otherwise; its base path
 * is the temporary folder. setUpProject must run first in each test, so that the service directory
 * is set and a ProblemsCollector is registered before the service is fetched. The first test needs
 * a real tsserver and is skipped when none is found; the others build answers by hand.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.analysis.problemsView.FileProblem;
import com.intellij.analysis.problemsView.ProblemsCollector;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.JSAsyncLanguageServiceBase;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class TypeScriptServerServiceImplTest {
  @TempDir
  Path myDir;

  /**
   * Only classes keyed here are overridden; every other lookup goes to the project's default
   * getService.
   */
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      return myServices.containsKey(serviceClass) ? serviceClass.cast(myServices.get(serviceClass)) : Project.super.getService(serviceClass);
    }

    @Override
    public String getBasePath() {
      return myDir.toString();
    }
  };
  private TypeScriptServerServiceImpl myService;

  /**
   * The typescript package .ci/run installs; its folder comes from TYPESCRIPT_SERVICE_DIR.
   */
  private static String typeScriptDirectory() {
    // The environment variable wins; without it, the path falls back to a folder under .ci,
    // resolved against the working directory.
    String dir = System.getenv("TYPESCRIPT_SERVICE_DIR");
    if (dir == null) dir = new File(".ci/.typescript/node_modules/typescript").getAbsolutePath();
    // assumeTrue skips the test rather than failing it when lib/tsserver.js is missing there.
    assumeTrue(new File(dir, "lib/tsserver.js").isFile(), "no typescript package at " + dir);
    return dir;
  }

  private void setUpProject(String serviceDirectory) {
    // The project services plugin.xml registers; the project's folder has no tsconfig.json.
    myProject.getService(TypeScriptCompilerSettings.class).getState().setTypeScriptServiceDirectory(serviceDirectory);
    // This is registered before the compiler service is fetched, so any ProblemsCollector lookup
    // through this project returns this instance, which the tests read back from myServices.
    myServices.put(ProblemsCollector.class, new ProblemsCollector());
    // The cast holds only if the registered implementation is TypeScriptServerServiceImpl; any
    // other fails here with a ClassCastException.
    myService = (TypeScriptServerServiceImpl)myProject.getService(TypeScriptCompilerService.class);
  }

  @AfterEach
  void tearDown() {
    // myService stays null when a test fails before setUpProject has fetched it, hence the check.
    if (myService != null) myService.dispose();
  }

  /**
   * A .ts file of the project's folder, open in an editor.
   */
  private VirtualFile openFile(String name, String text) throws Exception {
    Path path = myDir.resolve(name);
    Files.writeString(path, text);
    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path.toString());
    FileEditorManager.getInstance(myProject).openFile(file, false);
    return file;
  }

  @Test
  void theAnnotatorReportsTheServersTypeErrorAndProjectErrors() throws Exception {
    setUpProject(typeScriptDirectory());
    VirtualFile file = openFile("a.ts", "let n: number = 'text';\n");
    PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
    Map<String, TextRange> annotations = new HashMap<>();
    // Each created annotation is recorded as "SEVERITY: message" mapped to its range. A builder
    // whose range was given as a PsiElement keeps myRange null, and a repeated message overwrites
    // the earlier entry.
    AnnotationHolder holder = (severity, message) -> new AnnotationBuilder() {
      TextRange myRange;

      @Override
      public AnnotationBuilder range(TextRange range) {
        myRange = range;
        return this;
      }

      @Override
      public AnnotationBuilder range(PsiElement element) {
        return this;
      }

      @Override
      public void create() {
        annotations.put(severity + ": " + message, myRange);
      }
    };
    new TypeScriptServiceAnnotator().annotate(psiFile, holder);
    // Range 4 to 5 is the n in "let n: number", the name the error is reported on.
    assertEquals(new TextRange(4, 5), annotations.get("ERROR: Type 'string' is not assignable to type 'number'."), annotations.toString());
    // No tsconfig.json: the service says so as an error of the whole file.
    assertTrue(annotations.keySet().stream().anyMatch(m -> m.startsWith("ERROR: ") && m.contains("tsconfig.json")), annotations.toString());

    // The same error reaches the Problems view through the project-error events of the server.
    ProblemsCollector collector = (ProblemsCollector)myServices.get(ProblemsCollector.class);
    // Problems arrive asynchronously, so the loop polls every 50 ms for up to 30 seconds and then
    // checks whatever has arrived.
    long deadline = System.currentTimeMillis() + 30_000;
    while (collector.getProblems().stream().noneMatch(p -> p.getText().contains("not assignable")) && System.currentTimeMillis() < deadline) {
      Thread.sleep(50);
    }
    List<FileProblem> problems = collector.getProblems();
    assertTrue(problems.stream().anyMatch(p -> p.getText().contains("not assignable") && p.getLine() == 0), problems.toString());
    // With a running server the status has text after "TypeScript ", unlike the bare word asserted
    // when no service is found.
    assertTrue(myService.getStatusText().startsWith("TypeScript "), myService.getStatusText());
  }

  @Test
  void withoutAServiceNothingIsHighlighted() throws Exception {
    // The service directory names a folder that does not exist, so no server can start.
    setUpProject(myDir.resolve("missing").toString());
    VirtualFile file = openFile("b.ts", "let s: string = 1;\n");
    // highlight gives null rather than an empty list, and the status text stays the bare name.
    assertEquals(null, myService.highlight(PsiManager.getInstance(myProject).findFile(file)));
    assertEquals("TypeScript", myService.getStatusText());
  }

  @Test
  void aFailedAnswerBecomesOneErrorOfTheFile() {
    // No server is needed here: parseGetErrorResult is fed an answer built from JSON.
    setUpProject(myDir.toString());
    JSLanguageServiceAnswer answer = JSLanguageServiceAnswer.of(
      JsonParser.parseString("{\"success\": false, \"message\": \"No Project.\"}").getAsJsonObject());
    // An unsuccessful answer with a message yields one error whose description is that message and
    // whose path is the one passed in.
    List<JSAnnotationError> errors = myService.parseGetErrorResult(answer, "/p/a.ts");
    assertEquals(1, errors.size());
    assertEquals("No Project.", errors.get(0).getDescription());
    assertEquals("/p/a.ts", errors.get(0).getAbsoluteFilePath());
  }

  @Test
  void projectErrorsFollowTheLatestAnswerOfEachFile() throws Exception {
    setUpProject(myDir.toString());
    Path path = Files.writeString(myDir.resolve("c.ts"), "x\n");
    ProblemsCollector collector = (ProblemsCollector)myServices.get(ProblemsCollector.class);
    // Reporter and protocol are dynamic proxies whose handler returns null for every call, so the
    // project-errors object can be built without a running server.
    JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter reporter = (JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter)
      Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter.class},
                             (proxy, method, args) -> null);
    JSLanguageServiceProtocol protocol = (JSLanguageServiceProtocol)Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class[]{JSLanguageServiceProtocol.class}, (proxy, method, args) -> null);
    TypeScriptServiceProjectErrors projectErrors = new TypeScriptServiceProjectErrors(myProject, protocol, reporter);
    String diagnostic = "{\"start\": {\"line\": 1, \"offset\": 1}, \"end\": {\"line\": 1, \"offset\": 2}, \"text\": \"Cannot find name 'x'.\", \"code\": 2304}";

    // Without a project context answers are dropped.
    projectErrors.pushSemanticErrors(event(path, diagnostic));
    assertTrue(collector.getProblems().isEmpty());

    // Setting a project context for the file's path, here with an empty list, is what lets the
    // next answer through to the collector.
    projectErrors.setProjectContext(path.toString(), List.of());
    projectErrors.pushSemanticErrors(event(path, diagnostic));
    assertEquals(List.of("Cannot find name 'x'."), collector.getProblems().stream().map(FileProblem::getText).toList());
    // A syntax answer is kept apart: an empty one does not take the semantic error away; an empty semantic one does.
    projectErrors.pushSyntaxErrors(event(path, ""));
    assertEquals(1, collector.getProblems().size());
    projectErrors.pushSemanticErrors(event(path, ""));
    assertTrue(collector.getProblems().isEmpty());
    projectErrors.dispose();
  }

  /**
   * Builds a semanticDiag event for file, wrapping the given comma-separated diagnostics in a JSON
   * array; an empty string gives an empty array. The event name is semanticDiag even when the
   * answer goes to pushSyntaxErrors, so the test relies on the push method chosen, not this name,
   * to tell the two kinds apart.
   */
  private static JSLanguageServiceAnswer event(Path file, String diagnostics) {
    JsonObject body = new JsonObject();
    body.addProperty("file", file.toString());
    body.add("diagnostics", JsonParser.parseString("[" + diagnostics + "]"));
    JsonObject event = new JsonObject();
    event.addProperty("type", "event");
    event.addProperty("event", "semanticDiag");
    event.add("body", body);
    return JSLanguageServiceAnswer.of(event);
  }
}
