/*
 * Parses a TypeScript constructor with three parameters. It checks that the one with private is
 * indexed as a class member, the one with readonly is not, and the plain one does not use the
 * TypeScript parameter element type.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptParameterElementTypeTest {
  @Test
  void onlyAParameterWithAnAccessModifierIsIndexedAsAClassMember() {
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.ts", JavaScriptSupportLoader.TYPESCRIPT, "class C { constructor(private x: number, readonly y, z) {} }");
    // No parse errors, so all three parameters are real parameters.
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    List<JSParameter> parameters = List.copyOf(PsiTreeUtil.findChildrenOfType(file, JSParameter.class));
    // findChildrenOfType returns them in source order: x, y, z.
    assertEquals(List.of("x", "y", "z"), parameters.stream().map(JSParameter::getName).toList());
    // x has private and is indexed; y has only readonly and is not.
    assertTrue(TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER.shouldIndexSymbol(parameters.get(0)));
    assertFalse(TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER.shouldIndexSymbol(parameters.get(1)));
    // a parameter without modifiers is a plain one
    assertNotSame(TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER, parameters.get(2).getNode().getElementType());
  }
}
