/*
 * Keeps two registries filled by the static block before any read or write: READERS turns a stored
 * id back into a reader, and IDS turns a runtime class into its id. Writing looks up the value's
 * exact class, writes the id, then lets the type write its own fields. Reading takes the id, picks
 * the reader and hands it the same iterator, so each reader must consume exactly what the matching
 * serialize produced, in the same order. The string, int and boolean helpers below are the
 * building blocks that both the types and these serializers use for each field.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.evaluable.ES6ImportCallType;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyIndexedAccessType;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyNewType;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyTypeofType;
import com.intellij.lang.javascript.psi.types.evaluable.JSBestChoiceTypeImpl;
import com.intellij.lang.javascript.psi.types.evaluable.JSClassExpressionType;
import com.intellij.lang.javascript.psi.types.evaluable.JSUnwrapPromiseType;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveFunctionType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveReadonlyArrayType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSSymbolType;
import com.intellij.lang.javascript.psi.types.primitives.JSUintType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptIntrinsicJSTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericParameterImpl;
import kotlin.jvm.functions.Function2;

import java.text.CharacterIterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Stores types as text: each type is written as its id, then its own state (JSTypeBaseImpl.serialize); reading
 * takes the id and hands the rest of the stream to the closure registered for it. A string ends with U+001D; the
 * control characters U+001B..U+001F inside it are escaped with U+001B.
 */
public final class JSTypeSerializer {
  /**
   * Every string, including an empty one, is followed by this marker, so an empty value is stored
   * as the marker alone.
   */
  private static final char END = '\u001d';
  private static final char ESCAPE = '\u001b';

  /**
   * A read must consume exactly the characters the matching write produced, because the next field
   * is read from wherever the iterator is left.
   */
  public interface JSTypeStreamSerializer<T> {
    T read(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream);

    void write(T value, @NotNull StringBuilder outputStream);
  }

  /**
   * Unchecked, so a malformed stream ends the whole read; it is thrown for an unknown id, an
   * unterminated string, a bad int or boolean, and by JSTypeImpl for an unknown type context.
   */
  public static final class JSTypeDeserializationException extends RuntimeException {
    public JSTypeDeserializationException(String message) {
      super(message);
    }
  }

  /**
   * Keyed by the id text as stored; a later register call with the same id replaces the earlier
   * reader.
   */
  private static final Map<String, Function2<JSTypeSource, CharacterIterator, ? extends JSType>> READERS = new HashMap<>();
  /**
   * Keyed by exact runtime class, not by supertype, so a subclass is only writable if it has its
   * own entry.
   */
  private static final Map<Class<?>, String> IDS = new HashMap<>();

  static {
    // The ids are the stored form: renaming one makes text written under the old id fail with
    // "unknown type id" when read.
    register("any", JSAnyType.class, JSAnyTypeReader.INSTANCE);
    register("unknown", JSUnknownType.class, JSUnknownTypeReader.INSTANCE);
    register("null", JSNullType.class, JSNullTypeReader.INSTANCE);
    register("number", JSNumberType.class, JSNumberTypeReader.INSTANCE);
    register("bigint", JSBigIntType.class, JSBigIntTypeReader.INSTANCE);
    register("object", JSObjectType.class, JSObjectTypeReader.INSTANCE);
    register("function", JSPrimitiveFunctionType.class, JSPrimitiveFunctionTypeReader.INSTANCE);
    register("string", JSStringType.class, JSStringTypeReader.INSTANCE);
    register("symbol", JSSymbolType.class, JSSymbolTypeReader.INSTANCE);
    register("uint", JSUintType.class, JSUintTypeReader.INSTANCE);
    register("undefined", JSUndefinedType.class, JSUndefinedTypeReader.INSTANCE);
    register("void", JSVoidType.class, JSVoidTypeReader.INSTANCE);
    register("never", TypeScriptNeverJSTypeImpl.class, TypeScriptNeverJSTypeImplReader.INSTANCE);
    // A constructor reference works here when the type has a (JSTypeSource, CharacterIterator)
    // constructor, as JSTypeImpl does, which reads its own fields in the order serialize wrote
    // them.
    register("decorated", JSDecoratedTypeImpl.class, JSDecoratedTypeImpl::new);
    register("boolean", JSBooleanType.class, JSBooleanType::new);
    register("named", JSTypeImpl.class, JSTypeImpl::new);
    register("union", JSUnionTypeImpl.class, JSUnionTypeImpl::new);
    register("intersection", JSIntersectionTypeImpl.class, JSIntersectionTypeImpl::new);
    register("Array", JSPrimitiveArrayType.class, JSPrimitiveArrayTypeReader.INSTANCE);
    register("ReadonlyArray", JSPrimitiveReadonlyArrayType.class, JSPrimitiveReadonlyArrayTypeReader.INSTANCE);
    register("array", JSArrayTypeImpl.class, JSArrayTypeImplReader.INSTANCE);
    register("readonly array", JSReadonlyArrayTypeImpl.class, JSReadonlyArrayTypeImplReader.INSTANCE);
    register("boolean literal", JSBooleanLiteralTypeImpl.class, JSBooleanLiteralTypeImplReader.INSTANCE);
    register("type operator", TypeScriptTypeOperatorJSTypeImpl.class, TypeScriptTypeOperatorJSTypeImplReader.INSTANCE);
    register("keyof", JSKeyofType.class, JSKeyofType::new);
    register("string mapping", TypeScriptStringMappingTypeImpl.class, TypeScriptStringMappingTypeImplReader.INSTANCE);
    register("indexed access", TypeScriptIndexedAccessJSTypeImpl.class, TypeScriptIndexedAccessJSTypeImplReader.INSTANCE);
    register("this", TypeScriptGenericThisTypeImpl.class, TypeScriptGenericThisTypeImplReader.INSTANCE);
    register("type predicate", TypeScriptTypePredicateTypeImpl.class, TypeScriptTypePredicateTypeImplReader.INSTANCE);
    register("intrinsic", TypeScriptIntrinsicJSTypeImpl.class, TypeScriptIntrinsicJSTypeImplReader.INSTANCE);
    register("awaited", TypeScriptAwaitedJSTypeImpl.class, TypeScriptAwaitedJSTypeImplReader.INSTANCE);
    register("generic declaration", TypeScriptGenericDeclarationTypeImpl.class, TypeScriptGenericDeclarationTypeImplReader.INSTANCE);
    register("generic parameter", TypeScriptGenericParameterImpl.class, TypeScriptGenericParameterImpl::new);
    register("conditional type parameter", TypeScriptConditionalTypeGenericParameterImpl.class, TypeScriptConditionalTypeGenericParameterImplReader.INSTANCE);
    register("mapped type parameter", TypeScriptMappedTypeGenericParameterImpl.class, TypeScriptMappedTypeGenericParameterImplReader.INSTANCE);
    register("conditional", TypeScriptConditionalTypeJSTypeImpl.class, TypeScriptConditionalTypeJSTypeImplReader.INSTANCE);
    register("mapped", TypeScriptMappedJSTypeImpl.class, TypeScriptMappedJSTypeImplReader.INSTANCE);
    register("apply call", com.intellij.lang.javascript.psi.types.evaluable.JSApplyCallType.class, JSApplyCallTypeReader.INSTANCE);
    register("stub based expression", com.intellij.lang.javascript.psi.types.evaluable.JSStubBasedExpressionType.class,
             com.intellij.lang.javascript.psi.types.evaluable.JSStubBasedExpressionType::new);
    register("apply new", JSApplyNewType.class, JSApplyNewTypeReader.INSTANCE);
    register("apply typeof", JSApplyTypeofType.class, JSApplyTypeofTypeReader.INSTANCE);
    register("apply indexed access", JSApplyIndexedAccessType.class, JSApplyIndexedAccessTypeReader.INSTANCE);
    register("async return", JSAsyncReturnType.class, JSAsyncReturnTypeReader.INSTANCE);
    register("generator return", JSGeneratorReturnType.class, JSGeneratorReturnTypeReader.INSTANCE);
    register("best choice", JSBestChoiceTypeImpl.class, JSBestChoiceTypeImplReader.INSTANCE);
    register("unwrap promise", JSUnwrapPromiseType.class, JSUnwrapPromiseTypeReader.INSTANCE);
    register("import call", ES6ImportCallType.class, ES6ImportCallTypeReader.INSTANCE);
    register("typeof", TypeScriptTypeOfJSTypeImpl.class, TypeScriptTypeOfJSTypeImplReader.INSTANCE);
    register("string literal", JSStringLiteralTypeImpl.class, JSStringLiteralTypeImpl::new);
    register("number literal", JSNumberLiteralTypeImpl.class, JSNumberLiteralTypeImpl::new);
    register("bigint literal", JSBigIntLiteralTypeImpl.class, JSBigIntLiteralTypeImpl::new);
    register("template literal", TypeScriptTemplateLiteralJSTypeImpl.class, TypeScriptTemplateLiteralJSTypeImplReader.INSTANCE);
    register("tagged literal key", JSTaggedLiteralKeyTypeImpl.class, JSTaggedLiteralKeyTypeImplReader.INSTANCE);
    // JSTypeKeyTypeImpl extends JSStringLiteralTypeImpl, but since IDS matches the exact class it
    // needs this separate entry, and a key is stored under "key", not "string literal".
    register("key", JSTypeKeyTypeImpl.class, JSTypeKeyTypeImplReader.INSTANCE);
    register("module", JSModuleTypeImpl.class, JSModuleTypeImplReader.INSTANCE);
    register("class expression", JSClassExpressionType.class, JSClassExpressionTypeReader.INSTANCE);
    register("object type", TypeScriptObjectJSTypeImpl.class, TypeScriptObjectJSTypeImplReader.INSTANCE);
  }

  /**
   * Fills both maps at once, which keeps an id and its class paired for round trips.
   */
  private static void register(String id, Class<? extends JSType> typeClass,
                               Function2<JSTypeSource, CharacterIterator, ? extends JSType> reader) {
    READERS.put(id, reader);
    IDS.put(typeClass, id);
  }

  public static final JSTypeStreamSerializer<JSType> TYPE_SERIALIZER = new JSTypeStreamSerializer<>() {
    @Override
    public JSType read(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
      // The id is read first; the reader then continues from the character right after the id's
      // end marker.
      String id = readString(inputStream);
      Function2<JSTypeSource, CharacterIterator, ? extends JSType> reader = READERS.get(id);
      if (reader == null) throw new JSTypeDeserializationException("unknown type id " + id);
      return reader.invoke(typeSource, inputStream);
    }

    @Override
    public void write(JSType value, @NotNull StringBuilder outputStream) {
      // A null value fails here with a NullPointerException from getClass; values that may be
      // missing go through NULLABLE_TYPE_SERIALIZER instead.
      String id = IDS.get(value.getClass());
      // Both checks are needed: the id says how to read the type back, and JSTypeBaseImpl supplies
      // the serialize method that writes its fields.
      if (id == null || !(value instanceof JSTypeBaseImpl type)) {
        throw new IllegalArgumentException("type cannot be stored: " + value.getClass().getName());
      }
      writeString(id, outputStream);
      type.serialize(outputStream);
    }
  };

  /**
   * A type that may be missing: a flag, then the type if there is one.
   */
  public static final JSTypeStreamSerializer<JSType> NULLABLE_TYPE_SERIALIZER = new JSTypeStreamSerializer<>() {
    @Override
    public JSType read(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
      // The flag is one character with no end marker, so the type, when present, starts right
      // after it.
      return readBoolean(inputStream) ? TYPE_SERIALIZER.read(typeSource, inputStream) : null;
    }

    @Override
    public void write(JSType value, @NotNull StringBuilder outputStream) {
      // For null only the flag '0' is written, and read returns null after consuming just that
      // character.
      writeBoolean(value != null, outputStream);
      if (value != null) TYPE_SERIALIZER.write(value, outputStream);
    }
  };

  /**
   * Each element goes through TYPE_SERIALIZER, so every element must be a registered type; a null
   * element fails as in write.
   */
  public static final JSTypeStreamSerializer<List<JSType>> TYPES_SERIALIZER = createListSerializer(TYPE_SERIALIZER);

  public static final JSTypeStreamSerializer<String> STRING_SERIALIZER = new JSTypeStreamSerializer<>() {
    @Override
    public String read(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
      return readString(inputStream);
    }

    @Override
    public void write(String value, @NotNull StringBuilder outputStream) {
      writeString(value, outputStream);
    }
  };

  public static final JSTypeStreamSerializer<List<String>> STRING_LIST = createListSerializer(STRING_SERIALIZER);

  private JSTypeSerializer() {
  }

  @NotNull
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> JSTypeStreamSerializer<List<T>> createListSerializer(@NotNull JSTypeStreamSerializer<T> elementSerializer) {
    // the Kotlin JSListStreamSerializer reads a List<out T>, which Java sees as a list of ? extends T
    return (JSTypeStreamSerializer)new JSListStreamSerializer<>(elementSerializer);
  }

  /**
   * For example "a", U+001D, "b" is written as "a", U+001B, U+001D, "b", U+001D, so the inner
   * marker cannot end the string early.
   */
  public static void writeString(@NotNull String value, @NotNull StringBuilder outputStream) {
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // The range U+001B..U+001F takes in both ESCAPE and END, so both are escaped when they occur
      // inside a value.
      if (c >= ESCAPE && c <= '\u001f') outputStream.append(ESCAPE);
      outputStream.append(c);
    }
    outputStream.append(END);
  }

  @NotNull
  public static String readString(@NotNull CharacterIterator inputStream) {
    StringBuilder result = new StringBuilder();
    // Starts at current(), so the iterator must already stand on the string's first character, as
    // the previous read leaves it.
    for (char c = inputStream.current(); c != END; c = inputStream.next()) {
      // Running off the end before a terminator throws; this also covers an ESCAPE that is the
      // last character, since the character after it is DONE.
      if (c == CharacterIterator.DONE) throw new JSTypeDeserializationException("unterminated string");
      // The character after ESCAPE is taken as is, even when it is END, which undoes the escaping
      // done by writeString.
      if (c == ESCAPE) c = inputStream.next();
      result.append(c);
    }
    // Steps past the terminator so the next field starts on its own first character.
    inputStream.next();
    return result.toString();
  }

  /**
   * A generic parameter is stored by its name; it comes back as a StringGenericId.
   */
  public static void writeGenericId(@NotNull JSTypeSubstitutor.JSTypeGenericId id, @NotNull StringBuilder outputStream) {
    writeString(id.getName(), outputStream);
  }

  @NotNull
  public static JSTypeSubstitutor.JSTypeGenericId readGenericId(@NotNull CharacterIterator inputStream) {
    return new JSTypeSubstitutor.StringGenericId(readString(inputStream));
  }

  /**
   * Stored as decimal text with the usual terminator, e.g. -12 becomes "-12" followed by U+001D.
   */
  public static void writeInt(int value, @NotNull StringBuilder outputStream) {
    writeString(Integer.toString(value), outputStream);
  }

  public static int readInt(@NotNull CharacterIterator inputStream) {
    String value = readString(inputStream);
    try {
      return Integer.parseInt(value);
    }
    catch (NumberFormatException e) {
      // Empty text or anything Integer.parseInt rejects, such as a value beyond int range, becomes
      // a deserialization error instead of a NumberFormatException.
      throw new JSTypeDeserializationException("expected int: " + value);
    }
  }

  public static void writeBoolean(boolean value, @NotNull StringBuilder outputStream) {
    // A single character with no end marker, unlike strings and ints; readBoolean relies on that
    // and reads exactly one character.
    outputStream.append(value ? '1' : '0');
  }

  public static boolean readBoolean(@NotNull CharacterIterator inputStream) {
    char c = inputStream.current();
    // Throws without advancing, so the iterator is left on the offending character.
    if (c != '1' && c != '0') throw new JSTypeDeserializationException("expected boolean");
    inputStream.next();
    return c == '1';
  }
}
