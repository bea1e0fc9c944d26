/*
 * Adds an ordered, unmodifiable list of generic parameter declarations to a function type. The
 * list is printed as a <...> prefix before the parent's text and takes part in equivalence and
 * hashing. Parameters, this type and return type stay in the parent class. Both copy methods pass
 * the same declaration list on, so a copied or transformed function keeps its generics. Beyond
 * their ids, the declarations play no part in equality or hashing here.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl;
import com.intellij.util.ProcessingContext;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A TypeScript function type with the generic parameters it declares: &lt;T, U extends T&gt;(a: T) => U.
 */
public class TypeScriptJSFunctionTypeImpl extends JSFunctionTypeImpl implements JSTypeWithGenericParameters {
  /**
   * Copied with List.copyOf in the constructor, so it cannot be modified and a null element throws
   * at construction; later changes to the caller's list do not reach it.
   */
  @NotNull private final List<TypeScriptGenericDeclarationTypeImpl> myGenericDeclarations;

  public TypeScriptJSFunctionTypeImpl(@NotNull JSTypeSource source,
                                      @NotNull List<TypeScriptGenericDeclarationTypeImpl> genericDeclarations,
                                      @NotNull List<? extends JSParameterTypeDecorator> parameters,
                                      @Nullable JSType thisType,
                                      @Nullable JSType returnType) {
    super(source, parameters, returnType, thisType);
    myGenericDeclarations = List.copyOf(genericDeclarations);
  }

  @NotNull
  public List<TypeScriptGenericDeclarationTypeImpl> getGenericDeclarations() {
    return myGenericDeclarations;
  }

  @Override
  public Set<JSTypeSubstitutor.JSTypeGenericId> getGenericIds() {
    // LinkedHashSet keeps declaration order and drops a repeated id, so two declarations sharing
    // one id count once; for <T, U> the result is {T, U}.
    Set<JSTypeSubstitutor.JSTypeGenericId> ids = new LinkedHashSet<>();
    for (TypeScriptGenericDeclarationTypeImpl declaration : myGenericDeclarations) ids.add(declaration.getGenericId());
    return ids;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // A non-generic function prints nothing extra, so its text is exactly the parent's; with
    // declarations T and U the prefix is <T, U>, and the parent's text follows.
    if (!myGenericDeclarations.isEmpty()) {
      builder.append("<");
      for (int i = 0; i < myGenericDeclarations.size(); i++) {
        if (i > 0) builder.append(", ");
        myGenericDeclarations.get(i).buildTypeText(format, builder);
      }
      builder.append(">");
    }
    super.buildTypeTextImpl(format, builder);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // The cast assumes type is an instance of this class. The ids are compared as sets, so <T, U>
    // and <U, T> match here, and the parent decides the rest.
    return super.isEquivalentToWithSameClass(type, context, allowResolve) &&
           getGenericIds().equals(((TypeScriptJSFunctionTypeImpl)type).getGenericIds());
  }

  @Override
  protected int hashCodeImpl() {
    // Mixes the id set into the parent hash, so functions that differ only in their generic ids
    // usually hash differently.
    return Objects.hash(super.hashCodeImpl(), getGenericIds());
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new TypeScriptJSFunctionTypeImpl(source, myGenericDeclarations, getParameters(), getThisType(), getReturnType());
  }

  @Override
  @NotNull
  protected JSFunctionTypeImpl copyWith(@NotNull JSTypeSource source, @NotNull List<JSParameterTypeDecorator> parameters,
                                        @Nullable JSType returnType, @Nullable JSType thisType) {
    // The constructor takes thisType before returnType while this method receives them the other
    // way round; the arguments are swapped back here.
    return new TypeScriptJSFunctionTypeImpl(source, myGenericDeclarations, parameters, thisType, returnType);
  }
}
