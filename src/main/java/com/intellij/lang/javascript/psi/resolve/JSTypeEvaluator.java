package com.intellij.lang.javascript.psi.resolve;

import com.intellij.json.psi.JsonElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.evaluation.JSCodeBasedTypeFactory;
import com.intellij.lang.javascript.frameworks.amd.JSAmdModulesIndex;
import com.intellij.lang.javascript.frameworks.amd.JSAmdPsiUtil;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.frameworks.gcl.JSGclModuleReference;
import com.intellij.lang.javascript.frameworks.gcl.JSGclReferenceContributor;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.index.JSLocalTypeEvaluatorBase;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSConstStatusOwner;
import com.intellij.lang.javascript.psi.JSContextTypeEvaluator;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSDestructuringContainer;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSEmptyExpression;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFieldVariable;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSFunctionProperty;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpressionKind;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSOptionalOwner;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSPostfixExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSRecordType.PropertySignature;
import com.intellij.lang.javascript.psi.JSRecordType.TypeMember;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReferenceItem;
import com.intellij.lang.javascript.psi.JSSpreadExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.impl.JSFunctionBaseImpl;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.impl.JSThisExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSUseScopeProvider;
import com.intellij.lang.javascript.psi.impl.JSVariableBaseImpl;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationResultElement;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTasks;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMergedTypeImplicitElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElementWithBackingItem;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSBigIntLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCodeBasedType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSElvisType;
import com.intellij.lang.javascript.psi.types.JSForInStringType;
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSIterableComponentTypeImpl;
import com.intellij.lang.javascript.psi.types.JSModuleTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSPsiBasedTypeOfType;
import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSRestTypeImpl;
import com.intellij.lang.javascript.psi.types.JSSpreadTypeImpl;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeParser;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeWithWidening;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.JSWidenType;
import com.intellij.lang.javascript.psi.types.JsonElementType;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyCallType;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyIndexedAccessType;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyNewType;
import com.intellij.lang.javascript.psi.types.evaluable.JSCustomElementType;
import com.intellij.lang.javascript.psi.types.evaluable.JSDestructuringTypeImpl;
import com.intellij.lang.javascript.psi.types.evaluable.JSEvaluableOnlyType;
import com.intellij.lang.javascript.psi.types.evaluable.JSEvaluableOnlyTypeBase;
import com.intellij.lang.javascript.psi.types.evaluable.JSQualifiedReferenceType;
import com.intellij.lang.javascript.psi.types.evaluable.JSReferenceExpressionType;
import com.intellij.lang.javascript.psi.types.evaluable.JSReferenceType;
import com.intellij.lang.javascript.psi.types.evaluable.JSRequireCallExpressionType;
import com.intellij.lang.javascript.psi.types.evaluable.JSStubBasedExpressionType;
import com.intellij.lang.javascript.psi.types.evaluable.JSUnwrapPromiseType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeGuard;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.util.JSDestructuringContext;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeEvaluator {
  public static final int MAX_RESOLVE_RESULT_COUNT_TO_EVALUATE = 20;
  /**
   * Global name checked in getAdditionalTypes and used as the named type built by getJQueryType.
   */
  public static final String JQUERY_NS = "jQuery";
  /**
   * Not final: runWithContext and the start/finish pair replace it for the length of a nested
   * evaluation, and every addType call reports under whatever context is current at that moment.
   */
  @NotNull protected JSEvaluateContext myContext;
  /**
   * Gathers all main and additional types reported by this evaluator; getResult reads it and the
   * Elvis path in doEvaluateTypes reads a sub-evaluator's copy.
   */
  @NotNull protected final JSTypeEvaluationResultProcessor myTypeProcessor;
  @NotNull
  private static final JSTypeProcessor NOP_TYPE_PROCESSOR = new JSTypeProcessor() {
    @Override
    public void process(@NotNull JSType type, @NotNull JSEvaluateContext evaluateContext) {
    }

    @Override
    public void processAdditionalType(@NotNull JSType type, @NotNull JSEvaluateContext evaluateContext) {

    }
  };
  /**
   * True when the owner carries an explicit type element, or is a destructuring parameter whose
   * declaring function (a JSFunctionBaseImpl) finds a type for it in comments.
   * findDestructuringParents, evaluateDestructuringContainer and isApplicableTypeDeclaration use
   * it to prefer declared types over initializers.
   */
  private static final Predicate<JSInitializerOwner> WITH_TYPE_DECLARATION_PREDICATE = owner -> {
    if (owner instanceof JSTypeDeclarationOwner && ((JSTypeDeclarationOwner)owner).getTypeElement() != null) return true;
    if (owner instanceof JSDestructuringParameter) {
      JSFunction function = ((JSDestructuringParameter)owner).getDeclaringFunction();
      if (function instanceof JSFunctionBaseImpl) {
        return ((JSFunctionBaseImpl)function).getTypeFromComments((JSDestructuringParameter)owner) != null;
      }
    }
    return false;
  };

  /**
   * Protected so that instances come from a dialect factory; each evaluator gets its own result
   * processor, so results never mix between evaluators.
   */
  protected JSTypeEvaluator(@NotNull JSEvaluateContext context) {
    myTypeProcessor = new JSTypeEvaluationResultProcessor();
    myContext = context;
  }

  /**
   * Uses the expression's own file as the target file.
   */
  public static void evaluateTypes(@NotNull JSExpression expr, @NotNull JSTypeProcessor typeProcessor) {
    JSCompleteTypeEvaluationProcessor
      .evaluateTypes(expr, expr.getContainingFile(), typeProcessor, false);
  }

  public static void evaluateTypes(@NotNull JSExpression expr, @NotNull PsiFile targetFile, @NotNull JSTypeProcessor typeProcessor) {
    JSCompleteTypeEvaluationProcessor.evaluateTypes(expr, targetFile, typeProcessor, false);
  }

  /**
   * Accepts any PSI element, not only expressions, so declarations can be evaluated through the
   * same processor.
   */
  public static void evaluateExpressionOrElementTypes(@NotNull PsiFile targetFile,
                                                      @NotNull JSTypeProcessor typeProcessor, @NotNull PsiElement element) {

    JSCompleteTypeEvaluationProcessor.evaluateTypes(
      element,
      targetFile,
      typeProcessor,
      false
    );
  }

  /**
   * The order of checks matters: a definition expression fails isEvaluatedAsExpression, so it
   * reaches the destructuring check and, if not a container, the resolve-result path, where it is
   * treated as a declaration rather than a value.
   */
  public void doEvaluateExpressionOrElementTypes(@NotNull PsiElement element) {
    if (element instanceof JSExpression && isEvaluatedAsExpression((JSExpression)element)) {
      doEvaluateTypes((JSExpression)element);
    }
    else if (element instanceof JSDestructuringContainer) {
      evaluateDestructuringContainer((JSDestructuringContainer)element);
    }
    else {
      doAddTypeFromResolveResult(element);
    }
  }

  /**
   * Only definition expressions, the left sides that declare or assign a name, are excluded; every
   * other expression is evaluated for its value.
   */
  public static boolean isEvaluatedAsExpression(@NotNull JSExpression element) {
    return !(element instanceof JSDefinitionExpression);
  }

  @NotNull
  public static JSTypeEvaluator createEvaluator(@Nullable PsiElement element, @NotNull JSEvaluateContext context) {
    JSDialectSpecificHandlersFactory handlersFactory = JSDialectSpecificHandlersFactory.forElement(element);
    return handlersFactory.newTypeEvaluator(context, NOP_TYPE_PROCESSOR);
  }

  @ApiStatus.ScheduledForRemoval(inVersion = "2021.3")
  @Deprecated
  @Nullable
  public static JSTypeEvaluationResult getExpressionType(@NotNull JSExpression expression) {
    return getElementType(expression);
  }

  @Nullable
  public static JSTypeEvaluationResult getElementType(@NotNull PsiElement element) {
    return JSEvaluationCache.getElementType(element, new JSEvaluateContext(element.getContainingFile(), false));
  }

  /**
   * Re-emits one cached result element into a processor. The processed expression and source are
   * read before combining with the element's own context, so type guards are applied against the
   * outer evaluation. Additional types skip guards; main types are narrowed by expression when a
   * processed expression exists, otherwise by the resolved source, and left as is when neither
   * exists.
   */
  static void addTypeEvaluationResultElement(@NotNull JSEvaluationResultElement element,
                                             @NotNull JSEvaluateContext context,
                                             @NotNull JSTypeProcessor typeProcessor) {
    final JSReferenceExpression originalExpression = context.getProcessedExpression();
    final PsiElement originalSource = context.getSource();
    context = context.combineWith(element.getEvaluateContext());
    JSType type = element.getTypeOrAdditionalType();
    if (element.isAdditionalType()) {
      typeProcessor.processAdditionalType(type, context);
    }
    else {
      if (originalExpression != null) {
        type = JSTypeGuardEvaluator.applyToExpressionType(type, originalExpression, originalSource, context);
      }
      else if (originalSource != null) {
        type = JSTypeGuardEvaluator.applyToResolveResultType(type, originalSource, context);
      }
      typeProcessor.process(type, context);
    }
  }

  /**
   * A null type is dropped silently, so callers may pass the result of any lookup directly.
   */
  public void addType(@Nullable JSType type) {
    if (type == null) return;
    doAddType(type);
  }

  /**
   * Handlers run in sequence and each receives the previous handler's output, so a later handler
   * sees an already adjusted type. Additional types are derived from the adjusted type before the
   * main type reaches the processor.
   */
  protected void doAddType(@NotNull JSType type) {
    for (FrameworkIndexingHandler handler : FrameworkIndexingHandler.getIndexingHandlers()) {
      type = handler.adjustTypeBeforeAdd(type, myContext);
    }
    addAdditionalTypesForType(type);
    myTypeProcessor.process(type, myContext);
  }

  /** @deprecated use {@link #addType(JSType)} */
  @Deprecated
  @ApiStatus.ScheduledForRemoval(inVersion = "2022.1")
  public void addType(@Nullable JSType type, @Nullable PsiElement source) {
    addType(type);
  }

  /** @deprecated use {@link #doAddType(JSType)} */
  @Deprecated
  @ApiStatus.ScheduledForRemoval(inVersion = "2022.1")
  protected void doAddType(@NotNull JSType type, @Nullable PsiElement source) {
    // The source argument is ignored here too.
    doAddType(type);
  }

  /**
   * Only reference types, or a call type whose base is a reference, lead to extras. For a call
   * such as $(...), the JSApplyCallType's base type is used, so the call result still gets the
   * jQuery extras. The type must also be a JSReferenceItem with a source element, or nothing is
   * added.
   */
  private void addAdditionalTypesForType(@Nullable JSType type) {
    JSType referenceType = type instanceof JSReferenceType || type instanceof JSQualifiedReferenceType
                           ? type :
                           type instanceof JSApplyCallType ? ((JSApplyCallType)type).getBaseType() : null;
    if (referenceType instanceof JSReferenceItem) {
      PsiElement sourceElement = referenceType.getSourceElement();
      if (sourceElement != null) {
        addAdditionalTypes(sourceElement, (JSReferenceItem)referenceType, myTypeProcessor, myContext);
      }
    }
  }

  /**
   * Bypasses the handler adjustment and extras in doAddType and goes straight to the processor as
   * a secondary type.
   */
  public void addAdditionalType(@NotNull JSType type) {
    myTypeProcessor.processAdditionalType(type, myContext);
  }

  /**
   * In an optional-chaining (Elvis) context with AST access, the inner evaluation runs in a
   * separate evaluator passed to the lambda. Its results become one lazily evaluated type, which
   * applyElvisContext then adjusts. So a single combined type is added rather than each raw
   * result. Without AST access the Elvis handling is skipped entirely.
   */
  private void doEvaluateTypes(@NotNull JSExpression rawqualifier) {
    if (myContext.isAstAccessAllowed(rawqualifier) && JSElvisType.isElvisContext(rawqualifier)) {
      JSType qualifierType = JSEvaluableOnlyTypeBase.substituteWithEvaluator(
        JSAnyType.get(rawqualifier, true),
        (evaluator) -> {
          evaluator.doEvaluateTypesImpl(rawqualifier);
          return JSEvaluationTasks.fromList(Collections.unmodifiableList(evaluator.getResult().getResults()));
        }
      );
      qualifierType = JSElvisType.applyElvisContext(rawqualifier, qualifierType);
      addType(qualifierType);
    }
    else {
      doEvaluateTypesImpl(rawqualifier);
    }
  }

  /**
   * A type from an inline comment cast wins over everything else and ends the evaluation, but only
   * when the AST may be read. A definition expression is unwrapped to its inner expression first.
   * The instanceof chain then picks one case; JSNewExpression is tested before JSCallExpression
   * because a new expression is also a call.
   */
  private void doEvaluateTypesImpl(@NotNull JSExpression rawqualifier) {
    if (myContext.isAstAccessAllowed(rawqualifier)) {
      JSType typecast = evaluateTypeFromInlineComment(rawqualifier);
      if (typecast != null) {
        addType(typecast);
        return;
      }
    }

    if (rawqualifier instanceof JSDefinitionExpression) {
      rawqualifier = ((JSDefinitionExpression)rawqualifier).getExpression();
    }

    if (rawqualifier instanceof JSReferenceExpression) {
      final JSReferenceExpression referenceExpression = (JSReferenceExpression)rawqualifier;

      // An unqualified reference whose node has an undefined keyword child yields the undefined
      // type directly, without resolving.
      if (referenceExpression.getQualifier() == null &&
          rawqualifier.getNode().findChildByType(JSTokenTypes.UNDEFINED_KEYWORD) != null) {
        addType(new JSUndefinedType(JSTypeSourceFactory.createTypeSource(rawqualifier, true)));
      }
      else {
        // Every other reference is evaluated through JSReferenceExpressionType, which does the
        // resolving and reports its results under the current context.
        processRefExpr(referenceExpression);
      }
    }
    else if (rawqualifier instanceof JSNewExpression) {
      evaluateNewExpressionTypes((JSNewExpression)rawqualifier);
    }
    else if (rawqualifier instanceof JSCallExpression) {
      evaluateCallExpressionTypes(((JSCallExpression)rawqualifier));
    }
    else if (rawqualifier instanceof JSPrefixExpression) {
      JSPrefixExpression prefixExpression = (JSPrefixExpression)rawqualifier;
      final IElementType sign = prefixExpression.getOperationSign();

      String evaluatedType = null;
      JSType evaluatedJsType = null;

      // Both ! and delete always produce boolean, whatever the operand is.
      if (JSTokenTypes.EXCL == sign || JSTokenTypes.DELETE_KEYWORD == sign) {
        evaluatedType = "boolean";
      }
      else if (JSTokenTypes.PLUS == sign ||
               JSTokenTypes.PLUSPLUS == sign ||
               JSTokenTypes.TILDE == sign ||
               JSTokenTypes.MINUSMINUS == sign ||
               JSTokenTypes.MINUS == sign
        ) {
        // A sign applied directly to a literal, as in -1 or +2, keeps the literal type, so -1
        // gives the number literal -1 rather than plain number.
        if (JSSymbolUtil.isLiteralOrLiteralWithSign(prefixExpression)) {
          addTypeFromLiteralExpression(prefixExpression);
          return;
        }
        // Outside ActionScript, unary arithmetic gives number, or bigint when the operand's type
        // is bigint; the second operand is passed as null because there is none.
        if (!DialectDetector.isActionScript(rawqualifier)) {
          addNumericOperatorType(prefixExpression.getExpression(), null, prefixExpression);
          return;
        }
        else {
          // In ActionScript the operand's type text is reused as the result type name, for example
          // int stays int, and a null operand type falls through to unknown.
          JSType type = getExpressionTypeInContext(prefixExpression.getExpression());
          if (type != null) {
            evaluatedType = type.getTypeText();
          }
        }
      }
      else if (JSTokenTypes.TYPEOF_KEYWORD == sign) {
        if (!DialectDetector.isActionScript(rawqualifier)) {
          // Outside ActionScript, typeof gives a union of string literal types, one per entry of
          // JSCommonTypeNames.TYPEOF_VALUES, instead of plain string.
          JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
          evaluatedJsType = JSCompositeTypeFactory.createUnionType(
            typeSource,
            ContainerUtil.map(JSCommonTypeNames.TYPEOF_VALUES, (value) -> new JSStringLiteralTypeImpl(value, false, typeSource))
          );
        }
        else {
          evaluatedType = "string";
        }
      }
      else if (JSTokenTypes.AWAIT_KEYWORD == sign) {
        // await is left to the code-based type factory.
        addCodeBasedType(rawqualifier);
        return;
      }

      // A full type beats a type name, and with neither the expression becomes unknown; for
      // example void x matches no branch above and ends here as an any type.
      if (evaluatedJsType != null) {
        addType(evaluatedJsType);
      }
      else if (evaluatedType != null) {
        JSTypeSource source = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
        JSType type = JSNamedTypeFactory.createType(evaluatedType, source, JSContext.INSTANCE);
        addType(type);
      }
      else {
        setUnknownElement(rawqualifier);
      }
    }
    else if (rawqualifier instanceof JSPostfixExpression) {
      JSPostfixExpression postfixExpression = (JSPostfixExpression)rawqualifier;
      final IElementType sign = postfixExpression.getOperationSign();
      // Only ++ and -- give a type; any other postfix sign adds nothing at all.
      if (JSTokenTypes.PLUSPLUS == sign || JSTokenTypes.MINUSMINUS == sign) {
        // In ActionScript the operand's own type is reused, for example int; elsewhere the result
        // is number or bigint.
        if (DialectDetector.isActionScript(rawqualifier)) {
          simpleEvalType(rawqualifier, postfixExpression.getExpression());
        }
        else {
          addNumericOperatorType(postfixExpression.getExpression(), null, rawqualifier);
        }
      }
    }
    else if (rawqualifier instanceof JSBinaryExpression) {
      JSBinaryExpression binaryExpression = (JSBinaryExpression)rawqualifier;
      final IElementType sign = binaryExpression.getOperationSign();
      final JSExpression rOperand = binaryExpression.getROperand();
      final JSExpression lOperand = binaryExpression.getLOperand();

      // An incomplete binary expression with a missing operand adds no type, not even unknown.
      if (lOperand == null || rOperand == null) return;

      processBinaryOperation(binaryExpression, sign, lOperand, rOperand);
    }
    else if (rawqualifier instanceof JSLiteralExpression) {
      addTypeFromLiteralExpression(rawqualifier);
    }
    else if (rawqualifier instanceof JSArrayLiteralExpression) {
      JSArrayLiteralExpression literal = (JSArrayLiteralExpression)rawqualifier;
      JSType type;
      // A non-empty literal gets an array of the common element type; an empty literal [] gets an
      // array of any with a strict source.
      if (!literal.isEmpty()) {
        type = getArrayTypeFromExpressions(literal, literal.getExpressionStream());
      }
      else {
        JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
        type = new JSArrayTypeImpl(JSAnyType.get(rawqualifier, true), typeSource);
      }
      addType(type);
    }
    else if (rawqualifier instanceof JSIndexedPropertyAccessExpression) {
      // The indexed access is kept as a lazily applied type rather than being resolved here.
      addType(getIndexedPropertyAccessType((JSIndexedPropertyAccessExpression)rawqualifier));
    }
    else if (rawqualifier instanceof JSObjectLiteralExpression) {
      // Property values are evaluated only when the AST may be read; otherwise the record keeps
      // the properties' own types.
      addTypeFromObjectLiteralExpression((JSObjectLiteralExpression)rawqualifier, myContext.isAstAccessAllowed(rawqualifier));
    }
    else if (rawqualifier instanceof JSParenthesizedExpression) {
      // The inner expression is added as a lazy PSI-based type; a null inner expression adds
      // nothing.
      evaluateTypes(((JSParenthesizedExpression)rawqualifier).getInnerExpression());
    }
    else if (rawqualifier instanceof JSThisExpression) {
      processThisQualifierExpression((JSThisExpression)rawqualifier);
    }
    else if (rawqualifier instanceof JSSuperExpression) {
      // The class may be null outside a class, in which case processSuperQualifierExpression adds
      // nothing.
      JSClass jsClass = JSResolveUtil.getClassOfContext(rawqualifier);

      processSuperQualifierExpression((JSSuperExpression)rawqualifier, jsClass);
    }
    else if (rawqualifier instanceof JSFunctionExpression) {
      processFunction((JSFunctionExpression)rawqualifier);
    }
    else if (rawqualifier instanceof JSConditionalExpression) {
      JSConditionalExpression conditionalExpression = (JSConditionalExpression)rawqualifier;
      JSExpression thenPart = conditionalExpression.getThen();
      JSExpression elsePart = conditionalExpression.getElse();

      // Each branch gives its own type or any; the type is null only when the branch itself is
      // missing.
      JSType thenType = getConditionalPartTypeOrAny(conditionalExpression, thenPart);
      JSType elseType = getConditionalPartTypeOrAny(conditionalExpression, elsePart);

      // For c ? 1 : x with x unknown, thenType is the number literal 1 and elseType is any, and
      // getBestChoiceType picks one of them.
      if (thenType != null || elseType != null) {
        JSType common = TypeScriptTypeRelations.getBestChoiceType(thenType, elseType, conditionalExpression);
        addType(common);
      }
    }
    else if (rawqualifier instanceof JSEmptyExpression) {
      // An empty expression gives undefined with a non-strict source.
      addType(new JSUndefinedType(JSTypeSourceFactory.createTypeSource(rawqualifier, false)));
    }
    else if (!evaluateDialectSpecificTypes(rawqualifier)) {
      if (rawqualifier != null) setUnknownElement(rawqualifier);
    }
  }

  /**
   * Picks a result by operator family in a fixed order: as-casts, operators whose result is always
   * boolean, arithmetic and logical operators, assignments, then shifts. A sign in none of these
   * sets adds no type.
   */
  private void processBinaryOperation(
    @NotNull JSBinaryExpression binaryExpression,
    @Nullable IElementType sign,
    @Nullable JSExpression lOperand,
    @Nullable JSExpression rOperand
  ) {
    if (sign == JSTokenTypes.AS_KEYWORD) {
      resolveAsBinaryOperationExpression(binaryExpression, rOperand);
    }
    else if (JSTokenTypes.BOOLEAN_RESULT_OPERATIONS.contains(sign)) {
      // Comparison-style operators give boolean regardless of operand types.
      addType(new JSBooleanType(true, JSTypeSourceFactory.createTypeSource(binaryExpression, true), JSTypeContext.INSTANCE));
    }
    else if (JSTokenTypes.ADDITIVE_OPERATIONS.contains(sign) || JSTokenTypes.MULTIPLICATIVE_OPERATIONS.contains(sign)
             || sign == JSTokenTypes.ANDAND || sign == JSTokenTypes.OR || sign == JSTokenTypes.AND || sign == JSTokenTypes.XOR
             || sign == JSTokenTypes.OROR || sign == JSTokenTypes.QUEST_QUEST || sign == JSTokenTypes.MULTMULT) {
      // Division is always numeric. Minus, bitwise, exponent and multiplicative operators are
      // numeric only outside ActionScript; in ActionScript they fall through to evaluatePlusType
      // with the operand types. Plus always goes through evaluatePlusType, since it may
      // concatenate strings.
      if (sign == JSTokenTypes.DIV ||
          (sign == JSTokenTypes.OR || sign == JSTokenTypes.AND || sign == JSTokenTypes.XOR || sign == JSTokenTypes.MINUS ||
           sign == JSTokenTypes.MULTMULT ||
           JSTokenTypes.MULTIPLICATIVE_OPERATIONS.contains(sign)) && !DialectDetector
            .isActionScript(binaryExpression)) {
        addNumericOperatorType(lOperand, rOperand, binaryExpression);
      }
      else {
        // getValuableType unwraps each operand type before combination.
        JSType lProcType = JSTypeUtils.getValuableType(getExpressionTypeInContext(lOperand));
        JSType rProcType = JSTypeUtils.getValuableType(getExpressionTypeInContext(rOperand));

        // ||, && and ?? report the operand types themselves, not a boolean.
        if (sign == JSTokenTypes.OROR ||
            sign == JSTokenTypes.ANDAND ||
            sign == JSTokenTypes.QUEST_QUEST) {
          evaluateAndOrOrType(binaryExpression, sign, lProcType, rProcType);
        }
        else {
          evaluatePlusType(binaryExpression, lProcType, rProcType);
        }
      }
    }
    else if (JSExtendedLanguagesTokenSetProvider.ASSIGNMENT_OPERATIONS.contains(sign)) {

      // An assignment has the value of its right side, except that ActionScript first tries the
      // left operand's type, as the declared variable type.
      JSTypeEvaluationResult result = null;

      if (lOperand instanceof JSDefinitionExpression) {
        lOperand = ((JSDefinitionExpression)lOperand).getExpression();
      }
      if (lOperand != null && DialectDetector.isActionScript(binaryExpression)) {
        result = getTypeEvaluationResultInContext(lOperand);
      }
      if (result == null) {
        result = getTypeEvaluationResultInContext(rOperand);
      }
      if (result != null) {
        // Each cached element is re-emitted with its own context through
        // addTypeEvaluationResultElement, so type guards still apply to it.
        for (JSEvaluationResultElement element : result.getResults()) {
          addTypeEvaluationResultElement(element, myContext, myTypeProcessor);
        }
      }
      else {
        setUnknownElement(binaryExpression);
      }
    }
    else if (JSTokenTypes.SHIFT_OPERATIONS.contains(sign)) {
      // A << B and A >> B and A >>> B
      simpleEvalType(binaryExpression, lOperand);
    }
  }

  /**
   * Overridable source of a cast type written as an inline comment before the expression.
   */
  protected JSType evaluateTypeFromInlineComment(@NotNull JSExpression rawqualifier) {
    return JSDocumentationUtils.findTypeFromInlineComment(rawqualifier);
  }

  /**
   * The result is bigint when either operand's evaluated type is a JSBigIntType, otherwise number.
   * The second operand is evaluated only if the first is not bigint, and it is null for unary
   * forms. For a / b with both numbers the result is a strict number type.
   */
  private void addNumericOperatorType(
    @Nullable JSExpression firstOperand, @Nullable JSExpression secondOperand, @NotNull JSExpression evaluatedExpression
  ) {
    JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(evaluatedExpression, true);

    JSType expressionType = getExpressionTypeInContext(firstOperand);
    if (expressionType instanceof JSBigIntType) {
      addType(new JSBigIntType(true, typeSource, JSTypeContext.INSTANCE));
    }
    else {
      JSType otherExpressionType = getExpressionTypeInContext(secondOperand);
      if (otherExpressionType instanceof JSBigIntType) {
        addType(new JSBigIntType(true, typeSource, JSTypeContext.INSTANCE));
      }
      else {
        addType(new JSNumberType(true, typeSource, JSTypeContext.INSTANCE));
      }
    }
  }

  /**
   * Combines already expanded operand types through JSLocalTypeEvaluatorBase; when that gives
   * null, the expression becomes unknown.
   */
  protected void evaluatePlusType(@NotNull JSBinaryExpression binaryExpression,
                                  @Nullable JSType lProcType,
                                  @Nullable JSType rProcType) {
    JSType evaluatedType = JSLocalTypeEvaluatorBase.evaluatePlusForExpandedTypes(binaryExpression, lProcType, rProcType);
    if (evaluatedType != null) {
      addType(evaluatedType);
    }
    else {
      setUnknownElement(binaryExpression);
    }
  }

  /**
   * Both operand types are added as separate results, so a || b reports the union of both without
   * any truthiness narrowing. Unknown is added only when neither side has a type.
   */
  protected void evaluateAndOrOrType(@NotNull JSExpression rawqualifier,
                                     @NotNull IElementType sign, @Nullable JSType lProcType, @Nullable JSType rProcType) {
    if (lProcType != null) {
      JSTypeEvaluator.this.addType(lProcType);
    }
    if (rProcType != null) {
      JSTypeEvaluator.this.addType(rProcType);
    }
    if (lProcType == null && rProcType == null) {
      setUnknownElement(rawqualifier);
    }
  }

  @Nullable
  protected JSType getIndexedPropertyAccessType(@NotNull JSIndexedPropertyAccessExpression rawqualifier) {
    final JSExpression qualifier = rawqualifier.getQualifier();
    if (qualifier == null) return null;

    final JSPsiBasedTypeOfType qualifierType = JSCodeBasedTypeFactory.getPsiBasedType(qualifier, myContext);

    final JSExpression indexExpression = rawqualifier.getIndexExpression();
    // Symbol references and unqualified references resolve to their evaluated types; other index
    // expressions use only their constant type. So obj["a"] indexes by the string literal "a",
    // obj[key] by key's type, and obj[a.b] by null, since a qualified reference has no constant
    // type.
    final JSType indexExpressionType = indexExpression == null
                                       ? null
                                       : !JSPsiImplUtils.isSymbolRef(indexExpression) &&
                                         (!(indexExpression instanceof JSReferenceExpression) ||
                                          ((JSReferenceExpression)indexExpression).getQualifier() != null)
                                         ? getTypeFromConstant(indexExpression)
                                         : JSResolveUtil.getExpressionJSType(indexExpression);

    return new JSApplyIndexedAccessType(qualifierType, indexExpressionType, JSTypeSourceFactory.createTypeSource(rawqualifier, true));
  }

  private void processThisQualifierExpression(@NotNull JSThisExpression rawqualifier) {
    // When the enclosing function declares an explicit this parameter, the class lookup is skipped
    // so the execution-scope path can read that parameter.
    final JSClass jsClass = JSResolveUtil.ownerHasExplicitThisParameter(rawqualifier)
                            ? null
                            : ObjectUtils.tryCast(JSThisExpressionImpl.resolveThisContext(rawqualifier), JSClass.class);

    if (jsClass != null) {
      // this inside a static member refers to the class itself, so the static context is chosen
      // there.
      JSContext staticOrInstance = JSResolveUtil.calculateStaticFromContext(rawqualifier) ? JSContext.STATIC : JSContext.INSTANCE;

      processThisQualifierExpression(rawqualifier, jsClass, staticOrInstance);
    }
    else {
      final PsiElement thisScope = JSUseScopeProvider.getLexicalScopeOrFile(rawqualifier);
      processThisQualifierInExecutionScope(rawqualifier, thisScope);
    }
  }

  /**
   * Overridable hook that receives the class and static or instance context chosen by the caller.
   */
  protected void processThisQualifierExpression(@NotNull JSThisExpression rawqualifier,
                                                @NotNull JSClass jsClass,
                                                @NotNull JSContext staticOrInstance) {
    JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
    addType(createTypeForThisExpression(staticOrInstance, jsClass, typeSource));
  }

  @NotNull
  protected JSType createTypeForThisExpression(@NotNull JSContext staticOrInstance, @NotNull JSClass jsClass, @NotNull JSTypeSource typeSource) {
    JSNamespace ns = JSNamedTypeFactory.buildProvidedNamespace(jsClass, typeSource.isStrict());
    if (ns == null) ns = JSAnyType.get(typeSource);
    return JSNamedTypeFactory.copyWithJSContext(ns, staticOrInstance);
  }

  /**
   * Sources are tried in order: a Flow function's this parameter, a documented context type, the
   * context resolver, and, for a function expression passed as a call argument, the this type of
   * the function type expected there. With none, this becomes unknown.
   */
  protected void processThisQualifierInExecutionScope(@NotNull JSThisExpression thisQualifier, PsiElement thisScope) {
    if (thisScope instanceof FlowJSFunction) {
      JSType typeFromParameter = TypeScriptPsiUtil.getThisParameterType((JSFunction)thisScope);
      if (typeFromParameter != null) {
        addType(typeFromParameter);
        return;
      }
    }
    JSType type = JSDocumentationUtils.findContextType(thisScope);
    if (type != null) {
      addType(type);
    }
    else {
      JSType thisType = JSContextResolver.resolveContext(thisQualifier, myContext.isAstAccessAllowed(thisQualifier));
      if (thisType != null) {
        addType(thisType);
      }
      else if ((thisScope instanceof JSFunctionExpression) && (thisScope.getParent() instanceof JSArgumentList)) {
        JSType funcType = JSDialectSpecificHandlersFactory.findExpectedType( (JSFunctionExpression)thisScope, getContextualExpectedTypeKind() );
        funcType = JSTypeUtils.getValuableType(funcType);
        if (funcType instanceof JSFunctionTypeImpl) {
          // thisType is reassigned here so the null check below also covers the callback case.
          thisType = ((JSFunctionTypeImpl)funcType).getThisType();
          if (thisType != null) addType(thisType);
        }
      }
      if (thisType == null) {
        setUnknownElement(thisQualifier);
      }
    }
  }

  /**
   * For x as T, when T resolves to a variable whose type is the named type Class, the target class
   * is not known statically and the result is any. Otherwise T's text is parsed as a type, so o as
   * Sprite gives the type named Sprite.
   */
  private void resolveAsBinaryOperationExpression(JSExpression rawqualifier, JSExpression rOperand) {
    boolean isClassCast = false;
    if (rOperand instanceof JSReferenceExpression) {
      final PsiElement element = ((JSReferenceExpression)rOperand).resolve();
      if (element instanceof JSVariable) {
        final JSType type = ((JSVariable)element).getJSType();

        if (type instanceof JSNamedType && "Class".equals(type.getTypeText(JSType.TypeTextFormat.SIMPLE))) {
          isClassCast = true;
        }
      }
    }

    if (isClassCast) {
      addType(JSAnyType.get(rawqualifier, false));
    }
    else {
      final JSTypeSource source = JSTypeSourceFactory.createTypeSource(rOperand, false);
      addType(JSTypeParser.createType(rOperand.getProject(), rOperand.getText(), source));
    }
  }

  /**
   * Only the first superclass is used, and only when it has a qualified name; with no class, no
   * superclass or no name nothing is added, not even unknown.
   */
  protected void processSuperQualifierExpression(final JSSuperExpression rawqualifier, @Nullable  JSClass jsClass) {
    if (jsClass != null) {
      final JSClass[] classes = jsClass.getSuperClasses();

      if (classes.length > 0) {
        final JSClass aClass = classes[0];
        final String name = aClass.getQualifiedName();
        if (name != null) {
          addType(
            JSNamedTypeFactory.createType(
              name,
              JSTypeSourceFactory.createTypeSource(aClass, false),
              JSContext.UNKNOWN
            )
          );
        }
      }
    }
  }

  @Nullable
  private JSType getConditionalPartTypeOrAny(final JSExpression conditionalExpression, final JSExpression part) {
    JSType partType = null;
    if (part != null) {
      partType = getExpressionTypeInContext(part);
      if (partType == null) partType = JSAnyType.get(conditionalExpression, false);
    }
    return partType;
  }

  /**
   * Delegates to the context, which records whether overloads are being chosen by context.
   */
  protected boolean isContextualOverloadEvaluation() {
    return myContext.isContextualOverloadEvaluation();
  }

  @Nullable
  protected JSType getExpressionTypeInContext(@Nullable JSExpression toEvaluate) {
    // Eager evaluation that passes the contextual overload flag along with the expression.
    return JSResolveUtil.getElementJSType(toEvaluate, isContextualOverloadEvaluation());
  }

  @Nullable
  protected JSType getLazyExpressionTypeInContext(@Nullable JSExpression toEvaluate) {
    if (toEvaluate == null) return null;
    return JSCodeBasedTypeFactory.getPsiBasedType(toEvaluate, myContext);
  }

  @Nullable
  protected JSTypeEvaluationResult getTypeEvaluationResultInContext(@Nullable PsiElement toEvaluate) {
    return toEvaluate == null ? null : JSEvaluationCache.getElementType(toEvaluate, myContext);
  }

  @NotNull
  protected JSType getArrayTypeFromExpressions(@NotNull JSArrayLiteralExpression rawQualifier,
                                               @NotNull Stream<JSExpression> expressions) {
    List<JSTypeUtils.TypeProvider> providers = expressions
      .<JSTypeUtils.TypeProvider>map(el -> () ->
        getTypeOrSpread(el, getExpressionTypeForArrayLiteral(rawQualifier, el, null))).collect(Collectors.toList());
    JSType commonType = JSTypeUtils.getCommonType(providers, rawQualifier, true);
    return new JSArrayTypeImpl(commonType, JSTypeSourceFactory.createTypeSource(rawQualifier, true));
  }

  @Nullable
  protected static JSType getTypeOrSpread(@NotNull JSExpression el, @Nullable JSType type) {
    if (el instanceof JSSpreadExpression) {
      return new JSSpreadTypeImpl(JSTypeSourceFactory.createTypeSource(el, true), type == null ? JSAnyType.get(el, true) : type);
    }
    else {
      return  type;
    }
  }

  @Nullable
  protected JSType getExpressionTypeForArrayLiteral(@Nullable JSExpression arrayLiteralExpression,
                                                    @Nullable JSExpression expression,
                                                    @Nullable AtomicInteger typesToEvaluateLimit) {
    final JSType exprType = expression instanceof JSSpreadExpression
                            ? getArrayElementTypeFromSpread((JSSpreadExpression)expression)
                            : expression != null ? getTypeFromConstant(expression) : createNullType(arrayLiteralExpression);
    return exprType == null && (typesToEvaluateLimit == null || typesToEvaluateLimit.decrementAndGet() >= 0)
           ? getLazyExpressionTypeInContext(expression) : exprType;
  }

  @Nullable
  private JSType getArrayElementTypeFromSpread(@NotNull JSSpreadExpression expression) {
    return getExpressionTypeInContext(expression.getExpression());
  }

  @NotNull
  protected JSType createNullType(@Nullable JSExpression rawqualifier) {
    return JSNamedTypeFactory.createType("null", JSTypeSourceFactory.createTypeSource(rawqualifier, true), JSContext.INSTANCE);
  }

  /**
   * Adds a static namespace named by the element's simple name as a secondary type, only in plain
   * JavaScript and only for named elements.
   */
  protected void addTypeFromLocalName(PsiNamedElement resolveResult) {
    final String name = resolveResult.getName();

    if (name != null && DialectDetector.isJavaScript(resolveResult)) {
      final JSNamespace ns = JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.create(name, null), JSContext.STATIC, resolveResult, false, true, true);
      addAdditionalType(ns);
    }
  }

  /**
   * Returning true reports the expression as handled and keeps doEvaluateTypesImpl from marking it
   * unknown.
   */
  protected boolean evaluateDialectSpecificTypes(final JSExpression rawqualifier) {
    return false;
  }

  protected void evaluateNewExpressionTypes(@NotNull JSNewExpression newExpression) {
    // new C() of a class C is an instance of C
    JSType classType = myContext.isAstAccessAllowed(newExpression) &&
                       newExpression.getMethodExpression() instanceof JSReferenceExpression reference &&
                       reference.resolve() instanceof JSClass jsClass ? jsClass.getJSType() : null;
    if (classType != null) {
      addType(classType);
      return;
    }
    addCodeBasedType(newExpression);
  }

  /**
   * Without AST access only the stub-based method expression is read and a lazy call type is
   * added. With AST access, calls named create, apply or call, reduce or reduceRight, and
   * require-like calls get special handling before the generic call type is added.
   */
  protected void evaluateCallExpressionTypes(@NotNull JSCallExpression callExpression) {
    if (callExpression instanceof JSNewExpression) {
      evaluateNewExpressionTypes((JSNewExpression)callExpression);
      return;
    }

    if (!myContext.isAstAccessAllowed(callExpression)) {
      final JSExpression methodExpression = callExpression.getStubSafeMethodExpression();

      if (methodExpression != null) {
        JSApplyCallType type = new JSApplyCallType(
          JSCodeBasedTypeFactory.getPsiBasedType(methodExpression, myContext),
          JSTypeSourceFactory.createTypeSource(callExpression, true)
        );
        addType(type);
      }
      return;
    }

    JSExpression methodExpression = callExpression.getMethodExpression();

    if (methodExpression instanceof JSReferenceExpression) {
      JSReferenceExpression invoked = (JSReferenceExpression)methodExpression;
      String referencedName = invoked.getReferenceName();
      final DialectOptionHolder dialect = DialectDetector.dialectOfElement(callExpression);
      boolean isTypeScript = dialect != null && dialect.isTypeScript;

      // create is special only in JavaScript dialects; when processCreateMethodCall declines,
      // evaluation continues to the generic call type.
      if ("create".equals(referencedName) && dialect != null && dialect.isJavaScript()) {
        boolean processed = processCreateMethodCall(callExpression, invoked);
        if (processed) return;
      }
      else if (!isTypeScript && ("apply".equals(referencedName) || "call".equals(referencedName))) {
        // Outside TypeScript, f.call(...) and f.apply(...) on the core library's methods are
        // treated as calls of f itself.
        methodExpression = processApplyOrCallMethodCall(methodExpression, invoked);
      }
      else if (!isTypeScript && ("reduce".equals(referencedName) || "reduceRight".equals(referencedName))) {
        // Outside TypeScript, [a, b].reduce(...) uses the first array element's expression as the
        // callee for the call type below.
        methodExpression = processReduceMethodCall(methodExpression, invoked);
      }
      else {
        // A false result means the require call's type is final; true lets the special
        // goog.require handling and the generic call type follow.
        if(!processRequireMethodCall(callExpression)) return;
        // goog.require calls get module types and stop here.
        if (JSGclReferenceContributor.isGoogRequireCall(methodExpression)) {
          addTypeFromGclRequireCall(callExpression);
          return;
        }
      }
    }
    // Outside TypeScript, super(...) inside a constructor, reached through lambdas, yields the
    // enclosing class's type, and the generic call type is still added after it.
    if (methodExpression instanceof JSSuperExpression && !DialectDetector.isTypeScript(callExpression)) {
      final JSFunction parentFunction = JSPsiImplUtils.getParentFunctionThroughLambdas(methodExpression);
      if (parentFunction != null && parentFunction.isConstructor()) {
        final JSClass jsClass = JSResolveUtil.getClassOfContext(parentFunction);
        if (jsClass != null) {
          addType(jsClass.getJSType());
        }
      }
    }

    if (methodExpression != null) {
      // The callee's type is kept lazy; applying it later gives the call's return type.
      JSApplyCallType type = new JSApplyCallType(
        JSCodeBasedTypeFactory.getPsiBasedType(methodExpression, myContext),
        JSTypeSourceFactory.createTypeSource(callExpression, true)
      );
      addType(type);
    }
  }

  /**
   * Module types are added for every resolved implicit element whose user string is gcl and that
   * lives in a JavaScript file, together with the type of that file's exports element when there
   * is exactly one. When no result is such a module, the required qualified name becomes a static
   * namespace instead. Strictness is combined with whether the call is in TypeScript, and the
   * previous context is restored at the end.
   */
  private void addTypeFromGclRequireCall(@NotNull JSCallExpression callExpression) {
    JSEvaluateContext context = myContext.withCombinedStrictness(DialectDetector.isTypeScript(callExpression));
    JSEvaluateContext previousContext = startEvaluationWithContext(context);

    boolean resolvedToModule = false;
    final JSGclModuleReference reference = JSGclReferenceContributor.getGclModuleReference(callExpression);
    if (reference != null) {
      final ResolveResult[] results = reference.multiResolve(false);
      for (ResolveResult result : results) {
        PsiElement element = result.getElement();
        if (element instanceof JSImplicitElement &&
            "gcl".equals(((JSImplicitElement)element).getUserString())) {

          PsiFile file = element.getContainingFile();
          if (file instanceof JSFile) {
            resolvedToModule = true;
            addTypeFromExternalModuleReferenceResolveResult(file);
            final Collection<JSPsiElementBase> exportsList =
              JSClassResolver.getInstance().findElementsByQNameIncludingImplicit("exports", file);
            if (exportsList.size() == 1) {
              JSPsiElementBase exportElement = exportsList.iterator().next();
              addTypeFromResolveResult(exportElement);
            }
          }
        }
      }

      if (!resolvedToModule) {
        JSQualifiedName qName = reference.getQualifiedName();
        JSNamespace namespace = JSNamedTypeFactory.createNamespace(qName, JSContext.STATIC, reference.getElement(), true);
        reference.getElement();
        addAdditionalType(namespace);
      }
    }

    finishEvaluationWithContext(previousContext);
  }

  /**
   * The return value tells the caller whether to continue: non-require calls and calls without AST
   * access return true and add nothing. In an AMD module a literal first argument adds types from
   * each referenced module, but only when there are between one and MAX_MODULES_TO_EVALUATE of
   * them.
   */
  protected boolean processRequireMethodCall(@NotNull final JSCallExpression callExpression) {
    if (callExpression.isRequireCall() && getEvaluateContext().isAstAccessAllowed(callExpression)) {
      final JSExpression[] arguments = callExpression.getArguments();
      if (JSAmdPsiUtil.isWithinAmdModule(callExpression)) {
        if (arguments[0] instanceof JSLiteralExpression) {
          final JSLiteralExpression amdModuleReference = (JSLiteralExpression)arguments[0];
          final Collection<PsiElement> modules = CommonJSUtil.findReferencedModulesIfRequireCall(callExpression);
          if (!modules.isEmpty() && modules.size() <= JSRequireCallExpressionType.MAX_MODULES_TO_EVALUATE) 
          {
            for (PsiElement module : modules) 
            {
              addTypeFromAmdModule(amdModuleReference, module);
            }
          }
          return true;
        }
      }
      else if (arguments.length > 0 && arguments[0] instanceof JSLiteralExpression) {
        // A plain require('x') adds a lazy require type for 'x'. The method returns false in
        // JavaScript, and elsewhere returns false only when referenced modules were found, so the
        // generic call type is added only in non-JavaScript code with no module found.
        final String value = ((JSLiteralExpression)arguments[0]).getStringValue();
        if (value != null) {
          boolean isJavaScript = DialectDetector.isJavaScript(callExpression);
          final JSTypeSource typeSource =
            JSTypeSourceFactory.createTypeSource(callExpression, isJavaScript);
          final JSRequireCallExpressionType type = new JSRequireCallExpressionType(value, typeSource);
          addType(type);
          return !isJavaScript && CommonJSUtil.findReferencedModulesIfRequireCall(callExpression).isEmpty();
        }
      }
      return true;
    }
    return true;
  }

  /**
   * Returns the first element of an array literal qualifier, or the unchanged callee when the
   * qualifier is not an array literal or the array is empty.
   */
  private static JSExpression processReduceMethodCall(JSExpression methodExpression, JSReferenceExpression invoked) {
    JSExpression qualifier = invoked.getQualifier();
    if (qualifier instanceof JSArrayLiteralExpression) {
      final Optional<JSExpression> first = ((JSArrayLiteralExpression)qualifier).getExpressionStream().findFirst();
      if (first.isPresent()) {
        return first.get();
      }
    }
    return methodExpression;
  }

  @NotNull
  private static JSExpression processApplyOrCallMethodCall(@NotNull JSExpression methodExpression, @NotNull JSReferenceExpression invoked) {
    final JSExpression qualifier = invoked.getQualifier();
    if (qualifier != null) {
      final ResolveResult[] results = invoked.multiResolve(false);
      for (ResolveResult result : results) {
        final PsiElement element = result.getElement();

        if (element != null) {
          final String fileName = element.getContainingFile().getName();

          if ("ECMAScript.js2".equals(fileName) || JSCorePredefinedLibrariesProvider.isECMAScriptLibraryFileName(fileName)) {
            return qualifier;
          }
        }
      }
    }
    return methodExpression;
  }

  /**
   * Object.create(proto) takes the type of proto under non-strict evaluation and always returns
   * true. For another create, a resolved function with a strict return type declines with false;
   * otherwise a quoted string or reference first argument names the result type, so
   * factory.create('app.Widget') gives the named type app.Widget. Any other first argument
   * declines.
   */
  private boolean processCreateMethodCall(@NotNull JSCallExpression callExpression, @NotNull JSReferenceExpression invoked) {
    JSExpression[] arguments = callExpression.getArguments();
    JSExpression firstArgument = arguments.length > 0 ? arguments[0] : null;

    if (JSSymbolUtil.isAccurateReferenceExpressionName(invoked, "Object", "create")) {
      JSEvaluateContext context = myContext.withCombinedStrictness(false);
      JSEvaluateContext previousContext = startEvaluationWithContext(context);

      evaluateTypes(firstArgument);
      finishEvaluationWithContext(previousContext);
      return true;
    }

    boolean hasExplicitReturnType = false;

    PsiElement resolve = invoked.resolve();
    if (resolve != null) {
      JSFunctionItem functionItem = JSPsiImplUtils.calculatePossibleFunction(resolve, invoked, true);
      if (functionItem != null) {
        final JSType type = functionItem.getReturnType();
        if (JSTypeUtils.isStrictType(type)) {
          hasExplicitReturnType = true;
        }
      }
    }

    if (!hasExplicitReturnType && (firstArgument instanceof JSLiteralExpression && ((JSLiteralExpression)firstArgument).isQuotedLiteral()
                                   || firstArgument instanceof JSReferenceExpression)) {
      String typeString = firstArgument instanceof JSReferenceExpression
                          ? JSQualifiedNameImpl.toString(JSSymbolUtil.getAccurateReferenceName((JSReferenceExpression)firstArgument))
                          : ((JSLiteralExpression)firstArgument).getStringValue();

      if (typeString != null) {
        JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(firstArgument, false);
        JSType type = JSNamedTypeFactory.createType(typeString, typeSource, JSTypeContext.UNKNOWN);
        addType(type);
      }
      // Returns true even when no name could be read, so the generic call type is not added in
      // that case.
      return true;
    }
    return false;
  }

  /**
   * Null-tolerant entry that treats the element as not coming from a require call.
   */
  public final void addTypeFromExternalModuleReferenceResolveResult(@Nullable PsiElement resolve) {
    if (resolve == null) return;
    addTypeFromExternalModuleReferenceResolveResult(resolve, false);
  }

  /**
   * A JavaScript file or an embedded script block becomes a module type carrying the fromRequire
   * flag; any other element is evaluated as an ordinary resolve result.
   */
  public void addTypeFromExternalModuleReferenceResolveResult(@NotNull PsiElement resolve, boolean fromRequire) {
    if (resolve instanceof JSFile) {
      addType(new JSModuleTypeImpl((JSFile)resolve, fromRequire));
    }
    else if (ES6PsiUtil.isEmbeddedBlock(resolve)) {
      addType(new JSModuleTypeImpl((JSEmbeddedContent)resolve, fromRequire));
    }
    else {
      addTypeFromResolveResult(resolve);
    }
  }

  @NotNull
  public JSEvaluateContext getEvaluateContext() {
    return myContext;
  }

  /**
   * Swaps the context only for the runnable's duration, then puts the old one back.
   */
  protected void runWithContext(@NotNull JSEvaluateContext context, @NotNull Runnable runnable) {
    JSEvaluateContext oldContext = myContext;

    myContext = context;

    runnable.run();
    myContext = oldContext;
  }

  @NotNull
  public JSEvaluateContext startEvaluationWithContext(@NotNull JSEvaluateContext context) {
    JSEvaluateContext previousContext = myContext;
    myContext = context;
    return previousContext;
  }

  public void finishEvaluationWithContext(@NotNull JSEvaluateContext previousContext) {
    myContext = previousContext;
  }

  /**
   * Without AST access the signature comes from stubs and a local-name namespace is added. Getters
   * report their return type in context and setters their parameter type. TypeScript builds a
   * function type, JavaScript follows the rules below, and any other dialect gets the plain
   * Function type. Always returns true.
   */
  protected boolean processFunction(@NotNull JSFunction function) {
    if (!myContext.isAstAccessAllowed(function, true)) {
      addType(TypeScriptTypeParser.buildFunctionType(function));
      addTypeFromLocalName(function);
      return true;
    }
    if (function.isGetProperty()) {
      JSType returnType = JSFunctionImpl.getReturnTypeInContext(function, myContext.getProcessedExpression(), getContextualExpectedTypeKind());
      if (returnType != null) {
        addType(returnType);
      }
    }
    else if (function.isSetProperty()) {
      JSType parameterType = JSResolveUtil.getTypeFromSetAccessor(function);
      if (parameterType != null) {
        addType(parameterType);
      }
    }
    else {
      JSTypeSource source = JSTypeSourceFactory.createTypeSource(function, false);
      if (source.isTypeScript()) {
        JSType type = TypeScriptTypeParser.buildFunctionType(function);
        if (function instanceof JSOptionalOwner && ((JSOptionalOwner)function).isOptional()) {
          // An optional method m?() gets its function type in a union with undefined.
          type = TypeScriptTypeGuard.wrapWithUndefined(type, type.getSource());
        }
        addType(type);
      }
      else if (source.isJavaScript()) {
        boolean isConstructorType = false;
        boolean canBeConstructorAndFunction;
        // When the function is known as a constructor by name, its constructor type wins.
        // Otherwise a declared return type (JSDoc @returns), else a single returned expression, gives
        // the return type, and only a function with none of them is also marked unknown, since it may
        // be called either way.
        JSType functionType = JSApplyNewType.getTypeFromConstructorName(function, myContext, false, false);
        if (functionType != null) {
          isConstructorType = true;
          canBeConstructorAndFunction = false;
        }
        else {
          if (JSFunctionImpl.evaluateReturnTypeFromHierarchy(function) != null) {
            functionType = TypeScriptTypeParser.buildFunctionType(function);
          }
          else if (myContext.isAstAccessAllowed(function)) {
            final JSExpression returnedExpression = JSPsiImplUtils.getReturnedExpressionIfSingle(function);
            if (returnedExpression != null) {
              final JSType type = JSCodeBasedTypeFactory
                .getCodeBasedType(returnedExpression, true, myContext.isContextualOverloadEvaluation());
              functionType = TypeScriptTypeParser.buildFunctionTypeWithCustomReturnType(function, type);
            }
          }

          // Only a function with no constructor-name type, no hierarchy return type and no single
          // returned expression is also marked unknown.
          canBeConstructorAndFunction = functionType == null;
          if (functionType == null) {
            functionType = TypeScriptTypeParser.buildFunctionType(function);
          }
        }

        addType(functionType);

        if (canBeConstructorAndFunction) setUnknownElement(function);

        if (!isConstructorType) {
          // A second lookup with different flags may still find a constructor type, which is then
          // reported as a secondary type.
          final JSType constructorType = JSApplyNewType.getTypeFromConstructorName(function, myContext, true, false);

          if (constructorType != null) {
            addAdditionalType(constructorType);
          }
        }
      }
      else {
        addType(JSNamedTypeFactory.createFunctionType(source));
      }
    }
    return true;
  }

  private void processRefExpr(@NotNull JSReferenceExpression expression) {
    // The reference type is evaluated right away, and its results are applied to the processor
    // under the current context.
    new JSReferenceExpressionType(expression).evaluate(myContext).applyWithContext(myTypeProcessor, myContext);
  }

  /**
   * Always returns true; a result with no element is skipped, and otherwise the element's type is
   * added along with any namespace for an ES6 import specifier.
   */
  public boolean addTypeFromResolveResult(String referenceName, final ResolveResult resolveResult) {
    final PsiElement element = resolveResult.getElement();
    if (element == null) return true;

    addTypeFromResolveResult(element);
    addLocalNamespaceFromImport(referenceName, resolveResult);
    return true;
  }

  /**
   * When the resolve result came through an import specifier whose declared name equals the
   * reference name, as with import {foo} and a use of foo, a static namespace foo owned by the
   * import is added as a secondary type.
   */
  protected void addLocalNamespaceFromImport(String referenceName, ResolveResult r) {
    if (r instanceof JSResolveResult) {
      final ES6ImportExportDeclarationPart anImport = ((JSResolveResult)r).getES6Import();

      if (anImport instanceof ES6ImportExportSpecifier && Objects.equals(referenceName, anImport.getDeclaredName())) {
        final JSNamespace nsFromImport = JSNamedTypeFactory.createNamespace(
          JSQualifiedNameImpl.create(referenceName, null), JSContext.STATIC, anImport, true, true, true
        );
        addAdditionalType(nsFromImport);
      }
    }
  }

  /**
   * Like doEvaluateExpressionOrElementTypes but without the destructuring case, and expressions
   * are added lazily through evaluateTypes rather than evaluated in place.
   */
  public void addTypeFromElement(@NotNull PsiElement element) {
    if (element instanceof JSExpression && isEvaluatedAsExpression((JSExpression)element)) {
      evaluateTypes((JSExpression)element);
    }
    else {
      addTypeFromResolveResult(element);
    }
  }

  protected final void addTypeFromResolveResult(@NotNull PsiElement resolveResult) {
    // An array literal resolve result adds no type here.
    if (resolveResult instanceof JSArrayLiteralExpression) return;

    addType(JSCodeBasedTypeFactory.getPsiBasedType(resolveResult, myContext));
  }

  private void doAddTypeFromResolveResult(@NotNull PsiElement resolveResult) {
    // The resolve result becomes the context's source, so type guards in
    // addTypeEvaluationResultElement are applied against it; a proxy is replaced by its backing
    // element only after this.
    startEvaluationWithContext(myContext.withSource(resolveResult));

    if (resolveResult instanceof TypeScriptProxyImplicitElementWithBackingItem) {
      resolveResult = ((TypeScriptProxyImplicitElementWithBackingItem)resolveResult).getBackingElement();
    }

    for (FrameworkIndexingHandler handler : FrameworkIndexingHandler.getIndexingHandlers()) {
      // The non-short-circuit | makes each handler run both overloads even when the first returns
      // true; either returning true ends the evaluation.
      if (handler.addTypeFromResolveResult(this, myContext, resolveResult) |
          handler.addTypeFromResolveResult(this, resolveResult, false)) {
        return;
      }
    }

    // An @alias tag adds a namespace in addition to, not instead of, the element's own type.
    @Nullable JSType alias = findAliasTypeFromDocComment(resolveResult);
    if (alias != null) {
      addType(alias);
    }
    if (resolveResult instanceof JSFieldVariable) {
      addTypeFromVariableResolveResult((JSFieldVariable)resolveResult);
    }
    else {
      addTypeFromElementResolveResult(resolveResult);
    }
  }

  @Nullable
  public static JSType findAliasTypeFromDocComment(@NotNull PsiElement resolveResult) {
    final JSDocComment docComment = JSStubBasedPsiTreeUtil.findOwnDocComment(resolveResult);
    if (docComment != null) {
      final String alias = docComment.getAlias();
      if (alias != null) {
        return JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.fromQualifiedName(alias), JSContext.STATIC, docComment);
      }
    }
    return null;
  }

  /**
   * Uses the variable's own declared or indexed type as the starting type.
   */
  protected void addTypeFromVariableResolveResult(@NotNull JSFieldVariable jsVariable) {
    addTypeFromVariableResolveResult(jsVariable, jsVariable.getJSType());
  }

  /**
   * Parameters first try an AMD module reference, but only when they have no type, and then get a
   * contextual or rest-adjusted type. A JavaScript type is replaced by the initializer's type when
   * the variable needs no type checking and the AST may be read. Without AST access the
   * initializer or its stub is evaluated with AST access forbidden. Finally a provided namespace
   * is added when the type was not used, is JavaScript code-based, or allows new properties.
   */
  public void addTypeFromVariableResolveResult(@NotNull JSFieldVariable jsVariable, @Nullable JSType variableType) {
    if (jsVariable instanceof JSParameter) {
      if (variableType == null && myContext.isAstAccessAllowed(jsVariable)) {
        if (addTypeFromAmdModuleReference((JSParameter)jsVariable)) return;
      }

      variableType = processParameterType((JSParameter)jsVariable, variableType);
    }

    boolean useVariableType = variableType != null;
    // For var x = {} in plain JavaScript the indexed type is dropped here, so the initializer is
    // read again directly from the AST.
    if (useVariableType && variableType.isJavaScript() &&
        !jsVariable.requiresTypeChecking() &&
        myContext.isAstAccessAllowed(jsVariable)) {
      useVariableType = false;
    }

    if (useVariableType) {
      addType(variableType);
    }
    else if (myContext.isAstAccessAllowed(jsVariable)) {
      // A null result from the initializer means nothing was found, and the auto-type fallback
      // runs next.
      variableType = addTypeFromVariableInitializer(jsVariable, variableType);
      if (variableType == null) {
        addTypeForAutoTypeVariable(jsVariable);
      }
    }
    else {
      final JSExpression initializer = jsVariable.getInitializerOrStub();
      if (initializer != null) {
        // Forbidding AST access keeps the initializer evaluation on stubs; the old context is
        // restored afterwards.
        JSEvaluateContext previousContext = startEvaluationWithContext(myContext.withAstAccessForbidden());
        evaluateTypes(initializer);
        finishEvaluationWithContext(previousContext);
      }
    }

    if (!useVariableType || (variableType instanceof  JSCodeBasedType && variableType.isJavaScript()) ||
        JSTypeUtils.isNewPropertiesDefinitionAllowed(variableType, false)) {
      final JSNamespace namespace = JSNamedTypeFactory.buildProvidedNamespace(jsVariable, false);

      if (namespace != null) addAdditionalType(namespace);
    }
  }

  /**
   * Only auto-typed fields without any type reach this: type guards are applied from a null
   * starting type, and a strict any is added when no guard narrows it.
   */
  private void addTypeForAutoTypeVariable(@NotNull JSFieldVariable variable) {
    if (JSTypeGuardUtil.isAutoTypeField(variable)) {
      JSType typeFromGuard = JSTypeGuardEvaluator.applyToResolveResultType(null, variable, myContext);
      addType(Objects.requireNonNullElseGet(typeFromGuard, () -> JSAnyType.get(variable, true)));
    }
  }

  @Nullable
  private JSType addTypeFromVariableInitializer(@NotNull JSFieldVariable jsVariable, @Nullable JSType variableType) {
    JSDestructuringContext destructuringContext = findDestructuringParents(jsVariable);
    JSInitializerOwner initializerOwner = destructuringContext.getOuterElement();
    // The initializer is read with tree loading forced for the owner's file, since the owner may
    // only be available as a stub.
    JSExpression initializer = initializerOwner != null
                               ? JSStubBasedPsiTreeUtil.forceAllowTreeLoading(
                                 initializerOwner.getContainingFile(),
                                 initializerOwner::getInitializer
                               )
                               : null;
    JSReferenceExpression expression = myContext.getProcessedExpression();
    boolean isTypeScript = DialectDetector.isTypeScript(jsVariable);
    if (isTypeScript && (initializerOwner instanceof JSTypeDeclarationOwner &&
                         ((JSTypeDeclarationOwner)initializerOwner).getTypeElement() != null)) {
      JSType type = ((JSTypeDeclarationOwner)initializerOwner).getJSType();
      addType(destructuringContext.applyToOuterType(type));
    }
    else if (initializer != null) {
      // Fields that are not JSVariable are always evaluated strictly; variables are strict only
      // when isStrictVariableInitializer says so.
      JSEvaluateContext context = myContext.withCombinedStrictness(!(jsVariable instanceof JSVariable) ||
                                                                   JSVariableBaseImpl.isStrictVariableInitializer((JSVariable)jsVariable));
      JSEvaluateContext previousContext = startEvaluationWithContext(context);
      JSTypeWithContext typeFromInitializer = getTypeFromInitializer(initializer);
      if (typeFromInitializer != null) {
        addType(destructuringContext.applyToOuterType(typeFromInitializer.getJSType()));
      }
      finishEvaluationWithContext(previousContext);
    }
    else if (variableType == null && jsVariable instanceof JSVariable && isForStatementDeclaration((JSVariable)jsVariable)) {
      PsiElement forOf = JSResolveUtil.findParent(jsVariable);
      List<JSType> types = getLoopVariableTypes(expression, jsVariable, (JSForInStatement)forOf);
      for (JSType type : types) {
        addType(destructuringContext.applyToOuterType(type));
      }
      variableType = ContainerUtil.getFirstItem(types);
    }
    else if (variableType != null) {
      addType(variableType);
    }
    return variableType;
  }

  @Nullable
  private JSType processParameterType(@NotNull JSParameter jsVariable, JSType variableType) {
    if (variableType == null && myContext.isAstAccessAllowed(jsVariable)) {
      variableType = JSContextTypeEvaluator.getParameterType(jsVariable, myContext, getContextualExpectedTypeKind());
    }
    if (jsVariable.isRest()) {
      if (!(variableType instanceof JSRestTypeImpl)) {
        // The source of the element type is reused when it points to an element; otherwise the
        // parameter becomes the source, strict only when its type is explicitly declared.
        JSTypeSource typeSource = variableType != null && variableType.getSourceElement() != null
                                  ? variableType.getSource()
                                  : JSTypeSourceFactory.createTypeSource(jsVariable, jsVariable.getTypeDecorator().isExplicitlyDeclared());
        variableType = new JSArrayTypeImpl(variableType, typeSource);
      }
      else {
        variableType = ((JSRestTypeImpl)variableType).getIterableType();
      }
    }
    // a plain parameter written as the rest of T (JSDoc's ...T) takes one T
    else if (variableType instanceof JSRestTypeImpl rest && rest.getIterableType() instanceof JSArrayTypeImpl array) {
      variableType = array.getType();
    }
    return substituteThisType(variableType, jsVariable);
  }

  @NotNull
  protected JSDestructuringContext findDestructuringParents(@NotNull JSFieldVariable jsVariable) {
    if (DialectDetector.isTypeScript(jsVariable)) {
      JSDestructuringContext context = JSDestructuringContext.findDestructuringParents(jsVariable, WITH_TYPE_DECLARATION_PREDICATE);
      if (context.getOuterElement() != null) return context;
    }
    return JSDestructuringContext.findDestructuringParents(jsVariable, JSInitializerOwner::hasOwnInitializer);
  }

  /**
   * True only for variables strictly inside the declaration part of a for-in or for-of statement.
   */
  private static boolean isForStatementDeclaration(@NotNull JSVariable jsVariable) {
    PsiElement forOfCandidate = JSResolveUtil.findParent(jsVariable);
    return forOfCandidate instanceof JSForInStatement &&
           PsiTreeUtil.isAncestor(((JSForInStatement)forOfCandidate).getVarDeclaration(), jsVariable, true);
  }

  @Nullable
  private JSTypeWithContext getTypeFromInitializer(@Nullable JSExpression initializer) {
    if (initializer == null) {
      return null;
    }
    else if (DialectDetector.isTypeScript(initializer)) {
      JSType contextType = getExpressionTypeInContext(initializer);
      if (contextType != null) {
        return new JSTypeWithContext(contextType, true);
      }
    }
    else {
      JSType type = JSCodeBasedTypeFactory.getPsiBasedType(initializer, myContext);
      if (isEmptyJSObjectLiteral(initializer)) {
        type = type.copyWithStrict(false);
      }
      return new JSTypeWithContext(type, false);
    }
    return null;
  }

  /**
   * True only for an empty object literal {} in a JavaScript dialect.
   */
  public static boolean isEmptyJSObjectLiteral(@NotNull JSExpression initializer) {
    return DialectDetector.isJavaScript(initializer) && initializer instanceof JSObjectLiteralExpression && ((JSObjectLiteralExpression)initializer).isEmpty();
  }

  /**
   * Pairs an initializer type with whether it came from TypeScript's eager evaluation.
   */
  private static final class JSTypeWithContext {
    @NotNull private final JSType myType;
    private final boolean myIsExplicit;

    private JSTypeWithContext(@NotNull JSType type, boolean explicit) {
      this.myType = type;
      this.myIsExplicit = explicit;
    }

    @NotNull
    public JSType getJSType() {
      return myType;
    }

    public boolean isExplicit() {
      return myIsExplicit;
    }
  }

  /**
   * Owners are found by own initializer, applicable type declaration, or being a parameter. A
   * destructuring for-of loop gives the component type and stops. Otherwise the declared type, the
   * initializer type and the expected parameter type may each add a result, and applyToOuterType
   * narrows each one to the destructured part.
   */
  private void evaluateDestructuringContainer(@NotNull JSDestructuringContainer destructuringContainer) {
    JSDestructuringContext destructuringContext = JSDestructuringContext.findDestructuringParents(
      destructuringContainer,
      (e) -> e.hasOwnInitializer() || isApplicableTypeDeclaration(e) || (e instanceof JSParameterListElement)
    );
    JSInitializerOwner owner = destructuringContext.getOuterElement();
    if (owner == null) return;

    JSType typeFromDestructuringInLoop = getTypeFromDestructuringInLoop(owner);
    if (typeFromDestructuringInLoop != null) {
      addType(destructuringContext.applyToOuterType(typeFromDestructuringInLoop));
      return;
    }

    if (WITH_TYPE_DECLARATION_PREDICATE.test(owner)) {
      JSType type = ((JSTypeDeclarationOwner)owner).getJSType();
      if (type != null) {
        addType(destructuringContext.applyToOuterType(type));
      }
    }

    if (owner.hasOwnInitializer()) {
      // The initializer is evaluated strictly only when the owner's declared type is itself a
      // destructuring type.
      JSEvaluateContext context = myContext.withCombinedStrictness(owner instanceof JSTypeDeclarationOwner &&
                                                                   ((JSTypeDeclarationOwner)owner).getJSType() instanceof JSDestructuringTypeImpl);
      JSEvaluateContext previousContext = startEvaluationWithContext(context);
      JSTypeWithContext typeFromInitializer =
        getTypeFromInitializer(JSStubBasedPsiTreeUtil.forceAllowTreeLoading(owner.getContainingFile(), owner::getInitializer));
      if (typeFromInitializer != null) {
        addType(destructuringContext.applyToOuterType(typeFromInitializer.getJSType()));
      }
      finishEvaluationWithContext(previousContext);
    }

    if (owner instanceof JSParameterListElement) {
      // Framework handlers are asked only when the container is the whole parameter, with an empty
      // destructuring path; a handler returning true ends the evaluation.
      if (destructuringContext.isEmpty()) {
        for(FrameworkIndexingHandler h: FrameworkIndexingHandler.getIndexingHandlers())
          if (h.addTypeFromResolveResult(this, myContext, owner)) return;
      }
      JSType type = JSContextTypeEvaluator.getParameterType((JSParameterListElement)owner, myContext, JSExpectedTypeKind.EXPECTED);
      if (type != null) {
        addType(destructuringContext.applyToOuterType(type));
      }
    }
  }

  @Nullable
  private JSType getTypeFromDestructuringInLoop(JSInitializerOwner owner) {
    PsiElement parent = owner.getParent();
    if (!(parent instanceof JSVarStatement)) return null;

    PsiElement grandParent = parent.getParent();
    if (grandParent instanceof JSForInStatement && ((JSForInStatement)grandParent).isForEach()) {
      JSExpression expression = ((JSForInStatement)grandParent).getCollectionExpression();
      if (expression == null) return null;

      JSTypeSource source = JSTypeSourceFactory.createTypeSource(owner, true);
      JSType expressionType = JSCodeBasedTypeFactory.getPsiBasedType(expression, myContext);
      return new JSIterableComponentTypeImpl(expressionType, source);
    }
    return null;
  }

  /**
   * A type-declaration owner qualifies with an explicit or comment type, or as the declaration of
   * a for-of loop, whose type comes from the collection.
   */
  private static boolean isApplicableTypeDeclaration(JSInitializerOwner e) {
    if (!(e instanceof JSTypeDeclarationOwner)) return false;
    if (WITH_TYPE_DECLARATION_PREDICATE.test(e)) return true;
    PsiElement parent = e.getParent();
    if (!(parent instanceof JSVarStatement)) return false;
    PsiElement grandParent = parent.getParent();
    return grandParent instanceof JSForInStatement && ((JSForInStatement)grandParent).isForEach();
  }

  /**
   * Returns the type unchanged; subclasses may replace this types.
   */
  protected JSType substituteThisType(@Nullable JSType type, @NotNull JSFieldVariable jsVariable) {
    return type;
  }

  /**
   * Uses the require argument literal that initializes the parameter, resolves its references to
   * the most preferred modules, and returns true when any module produced a type.
   */
  protected boolean addTypeFromAmdModuleReference(@NotNull JSParameter parameter) {
    boolean result = false;
    if (!myContext.isAstAccessAllowed(parameter)) return false;
    final JSLiteralExpression amdModuleReference = JSSymbolUtil.getParameterInitializationIfRequireArgument(parameter);
    if (amdModuleReference != null) {
      final PsiReference[] references = amdModuleReference.getReferences();
      final Collection<PsiElement> modules = JSFileReferencesUtil.getMostPriorityModules(parameter, references);
      for (PsiElement resolve : modules) {
        result |= addTypeFromAmdModule(amdModuleReference, resolve);
      }
    }
    return result;
  }

  /**
   * A file's default AMD module factory becomes the initializer, and a file without one becomes a
   * module type from require. A function expression also adds a static type named after the
   * unified module name. The factory then adds a call type, its return value, and an exports
   * namespace. Other element kinds add nothing and return false.
   */
  private boolean addTypeFromAmdModule(@NotNull JSLiteralExpression amdModuleReference, @NotNull PsiElement resolve) {
    boolean result = false;

    JSFunctionExpression moduleInitializer = null;

    if (resolve instanceof JSFile) {
      final JSFunctionExpression amdModule = JSAmdModulesIndex.findDefaultAmdModule((JSFile)resolve);
      if (amdModule != null) {
        moduleInitializer = amdModule;
      }
      else {
        addTypeFromExternalModuleReferenceResolveResult(resolve, true);
      }
      result = true;
    }
    else if (resolve instanceof JSFunctionExpression) {
      moduleInitializer = (JSFunctionExpression)resolve;
      final JSType type = JSNamedTypeFactory.createType(
        JSAmdPsiUtil.unifyModuleName(amdModuleReference),
        JSTypeSourceFactory.createTypeSource(resolve, true),
        JSContext.STATIC
      );
      addType(type);
      result = true;
    }

    if (moduleInitializer != null) {
      addType(new JSApplyCallType(
        JSCodeBasedTypeFactory.getPsiBasedType(moduleInitializer, myContext),
        JSTypeSourceFactory.createTypeSource(amdModuleReference, true)
      ));
      addExportsNamespace(moduleInitializer);
    }
    return result;
  }

  /**
   * Adds a static exports namespace owned by the source element as a secondary type.
   */
  private void addExportsNamespace(@NotNull PsiElement source) {
    JSNamespace exportsNamespace = JSNamedTypeFactory.createNamespace(
      JSQualifiedNameImpl.create("exports", null), JSContext.STATIC, source, true, false, true);
    addAdditionalType(exportsNamespace);
  }

  /**
   * Adds the expression lazily as a PSI-based type; null is ignored.
   */
  protected void evaluateTypes(@Nullable JSExpression expression) {
    if (expression == null) return;

    addType(JSCodeBasedTypeFactory.getPsiBasedType(expression, myContext));
  }

  /**
   * Handles only functions, calls, class expressions and object literals, without reading the AST
   * for property types; other expressions add nothing.
   */
  public void doEvaluateTypesStubSafely(JSExpression expression) {
    if (expression instanceof JSFunction) {
      processFunction((JSFunction)expression);
    }
    else if (expression instanceof JSCallExpression) {
      evaluateCallExpressionTypes((JSCallExpression)expression);
    }
    else if (expression instanceof JSClassExpression) {
      addTypeFromClassExpression((JSClassExpression)expression);
    }
    else if (expression instanceof JSObjectLiteralExpression) {
      addTypeFromObjectLiteralExpression((JSObjectLiteralExpression)expression, false);
    }
  }

  /**
   * Does nothing here; subclasses may supply class expression types.
   */
  public void addTypeFromClassExpression(JSClassExpression classExpression) {
  }

  /**
   * The first matching case wins, so the more specific element kinds are tested before broader
   * ones such as JSFunction and JSNamedElement. A constructor inside a class yields the class, a
   * named element yields a static named type by its qualified name, and a file or embedded block
   * yields a module type. An element that matches no case adds nothing.
   */
  protected void addTypeFromElementResolveResult(@Nullable PsiElement resolveResult) {
    if (resolveResult instanceof TypeScriptMergedTypeImplicitElement) {
      addTypeFromMergedElementResolveResult((TypeScriptMergedTypeImplicitElement)resolveResult);
    }
    else if (resolveResult instanceof JSImplicitElement) {
      final JSImplicitElement implicitElement = (JSImplicitElement)resolveResult;
      addTypeFromImplicitElementResolveResult(implicitElement);
    }
    else if (resolveResult instanceof JSProperty) {
      addTypeFromProperty((JSProperty)resolveResult);
    }
    else if (resolveResult instanceof JSClass) {
      addTypeFromClassCandidate((JSClass)resolveResult);
    }
    else if (resolveResult instanceof JSFunction &&
             ((JSFunction)resolveResult).isConstructor() &&
             resolveResult.getContext() instanceof JSClass) {
      addTypeFromClassCandidate((JSClass)resolveResult.getContext());
    }
    else if (resolveResult instanceof JSObjectLiteralExpression) {
      addTypeFromObjectLiteralExpression((JSObjectLiteralExpression)resolveResult, false);
    }
    else if (resolveResult instanceof JSDefinitionExpression) {
      JSType parameterType = null;
      PsiElement resolveResultParent;
      // A definition that is the loop variable of for (x in o) or for (x of xs) takes the loop
      // types; any other definition, or a loop giving no types, is evaluated as a definition.
      if ((resolveResultParent = resolveResult.getContext()) instanceof JSForInStatement &&
          resolveResult == (((JSForInStatement)resolveResultParent).getVariableExpression())) {
        List<JSType> types = getLoopVariableTypes(myContext.getProcessedExpression(), resolveResult, (JSForInStatement)resolveResultParent);
        for (JSType type : types) {
          addType(type);
        }
        parameterType = ContainerUtil.getFirstItem(types);
      }
      if (parameterType == null) {
        addTypeFromDefExpr((JSDefinitionExpression)resolveResult);
      }
    }
    else if (resolveResult instanceof JSFunction) {
      processFunction((JSFunction)resolveResult);
    }
    else if (resolveResult instanceof JSNamedElement) {
      final String name = getElementQName((JSNamedElement)resolveResult);
      if (name != null) {
        final JSType jsType = JSNamedTypeFactory.createType(
          name, JSTypeSourceFactory.createTypeSource(resolveResult, false),
          JSContext.STATIC);
        addType(jsType);
      }
    }
    else if (resolveResult instanceof JSLiteralExpression) {
      addTypeFromLiteralExpression((JSExpression)resolveResult);
    }
    else if (resolveResult instanceof JsonElement) {
      addType(JsonElementType.createJsonElementType((JsonElement)resolveResult, null));
    }
    else if (resolveResult instanceof JSFile || ES6PsiUtil.isEmbeddedBlock(resolveResult)) {
      addTypeFromExternalModuleReferenceResolveResult(resolveResult);
    } else if (resolveResult instanceof StylesheetFile){
      addType(new JSCustomElementType(resolveResult));
    }
  }

  /**
   * Local implicit elements carry their own type. A type string is parsed with a strict source.
   * The element's namespace becomes the main type only when no type string was added and the
   * element's type provides a namespace; otherwise it is secondary.
   */
  private void addTypeFromImplicitElementResolveResult(@NotNull JSImplicitElement resolveResult) {
    boolean typeAdded = false;

    if (resolveResult instanceof JSLocalImplicitElementImpl) {
      addType(((JSLocalImplicitElementImpl)resolveResult).getJSType());
      return;
    }

    final String typeString = resolveResult.getTypeString();

    if (typeString != null) {
      final JSType type = JSTypeParser.createType(
        resolveResult.getProject(), typeString,
        JSTypeSourceFactory.createTypeSource(resolveResult, true)
      );
      addType(type);
      typeAdded = true;
    }

    final JSNamespace namespace = JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.fromQualifiedNamedElement(resolveResult),
                                                                     JSContext.STATIC,
                                                                     resolveResult,
                                                                     resolveResult.isNamespaceExplicitlyDeclared());
    if (!typeAdded && resolveResult.getType().providesNamespace()) {
      addType(namespace);
    }
    else {
      addAdditionalType(namespace);
    }
  }

  /**
   * An optional merged member gets its type in a union with undefined.
   */
  private void addTypeFromMergedElementResolveResult(TypeScriptMergedTypeImplicitElement resolveResult) {
    resolveResult.getExplicitElement();
    JSType jsType = resolveResult.getJSType();
    if (resolveResult.isOptional() && jsType != null) {
      jsType = TypeScriptTypeGuard.wrapWithUndefined(jsType, jsType.getSource());
    }
    addType(jsType);
  }

  /**
   * A known property type is added, and when it forbids new properties nothing more is evaluated.
   * Outside TypeScript, a function initializer other than an accessor, or an object literal
   * initializer, also adds the property's provided namespace. Without a type, the initializer
   * itself is evaluated instead.
   */
  private void addTypeFromProperty(@NotNull JSProperty property) {
    boolean skipEvaluatingProps = false;
    boolean hasType = false;
    JSType jsType = property.getJSType();
    if (jsType != null) {
      addType(jsType);
      hasType = true;
      skipEvaluatingProps = !JSTypeUtils.isNewPropertiesDefinitionAllowed(jsType, false);
    }

    if (!skipEvaluatingProps) {
      final JSFunction functionInitializer = property.tryGetFunctionInitializer();
      final JSObjectLiteralExpression objectLiteralExpression = property.getObjectLiteralExpressionInitializer();
      final boolean providesNamespace = functionInitializer != null && !(functionInitializer.isGetProperty() || functionInitializer.isSetProperty()) ||
                                  objectLiteralExpression != null;
      final boolean isTypeScript = DialectDetector.isTypeScript(property);

      if (!isTypeScript && providesNamespace) {
        final JSDocComment docComment = JSStubBasedPsiTreeUtil.findDocComment(property);
        // The namespace is treated as a class only when the property's doc comment explicitly
        // marks a class.
        final JSNamespace type = JSNamedTypeFactory.buildProvidedNamespace(property, docComment != null && docComment.isClassExplicitly());

        if (type != null) {
          addAdditionalType(type);
        }
      }

      if (!hasType) {
        if (functionInitializer == null && objectLiteralExpression == null) {
          JSExpression value;
          // A plain value is evaluated only when the property lies in the file being evaluated.
          if (myContext.isFromCurrentFile(property) && (value = property.getValue()) != null) {
            evaluateTypes(value);
          }
        }
        else if (functionInitializer != null) {
          // A method shorthand property is itself the function, so it goes through processFunction
          // instead of a lazy type.
          if (functionInitializer == property) {
            processFunction(functionInitializer);
          }
          else {
            addType(JSCodeBasedTypeFactory.getPsiBasedType(functionInitializer, myContext));
          }
        }
        else {
          addTypeFromObjectLiteralExpression(objectLiteralExpression, false);
        }
      }
    }
  }

  protected void addTypeFromClassCandidate(@NotNull JSClass resolveResult) {
    // Classes without a qualified name add nothing.
    if (resolveResult.getQualifiedName() != null) addTypeFromClassWithQName(resolveResult);
  }

  /**
   * A class with a qualified name as the result of a reference: no type is known for it in plain JavaScript.
   */
  protected void addTypeFromClassWithQName(@NotNull JSClass resolveResult) {
  }

  /**
   * The type of a module's whole export: the type of the exported expression.
   */
  protected void evaluateExportAssignment(@NotNull com.intellij.lang.ecmascript6.psi.JSExportAssignment assignment) {
    // A null result from evaluating the expression is dropped by addType.
    JSExpression expression = assignment.getExpression();
    if (expression != null) addType(getExpressionTypeInContext(expression));
  }

  /**
   * A for-of loop yields the collection's component types, each wrapped to unwrap a promise for
   * for-await. A for-in loop yields a string-like key type. A null statement yields an empty list.
   */
  @NotNull
  private List<JSType> getLoopVariableTypes(@Nullable JSReferenceExpression expression,
                                            @NotNull PsiElement element,
                                            @Nullable JSForInStatement forInStatement) {
    if (forInStatement == null) return Collections.emptyList();
    if (forInStatement.isForEach()) {
      List<JSType> types = getComponentTypeFromArrayExpression(expression, forInStatement.getCollectionExpression());
      if (forInStatement.isForAwait()) {
        types = ContainerUtil.map(types, t -> new JSUnwrapPromiseType(t, t.getSource()));
      }
      return types;
    }
    else {
      return Collections.singletonList(new JSForInStringType(JSTypeSourceFactory.createTypeSource(element, true), JSTypeContext.INSTANCE));
    }
  }

  /**
   * Adds every component type and returns it only when there is exactly one, otherwise null.
   */
  @Nullable
  public final JSType addComponentTypeFromArrayExpression(@Nullable JSExpression rawqualifier,
                                                          @Nullable JSExpression collectionExpression) {
    List<JSType> types = getComponentTypeFromArrayExpression(rawqualifier, collectionExpression);
    for (JSType type : types) {
      addType(type);
    }
    return types.size() == 1 ? ContainerUtil.getFirstItem(types) : null;
  }

  /**
   * Merges the collection's results into one expanded type, then reads an index from arr[i] when
   * rawqualifier is an indexed access. A non-negative numeric literal within int range becomes a
   * number literal index, and another literal becomes a property-name string literal. JSON results
   * get their component added directly, and a tuple is indexed by position, so arr[2] on [string,
   * number, boolean] gives boolean. Everything else uses the general component type.
   */
  @NotNull
  protected List<JSType> getComponentTypeFromArrayExpression(@Nullable JSExpression rawqualifier,
                                                             @Nullable JSExpression collectionExpression) {
    if (collectionExpression == null) return ContainerUtil.emptyList();
    JSTypeEvaluationResult result = getTypeEvaluationResultInContext(collectionExpression);
    if (result == null) return ContainerUtil.emptyList();
    List<JSEvaluationResultElement> results = result.getResults();

    JSSimpleTypeProcessor processor = new JSSimpleTypeProcessor();
    result.applyToProcessor(processor);
    JSType type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(processor.getType());

    int index = -1;
    JSExpression indexExpression = null;
    if (rawqualifier instanceof JSIndexedPropertyAccessExpression) {
      indexExpression = ((JSIndexedPropertyAccessExpression)rawqualifier).getIndexExpression();
      if (indexExpression instanceof JSLiteralExpression && ((JSLiteralExpression)indexExpression).isNumericLiteral()) {
        Object value = ((JSLiteralExpression)indexExpression).getValue();
        assert value instanceof Double || value instanceof Long || value instanceof BigInteger : indexExpression.getText();
        // A Long index outside 0 to Integer.MAX_VALUE leaves index at -1; a[-1] is a prefix
        // expression rather than a literal, so it never reaches this check.
        if (value instanceof Long && (Long)value >= 0 && (Long)value <= Integer.MAX_VALUE) {
          index = Math.toIntExact((Long)value);
        }
        else if (value instanceof BigInteger &&
                 ((BigInteger)value).compareTo(BigInteger.ZERO) >= 0 &&
                 ((BigInteger)value).compareTo(JSLiteralExpressionImpl.INT_MAX_VALUE_AS_BIGINT) <= 0) {
          index = ((BigInteger)value).intValueExact();
        }
      }
    }

    boolean processed = false;
    JSType indexType = null;
    if (index >= 0) {
      indexType = new JSNumberLiteralTypeImpl(index, false, JSTypeSourceFactory.createTypeSource(indexExpression, true), null);
    }
    else if (indexExpression instanceof JSLiteralExpression) {
      String propertyName = ((JSLiteralExpression)indexExpression).getValueAsPropertyName();
      if (propertyName != null) {
        indexType = new JSStringLiteralTypeImpl(propertyName, false, JSTypeSourceFactory.createTypeSource(indexExpression, true));
      }
    }
    // JSON component types are added right here rather than returned, and processed records that
    // at least one was found.
    if (indexType != null) {
      for (JSEvaluationResultElement element : results) {
        final JSType jsType = element.getType();
        if (jsType instanceof JsonElementType) {
          JSType jsonComponentType = ((JsonElementType)jsType).getComponentType(indexType, collectionExpression);
          if (jsonComponentType != null) {
            addType(jsonComponentType);
            processed = true;
          }
        }
      }
    }

    if (!processed && type instanceof JSTupleType && ((JSTupleType)type).hasTypeByIndex(index)) {
      return Collections.singletonList(((JSTupleType)type).getTypeByIndex(index));
    }
    else {
      return getComponentTypeFromProcessor(rawqualifier, type);
    }
  }

  /**
   * Adds the component types only when a type was given and returns the single component, or null
   * for zero or several.
   */
  @Nullable
  public final JSType addComponentTypeFromProcessor(@Nullable JSExpression rawqualifier, @Nullable JSType type) {
    List<JSType> types = getComponentTypeFromProcessor(rawqualifier, type);
    for (JSType jsType : types) {
      if (type != null) {
        addType(jsType);
      }
    }
    return types.size() == 1 ? ContainerUtil.getFirstItem(types) : null;
  }

  /**
   * An empty component list becomes a single non-strict any, so callers always get at least one
   * type.
   */
  @NotNull
  protected List<JSType> getComponentTypeFromProcessor(@Nullable JSExpression rawqualifier, @Nullable JSType type) {
    List<JSType> result = getComponentTypeWithExpandingComposite(rawqualifier, type);

    return result.isEmpty() ? new SmartList<>(JSAnyType.get(rawqualifier, false)) : result;
  }

  /**
   * Each option of a union is handled recursively through getComponentTypeFromProcessor, so an
   * option without components contributes any. A non-union type gives its indexable component,
   * which stays strict only when both the original and the component are strict.
   */
  @NotNull
  protected final List<JSType> getComponentTypeWithExpandingComposite(@Nullable JSExpression rawqualifier, @Nullable JSType type) {
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if (type == null) return ContainerUtil.emptyList();
    if (type instanceof JSUnionType) {
      final ArrayList<JSType> result = new ArrayList<>();
      for (JSType typeOption : ((JSUnionType)type).getTypes()) {
        result.addAll(getComponentTypeFromProcessor(rawqualifier, typeOption));
      }
      return result;
    }

    JSTypeSource prevSource = type.getSource();
    type = JSTypeUtils.getIndexableComponentType(type, true, false);
    if (type == null) return ContainerUtil.emptyList();
    type = JSTypeUtils.copyWithStrict(type, prevSource.isStrict() && type.isSourceStrict());
    return Collections.singletonList(type);
  }

  /**
   * A literal without a constant type is marked unknown.
   */
  protected void addTypeFromLiteralExpression(@NotNull JSExpression rawQualifier) {
    JSType type = getTypeFromConstant(rawQualifier);
    if (type != null) {
      addType(type);
    }
    else {
      setUnknownElement(rawQualifier);
    }
  }

  /**
   * Works from syntax alone, with no resolving. Signed numbers, XML literals, undefined, null,
   * regular expressions, booleans, strings and numbers each map to a type, and any other
   * expression gives null.
   */
  @Nullable
  public static JSType getTypeFromConstant(@NotNull JSExpression rawqualifier) {
    if (rawqualifier instanceof JSEmptyExpression) {
      return createConstantNamedType("undefined", rawqualifier);
    }

    if (rawqualifier instanceof JSPrefixExpression) {
      IElementType sign = ((JSPrefixExpression)rawqualifier).getOperationSign();
      // -5 becomes the number literal -5 with the text "-5", and +5 keeps the literal 5 with the
      // new source. A signed expression that is a plain number or bigint type is returned as it
      // is, and anything else signed is number.
      if (sign == JSTokenTypes.PLUS || sign == JSTokenTypes.MINUS) {
        JSExpression expression = ((JSPrefixExpression)rawqualifier).getExpression();
        if (expression != null) {
          JSType innerType = getTypeFromConstant(expression);
          if (innerType instanceof JSNumberLiteralTypeImpl || innerType instanceof JSBigIntLiteralTypeImpl) {
            JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, innerType.isSourceStrict());
            if (sign == JSTokenTypes.MINUS) {
              boolean allowWidening = ((JSTypeWithWidening)innerType).allowWidening();
              innerType = innerType instanceof JSNumberLiteralTypeImpl
                          ? new JSNumberLiteralTypeImpl(
                            -((JSNumberLiteralTypeImpl)innerType).getLiteral().doubleValue(),
                            allowWidening, typeSource, "-" + ((JSNumberLiteralTypeImpl)innerType).getValueAsString()
                          )
                          : new JSBigIntLiteralTypeImpl(
                            ((JSBigIntLiteralTypeImpl)innerType).getLiteral().negate(),
                            allowWidening, typeSource, "-" + ((JSBigIntLiteralTypeImpl)innerType).getValueAsString()
                          );
            }
            return innerType.withNewSource(typeSource);
          }
          else if (innerType instanceof JSNumberType || innerType instanceof JSBigIntType) {
            return innerType;
          }
        }
        return createConstantNamedType("number", rawqualifier);
      }
    }

    final ASTNode childNode = rawqualifier.getNode().getFirstChildNode();
    final IElementType constantType = childNode != null ? childNode.getElementType() : null;

    // XML literal syntax gives XML or XMLList outside TypeScript and JSX, and null in those
    // dialects.
    if (constantType == JSTokenTypes.XML_START_TAG_START || constantType == JSTokenTypes.XML_START_TAG_LIST) {
      if (!(DialectDetector.isTypeScript(rawqualifier)) && !DialectDetector.isJSX(rawqualifier)) {
        final String type = constantType == JSTokenTypes.XML_START_TAG_START ? "XML" : "XMLList";
        return createConstantNamedType(type, rawqualifier);
      }
      return null;
    }

    if (JSSymbolUtil.isUndefinedExpression(rawqualifier)) {
      // In ActionScript undefined has no constant type here.
      if (DialectDetector.isActionScript(rawqualifier)) return null;
      return createConstantNamedType("undefined", rawqualifier);
    }

    if (!(rawqualifier instanceof JSLiteralExpression)) return null;

    JSLiteralExpression literalExpression = (JSLiteralExpression)rawqualifier;
    JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);

    JSLiteralExpressionKind kind = literalExpression.getExpressionKind(false);
    switch (kind) {
      case NULL -> {
        if (DialectDetector.isActionScript(rawqualifier)) return JSAnyType.get(rawqualifier, false);
        return createConstantNamedType("null", rawqualifier);
      }
      case REGEXP -> {
        return createConstantNamedType("RegExp", rawqualifier);
      }

      case TRUE, FALSE -> {
        if (DialectDetector.isActionScript(rawqualifier)) return createConstantNamedType("boolean", rawqualifier);

        return new JSBooleanLiteralTypeImpl(kind == JSLiteralExpressionKind.TRUE, true, typeSource);
      }

      case QUOTED, TEMPLATE_NO_ARGS, TEMPLATE_WITH_ARGS -> {
        if (kind == JSLiteralExpressionKind.TEMPLATE_WITH_ARGS && rawqualifier instanceof JSStringTemplateExpression) {
          // A template with arguments in a TypeScript const context gives null so that its type
          // comes from full evaluation.
          if (DialectDetector.isTypeScript(rawqualifier) && JSWidenType.isConstContext(rawqualifier)) {
            return null;
          }
        }

        // Very long strings, measured on the raw text including quotes, get plain string rather
        // than a literal type holding the whole value.
        if (rawqualifier.getTextLength() > 4096) return new JSStringType(true, typeSource, JSTypeContext.INSTANCE);

        String value = literalExpression.getStringValue();
        if (value != null) {
          return new JSStringLiteralTypeImpl(value, true, typeSource);
        }

        return createConstantNamedType("string", rawqualifier);
      }
    }

    // ActionScript integers are int and other numbers are number. A BigInteger value becomes a
    // bigint literal. A Long such as 10 is turned into 10.0 for a number literal that keeps the
    // source text, and a literal with no value is number.
    if (kind.isNumeric()) {
      Object value = literalExpression.getValue();

      if (DialectDetector.isActionScript(rawqualifier)) {
        return value instanceof Long ? createConstantNamedType("int", rawqualifier) : createConstantNamedType("number", rawqualifier);
      }

      if (value instanceof BigInteger) {
        return new JSBigIntLiteralTypeImpl((BigInteger)value, true, typeSource, literalExpression.getText());
      }

      if (value instanceof Long) value = ((Long)value).doubleValue(); 

      if (value != null) {
        return new JSNumberLiteralTypeImpl(((Double)value).doubleValue(), true, typeSource, literalExpression.getText());
      }
      else {
        return createConstantNamedType("number", rawqualifier);
      }
    }
    return null;
  }

  /**
   * Named type in instance context with a strict source at the given expression.
   */
  @NotNull
  private static JSType createConstantNamedType(@NotNull String name, @NotNull JSExpression rawqualifier) {
    JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
    return JSNamedTypeFactory.createType(name, typeSource, JSContext.INSTANCE);
  }

  /**
   * Applies the additional-type tasks to the processor and returns whether they differ from the
   * shared EMPTY task.
   */
  public static boolean addAdditionalTypes(
    @NotNull PsiElement context,
    @NotNull JSReferenceItem qualifier,
    @NotNull JSTypeProcessor processor,
    @NotNull JSEvaluateContext evaluateContext
  ) {
    JSEvaluationTask types = getAdditionalTypes(context, qualifier, evaluateContext);
    types.applyWithContext(processor, evaluateContext);
    return types != JSEvaluationTasks.EMPTY;
  }

  /**
   * TypeScript and ActionScript get nothing. For plain JavaScript, a chain such as $("#id").hide()
   * whose starting reference is $, jQuery or jQuery.$ adds the jQuery type. A qualifier that is
   * itself $ or jQuery also adds HTMLElement.
   */
  @NotNull
  public static JSEvaluationTask getAdditionalTypes(
    @NotNull PsiElement context,
    @NotNull JSReferenceItem qualifier,
    @NotNull JSEvaluateContext evaluateContext
  ) {
    if (DialectDetector.isTypeScript(context) || DialectDetector.isActionScript(context)) return JSEvaluationTasks.EMPTY;

    final JSReferenceItem topmostQualifier = qualifier instanceof JSReferenceExpression
                                             ? JSUtils.findRefExprThatStartCallChaining((JSReferenceExpression)qualifier)
                                             : qualifier;
    // At most two tasks can be added, one per check below.
    List<JSEvaluationTask> types = new ArrayList<>(2);

    if (JSSymbolUtil.isAccurateReferenceExpressionName(topmostQualifier, "$") ||
        JSSymbolUtil.isAccurateReferenceExpressionName(topmostQualifier, JQUERY_NS) ||
        JSSymbolUtil.isAccurateReferenceExpressionName(topmostQualifier, JQUERY_NS, "$")) {
      types.add(new JSEvaluationResultElement(getJQueryType(context), false, evaluateContext));
    }

    if (JSSymbolUtil.isAccurateReferenceExpressionName(qualifier, "$") ||
        JSSymbolUtil.isAccurateReferenceExpressionName(qualifier, JQUERY_NS)) {
      final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(context, false);
      JSType htmlElementType = JSNamedTypeFactory.createType("HTMLElement", typeSource, JSContext.UNKNOWN);
      types.add(new JSEvaluationResultElement(htmlElementType, false, evaluateContext));
    }

    return JSEvaluationTasks.fromList(types);
  }

  @NotNull
  public static JSType getJQueryType(@NotNull PsiElement source) {
    final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(source, false);
    return JSNamedTypeFactory.createType(JQUERY_NS, typeSource, JSContext.UNKNOWN);
  }

  /**
   * @return the qualified name of the element if it has one, otherwise its simple name
   */
  @Nullable
  private static String getElementQName(JSNamedElement psiElement) {
    String name = null;

    if (psiElement instanceof JSQualifiedNamedElement) {
      name = ((JSQualifiedNamedElement)psiElement).getQualifiedName();
    }
    if (name == null) {
      name = psiElement.getName();
    }
    return name;
  }

  /**
   * Adds the record type built for the object literal as a main type.
   */
  protected void addTypeFromObjectLiteralExpression(JSObjectLiteralExpression expression, boolean evaluatePropertyTypes) {
    final JSType recordType = getObjectLiteralType(expression, evaluatePropertyTypes);
    addType(recordType);
  }

  /**
   * ActionScript literals are plain Object. TypeScript always evaluates property types. Named
   * properties are keyed by name, so in {a: 1, a: "x"} the later a wins. Computed keys yield
   * synthetic index signatures, and spreads are merged member by member. A spread that cannot be
   * expanded is kept aside and intersected with the literal's type.
   */
  @NotNull
  protected JSType getObjectLiteralType(JSObjectLiteralExpression expression, boolean evaluatePropertyTypes) {
    if ( DialectDetector.isActionScript(expression) ) {
      return new JSObjectType(JSTypeSourceFactory.createTypeSource(expression, false), JSTypeContext.UNKNOWN);
    }

    if (DialectDetector.isTypeScript(expression)) {
      evaluatePropertyTypes = true;
    }

    final JSElement[] properties = expression.getPropertiesIncludingSpreads();
    JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(expression, true);
    Map<String, PropertySignature> propertyMembers = new HashMap<>();
    ArrayList<TypeMember> nonPropertyMembers = new ArrayList<>();
    List<JSType> syntheticStringIndexerTypes = new SmartList();
    List<JSType> syntheticNumericIndexerTypes = new SmartList();
    List<JSType> unexpandedTypes = new ArrayList<>();
    boolean hasComputedProps = false;

    for (JSElement property : properties) {
      if (property instanceof JSProperty) {
        PropertySignature member = getTypeMemberFromSimplePropertyValue((JSProperty)property, evaluatePropertyTypes);
        // Members without a valid name are still inspected for computed keys below but are not
        // stored by name.
        if (member != null && member.hasValidName()) propertyMembers.put(member.getMemberName(), member);

        boolean hasComputedName = false;
        if (property instanceof JSComputedPropertyNameOwner) {
          ES6ComputedName computedPropertyName = ((JSComputedPropertyNameOwner)property).getComputedPropertyName();
          if (computedPropertyName != null) {
            hasComputedName = true;
            hasComputedProps = true;
            if (evaluatePropertyTypes) {
              JSExpression jsExpression = computedPropertyName.getExpression();
              JSType propNameType = getExpressionTypeInContext(jsExpression);
              JSType propNameValuableType = JSTypeUtils.getValuableType(propNameType);

              // A string key feeds only the string index; a numeric key feeds both, since numeric
              // keys are also reachable as strings.
              if (propNameValuableType instanceof JSStringType) {
                ContainerUtil.addIfNotNull(syntheticStringIndexerTypes, getWidenedPropertyType((JSProperty)property));
              }
              if (propNameValuableType instanceof JSNumberType) {
                JSType widenedPropertyType = getWidenedPropertyType((JSProperty)property);
                ContainerUtil.addIfNotNull(syntheticNumericIndexerTypes, widenedPropertyType);
                ContainerUtil.addIfNotNull(syntheticStringIndexerTypes, widenedPropertyType);
              }
            }
          }
        }

        // Ordinary properties also feed the string index candidates, but that index is built only
        // when some computed key exists.
        if (!hasComputedName) {
          ContainerUtil.addIfNotNull(syntheticStringIndexerTypes, getWidenedPropertyType((JSProperty)property));
        }
      }
      else if (property instanceof JSSpreadExpression) {
        JSType spreadType = JSTypeUtils.getValuableType(((JSSpreadExpression)property).getInnerExpressionType());
        if (spreadType != null) {
          // Spreading any in TypeScript makes the whole literal that any type; in JavaScript it
          // makes a record with a string index of any.
          if (spreadType instanceof JSAnyType) {
            JSTypeSource source = spreadType.getSource();
            if (spreadType.isTypeScript()) return spreadType;
            PsiElement sourceElement = spreadType.getSourceElement();
            if (sourceElement == null) sourceElement = property;
            return new JSRecordTypeImpl(
              source,
              Collections.singletonList(new JSRecordTypeImpl.IndexSignatureImpl(
                new JSStringType(true, source, JSTypeContext.INSTANCE), spreadType,
                JSRecordMemberSourceFactory.createSource(sourceElement),
                false
              ))
            );
          }
          else if (JSTypeUtils.hasForeignGenericParameter(spreadType) || (spreadType instanceof JSEvaluableOnlyType && spreadType.isJavaScript())) {
            unexpandedTypes.add(spreadType);
          }
          else {
            for (TypeMember member : spreadType.asRecordType().getTypeMembers()) {
              if (member instanceof PropertySignature) {
                // Private # members are not copied by a spread.
                if (!(member instanceof PsiElement && JSUtils.isPrivateSharpItem((PsiElement)member))) {
                  propertyMembers.put(((PropertySignature)member).getMemberName(), mergeIfOptional(typeSource, propertyMembers, (PropertySignature)member));
                }
              }
              else {
                // Enum index signatures, used for the enum's reverse mapping, are not copied by a
                // spread.
                if(spreadType.getSourceElement() instanceof TypeScriptEnum && member instanceof JSRecordType.IndexSignature) continue; // no enum reverse mapping for spread
                addMember(nonPropertyMembers, member);
              }
            }
          }
        }
      }
    }

    // For {a: 1, [k]: true} with k a string, the string index type is the union of number and
    // boolean after widening.
    if (hasComputedProps && syntheticStringIndexerTypes.size() > 0) {
      addMember(nonPropertyMembers, new JSRecordTypeImpl.IndexSignatureImpl(
        new JSStringType(true, typeSource, JSTypeContext.INSTANCE),
        JSCompositeTypeImpl.optimizeTypeIfComposite(JSCompositeTypeFactory.createUnionType(typeSource, syntheticStringIndexerTypes)),
        (PsiElement)null,
        true
      ));
    }

    if (hasComputedProps && syntheticNumericIndexerTypes.size() > 0) {
      addMember(nonPropertyMembers, new JSRecordTypeImpl.IndexSignatureImpl(
        new JSNumberType(true, typeSource, JSTypeContext.INSTANCE),
        JSCompositeTypeImpl.optimizeTypeIfComposite(JSCompositeTypeFactory.createUnionType(typeSource, syntheticNumericIndexerTypes)),
        (PsiElement)null,
        true
      ));
    }

    JSFreshObjectLiteralTypeImpl literalType =
      new JSFreshObjectLiteralTypeImpl(typeSource, ContainerUtil.concat(nonPropertyMembers, new ArrayList<>(propertyMembers.values())));
    // Without unexpanded spreads the fresh literal type is returned as is; otherwise it joins the
    // intersection only when it has members.
    if (unexpandedTypes.size() == 0) return literalType;

    if (literalType.hasMembers()) unexpandedTypes.add(literalType);
    return JSCompositeTypeFactory.createIntersectionType(unexpandedTypes, typeSource, true);
  }

  /**
   * When a spread brings an optional property whose name is already present, the two types are
   * combined: the property stays optional only if both are and is const if either is. A
   * non-optional spread property replaces the existing one.
   */
  @NotNull
  private static PropertySignature mergeIfOptional(
    @NotNull JSTypeSource typeSource,
    @NotNull Map<String, PropertySignature> propertyMembers,
    @NotNull PropertySignature member
  ) {
    String memberName = member.getMemberName();
    if (propertyMembers.containsKey(memberName) && member.isOptional()) {
      PropertySignature oldMember = propertyMembers.get(memberName);
      member = new JSRecordTypeImpl.PropertySignatureImpl(
        memberName,
        JSCompositeTypeImpl.getCommonType(
          ObjectUtils.coalesce(oldMember.getJSType(), JSAnyType.get(typeSource)),
          ObjectUtils.coalesce(member.getJSType(), JSAnyType.get(typeSource)),
          typeSource,
          true
        ),
        oldMember.isOptional() && member.isOptional(),
        oldMember.isConst() || member.isConst()
      );
    }
    return member;
  }

  /**
   * An index signature replaces every existing one of the same kind; any other member, or an index
   * signature of a new kind, is appended.
   */
  private static void addMember(ArrayList<TypeMember> nonPropertyMembers, TypeMember member) {
    boolean memberSet = false;
    if (member instanceof JSRecordType.IndexSignature) {
      for (int i = 0; i < nonPropertyMembers.size(); i++) {
        TypeMember propertyMember = nonPropertyMembers.get(i);
        if (propertyMember instanceof JSRecordType.IndexSignature &&
            ((JSRecordType.IndexSignature)propertyMember).getIndexSignatureKind() == ((JSRecordType.IndexSignature)member).getIndexSignatureKind()) {
          nonPropertyMembers.set(i, member);
          memberSet = true;
        }
      }
    }

    if (!memberSet) nonPropertyMembers.add(member);
  }

  /**
   * Widens literal types of the property's type, so a property initialized with 1 contributes
   * number.
   */
  @Nullable
  protected JSType getWidenedPropertyType(@NotNull JSProperty property) {
    return JSTypeUtils.widenLiteralTypes(property.getJSType());
  }

  /**
   * Returns null for an unnamed property without a computed name. Functions get their built type.
   * Outside TypeScript, properties that need no type checking take their value's eager type when
   * property types are evaluated. A computed key gives a computed signature named by its
   * reference, or null when it has none.
   */
  @Nullable
  private PropertySignature getTypeMemberFromSimplePropertyValue(@NotNull JSProperty property, boolean evaluatePropertyTypes) {
    String name = property.getName();
    if (name == null && property instanceof JSComputedPropertyNameOwner) {
      name = JSPsiImplUtils.getComputedPropertyNameWithoutBrackets((JSComputedPropertyNameOwner)property);
    }
    if (name == null && !(property instanceof JSComputedPropertyNameOwner)) return null;

    JSType type;
    if (property instanceof JSFunctionProperty) {
      type = TypeScriptTypeParser.buildFunctionType((JSFunction)property);
    }
    else {
      type = getWidenedPropertyType(property);
      if (!DialectDetector.isTypeScript(property) && !property.requiresTypeChecking() && evaluatePropertyTypes) {
        JSExpression value = property.getValue();
        type = getExpressionTypeInContext(value);
      }
    }

    type = modifyTypeIfAccessor(property, type);

    if (name == null) {
      ES6ComputedName propertyName = ((JSComputedPropertyNameOwner)property).getComputedPropertyName();
      String referenceName = propertyName == null ? null : propertyName.getExpressionAsReferenceName();
      if (referenceName != null) {
        return new JSRecordTypeImpl.ComputedPropertySignatureImpl(
          referenceName, type,
          false, property instanceof JSConstStatusOwner && ((JSConstStatusOwner)property).isConst(),
          JSRecordMemberSourceFactory.createSource(property)
        );
      }
      return null;
    }

    return new JSRecordTypeImpl.PropertySignatureImpl(
      name, type,
      false, property instanceof JSConstStatusOwner && ((JSConstStatusOwner)property).isConst(),
      property
    );
  }

  /**
   * A getter reports its function type's return type and a setter its first parameter's type. Any
   * other accessor case, such as a setter without parameters, gives a non-strict any.
   */
  @Nullable
  private static JSType modifyTypeIfAccessor(@NotNull JSProperty property, @Nullable JSType type) {
    boolean isGetter = property.isGetProperty();
    boolean isSetter = property.isSetProperty();
    if (!isGetter && !isSetter) return type;

    if (type instanceof JSFunctionTypeImpl) {
      if (isGetter) {
        return ((JSFunctionTypeImpl)type).getReturnType();
      }
      else {
        List<JSParameterTypeDecorator> parameters = ((JSFunctionTypeImpl)type).getParameters();
        if (parameters.size() >= 1) return parameters.get(0).getSimpleType();
      }
    }
    return JSAnyType.get(JSTypeSourceFactory.createTypeSource(property, false));
  }

  /**
   * An exports definition adds the exports namespace first. A stub-based expression type is
   * ignored, and a strict known type ends the evaluation early. Without a type, the initializer is
   * evaluated only in a strict context or for exports. A namespace is added when it is explicitly
   * declared. The definition becomes unknown only when no type was found and it is neither a
   * module.exports target nor initialized with a function expression.
   */
  protected void addTypeFromDefExpr(@NotNull JSDefinitionExpression psiElement) {
    final boolean isExportDefinition =
      CommonJSUtil.isExportNamespace(JSNamedTypeFactory.buildProvidedNamespace(psiElement, true));

    if (isExportDefinition) {
      addExportsNamespace(psiElement);
    }

    JSType jsType = psiElement.getJSType();

    if (jsType instanceof JSStubBasedExpressionType) jsType = null;

    boolean hasType = false;
    if (jsType != null) {
      addType(jsType);
      hasType = true;

      if (jsType instanceof JSReferenceType &&
          CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.buildProvidedNamespace(psiElement))) {
        // For exports pointing to an inner reference, indexing handlers may give a type for that
        // inner alias name.
        final String referencedName = ((JSReferenceType)jsType).getReferenceName();
        JSQualifiedNameImpl qualifiedName = JSQualifiedNameImpl.create(referencedName, null);

        JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(psiElement, true);
        for (FrameworkIndexingHandler indexingHandler : FrameworkIndexingHandler.getExtensions(psiElement)) {
          JSType type = indexingHandler.getExportsInnerAliasType(qualifiedName, typeSource);
          if (type != null) {
            addType(type);
          }
        }
      }

      if (jsType.isSourceStrict()) return;
    }

    JSFunctionExpression functionInitializer = null;

    if (!hasType) {
      JSExpression initializer = psiElement.getInitializerOrStub();
      functionInitializer = (initializer instanceof JSFunctionExpression? (JSFunctionExpression)initializer : null);

      // In a non-strict context a definition without a type is not evaluated from its initializer.
      boolean evaluateInitializer = myContext.isStrict() || isExportDefinition;
      if (evaluateInitializer) {
        if (myContext.isAstAccessAllowed(psiElement)) {
          // With AST access the rightmost operand of a chained assignment is evaluated, so a = b =
          // 5 takes 5.
          JSExpression expr = JSPsiImplUtils.getRightmostOperand(psiElement);
          if (expr != null) {
            evaluateTypes(expr);
          }
        }
        else if (initializer != null) {
          JSEvaluateContext previousContext = startEvaluationWithContext(myContext.withAstAccessForbidden());
          evaluateTypes(initializer);
          finishEvaluationWithContext(previousContext);
        }
      }
    }

    boolean explicitType = false;
    if (psiElement.isNamespaceExplicitlyDeclared()) {
      JSDocComment comment = JSStubBasedPsiTreeUtil.findDocComment(psiElement);
      // The namespace is the main type only when the doc comment has a namespace tag; otherwise it
      // is secondary.
      explicitType = (comment != null && comment.hasNamespaceTag());
      final JSNamespace providedNs = JSNamedTypeFactory.buildProvidedNamespace(psiElement, explicitType);
      if (providedNs != null) {
        if (explicitType) {
          addType(providedNs);
        }
        else {
          addAdditionalType(providedNs);
        }
      }
    }

    if (jsType == null &&
        !explicitType &&
        !CommonJSUtil.isModuleExportsAssigmentTarget(psiElement) &&
        functionInitializer == null) {
      setUnknownElement(psiElement);
    }
  }

  @NotNull
  protected JSExpectedTypeKind getContextualExpectedTypeKind() {
    return myContext.getContextualExpectedTypeKind();
  }

  /**
   * Reuses an operand's type as the result, or marks the expression unknown when that type is
   * null.
   */
  private void simpleEvalType(JSExpression rawqualifier, JSExpression lOperand) {
    JSType evaluatedType = getExpressionTypeInContext(lOperand);
    if (evaluatedType != null) {
      addType(evaluatedType);
    }
    else {
      setUnknownElement(rawqualifier);
    }
  }

  /**
   * Unknown is reported as a non-strict any sourced at the element.
   */
  public void setUnknownElement(@NotNull PsiElement unknownElement) {
    addType(JSAnyType.get(unknownElement, false));
  }

  /**
   * The type factory is told whether the AST may be read and whether overloads are chosen by
   * context.
   */
  protected void addCodeBasedType(@NotNull JSExpression expression) {
    JSType type =
      JSCodeBasedTypeFactory.getCodeBasedType(expression, myContext.isAstAccessAllowed(expression), isContextualOverloadEvaluation());
    addType(type);
  }

  /**
   * Returns everything gathered so far by this evaluator's processor.
   */
  @NotNull
  public JSTypeEvaluationResult getResult() {
    return myTypeProcessor.getResult();
  }
}
