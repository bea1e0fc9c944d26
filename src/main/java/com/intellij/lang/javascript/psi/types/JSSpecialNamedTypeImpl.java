/*
 * Built-in named types that carry a JSTypeContext, stored as the context's name and read back by
 * the stream constructor. Equality compares the context and the TypeScript flag; the class match
 * is already checked by JSTypeBaseImpl.isEquivalentTo. Assignability from another named type needs
 * the same class and context, and any other type falls back to the base equivalence check.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A built-in named type (the primitives); two of them are equal when of one class, one context and one of
 * TypeScript or not.
 */
public abstract class JSSpecialNamedTypeImpl extends JSSimpleTypeBaseImpl implements JSNamedType {
  @NotNull private final JSTypeContext myContext;

  protected JSSpecialNamedTypeImpl(@NotNull JSTypeSource source, @NotNull JSTypeContext context) {
    super(source);
    myContext = context;
  }

  protected JSSpecialNamedTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    // An unknown name makes valueOf throw IllegalArgumentException, which is rethrown as a
    // deserialization exception naming the bad context.
    String context = JSTypeSerializer.readString(inputStream);
    try {
      myContext = JSTypeContext.valueOf(context);
    }
    catch (IllegalArgumentException e) {
      throw new JSTypeSerializer.JSTypeDeserializationException("unknown type context " + context);
    }
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    // Must write exactly what the stream constructor reads, which is the context name alone.
    JSTypeSerializer.writeString(myContext.name(), outputStream);
  }

  @Override
  @NotNull
  public JSTypeContext getTypeContext() {
    return myContext;
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // The cast holds because JSTypeBaseImpl.isEquivalentTo calls this only after matching the
    // classes.
    JSSpecialNamedTypeImpl other = (JSSpecialNamedTypeImpl)type;
    return other.myContext == myContext && other.isTypeScript() == isTypeScript();
  }

  @Override
  protected int hashCodeImpl() {
    // The class name is part of the hash, so two primitive classes in one context usually hash
    // apart; equal types share class and context, so they hash alike.
    return Objects.hash(getClass().getName(), myContext);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    if (elementType instanceof JSNamedType named) {
      // Only the ASSIGNABLE result counts as true here.
      return isDirectAssignableWithNamedType(named, processingContext) == JSTypeCastUtil.AssignableResult.ASSIGNABLE;
    }
    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @NotNull
  protected JSTypeCastUtil.AssignableResult isDirectAssignableWithNamedType(@NotNull JSNamedType elementType,
                                                                          @NotNull ProcessingContext processingContext) {
    // Unlike equivalence, the TypeScript flag is not compared here; subclasses can override this
    // to accept other named types.
    return elementType.getClass() == getClass() && elementType.getTypeContext() == myContext
           ? JSTypeCastUtil.AssignableResult.ASSIGNABLE
           : JSTypeCastUtil.AssignableResult.NOT_ASSIGNABLE;
  }
}
