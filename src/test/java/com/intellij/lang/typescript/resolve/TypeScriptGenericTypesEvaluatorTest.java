package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptGenericTypesEvaluatorTest {
  private static final JSTypeSource TS = JSTypeSource.EMPTY_TS;

  private static TypeScriptTypeParameter parameter(String name, JSType defaultType) {
    TypeScriptType written = defaultType == null ? null : new TypeScriptType() {
      @Override
      public @NotNull JSType calculateType() {
        return defaultType;
      }
    };
    return new TypeScriptTypeParameter() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public TypeScriptType getTypeConstraint() {
        return null;
      }

      @Override
      public TypeScriptType getDefault() {
        return written;
      }
    };
  }

  @Test
  void aDefaultMayReferToAnEarlierTypeArgument() {
    TypeScriptTypeParameter a = parameter("A", null);
    JSGenericParameterImpl aUse = new JSGenericParameterImpl(a.getGenericId(), TS, JSGenericParameterImpl.JSGenericState.NON, null);
    TypeScriptTypeParameter b = parameter("B", new JSArrayTypeImpl(aUse, TS));

    JSTypeSubstitutor substitutor = TypeScriptGenericTypesEvaluator.getSubstitutorForTypeArguments(
      new TypeScriptTypeParameter[]{a, b}, List.of(new JSStringType(true, TS, JSTypeContext.INSTANCE)));

    assertEquals("string", substitutor.get(a.getGenericId()).getTypeText());
    assertEquals("string[]", substitutor.get(b.getGenericId()).getTypeText());
  }

  @Test
  void withoutArgumentsOrDefaultsNothingIsBound() {
    assertTrue(TypeScriptGenericTypesEvaluator.getSubstitutorForTypeArguments(new TypeScriptTypeParameter[]{parameter("T", null)}, List.of())
                 .isEmpty());
  }

  @Test
  void aParsedGenericCallBindsTheTypeParameterFromItsArgument() {
    com.intellij.psi.PsiFile file = com.intellij.psi.PsiFileFactory.getInstance(new com.intellij.openapi.project.Project() {}).createFileFromText(
      "a.ts", com.intellij.lang.javascript.JavaScriptSupportLoader.TYPESCRIPT,
      "function f<T, U extends string = T>(x: T): T[] { return [x]; }\nf(1); f<string>(a < b);");
    assertNull(com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, com.intellij.psi.PsiErrorElement.class));
    TypeScriptTypeParameter u = com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, TypeScriptTypeParameter.class).stream().toList().get(1);
    assertEquals("string", u.getTypeConstraint().getText());
    assertEquals("T", u.getDefault().getText());
    assertEquals(List.of("number[]", "string[]"), com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, com.intellij.lang.javascript.psi.JSCallExpression.class)
      .stream().map(call -> com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(call, false).getTypeText()).toList());
  }

  @Test
  void aParsedTypeAliasGivesAVariableTheAliasedType() {
    com.intellij.psi.PsiFile file = com.intellij.psi.PsiFileFactory.getInstance(new com.intellij.openapi.project.Project() {}).createFileFromText(
      "a.ts", com.intellij.lang.javascript.JavaScriptSupportLoader.TYPESCRIPT, "type A = number;\nlet x: A;\nx;\ntype B = B[];\nlet y: B;\ny;");
    assertNull(com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, com.intellij.psi.PsiErrorElement.class));
    com.intellij.lang.javascript.psi.JSReferenceExpression x =
      com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, com.intellij.lang.javascript.psi.JSReferenceExpression.class);
    assertEquals("number", com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(x, false).getTypeText());
    // an alias that names itself stops at its own name
    com.intellij.lang.javascript.psi.JSReferenceExpression y = java.util.List.copyOf(
      com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, com.intellij.lang.javascript.psi.JSReferenceExpression.class)).get(1);
    assertEquals("B[]", com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(y, false).getTypeText());
  }
}
