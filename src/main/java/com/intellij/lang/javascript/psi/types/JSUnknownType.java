/*
 * The unknown type, held in exactly two shared instances that differ only in their source's
 * language; the private constructor allows no others. Serialization writes a single marker string
 * chosen by language. Any two instances are equivalent, and every type is directly assignable to
 * it.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The unknown type, one shared instance for JavaScript and one for TypeScript; stored as the marker "j" or "t".
 */
public final class JSUnknownType extends JSSimpleTypeBaseImpl {
  public static final JSUnknownType JS_INSTANCE = new JSUnknownType(JSTypeSource.EMPTY);
  public static final JSUnknownType TS_INSTANCE = new JSUnknownType(JSTypeSource.EMPTY_TS);

  private JSUnknownType(@NotNull JSTypeSource source) {
    super(source);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    // The language is the only state written; neither instance has an element, and neither is
    // explicitly declared.
    JSTypeSerializer.writeString(isTypeScript() ? "t" : "j", outputStream);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("unknown");
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // The JS and TS instances count as equivalent, and hashCodeImpl uses only the class, so they
    // also hash alike.
    return true;
  }

  @Override
  protected int hashCodeImpl() {
    return getClass().hashCode();
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    return true;
  }
}
