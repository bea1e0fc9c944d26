/*
 * Pairs a generic base type with a fixed list of type arguments and prints them as Base<A, B>. Its
 * members come from resolving the base to a declaration that owns type parameters, then binding
 * those parameters to the arguments. Assignability and equivalence first compare the bases and
 * then the arguments position by position. copyTypeHierarchy builds a new instance when any part
 * or the source changes.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A generic type with its arguments: Base&lt;A, B&gt;.
 */
public class JSGenericTypeImpl extends JSTypeBaseImpl {
  @NotNull private final JSType myType;
  @NotNull private final List<JSType> myArguments;

  public JSGenericTypeImpl(@NotNull JSTypeSource source, @NotNull JSType type, @NotNull List<? extends JSType> arguments) {
    super(source);
    myType = type;
    // An unmodifiable copy: later changes to the caller's list never reach this type, and a null
    // argument makes it throw.
    myArguments = List.copyOf(arguments);
  }

  public JSGenericTypeImpl(@NotNull JSTypeSource source, @NotNull JSType type, JSType @NotNull ... arguments) {
    // List.of throws on a null argument in the array.
    this(source, type, List.of(arguments));
  }

  /**
   * The generic base, without arguments.
   */
  @NotNull
  public JSType getType() {
    return myType;
  }

  @NotNull
  public List<JSType> getArguments() {
    return myArguments;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    myType.buildTypeText(format, builder);
    builder.append("<");
    for (int i = 0; i < myArguments.size(); i++) {
      if (i > 0) builder.append(", ");
      myArguments.get(i).buildTypeText(format, builder);
    }
    builder.append(">");
  }

  /** The members of the class or interface the base names, its type parameters bound to the arguments. */
  @Override
  @NotNull
  protected JSRecordType asRecordTypeNoCache() {
    // Only a named JSTypeImpl base is resolved; any other base gives no declaration.
    JSClass declaration = myType instanceof JSTypeImpl named ? named.resolveType().getDeclarationOfType(JSClass.class) : null;
    // When the base cannot be resolved to an owner of type parameters, the base's own members are
    // used and the arguments are ignored.
    if (!(declaration instanceof TypeScriptTypeParameterListOwner owner)) return myType.asRecordType();
    // The substitutor maps the owner's type parameters, in order, to myArguments.
    JSTypeSubstitutor substitutor = TypeScriptGenericTypesEvaluator.getSubstitutorForTypeArguments(owner, myArguments);
    return JSTypeUtils.applyGenericArguments(myType.asRecordType(), substitutor).asRecordType();
  }

  /** Base&lt;A&gt; takes Base&lt;B&gt; when each argument takes the other's (which binds generic parameters among them). */
  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    if (!(elementType instanceof JSGenericTypeImpl generic) || !myType.isEquivalentTo(generic.myType, processingContext, false) ||
        myArguments.size() != generic.myArguments.size()) {
      // The general check handles a type that is not generic, has another base, or has a different
      // number of arguments.
      return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
    }
    for (int i = 0; i < myArguments.size(); i++) {
      // Each of my arguments receives the other type's argument at the same position. Array<T>
      // taking Array<number> calls T.isDirectlyAssignableType(number), which records number for T
      // while the parameter is applying.
      if (!myArguments.get(i).isDirectlyAssignableType(generic.myArguments.get(i), processingContext)) return false;
    }
    return true;
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSGenericTypeImpl other = (JSGenericTypeImpl)type;
    if (!myType.isEquivalentTo(other.myType, context, allowResolve)) return false;
    // Comparing sizes keeps the loop below in range for both lists.
    if (myArguments.size() != other.myArguments.size()) return false;
    for (int i = 0; i < myArguments.size(); i++) {
      if (!myArguments.get(i).isEquivalentTo(other.myArguments.get(i), context, allowResolve)) return false;
    }
    return true;
  }

  @Override
  protected int hashCodeImpl() {
    // The hash uses the base and arguments only, matching equivalence, which ignores the source.
    return Objects.hash(myType, myArguments);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myType.accept(visitor);
    for (JSType argument : myArguments) argument.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(myType, childTransform);
    boolean changed = newType != myType;
    List<JSType> newArguments = new ArrayList<>(myArguments.size());
    for (JSType argument : myArguments) {
      JSType newArgument = JSTypeUtils.transformTypeHierarchySafe(argument, childTransform);
      changed |= newArgument != argument;
      newArguments.add(newArgument);
    }
    // Unlike the other copies in this package, a changed source alone is also enough to build a
    // new instance.
    return changed || newSource != getSource() ? new JSGenericTypeImpl(newSource, newType, newArguments) : this;
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new JSGenericTypeImpl(source, myType, myArguments);
  }
}
