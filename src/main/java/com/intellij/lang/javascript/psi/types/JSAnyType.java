package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The any type: everything is assignable to it. Stored as the marker "j" (JavaScript) or "t" (TypeScript).
 */
public final class JSAnyType extends JSSimpleTypeBaseImpl implements com.intellij.lang.javascript.psi.JSNamespace {
  /**
   * There is one shared instance per language. Every get returns one of these two, never a new
   * object.
   */
  private static final JSAnyType JS_INSTANCE = new JSAnyType(JSTypeSource.EMPTY);
  private static final JSAnyType TS_INSTANCE = new JSAnyType(JSTypeSource.EMPTY_TS);

  private JSAnyType(@NotNull JSTypeSource source) {
    super(source);
  }

  @NotNull
  public static JSAnyType get(boolean typeScript) {
    return typeScript ? TS_INSTANCE : JS_INSTANCE;
  }

  /**
   * The any type of the source's language.
   */
  @NotNull
  public static JSAnyType get(@NotNull JSTypeSource source) {
    return get(source.isTypeScript());
  }

  /**
   * The any type for the given place: of TypeScript or of JavaScript.
   */
  @NotNull
  public static JSAnyType get(@Nullable PsiElement source, boolean typeScript) {
    // Only the flag decides the result. The element is not looked at.
    return get(typeScript);
  }

  /**
   * The any type of the given language; any is the same whether written or inferred.
   */
  @NotNull
  public static JSAnyType getWithLanguage(@NotNull JSTypeSource.SourceLanguage language, boolean strict) {
    // The strict flag has no effect. Any language other than TS yields the JavaScript any.
    return get(language == JSTypeSource.SourceLanguage.TS);
  }

  @NotNull
  public static JSAnyType deserialize(@NotNull CharacterIterator inputStream) {
    // Any marker other than "j" reads as TypeScript, so "t" and any unexpected string both give
    // the TypeScript any.
    return get(!"j".equals(JSTypeSerializer.readString(inputStream)));
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    // Must stay the inverse of deserialize: "t" for TypeScript, "j" otherwise.
    JSTypeSerializer.writeString(isTypeScript() ? "t" : "j", outputStream);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // The same type prints as "any" in TypeScript and as "*" in JavaScript.
    builder.append(isTypeScript() ? "any" : "*");
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Every any is equivalent to every other, whichever language it belongs to.
    return true;
  }

  @Override
  protected int hashCodeImpl() {
    // Both instances hash alike, which keeps the hash consistent with the equivalence above.
    return getClass().hashCode();
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // Every type can be assigned to any.
    return true;
  }

  /**
   * As a namespace, any is the global one.
   */
  @Override
  @Nullable
  public com.intellij.lang.javascript.psi.JSQualifiedName getQualifiedName() {
    return null;
  }

  @Override
  @NotNull
  public JSContext getJSContext() {
    return JSContext.UNKNOWN;
  }
}
