/*
 * Round-trips a list of wrapper and composite types through the list serializer and checks
 * equality and printed text after reading. A second test covers types tied to parsed files, a
 * module type and an object type: reading is given the original type's source, and the result must
 * equal the original.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSAsyncReturnType;
import com.intellij.lang.javascript.psi.types.JSGeneratorReturnType;
import com.intellij.lang.javascript.psi.types.JSModuleTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptObjectJSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTaggedLiteralKeyTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeOfJSTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSEvaluableTypesSerializerTest {
  private static final JSTypeSource TS = JSTypeSource.EMPTY_TS;

  @Test
  void evaluableTypesComeBackFromTheirStoredText() {
    JSType string = new JSStringType(true, TS, JSTypeContext.INSTANCE);
    JSType number = new JSNumberType(true, TS, JSTypeContext.INSTANCE);
    // Some entries wrap other types, so writing and reading must recurse; back is read by index,
    // so list order must survive.
    List<JSType> types = List.of(new JSAsyncReturnType(new JSUnwrapPromiseType(string, TS), TS),
                                 new JSGeneratorReturnType(number, TS),
                                 new JSApplyIndexedAccessType(new JSApplyNewType(JSAnyType.get(true), TS), string, TS),
                                 new JSApplyTypeofType(new TypeScriptTypeOfJSTypeImpl("a.b", TS), TS),
                                 new JSBestChoiceTypeImpl(TS, List.of(string, number)),
                                 new ES6ImportCallType("./m\u001dx", TS),
                                 new JSTaggedLiteralKeyTypeImpl("key", false, TS));
    StringBuilder out = new StringBuilder();
    // TYPES_SERIALIZER writes the whole list into one text and reads it back as a list.
    JSTypeSerializer.TYPES_SERIALIZER.write(types, out);
    List<JSType> back = JSTypeSerializer.TYPES_SERIALIZER.read(TS, new StringCharacterIterator(out.toString()));

    assertEquals(types, back);
    // An async return of an unwrapped string prints as Promise<Awaited<string>>.
    assertEquals("Promise<Awaited<string>>", back.get(0).getTypeText());
    assertEquals("Generator<number>", back.get(1).getTypeText());
    assertEquals("InstanceType<any>[string]", back.get(2).getTypeText());
    assertEquals("typeof typeof a.b", back.get(3).getTypeText());
    // The best-choice type prints like a union of its choices, in the given order.
    assertEquals("string | number", back.get(4).getTypeText());
    // The module name must come back exactly as given, escaped character included.
    assertEquals("./m\u001dx", ((ES6ImportCallType)back.get(5)).getModuleName());
    assertInstanceOf(JSTaggedLiteralKeyTypeImpl.class, back.get(6));
    // The operands of the applied indexed access are not interchangeable: swapping object and
    // index gives an unequal type.
    assertNotEquals(new JSApplyIndexedAccessType(string, number, TS), new JSApplyIndexedAccessType(number, string, TS));
  }

  private static PsiFile parse(String name, String text) {
    return PsiFileFactory.getInstance(new Project() {}).createFileFromText(name, JavaScriptSupportLoader.TYPESCRIPT, text);
  }

  @Test
  void moduleTypeTakesItsFileFromTheSourceItIsReadWith() {
    // The module type is built from a parsed file with the flag true, which isFromRequire later
    // reports.
    JSModuleTypeImpl module = new JSModuleTypeImpl((JSFile)parse("m.js", ""), true);
    assertEquals("typeof import(\"m.js\")", module.getTypeText());
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(module, out);
    // The reader is given the module's own source.
    JSType back = JSTypeSerializer.TYPE_SERIALIZER.read(module.getSource(), new StringCharacterIterator(out.toString()));
    assertEquals(module, back);
    assertTrue(((JSModuleTypeImpl)back).isFromRequire());
    // Equality goes by the file, not its name: a second parse of "m.js" gives a module that is not
    // equal.
    assertNotEquals(module, new JSModuleTypeImpl((JSFile)parse("m.js", ""), true));

    TypeScriptObjectJSTypeImpl object = new TypeScriptObjectJSTypeImpl(PsiTreeUtil.findChildOfType(parse("a.ts", "let o: { a: string };"), TypeScriptObjectType.class));
    assertEquals("{ a: string }", object.getTypeText());
    // The builder is cleared so the object's text does not follow the module's.
    out.setLength(0);
    JSTypeSerializer.TYPE_SERIALIZER.write(object, out);
    assertEquals(object, JSTypeSerializer.TYPE_SERIALIZER.read(object.getSource(), new StringCharacterIterator(out.toString())));
  }
}
