/*
 * Walks the file's top-level statements and turns each recognized call into a suite or spec,
 * recursing through the calls of each suite's function with that suite as the parent. Elements
 * keep the source order, and an unrecognized call is dropped with everything inside it. No state
 * is kept between files, so one shared instance serves all of them.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.javascript.testFramework.AbstractTestFileStructureBuilder;
import com.intellij.javascript.testFramework.util.JsPsiUtils;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the Jasmine structure of a file: describe (fdescribe, xdescribe) calls are suites, it (fit, xit) and Jest's test
 * calls are specs (also written with .only or .skip), each taking its name from its first argument and holding the calls
 * of the function given second.
 */
public class JasmineFileStructureBuilder extends AbstractTestFileStructureBuilder<JasmineFileStructure> {
  private static final Set<String> SUITE_NAMES = Set.of("describe", "fdescribe", "xdescribe");
  private static final Set<String> SPEC_NAMES = Set.of("it", "fit", "xit", "test");
  private static final Set<String> MODIFIERS = Set.of("only", "skip");
  private static final JasmineFileStructureBuilder INSTANCE = new JasmineFileStructureBuilder();

  public static JasmineFileStructureBuilder getInstance() {
    return INSTANCE;
  }

  @Override
  public @NotNull JasmineFileStructure buildTestFileStructure(@NotNull JSFile jsFile) {
    List<AbstractJasmineElement> children = new ArrayList<>();
    // Only direct children of the file are read; a describe inside an if block or a wrapper
    // function is not found.
    for (PsiElement statement : jsFile.getChildren()) {
      JSCallExpression call = JsPsiUtils.toCallExpressionFromStatement(statement);
      AbstractJasmineElement element = call == null ? null : toElement(call, null);
      if (element != null) children.add(element);
    }
    return new JasmineFileStructure(jsFile, children);
  }

  private static @Nullable AbstractJasmineElement toElement(@NotNull JSCallExpression call, @Nullable JasmineSuiteStructure parent) {
    // A call not made through a name, such as fn()('a'), yields nothing.
    if (!(call.getMethodExpression() instanceof JSReferenceExpression method)) return null;
    // Jest's test.skip(...), it.only(...), describe.skip(...): the suite or spec that its qualifier names
    if (method.getQualifier() instanceof JSReferenceExpression framework && framework.getQualifier() == null &&
        MODIFIERS.contains(method.getReferenceName())) {
      // For it.only('x', f) the method becomes it, with no qualifier, so the checks below treat it
      // as a plain it; a.b.only keeps its qualifier and is rejected next.
      method = framework;
    }
    if (method.getQualifier() != null) return null;
    JSExpression[] arguments = call.getArguments();
    String methodName = method.getReferenceName();
    // A missing or non-string first argument drops the call, together with all its children.
    String name = arguments.length == 0 ? null : JsPsiUtils.extractStringValue(arguments[0]);
    if (name == null) return null;
    // Specs are checked first and need only their name; calls inside a spec's function are never
    // read.
    if (SPEC_NAMES.contains(methodName)) {
      return new JasmineSpecStructure(call, arguments[0], name, parent);
    }
    // describe('A') with a single argument is not a suite and yields null.
    if (SUITE_NAMES.contains(methodName) && arguments.length >= 2) {
      JasmineSuiteStructure suite = new JasmineSuiteStructure(call, arguments[0], name, parent);
      // A second argument that is not a function expression leaves the suite without children,
      // because its list of calls is then empty.
      for (JSCallExpression inner : JsPsiUtils.listCallsInBody(JsPsiUtils.extractFunctionExpression(arguments[1]))) {
        AbstractJasmineElement child = toElement(inner, suite);
        if (child != null) suite.addChild(child);
      }
      return suite;
    }
    return null;
  }
}
