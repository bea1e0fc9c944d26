/*
 * Extends the ES6 type evaluator with TypeScript rules for working out the type of an expression.
 * Each override is a hook the base evaluator calls during evaluation. It either reports types
 * through addType/doAddType, marks the expression unknown, or falls back to the super
 * implementation. Several overrides first check DialectDetector.isTypeScript so that plain
 * JavaScript keeps the base behaviour. The overrides that depend on the reference currently being
 * evaluated read it from myContext.getProcessedExpression(), so they only give a result while a
 * reference is being processed.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.resolve.ES6TypeEvaluator;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFieldVariable;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCastExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNotNullExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSContextResolver;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSBigIntLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCacheableTypeTransformer;
import com.intellij.lang.javascript.psi.types.JSCodeBasedType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSIntersectionType;
import com.intellij.lang.javascript.psi.types.JSIterableComponentTypeImpl;
import com.intellij.lang.javascript.psi.types.JSModuleTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTemplateLiteralType;
import com.intellij.lang.javascript.psi.types.JSTypeCastUtil;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeofTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.JSWidenType;
import com.intellij.lang.javascript.psi.types.TypeScriptGenericThisTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTemplateLiteralJSTypeImpl;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyIndexedAccessType;
import com.intellij.lang.javascript.psi.types.evaluable.JSClassExpressionType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeGuard;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.typescript.psi.TypeScriptEntityName;
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptTypeEvaluator extends ES6TypeEvaluator {
  /**
   * Qualified name of the generic type whose single type argument supplies `this` inside an object
   * literal; getTypeFromThisType compares against it exactly.
   */
  private static final String THIS_TYPE_NAME = "ThisType";

  /**
   * @deprecated Please use {@link #TypeScriptTypeEvaluator(JSEvaluateContext)} instead
   */
  @Deprecated
  @ApiStatus.ScheduledForRemoval(inVersion = "2021.3")
  public TypeScriptTypeEvaluator(@NotNull JSEvaluateContext context, @NotNull JSTypeProcessor processor) {
    // The processor argument is dropped and only the context reaches the base class, so this
    // constructor behaves the same as the one below.
    super(context);
  }

  public TypeScriptTypeEvaluator(@NotNull JSEvaluateContext context) {
    super(context);
  }

  /**
   * Maps a non-literal primitive to its falsy literal: string to "", number to 0, bigint to 0n,
   * boolean to false. Types already falsy come back unchanged. Truthy literals such as "a" or 1,
   * and any other type, give null, meaning that part contributes no falsy value.
   */
  @Nullable
  private static JSType toFalsy(@Nullable JSType type, final JSTypeSource source) {
    if (JSTypeCastUtil.isFalsy(type)) return type;

    if (type instanceof JSStringType && !(type instanceof JSStringLiteralTypeImpl)) {
      return new JSStringLiteralTypeImpl("", false, source);
    }
    if (type instanceof JSNumberType && !(type instanceof JSNumberLiteralTypeImpl)) {
      return new JSNumberLiteralTypeImpl(0, false, source, "0");
    }
    if (type instanceof JSBigIntType && !(type instanceof JSBigIntLiteralTypeImpl)) {
      return new JSBigIntLiteralTypeImpl(BigInteger.ZERO, false, source, "0n");
    }
    if (type instanceof JSBooleanType && !(type instanceof JSBooleanLiteralTypeImpl)) {
      return new JSBooleanLiteralTypeImpl(false, false, source);
    }
    return null;
  }

  /**
   * Type the left operand of `a && b` adds to the result, namely only its falsy values. Aliases
   * are expanded first. For a union each member goes through toFalsy and the non-null results are
   * joined, so `string | number | object` becomes `"" | 0`. A lone `object` gives null.
   */
  @Nullable
  private static JSType toFalsyTypeAfterAndOperator(@Nullable JSType type, final JSTypeSource source) {
    JSType initialType = type;
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    // For any, the original unexpanded type is returned rather than the expanded one.
    if (JSTypeUtils.isAnyType(type)) return initialType;

    if (type instanceof JSUnionType) {
      final List<JSType> allFalsy = new ArrayList<>();
      for (JSType part : ((JSUnionType)type).getTypes()) {
        final JSType falsy = toFalsy(part, source);
        if (falsy != null) {
          allFalsy.add(falsy);
        }
      }
      return allFalsy.isEmpty() ? null : JSCompositeTypeFactory.createUnionType(source, allFalsy);
    }

    return toFalsy(type, source);
  }

  @Override
  protected void evaluatePlusType(@NotNull JSBinaryExpression binaryExpression, @Nullable JSType lProcType, @Nullable JSType rProcType) {
    // Null and undefined parts are removed from both operands before the base rules run, so
    // `string | undefined` plus number is evaluated as string plus number.
    super.evaluatePlusType(binaryExpression, JSTypeUtils.removeNullableComponents(lProcType), JSTypeUtils.removeNullableComponents(rProcType));
  }

  @Override
  protected void evaluateAndOrOrType(@NotNull JSExpression rawqualifier,
                                     @NotNull final IElementType sign,
                                     @Nullable JSType lProcType,
                                     @Nullable JSType rProcType) {
    final JSType type = getAndOrOrOrQuestType(lProcType, rProcType, sign, rawqualifier);
    if (type != null) {
      addType(type);
    }
    else {
      // When no result type can be formed, the expression is recorded as unknown rather than left
      // without any type.
      setUnknownElement(rawqualifier);
    }
  }

  /**
   * Result type of `||`, `??` and `&&`, shared as a public static helper. The left type is first
   * narrowed to the values for which the right operand is reached or the left is kept. The
   * operator and the strictNullChecks setting then decide whether to pick a best choice, take one
   * side, or build a union.
   */
  @Nullable
  public static JSType getAndOrOrOrQuestType(@Nullable JSType lProcType,
                                             @Nullable JSType rProcType,
                                             @NotNull IElementType sign,
                                             @NotNull PsiElement context) {
    final boolean isTypeScript = DialectDetector.isTypeScript(context);
    // strictNullChecks is read from the TypeScript config only for TypeScript elements, so it is
    // always false in JavaScript.
    final boolean strictNullChecks = isTypeScript && TypeScriptConfigUtil.strictNullChecks(context);
    // Kept so the `??` branch can tell by reference whether removing nullable parts changed the
    // left type.
    final JSType originalLProc = lProcType;

    if (sign == JSTokenTypes.OROR) {
      // For `a || b`, the falsy parts of a are dropped because b is produced whenever a is falsy.
      lProcType = JSTypeUtils.removeFalsyComponents(lProcType);
    }
    else if (sign == JSTokenTypes.QUEST_QUEST) {
      lProcType = JSTypeUtils.removeNullableComponents(lProcType);
    }
    else if (sign == JSTokenTypes.ANDAND) {
      // For `a && b`, only the falsy parts of a can be the result; the source is marked strict.
      lProcType = toFalsyTypeAfterAndOperator(lProcType, JSTypeSourceFactory.createTypeSource(context, true));
    }

    // With both sides known in TypeScript, `||` picks a best choice type instead of a plain union.
    if (isTypeScript && lProcType != null && rProcType != null && sign == JSTokenTypes.OROR) {
      return TypeScriptTypeRelations.getBestChoiceType(lProcType, rProcType, context);
    }

    if (sign == JSTokenTypes.QUEST_QUEST) {
      // The left type became never after removal, for example when it was only `null | undefined`,
      // so only the right operand can be produced.
      if (lProcType instanceof TypeScriptNeverJSTypeImpl) {
        return rProcType;
      }
      else if (strictNullChecks && lProcType == originalLProc) {
        return lProcType;
      }
      else {
        return TypeScriptTypeRelations.getBestChoiceType(lProcType, rProcType, context);
      }
    }

    // Without strictNullChecks in TypeScript, the narrowed left of `&&` is discarded and the
    // result is the right operand's type alone.
    if (isTypeScript && !strictNullChecks && sign != JSTokenTypes.OROR) {
      lProcType = null;
    }

    // When one side is unknown, the other side is the whole result. When both are null, null is
    // returned and the caller marks the expression unknown.
    if (lProcType == null) return rProcType;
    if (rProcType == null) return lProcType;

    // Otherwise both sides are joined. For example, `a && b` in JavaScript with a: string and b:
    // number gives `"" | number`.
    return JSCompositeTypeFactory.createUnionType(JSTypeSourceFactory.createTypeSource(context, true), Arrays.asList(lProcType, rProcType));
  }

  /**
   * The type of q.m when q's type binds the type parameters of m's generic class or interface (`Box<number>`): m's
   * member in q's type; else null.
   */
  @Nullable
  private JSType memberTypeBoundByQualifier(@NotNull PsiElement member) {
    // The qualified reference being evaluated; without it, or without a qualifier, name, or
    // enclosing TypeScript class for the member, no bound type is looked up.
    JSReferenceExpression reference = myContext.getProcessedExpression();
    if (reference == null || reference.getQualifier() == null || reference.getReferenceName() == null ||
        !(PsiTreeUtil.getParentOfType(member, JSClass.class) instanceof TypeScriptClass)) {
      return null;
    }
    JSType qualifierType = JSResolveUtil.getElementJSType(reference.getQualifier(), false);
    // Only a generic qualifier type is searched, through its record form, for a property with the
    // reference's name.
    JSRecordType.PropertySignature bound =
      qualifierType instanceof JSGenericTypeImpl ? qualifierType.asRecordType().findPropertySignature(reference.getReferenceName()) : null;
    return bound == null ? null : bound.getJSType();
  }

  @Override
  protected void addTypeFromVariableResolveResult(@NotNull JSFieldVariable jsVariable) {
    // The qualifier-bound type wins; otherwise the base evaluator types the variable from its
    // declaration.
    JSType bound = memberTypeBoundByQualifier(jsVariable);
    if (bound != null) addType(bound);
    else super.addTypeFromVariableResolveResult(jsVariable);
  }

  @Override
  protected void addTypeFromElementResolveResult(@Nullable PsiElement resolveResult) {
    // Functions and function signatures try the type bound by the qualifier first; every other
    // resolve result goes through the chain below.
    JSType bound = resolveResult instanceof JSFunction || resolveResult instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature
                   ? memberTypeBoundByQualifier(resolveResult) : null;
    if (bound != null) {
      addType(bound);
    }
    else if (resolveResult instanceof TypeScriptPropertySignature) {
      TypeScriptPropertySignature propertySignature = (TypeScriptPropertySignature)resolveResult;
      final JSTypeDeclaration propertyType = propertySignature.getTypeDeclaration();
      // A property whose declared type is itself a function is evaluated as that function.
      if (propertyType instanceof JSFunction) {
        processFunction((JSFunction)propertyType);
      }
      else if (propertyType != null) {
        JSType jsType = propertySignature.getJSType();
        // q.p of a q whose type binds the generic parameters in p's written type (an alias Box<number>): the bound type
        JSReferenceExpression reference = myContext.getProcessedExpression();
        if (JSTypeUtils.hasForeignGenericParameter(jsType) && reference != null && reference.getQualifier() != null) {
          JSType qualifierType = JSResolveUtil.getElementJSType(reference.getQualifier(), false);
          JSRecordType.PropertySignature member =
            qualifierType == null ? null : qualifierType.asRecordType().findPropertySignature(String.valueOf(propertySignature.getName()));
          if (member != null && member.getJSType() != null) jsType = member.getJSType();
        }
        // An optional property `p?: T` yields `T | undefined`. The wrapping happens after any
        // substitution, so the substituted type is wrapped too.
        if (propertySignature.isOptional() && jsType != null) {
          jsType = TypeScriptTypeGuard.wrapWithUndefined(jsType, jsType.getSource());
        }
        addType(jsType);
      }
    }
    else if (resolveResult instanceof TypeScriptModule) {
      addTypeFromModule((TypeScriptModule)resolveResult);
    }
    else if (resolveResult instanceof TypeScriptImportStatement) {
      addTypeFromImportStatement((TypeScriptImportStatement)resolveResult);
    }
    else if (resolveResult instanceof TypeScriptIndexSignature) {
      // An index signature contributes its member type, so `[k: string]: number` gives number.
      JSType type = ((TypeScriptIndexSignature)resolveResult).getMemberType();
      addType(type);
    }
    else if (resolveResult instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature method) {
      // A method signature is turned into a function type; the second argument passed is null.
      addType(com.intellij.lang.javascript.psi.types.TypeScriptTypeParser.asFunctionType(method, null));
    }
    else if (resolveResult instanceof TypeScriptCallSignature) {
      // call signatures add no type here
    }
    else if (resolveResult instanceof TypeScriptGlobalModuleExportDeclaration) {
      // Each module named by the global module export declaration is evaluated like an external
      // module reference, so several modules can each add a type.
      Collection<PsiElement> localModules = ((TypeScriptGlobalModuleExportDeclaration)resolveResult).getModules();
      for (PsiElement element : localModules) {
        addTypeFromExternalModuleReferenceResolveResult(element);
      }
    }
    else {
      super.addTypeFromElementResolveResult(resolveResult);
    }
  }

  /**
   * A shorthand ambient module declaration has no body, so its members cannot be known and it is
   * typed as any.
   */
  private void addTypeFromModule(TypeScriptModule resolveResult) {
    if (resolveResult.isShorthandAmbientModule()) {
      addType(JSAnyType.get(resolveResult, true));
      return;
    }

    addTypeFromLocalModule(resolveResult);
  }

  private void addTypeFromLocalModule(@NotNull TypeScriptModule resolveResult) {
    // An external module becomes a module type carrying the context's strictness. An internal
    // namespace becomes a static named type of its name, so its members resolve as static ones. A
    // namespace with an empty name adds nothing.
    if (resolveResult.isExternal()) {
      addType(new JSModuleTypeImpl(resolveResult, false).copyWithStrict(myContext.isStrict()));
    }
    else {
      String name = resolveResult.getName();
      if (!StringUtil.isEmpty(name)) {
        JSTypeSource source = JSTypeSourceFactory.createTypeSource(resolveResult.getContext(), true);
        JSType jsType = JSNamedTypeFactory.createType(name, source, JSContext.STATIC);
        addType(jsType);
      }
    }
  }

  /**
   * An import-equals statement has either an internal entity reference (`import x = A.B`) or an
   * external one (`import x = require("m")`); with neither, nothing is added.
   */
  private void addTypeFromImportStatement(TypeScriptImportStatement importStatement) {
    final TypeScriptEntityName internalModuleReference = importStatement.getInternalModuleReference();
    final TypeScriptExternalModuleReference externalModuleReference = importStatement.getExternalModuleReference();
    if (internalModuleReference != null) {
      Collection<PsiElement> elements = JSResolveResult.toElements(internalModuleReference.multiResolve(false));

      addTypeFromInternalModules(elements);
    }
    else if (externalModuleReference != null) {
      Collection<PsiElement> elements = externalModuleReference.multiResolve();
      for (PsiElement element : elements) {
        addTypeFromExternalModuleReferenceResolveResult(element);
      }
    }
  }

  /**
   * Types the targets of an internal import. A single target is typed like any resolve result.
   * With several targets a processed reference is required; then only the first namespace is typed
   * as a local module, and every non-namespace target is added as well. For example, targets
   * {namespace N, namespace N, class N} give N's module type plus the class's type.
   */
  private void addTypeFromInternalModules(Collection<PsiElement> elements) {
    if (elements.isEmpty()) {
      return;
    }

    if (elements.size() == 1) {
      PsiElement item = ContainerUtil.getFirstItem(elements);
      assert item != null;
      addTypeFromResolveResult(item);
      return;
    }

    final JSReferenceExpression expression = myContext.getProcessedExpression();
    if (expression == null) {
      return;
    }

    List<TypeScriptModule> modules = elements.stream()
      .filter(TypeScriptModule.class::isInstance)
      .map(TypeScriptModule.class::cast)
      .collect(Collectors.toList());

    if (!modules.isEmpty()) {
      TypeScriptModule module = ContainerUtil.getFirstItem(modules);
      assert module != null;
      addTypeFromLocalModule(module);
    }

    for (PsiElement element : elements) {
      if (!(element instanceof TypeScriptModule)) {
        addTypeFromResolveResult(element);
      }
    }
  }

  /**
   * `this` used as a qualifier in the instance context of a generic class becomes a generic type:
   * the class's this-type applied to the class's own type parameters. For example, `class Box<T>`
   * gives the this-type of Box with argument T. Static use, non-generic classes and classes
   * without a qualified name go to the base evaluator.
   */
  @Override
  protected void processThisQualifierExpression(@NotNull JSThisExpression rawqualifier,
                                                @NotNull JSClass jsClass,
                                                @NotNull JSContext staticOrInstance) {
    String name = jsClass.getQualifiedName();
    if (name != null) {
      JSTypeSource source;
      TypeScriptTypeParameter[] typeParameters = TypeScriptPsiUtil.getTypeParametersForOwner(jsClass);
      if (typeParameters.length > 0 && staticOrInstance == JSContext.INSTANCE) {
        // The generic type's source is the this expression, while the inner this-type's source is
        // the class.
        source = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
        JSTypeSource classNameSource = JSTypeSourceFactory.createTypeSource(jsClass, true);
        List<JSType> types = TypeScriptGenericTypesEvaluator.buildGenericParameters(typeParameters);
        JSType thisType = createTypeForThisExpression(JSContext.INSTANCE, jsClass, classNameSource);
        addType(new JSGenericTypeImpl(source, thisType, types));
        return;
      }
    }

    super.processThisQualifierExpression(rawqualifier, jsClass, staticOrInstance);
  }

  /**
   * Type of `this` for a class. Non-TypeScript classes use the base rule, which must not return
   * null. A TypeScript class without a qualified name wraps a class expression type, or any for
   * other anonymous classes, in a polymorphic this type. A named class gives the plain named type
   * in static context and a polymorphic this type around it in instance context.
   */
  @Override
  @NotNull
  protected JSType createTypeForThisExpression(@NotNull JSContext staticOrInstance, @NotNull JSClass jsClass, @NotNull JSTypeSource typeSource) {
    if (!DialectDetector.isTypeScript(jsClass)) {
      JSType type = super.createTypeForThisExpression(staticOrInstance, jsClass, typeSource);
      assert type != null;
      return type;
    }

    final String name = jsClass.getQualifiedName();
    if (name == null) {
      JSType baseType = (jsClass instanceof JSClassExpression) ?
                        new JSClassExpressionType(((JSClassExpression)jsClass), JSTypeContext.fromJSContext(staticOrInstance)) :
                        JSAnyType.get(typeSource);
      return new TypeScriptGenericThisTypeImpl(
        JSTypeSourceFactory.createTypeSource(jsClass, true),
        baseType
      );
    }

    final JSType ownerType = JSNamedTypeFactory.createType(name, typeSource, staticOrInstance);
    if (staticOrInstance == JSContext.STATIC) {
      assert ownerType != null;
      return ownerType;
    }
    else {
      return new TypeScriptGenericThisTypeImpl(typeSource, ownerType);
    }
  }

  @Override
  public void addTypeFromExternalModuleReferenceResolveResult(@NotNull PsiElement moduleCandidate, boolean fromRequire) {
    // A module containing `export =` is typed by that assignment alone, not by its other exports.
    final TypeScriptExportAssignment exportAssignment = TypeScriptPsiUtil.findExportAssignment(moduleCandidate);
    if (exportAssignment != null) {
      evaluateExportAssignment(exportAssignment);
    }
    else {
      super.addTypeFromExternalModuleReferenceResolveResult(moduleCandidate, fromRequire);
    }
  }

  @Override
  protected void evaluateExportAssignment(@NotNull JSExportAssignment assignment) {
    // For a TypeScript `export = Name`, the name is resolved in the file with merged declarations
    // and each target adds its type. If nothing resolves, there is no reference, or the assignment
    // is not TypeScript, the base rule applies.
    if (assignment instanceof TypeScriptExportAssignment) {
      String reference = assignment.getInitializerReference();

      if (reference != null) {
        List<PsiElement> elements = JSStubBasedPsiTreeUtil.resolveLocallyWithMergedResults(reference, assignment);
        for (PsiElement element : elements) {
          addTypeFromResolveResult(element);
        }

        if (!elements.isEmpty()) {
          return;
        }
      }
    }

    super.evaluateExportAssignment(assignment);
  }

  @Override
  protected boolean evaluateDialectSpecificTypes(final JSExpression rawQualifier) {
    // Returning true tells the caller the expression was handled; a cast without a type and any
    // other expression fall through to the base evaluator.
    if (rawQualifier instanceof TypeScriptCastExpression) {
      final TypeScriptType typeScriptType = ((TypeScriptCastExpression)rawQualifier).getType();
      if (((TypeScriptCastExpression)rawQualifier).isConstCast()) {
        // `x as const` takes the type of x evaluated in the current context, not a declared type.
        addType(getExpressionTypeInContext(((TypeScriptCastExpression)rawQualifier).getExpression()));
        return true;
      }
      else if (typeScriptType != null) {
        JSType type = typeScriptType.getJSType();
        addType(type);
        return true;
      }
    }
    else if (rawQualifier instanceof TypeScriptNotNullExpression) {
      JSExpression expression = ((TypeScriptNotNullExpression)rawQualifier).getExpression();
      // `x!` expands x's type and drops null and undefined, so `string | undefined` becomes
      // string.
      JSType type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(getExpressionTypeInContext(expression));
      addType(JSTypeUtils.removeNullableComponents(type));
      return true;
    }
    return super.evaluateDialectSpecificTypes(rawQualifier);
  }

  @Override
  protected void addTypeFromClassWithQName(@NotNull JSClass resolveResult) {
    if (DialectDetector.isTypeScript(resolveResult)) {
      // A TypeScript class referenced by qualified name is typed by its static (constructor) side.
      addType(resolveResult.getStaticJSType());
    } else {
      super.addTypeFromClassWithQName(resolveResult);
    }
  }

  /**
   * Component type for an element access or an iteration target whose type is neither an array nor
   * a non-strict union. For `o[k]` on a record with members: a literal key looks up that property;
   * a symbol key looks up "[text]"; otherwise a string or numeric index signature is applied to
   * k's type; failing all that the result is any. A record without members goes to the base
   * evaluator. Outside element access, expanded component candidates are used, or a deferred
   * iterable component type when there are none.
   */
  @Override
  @NotNull
  public List<JSType> getComponentTypeFromProcessor(@Nullable JSExpression rawqualifier, @Nullable JSType type) {
    if (!(type instanceof JSArrayType) &&
        (type != null && (!(type instanceof JSUnionType) || JSTypeCastUtil.isStrictTypeScriptUnionType((JSUnionType)type))
      )) {
      if (rawqualifier instanceof JSIndexedPropertyAccessExpression) {
        JSRecordType recordType = type.asRecordType();
        if (recordType.hasMembers()) {
          JSExpression indexExpression = ((JSIndexedPropertyAccessExpression)rawqualifier).getIndexExpression();
          String propertyName = null;
          if (indexExpression instanceof JSLiteralExpression) {
            String value = ((JSLiteralExpression)indexExpression).getStringValue();
            if (value != null) {
              propertyName = value;
            }
          }
          // A symbol key replaces any literal name, so `o[Symbol.iterator]` looks up the member
          // "[Symbol.iterator]".
          if (JSPsiImplUtils.isSymbolRef(indexExpression)) {
            propertyName = "[" + indexExpression.getText() + "]";
          }
          if (propertyName != null) {
            JSRecordType.PropertySignature member = recordType.findPropertySignature(propertyName);
            if (member != null) {
              return Collections.singletonList(member.getJSType());
            }
          }
          if (recordType.findIndexer(JSRecordType.IndexSignatureKind.STRING) != null ||
              recordType.findIndexer(JSRecordType.IndexSignatureKind.NUMERIC) != null) {
            JSType argumentType = indexExpression != null ? getExpressionTypeInContext(indexExpression) : null;
            JSType typeFromIndexSignature = JSApplyIndexedAccessType.getComponentTypeFromIndexSignature(recordType, argumentType);
            if (typeFromIndexSignature != null) {
              return Collections.singletonList(typeFromIndexSignature);
            }
          }
          // The any type is created non-strict and tied to the access expression.
          return Collections.singletonList(JSAnyType.get(rawqualifier, false));
        }
      }
      else {
        List<JSType> candidates = getComponentTypeWithExpandingComposite(rawqualifier, type);
        if (!candidates.isEmpty()) return candidates;
        // The deferred type wraps the whole type and is resolved later, keeping the type's own
        // source.
        return Collections.singletonList(new JSIterableComponentTypeImpl(type,type.getSource()));
      }
    }
    return super.getComponentTypeFromProcessor(rawqualifier, type);
  }

  /**
   * Type of `q[i]` in TypeScript. When both types are known and i is not a symbol key, a numeric
   * index first tries the array component of q and uses it only when there is exactly one
   * component with a strict source. Otherwise an indexed access type of q's type by i's type is
   * built, for example q's type indexed by "a" for `q["a"]`. Missing types or symbol keys go to
   * the base evaluator.
   */
  @Override
  @Nullable
  protected JSType getIndexedPropertyAccessType(@NotNull JSIndexedPropertyAccessExpression rawqualifier) {
    if (!DialectDetector.isTypeScript(rawqualifier)) {
      return super.getIndexedPropertyAccessType(rawqualifier);
    }

    JSExpression qualifier = rawqualifier.getQualifier();
    JSType qualifierTypeType = getExpressionTypeInContext(qualifier);

    JSExpression indexExpression = rawqualifier.getIndexExpression();
    JSType indexExpressionType = getExpressionTypeInContext(indexExpression);
    if (qualifierTypeType != null && indexExpressionType != null && !JSPsiImplUtils.isSymbolRef(indexExpression)) {
      if (indexExpressionType instanceof JSNumberType) {
        List<JSType> results = getComponentTypeFromArrayExpression(rawqualifier, rawqualifier.getQualifier());
        if (results.size() == 1) {
          JSType type = results.get(0);
          if (type.isSourceStrict()) {
            return type;
          }
        }
      }
      return JSCompositeTypeFactory.createIndexedAccessType(qualifierTypeType, indexExpressionType, JSTypeSourceFactory.createTypeSource(rawqualifier, true));
    }
    else {
      return super.getIndexedPropertyAccessType(rawqualifier);
    }
  }

  @Override
  @NotNull
  protected JSType getArrayTypeFromExpressions(@NotNull JSArrayLiteralExpression rawQualifier, @NotNull Stream<JSExpression> expressions) {
    DialectOptionHolder holder = DialectDetector.dialectOfElement(rawQualifier);
    // In JavaScript dialects one counter starting at 5 is shared by every element's evaluation;
    // other dialects pass null.
    AtomicInteger typesToEvaluateLimit = holder != null && holder.isJavaScript() ? new AtomicInteger(5) : null;
    List<JSType> types = expressions.map(
      expression -> getTypeOrSpread(expression, getExpressionTypeForArrayLiteral(rawQualifier, expression, typesToEvaluateLimit))).collect(Collectors.toList());
    // Elements, with spreads handled by getTypeOrSpread, become a tuple type with a strict source.
    final JSType type = JSCompositeTypeFactory.createTupleType(JSTypeSourceFactory.createTypeSource(rawQualifier, true), types, false, -1, false);
    // Destructuring targets and contextual overload evaluation keep the exact tuple; other
    // literals get a widening wrapper.
    if (JSDestructuringUtil.arrayLiteralCorrespondsToDestructuringArray(rawQualifier)) return type;
    if (isContextualOverloadEvaluation()) return type;
    return createWidening(type, rawQualifier);
  }

  /**
   * The widening wrapper is applied only in TypeScript or where AST access is allowed for the
   * element; otherwise the type is returned as is.
   */
  @NotNull
  private JSType createWidening(@NotNull JSType type, @NotNull PsiElement contextOwner) {
    return DialectDetector.isTypeScript(contextOwner) || myContext.isAstAccessAllowed(contextOwner)
           ? JSWidenType.createWidening(type, contextOwner)
           : type;
  }

  @Override
  @NotNull
  protected JSType getExpressionTypeForArrayLiteral(@Nullable JSExpression arrayLiteralExpression, @Nullable JSExpression expression,
                                                    @Nullable AtomicInteger typesToEvaluateLimit) {
    // An element the base evaluator cannot type becomes the null type created for the literal, so
    // the tuple never holds a null entry.
    JSType expressionType = super.getExpressionTypeForArrayLiteral(arrayLiteralExpression, expression, typesToEvaluateLimit);
    if (expressionType == null) {
      expressionType = createNullType(arrayLiteralExpression);
    }
    return expressionType;
  }

  /**
   * An object literal property keeps its evaluated type, but an evaluable type or one containing
   * literals is wrapped for widening. For example, a property with literal type 1 gets a widening
   * wrapper. No wrapping happens during contextual overload evaluation.
   */
  @Override
  protected JSType getWidenedPropertyType(@NotNull JSProperty contextualOwner) {
    JSType exprType = contextualOwner.getJSType();
    if (exprType != null && !isContextualOverloadEvaluation()) {
      if (exprType instanceof JSEvaluableType || JSTypeUtils.isLiteralOrCompositeWithLiteralType(exprType)) {
        return createWidening(exprType, contextualOwner);
      }
    }
    return exprType;
  }

  @Override
  protected boolean addTypeFromAmdModuleReference(@NotNull JSParameter parameter) {
    // Typing a parameter from an AMD module reference is done only outside TypeScript; in
    // TypeScript this reports false.
    return !DialectDetector.isTypeScript(parameter) && super.addTypeFromAmdModuleReference(parameter);
  }

  @Override
  protected void processThisQualifierInExecutionScope(@NotNull JSThisExpression thisQualifier, PsiElement thisScope) {
    if (thisScope instanceof TypeScriptFunction) {
      PsiElement context = thisScope;
      // For a function expression, the function that actually determines `this` is found from the
      // this expression, so a result is used only if that is again a TypeScript function.
      if (thisScope instanceof JSFunctionExpression) {
        context = JSContextResolver.findContextElement(thisQualifier);
      }

      if (context instanceof TypeScriptFunction) {
        JSType type = computeThisType((TypeScriptFunction)context);
        if (type != null) {
          addType(type);
          return;
        }
      }
    }

    super.processThisQualifierInExecutionScope(thisQualifier, thisScope);
  }

  /**
   * Resolves `this` inside a TypeScript function in this order. First an explicit `this`
   * parameter, then the this type of a contextual function type for function expressions. Then,
   * only when the file's config enables noImplicitThis, the qualifier of an enclosing assignment
   * target or the enclosing object literal. Null lets the caller fall back to the base rule.
   */
  @Nullable
  public JSType computeThisType(@NotNull TypeScriptFunction function) {
    JSType explicitThisType = function.getExplicitThisType();
    if (explicitThisType != null) {
      return explicitThisType;
    }

    if (function instanceof JSExpression) {
      JSType contextualType = JSDialectSpecificHandlersFactory.findExpectedType((JSExpression)function, JSExpectedTypeKind.CONTEXTUAL);

      if (contextualType instanceof JSFunctionTypeImpl) {
        JSType thisType = ((JSFunctionTypeImpl)contextualType).getThisType();
        if (thisType != null) {
          return thisType;
        }
      }
    }

    TypeScriptConfig config = TypeScriptConfigUtil.getConfigForPsiFile(function.getContainingFile());
    if (config != null && config.noImplicitThis()) {
      PsiElement context = function.getContext();
      JSAssignmentExpression parentAssignment = ObjectUtils.tryCast(context, JSAssignmentExpression.class);
      if (parentAssignment != null) {
        return computeThisTypeFromAssignment(parentAssignment);
      }

      JSObjectLiteralExpression parentLiteral = ObjectUtils.tryCast(context, JSObjectLiteralExpression.class);
      if (parentLiteral != null) {
        return computeThisTypeFromLiteral(parentLiteral);
      }

      return null;
    }

    return null;
  }

  /**
   * For `a.b.f = function () {}` the this type is the type of `a.b`, and for `a["f"] = ...` the
   * type of a. An unqualified target or a missing definition gives null.
   */
  @Nullable
  private JSType computeThisTypeFromAssignment(@NotNull JSAssignmentExpression assignment) {
    final JSDefinitionExpression definitionExpression = assignment.getDefinitionExpression();
    if (definitionExpression == null) {
      return null;
    }

    JSExpression expression = definitionExpression.getExpression();

    JSReferenceExpression referenceExpression = ObjectUtils.tryCast(expression, JSReferenceExpression.class);
    JSIndexedPropertyAccessExpression indexer = ObjectUtils.tryCast(expression, JSIndexedPropertyAccessExpression.class);

    JSExpression qualifier = referenceExpression != null ? referenceExpression.getQualifier() :
                             indexer != null ? indexer.getQualifier() :
                             null;

    if (qualifier == null) {
      return null;
    }

    return getExpressionTypeInContext(qualifier);
  }

  /**
   * With a contextual type, `this` comes from its ThisType or is the contextual type itself.
   * Without one, it is typeof the literal.
   */
  @Nullable
  private JSType computeThisTypeFromLiteral(@NotNull JSObjectLiteralExpression parentLiteral) {
    JSType contextualType = JSDialectSpecificHandlersFactory.findExpectedType(parentLiteral, getContextualExpectedTypeKind());
    return contextualType == null ? createTypeOfLiteralType(parentLiteral) : extractThisType(contextualType);
  }

  /**
   * Walks the expanded parts of the contextual type and stops at the first part that yields a
   * ThisType argument. For example, `Methods & ThisType<Vm>` gives Vm, while `Methods` alone is
   * returned unchanged.
   */
  @Nullable
  private static JSType extractThisType(@Nullable JSType contextualType) {
    final Ref<JSType> thisTypeRef = Ref.create();
    JSTypeUtils.processExpandedType(type -> {
      JSType thisType = doExtractThisType(type);
      if (thisType != null) {
        thisTypeRef.set(thisType);
        return false;
      }
      return true;
    }, contextualType, false, true, true);
    return thisTypeRef.isNull() ? contextualType : thisTypeRef.get();
  }

  @Nullable
  private static JSType doExtractThisType(@Nullable JSType type) {
    // The type is checked itself and then its direct intersection members.
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    JSType thisType = getTypeFromThisType(type);
    if (thisType != null) return thisType;

    if (type instanceof JSIntersectionType) {
      for (JSType jsType : ((JSIntersectionType)type).getTypes()) {
        thisType = getTypeFromThisType(jsType);
        if (thisType != null) return thisType;
      }
    }

    return null;
  }

  /**
   * Only a generic whose base is a named type with the exact qualified name ThisType and exactly
   * one argument yields that argument; `ThisType<A, B>` or a non-generic type gives null.
   */
  @Nullable
  private static JSType getTypeFromThisType(JSType type) {
    final JSGenericTypeImpl genericType = ObjectUtils.tryCast(type, JSGenericTypeImpl.class);
    if (genericType == null) return null;

    final JSNamedType namedType = ObjectUtils.tryCast(genericType.getType(), JSNamedType.class);
    if (namedType != null && THIS_TYPE_NAME.equals(namedType.getQualifiedName().getQualifiedName())) {
      final List<JSType> arguments = genericType.getArguments();
      if (arguments.size() != 1) return null;

      return arguments.get(0);
    }

    return null;
  }

  @NotNull
  private static JSCodeBasedType createTypeOfLiteralType(@NotNull JSObjectLiteralExpression parentLiteral) {
    // The source is strict only for TypeScript literals.
    return new JSTypeofTypeImpl(parentLiteral, JSTypeSourceFactory.createTypeSource(parentLiteral, DialectDetector.isTypeScript(parentLiteral)));
  }

  /**
   * Type of `super` in a non-interface class with exactly one extends member that resolves to
   * classes and carries type arguments: each class's static type applied to those arguments, so
   * `extends Base<string>` gives the generic of Base's static type with string. Null classes,
   * interfaces, multiple or unresolved members, and members without arguments go to the base
   * evaluator.
   */
  @Override
  protected void processSuperQualifierExpression(JSSuperExpression rawqualifier, @Nullable JSClass jsClass) {
    if (jsClass == null || jsClass.isInterface()) {
      super.processSuperQualifierExpression(rawqualifier, jsClass);
      return;
    }

    JSReferenceList extendsList = jsClass.getExtendsList();
    // A class without an extends list adds nothing and does not consult the base evaluator.
    if (extendsList == null) return;

    JSReferenceListMember[] members = extendsList.getMembers();
    if (members.length != 1) {
      super.processSuperQualifierExpression(rawqualifier, jsClass);
      return;
    }

    final JSReferenceListMember member = ArrayUtil.getFirstElement(members);
    if (member == null) {
      super.processSuperQualifierExpression(rawqualifier, jsClass);
      return;
    }

    Collection<JSClass> jsClasses = member.getClasses();
    if (jsClasses.isEmpty()) {
      super.processSuperQualifierExpression(rawqualifier, jsClass);
      return;
    }

    JSTypeDeclaration[] arguments = member.getTypeArguments();
    if (arguments.length > 0) {
      List<JSType> types = JSClassUtils.buildTypeArguments(member);
      for (JSClass aClass : jsClasses) {
        JSType type = aClass.getStaticJSType();
        addType(new JSGenericTypeImpl(type.getSource(), type, types));
      }
    }
    else {
      super.processSuperQualifierExpression(rawqualifier, jsClass);
    }
  }

  /**
   * Replaces polymorphic this types in a variable's type with the instance type of the class the
   * variable belongs to. The type is returned unchanged when it holds no this type, there is no
   * enclosing class, or the class has no qualified name.
   */
  @Override
  protected JSType substituteThisType(@Nullable JSType type, @Nullable JSFieldVariable jsVariable) {
    if (!JSTypeUtils.hasTypes(type, TypeScriptGenericThisTypeImpl.class)) {
      return type;
    }

    final JSClass context = JSResolveUtil.getClassOfContext(jsVariable);
    if (context == null) return type;

    final JSType parentType = createTypeForThisTypeSubstitution(context, type.getSource());
    if (parentType == null) return type;

    return type.transformTypeHierarchy(new JSCacheableTypeTransformer(jsType -> {
      if (jsType instanceof TypeScriptGenericThisTypeImpl) {
        final JSType owner = ((TypeScriptGenericThisTypeImpl)jsType).getOwnerType();
        JSTypeSource currentSource = jsType.getSource();
        // A this type whose source is already this class, or whose owner is already equivalent to
        // the class type, is left alone; others get a copied source pointing at the class and the
        // new owner.
        if (currentSource.getSourceElement() != context && (owner == null || !owner.isEquivalentTo(parentType, null))) {
          JSTypeSource newSource = JSTypeSourceFactory.copyTypeSource(currentSource, context);
          return new TypeScriptGenericThisTypeImpl(newSource, parentType);
        }
      }
      return jsType;
    }));
  }

  /**
   * Named instance type for a class, or null for a class without a qualified name.
   */
  @Nullable
  public static JSType createTypeForThisTypeSubstitution(JSClass context, JSTypeSource source) {
    String name = context.getQualifiedName();
    return name == null ? null : JSNamedTypeFactory.createType(name, source, JSContext.INSTANCE);
  }

  @Override
  protected JSType evaluateTypeFromInlineComment(@NotNull JSExpression rawqualifier) {
    // TypeScript ignores inline type comments; other dialects use the base rule.
    if (DialectDetector.isTypeScript(rawqualifier)) return null;

    return super.evaluateTypeFromInlineComment(rawqualifier);
  }

  /**
   * A template string with at least one substitution becomes a template literal type, but only in
   * a const context or with a string-like contextual type. The string ranges, empty ones included,
   * give n texts and the n-1 gaps between them give types. Gap i takes the type of argument i when
   * the template literal constraint accepts it; a missing argument, an unknown type or one the
   * constraint rejects becomes string. Templates without substitutions go to the base rule.
   */
  @Override
  protected void addTypeFromLiteralExpression(@NotNull JSExpression rawQualifier) {
    if (rawQualifier instanceof JSStringTemplateExpression && (JSWidenType.isConstContext(rawQualifier) || isTemplateLiteralContextualType(rawQualifier))) {
      JSExpression[] arguments = ((JSStringTemplateExpression)rawQualifier).getArguments();
      if (arguments.length > 0) {
        // One caching context is shared by every assignability check in the loop.
        final ProcessingContext context = JSTypeComparingContextService.createProcessingContextWithCache(rawQualifier);
        final JSTypeSource source = JSTypeSourceFactory.createTypeSource(rawQualifier, true);
        JSType constraintType = TypeScriptTypeRelations.createTemplateLiteralConstraintType(source);
        List<String> texts = new ArrayList<>();
        List<JSType> types = new ArrayList<>();
        final String text = rawQualifier.getText();
        final TextRange[] ranges = ((JSStringTemplateExpression)rawQualifier).getStringRangesWithEmpty();
        for (int i = 0; i < ranges.length; i++) {
          final TextRange range = ranges[i];
          texts.add(range.substring(text));

          if (i != ranges.length - 1) {
            final JSExpression expression = i < arguments.length ? arguments[i] : null;
            final JSType expressionType = JSResolveUtil.getExpressionJSType(expression, false);

            types.add(expressionType != null && constraintType.isDirectlyAssignableType(expressionType, context)
                      ? expressionType
                      : new JSStringType(true, source, JSTypeContext.INSTANCE));
          }
        }

        doAddType(TypeScriptTemplateLiteralJSTypeImpl.createType(texts, types, false, source));
        return;
      }
    }

    super.addTypeFromLiteralExpression(rawQualifier);
  }

  /**
   * True when some part of the expected contextual type is string, a template literal type, or an
   * instantiable type whose base constraint may be string-like, such as a type parameter `T
   * extends string`. False during contextual overload evaluation or when there is no contextual
   * type.
   */
  private boolean isTemplateLiteralContextualType(@NotNull JSExpression expression) {
    if (getEvaluateContext().isContextualOverloadEvaluation()) return false;

    JSType contextualType = JSDialectSpecificHandlersFactory.findExpectedType(expression, JSExpectedTypeKind.CONTEXTUAL);
    if (contextualType == null) return false;

    return TypeScriptTypeRelations.someType(contextualType, type -> {
      if (type instanceof JSStringType || type instanceof JSTemplateLiteralType) {
        return true;
      }

      if (TypeScriptTypeRelations.isInstantiableNonPrimitive(type)) {
        final JSType constraint = TypeScriptTypeRelations.getBaseConstraintOfType(type, type.getSourceElement());

        return constraint != null && TypeScriptTypeRelations.maybeTypeOfKind(constraint, TypeScriptTypeRelations::isStringLike);
      }

      return false;
    });
  }
}
