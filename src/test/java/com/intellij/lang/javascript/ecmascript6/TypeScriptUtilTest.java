package com.intellij.lang.javascript.ecmascript6;

import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * What TypeScriptUtil tells of file names: declaration files (the import scope and the language service ask) and the
 * library names of the bundled lib files.
 */
class TypeScriptUtilTest {
  @Test
  void declarationFilesAreKnownByTheirEndingInAnyCase() {
    assertTrue(TypeScriptUtil.isDefinitionFile(new LightVirtualFile("globals.d.ts", null, "")));
    assertTrue(TypeScriptUtil.isDefinitionFile(new LightVirtualFile("Foo.D.TS", null, "")));
    assertFalse(TypeScriptUtil.isDefinitionFile(new LightVirtualFile("main.ts", null, "")));
    assertFalse(TypeScriptUtil.isDefinitionFile(new LightVirtualFile(".d.ts", null, "")));
  }

  @Test
  void libraryNameDropsPrefixAndEndingExceptForThePlainLibFile() {
    assertEquals("es2015", TypeScriptUtil.getLibraryName("lib.es2015.d.ts"));
    assertEquals("lib.d.ts", TypeScriptUtil.getLibraryName("lib.d.ts"));
  }
}
