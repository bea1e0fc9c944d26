/*
 * Covers the TypeScript mapped type "{ [K in Keys as Name]: Value }". Substitution expands it into
 * a record, an index signature or a readonly array depending on the key set. The tests also check
 * how modifiers and the optional marks of a homomorphic keyof source carry over, how a generic is
 * inferred through the mapped form, and the serializer round trip. Every test shares the key id K,
 * and value or name expressions refer to the current key through KEY.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluatorBase;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptMappedJSTypeImplTest {
  private static final JSTypeSource TS = new JSTypeSource(JSTypeSource.SourceLanguage.TS, true);
  private static final JSType STRING = new JSStringType(true, TS, JSTypeContext.INSTANCE);
  private static final JSType NUMBER = new JSNumberType(true, TS, JSTypeContext.INSTANCE);
  private static final JSTypeSubstitutor.JSTypeGenericId K = new JSTypeSubstitutor.StringGenericId("K");
  /**
   * KEY is the placeholder for the key being iterated; substitution replaces it with each concrete
   * key, for example with "a" and then "b".
   */
  private static final JSType KEY = new TypeScriptMappedTypeGenericParameterImpl(K, TS);

  /**
   * Builds a mapped type over K with no as-clause: readonly and optional are the "+" modifiers and
   * minusOptional is the "-?" form. The factory flag between optional and minusOptional is always
   * false here.
   */
  private static JSType mapped(boolean readonly, boolean optional, boolean minusOptional, JSType keys, JSType value) {
    return JSCompositeTypeFactory.createMappedType(TS, readonly, optional, false, minusOptional, K, keys, value, null);
  }

  private static JSType literals(String... keys) {
    // Builds the key union from string literal types in the order given, so literals("a", "b")
    // stands for "a" | "b".
    return JSCompositeTypeFactory.createUnionType(TS, List.of(keys).stream().map(k -> (JSType)new JSStringLiteralTypeImpl(k, false, TS)).toList());
  }

  @Test
  void aMappedTypeOverLiteralKeysGivesOneReadonlyOptionalPropertyPerKey() {
    // { readonly [K in "a" | "b"]?: number }
    JSType type = mapped(true, true, false, literals("a", "b"), NUMBER);
    // Before substitution the type prints in its mapped form, showing the modifiers and the key
    // union.
    assertEquals("{readonly [K in \"a\"|\"b\"]?: number}", type.getTypeText(JSType.TypeTextFormat.SIMPLE));

    // Substitution expands each literal key into its own property, so "a" and "b" each become a
    // readonly optional number.
    JSRecordType record = (JSRecordType)type.substitute();
    assertEquals("{readonly a?: number; readonly b?: number}", record.getTypeText());
    JSRecordType.PropertySignature a = record.findPropertySignature("a");
    // isConst reports the readonly modifier.
    assertTrue(a.isOptional() && a.isConst());
    // The member source kind records that both modifiers came from the mapped type.
    assertEquals(JSRecordType.MemberSourceKind.MappedOptionalReadonly, a.getMemberSource().getKind());
  }

  @Test
  void aHomomorphicMappedTypeKeepsTheOptionalMarksAndDeclarationsUnlessMinusOptional() {
    // T = {x?: string; y: number}; { [K in keyof T]: T[K] } and { [K in keyof T]-?: T[K] }
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.ts", JavaScriptSupportLoader.TYPESCRIPT,
                                                                                  "let t: {x?: string; y: number};");
    // T is the object type from the parsed declaration, and x is its first property signature, the
    // one declared with "?".
    JSType t = PsiTreeUtil.findChildOfType(file, TypeScriptObjectType.class).getJSType();
    PsiElement x = PsiTreeUtil.findChildOfType(file, TypeScriptPropertySignature.class);
    JSType keyofT = JSCompositeTypeFactory.createKeyOfType(t, TS);
    JSType tOfK = JSCompositeTypeFactory.createIndexedAccessType(t, KEY, TS);

    // The keys come from keyof T, so x keeps its "?" even though no optional modifier is set. x's
    // member source also leads back to its declaration in the parsed file.
    JSRecordType partial = (JSRecordType)mapped(false, false, false, keyofT, tOfK).substitute();
    assertEquals("{x?: string; y: number}", partial.getTypeText());
    assertEquals(List.of(x), partial.findPropertySignature("x").getMemberSource().getAllSourceElements());

    // With minusOptional the "?" that x had in T is removed, while y stays as it was.
    JSRecordType required = (JSRecordType)mapped(false, false, true, keyofT, tOfK).substitute();
    assertEquals("{x: string; y: number}", required.getTypeText());
  }

  @Test
  void aMappedTypeOverStringGivesAnIndexSignatureWithTheKeyAsString() {
    // { [K in string]: K[] }
    JSType type = mapped(false, false, false, STRING, new JSArrayTypeImpl(KEY, TS));
    // A string key set cannot be enumerated, so the result is an index signature. The key
    // placeholder inside K[] becomes string, which gives string[].
    assertEquals("{[key: string]: string[]}", type.substitute().getTypeText());
  }

  @Test
  void aReadonlyMappedTypeOverTheKeysOfAnArrayGivesAReadonlyArray() {
    // { readonly [K in keyof string[]]: string[][K] }
    JSType strings = new JSArrayTypeImpl(STRING, TS);
    // The keys of string[] mapped over string[][K] with readonly give ReadonlyArray<string>, not a
    // record of the array's members.
    JSType type = mapped(true, false, false, JSCompositeTypeFactory.createKeyOfType(strings, TS),
                         JSCompositeTypeFactory.createIndexedAccessType(strings, KEY, TS));
    assertEquals("ReadonlyArray<string>", type.substitute().getTypeText());
  }

  @Test
  void anAsClauseRenamesKeysAndDropsThoseThatBecomeNever() {
    // { [K in "a" | "b" as K extends "a" ? never : K]: number }
    JSType name = JSCompositeTypeFactory.createConditionalType(TS, KEY, literals("a"), new TypeScriptNeverJSTypeImpl(TS), KEY);
    JSType type = JSCompositeTypeFactory.createMappedType(TS, false, false, false, false, K, literals("a", "b"), NUMBER, name);
    // A key whose new name is never is dropped, so only b remains.
    assertEquals("{b: number}", type.substitute().getTypeText());
  }

  @Test
  void aGenericIsInferredThroughAHomomorphicMappedTypeWhichThenExpands() {
    // f<T>(x: { readonly [K in keyof T]: T[K] }) called with {x: string}
    JSGenericParameterImpl t = new JSGenericParameterImpl("T", TS, null);
    JSType parameter = mapped(true, false, false, JSCompositeTypeFactory.createKeyOfType(t, TS),
                              JSCompositeTypeFactory.createIndexedAccessType(t, KEY, TS));
    JSType argument = new JSRecordTypeImpl(TS, List.of(
      new JSRecordTypeImpl.PropertySignatureImpl("x", STRING, false, false, JSRecordMemberSourceFactory.createEmptySource())));

    // The argument record is matched against the homomorphic parameter, and T is inferred as the
    // whole record {x: string}.
    JSTypeSubstitutor inferred = JSGenericTypesEvaluatorBase.findAndIntersectGenericsTypeValues(argument, parameter, null);
    assertEquals("{x: string}", inferred.get(t.getGenericId()).getTypeText());
    // Applying the inferred T and then substituting expands the mapped type over x, which adds
    // readonly.
    assertEquals("{readonly x: string}", JSTypeUtils.applyGenericArguments(parameter, inferred).substitute().getTypeText());
  }

  @Test
  void aMappedTypeComesBackFromItsStoredText() {
    // Both readonly and the "-?" form must survive the round trip and print again in SIMPLE text.
    JSType type = mapped(true, false, true, literals("a"), NUMBER);
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(type, out);
    JSType read = JSTypeSerializer.TYPE_SERIALIZER.read(TS, new StringCharacterIterator(out.toString()));
    assertInstanceOf(TypeScriptMappedJSTypeImpl.class, read);
    assertTrue(type.isEquivalentTo(read, null));
    assertEquals("{readonly [K in \"a\"]-?: number}", read.getTypeText(JSType.TypeTextFormat.SIMPLE));
  }
}
