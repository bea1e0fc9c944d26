package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JavaScript or TypeScript type: its text, assignability and equivalence.
 */
public interface JSType {
  enum TypeTextFormat { SIMPLE, PRESENTABLE, CODE, RESOLVED }

  /**
   * Marks the types built of other types.
   */
  interface CompositeStructure {
  }

  @NotNull
  JSTypeSource getSource();

  @NotNull
  String getTypeText(@NotNull TypeTextFormat format);

  /** The text of the type with names written in full (qualified). */
  default String getResolvedTypeText() {
    return getTypeText(TypeTextFormat.RESOLVED);
  }

  @NotNull
  default String getTypeText() {
    return getTypeText(TypeTextFormat.PRESENTABLE);
  }

  boolean isDirectlyAssignableType(@NotNull JSType type, @Nullable ProcessingContext context);

  boolean isEquivalentTo(@Nullable JSType type, @Nullable ProcessingContext context, boolean allowResolve);

  default boolean isEquivalentTo(@Nullable JSType type, @Nullable ProcessingContext context) {
    // The short form allows names to be resolved.
    return isEquivalentTo(type, context, true);
  }

  /**
   * Whether the type was written in the code (declared) rather than inferred.
   */
  default boolean isSourceStrict() {
    // Strictness is read from the source, not from the type.
    return getSource().isExplicitlyDeclared();
  }

  /**
   * The call signatures of the type: function types, one for each way it can be called.
   */
  @NotNull
  default Stream<JSType> getFunctionTypes(@NotNull ProcessingContext context, boolean newCallSignatures) {
    // By default a type offers no call signatures.
    return Stream.empty();
  }

  @NotNull
  JSRecordType asRecordType();

  @NotNull
  String getDefaultValue();

  default boolean isTypeScript() {
    return getSource().isTypeScript();
  }

  default boolean isJavaScript() {
    return getSource().isJavaScript();
  }

  /**
   * Whether two types, either of which may be missing, are equivalent; two missing types are.
   */
  static boolean isEquivalentToSafe(@Nullable JSType type1, @Nullable JSType type2, @Nullable ProcessingContext context, boolean allowResolve) {
    // Null is equivalent only to null; when type1 is not null, type1 itself decides about a null
    // type2.
    return type1 == null ? type2 == null : type1.isEquivalentTo(type2, context, allowResolve);
  }

  default void buildTypeText(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // By default the whole text is appended at once, in the same format.
    builder.append(getTypeText(format));
  }

  /**
   * The element the type was made from, if any.
   */
  @Nullable
  default PsiElement getSourceElement() {
    return getSource().getSourceElement();
  }

  default void accept(@NotNull JSRecursiveTypeVisitor visitor) {
    visitor.visitJSType(this);
  }

  /**
   * The type with its generic parameters substituted; null when the substitution fails.
   */
  @Nullable
  default JSType substitute(@NotNull JSTypeSubstitutionContext context) {
    // The default substitutes nothing; callers must still handle null, which means the
    // substitution failed.
    return this;
  }

  /**
   * The type an evaluable type stands for; other types are their own.
   */
  @NotNull
  default JSType substitute() {
    return this;
  }

  /**
   * Applies the transform to the nested types, then to the type rebuilt from them.
   */
  @Nullable
  default JSType transformTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> transform) {
    // By default there are no nested types, so the transform is applied once, to this type.
    return transform.fun(this);
  }

  /**
   * The same type marked as written (strict) or inferred; a type without that mark stays.
   */
  @NotNull
  default JSType copyWithStrict(boolean strict) {
    // By default the request is ignored and this type is returned.
    return this;
  }

  /**
   * The same type with another source.
   */
  @NotNull
  default JSType withNewSource(@NotNull com.intellij.lang.javascript.psi.types.JSTypeSource source) {
    // By default the new source is ignored and this type is returned.
    return this;
  }
}
