/*
 * Tests the trace debugger's expression evaluator against a recorded session. A stub trace session
 * records each evaluation request and answers from a fixed map keyed by expression text. A process
 * handler carrying a proxy TraceContext is shown as run content for the project, which links
 * myProject to that session. The test then evaluates at an offset inside a JavaScript function. It
 * checks the request's function id, function count and remote file, then object properties, an
 * unrecorded expression and an offset with no element.
 */
package com.intellij.javascript.trace.debugger;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.javascript.trace.debugger.values.TraceObject;
import com.intellij.javascript.trace.execution.common.ContextMetadata;
import com.intellij.javascript.trace.execution.common.EventDataReceivedHandler;
import com.intellij.javascript.trace.execution.common.EventDataReceivingHandler;
import com.intellij.javascript.trace.execution.common.EventMetadata;
import com.intellij.javascript.trace.execution.common.EventMetadataReceivedHandler;
import com.intellij.javascript.trace.execution.common.EventStreamAddedHandler;
import com.intellij.javascript.trace.execution.common.EventStreamChangedHandler;
import com.intellij.javascript.trace.execution.common.EventStreamCommand;
import com.intellij.javascript.trace.execution.common.FileLoadedHandler;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.PropertyMetadata;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.execution.common.TraceSession;
import com.intellij.javascript.trace.execution.common.TraceVirtualFile;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationRequest;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationResult;
import com.intellij.javascript.trace.execution.search.TraceSearchRequest;
import com.intellij.javascript.trace.execution.search.TraceSearchResult;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.javascript.trace.settings.TraceSettings;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.jetbrains.debugger.EvaluateResult;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.values.Value;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;

class ExpressionEvaluatorTest {
  /** A running trace session that answers from the values it recorded, by expression. */
  private static final class RecordedSession implements TraceSession {
    /**
     * Every request passed to evaluateExpression is appended in order, so index 0 is the first
     * evaluation.
     */
    final List<ExpressionEvaluationRequest> myRequests = new ArrayList<>();
    /**
     * "obj.a" is never looked up as an expression; it is the single property returned for requests
     * that ask for properties.
     */
    final Map<String, PropertyMetadata> myValues = Map.of(
      "x", property("x", "Number", "42"),
      "obj", property("obj", "Object", "Object"),
      "obj.a", property("a", "String", "hi"));

    static PropertyMetadata property(String name, String type, String value) {
      // The fifth argument is the value string's length, for example 2 for "hi". The sixth is true
      // for every type except "Object". Both arrays are empty.
      return new PropertyMetadata(name, type, null, value, value.length(), !type.equals("Object"), new int[0], new String[0]);
    }

    @Override
    public void evaluateExpression(ExpressionEvaluationRequest request, Consumer<ExpressionEvaluationResult> callback) {
      myRequests.add(request);
      // Any request that asks for properties gets obj.a as its only property, whatever the
      // expression; other requests get none.
      PropertyMetadata[] properties = request.needToIncludeProperties() ? new PropertyMetadata[]{myValues.get("obj.a")} : new PropertyMetadata[0];
      // The callback runs before this method returns. An expression missing from the map, such as
      // "y", is answered with null metadata.
      callback.accept(new ExpressionEvaluationResult(myValues.get(request.getExpression()), properties, false, false));
    }

    @Override
    public String getRemoteTracedFile(VirtualFile file) {
      return "http://localhost/" + file.getName();
    }

    @Override
    public TraceSettings getSettings() {
      return new TraceSettings(EventFilterState.NULL_FILTER, true, true, false);
    }

    @Override
    public boolean isRunning() {
      // The session reports that it is running but not loaded.
      return true;
    }

    @Override
    public boolean isLoaded() {
      return false;
    }

    @Override
    public void onError(Consumer<String> listener) {
    }

    @Override
    public void onSessionStopped(Runnable listener) {
    }

    @Override
    public void onTraceFileChanged(Consumer<VirtualFile> listener) {
    }

    @Override
    public ContextMetadata getContextMetadata(String streamId) {
      // No stream has context metadata, and no stream has loaded source files.
      return null;
    }

    @Override
    public TraceVirtualFile[] getLoadedTracedSourceFiles(String streamId) {
      return new TraceVirtualFile[0];
    }

    /**
     * The remaining members do nothing or return null.
     */
    @Override public boolean isNodeJsSession() { return false; }
    @Override public void applySettings(TraceSettings settings) { }
    @Override public void onNewEvent(EventMetadataReceivedHandler handler) { }
    @Override public void onNewContext(EventStreamAddedHandler handler) { }
    @Override public void onContextChanged(EventStreamChangedHandler handler) { }
    @Override public Runnable getEvent(EventMetadata event, EventDataReceivingHandler receiving, EventDataReceivedHandler received) { return null; }
    @Override public void getTracedSourceFile(RuntimeFunctionScope scope, FileLoadedHandler handler, boolean useMapped) { }
    @Override public void executeInBrowser(EventStreamCommand command) { }
    @Override public void searchFunction(TraceSearchRequest request, Consumer<TraceSearchResult> callback) { }
  }

  private final RecordedSession mySession = new RecordedSession();
  private final Project myProject = new Project() {};

  private Value evaluate(ExpressionEvaluator.MyEvaluator evaluator, String expression, int offset) throws Exception {
    // The lambda supplies the fixed offset as the position, and blockingGet waits up to ten
    // seconds for the result.
    EvaluateResult result = evaluator.evaluate(expression, () -> offset).blockingGet(10_000);
    return result.getValue();
  }

  @Test
  void expressionsInAFunctionAreAnsweredFromTheRecordedValues() throws Exception {
    ProcessHandler handler = new ProcessHandler() {};
    // The proxy answers getProject and getTraceSession, and returns null for every other method.
    handler.putUserData(TraceContext.KEY, (TraceContext)Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class<?>[]{TraceContext.class}, (proxy, method, args) -> switch (method.getName()) {
        case "getProject" -> myProject;
        case "getTraceSession" -> mySession;
        default -> null;
      }));
    // Registers the handler's descriptor with the project's run content manager, the only link
    // from myProject to the recorded session in this test.
    RunContentManager.getInstance(myProject).showRunContent(new RunContentDescriptor(handler), null);
    // The text holds three functions in source order: f, g, and the function expression h inside
    // g. The offset of "x;" falls inside g.
    String text = "function f() {}\nfunction g(x) { x; var h = function () {}; }";
    PsiFile file = PsiFileFactory.getInstance(myProject).createFileFromText("app.js", JavascriptLanguage.INSTANCE, text);
    int offset = text.indexOf("x;");

    ExpressionEvaluator.MyEvaluator evaluator = (ExpressionEvaluator.MyEvaluator)ExpressionEvaluator.getDebuggerEvaluator(myProject, file);
    Value x = evaluate(evaluator, "x", offset);
    assertEquals("42", x.getValueString());
    ExpressionEvaluationRequest request = mySession.myRequests.get(0);
    // g is the second of three functions, yet the request says 3 and the total says 4; each is one
    // more than the position and the count.
    assertEquals(3, request.getFunctionId(), "the second of three functions");
    assertEquals(4, request.getTotalNumberOfFunctions());
    assertEquals("http://localhost/app.js", request.getFile());

    // obj is recorded with type "Object" and comes back as a TraceObject. Its property a can only
    // come from the stub's answer to a request that asks for properties.
    TraceObject obj = (TraceObject)evaluate(evaluator, "obj", offset);
    List<Variable> properties = obj.getProperties().blockingGet(10_000);
    assertEquals("a", properties.get(0).getName());
    assertEquals("hi", properties.get(0).getValue().getValueString());

    // "y" is not in the map, so the stub answers with null metadata, and the evaluator shows "No
    // value recorded".
    assertEquals("No value recorded", evaluate(evaluator, "y", offset).getValueString());
    // An offset past the end of the text has no element, and the evaluation fails with an
    // exception instead of returning a value.
    assertThrows(Exception.class, () -> evaluate(evaluator, "x", text.length() + 10), "no element at the offset");
  }
}
