/*
 * Infers what each generic type parameter stands for at a JavaScript or TypeScript call or member
 * access, producing a JSTypeSubstitutor from generic ids to types. For a call,
 * inferGenericTypesForCall seeds defaults and doInferParameters gathers candidates.
 * matchGenericTypes marks the parameter's generics as APPLYING, puts a JSGenericMappings into the
 * ProcessingContext under ourGenericArgumentsMapKey, and runs an assignability check so candidates
 * can be collected. Each generic's candidates are then narrowed by intersectGenerics,
 * addTypesForParameter and uniteTypes, after widenInferredTypes has decided which literal
 * candidates to widen. Types from the call's expected type fill generics the arguments leave open.
 * Non-TypeScript generics take their names from JSGenericsIndex, and their arguments are carried
 * up the superclass chain from the qualifier's type.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.index.JSTypeEvaluateManager;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCallItem;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSTypeWithIncompleteSubstitution;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.generic.JSTypeSubstitutorImpl;
import com.intellij.lang.javascript.psi.stubs.JSGenericsIndex;
import com.intellij.lang.javascript.psi.types.JSAliasTypeImpl;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSCodeBasedType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterType;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSPsiBasedTypeOfType;
import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSRestType;
import com.intellij.lang.javascript.psi.types.JSRestTypeImpl;
import com.intellij.lang.javascript.psi.types.JSSpreadType;
import com.intellij.lang.javascript.psi.types.JSTemplateLiteralType;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeParser;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.JSTypeWithGenericParameters;
import com.intellij.lang.javascript.psi.types.JSTypeWithWidening;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.JSUnknownType;
import com.intellij.lang.javascript.psi.types.JSUtilType;
import com.intellij.lang.javascript.psi.types.TypeScriptConditionalTypeJSTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptJSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.evaluable.JSClassExpressionType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.Functions;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.SmartList;
import com.intellij.util.TreeItem;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base: most helpers are static and usable without an instance, while the protected
 * instance methods form the call-inference pipeline used through JSGenericTypesEvaluator.
 */
public abstract class JSGenericTypesEvaluatorBase implements JSGenericTypesEvaluator {
  /**
   * Only TypeScriptJSFunctionTypeImpl function types with an explicit this type that holds foreign
   * generic parameters are handled; every other case yields EMPTY. The this type is matched
   * against the qualifier's type so its generics get values.
   */
  public static @NotNull JSTypeSubstitutor getTypeSubstitutorForExplicitThisParameterType(@NotNull Supplier<? extends JSType> qualifierType,
                                                                                          @Nullable JSFunctionType functionType,
                                                                                          @Nullable PsiElement context) {
    if (!(functionType instanceof TypeScriptJSFunctionTypeImpl)) {
      return JSTypeSubstitutor.EMPTY;
    }

    JSType definedType = functionType.getThisType();
    if (JSTypeUtils.hasForeignGenericParameter(definedType)) {
      // The qualifier supplier is evaluated only here, so the qualifier's type is computed only
      // when inference will use it.
      return findAndIntersectGenericsTypeValues(qualifierType.get(), definedType, context);
    }
    else {
      return JSTypeSubstitutor.EMPTY;
    }
  }

  /**
   * For a qualified reference such as a.b, the returned function rewrites a type using the type of
   * a through evaluateJSGenericsFromQualifier. The qualifier is resolved each time the function is
   * applied, not when it is built. Unqualified references and other expressions get the identity
   * function.
   */
  protected @NotNull Function.Mono<JSType> getJSQualifierGenericsRemapper(@Nullable JSExpression methodExpression) {
    Function.Mono<JSType> mono;
    if (methodExpression instanceof JSReferenceExpression) {
      JSExpression qualifier = ((JSReferenceExpression)methodExpression).getQualifier();
      if (qualifier != null) {
        mono = type -> evaluateJSGenericsFromQualifier(type, qualifier);
        return mono;
      }
    }

    mono = Functions.id();
    return mono;
  }

  /**
   * Any explicit type argument at the call, as in f<string>(), suppresses all defaults, so every
   * generic must then come from the written arguments or from inference.
   */
  protected static @NotNull JSTypeSubstitutor getDefaultTypeSubstitutor(@Nullable JSFunctionType functionType,
                                                                        final @NotNull JSCallItem callItem) {
    if (JSTypeUtils.hasTypeArguments(callItem)) {
      return JSTypeSubstitutor.EMPTY;
    }
    else {
      return getSubstitutorForDefaultParameters(functionType);
    }
  }

  /**
   * Maps each named type parameter of the owner to its default, else its constraint, else the
   * TypeScript unknown type. For example, <T extends string = "a", U> gives T to "a" and U to
   * unknown. Elements that do not own type parameters give EMPTY.
   */
  public static @NotNull JSTypeSubstitutor getSubstitutorForDefaultParameters(@NotNull PsiElement typeParametersOwner) {
    if (!(typeParametersOwner instanceof TypeScriptTypeParameterListOwner)) return JSTypeSubstitutor.EMPTY;
    final TypeScriptTypeParameter[] parameters = TypeScriptPsiUtil.getTypeParametersForOwner(typeParametersOwner);

    if (parameters.length == 0) {
      // A constructor without its own type parameters uses its class's parameters. The recursion
      // runs once, because the class is not a constructor. Interfaces are excluded.
      if (typeParametersOwner instanceof JSFunction && ((JSFunction)typeParametersOwner).isConstructor()) {
        JSClass jsClass = JSUtils.getMemberContainingClass(typeParametersOwner);
        if (jsClass != null && !jsClass.isInterface()) {
          return getSubstitutorForDefaultParameters(jsClass);
        }
      }
      return JSTypeSubstitutor.EMPTY;
    }

    final JSTypeSubstitutorImpl substitutor = new JSTypeSubstitutorImpl();

    for (TypeScriptTypeParameter parameter : parameters) {
      final String name = parameter.getName();
      // Type parameters whose name is null are skipped, so they get no default entry.
      if (name == null) continue;
      JSTypeSubstitutor.JSTypeGenericId id = parameter.getGenericId();
      JSType type = getTypeParameterDefaultType(parameter);
      substitutor.put(id, type);
    }
    return substitutor;
  }

  /**
   * Same default rule as the PSI overload, read from the generic declarations of a
   * TypeScriptJSFunctionTypeImpl. Null or any other function type gives EMPTY, and unlike the PSI
   * form no name check is made.
   */
  public static @NotNull JSTypeSubstitutor getSubstitutorForDefaultParameters(@Nullable JSFunctionType typeParametersOwner) {
    if (!(typeParametersOwner instanceof TypeScriptJSFunctionTypeImpl)) return JSTypeSubstitutor.EMPTY;

    List<TypeScriptGenericDeclarationTypeImpl> declarations = ((TypeScriptJSFunctionTypeImpl)typeParametersOwner).getGenericDeclarations();
    final JSTypeSubstitutorImpl substitutor = new JSTypeSubstitutorImpl();

    for (TypeScriptGenericDeclarationTypeImpl parameter : declarations) {
      JSTypeSubstitutor.JSTypeGenericId id = parameter.getGenericId();
      JSType type = getTypeParameterDefaultType(parameter);
      substitutor.put(id, type);
    }
    return substitutor;
  }

  /**
   * Collects the generic ids of the element's own type parameters. Null and elements that own no
   * type parameters give an empty set.
   */
  protected static @NotNull Set<JSTypeSubstitutor.JSTypeGenericId> getGenericIds(@Nullable PsiElement resolvedFunction) {
    if (resolvedFunction instanceof TypeScriptTypeParameterListOwner) {
      TypeScriptTypeParameter[] parameters = TypeScriptPsiUtil.getTypeParametersForOwner(resolvedFunction);
      return Arrays.stream(parameters).map(p -> p.getGenericId()).collect(Collectors.toSet());
    }
    return Collections.emptySet();
  }

  /**
   * Walks the whole type recursively and records, under the key ownName (an argument index), every
   * generic from the given set that the type mentions. Null types add nothing.
   */
  protected static void addGenericDependencyFromType(@NotNull Set<JSTypeSubstitutor.JSTypeGenericId> generics,
                                                     final @NotNull MultiMap<Integer, JSTypeSubstitutor.JSTypeGenericId> results,
                                                     final int ownName,
                                                     final @Nullable JSType type) {
    if (type == null) return;
    type.accept(new JSRecursiveTypeVisitor() {
      @Override
      public void visitJSType(@NotNull JSType type) {
        if (type instanceof JSGenericParameterImpl && generics.contains(((JSGenericParameterImpl)type).getGenericId())) {
          results.putValue(ownName, ((JSGenericParameterImpl)type).getGenericId());
        }
      }
    });
  }

  /**
   * Returns a permutation of the argument indices 0..argumentsLength-1 that is used as the
   * matching order. Only indices that have a parameter type get dependencies; extra indices have
   * none.
   */
  protected static Integer @NotNull [] reorderByDependencies(int argumentsLength,
                                                             @NotNull final List<? extends JSType> parameterTypes,
                                                             @NotNull Set<JSTypeSubstitutor.JSTypeGenericId> generics) {
    Integer[] result = new Integer[argumentsLength];
    final MultiMap<Integer, JSTypeSubstitutor.JSTypeGenericId> results = new MultiMap<>();
    for (int i = 0; i < argumentsLength; i++) {
      result[i] = i;
      if (i < parameterTypes.size()) {
        addGenericDependencyFromType(generics, results, i, parameterTypes.get(i));
      }
    }
    // Two indices compare equal only when their dependency collections are the same object.
    // Otherwise r1 goes first if its parameter shares any generic with r2's, and after r2 if not.
    Arrays.sort(result, (r1, r2) -> {
      Collection<JSTypeSubstitutor.JSTypeGenericId> all1 = results.get(r1);
      Collection<JSTypeSubstitutor.JSTypeGenericId> all2 = results.get(r2);

      if (all1 == all2) {
        return 0;
      }

      return all1.stream().anyMatch(i -> all2.contains(i)) ? -1 : 1;
    });

    return result;
  }

  /**
   * Resolution order: the declared default, then the constraint, then the TypeScript unknown type,
   * so the result is never null.
   */
  protected static @NotNull JSType getTypeParameterDefaultType(@NotNull TypeScriptGenericDeclarationTypeImpl parameter) {
    JSType defaultType = parameter.getDefaultType();
    if (defaultType == null) {
      defaultType = parameter.getConstraintType();
    }

    return defaultType == null ? JSUnknownType.TS_INSTANCE : defaultType;
  }

  /**
   * Same order as the declaration overload, but the default or constraint is a PSI TypeScriptType
   * and is turned into a JSType through getJSType.
   */
  public static @NotNull JSType getTypeParameterDefaultType(@NotNull TypeScriptTypeParameter parameter) {
    TypeScriptType defaultType = parameter.getDefault();
    if (defaultType == null) {
      defaultType = parameter.getTypeConstraint();
    }

    return defaultType == null ? JSUnknownType.TS_INSTANCE : defaultType.getJSType();
  }

  /**
   * True for any non-null type that is not a JSUtilType, and for arrays and function types even
   * though they are util types.
   */
  @Contract("null->false")
  protected static boolean canHaveGenericParameters(@Nullable JSType type) {
    return type != null && (!(type instanceof JSUtilType) || type instanceof JSArrayType || type instanceof JSFunctionType);
  }

  /**
   * Builds the substitutor for one call. Defaults come first, then argument inference, then
   * return-type inference, and finally inferred values are substituted into one another. The ids
   * in explicitArguments are never inferred, because the predicate built from them rejects those
   * generics during matching.
   */
  protected @NotNull JSTypeSubstitutor inferGenericTypesForCall(final @Nullable JSFunctionType jsFunctionType,
                                                                @NotNull JSCallItem callItem,
                                                                @NotNull GenericEvaluationContext context,
                                                                @NotNull Collection<JSTypeSubstitutor.JSTypeGenericId> explicitArguments) {
    JSTypeSubstitutorImpl result = new JSTypeSubstitutorImpl();

    // A paramToSkip of -1 means no argument is left out; only then are default type arguments
    // seeded. Contextual passes that skip an argument start from an empty result.
    if (context.paramToSkip == -1) {
      result.putAll(getDefaultTypeSubstitutor(jsFunctionType, callItem));
    }

    // For a TypeScript call that is not a new expression, when every generic of the function type
    // was given explicitly, nothing is left to infer, so the defaults gathered so far are
    // returned.
    if (jsFunctionType instanceof JSTypeWithGenericParameters && !callItem.isNewExpression() && jsFunctionType.isTypeScript()) {
      Set<JSTypeSubstitutor.JSTypeGenericId> names = ((JSTypeWithGenericParameters)jsFunctionType).getGenericIds();
      if (explicitArguments.containsAll(names)) {
        return result;
      }
    }

    boolean isContextualWithOverloads = context.paramToSkip != -1;

    if (jsFunctionType != null) {
      // The argument-type factory differs for contextual overload passes, so argument types are
      // computed differently while one argument is being skipped.
      final List<JSType> argumentTypes = callItem.getArgumentTypes(JSPsiBasedTypeOfType.getArgumentTypeFactory(isContextualWithOverloads));
      // Parameter types are expanded so a rest parameter covers every extra argument; this keeps
      // argument and parameter lists index-aligned for matching.
      final List<JSType> parameterTypes = getParameterTypesForInference(jsFunctionType.getParameters(), argumentTypes.size());
      final Predicate<JSType> condition = getExcludeExplicitArgumentsCondition(explicitArguments);
      doInferParameters(jsFunctionType, callItem, context, result, argumentTypes, parameterTypes, condition);
    }

    // Substitutes the other inferred values into each value, with the key's own id cleared in the
    // copy so a value is not substituted into itself. For example, T to U[] and U to string give T
    // to string[]. Because result is updated in place, keys processed later see values already
    // rewritten.
    for (JSTypeSubstitutor.JSTypeGenericId key : result.keys()) {
      JSTypeSubstitutorImpl substitutor = new JSTypeSubstitutorImpl(result);
      substitutor.put(key, null);
      result.put(key, JSTypeUtils.applyGenericArguments(result.get(key), substitutor));
    }
    return result;
  }

  /**
   * Collects candidates from the arguments, then takes values for the remaining generics from the
   * expected return type. Only in non-contextual passes does it widen literal candidates. Finally
   * the argument candidates are intersected. Argument-derived values are put last, so they
   * override any return-type value for the same id.
   */
  private void doInferParameters(final @NotNull JSFunctionType jsFunctionType,
                                 final @NotNull JSCallItem callItem,
                                 final @NotNull GenericEvaluationContext evaluationContext,
                                 final @NotNull JSTypeSubstitutorImpl result,
                                 final @NotNull List<JSType> argumentTypes,
                                 final @NotNull List<JSType> parameterTypes,
                                 final @NotNull Predicate<? super JSType> acceptableGenericArguments) {
    // Both this call and the return-type step deepen the inference depth, so nested expected-type
    // lookups stop once the depth limit is reached.
    final JSGenericMappings genericArguments = inferGenericArgumentsFromCall(argumentTypes, parameterTypes, evaluationContext.paramToSkip,
                                                                             jsFunctionType, acceptableGenericArguments,
                                                                             evaluationContext.paramToSkip != -1, callItem,
                                                                             evaluationContext.expectedTypeKind.increaseInferenceDepth());

    MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> mapping = genericArguments.getMapping();

    // Generics that already have argument candidates are excluded from return-type inference, so
    // the expected type only fills generics the arguments leave open.
    result.putAll(getTypeSubstitutorForReturnType(jsFunctionType, callItem, acceptableGenericArguments.and(type -> {
      if (type instanceof JSGenericParameterImpl) {
        return !mapping.containsKey(((JSGenericParameterImpl)type).getGenericId());
      }
      return true;
    }), evaluationContext.expectedTypeKind.increaseInferenceDepth()));

    // One caching context is shared by widening and intersection, so the nonWideningLiterals set
    // that widenInferredTypes records there is seen by addTypesForParameter.
    final ProcessingContext processingContext = JSTypeComparingContextService.createProcessingContextWithCache(callItem.getPsiContext());

    if (evaluationContext.paramToSkip == -1) {
      widenInferredTypes(mapping, parameterTypes, jsFunctionType, callItem, processingContext);
    }

    result.putAll(intersectGenericsForCall(genericArguments, callItem.getPsiContext(), evaluationContext.reporter, processingContext));
  }

  /**
   * Accepts only generic parameter types whose id was not supplied explicitly; every non-generic
   * type is rejected.
   */
  public static @NotNull Predicate<JSType> getExcludeExplicitArgumentsCondition(@NotNull Collection<JSTypeSubstitutor.JSTypeGenericId> explicitArguments) {
    return (Predicate<JSType>)type -> type instanceof JSGenericParameterImpl &&
                                      !explicitArguments.contains(((JSGenericParameterImpl)type).getGenericId());
  }

  /**
   * Infers generics from the type expected at the call site. For example, a return type T[] with
   * expected type string[] maps T to string. This runs only without explicit type arguments and
   * when the return type holds an acceptable generic. Code-based return types, and calls whose
   * context is not an expression, give EMPTY.
   */
  protected @NotNull JSTypeSubstitutor getTypeSubstitutorForReturnType(@NotNull JSFunctionType jsFunctionType,
                                                                       @NotNull JSCallItem callItem,
                                                                       @NotNull Predicate<? super JSType> condition, JSExpectedTypeKind expectedTypeKind) {
    JSType returnType = jsFunctionType.getReturnType();
    if (returnType instanceof JSCodeBasedType) return JSTypeSubstitutor.EMPTY;
    if (callItem.getTypeArguments().length == 0 && JSTypeUtils.hasTypes(returnType, condition)) {
      final PsiElement expression = callItem.getPsiContext();
      final JSType expectedType = expression instanceof JSExpression
                                  ? JSDialectSpecificHandlersFactory.findExpectedType((JSExpression)expression,
                                                                                      expectedTypeKind.increaseInferenceDepth())
                                  : null;
      return findAndIntersectGenericsTypeValues(expectedType, returnType, callItem.getPsiContext());
    }
    return JSTypeSubstitutor.EMPTY;
  }

  /**
   * returns parameter types, with the rest parameter type repeated for every extra argument
   */
  private static @NotNull List<JSType> getParameterTypesForInference(final @NotNull List<? extends JSParameterItem> parameters,
                                                                    int argumentsLength) {
    // Each declared parameter contributes its simple type once. With a rest parameter, its type is
    // appended again for every argument past the list. For example, (a: number, ...r) with four
    // arguments gives four entries, the last three being r's type; nothing is trimmed when there
    // are fewer arguments.
    List<JSType> parameterTypes = new SmartList<>();
    JSType restParameterType = null;

    for (JSParameterItem parameter : parameters) {
      final JSType parameterType = parameter.getSimpleType();
      parameterTypes.add(parameterType);
      if (parameter.isRest()) {
        restParameterType = parameterType;
      }
    }

    if (restParameterType != null && argumentsLength > parameterTypes.size()) {
      for (int i = parameterTypes.size(); i < argumentsLength; ++i) {
        parameterTypes.add(restParameterType);
      }
    }

    return parameterTypes;
  }

  /**
   * Intersects the direct candidates with error reporting. Then ids whose candidates are all
   * literal types are overridden with the union of those literals, for example "a" and "b"
   * becoming "a" | "b". Finally values from the deep mapping, intersected without a reporter, are
   * applied to each result.
   */
  private static JSTypeSubstitutor intersectGenericsForCall(@NotNull JSGenericMappings applyingContext,
                                                            @Nullable PsiElement context,
                                                            final @Nullable GenericErrorReporter reporter,
                                                            @NotNull ProcessingContext processingContext) {
    final MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> mapping = applyingContext.getMapping();
    final JSTypeSubstitutorImpl result = intersectGenerics(mapping, processingContext, reporter);

    for (Map.Entry<JSTypeSubstitutor.JSTypeGenericId, Collection<JSType>> entry : mapping.entrySet()) {
      final JSTypeSubstitutor.JSTypeGenericId key = entry.getKey();
      // Only ids the intersection actually resolved are eligible for the literal union; an id left
      // unset there stays unset.
      if (!result.containsId(key)) continue;
      final Collection<JSType> types = entry.getValue();
      if (types != null && types.stream().allMatch(t -> t instanceof JSLiteralType)) {
        result.put(key, JSCompositeTypeFactory
          .createUnionType(JSTypeSourceFactory.createTypeSource(context, true), new ArrayList<>(types)));
      }
    }

    final JSTypeSubstitutor deepSubstitutor = intersectGenerics(applyingContext.getDeepMapping(), processingContext, null);

    for (JSTypeSubstitutor.JSTypeGenericId key : result.keys()) { // apply nested applying
      result.put(key, JSTypeUtils.applyGenericArguments(result.get(key), deepSubstitutor));
    }

    return result;
  }

  /**
   * Reduces each id's candidate collection to one type through addTypesForParameter. Ids that
   * cannot be reduced are left out of the result, not mapped to null.
   */
  protected static @NotNull JSTypeSubstitutorImpl intersectGenerics(@NotNull final MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> map,
                                                                    @NotNull ProcessingContext processingContext,
                                                                    final @Nullable GenericErrorReporter reporter) {
    final JSTypeSubstitutorImpl result = new JSTypeSubstitutorImpl();

    for (Map.Entry<JSTypeSubstitutor.JSTypeGenericId, Collection<JSType>> entry : map.entrySet()) {
      Collection<JSType> rawTypes = entry.getValue();
      assert rawTypes.size() > 0;
      JSTypeSubstitutor.JSTypeGenericId parameterName = entry.getKey();
      addTypesForParameter(rawTypes, parameterName, result, processingContext, reporter);
    }
    return result;
  }

  /**
   * A single candidate is taken as it is. Otherwise the candidates are narrowed by uniteTypes, and
   * when no common type exists the id is either left unset or given the first concrete candidate,
   * possibly with an error.
   */
  private static void addTypesForParameter(@NotNull Collection<JSType> rawTypes,
                                           @NotNull JSTypeSubstitutor.JSTypeGenericId parameterId,
                                           @NotNull JSTypeSubstitutorImpl result,
                                           @NotNull ProcessingContext processingContext,
                                           final @Nullable GenericErrorReporter reporter) {
    if (rawTypes.size() == 0) return;
    if (rawTypes.size() == 1) {
      result.put(parameterId, ContainerUtil.getFirstItem(rawTypes));
      return;
    }

    // Computed over all raw candidates, including generic and null ones, before any filtering.
    boolean hasImplicitly = checkImplicitFlags(rawTypes);

    // Generic parameters, null entries and null or undefined types are removed. For example, [T,
    // null, string] leaves [string].
    List<JSType> typesWithoutGenerics =
      ContainerUtil.filter(rawTypes, el -> !(el instanceof JSGenericParameterImpl) && el != null && !JSTypeUtils.isNullOrUndefinedType(el));

    // When filtering removes everything, the unfiltered candidates are united instead, so an id
    // with only generic or nullish candidates can still get a value.
    List<JSType> typesToUnite = typesWithoutGenerics.isEmpty() ? new ArrayList<>(rawTypes) : typesWithoutGenerics;

    JSType type = uniteTypes(typesToUnite, processingContext);
    if (type != null) {
      result.put(parameterId, type);
      return;
    }

    // If any candidate was implicitly typed and no common type exists, the id gets no value
    // instead of an arbitrary pick.
    if (hasImplicitly) {
      // Do not change type
      return;
    }

    int tracker = typesWithoutGenerics.size();

    // Reached with zero concrete candidates only when all were generic or nullish, so no fallback
    // value exists.
    if (tracker <= 0) return;

    // Falls back to the first concrete candidate in its mapping order.
    result.put(parameterId, typesWithoutGenerics.get(0));

    final Set<JSTypeSubstitutor.JSTypeGenericId> nonWideningLiterals =
      processingContext.get(JSGenericTypesEvaluator.nonWideningLiterals);

    // Ids marked non-widening whose candidates are all literals get no error;
    // intersectGenericsForCall may later replace them with a literal union.
    if (nonWideningLiterals != null && nonWideningLiterals.contains(parameterId)
        && ContainerUtil.all(typesToUnite, t -> t instanceof JSLiteralType)) {
      return;
    }

    if (reporter != null) {
      final int finalTracker = tracker;
      // Only conflicts between two or more concrete candidates are reported.
      if (finalTracker > 1) {
        reporter.error(JavaScriptBundle.message("typescript.validation.cannot.find.best.common.type"));
      }
    }
  }

  /**
   * True when any type has no valuable type or a non-strict source, which marks it as implicitly
   * typed. The loop stops at the first such type.
   */
  private static boolean checkImplicitFlags(@NotNull final Collection<? extends JSType> types) {
    boolean hasImplicitly = false;
    for (JSType type : types) {
      JSType valuableType = JSTypeUtils.getValuableType(type);
      if (valuableType == null || !valuableType.isSourceStrict()) {
        hasImplicitly = true;
        break;
      }
    }
    return hasImplicitly;
  }

  /**
   * Chooses one candidate that can stand for all of them, not a union. A list of one gives its
   * element, and any JSAnyType wins at once. Null types, and TypeScript types whose valuable type
   * is not strict, are ignored. Two accepted candidates that are unrelated by assignability give
   * null. With no accepted candidate the result is null.
   */
  private static @Nullable JSType uniteTypes(@NotNull List<? extends JSType> types,
                                             final @Nullable ProcessingContext context) {
    int size = types.size();
    if (size == 1) return types.get(0);

    for (JSType type : types) {
      if (type instanceof JSAnyType) return type;
    }

    JSType unionCandidate = null;
    boolean isCandidateFromAnonymousFunction = false;

    for (JSType type : types) {
      if (type != null) {
        if (isAcceptableBySourceStrictness(type)) {
          if (unionCandidate == null) {
            unionCandidate = type;
            isCandidateFromAnonymousFunction = isComingFromAnonymousFunction(unionCandidate);
            continue;
          }
          else if (type == unionCandidate) continue;

          // A candidate that accepts the current type is kept unless it came from an untyped
          // parameter list, in which case the scores below decide.
          boolean isCandidateContainsCurrent = unionCandidate.isDirectlyAssignableType(type, context);

          if (isCandidateContainsCurrent && !isCandidateFromAnonymousFunction) continue; // union == candidate

          boolean isCurrentContainsCandidate = type.isDirectlyAssignableType(unionCandidate, context);

          if (isCandidateContainsCurrent || isCurrentContainsCandidate) {
            // Scoring gives 1 for accepting the other type and 3 for not coming from an untyped
            // parameter list. For example, a candidate from an untyped callback parameter that
            // accepts the current type scores 1. A typed current type accepting the candidate
            // scores 4 and replaces it. Ties keep the candidate.
            int candidateScore = (isCandidateContainsCurrent ? 1 : 0) + (isCandidateFromAnonymousFunction ? 0 : 3);
            int currentScore = (isCurrentContainsCandidate ? 1 : 0) + (isComingFromAnonymousFunction(type) ? 0 : 3);

            boolean isCurrentFromAnonymousFunction = isComingFromAnonymousFunction(type);
            if (currentScore > candidateScore) {
              unionCandidate = type;
              isCandidateFromAnonymousFunction = isCurrentFromAnonymousFunction;
            }
          }
          else {
            return null;
          }
        }
      }
    }

    return unionCandidate;
  }

  /**
   * True when the type's source element lies inside a parameter list where no parameter has a type
   * annotation; an empty parameter list also counts. Types outside any parameter list give false.
   */
  private static boolean isComingFromAnonymousFunction(final @NotNull JSType type) {
    JSParameterList parameterList = PsiTreeUtil.getContextOfType(type.getSourceElement(), JSParameterList.class);
    if (parameterList == null) return false;
    return ContainerUtil.and(parameterList.getParameters(), p -> p.getTypeElement() == null);
  }

  /**
   * Non-TypeScript types always pass; TypeScript types pass only when their valuable type is
   * source-strict.
   */
  private static boolean isAcceptableBySourceStrictness(@NotNull JSType type) {
    return !type.getSource().isTypeScript() || JSTypeUtils.getValuableType(type).isSourceStrict();
  }

  /**
   * Wraps each argument type in a lazy supplier, so argument types are only refined when matching
   * reads them. When the depth is already exceeded, empty mappings are returned without evaluating
   * any argument.
   */
  protected final @NotNull JSGenericMappings inferGenericArgumentsFromCall(final @NotNull List<? extends JSType> argumentTypes,
                                                                           final @NotNull List<? extends JSType> parameterTypes,
                                                                           int callArgumentToSkip,
                                                                           @NotNull JSFunctionType jsFunctionType,
                                                                           @NotNull Predicate<? super JSType> acceptableGenericArguments,
                                                                           boolean isContextualWithOverloads,
                                                                           @Nullable final JSCallItem callItem, JSExpectedTypeKind expectedTypeKind) {
    List<Supplier<JSType>> argumentProviders = ContainerUtil.map(argumentTypes, type -> {
      return (Supplier<JSType>)() -> {
        // One level short of the depth limit, the raw argument type is returned without overload
        // mapping or substitution.
        if (expectedTypeKind.increaseInferenceDepth().isInferenceDepthExceeded()) return type;
        JSType result = isContextualWithOverloads
                        ? TypeScriptSignatureChooser
                          .mapContextualTypeForOverload(type, jsFunctionType, callItem, expectedTypeKind)
                        : type;
        // Psi-based typeof types are substituted completely, so matching sees a concrete type
        // instead of a deferred reference.
        return result instanceof JSPsiBasedTypeOfType
               ? JSTypeWithIncompleteSubstitution.substituteCompletely(result)
               : result;
      };
    });
    return expectedTypeKind.isInferenceDepthExceeded() ? new JSGenericMappings()
                                                       : inferGenericArgumentsFromCall(parameterTypes, argumentProviders, callArgumentToSkip, jsFunctionType, callItem != null ? callItem.getPsiContext() : null, acceptableGenericArguments);
  }

  /**
   * Decides per generic whether literal candidates stay literal, mutating and returning the
   * inferred map. Only generics that appear directly in a parameter type are examined. Ids with no
   * candidates, or whose constraint is an evaluable type, are left untouched.
   */
  public static @NotNull MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> widenInferredTypes(@NotNull MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> inferred,
                                                                                               @NotNull List<? extends JSType> actualParameters,
                                                                                               @Nullable JSFunctionType resolvedFunction,
                                                                                               @Nullable JSCallItem callItem,
                                                                                               @NotNull ProcessingContext processingContext) {
    if (inferred.isEmpty()) return inferred;
    JSType returnType = resolvedFunction != null ? resolvedFunction.getReturnType() : null;
    // Return-type generics are collected from the expanded, optimized and unwrapped return type,
    // so aliases and similar wrappers do not hide them.
    JSType returnTypeSubstitute = JSTypeUtils.unwrapType(TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(returnType));
    Set<JSTypeSubstitutor.JSTypeGenericId> returnIds = ContainerUtil.map2Set(getTopLevelGenerics(returnTypeSubstitute), JSGenericParameterImpl::getGenericId);
    Set<JSGenericParameterType> parameterTypes = StreamEx.of(actualParameters).nonNull()
      .map(el -> extractGenericsForParameterType(el))
      .flatMap(Collection::stream)
      .toSet();
    Set<JSTypeSubstitutor.JSTypeGenericId> excludedFromWideningByContextType = null;
    for (JSGenericParameterType parameterType : parameterTypes) {
      JSTypeSubstitutor.JSTypeGenericId id = parameterType.getGenericId();
      if (!inferred.containsKey(id)) {
        continue;
      }
      Collection<JSType> types = inferred.get(id);
      JSType constraintType = parameterType.getConstraintType();

      if (constraintType instanceof JSEvaluableType) continue;

      // A constraint involving literals, enums or primitives, as in T extends string, keeps
      // literals. The id is recorded as non-widening in the processing context, and its candidates
      // are copied with widening disallowed.
      if (JSTypeUtils.containsLiteralOrEnumOrPrimitiveTypes(constraintType)) {
        Set<JSTypeSubstitutor.JSTypeGenericId> nonWideningLiterals = processingContext.get(JSGenericTypesEvaluator.nonWideningLiterals);
        if (nonWideningLiterals == null) {
          nonWideningLiterals = new HashSet<>();
          processingContext.put(JSGenericTypesEvaluator.nonWideningLiterals, nonWideningLiterals);
        }
        nonWideningLiterals.add(id);
        List<JSType> newTypes = ContainerUtil.map(types, t -> {
          return t instanceof JSTypeWithWidening && ((JSTypeWithWidening)t).allowWidening()
                 ? ((JSTypeWithWidening)t).copyWithAllowWidening(false)
                 : t;
        });
        inferred.put(id, newTypes);
        continue;
      }

      // Generics returned directly keep literal candidates, so a call such as identity("a") can
      // stay "a".
      if (returnIds.contains(id)) continue;

      List<JSType> newTypes = new ArrayList<>(types.size());
      boolean hasWiden = false;

      for (JSType type : types) {
        JSType widen = JSTypeUtils.widenLiteralTypes(type);
        if (type != widen) {
          // The expected-type exclusion set is computed once, and only when some candidate
          // actually changes under widening.
          if (excludedFromWideningByContextType == null) {
            excludedFromWideningByContextType = calcExcludedFromWideningByContextType(callItem, returnType);
          }
          if (!excludedFromWideningByContextType.contains(id)) {
            hasWiden = true;
            type = widen;
          }
        }

        newTypes.add(type);
      }

      // Ids whose candidates did not change keep their original collection.
      if (!hasWiden) continue;

      inferred.put(id, newTypes);
    }

    return inferred;
  }

  /**
   * Extract list of generics which was used as complex parameter types
   *
   * @param type parameter type
   */
  private static @NotNull List<JSGenericParameterType> extractGenericsForParameterType(@NotNull JSType type) {
    // The rest wrapper is removed first. Only generics that are the type itself or a direct member
    // of a union, intersection, tuple or template literal are collected, so T | U[] yields T but
    // not U.
    if (type instanceof JSRestType) type = ((JSRestType)type).getInnerType();
    if (type instanceof JSGenericParameterType) {
      return Collections.singletonList((JSGenericParameterType)type);
    }
    else if (type instanceof JSUnionOrIntersectionType) {
      return StreamEx.of(((JSUnionOrIntersectionType)type).getTypes())
        .select(JSGenericParameterType.class)
        .toList();
    }
    else if (type instanceof JSTupleType) {
      return StreamEx.of(((JSTupleType)type).getTypes())
        .select(JSGenericParameterType.class)
        .toList();
    }
    else if (type instanceof JSTemplateLiteralType) {
      return StreamEx.of(((JSTemplateLiteralType)type).getTypes())
        .select(JSGenericParameterType.class)
        .toList();
    }
    return Collections.emptyList();
  }

  /**
   * Returns the generics that stay literal because the call's expected type asks for literals at
   * the same type-argument position. For example, with return type Array<T> and expected type
   * Array<"a" | "b">, T is excluded. Any failed step returns an empty set.
   */
  private static @NotNull Set<JSTypeSubstitutor.JSTypeGenericId> calcExcludedFromWideningByContextType(final @Nullable JSCallItem callItem, final @Nullable JSType returnType) {
    if (returnType == null) return Collections.emptySet();

    JSCallExpression callExpression = ObjectUtils.tryCast(callItem, JSCallExpression.class);

    if (callExpression == null) return Collections.emptySet();

    // Arrays are compared in generic form, so T[] and Array<T> line up with each other.
    JSType genericReturnType = returnType instanceof JSArrayType ? ((JSArrayType)returnType).asGenericType() : returnType;

    if (!(genericReturnType instanceof JSGenericTypeImpl)) return Collections.emptySet();

    JSGenericTypeImpl result = (JSGenericTypeImpl)genericReturnType;

    JSType expectedType = JSDialectSpecificHandlersFactory.findExpectedType(callExpression, JSExpectedTypeKind.WIDENING);

    if (expectedType instanceof JSAliasTypeImpl) expectedType = ((JSAliasTypeImpl)expectedType).getAlias();

    if (expectedType instanceof JSArrayType) expectedType = ((JSArrayType)expectedType).asGenericType();

    if (!(expectedType instanceof JSGenericTypeImpl)) return Collections.emptySet();

    // The outer generic types must be equivalent; otherwise the argument positions have no
    // relation to each other.
    if (!((JSGenericTypeImpl)expectedType).getType().isEquivalentTo(result.getType(), null)) return Collections.emptySet();

    List<JSType> arguments = result.getArguments();
    List<JSType> expectedArgs = ((JSGenericTypeImpl)expectedType).getArguments();

    HashSet<JSTypeSubstitutor.JSTypeGenericId> set = new HashSet<>();

    // Only positions present in both argument lists are compared.
    for (int i = 0; i < Math.min(arguments.size(), expectedArgs.size()); ++i) {
      JSType argument = arguments.get(i);
      JSType expectedArgument = expectedArgs.get(i);

      if (argument instanceof JSGenericParameterType && JSTypeUtils.containsLiteralOrEnumOrPrimitiveTypes(expectedArgument)) {
        set.add(((JSGenericParameterType)argument).getGenericId());
      }
    }

    return set;
  }

  /**
   * When the last parameter is a rest of an acceptable generic, records in the context how many
   * arguments that rest receives. For example, (a, ...rest: T) with four arguments: size 2 gives
   * argCount min(1, 4) = 1, so the implied arity is 3; with no arguments it is 0.
   */
  private static void addImpliedArity(final @Nullable JSFunctionType jsFunctionType,
                                      final @NotNull List<? extends JSType> parameterTypes,
                                      final @NotNull Predicate<? super JSType> acceptableGenericArguments,
                                      final @NotNull List<? extends Supplier<JSType>> arguments,
                                      final @NotNull ProcessingContext context) {
    JSType item =
      ContainerUtil.getLastItem(parameterTypes);

    if (item instanceof JSRestType) {
      JSType type = ((JSRestType)item).getInnerType();
      if (type instanceof JSGenericParameterType && acceptableGenericArguments.test(type)) {
        int size = jsFunctionType != null ? jsFunctionType.getParameters().size() : parameterTypes.size();
        int argCount = Math.min(size - 1, arguments.size());
        JSGenericTypesEvaluator.setImpliedArity((JSGenericParameterType)type, arguments.size() - argCount, context);
      }
    }
  }

  /**
   * Matches each argument with its parameter, in dependency order, and returns the candidates
   * gathered. Arguments are only evaluated through their suppliers when their parameter can hold
   * an acceptable generic.
   */
  public static @NotNull JSGenericMappings inferGenericArgumentsFromCall(final @NotNull List<? extends JSType> parameterTypes,
                                                                         final @NotNull List<? extends Supplier<JSType>> arguments,
                                                                         final int callArgumentToSkip,
                                                                         @Nullable JSFunctionType jsFunctionType,
                                                                         @Nullable PsiElement context,
                                                                         @NotNull Predicate<? super JSType> acceptableGenericArguments) {
    final Set<JSTypeSubstitutor.JSTypeGenericId> generics =
      jsFunctionType instanceof JSTypeWithGenericParameters ? ((JSTypeWithGenericParameters)jsFunctionType).getGenericIds() : Collections.emptySet();

    Integer[] newIndices = reorderByDependencies(arguments.size(), parameterTypes, generics);

    final JSGenericMappings applyingContext = new JSGenericMappings();
    final ProcessingContext processingContext = JSTypeComparingContextService.createProcessingContextWithCache(context);

    addImpliedArity(jsFunctionType, parameterTypes, acceptableGenericArguments, arguments, processingContext);

    for (int i = 0; i < arguments.size(); i++) {
      int j = newIndices[i];

      // The argument being contextually typed is left out, so it cannot feed its own inference.
      if (j == callArgumentToSkip) continue;

      // The loop stops rather than skips at the first reordered index past the parameter list;
      // with a rest parameter the list was already extended to the argument count.
      if (j >= parameterTypes.size()) break;

      JSType paramType = parameterTypes.get(j);
      // Code-based parameter types are substituted and class-expression types are viewed as record
      // types before the generic check, so generics inside them become visible.
      if (paramType instanceof JSCodeBasedType) paramType = paramType.substitute();
      if (paramType instanceof JSClassExpressionType) paramType = paramType.asRecordType();

      if (JSTypeUtils.hasTypes(paramType, acceptableGenericArguments)) {
        // parameter may contain generics
        final JSType exprType = getArgType(arguments, j);

        boolean matchedTuples = false;

        // For a rest parameter, all arguments from this position on are packed into one tuple.
        // With ...args: T where T is constrained to an iterable collection, f(1, "x") packs the
        // widened types into a tuple matched against T.
        if (paramType instanceof JSRestTypeImpl) {
          JSType tempType = ((JSRestTypeImpl)paramType).getIterableType();
          if (tempType instanceof JSGenericParameterImpl) {
            final JSType constraintType = ((JSGenericParameterImpl)tempType).getConstraintType();
            if (constraintType != null && JSTypeUtils.isIterableCollectionType(constraintType)) {
              List<JSType> types = getArgTypesForRestTuple(arguments, newIndices, true, i);

              // matching right part of tuple with rest parameter
              JSType tupleType = JSCompositeTypeFactory.createTupleType(paramType.getSource(), types, true, -1, false);
              matchGenericTypes(applyingContext, processingContext, tupleType, tempType, acceptableGenericArguments);
              matchedTuples = true;
            }
          }
          else if (tempType instanceof JSTupleType) {
            // When the rest's iterable type is a tuple, the remaining argument types are used
            // without widening and cut to the tuple's maximum length unless it is unbounded.
            List<JSType> types = getArgTypesForRestTuple(arguments, newIndices, false, i);

            int maxLength = ((JSTupleType)tempType).getMaxLength();

            List<JSType> effectiveTypes = maxLength == Integer.MAX_VALUE ? types : types.subList(0, Math.min(maxLength, types.size()));

            JSType rightType = JSCompositeTypeFactory.createTupleType(paramType.getSource(), effectiveTypes, true, -1, false);

            matchGenericTypes(applyingContext, processingContext, rightType, tempType, acceptableGenericArguments);
            matchedTuples = true;
          }
        }

        if (!matchedTuples) {
          matchGenericTypes(applyingContext, processingContext, exprType, paramType, acceptableGenericArguments);
        }

        // A packed rest has consumed every remaining argument, so matching ends here.
        if (matchedTuples) break;
      }
    }

    return applyingContext;
  }

  private static @NotNull List<JSType> getArgTypesForRestTuple(@NotNull List<? extends Supplier<JSType>> arguments,
                                                               Integer @NotNull [] newIndices,
                                                               boolean widen,
                                                               int i) {
    // Arguments are read through newIndices, so the tuple follows the dependency order, not the
    // source order.
    List<JSType> types = new ArrayList<>();
    for (int k = i; k < arguments.size(); ++k) {
      JSType type = getArgType(arguments, newIndices[k]);
      types.add(widen ? JSTypeUtils.widenLiteralTypes(type) : type);
    }
    return types;
  }

  private static @Nullable JSType getArgType(@NotNull List<? extends Supplier<JSType>> arguments, int index) {
    // Calling the supplier evaluates the argument type here. TypeScript types that have a source
    // element are passed through getExplicitTypeOrAny for that element.
    JSType exprType = arguments.get(index).get();

    if (exprType != null && exprType.isTypeScript()) {
      PsiElement sourceElement = exprType.getSource().getSourceElement();

      if (sourceElement != null) return TypeScriptGenericTypesEvaluator.getExplicitTypeOrAny(sourceElement, exprType);
    }

    return exprType;
  }

  public static @NotNull JSTypeSubstitutor findAndIntersectGenericsTypeValues(@Nullable JSType exprType,
                                                                              @Nullable JSType paramType,
                                                                              @Nullable PsiElement context) {
    // Every generic parameter in paramType is accepted for matching.
    return findAndIntersectGenericsTypeValues(exprType, paramType, context, x -> true);
  }

  /**
   * Matches one expression type against one parameter type and reduces the candidates without
   * error reporting. A null input or no candidates gives EMPTY. The intersection uses a fresh
   * processing context, separate from the one used for matching.
   */
  public static @NotNull JSTypeSubstitutor findAndIntersectGenericsTypeValues(@Nullable JSType exprType,
                                                                              @Nullable JSType paramType,
                                                                              @Nullable PsiElement context,
                                                                              @NotNull Predicate<? super JSType> acceptableGenericArguments) {
    if (exprType != null && paramType != null) {
      final JSGenericMappings applyingContext = new JSGenericMappings();
      final ProcessingContext contextForMatch = JSTypeComparingContextService.createProcessingContextWithCache(context);

      matchGenericTypes(applyingContext, contextForMatch, exprType, paramType, acceptableGenericArguments);

      final MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> generics = applyingContext.getMapping();

      if (!generics.isEmpty()) {
        final ProcessingContext processingContext = JSTypeComparingContextService.createProcessingContextWithCache(context);
        return intersectGenerics(generics, processingContext, null);
      }
      else {
        return JSTypeSubstitutor.EMPTY;
      }
    }
    else {
      return JSTypeSubstitutor.EMPTY;
    }
  }

  /**
   * Like the intersecting form but returns the raw candidates for each id, unreduced; null inputs
   * give an empty map.
   */
  protected static MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> findGenericsTypeValues(@Nullable JSType exprType,
                                                                                              @Nullable JSType paramType,
                                                                                              @Nullable PsiElement context) {
    if (exprType != null && paramType != null) {
      JSGenericMappings applyingContext = new JSGenericMappings();
      matchGenericTypes(applyingContext, JSTypeComparingContextService.createProcessingContextWithCache(context), exprType, paramType);
      return applyingContext.getMapping();
    }
    else {
      return MultiMap.empty();
    }
  }

  public static void matchGenericTypes(@NotNull JSGenericMappings applyingContext,
                                       @NotNull ProcessingContext processingContext,
                                       @Nullable JSType exprType,
                                       @NotNull JSType paramType) {
    // Every generic parameter in paramType is accepted for matching.
    matchGenericTypes(applyingContext, processingContext, exprType, paramType, x -> true);
  }

  public static void matchGenericTypes(@NotNull JSGenericMappings applyingContext,
                                       @NotNull ProcessingContext processingContext,
                                       @Nullable JSType exprType,
                                       @NotNull JSType paramType,
                                       @NotNull Predicate<? super JSType> acceptableGenericArguments) {
    // Copies the parameter type with each acceptable generic switched to the APPLYING state.
    // Generics rejected by the predicate keep their state and receive no candidates.
    JSType toCheck = paramType.transformTypeHierarchy((Function<JSType, JSType>)type -> {
      if (!(type instanceof JSGenericParameterImpl)) return type;
      JSGenericParameterImpl genericParameter = (JSGenericParameterImpl)type;
      if (!acceptableGenericArguments.test(genericParameter)) return genericParameter;
      return genericParameter.copyWithSourceAndApplying(genericParameter.getSource(), JSGenericParameterType.JSGenericState.APPLYING);
    });

    // An unchanged instance means the parameter type has no acceptable generic, so nothing can be
    // inferred.
    if (paramType == toCheck) {
      return;
    }

    // Untyped arrow functions are skipped entirely, so they contribute no candidates.
    if (isUntypedArrowFunction(exprType)) {
      // no mapping for untyped arrow functions
      return;
    }

    // A generic function expression written directly in an argument list gives no mapping either.
    if (exprType instanceof JSFunctionType && exprType instanceof JSTypeWithGenericParameters &&
        !((JSTypeWithGenericParameters)exprType).getGenericIds().isEmpty()) {
      PsiElement sourceElement = exprType.getSourceElement();
      if (sourceElement instanceof JSFunctionExpression && sourceElement.getContext() instanceof JSArgumentList) {
        // no mapping for a generic function expression passed as an argument
        return;
      }
    }

    // The mappings are exposed through the context only while the assignability check runs, so
    // that check, which receives the context, can record candidates into applyingContext. Spread
    // arguments are matched through their component type.
    processingContext.put(ourGenericArgumentsMapKey, applyingContext);
    toCheck.isDirectlyAssignableType(exprType instanceof JSSpreadType ? ((JSSpreadType)exprType).getComponentType() : exprType,
                                     processingContext);
    processingContext.put(ourGenericArgumentsMapKey, null);
  }

  /**
   * True for any function type whose parameters' inferred types and return type are all missing or
   * any. Code-based types count as typed. A function with no parameters and no return type
   * qualifies.
   */
  private static boolean isUntypedArrowFunction(JSType type) {
    return type instanceof JSFunctionType
           && ((JSFunctionType)type).getParameters().stream().allMatch(p -> isAnyOrNull(p.getInferredType()))
           && isAnyOrNull(((JSFunctionType)type).getReturnType());
  }

  private static boolean isAnyOrNull(JSType type1) {
    return type1 == null  || !(type1 instanceof JSCodeBasedType) && JSTypeUtils.isAnyType(type1);
  }

  /**
   * Collects generic parameters found at the top of the type, including the two branches of a
   * conditional type when those branches are themselves generic parameters. The callback returns
   * true for union and intersection types and false after inspecting any other type.
   */
  private static @NotNull List<JSGenericParameterImpl> getTopLevelGenerics(@Nullable JSType paramType) {
    List<JSGenericParameterImpl> topLevelGenerics = new SmartList<>();
    JSTypeUtils.processExpandedType(type -> {
      if (type instanceof JSUnionOrIntersectionType) return true;

      if (type instanceof JSGenericParameterImpl) {
        topLevelGenerics.add((JSGenericParameterImpl)type);
      }

      if (type instanceof TypeScriptConditionalTypeJSTypeImpl) {
        JSType typeIfFalse = ((TypeScriptConditionalTypeJSTypeImpl)type).getTypeIfFalse();

        if (typeIfFalse instanceof JSGenericParameterImpl) {
          topLevelGenerics.add((JSGenericParameterImpl)typeIfFalse);
        }

        JSType typeIfTrue = ((TypeScriptConditionalTypeJSTypeImpl)type).getTypeIfTrue();

        if (typeIfTrue instanceof JSGenericParameterImpl) {
          topLevelGenerics.add((JSGenericParameterImpl)typeIfTrue);
        }
      }

      return false;
    }, paramType);

    return topLevelGenerics;
  }

  private static @NotNull JSType evaluateJSGenericsFromQualifier(@NotNull JSType type,
                                                                 final @NotNull JSExpression qualifier) {
    // The qualifier's type is resolved only if the supplier is called, which happens only when
    // foreign generics must be replaced.
    return evaluateJSGenericsFromQualifier(type, () -> JSResolveUtil.getElementJSType(qualifier));
  }

  /**
   * TypeScript types are returned unchanged. For other types, generic names are found for the
   * declaration's namespace and matching named types become generic parameters. Only then is the
   * qualifier's type read to get actual type arguments.
   */
  protected static @NotNull JSType evaluateJSGenericsFromQualifier(@NotNull JSType type,
                                                                   @NotNull Supplier<? extends JSType> qualifierTypeSupplier) {
    if (type.getSource().isTypeScript()) {
      return type;
    }

    PsiElement sourceElement = type.getSource().getSourceElement();
    List<String> javaScriptGenericParameters = null;
    JSQualifiedName qualifiedName = null;
    PsiElement namespaceElement = sourceElement;

    // A JSDoc source is mapped to the element it documents, and a parameter to its declaring
    // function, so the namespace lookup starts from a declaration.
    if (namespaceElement instanceof JSDocComment) namespaceElement = JSStubBasedPsiTreeUtil.findAssociatedElement((JSDocComment)namespaceElement);

    if (namespaceElement instanceof JSParameter) namespaceElement = ((JSParameter)namespaceElement).getDeclaringFunction();

    if ((namespaceElement instanceof JSPsiElementBase) && namespaceElement.isValid()) {
      qualifiedName = ((JSPsiElementBase)namespaceElement).getNamespace();
      PsiFile file = namespaceElement.getContainingFile();

      // Walks from the declaration's namespace outward through its parents until the index lists
      // generic parameter names. When the loop ends with names found, qualifiedName is the
      // namespace that declared them.
      while (qualifiedName != null &&
             ((javaScriptGenericParameters = JSGenericsIndex.findGenericParameters(qualifiedName.getQualifiedName(), file)) == null)) {
        qualifiedName = qualifiedName.getParent();
      }

      if (javaScriptGenericParameters != null) {
        type = convertNamedTypesToGenericParameters(type, javaScriptGenericParameters);
      }
    }

    // Without index-provided names there is no namespace to look up, so foreign generics stay
    // unsubstituted.
    if (JSTypeUtils.hasForeignGenericParameter(type) && javaScriptGenericParameters != null) {
      JSType qualifierType = qualifierTypeSupplier.get();
      if (qualifierType != null) {
        qualifierType = JSTypeUtils.unwrapDecorations(qualifierType);
        final JSTypeSubstitutor typeArguments = findTypeArgumentsForClassInHierarchy(qualifierType, qualifiedName, sourceElement);
        return JSTypeUtils.applyGenericArguments(type, typeArguments);
      }
    }

    return type;
  }

  /**
   * Every plain named type whose text equals one of the index names becomes a generic parameter
   * with that name and the same source. For example, with names ["T"] a type written as T becomes
   * generic T. All other types are returned unchanged.
   */
  private static @NotNull JSType convertNamedTypesToGenericParameters(@NotNull JSType type,
                                                                       @NotNull List<String> javaScriptGenericParameters) {
    type = JSTypeUtils.applyCompositeMapping(type, new Function.Mono<>() {
      @Override
      public @Nullable JSType fun(final @NotNull JSType t) {
        if (t instanceof JSTypeImpl) {
          String text = t.getTypeText();
          if (javaScriptGenericParameters.contains(text)) {
            return new JSGenericParameterImpl(text, t.getSource(), null);
          }
        }
        return t;
      }
    });
    return type;
  }

  /**
   * Returns the type arguments the given type supplies to parentClassNamespace's generic names.
   * When the type is that class itself, names and arguments are paired by position. Otherwise the
   * type's own arguments are carried up the superclass chain.
   */
  public static @NotNull JSTypeSubstitutor findTypeArgumentsForClassInHierarchy(@NotNull JSType genericType,
                                                                                @NotNull JSQualifiedName parentClassNamespace,
                                                                                @NotNull PsiElement scopeElement) {
    String qName = JSTypeUtils.getQualifiedNameMatchingType(genericType, true);
    if (qName == null) return JSTypeSubstitutor.EMPTY;

    String parentClassName = parentClassNamespace.getQualifiedName();
    if (parentClassName.equals(qName)) {
      List<String> genericParameters = JSGenericsIndex.findGenericParameters(parentClassName, scopeElement.getContainingFile());
      if (genericParameters == null) return JSTypeSubstitutor.EMPTY;
      List<JSType> arguments = JSTypeUtils.getGenericTypeArguments(genericType);
      if (arguments == null) return JSTypeSubstitutor.EMPTY;
      JSTypeSubstitutorImpl typeArguments = new JSTypeSubstitutorImpl();
      // Pairing stops at the shorter list. For example, names [K, V] with arguments [string] give
      // only K to string.
      for (int i = 0; i < genericParameters.size() && i < arguments.size(); i++) {
        typeArguments.putForJSGenerics(genericParameters.get(i), arguments.get(i));
      }
      return typeArguments;
    }

    final GlobalSearchScope scope = JSResolveUtil.getResolveScope(scopeElement);
    JSTypeSubstitutor typeArguments = getTypeArgumentsMap(genericType, scope);

    return applyTypeSubstitutorUpToParentClass(qName, parentClassName, scopeElement, typeArguments);
  }

  /**
   * Carries a substitutor from class qName up to parentClassName. If the parent is not found in
   * the hierarchy, the path is empty and typeArguments is returned unchanged.
   */
  public static @NotNull JSTypeSubstitutor applyTypeSubstitutorUpToParentClass(@NotNull String qName,
                                                                               @NotNull String parentClassName,
                                                                               @NotNull PsiElement scopeElement,
                                                                               @NotNull JSTypeSubstitutor typeArguments) {
    GlobalSearchScope scope = JSResolveUtil.getResolveScope(scopeElement);
    TreeItem<String> root = JSTypeEvaluateManager.buildSuperClassesHierarchy(scopeElement, qName, scope);
    TreeItem<String> parentClass = JSTypeEvaluateManager.findSuperClass(scopeElement, root, parentClassName);

    List<String> pathToSuperClass = new ArrayList<>();
    // Builds the path from the class just below the root down to the target, in top-down order,
    // because each name is inserted at the front. For C extending B extending A with target A, the
    // path is [B, A].
    while (parentClass != null && parentClass != root) {
      pathToSuperClass.add(0, parentClass.getData());
      parentClass = parentClass.getParent();
    }

    JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(scopeElement, true);
    // Each name on the path is parsed as a type, the current substitutor is applied to it, and the
    // substitutor is rebuilt from that type's arguments. Any name that fails to parse gives EMPTY.
    for (String superClass : pathToSuperClass) {
      JSType type = JSTypeParser.createType(scopeElement.getProject(), superClass, typeSource);
      if (type == null) return JSTypeSubstitutor.EMPTY;
      type = JSTypeUtils.applyGenericArguments(type, typeArguments);
      typeArguments = getTypeArgumentsMap(type, scope);
    }
    return typeArguments;
  }

  /**
   * Pairs the type's arguments with its class's index-registered generic names, stopping at the
   * shorter list. For example, names [K, V] and arguments [string, number, boolean] give K to
   * string and V to number. A type without a matching name or arguments gives EMPTY, and a class
   * without indexed names gives an empty substitutor.
   */
  private static @NotNull JSTypeSubstitutor getTypeArgumentsMap(@NotNull JSType genericType, @NotNull GlobalSearchScope scope) {
    String qName = JSTypeUtils.getQualifiedNameMatchingType(genericType, true);
    List<JSType> arguments = JSTypeUtils.getGenericTypeArguments(genericType);
    if (qName == null || arguments == null) return JSTypeSubstitutor.EMPTY;

    JSTypeSubstitutorImpl typeArguments = new JSTypeSubstitutorImpl();
    List<String> genericParameters = JSGenericsIndex.findGenericParameters(qName, scope);
    if (genericParameters != null) {
      for (int i = 0; i < genericParameters.size() && i < arguments.size(); i++) {
        typeArguments.putForJSGenerics(genericParameters.get(i), arguments.get(i));
      }
    }
    return typeArguments;
  }
}
