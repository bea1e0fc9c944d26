/*
 * Models a TypeScript conditional type, checked extends test ? true : false, as an immutable type
 * node holding four operand types. Substitution first tries to distribute the condition over a
 * union checked type. Otherwise it evaluates the condition by assignability, inferring the test
 * type's own generic parameters when needed and applying them to the true branch. When the checked
 * type has a foreign generic parameter, substituteImpl returns the node unchanged, and only
 * substituteCompletely evaluates it, caching the result. Serialization, text building,
 * equivalence, hashing, visiting and hierarchy copying all handle the four operands in the same
 * fixed order.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecursiveTypeTransformer;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSTypeWithIncompleteSubstitution;
import com.intellij.lang.javascript.psi.resolve.JSGenericMappings;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluatorBase;
import com.intellij.lang.javascript.psi.resolve.generic.JSTypeSubstitutorImpl;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.MultiMap;

import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptConditionalTypeJSTypeImpl extends JSTypeBaseImpl implements JSType.CompositeStructure, JSEvaluableType, JSTypeWithIncompleteSubstitution, JSDistributedType, JSTypeWithGenericParameters {
  private final @NotNull JSType myCheckedType;
  private final @NotNull JSType myTestType;
  private final @NotNull JSType myTypeIfTrue;
  private final @NotNull JSType myTypeIfFalse;
  /**
   * Ids of the TypeScriptConditionalTypeGenericParameterImpl nodes found in the test type,
   * gathered once at construction and wrapped as an unmodifiable set.
   */
  private final @NotNull Set<JSTypeSubstitutor.JSTypeGenericId> myOwnGenericIds;

  /**
   * Computed atomically on first read from the checked type only, then reused by substituteImpl,
   * substituteCompletely and substituteInternal.
   */
  private final NotNullLazyValue<Boolean> myHasForeignParameters = NotNullLazyValue.atomicLazy(() -> JSTypeUtils.hasForeignGenericParameter(getCheckedType()));
  /**
   * Passed to appendWithParentheses for the test type and both branches, so operands of these
   * classes are printed in parentheses; the checked type is appended without this list.
   */
  private final Class<?>[] TO_PARENTHESIZE = { JSUnionOrIntersectionType.class, JSFunctionTypeImpl.class, TypeScriptConditionalTypeJSTypeImpl.class };

  public @NotNull JSType getCheckedType() {
    return myCheckedType;
  }

  public @NotNull JSType getTestType() {
    return myTestType;
  }

  public @NotNull JSType getTypeIfTrue() {
    return myTypeIfTrue;
  }

  public @NotNull JSType getTypeIfFalse() {
    return myTypeIfFalse;
  }

  @ApiStatus.Internal
  public TypeScriptConditionalTypeJSTypeImpl(@NotNull JSTypeSource source,
                                             @NotNull JSType checkedType,
                                             @NotNull JSType testType,
                                             @NotNull JSType typeIfTrue,
                                             @NotNull JSType typeIfFalse) {
    super(source);
    myCheckedType = checkedType;
    myTestType = testType;
    myTypeIfTrue = typeIfTrue;
    myTypeIfFalse = typeIfFalse;
    // Only the test type is scanned, so infer-style parameters that appear only in the checked
    // type or a branch are not counted as own ids.
    myOwnGenericIds = Collections.unmodifiableSet(calcOwnGenericParameters(myTestType));
  }

  /**
   * Reads checked, test, true and false types in the same order that serialize writes them, so
   * changing the order in one method requires changing it in the other.
   */
  TypeScriptConditionalTypeJSTypeImpl(@NotNull final JSTypeSource source, @NotNull final CharacterIterator inputStream) {
    super(source);
    myCheckedType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
    myTestType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
    myTypeIfTrue = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
    myTypeIfFalse = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
    myOwnGenericIds = Collections.unmodifiableSet(calcOwnGenericParameters(myTestType));
  }

  @Override
  public void serialize(final @NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    JSTypeSerializer.TYPE_SERIALIZER.write(myCheckedType, outputStream);
    JSTypeSerializer.TYPE_SERIALIZER.write(myTestType, outputStream);
    JSTypeSerializer.TYPE_SERIALIZER.write(myTypeIfTrue, outputStream);
    JSTypeSerializer.TYPE_SERIALIZER.write(myTypeIfFalse, outputStream);
  }

  @Override
  public @Nullable JSType substituteImpl(@NotNull JSTypeSubstitutionContext context) {
    // With a foreign generic parameter in the checked type, plain substitution leaves this node as
    // it is and defers evaluation to substituteCompletely.
    if (myHasForeignParameters.getValue() == Boolean.TRUE) {
      return this;
    }
    return substituteInternal(context);
  }

  @Override
  public @NotNull JSType substituteCompletely() {
    if (myHasForeignParameters.getValue() == Boolean.TRUE) {
      // Runs the evaluation with a fresh context and caches it under SUBSTITUTE_COMPLETE; a null
      // or unchanged result keeps this node, and any other result is substituted once more.
      return getLocalCachedType(() -> {
        JSType result = substituteInternal(new JSTypeSubstitutionContextImpl());
        return (result == this || result == null) ? this : result.substitute();
      }, SUBSTITUTE_COMPLETE);
    }
    return substitute();
  }

  private @Nullable JSType substituteInternal(@NotNull JSTypeSubstitutionContext context) {
    // Distribution is tried before anything else: if the checked type substitutes to a union, the
    // union of per-member conditionals is returned without evaluating the condition here, and a
    // null from distributeType is passed on.
    JSType distributedType = distributeType(context);
    if (distributedType != this) return distributedType;

    // A test type that allows widening is copied with widening turned off before it is
    // substituted.
    JSType testType = myTestType instanceof JSTypeWithWidening && ((JSTypeWithWidening)myTestType).allowWidening()
                      ? ((JSTypeWithWidening)myTestType).copyWithAllowWidening(false)
                      : myTestType;
    testType = context.substituteNested(testType);
    if (testType == null) return null;
    // An any test type, checked before the checked type is substituted, yields the true branch
    // unsubstituted.
    if (testType instanceof JSAnyType) return myTypeIfTrue;

    JSType checkedType = context.substituteNested(myCheckedType);
    if (checkedType == null) return null;
    // An any checked type tested against a template literal type evaluates to never.
    if (checkedType instanceof JSAnyType && testType instanceof JSTemplateLiteralType) {
      return new TypeScriptNeverJSTypeImpl(getSource());
    }
    // Any other any checked type produces the union of both branches; a JSUnknownType checked type
    // skips this and goes on to the assignability tests.
    if (checkedType instanceof JSAnyType && !(checkedType instanceof JSUnknownType)) return JSCompositeTypeFactory.createUnionType(getSource(), myTypeIfTrue, myTypeIfFalse);

    // Reached with foreign parameters only through substituteCompletely, where the result is (true
    // branch & test type) | false branch.
    if (myHasForeignParameters.getValue()) {
      return JSCompositeTypeFactory.createUnionType(getSource(),
                                                    JSCompositeTypeFactory.createIntersectionType(Arrays.asList(myTypeIfTrue, myTestType), getSource()),
                                                    myTypeIfFalse);
    }

    // Generic parameters are replaced by any on both sides for a quick rejection: if neither side
    // is assignable to the other, for example string checked against number, the false branch is
    // final.
    JSRecursiveTypeTransformer transformer = TypeScriptTypeRelations.genericParametersToAnyTransformer();
    JSType checkedSubstituted = checkedType.transformTypeHierarchy(transformer);
    JSType testSubstituted = testType.transformTypeHierarchy(transformer);

    ProcessingContext processingContext = JSTypeComparingContextService.createProcessingContextWithCache(getSourceElement());
    if (!testSubstituted.isDirectlyAssignableType(checkedSubstituted, processingContext) &&
        !checkedSubstituted.isDirectlyAssignableType(testSubstituted, processingContext)) {
      return myTypeIfFalse;
    }

    // Generic parameters in the test type other than its own ids make the condition undecidable,
    // so the node stays unevaluated.
    if (JSTypeUtils.hasForeignGenericParameter(testType, myOwnGenericIds)) return this;

    // Held as a supplier so the true branch is built only when the final assignability test
    // succeeds.
    Supplier<JSType> typeIfTrue = () -> myTypeIfTrue;
    // Matches the checked type against the test type, binding only parameters whose id is in
    // myOwnGenericIds; the contravariance flag starts as FALSE and is read back after matching to
    // choose how several candidates combine.
    if (hasOwnGenericParameters(testType)) {
      final JSGenericMappings genericArguments = new JSGenericMappings();
      ProcessingContext matchingContext = JSTypeComparingContextService.createProcessingContextWithCache(getSourceElement());
      matchingContext.put(JSGenericTypesEvaluator.ourHadContravariantGenerics, Boolean.FALSE);
      JSGenericTypesEvaluatorBase.matchGenericTypes(genericArguments, matchingContext, checkedType, testType,
                                                    el -> el instanceof JSGenericParameterType &&
                                                          myOwnGenericIds.contains(((JSGenericParameterType)el).getGenericId()));
      JSTypeSubstitutor finalGenerics =
        intersectGenerics(genericArguments.getMapping(), matchingContext.get(JSGenericTypesEvaluator.ourHadContravariantGenerics) == Boolean.TRUE);
      // The bindings are applied to the test type, and the true branch gets the same bindings and
      // is then substituted with the context.
      testType = JSTypeUtils.applyGenericArguments(testType, finalGenerics);
      typeIfTrue = () -> context.substituteNested(JSTypeUtils.applyGenericArguments(myTypeIfTrue, finalGenerics));
      // If applying the bindings still leaves generic parameters in the test type, the node stays
      // unevaluated.
      if (JSTypeUtils.hasForeignGenericParameter(testType)) return this;
    }
    // The final test uses the instantiated test type against the substituted checked type, not the
    // any-transformed copies used for the quick rejection.
    return testType.isDirectlyAssignableType(checkedType, processingContext) ? typeIfTrue.get() : myTypeIfFalse;
  }

  /**
   * Builds a substitutor from the matched candidates: null candidates are dropped, a single
   * candidate is used directly, and several are joined, for example string and number giving
   * string & number after contravariant matches and string | number otherwise, then optimized.
   */
  private JSTypeSubstitutor intersectGenerics(MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> arguments,
                                              boolean hadContravariantGenerics) {
    JSTypeSubstitutorImpl result = new JSTypeSubstitutorImpl();
    for (Map.Entry<JSTypeSubstitutor.JSTypeGenericId, Collection<JSType>> entry : arguments.entrySet()) {
      List<JSType> types = StreamEx.of(entry.getValue()).nonNull().toList();
      if (types.size() == 1) {
        result.put(entry.getKey(), types.get(0));
        continue;
      }
      JSType type = hadContravariantGenerics ? JSCompositeTypeFactory.createIntersectionType(types, getSource())
                                             : JSCompositeTypeFactory.createUnionType(getSource(), types);
      result.put(entry.getKey(), JSCompositeTypeImpl.optimizeTypeIfComposite(type));
    }
    return result;
  }

  /**
   * True when any nested type is a TypeScriptConditionalTypeGenericParameterImpl whose id is in
   * myOwnGenericIds.
   */
  private boolean hasOwnGenericParameters(JSType type) {
    return JSTypeUtils.hasTypes(type, t -> t instanceof TypeScriptConditionalTypeGenericParameterImpl &&
                                           myOwnGenericIds.contains(((TypeScriptConditionalTypeGenericParameterImpl)t).getGenericId()));
  }

  private static @NotNull Set<JSTypeSubstitutor.JSTypeGenericId> calcOwnGenericParameters(@NotNull JSType testType) {
    final Set<JSTypeSubstitutor.JSTypeGenericId> ids = new HashSet<>();
    JSRecursiveTypeVisitor visitor = new JSRecursiveTypeVisitor() {
      @Override
      public void visitJSType(@NotNull JSType type) {
        // The visitor records such a parameter and does not descend into it; any other type is
        // visited recursively.
        if (type instanceof TypeScriptConditionalTypeGenericParameterImpl) {
          ids.add(((TypeScriptConditionalTypeGenericParameterImpl)type).getGenericId());
        }
        else {
          super.visitJSType(type);
        }
      }
    };
    testType.accept(visitor);
    return ids;
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(final @NotNull JSType elementType, final @NotNull ProcessingContext processingContext) {
    // If substitution resolves to a different type, assignability is delegated to it entirely.
    JSType substitute = substitute();
    if (substitute != this) return substitute.isDirectlyAssignableType(elementType, processingContext);
    // Otherwise the branch is picked by whether the element is assignable to the test type, and
    // the element is then checked against that branch.
    if (myTestType.isDirectlyAssignableType(elementType, processingContext)) {
      return myTypeIfTrue.isDirectlyAssignableType(elementType, processingContext);
    }
    return myTypeIfFalse.isDirectlyAssignableType(elementType, processingContext);
  }

  @Override
  protected @NotNull JSType copyTypeHierarchy(@NotNull final Function<? super @NotNull JSType, ? extends @NotNull JSType> childTransform,
                                              @NotNull JSTypeSource newSource) {
    JSType newChecked = JSTypeUtils.transformTypeHierarchySafe(myCheckedType, childTransform);
    JSType newTest = JSTypeUtils.transformTypeHierarchySafe(myTestType, childTransform);
    JSType newTrue = JSTypeUtils.transformTypeHierarchySafe(myTypeIfTrue, childTransform);
    JSType newFalse = JSTypeUtils.transformTypeHierarchySafe(myTypeIfFalse, childTransform);
    // Returns this node when no operand changed, so an identity-preserving transform keeps object
    // identity.
    if (newChecked == myCheckedType && newTest == myTestType && newTrue == myTypeIfTrue && newFalse == myTypeIfFalse) {
      return this;
    }
    return JSCompositeTypeFactory.createConditionalType(newSource, newChecked, newTest, newTrue, newFalse);
  }

  @Override
  protected @NotNull JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return JSCompositeTypeFactory.createConditionalType(source, myCheckedType, myTestType, myTypeIfTrue, myTypeIfFalse);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(final @NotNull JSType type, final ProcessingContext context, final boolean allowResolve) {
    TypeScriptConditionalTypeJSTypeImpl otherConditional = (TypeScriptConditionalTypeJSTypeImpl)type;
    // All four operands must be equivalent pairwise; the source is not compared.
    return myCheckedType.isEquivalentTo(otherConditional.myCheckedType, context, allowResolve)
           && myTestType.isEquivalentTo(otherConditional.myTestType, context, allowResolve)
           && myTypeIfTrue.isEquivalentTo(otherConditional.myTypeIfTrue, context, allowResolve)
           && myTypeIfFalse.isEquivalentTo(otherConditional.myTypeIfFalse, context, allowResolve);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format,
                                   @NotNull JSTypeTextBuilder builder) {
    // Prints in the form C extends T ? X : Y, with T taken from getPresentableTestType.
    builder.append(myCheckedType, format)
      .append(" extends ").appendWithParentheses(getPresentableTestType(), format, TO_PARENTHESIZE).append(" ? ")
      .appendWithParentheses(myTypeIfTrue, format, TO_PARENTHESIZE).append(" : ").appendWithParentheses(myTypeIfFalse, format,
                                                                                                      TO_PARENTHESIZE);
  }

  private @NotNull JSType getPresentableTestType() {
    // Each own parameter is shown as a plain type named "infer " plus its name, so inferred
    // parameters print in TypeScript syntax; with no own ids the test type is returned unchanged.
    return myOwnGenericIds.isEmpty() ? myTestType : myTestType.transformTypeHierarchy(t -> {
      if (t instanceof TypeScriptConditionalTypeGenericParameterImpl) {
        JSTypeSubstitutor.JSTypeGenericId id = ((TypeScriptConditionalTypeGenericParameterImpl)t).getGenericId();
        if (myOwnGenericIds.contains(id)) {
          return new JSTypeImpl("infer " + id.getName(), t.getSource(), JSTypeContext.INSTANCE, true);
        }
      }
      return t;
    });
  }

  @Override
  protected int hashCodeImpl() {
    // Hashes the same four operands that isEquivalentToWithSameClass compares.
    return Objects.hash(myCheckedType, myTestType, myTypeIfTrue, myTypeIfFalse);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myCheckedType.accept(visitor);
    myTestType.accept(visitor);
    myTypeIfTrue.accept(visitor);
    myTypeIfFalse.accept(visitor);
  }

  @Override
  public @NotNull JSType distributeType() {
    // Uses a fresh context, and a null result falls back to this node.
    JSType type = distributeType(new JSTypeSubstitutionContextImpl());
    return type == null ? this : type;
  }

  public @Nullable JSType distributeType(@NotNull JSTypeSubstitutionContext context) {
    // No distribution when the true branch refers to the test type's own parameters; the node is
    // returned as is.
    if (hasOwnGenericParameters(myTypeIfTrue)) return this;
    JSType originalChecked = getCheckedType();
    JSType checkedType = context.substituteNested(originalChecked);
    if (checkedType == null) return null;
    // For a union or contextual union, each member gets its own conditional, and the branches have
    // the original checked type object replaced by that member, e.g. T → string | number gives
    // (string extends … ) | (number extends …).
    if (checkedType instanceof JSUnionType || checkedType instanceof JSContextualUnionType) {
      List<JSType> types = ((JSUnionOrIntersectionType)checkedType).getTypes();
      List<JSType> newTypes = new ArrayList<>(types.size());
      for (JSType type : types) {
        newTypes.add(JSCompositeTypeFactory.createConditionalType(getSource(), type, getTestType(),
                                                                  replaceCheckedType(originalChecked, type, getTypeIfTrue()),
                                                                  replaceCheckedType(originalChecked, type, getTypeIfFalse())));
      }
      return JSCompositeTypeFactory.createUnionType(checkedType.getSource(), newTypes);
    }
    return this;
  }

  private static @NotNull JSType replaceCheckedType(@NotNull JSType toReplace, @NotNull JSType newType, @NotNull JSType toProcess) {
    JSType type = toProcess.transformTypeHierarchy(el -> {
      // Compares by reference, so only occurrences that are the very same object as the original
      // checked type are replaced, not equivalent copies.
      if (el == toReplace) return newType;
      return el;
    });
    return type;
  }

  @Override
  public Set<JSTypeSubstitutor.JSTypeGenericId> getGenericIds() {
    // Exposes the test type's own parameter ids computed at construction.
    return myOwnGenericIds;
  }
}
