/*
 * Holds one function signature: a fixed copy of its parameter decorators, plus an optional result
 * type and an optional this type. The type serves as its own single call signature. Its text is
 * the signature, then " => ", then the result. Equivalence and hashing use each parameter's type,
 * optional flag and rest flag, along with the result and this types, but never parameter names.
 * copyTypeHierarchy passes each part through the transform and builds a new instance through
 * copyWith only when some part comes back as a different object.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A function type: (this: T, a: A, b?: B, ...c: C[]) => R. A missing parameter or result type prints as any.
 */
public class JSFunctionTypeImpl extends JSTypeBaseImpl implements JSFunctionType {
  @NotNull private final List<JSParameterTypeDecorator> myParameters;
  @Nullable private final JSType myReturnType;
  @Nullable private final JSType myThisType;

  public JSFunctionTypeImpl(@NotNull JSTypeSource source, @NotNull List<? extends JSParameterTypeDecorator> parameters,
                            @Nullable JSType returnType) {
    // With no this type, no "this:" part is printed and the this type takes no part in visiting or
    // transforming.
    this(source, parameters, returnType, null);
  }

  public JSFunctionTypeImpl(@NotNull JSTypeSource source, @NotNull List<? extends JSParameterTypeDecorator> parameters,
                            @Nullable JSType returnType, @Nullable JSType thisType) {
    super(source);
    // List.copyOf makes an unmodifiable copy, so later changes to the caller's list never reach
    // this type and getParameters cannot be used to change it; a null element makes it throw.
    myParameters = List.copyOf(parameters);
    myReturnType = returnType;
    myThisType = thisType;
  }

  @Override
  @NotNull
  public List<JSParameterTypeDecorator> getParameters() {
    return myParameters;
  }

  @Override
  @Nullable
  public JSType getReturnType() {
    return myReturnType;
  }

  @Nullable
  public JSType getThisType() {
    return myThisType;
  }

  /**
   * A function type is its own call signature.
   */
  @Override
  @NotNull
  protected java.util.stream.Stream<JSType> getFunctionTypesImpl(@NotNull com.intellij.util.ProcessingContext context, boolean newCallSignatures) {
    // The same single-element stream is returned whatever the context or the newCallSignatures
    // flag.
    return java.util.stream.Stream.of(this);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // For one parameter a of type number and a string result, the text is "(a: number) => string".
    buildSignatureText(format, builder);
    builder.append(" => ");
    buildTypeText(myReturnType, format, builder);
  }

  /**
   * The parameter list: (this: T, a: A, b?: B, ...c: C[]).
   */
  void buildSignatureText(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("(");
    // first stays true only until something has been printed, so the ", " separator goes before
    // every parameter except the very first item, and also before the first parameter when a this
    // part came before it.
    boolean first = true;
    if (myThisType != null) {
      builder.append("this: ");
      myThisType.buildTypeText(format, builder);
      first = false;
    }
    int index = 0;
    for (JSParameterTypeDecorator parameter : myParameters) {
      if (!first) builder.append(", ");
      first = false;
      if (parameter.isRest()) builder.append("...");
      String name = parameter.getName();
      // An unnamed parameter is named after its position among all parameters, named or not, and
      // the this part is not counted: a third parameter with no name prints as p2.
      builder.append(name != null ? name : "p" + index);
      // A rest parameter gets "..." but never "?", even when it is also marked optional, so it
      // prints as "...c: C[]" and not as "...c?: C[]".
      if (parameter.isOptional() && !parameter.isRest()) builder.append("?");
      builder.append(": ");
      // This goes through the private helper, so a parameter with no type still prints a type.
      buildTypeText(parameter.getSimpleType(), format, builder);
      index++;
    }
    builder.append(")");
  }

  private void buildTypeText(@Nullable JSType type, @NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    if (type == null) {
      // The JavaScript form prints "*", the JSDoc way of writing any.
      builder.append(isTypeScript() ? "any" : "*");
    }
    else {
      type.buildTypeText(format, builder);
    }
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSFunctionTypeImpl other = (JSFunctionTypeImpl)type;
    // The sizes are checked first so that the index loop below stays in range for both lists.
    if (myParameters.size() != other.myParameters.size()) return false;
    for (int i = 0; i < myParameters.size(); i++) {
      JSParameterTypeDecorator mine = myParameters.get(i), theirs = other.myParameters.get(i);
      // Names are not compared, so (a: A) => R and (b: A) => R are equivalent.
      if (mine.isOptional() != theirs.isOptional() || mine.isRest() != theirs.isRest() ||
          !JSType.isEquivalentToSafe(mine.getSimpleType(), theirs.getSimpleType(), context, allowResolve)) {
        return false;
      }
    }
    return JSType.isEquivalentToSafe(myReturnType, other.myReturnType, context, allowResolve) &&
           JSType.isEquivalentToSafe(myThisType, other.myThisType, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    // The class name goes into the hash, so a subclass with the same parts hashes differently.
    // Names are left out, as in equivalence, so equivalent types get equal hashes.
    int result = Objects.hash(getClass().getName(), myReturnType, myThisType);
    for (JSParameterTypeDecorator parameter : myParameters) {
      // Each parameter is folded in by 31 * result, so the order of the parameters changes the
      // hash.
      result = 31 * result + Objects.hash(parameter.getSimpleType(), parameter.isOptional(), parameter.isRest());
    }
    return result;
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // Parts are visited in the order this, parameters, result, and parameters with no type are
    // skipped.
    if (myThisType != null) myThisType.accept(visitor);
    for (JSParameterTypeDecorator parameter : myParameters) {
      JSType type = parameter.getSimpleType();
      if (type != null) type.accept(visitor);
    }
    if (myReturnType != null) myReturnType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSFunctionTypeImpl(source, myParameters, myReturnType, myThisType);
  }

  /**
   * The function (or other element) the type was made from.
   */
  @Nullable
  public PsiElement getSourceFunctionItem() {
    return getSourceElement();
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    List<JSParameterTypeDecorator> parameters = new ArrayList<>(myParameters.size());
    boolean changed = false;
    for (JSParameterTypeDecorator parameter : myParameters) {
      JSType type = parameter.getSimpleType();
      // A parameter with no type stays null, so it counts as unchanged and its decorator is
      // reused.
      JSType newType = type == null ? null : JSTypeUtils.transformTypeHierarchySafe(type, childTransform);
      // The check is by identity: a transform that returns an equal but new object counts as a
      // change.
      if (newType == type) {
        parameters.add(parameter);
      }
      else {
        changed = true;
        // The explicit-declaration flag survives only from JSParameterTypeDecoratorImpl; a rebuilt
        // decorator of any other kind is marked not explicit.
        boolean explicit = parameter instanceof JSParameterTypeDecoratorImpl impl && impl.isExplicitlyDeclared();
        parameters.add(new JSParameterTypeDecoratorImpl(parameter.getName(), newType, parameter.isOptional(), parameter.isRest(), explicit));
      }
    }
    JSType returnType = myReturnType == null ? null : JSTypeUtils.transformTypeHierarchySafe(myReturnType, childTransform);
    JSType thisType = myThisType == null ? null : JSTypeUtils.transformTypeHierarchySafe(myThisType, childTransform);
    // When nothing changed, this instance is returned and newSource is not used.
    if (!changed && returnType == myReturnType && thisType == myThisType) return this;
    // Going through copyWith lets a subclass rebuild its own kind rather than a plain function
    // type.
    return copyWith(newSource, parameters, returnType, thisType);
  }

  /**
   * A function type of the same kind with other parts.
   */
  @NotNull
  protected JSFunctionTypeImpl copyWith(@NotNull JSTypeSource source, @NotNull List<JSParameterTypeDecorator> parameters,
                                        @Nullable JSType returnType, @Nullable JSType thisType) {
    // Subclasses override this to return an instance of their own class.
    return new JSFunctionTypeImpl(source, parameters, returnType, thisType);
  }
}
