/*
 * Works out which types a TypeScript call, member access or constructor use binds to generic type
 * parameters, and applies those bindings to a type. The two evaluateGenerics entry points and
 * getEvaluationFunction all reach getAllGenericTypeSubstitutor, which builds a substitutor in
 * layers: bindings read from the qualifier's type, explicit type arguments written at the call,
 * bindings from a class's extends list for constructor and super calls, and finally bindings
 * inferred from call arguments. The qualifier layer maps class type arguments up the hierarchy
 * with processClassWithGenericArguments. The getSubstitutorForTypeArguments overloads pair type
 * parameters with arguments by position and fall back to defaults. The class keeps no fields apart
 * from its shared instance, and every substitutor is built fresh for each request.
 */
package com.intellij.lang.typescript.resolve;

import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.javascript.JSFunctionWithSubstitutor;
import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.ecmascript6.TypeScriptImportHandler;
import com.intellij.lang.javascript.ecmascript6.TypeScriptQualifiedNameResolver;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCallItem;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptField;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGenericOrMappedTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.ES6QualifiedNameResolver;
import com.intellij.lang.javascript.psi.resolve.JSGenericMappings;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluatorBase;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTypeResolveResult;
import com.intellij.lang.javascript.psi.resolve.JavaScriptQualifiedItemProcessor;
import com.intellij.lang.javascript.psi.resolve.generic.JSTypeSubstitutorImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElement;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSExternalGenericId;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterType;
import com.intellij.lang.javascript.psi.types.JSGenericTypeEvaluationFunction;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSIntersectionType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeSubstitutorType;
import com.intellij.lang.javascript.psi.types.JSRecursiveExpandTransformer;
import com.intellij.lang.javascript.psi.types.JSSimpleRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor.JSTypeGenericId;
import com.intellij.lang.javascript.psi.types.JSTypeWithOuterGenerics;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.JSWidenType;
import com.intellij.lang.javascript.psi.types.TypeScriptGenericThisTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptJSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericParameterImpl;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton evaluator for TypeScript; the private constructor leaves getInstance as the only way
 * to obtain it.
 */
public final class TypeScriptGenericTypesEvaluator extends JSGenericTypesEvaluatorBase {

  private static final TypeScriptGenericTypesEvaluator INSTANCE = new TypeScriptGenericTypesEvaluator();

  private TypeScriptGenericTypesEvaluator() {
  }

  /**
   * Always returns the same instance created during class initialisation.
   */
  public static TypeScriptGenericTypesEvaluator getInstance() {
    return INSTANCE;
  }

  /**
   * Entry point for an expression-based call site; without a method expression there is nothing to
   * read type arguments or a qualifier from, so the type comes back unchanged. The call-like
   * expression found from the method expression can be null, for example for a plain property
   * access, and doEvaluateGenerics then works with the qualifier and constructor bindings only.
   */
  @Override
  public JSType evaluateGenerics(@Nullable final JSType type,
                                 @Nullable JSExpression methodExpression,
                                 final @Nullable PsiElement resolvedFunction,
                                 final @NotNull GenericEvaluationContext context) {
    if (methodExpression == null) return type;

    Supplier<JSType> jsQualifierTypeSupplier = null;
    if (methodExpression instanceof JSReferenceExpression) {
      final JSExpression qualifier = ((JSReferenceExpression)methodExpression).getQualifier();
      if (qualifier != null) {
        // The qualifier type is wrapped in a supplier so it is resolved only if doEvaluateGenerics
        // gets past its canHaveGenericParameters check.
        jsQualifierTypeSupplier = () -> JSResolveUtil.getElementJSType(qualifier);
      }
    }

    final JSCallLikeExpression callLikeExpression = TypeScriptSignatureChooser.getCallLikeExpression(methodExpression);
    return doEvaluateGenerics(type, methodExpression, callLikeExpression, jsQualifierTypeSupplier, resolvedFunction, context);
  }

  /**
   * Entry point for a call item that may not be backed by an expression; the method expression is
   * taken only when the item is a JSCallLikeExpression. When it stays null,
   * getAllGenericTypeSubstitutor falls back to the call item's own qualifier type. The qualifier
   * type is passed as a method reference, so it is computed on demand.
   */
  @Override
  public JSType evaluateGenerics(@Nullable final JSType type,
                                 @NotNull final JSCallItem callItem,
                                 final @Nullable PsiElement resolvedFunction,
                                 final @NotNull GenericEvaluationContext context) {
    JSExpression methodExpression = callItem instanceof JSCallLikeExpression ?
                                    ((JSCallLikeExpression)callItem).getMethodExpression() :
                                    null;
    return doEvaluateGenerics(type, methodExpression, callItem, callItem::getQualifierType, resolvedFunction, context);
  }


  /**
   * Shared body of both evaluateGenerics overloads. The order matters: the resolved element is
   * recovered first, the qualifier remapping then replaces type, and only the remapped type is
   * tested for substitutable generic arguments. A null predicate means nothing in the type can be
   * substituted, so the remapped type is returned without building a substitutor. The predicate
   * built here also limits which generic arguments the qualifier's record type may contribute.
   */
  private JSType doEvaluateGenerics(@Nullable JSType type,
                                    @Nullable JSExpression place,
                                    @Nullable JSCallItem callItem,
                                    @Nullable Supplier<JSType> jsQualifierTypeSupplier,
                                    @Nullable PsiElement resolvedFunction,
                                    final @NotNull GenericEvaluationContext context) {
    if (!canHaveGenericParameters(type)) return type;

    // When no resolved function is given, getAssociatedElement derives one from the type's source
    // element and may return null on purpose.
    resolvedFunction = getAssociatedElement(type, resolvedFunction);

    if (jsQualifierTypeSupplier != null) {
      // The result replaces type, so the predicate below and the final substitution both work on
      // the qualifier-remapped type instead of the caller's input.
      type = evaluateJSGenericsFromQualifier(type, jsQualifierTypeSupplier);
    }

    Predicate<JSType> acceptableGenericArguments = getGenericArgumentsConditionForSubstitution(type);
    if (acceptableGenericArguments == null) return type;

    JSTypeSubstitutor substitutor =
      getAllGenericTypeSubstitutor(place, resolvedFunction, callItem, context, acceptableGenericArguments);
    if (!substitutor.isEmpty()) {
      // A value bound to JSExternalGenericId lists generic declarations that should become the
      // function type's own type parameters instead of being substituted away.
      final JSType external = substitutor.get(JSExternalGenericId.INSTANCE);
      if (external != null) {
        // A union is split into its members and any other value becomes a one-element list; for a
        // union of T's declaration and string, candidates holds both.
        final List<JSType> candidates = external instanceof JSUnionType ? ((JSUnionType)external).getTypes() : Collections.singletonList(external);
        if (!candidates.isEmpty()) {
          type = transferGenericParametersToFunctionalType(type, substitutor, candidates);
        }
      }
    }
    // The boolean flag is true only when a call item exists; the evaluation context's reporter
    // receives any generic errors found while applying.
    return JSTypeUtils.applyGenericArguments(type, substitutor, callItem != null, context.reporter);
  }

  /**
   * Walks the type hierarchy, expanding each node under the substitutor, and turns function types
   * that declare no generic ids into generic ones whose type parameters are the candidates that
   * are generic declarations. Parameters, this type and return type are reused as they are. With
   * candidates T's declaration and string, only T becomes a type parameter; if no candidate is a
   * declaration the function type is left as it was.
   */
  private static @NotNull JSType transferGenericParametersToFunctionalType(final @NotNull JSType type, final @NotNull JSTypeSubstitutor substitutor,
                                                                          final @NotNull List<JSType> candidates) {
    return type.transformTypeHierarchy(new JSRecursiveExpandTransformer(true) {
      @Override
      protected @NotNull JSType expand(@NotNull JSType type) {
        return JSTypeUtils.expandForTypeSubstitutor(type, substitutor);
      }

      @Override
      protected @NotNull JSType processExpanded(@NotNull JSType type) {
        if (type instanceof TypeScriptJSFunctionTypeImpl && ((TypeScriptJSFunctionTypeImpl)type).getGenericIds().isEmpty()) {
          final List<TypeScriptGenericDeclarationTypeImpl> parameters = ContainerUtil.mapNotNull(candidates, candidate -> candidate instanceof TypeScriptGenericDeclarationTypeImpl ? ((TypeScriptGenericDeclarationTypeImpl)candidate) : null);
          if (!parameters.isEmpty()) {
            return new TypeScriptJSFunctionTypeImpl(type.getSource(), parameters, ((TypeScriptJSFunctionTypeImpl)type).getParameters(), ((TypeScriptJSFunctionTypeImpl)type).getThisType(), ((TypeScriptJSFunctionTypeImpl)type).getReturnType());
          }
        }
        // Widen types are returned as themselves; any other type returns the no-transformation
        // marker, so the walk keeps that node as it is.
        return type instanceof JSWidenType ? type : JSTypeBaseImpl.getSelfNoTransformationType();
      }
    });
  }

  /**
   * Picks the element whose generics apply. An element passed in by the caller is kept; otherwise
   * the type's source element is used, with a JSDoc comment replaced by the element it documents
   * when one is found. If no associated element exists, the comment itself is returned.
   */
  private static PsiElement getAssociatedElement(@NotNull JSType type, @Nullable PsiElement resolvedFunction) {
    if (resolvedFunction == null) {
      resolvedFunction = type.getSourceElement();
      // Constructor(this.arg: T, v: V): Constructor<V>  -> let v = new Constructor<string>(,'test')
      if (resolvedFunction instanceof JSFunction && resolvedFunction instanceof TypeScriptTypeParameterListOwner && ((TypeScriptTypeParameterListOwner)resolvedFunction).getTypeParameters().length > 0) {
        // Returning null means later steps see no resolved function: getConstructorTypeSubstitutor
        // yields EMPTY and getAllGenericTypeSubstitutor skips call inference.
        return null;
      }

      if (resolvedFunction instanceof JSDocComment) {
        final PsiElement element = JSStubBasedPsiTreeUtil.findAssociatedElement((JSDocComment)resolvedFunction);
        if (element != null) return element;
      }
    }
    return resolvedFunction;
  }

  /**
   * Builds one function meant to be reused for several types coming from the same call. Both the
   * qualifier remapper and the substitutor are lazy values, so each is computed at most once and
   * only when a type passes the early checks. Unlike doEvaluateGenerics, the substitutor here
   * accepts every generic argument (x -> true), and applying it always passes true as the flag.
   */
  @Override
  public @NotNull JSGenericTypeEvaluationFunction getEvaluationFunction(final @NotNull JSCallLikeExpression callLikeExpression,
                                                                        final @NotNull PsiElement resolvedFunctionOrField,
                                                                        final @NotNull GenericEvaluationContext context) {
    JSExpression methodExpression = callLikeExpression.getMethodExpression();
    // Without a method expression there is no qualifier or call to read, so every type maps to
    // itself.
    if (methodExpression == null) return JSGenericTypeEvaluationFunction.SELF;

    NotNullLazyValue<Function.Mono<JSType>> qualifierGenericTypeEvaluator =
      NotNullLazyValue.createValue(() -> getJSQualifierGenericsRemapper(methodExpression));

    NotNullLazyValue<JSTypeSubstitutor> substitutor =
      NotNullLazyValue.createValue(
        () -> getAllGenericTypeSubstitutor(methodExpression, resolvedFunctionOrField, callLikeExpression, context, x -> true));

    return type -> {
      if (!canHaveGenericParameters(type)) {
        return type;
      }

      type = qualifierGenericTypeEvaluator.getValue().fun(type);

      // The predicate is only tested for null here, as a cheap check that the remapped type still
      // has anything to substitute.
      if (getGenericArgumentsConditionForSubstitution(type) == null) {
        return type;
      }

      return JSTypeUtils.applyGenericArguments(type, substitutor.getValue(), true, context.reporter);
    };
  }

  /**
   * Builds the complete substitutor in four layers, each combined over the previous one so that
   * later layers win on the same id: qualifier bindings, explicit call type arguments such as
   * f<string>(x), bindings for constructor and super calls, and then inference from call
   * arguments. For the qualifier, a qualified reference uses its qualifier expression; with no
   * place, the call item's qualifier type is used instead. Inference runs only when both a
   * resolved element and a call item exist.
   */
  private @NotNull JSTypeSubstitutor getAllGenericTypeSubstitutor(final @Nullable JSExpression place,
                                                                  final @Nullable PsiElement resolvedFunctionOrField,
                                                                  final @Nullable JSCallItem callItem,
                                                                  final @NotNull GenericEvaluationContext context, @NotNull Predicate<JSType> acceptableGenericArguments) {
    JSTypeSubstitutor explicit = JSTypeSubstitutor.EMPTY;
    // May be null when neither the element nor the call item gives a function type; the later
    // helpers accept that.
    final JSFunctionType functionType = TypeScriptTypeParser.asFunctionType(resolvedFunctionOrField, callItem);

    if (place instanceof JSReferenceExpression) {
      final JSExpression qualifier = ((JSReferenceExpression)place).getQualifier();
      if (qualifier != null) {
        explicit = getQualifierTypeSubstitutor(qualifier, functionType, resolvedFunctionOrField, place, acceptableGenericArguments);
      }
    }
    else if (place == null && callItem != null) {
      // No place expression is available here, so the qualifier comes from the call item and there
      // is no context element.
      explicit = getQualifierTypeSubstitutor(callItem.getQualifierType(), functionType, resolvedFunctionOrField, null, acceptableGenericArguments);
    }

    explicit = JSTypeSubstitutorImpl.combine(explicit, getCallExplicitTypeSubstitutor(functionType, callItem, JSTypeSubstitutor.EMPTY));

    if (place != null) {
      explicit = JSTypeSubstitutorImpl.combine(explicit, getConstructorTypeSubstitutor(resolvedFunctionOrField, place));
    }

    if (resolvedFunctionOrField != null && callItem != null) {
      // The ids already bound explicitly are passed in, so inference knows which parameters are
      // already fixed.
      final JSTypeSubstitutor callSubstitutor = getInferredCallLikeTypeSubstitutor(functionType, callItem, context, explicit);
      if (!callSubstitutor.isEmpty()) {
        final JSTypeSubstitutor callWithApplied =
          JSTypeSubstitutorImpl.combineWithApplying(explicit, callSubstitutor, JSTypeUtils::applyGenericArguments);
        // Explicit bindings are combined last, so they override inferred values for the same id;
        // for f<string>(1), T stays string.
        return JSTypeSubstitutorImpl.combine(callWithApplied, explicit);
      }
    }


    // Reached when inference is skipped or finds nothing, so only explicit, qualifier and
    // constructor bindings apply.
    return explicit;
  }

  /**
   * Remaps the type for the method expression first, then applies bindings read from the
   * qualifier. No function type is passed, so no bindings from an explicit this parameter are
   * added, and every generic argument is accepted.
   */
  @Override
  public @NotNull JSType evaluateGenericsFromQualifier(final @NotNull JSType type,
                                                       @NotNull JSExpression qualifier,
                                                       @NotNull JSExpression methodExpression) {
    Function.Mono<JSType> mapper = getJSQualifierGenericsRemapper(methodExpression);
    JSTypeSubstitutor substitutor = getQualifierTypeSubstitutor(qualifier, null, type.getSourceElement(), methodExpression, x -> true);
    return JSTypeUtils.applyGenericArguments(mapper.fun(type), substitutor);
  }

  @Nullable
  private static Predicate<JSType> getGenericArgumentsConditionForSubstitution(@Nullable JSType startType) {
    if (!canHaveGenericParameters(startType)) {
      return null;
    }

    return JSTypeUtils.getGenericArgumentsConditionForSubstitution(startType);
  }

  /**
   * Resolves the qualifier expression's type and delegates to the type-based overload.
   */
  private @NotNull JSTypeSubstitutor getQualifierTypeSubstitutor(@NotNull JSExpression qualifier, @Nullable JSType jsType,
                                                                 @Nullable PsiElement sourceElement, final @NotNull JSExpression context,
                                                                 @NotNull Predicate<JSType> acceptableGenericArguments) {
    JSType qualifierType = JSResolveUtil.getElementJSType(qualifier);
    return getQualifierTypeSubstitutor(qualifierType, jsType, sourceElement, context, acceptableGenericArguments);
  }

  /**
   * Collects bindings implied by the qualifier's type. A missing qualifier type is treated as any,
   * so the this-type binding below is still added. Bindings from the qualifier type go in first
   * and are then overwritten by bindings from an explicit this parameter of the function type,
   * when one is given. The expanded qualifier type is also bound as the polymorphic this type.
   */
  public @NotNull JSTypeSubstitutor getQualifierTypeSubstitutor(@Nullable JSType qualifierType,
                                                                @Nullable JSType jsType,
                                                                @Nullable PsiElement sourceElement,
                                                                @Nullable PsiElement context,
                                                                @NotNull Predicate<JSType> acceptableGenericArguments) {
    if (qualifierType == null) {
      qualifierType = JSAnyType.get(context, false);
    }

    // Bindings are read from the substituted form of the qualifier type, not from the raw one.
    final JSType expanded = qualifierType.substitute();

    final JSTypeSubstitutorImpl result = new JSTypeSubstitutorImpl();
    result.putAll(getTypeSubstitutorForQualifierType(expanded, sourceElement, context, acceptableGenericArguments));
    result.putAll(
      jsType instanceof JSFunctionType ?
      getTypeSubstitutorForExplicitThisParameterType(() -> expanded, (JSFunctionType)jsType, context) : JSTypeSubstitutor.EMPTY
    );

    // Record types are bound as this only when they come from a class expression; other record
    // types get no this binding.
    if (!(expanded instanceof JSRecordType) || isApplicableRecordTypeForThis((JSRecordType)expanded)) {
      result.put(TypeScriptGenericThisTypeImpl.createThisTypeGenericId(expanded), expanded);
    }

    return result;
  }

  /**
   * True only for a simple record type whose source element is a class expression.
   */
  private static boolean isApplicableRecordTypeForThis(@NotNull JSRecordType recordType) {
    if (!(recordType instanceof JSSimpleRecordTypeImpl)) return false;
    final PsiElement sourceElement = recordType.getSource().getSourceElement();
    return sourceElement instanceof JSClassExpression;
  }

  /**
   * Checks whether the argument types of a call conflict with the generic parameters of a
   * TypeScript function. Inference is limited to generic parameters declared by this function,
   * tracked by id. The answer is false when the function has no type parameters or nothing can be
   * inferred, and true as soon as intersecting the inferred values or checking a constraint
   * reports an error.
   */
  public boolean hasGenericsCompatibilityErrors(@NotNull final List<? extends JSType> parameterTypes,
                                                @NotNull final List<? extends JSType> arguments,
                                                final @NotNull TypeScriptFunction context) {
    TypeScriptTypeParameter[] parameters = TypeScriptPsiUtil.getTypeParametersForOwner(context);
    if (parameters.length == 0) return false;

    final Set<JSTypeGenericId> ids = StreamEx.of(parameters).map(TypeScriptGenericOrMappedTypeParameter::getGenericId).toSet();

    // Inference expects suppliers, so each argument type is wrapped in a supplier that returns it
    // unchanged.
    List<Supplier<JSType>> argumentProviders = ContainerUtil.map(arguments, argument -> (() -> argument));
    Predicate<JSType> condition = type -> type instanceof JSGenericParameterImpl && ids.contains(((JSGenericParameterImpl)type).getGenericId());

    JSGenericMappings genericArguments =
      JSGenericTypesEvaluatorBase.inferGenericArgumentsFromCall(parameterTypes, argumentProviders, -1,
                                                            TypeScriptTypeParser.asFunctionType(context, null),
                                                            context, condition);
    final MultiMap<JSTypeGenericId, JSType> mapping = genericArguments.getMapping();
    if (mapping.isEmpty()) return false;

    final Ref<Boolean> hasErrors = Ref.create(false);
    // The reporter only records that some error occurred; the messages themselves are dropped.
    final GenericErrorReporter reporter = new GenericErrorReporter() {
      @Override
      public void error(@NotNull @InspectionMessage String message) {
        hasErrors.set(true);
      }
    };

    ProcessingContext processingContext = JSTypeComparingContextService.createProcessingContextWithCache(context);
    // Conflicting inferred candidates for one parameter make intersectGenerics report through the
    // reporter, which is checked right after.
    final JSTypeSubstitutor substitutor = intersectGenerics(mapping, processingContext, reporter);
    if (hasErrors.get()) return true;

    final List<JSType> functionGenerics = buildGenericParameters(parameters);
    // The double negation means the loop runs only when at least one parameter has a constraint;
    // for <T extends string, U> both T and U are checked, while for <T, U> nothing is.
    if (!functionGenerics.isEmpty() &&
        !functionGenerics.stream().noneMatch(el -> el instanceof JSGenericParameterType && ((JSGenericParameterType)el).getConstraintType() != null)) {
      for (JSType generic : functionGenerics) {
        // The result is discarded; applying is done only for the errors it may send to the
        // reporter, and the first error ends the check.
        JSTypeUtils.applyGenericArguments(generic, substitutor, true, reporter);
        if (hasErrors.get()) return true;
      }
    }
    return false;
  }

  /**
   * Derives bindings from the shape of the qualifier type. Intersections are handled member by
   * member; record types are compared with their declared shape and returned at once. Other types
   * are unwrapped from outer generics and this types, then mapped onto the class that declares
   * sourceElement by walking the qualifier class hierarchy. Without a source element or an
   * enclosing class, only the bindings collected during the unwrapping are returned.
   */
  private static @NotNull JSTypeSubstitutor getTypeSubstitutorForQualifierType(@NotNull JSType qualifierType,
                                                                               @Nullable PsiElement sourceElement,
                                                                               final @Nullable PsiElement context,
                                                                               @NotNull Predicate<JSType> acceptableGenericArguments) {
    JSTypeSubstitutor substitutor = new JSTypeSubstitutorImpl();
    qualifierType = JSTypeUtils.unwrapDecorations(qualifierType);

    if (qualifierType instanceof JSIntersectionType) {
      // For A & B, each part yields its own bindings; later parts win on an id both parts bind.
      for (JSType typeToProcess: ((JSIntersectionType)qualifierType).getTypes()) {
        final JSTypeSubstitutor candidate = getTypeSubstitutorForQualifierType(typeToProcess, sourceElement, context, acceptableGenericArguments);
        substitutor = JSTypeSubstitutorImpl.combine(substitutor, candidate);
      }

      return substitutor;
    }

    // Processing JSType instance
    if (qualifierType instanceof JSTypeWithOuterGenerics) {
      // Outer type arguments are kept, and processing continues with the wrapped type.
      final JSTypeSubstitutor outerArguments = ((JSTypeWithOuterGenerics)qualifierType).getOuterArguments();
      if (!outerArguments.isEmpty()) {
        substitutor = JSTypeSubstitutorImpl.combine(substitutor, outerArguments);
      }
      qualifierType = ((JSTypeWithOuterGenerics)qualifierType).getType();
    }

    if (qualifierType instanceof JSGenericTypeImpl) {
      JSGenericTypeImpl genericType = (JSGenericTypeImpl)qualifierType;
      if (genericType.getType() instanceof TypeScriptGenericThisTypeImpl) {
        // A generic this type inside a generic type is replaced by its fully substituted form
        // while keeping the type arguments.
        qualifierType = new JSGenericTypeImpl(genericType.getSource(), ((TypeScriptGenericThisTypeImpl)genericType.getType()).substituteCompletely(), genericType.getArguments());
      }
    }
    // Processing JSRecordType instance
    else if (qualifierType instanceof JSRecordType) {
      JSRecordType type = (JSRecordType)qualifierType;
      // A record type returns right away and never reaches the class hierarchy walk below.
      final JSTypeSubstitutor recordTypeSubstitutor = buildSubstitutorForQualifierRecordType(type, acceptableGenericArguments);
      // JSTypeSubstitutor.combine(from, to): properties of `to` will override elements from `from`
      substitutor = JSTypeSubstitutorImpl.combine(substitutor, recordTypeSubstitutor);
      return substitutor;
    }
    else if (qualifierType instanceof TypeScriptGenericThisTypeImpl) {
      // A plain this type continues as the type of its owner.
      qualifierType = ((TypeScriptGenericThisTypeImpl)qualifierType).getOwnerType();
    }
    // String cast: String -> class String
    List<JSType> arguments = JSTypeUtils.getGenericTypeArguments(qualifierType);
    // A type parameter with no arguments of its own falls back to its constraint; for T extends
    // Array<string>, the arguments become [string].
    if (arguments == null && qualifierType instanceof TypeScriptGenericParameterImpl) {
      JSType constraintType = ((TypeScriptGenericParameterImpl)qualifierType).getConstraintType();
      if (constraintType != null) {
        qualifierType = constraintType;
        arguments = JSTypeUtils.getGenericTypeArguments(qualifierType);
      }
    }

    // Without a source element there is no enclosing class to map bindings onto.
    if (sourceElement == null) {
      return substitutor;
    }
    
    // Parse Class and it's extends & implements lists

    JSClass parentClass = PsiTreeUtil.getContextOfType(sourceElement, JSClass.class);
    // Bindings are mapped onto the class enclosing the member, so members that are not inside a
    // class get none.
    if (parentClass == null) return substitutor;

    // By Java precedence this reads (arguments exist and a qualified name matches) or the type is
    // a named type.
    if (arguments != null && JSTypeUtils.getQualifiedNameMatchingType(qualifierType, false) != null ||
        qualifierType instanceof JSNamedType) {
      Collection<JSClass> qualifierClasses = getQualifierClasses(qualifierType, context);
      for (JSClass qualifierClass : qualifierClasses) {
        // When the qualifier carries no arguments, such as a bare Box, instance types fall back to
        // the class's default type list; other types get an empty list.
        List<JSType> argumentsList = (arguments != null && !arguments.isEmpty()) ?
                                                 arguments : getArgumentsListForTypeWithOwner(qualifierType, qualifierClass);

        // Each resolved class feeds the substitutor built so far into the next walk, so later
        // classes can override earlier bindings.
        substitutor = processClassWithGenericArguments(qualifierClass, argumentsList, parentClass, substitutor);
      }
    }

    // replace not defined qualifier to defaults for instance context
    else if (qualifierType instanceof JSAnyType && parentClass instanceof TypeScriptTypeParameterListOwner
             && (sourceElement instanceof TypeScriptFunction || sourceElement instanceof TypeScriptField)) {
      // A qualifier of type any inside a method or field of a generic class binds that class's
      // parameters to their defaults.
      final List<JSType> defaults = getDefaultOrAnyTypes(parentClass);
      if (defaults != null && !defaults.isEmpty()) {
        substitutor = JSTypeSubstitutorImpl.combine(substitutor, getSubstitutorForTypeArguments(((TypeScriptTypeParameterListOwner)parentClass), defaults));
      }

      // never values become any, any values are kept as they are, and every other value is copied
      // with copyWithStrictRecursive(false).
      final JSTypeSubstitutor result =
        JSTypeSubstitutorImpl.of(substitutor).transformValues(
          value -> {
            if (value instanceof TypeScriptNeverJSTypeImpl) {
              return JSAnyType.get(value.getSource());
            }
            else if (value instanceof JSAnyType) {
              return value;
            }
            return JSTypeUtils.copyWithStrictRecursive(value, false);
          }
        );

      return result;
    }
    return substitutor;
  }

  /**
   * Recovers generic bindings by comparing the qualifier's record type with the type declared by
   * its source: an object type literal, a class, or a TypeScript object literal. If the two are
   * equivalent there is nothing to recover and EMPTY is returned; other sources also give EMPTY.
   */
  private static @NotNull JSTypeSubstitutor buildSubstitutorForQualifierRecordType(final @NotNull JSRecordType qualifierType, @NotNull Predicate<JSType> acceptableGenericArguments) {
    final PsiElement qualifierSource = qualifierType.getSource().getSourceElement();

    JSType objectType = null;

    if (qualifierSource instanceof TypeScriptObjectType) {
      objectType = ((TypeScriptObjectType)qualifierSource).getJSType();
    }
    else if (qualifierSource instanceof JSClass) {
      objectType = TypeScriptTypeParser.buildTypeFromClass((JSClass)qualifierSource, false);
    }
    else if (qualifierSource instanceof JSObjectLiteralExpression && DialectDetector.isTypeScript(qualifierSource)) {
      objectType = JSResolveUtil.getExpressionJSType(((JSExpression)qualifierSource));
    }

    if (objectType != null) {
      if (objectType.isEquivalentTo(qualifierType, null, false)) {
        return JSTypeSubstitutor.EMPTY;
      }
      return findAndIntersectGenericsTypeValues(qualifierType, objectType, qualifierSource, acceptableGenericArguments);
    }

    return JSTypeSubstitutor.EMPTY;
  }

  /**
   * Only an instance-context JSTypeImpl receives the owner's default type list; every other type,
   * or an owner without type parameters, gets an empty list.
   */
  public static @NotNull List<JSType> getArgumentsListForTypeWithOwner(@NotNull JSType ownType, @NotNull PsiElement genericOwner) {
    if (isInstanceJSTypeImpl(ownType)) {
      final List<JSType> parameters = getDefaultOrAnyTypes(genericOwner);
      if (parameters != null) {
        return parameters;
      }
    }

    return ContainerUtil.emptyList();
  }

  /**
   * Returns one entry per type parameter in declaration order, taken from
   * getTypeParameterDefaultType, or null when the owner declares no type parameters.
   */
  public static @Nullable List<JSType> getDefaultOrAnyTypes(@NotNull PsiElement genericOwner) {
    final TypeScriptTypeParameter[] parameters = TypeScriptPsiUtil.getTypeParametersForOwner(genericOwner);
    if (parameters.length > 0) {
      return ContainerUtil.map(parameters, typeParameter -> getTypeParameterDefaultType(typeParameter));
    }

    return null;
  }

  /**
   * True only for a JSTypeImpl whose type context converts to JSContext.INSTANCE.
   */
  public static boolean isInstanceJSTypeImpl(@NotNull JSType qualifierType) {
    return qualifierType instanceof JSTypeImpl && ((JSTypeImpl)qualifierType).getTypeContext().toJSContext() == JSContext.INSTANCE;
  }

  /**
   * Convenience form that builds the class-to-ancestor substitutor from an empty start and applies
   * it straight to appliedGenerics.
   */
  public static @NotNull JSType processClassWithGenericArguments(@Nullable JSClass aClass, @NotNull List<? extends JSType> typeArgumentsList, @Nullable JSClass requiredParentClass, @NotNull JSType appliedGenerics) {
    final JSTypeSubstitutor substitutor = processClassWithGenericArguments(aClass, typeArgumentsList, requiredParentClass, JSTypeSubstitutor.EMPTY);
    return JSTypeUtils.applyGenericArguments(appliedGenerics, substitutor);
  }

  /**
   * Binds startClass's own type parameters to typeArgumentsList, then walks its hierarchy and only
   * follows candidates that have expectedGenericOwnerClass as a parent. When the walk reaches a
   * class equivalent to the expected owner, the substitutor the walk holds there becomes the
   * result. The input substitutor is returned unchanged if the expected owner has no type
   * parameter list, startClass is null, or the owner is never reached. For class B<U> with
   * [string], B's U is bound to string before the walk starts.
   */
  public static @NotNull JSTypeSubstitutor processClassWithGenericArguments(@Nullable JSClass startClass,
                                                                            @NotNull List<? extends JSType> typeArgumentsList,
                                                                            @Nullable JSClass expectedGenericOwnerClass,
                                                                            @NotNull JSTypeSubstitutor substitutor) {

    if (!(expectedGenericOwnerClass instanceof TypeScriptTypeParameterListOwner) || startClass == null) return substitutor;

    JSTypeSubstitutor typeArguments = startClass instanceof TypeScriptTypeParameterListOwner ?
                                      getSubstitutorForTypeArguments((TypeScriptTypeParameterListOwner)startClass, typeArgumentsList) : JSTypeSubstitutor.EMPTY;

    Ref<JSTypeSubstitutor> ref = Ref.create(substitutor);
    JSClassUtils.processClassesInHierarchy(startClass, true, (contextClass, typeSubstitutor, fromImplements) -> {
      // Returning false stops the walk at the first match.
      if (contextClass.isEquivalentTo(expectedGenericOwnerClass)) {

        // Expected substitutor has higher priority
        if (!substitutor.isEmpty()) {
          // Entries of the passed-in substitutor are put over the ones found by the walk, so they
          // win on shared ids.
          typeSubstitutor = new JSTypeSubstitutorImpl(typeSubstitutor);
          ((JSTypeSubstitutorImpl)typeSubstitutor).putAll(substitutor);
        }

        ref.set(typeSubstitutor);
        return false;
      }
      return true;
    }, candidate -> JSInheritanceUtil.isParentClass(((JSClass)candidate), expectedGenericOwnerClass, false), typeArguments);

    return ref.get();
  }

  /**
   * Returns the JSType of each declaration in order, with typeArguments applied when given;
   * passing null keeps the raw declared types.
   */
  public static @NotNull List<JSType> getTypeArgumentsForDeclarations(JSTypeDeclaration @NotNull [] declarations, @Nullable JSTypeSubstitutor typeArguments) {
    List<JSType> mappedArguments = new SmartList<>();

    for (JSTypeDeclaration typeArgument : declarations) {
      JSType expandedType = typeArgument.getJSType();
      if (typeArguments != null) {
        expandedType = JSTypeUtils.applyGenericArguments(expandedType, typeArguments);
      }
      mappedArguments.add(expandedType);
    }

    return mappedArguments;
  }

  public static @Nullable JSTypeSubstitutor getSubstitutorForTypeArguments(@Nullable TypeScriptTypeParameterListOwner typeParameterListOwner,
                                                                             @Nullable JSType genericType) {
    // Returns null when the type exposes no generic argument list; an empty list still produces a
    // substitutor.
    final List<JSType> arguments = JSTypeUtils.getGenericTypeArguments(genericType);
    return arguments == null ? null : getSubstitutorForTypeArguments(typeParameterListOwner, arguments);
  }

  public static @NotNull JSTypeSubstitutor getSubstitutorForTypeArguments(@Nullable TypeScriptTypeParameterListOwner typeParameterListOwner,
                                                                          @NotNull List<? extends JSType> typeArgumentsList) {
    // A null owner binds nothing.
    return typeParameterListOwner == null ? JSTypeSubstitutor.EMPTY : getSubstitutorForTypeArguments(typeParameterListOwner.getTypeParameterList(), typeArgumentsList);
  }

  public static @NotNull JSTypeSubstitutor getSubstitutorForTypeArguments(@Nullable TypeScriptTypeParameterList typeParameterList,
                                                                          @NotNull List<? extends JSType> typeArgumentsList) {
    // With no arguments and no parameter list there is nothing to bind; a null list with arguments
    // gives an empty parameter array, which the next overload also maps to EMPTY.
    if (typeArgumentsList.isEmpty() && typeParameterList == null) return JSTypeSubstitutor.EMPTY;
    final TypeScriptTypeParameter[] parameters = typeParameterList == null ? TypeScriptTypeParameter.EMPTY_ARRAY : typeParameterList.getTypeParameters();
    return getSubstitutorForTypeArguments(parameters, typeArgumentsList);
  }

  /**
   * Binds parameters by position, and arguments past the last parameter are ignored. EMPTY is
   * returned when there are no parameters, or no arguments while no parameter has a default. A
   * missing argument takes the parameter's default with earlier bindings applied, so for <T, U =
   * T[]> with [string], U's default sees T bound to string. Parameters without a name get no
   * binding; an empty result is returned as EMPTY.
   */
  public static @NotNull JSTypeSubstitutor getSubstitutorForTypeArguments(TypeScriptTypeParameter @NotNull [] parameters, @NotNull List<? extends JSType> typeArgumentsList) {
    if (parameters.length == 0 || (typeArgumentsList.isEmpty() && ContainerUtil.and(parameters, typeParameter -> typeParameter.getDefault() == null))) return JSTypeSubstitutor.EMPTY;
    final JSTypeSubstitutorImpl genericArguments = new JSTypeSubstitutorImpl();
    for (int i = 0; i < parameters.length; i++) {
      final TypeScriptTypeParameter parameter = parameters[i];
      JSType type = null;
      if (typeArgumentsList.size() > i) {
        type = typeArgumentsList.get(i);
      }
      // An argument that names its parameter is bound by that name instead of by position.
      if (!addFromNamedSubstitutor(ContainerUtil.map(parameters, typeParameter -> typeParameter.getGenericId()), genericArguments, type)) {
        if (type == null) {
          type = JSTypeUtils.applyGenericArguments(getTypeParameterDefaultType(parameter), genericArguments);
        }

        String name = parameter.getName();
        if (name != null) {
          genericArguments.put(parameter.getGenericId(), type);
        }
      }
    }

    return genericArguments.isEmpty() ? JSTypeSubstitutor.EMPTY : genericArguments;
  }

  /**
   * Once inference is too deep, only default-parameter bindings are returned so evaluation stops
   * descending; otherwise arguments are inferred with the ids explicit already binds passed along.
   */
  private @NotNull JSTypeSubstitutor getInferredCallLikeTypeSubstitutor(final @Nullable JSFunctionType functionType, @NotNull JSCallItem callItem, @NotNull GenericEvaluationContext context,
                                                                        @NotNull JSTypeSubstitutor explicitSubstitutor) {
    if (context.expectedTypeKind.isInferenceDepthExceeded()) return getSubstitutorForDefaultParameters(functionType);

    return inferGenericTypesForCall(functionType, callItem, context, explicitSubstitutor.keys());
  }

  /**
   * Bindings for a constructor reached through super(...) or through a class without its own
   * constructor. Both cases need an extends list on the class found, otherwise EMPTY. When the
   * resolved constructor is one of the class's indirect super constructors, the type arguments
   * written on the first extends entry are bound to the constructor's type parameters. Otherwise
   * the class hierarchy is walked up to the constructor's class with no starting arguments.
   */
  private static JSTypeSubstitutor getConstructorTypeSubstitutor(@Nullable PsiElement resolvedFunction, final @NotNull JSExpression methodExpression) {
    if (!(resolvedFunction instanceof TypeScriptFunction)) return JSTypeSubstitutor.EMPTY;

    TypeScriptClass tsClass;
    if (isConstructorSuperCall(resolvedFunction, methodExpression)) {
      // For super(...) the class is the one enclosing the call itself.
      tsClass = (TypeScriptClass)PsiTreeUtil.getStubOrPsiParentOfType(methodExpression, TypeScriptClass.class);
    }
    else if (((TypeScriptFunction)resolvedFunction).isConstructor()) {
      tsClass = getClassIfNoOwnConstructor(methodExpression);
    }
    else return JSTypeSubstitutor.EMPTY;

    JSReferenceList list;
    if (tsClass == null || (list = tsClass.getExtendsList()) == null) return JSTypeSubstitutor.EMPTY;

    if (tsClass.getIndirectSuperConstructors().contains(resolvedFunction)) {
      // Only the first extends expression is read; its type arguments sit on its parent node, so
      // extends Base<string> gives [string].
      JSExpression element = ArrayUtil.getFirstElement(list.getExpressions());
      List<JSType> typesForGenerics = element != null
                                      ? getTypeArgumentsForDeclarations(TypeScriptPsiUtil.getNestedTypeArguments(element.getParent()), null)
                                      : ContainerUtil.emptyList();

      final TypeScriptFunction tsFunction = (TypeScriptFunction)resolvedFunction;
      return getSubstitutorForTypeArguments(tsFunction, (typesForGenerics));
    }
    else {
      JSClass parentClass = PsiTreeUtil.getStubOrPsiParentOfType(resolvedFunction, JSClass.class);
      return processClassWithGenericArguments(tsClass, ContainerUtil.emptyList(), parentClass, JSTypeSubstitutor.EMPTY);
    }
  }

  /**
   * Returns the class behind a new-target reference only when that class declares no constructor
   * of its own. Resolve results are checked in order, and the first one that expands to any
   * element decides: if that element is not such a class, the result is null even if later results
   * would match.
   */
  private static TypeScriptClass getClassIfNoOwnConstructor(final @NotNull JSExpression methodExpression) {
    TypeScriptClass clazz = null;
    if (methodExpression instanceof JSReferenceExpression) {
      ResolveResult[] results = ((JSReferenceExpression)methodExpression).multiResolve(true);
      for (ResolveResult result : results) {
        PsiElement element = result.getElement();

        Collection<PsiElement> expanded = element == null ? Collections.emptyList() : new TypeScriptQualifiedNameResolver(methodExpression).expandElement(element);
        if (!expanded.isEmpty()) {
          PsiElement sourceElement = ContainerUtil.getFirstItem(expanded);
          if (sourceElement instanceof TypeScriptClass && ((TypeScriptClass)sourceElement).getConstructor() == null) {
            clazz = ((TypeScriptClass)sourceElement);
          }
          break;
        }
      }
    }
    return clazz;
  }

  /**
   * Combines a caller-supplied substitutor with the full one computed for a member used at place.
   * Proxy elements are replaced by their explicit element first. Only an expression place and a
   * qualified named member get the computed bindings, which are put after the additional ones and
   * so override them. Otherwise the additional substitutor, or EMPTY, is returned.
   */
  public @NotNull JSTypeSubstitutor getTypeSubstitutorForMember(@Nullable PsiElement member,
                                                                @Nullable PsiElement place,
                                                                @Nullable JSTypeSubstitutor additionalSubstitutor) {
    if (member instanceof TypeScriptProxyImplicitElement) {
      member = ((TypeScriptProxyImplicitElement)member).getExplicitElement();
    }

    if (place instanceof JSExpression && member instanceof JSQualifiedNamedElement) {
      JSTypeSubstitutorImpl substitutor = new JSTypeSubstitutorImpl();
      if (additionalSubstitutor != null) {
        substitutor.putAll(additionalSubstitutor);
      }

      final JSCallLikeExpression callLikeExpression = TypeScriptSignatureChooser.getCallLikeExpression(place);
      // Uses the default evaluation context and accepts every generic argument.
      substitutor.putAll(getInstance().getAllGenericTypeSubstitutor((JSExpression)place, member, callLikeExpression, DEFAULT_CONTEXT, x -> true));
      return substitutor;
    }
    return additionalSubstitutor == null ? JSTypeSubstitutor.EMPTY : additionalSubstitutor;
  }

  /**
   * For a TypeScript member referenced from a reference expression whose parent is a call, the
   * first constructor or call signature chosen for that reference supplies both the member and a
   * starting substitutor. Other references use the member with no starting substitutor.
   * Non-TypeScript members, a null member or a non-reference place give EMPTY.
   */
  public @NotNull JSTypeSubstitutor getTypeSubstitutorForMember(@Nullable final JSElement member, @NotNull PsiElement place) {
    if (member != null && DialectDetector.isTypeScript(member) && place instanceof JSReferenceExpression) {
      JSReferenceExpression referenceExpression = (JSReferenceExpression)place;
      if (referenceExpression.getParent() instanceof JSCallExpression) {
        List<JSFunctionWithSubstitutor> elements = TypeScriptSignatureChooser.resolveConstructorOrCallSignature(referenceExpression);
        JSFunctionWithSubstitutor functionWithSubstitutor = ContainerUtil.getFirstItem(elements);

        if (functionWithSubstitutor != null) {
          JSFunctionItem functionItem = functionWithSubstitutor.myFunctionItem;
          JSTypeSubstitutor additionalSubstitutor = functionWithSubstitutor.myTypeSubstitutor;
          return getTypeSubstitutorForMember(functionItem, place, additionalSubstitutor);
        }
      }

      return getTypeSubstitutorForMember(member, place, null);
    }

    return JSTypeSubstitutor.EMPTY;
  }

  private static boolean isConstructorSuperCall(@Nullable PsiElement resolveResult, @Nullable PsiElement callExpression) {
    // True only when the element is a super expression whose parent is a call and the resolved
    // function is a constructor.
    return callExpression instanceof JSSuperExpression && callExpression.getParent() instanceof JSCallExpression &&
      resolveResult instanceof JSFunction && ((JSFunction)resolveResult).isConstructor();
  }

  /**
   * Fills genericArguments in place with explicit type arguments matched to the declared
   * parameters by position. Nothing is added when there are no parameters or no explicit
   * arguments, so defaults apply only once at least one argument is written. For <T, U = number>
   * and f<string>, T is string and U gets its default; unlike getSubstitutorForTypeArguments,
   * defaults are not resolved against earlier bindings.
   */
  public static void fillExplicitGenericArguments(List<TypeScriptGenericDeclarationTypeImpl> typeParameters,
                                                  JSTypeDeclaration @NotNull [] typeArguments, final @NotNull JSTypeSubstitutorImpl genericArguments) {
    if (typeParameters.size() == 0 || typeArguments.length == 0) {
      return;
    }

    final List<JSTypeGenericId> ids = ContainerUtil.map(typeParameters, typeParameter -> typeParameter.getGenericId());

    for (int i = 0; i < typeParameters.size(); i++) {
      final TypeScriptGenericDeclarationTypeImpl parameter = typeParameters.get(i);
      final JSTypeDeclaration typeArgument = typeArguments.length > i ? typeArguments[i] : null;
      JSType type = typeArgument != null ? typeArgument.getJSType() : null;

      if (!addFromNamedSubstitutor(ids, genericArguments, type)) {
        if (type == null) {
          type = getTypeParameterDefaultType(parameter);
        }
        genericArguments.put(parameter.getGenericId(), type);
      }
    }
  }

  /**
   * Returns false only when the type is not a named substitutor type, and the caller then binds by
   * position. For a named type it binds the parameter whose name matches to the real type and
   * returns true; when no name matches nothing is bound but true is still returned, so the caller
   * adds no positional binding either.
   */
  private static boolean addFromNamedSubstitutor(@NotNull List<JSTypeGenericId> typeParameters, @NotNull JSTypeSubstitutorImpl genericArguments, JSType type) {
    if (!(type instanceof JSNamedTypeSubstitutorType)) return false;
    String genericName = ((JSNamedTypeSubstitutorType)type).getGenericName();
    final Optional<JSTypeGenericId> first = typeParameters.stream().filter(p -> genericName.equals(p.getName())).findFirst();
    first.ifPresent(parameter -> genericArguments.put(parameter, ((JSNamedTypeSubstitutorType)type).getRealType()));
    return true;
  }

  /**
   * Starts from a copy of genericArguments, or an empty substitutor, and adds the call's explicit
   * type arguments when the function type declares generics. Function types that are not
   * TypeScript ones only get the copy or EMPTY.
   */
  public static @NotNull JSTypeSubstitutor getCallExplicitTypeSubstitutor(@Nullable JSFunctionType jsFunctionType,
                                                                          @Nullable JSCallItem callItem,
                                                                          @Nullable JSTypeSubstitutor genericArguments) {
    if (!(jsFunctionType instanceof TypeScriptJSFunctionTypeImpl)) {
      return genericArguments == null ? JSTypeSubstitutor.EMPTY : new JSTypeSubstitutorImpl(genericArguments);
    }

    final JSTypeSubstitutorImpl substitutor = genericArguments == null ? new JSTypeSubstitutorImpl() : new JSTypeSubstitutorImpl(genericArguments);
    final List<TypeScriptGenericDeclarationTypeImpl> declarations = ((TypeScriptJSFunctionTypeImpl)jsFunctionType).getGenericDeclarations();
    if (declarations.size() > 0) {
      JSTypeDeclaration[] typeArguments = TypeScriptPsiUtil.getNestedTypeArguments(callItem);
      fillExplicitGenericArguments(declarations, typeArguments, substitutor);
    }

    return substitutor;
  }

  /**
   * A null type becomes any whatever the dialect; once type is non-null, every branch returns it
   * unchanged.
   */
  public static @NotNull JSType getExplicitTypeOrAnyIfTypeScript(@Nullable PsiElement context, final @Nullable JSType type) {
    if (type == null) return JSAnyType.get(context, false);
    if (context == null || !context.isValid()) return type;
    DialectOptionHolder holder = DialectDetector.dialectOfElement(context);
    if (holder != null && holder.isTypeScript) {
      return getExplicitTypeOrAny(context, type);
    }
    return type;
  }

  public static @NotNull JSType getExplicitTypeOrAny(@NotNull PsiElement expression, final @Nullable JSType type) {
    // The any type is created with the expression as its context.
    return type == null ? JSAnyType.get(expression, false) : type;
  }

  /**
   * Resolves the qualifier type's qualified name from its source element and keeps only the
   * JSClass results. The list is empty when there is no name or no source element.
   */
  public static @NotNull Collection<JSClass> getQualifierClasses(@Nullable final JSType qualifierType, @Nullable PsiElement place) {
    if (qualifierType == null) {
      return ContainerUtil.emptyList();
    }
    JSTypeSource source = qualifierType.getSource();
    String type = JSTypeUtils.getQualifiedNameMatchingType(qualifierType, false);

    PsiElement element = source.getSourceElement();

    if (type != null && element != null) {
      final Collection<? extends PsiElement> elements = getElementsForQualifierClassName(type, element, place);

      final List<JSClass> result = new SmartList<>();
      for (PsiElement psiElement : elements) {
        if (psiElement instanceof JSClass) {
          result.add((JSClass)psiElement);
        }
      }
      return result;
    }

    return ContainerUtil.emptyList();
  }

  /**
   * For a place outside TypeScript, library elements are resolved globally by name, and other
   * non-TypeScript elements go through the ES6 resolver, falling back to the global lookup when
   * that finds nothing. Every other case, including a TypeScript element seen from plain JS or a
   * null place, resolves through the TypeScript import handler from the element.
   */
  private static @NotNull Collection<? extends PsiElement> getElementsForQualifierClassName(@NotNull String type, @NotNull PsiElement element,
                                                                                            @Nullable PsiElement place) {
    final boolean isJSPlace = place != null && !DialectDetector.isTypeScript(place);

    if (isJSPlace) {
      if (JSCorePredefinedLibrariesProvider.isLibraryElement(element)) {
        return JavaScriptQualifiedItemProcessor.resolveGlobalTypeElementsByName(type, place);
      }
      else if (!DialectDetector.isTypeScript(element)) {
        final Collection<PsiElement> elements = new ES6QualifiedNameResolver(element).resolveQualifiedName(type);
        return elements.size() > 0 ? elements : JavaScriptQualifiedItemProcessor.resolveGlobalTypeElementsByName(type, place);
      }
    }

    JSTypeResolveResult resolveResults = TypeScriptImportHandler.getInstance().resolveMainElementName(type, element, JSContext.UNKNOWN);
    return resolveResults.getElements();
  }

  /**
   * Returns one declaration per parameter, in declaration order, in a new mutable list; an empty
   * array gives the shared empty list.
   */
  public static @NotNull List<TypeScriptGenericDeclarationTypeImpl> buildGenericParameterDeclarations(TypeScriptTypeParameter @NotNull [] parameters) {
    if (parameters.length == 0) {
      return ContainerUtil.emptyList();
    }

    final List<TypeScriptGenericDeclarationTypeImpl> generics = new ArrayList<>();

    for (TypeScriptTypeParameter parameter : parameters) {
      final TypeScriptGenericDeclarationTypeImpl declaration = buildGenericParameterDeclaration(parameter);
      generics.add(declaration);
    }

    return generics;
  }

  public static @NotNull List<JSType> buildGenericParameters(TypeScriptTypeParameter @NotNull [] parameters) {
    // Turns each declaration into its generic parameter type; hasGenericsCompatibilityErrors
    // relies on these to check constraints.
    return ContainerUtil.map(buildGenericParameterDeclarations(parameters), declaration -> declaration.toGenericParameter());
  }

  /**
   * Constraint and default types are evaluated lazily and at most once, and stay null when the
   * parameter declares none. The type source is created from the parameter itself.
   */
  public static @NotNull TypeScriptGenericDeclarationTypeImpl buildGenericParameterDeclaration(final @NotNull TypeScriptTypeParameter parameter) {
    TypeScriptType constraint = parameter.getTypeConstraint();
    TypeScriptType aDefault = parameter.getDefault();
    NotNullLazyValue<JSType> constraintType = constraint == null ? null : NotNullLazyValue.atomicLazy(() -> constraint.getJSType());
    NotNullLazyValue<JSType> defaultType = aDefault == null ? null : NotNullLazyValue.atomicLazy(() -> aDefault.getJSType());
    JSTypeGenericId genericId = parameter.getGenericId();

    JSTypeSource source = JSTypeSourceFactory.createTypeSource(parameter, true);
    return new TypeScriptGenericDeclarationTypeImpl(genericId, constraintType, defaultType, source);
  }

  public static @NotNull JSType applyTypeScriptGenericArguments(@NotNull JSFunctionTypeImpl functionType, @NotNull JSCallExpression callExpression) {
    // Uses the function type's source function item as the element whose generics apply.
    return applyTypeScriptGenericArguments(functionType, callExpression, functionType.getSourceFunctionItem());
  }

  public static @NotNull JSType applyTypeScriptGenericArguments(@NotNull JSFunctionType functionType, @NotNull JSCallItem callItem, @Nullable PsiElement sourceElement) {
    // The evaluator is chosen for the call item's PSI context, so it need not be this TypeScript
    // one.
    return JSGenericTypesEvaluator.getEvaluator(callItem.getPsiContext()).evaluateGenerics(functionType, callItem, sourceElement, DEFAULT_CONTEXT);
  }

  /**
   * Maps genericOwner's type parameters as seen from contextClass by walking the hierarchy with no
   * starting arguments. EMPTY is returned when the owner has no type parameter list or an empty
   * one.
   */
  public static @NotNull JSTypeSubstitutor getTypeSubstitutorForExtendClass(@NotNull JSClass contextClass,
                                                                            final @NotNull JSClass genericOwner) {
    if (!(genericOwner instanceof TypeScriptTypeParameterListOwner)) return JSTypeSubstitutor.EMPTY;

    final TypeScriptTypeParameterList typeParameterList = ((TypeScriptTypeParameterListOwner)genericOwner).getTypeParameterList();
    if (typeParameterList == null) return JSTypeSubstitutor.EMPTY;

    TypeScriptTypeParameter[] parameters = typeParameterList.getTypeParameters();
    if (parameters.length <= 0) return JSTypeSubstitutor.EMPTY;

    return processClassWithGenericArguments(contextClass, ContainerUtil.emptyList(), genericOwner, JSTypeSubstitutor.EMPTY);
  }
}
