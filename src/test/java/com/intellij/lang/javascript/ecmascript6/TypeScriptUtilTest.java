/*
 * Each case builds its own file in a new project, so the tests share no state. The
 * declaration-file checks use in-memory files with empty content.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * What TypeScriptUtil tells: declaration files (the import scope and the language service ask) and the members a class
 * leaves unimplemented, in parsed code.
 */
class TypeScriptUtilTest {
  /** interface I { name: string } and class C implements I { ...members }, parsed. */
  private static JSClass classImplementingI(String members) {
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "c.ts", JavaScriptSupportLoader.TYPESCRIPT, "interface I { name: string }\nclass C implements I { " + members + " }");
    // The text ends with the class's closing brace, so the class is the file's last child,
    // whatever members are passed.
    return (TypeScriptClass)file.getLastChild();
  }

  @Test
  void aPropertyOfTheImplementedInterfaceThatTheClassLacksIsUnimplemented() {
    // Each key is a missing member and its value is the type the member comes from. With no
    // members, the single entry is name from I.
    Map<TypeScriptMemberInfo, JSClass> missing = TypeScriptUtil.getUnimplementedMembers(classImplementingI(""), false);
    assertEquals(1, missing.size());
    TypeScriptMemberInfo info = missing.keySet().iterator().next();
    assertEquals("name", ((JSElement)info.getElement()).getName());
    assertEquals("I", missing.get(info).getName());
  }

  @Test
  void aFieldOfTheSameTypeImplementsTheProperty() {
    JSClass jsClass = classImplementingI("name: string;");
    // A field with the interface's name and type leaves the map empty.
    assertTrue(TypeScriptUtil.getUnimplementedMembers(jsClass, false).isEmpty());
  }

  @Test
  void declarationFilesAreKnownByTheirEndingInAnyCase() {
    // The ending is matched in any case. A name that is only .d.ts, with nothing before it, is not
    // a declaration file.
    assertTrue(TypeScriptUtil.isDefinitionFile(new LightVirtualFile("globals.d.ts", null, "")));
    assertTrue(TypeScriptUtil.isDefinitionFile(new LightVirtualFile("Foo.D.TS", null, "")));
    assertFalse(TypeScriptUtil.isDefinitionFile(new LightVirtualFile("main.ts", null, "")));
    assertFalse(TypeScriptUtil.isDefinitionFile(new LightVirtualFile(".d.ts", null, "")));
  }
}
