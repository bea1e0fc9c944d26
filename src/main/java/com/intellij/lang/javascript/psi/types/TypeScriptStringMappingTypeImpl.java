/*
 * Holds a string mapping such as Uppercase<T> as a mapping name plus its one type argument.
 * Serialization, text, equivalence, visiting and transformation all work through that argument.
 * serialize writes the name and then the type, and the stream constructor reads them back in the
 * same order, so the two must change together. The name is kept and compared as plain text, so any
 * string passed in is accepted.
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
 * A string mapping type: Uppercase&lt;T&gt;, Lowercase&lt;T&gt;, Capitalize&lt;T&gt; or Uncapitalize&lt;T&gt;.
 */
public final class TypeScriptStringMappingTypeImpl extends JSTypeBaseImpl {
  @NotNull private final String myMappingName;
  @NotNull private final JSType myType;

  public TypeScriptStringMappingTypeImpl(@NotNull String mappingName, @NotNull JSType type, @NotNull JSTypeSource source) {
    super(source);
    myMappingName = mappingName;
    myType = type;
  }

  public TypeScriptStringMappingTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    // Must mirror serialize: name first, then the argument type, from the same stream position.
    myMappingName = JSTypeSerializer.readString(inputStream);
    myType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.writeString(myMappingName, outputStream);
    JSTypeSerializer.TYPE_SERIALIZER.write(myType, outputStream);
  }

  @NotNull
  public String getMappingName() {
    return myMappingName;
  }

  @NotNull
  public JSType getType() {
    return myType;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // With name Capitalize and argument T this prints Capitalize<T>; the argument is printed with
    // the same format as the outer type.
    builder.append(myMappingName).append("<");
    myType.buildTypeText(format, builder);
    builder.append(">");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    TypeScriptStringMappingTypeImpl other = (TypeScriptStringMappingTypeImpl)type;
    // The cast assumes the other type has this class. The names must match exactly, and the
    // arguments are compared with the same context and allowResolve, so resolution rules pass
    // through unchanged.
    return myMappingName.equals(other.myMappingName) && myType.isEquivalentTo(other.myType, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(myMappingName, myType);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // Only the argument is visited; the name is plain text with no type in it.
    myType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(myType, childTransform);
    // When the transform returns the same argument instance, this object is returned as is and
    // keeps its old source; only a changed argument produces a new type with newSource.
    return newType == myType ? this : new TypeScriptStringMappingTypeImpl(myMappingName, newType, newSource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new TypeScriptStringMappingTypeImpl(myMappingName, myType, source);
  }
}
