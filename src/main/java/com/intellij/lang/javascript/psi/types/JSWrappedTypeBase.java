/*
 * Base for types built around exactly one inner type, such as Awaited<T>. Subclasses give the text
 * prefix, may override the suffix (a closing angle bracket by default) and supply create, which
 * the base uses for every copy so that transforms and source changes keep the subclass.
 * Serialization writes only the inner type, and the reading constructor reads it back with the
 * same serializer, so the two must stay in step. Equivalence, hashing and visiting all go to the
 * inner type.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type made from one other type; its text is the other type's between a prefix and a suffix. The kinds evaluated
 * from the other type are evaluable types too.
 */
public abstract class JSWrappedTypeBase extends JSTypeBaseImpl {
  @NotNull private final JSType myType;

  protected JSWrappedTypeBase(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(source);
    myType = type;
  }

  protected JSWrappedTypeBase(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    // Reads exactly what serialize writes; the source does not come from the stream but is passed
    // in.
    myType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
  }

  /** The same kind of type over another type or source. */
  @NotNull
  protected abstract JSType create(@NotNull JSType type, @NotNull JSTypeSource source);

  @NotNull
  protected abstract String getTextPrefix();

  @NotNull
  protected String getTextSuffix() {
    return ">";
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.TYPE_SERIALIZER.write(myType, outputStream);
  }

  @NotNull
  public JSType getType() {
    return myType;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append(getTextPrefix());
    myType.buildTypeText(format, builder);
    builder.append(getTextSuffix());
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Only the inner types are compared; the sources of the two wrappers play no part.
    return myType.isEquivalentTo(((JSWrappedTypeBase)type).myType, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(getClass().getName(), myType);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // Only the inner type is visited; the wrapper does not pass itself to the visitor here.
    myType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(myType, childTransform);
    // The check is by reference: when the transform leaves the inner type untouched, this instance
    // is kept and newSource is dropped, and only a changed inner type gets a copy with the new
    // source.
    return newType == myType ? this : create(newType, newSource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return create(myType, source);
  }
}
