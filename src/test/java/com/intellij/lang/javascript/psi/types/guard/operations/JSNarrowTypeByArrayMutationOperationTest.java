/*
 * Tests JSNarrowTypeByArrayMutationOperation, which widens the element type of an evolving array
 * from the values stored into it. Each operation gets either a push call, or an index expression
 * with an assigned value. Types of names come from the context's resolver, which knows only text
 * and i.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSNarrowTypeByArrayMutationOperationTest {
  private static final JSTypeSource TS = new JSTypeSource(JSTypeSource.SourceLanguage.TS, true);
  private static final JSType STRING = new JSStringType(true, TS, JSTypeContext.INSTANCE);
  private static final JSType NUMBER = new JSNumberType(true, TS, JSTypeContext.INSTANCE);

  private static final JSTypeOperation START = new JSTypeOperation() {
    @Override
    protected JSType applyWithoutCache(JSApplyTypeOperationContext context, JSType type) {
      return type;
    }
  };

  /** The calls of the parsed text, in order. */
  private static List<JSCallExpression> calls(String text) {
    // Calls are collected in tree order and copied to a list, so a test can pick one by position.
    return List.copyOf(PsiTreeUtil.findChildrenOfType(parse(text), JSCallExpression.class));
  }

  private static PsiFile parse(String text) {
    return PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.ts", JavaScriptSupportLoader.TYPESCRIPT, text);
  }

  /** The context that knows the type of the names text (string) and i (number) only. */
  private static JSApplyTypeOperationContext context() {
    // The resolver works on source text: text is a string, i is a number, and any other name has
    // no type.
    return new JSApplyTypeOperationContext(null, true, expression -> switch (expression.getText()) {
      case "text" -> STRING;
      case "i" -> NUMBER;
      default -> null;
    });
  }

  @Test
  void pushedValuesWidenAnEvolvingArray() {
    List<JSCallExpression> calls = calls("a.push(text, unknown); a.push(unknown); a.push(text);");
    JSApplyTypeOperationContext context = context();
    // The evolving array must come from the same context the operations are applied with.
    JSType array = context.getEvolvingArrayType(NUMBER);

    JSType pushed = new JSNarrowTypeByArrayMutationOperation(START, calls.get(0), null, null).apply(context, array);
    assertTrue(context.isEvolvingArrayType(pushed));
    // text adds string to number; the argument with no known type adds nothing.
    assertEquals("number | string", ((JSArrayType)pushed).getType().getTypeText());

    // A push with no known type leaves the array as it was, returned by identity.
    assertSame(array, new JSNarrowTypeByArrayMutationOperation(START, calls.get(1), null, null).apply(context, array));
    JSType fixed = new JSArrayTypeImpl(NUMBER, TS);
    // A plain array, not an evolving one, is not widened even by a push of known type.
    assertSame(fixed, new JSNarrowTypeByArrayMutationOperation(START, calls.get(2), null, null).apply(context, fixed));
  }

  @Test
  void storeAtAnIndexWidensOnlyForANumericIndex() {
    JSApplyTypeOperationContext context = context();
    JSType array = context.getEvolvingArrayType(NUMBER);
    // For each a[...] = ... store, the index expression and the assignment's last child (the
    // stored value) are passed, with no call.
    List<JSType> results = PsiTreeUtil.findChildrenOfType(parse("a[i] = text; a[text] = text;"), JSIndexedPropertyAccessExpression.class).stream()
      .map(store -> new JSNarrowTypeByArrayMutationOperation(START, null, store.getIndexExpression(), (JSExpression)store.getParent().getLastChild())
        .apply(context, array)).toList();
    // i has a numeric type, so the stored string widens the element type.
    assertEquals("number | string", ((JSArrayType)results.get(0)).getType().getTypeText());
    // The index text is a string, so the array comes back unchanged.
    assertSame(array, results.get(1));
  }
}
