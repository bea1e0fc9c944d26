/*
 * The polymorphic this type, holding the type of its owner. In the resolved text form it shows as
 * the owner type, and in any other form as the word this. It serializes only the owner type and
 * reads it back with the same serializer. It compares and hashes by owner and passes visitors and
 * hierarchy transforms to the owner, building a new instance only when the owner changes. The
 * static helper makes generic ids that tie this to the qualifier a member is reached through.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSTypeWithIncompleteSubstitution;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The polymorphic this type inside a class or interface, bound to the type of its owner.
 */
public final class TypeScriptGenericThisTypeImpl extends JSTypeBaseImpl {
  private static final JSTypeSubstitutor.JSTypeGenericId THIS_ID = new JSTypeSubstitutor.StringGenericId("this");

  @NotNull private final JSType myOwnerType;

  public TypeScriptGenericThisTypeImpl(@NotNull JSTypeSource source, @NotNull JSType ownerType) {
    super(source);
    myOwnerType = ownerType;
  }

  public TypeScriptGenericThisTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    // Must read what serialize writes, the owner type alone; the source comes from the caller.
    myOwnerType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    JSTypeSerializer.TYPE_SERIALIZER.write(myOwnerType, outputStream);
  }

  @NotNull
  public JSType getOwnerType() {
    return myOwnerType;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Only RESOLVED shows the actual owner type; every other format keeps the written spelling
    // this.
    if (format == TypeTextFormat.RESOLVED) {
      myOwnerType.buildTypeText(format, builder);
    }
    else {
      builder.append("this");
    }
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return myOwnerType.isEquivalentTo(((TypeScriptGenericThisTypeImpl)type).myOwnerType, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(getClass().getName(), myOwnerType);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // Accepted when the base rule accepts it or the owner type does, so a value of the owner type
    // fits where this is expected.
    return super.isDirectlyAssignableTypeImpl(elementType, processingContext) ||
           myOwnerType.isDirectlyAssignableType(elementType, processingContext);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myOwnerType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(myOwnerType, childTransform);
    // A reference check: an unchanged owner keeps this instance and its old source; only a changed
    // owner gets newSource.
    return newType == myOwnerType ? this : new TypeScriptGenericThisTypeImpl(newSource, newType);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // Unlike copyTypeHierarchy, this always builds a new instance, even when the source is the
    // same.
    return new TypeScriptGenericThisTypeImpl(source, myOwnerType);
  }

  /**
   * The id the polymorphic this type of a member is bound by when the member is reached through a value of the given
   * type; the id depends on the given type, so members reached through different types are bound apart.
   */
  @NotNull
  public static JSTypeSubstitutor.JSTypeGenericId createThisTypeGenericId(@NotNull JSType qualifierType) {
    // The name holds the qualifier's resolved text; a qualifier with text Foo<string> gives
    // this:Foo<string>. StringGenericId compares names, so qualifiers with equal resolved text
    // share one id.
    return new JSTypeSubstitutor.StringGenericId("this:" + qualifierType.getTypeText(TypeTextFormat.RESOLVED));
  }

  /**
   * The owner type, substituted as far as it goes.
   */
  @NotNull
  public JSType substituteCompletely() {
    // The work is done on the owner type; the this wrapper itself is not part of the result.
    return JSTypeWithIncompleteSubstitution.substituteCompletely(myOwnerType);
  }
}
