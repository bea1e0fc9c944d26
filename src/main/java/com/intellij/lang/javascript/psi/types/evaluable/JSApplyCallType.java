/*
 * Models the result type of calling a callee type with a list of argument types, and works the
 * result out lazily when the type is evaluated. The outer class stores the callee and the
 * arguments, and handles serialization, hashing, equivalence and hierarchy transforms. evaluate()
 * pairs a call item with the inner evaluator, which walks the callee type and turns each
 * structural part into the return type of calling it. Several cases are handled specially:
 * modules, ActionScript class references, regexp exec calls, functions (including getters) and
 * node require functions. When the call's method expression is a reference, its additional types
 * are added to the evaluation tasks as well.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.ecmascript6.resolve.ES6TypeEvaluator;
import com.intellij.lang.javascript.ecmascript6.types.JSTypeHashCodeUtil;
import com.intellij.lang.javascript.evaluation.JSExpressionTypeFactory;
import com.intellij.lang.javascript.psi.JSCallItem;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.impl.ActionScriptClassImpl;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.resolve.ActionScriptResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSEvaluationRecursionGuard;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationResultElement;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTasks;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSModuleTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSPsiBasedTypeOfType;
import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSSpreadTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeCastUtil;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements JSCallItem so that evaluate() can use this type itself as the call item when its
 * source element is not a usable call.
 */
public class JSApplyCallType extends JSEvaluableOnlyTypeBase implements JSEvaluableOnlyType, JSCallItem, JSType.CompositeStructure {
  @NotNull
  private final JSType myType;

  @NotNull
  protected final List<JSType> myArgumentTypes;

  public JSApplyCallType(@NotNull JSType type, @NotNull JSTypeSource source) {
    // Without explicit arguments, the call is taken to receive a single spread of any, meaning any
    // number of arguments of unknown type.
    this(type, Collections.singletonList(new JSSpreadTypeImpl(source, JSAnyType.get(source))), source);
  }

  public JSApplyCallType(@NotNull JSType type, @NotNull List<JSType> argTypes, @NotNull JSTypeSource source) {
    super(source);
    myType = type;
    // A list with no nulls is kept as given, without copying. A list with nulls is mapped, so
    // [string, null] becomes [string, any].
    myArgumentTypes = argTypes.contains(null) ? ContainerUtil.map(argTypes, type1 -> ObjectUtils.notNull(type1, JSAnyType.get(source))) : argTypes;
  }

  public JSApplyCallType(@NotNull JSTypeSource source, @NotNull CharacterIterator stream) {
    super(source);
    // Reads the callee first and then the argument list, the same order serialize() writes them;
    // the two must stay in step.
    myType = JSTypeSerializer.TYPE_SERIALIZER.read(source, stream);
    myArgumentTypes = JSTypeSerializer.TYPES_SERIALIZER.read(source, stream);
  }

  @Override
  public void serialize(@NotNull StringBuilder builder) {
    // The base class data is written first, so the reading constructor can find it before the
    // callee and the arguments.
    super.serialize(builder);
    JSTypeSerializer.TYPE_SERIALIZER.write(myType, builder);
    JSTypeSerializer.TYPES_SERIALIZER.write(myArgumentTypes, builder);
  }

  @Override
  public void acceptChildren(@NotNull final JSRecursiveTypeVisitor visitor) {
    // Visits the callee first, then each non-null argument type.
    myType.accept(visitor);
    for (JSType argType : myArgumentTypes) {
      if (argType != null) argType.accept(visitor);
    }
  }

  @NotNull
  @Override
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    // The new copy shares the argument list rather than copying it.
    return new JSApplyCallType(myType, myArgumentTypes, newSource);
  }

  @Override
  protected int hashCodeImpl() {
    // Combines the callee's hash with the list hash from JSTypeHashCodeUtil, so equal callees with
    // different arguments usually hash apart.
    return Objects.hash(myType, JSTypeHashCodeUtil.getHashCode(myArgumentTypes));
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Both the callees and the argument lists must be equivalent, using the same context and
    // resolve flag.
    return myType.isEquivalentTo(((JSApplyCallType)type).myType, context, allowResolve) &&
           JSTypeCastUtil.areListsEquivalent(myArgumentTypes, ((JSApplyCallType)type).myArgumentTypes, context, allowResolve);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType base = myType.transformTypeHierarchy(childTransform);
    List<JSType> args = ContainerUtil.map(myArgumentTypes, type -> type.transformTypeHierarchy(childTransform));
    // Checks by identity: if the transform returned the same callee and the same argument objects,
    // this instance is reused and newSource is not applied.
    if (ContainerUtil.equalsIdentity(args, myArgumentTypes) && myType == base) return this;
    return new JSApplyCallType(base, args, newSource);
  }

  @NotNull
  public JSType getBaseType() {
    return myType;
  }

  @Override
  @NotNull
  public List<JSType> getArgumentTypes(@NotNull JSExpressionTypeFactory argumentTypeFactory) {
    // The factory is ignored; the stored argument types are returned directly.
    return myArgumentTypes;
  }

  @Override
  public JSTypeDeclaration @NotNull [] getTypeArguments() {
    PsiElement element = getSourceElement();
    // Explicit type arguments, as in f<string>(x), come only from a source element that is itself
    // a call item; otherwise the array is empty.
    JSTypeDeclaration[] declarations =
      element instanceof JSCallItem ? ((JSCallItem)element).getTypeArguments() : JSTypeDeclaration.EMPTY_ARRAY;
    return declarations;
  }

  @Nullable
  @Override
  public PsiElement getPsiContext() {
    return getSourceElement();
  }

  @Override
  @NotNull
  public JSEvaluationTask evaluate(@NotNull JSEvaluateContext context) {
    PsiElement element = getSourceElement();
    // The real PSI call is used only when AST access is allowed for it. Otherwise this type stands
    // in as the call item, so its arguments come from myArgumentTypes.
    JSCallItem callItem = element instanceof JSCallItem && isAstAccessAllowedForCall(context, element) ? (JSCallItem)element : this;
    List<JSEvaluationTask> tasks = new ArrayList<>();
    tasks.add(new JSApplyCallTypeEvaluator(callItem).evaluate(getBaseType(), context));
    // Additional types are looked up only when the call item is a call-like expression whose
    // method expression is a reference.
    JSExpression methodExpression = callItem instanceof JSCallLikeExpression ? ((JSCallLikeExpression)callItem).getMethodExpression() : null;
    if (methodExpression instanceof JSReferenceExpression) {
      tasks.add(JSTypeEvaluator.getAdditionalTypes(methodExpression, (JSReferenceExpression)methodExpression, context));
    }
    return JSEvaluationTasks.fromList(tasks);
  }

  private boolean isAstAccessAllowedForCall(@NotNull JSEvaluateContext context, @NotNull PsiElement element) {
    // Access is allowed if the current context permits it, or if the callee is a PSI-based type
    // whose own stored evaluate context permits it.
    if (context.isAstAccessAllowed(element)) return true;
    JSType methodExpressionType = getBaseType();
    return methodExpressionType instanceof JSPsiBasedTypeOfType &&
           ((JSPsiBasedTypeOfType)methodExpressionType).getEvaluateContext().isAstAccessAllowed(element);
  }

  @Override
  public boolean matchesSourceElement() {
    // Always returns false.
    return false;
  }

  /**
   * Maps each part of the callee type to the type produced by calling it. myCallItem supplies the
   * arguments and type arguments used for return types and generics.
   */
  class JSApplyCallTypeEvaluator extends JSTypeStructuralPartEvaluator {
    @NotNull
    protected final JSCallItem myCallItem;

    protected JSApplyCallTypeEvaluator(@NotNull JSCallItem callItem) {
      myCallItem = callItem;
    }

    @Override
    protected boolean processSpecialTypes(@NotNull JSType type, @NotNull JSEvaluateContext context, @NotNull List<JSEvaluationTask> outTasks) {
      // Module types are fully handled by processOptimized, which returns false for them; every
      // other type continues below.
      if (!processOptimized(type, context, outTasks)) {
        return false;
      }

      // Only for ECMA sources. A reference that resolves to an ActionScript class yields that
      // class's type and ends processing here, even when no class type is found.
      if (JSApplyCallType.this.getSource().isEcma() && type instanceof JSTypeOfPsiElementBase) {
        PsiElement element = ((JSTypeOfPsiElementBase)type).getElement();
        if (element instanceof JSReferenceExpression) {
          JSReferenceExpression referenceExpression = (JSReferenceExpression)element;

          final PsiElement resolve = referenceExpression.resolve();
          if (resolve instanceof ActionScriptClassImpl) {
            JSType classType = ActionScriptResolveUtil.getTypeFromClass(referenceExpression, (ActionScriptClassImpl)resolve);
            if (classType != null) outTasks.add(new JSEvaluationResultElement(classType, false, context));
            return false;
          }
        }
      }

      if (type instanceof JSReferenceExpressionType || type instanceof JSPsiBasedTypeOfType) {
        PsiElement element = ((JSTypeOfPsiElementBase)type).getElement();
        if (element instanceof JSReferenceExpression) {
          JSReferenceExpression ref = (JSReferenceExpression)element;
          // When the reference is exec called on a regexp literal, a type for the regexp groups is
          // added as an additional type. This branch does not return, so the checks below still
          // run.
          JSLiteralExpression literalRegexpExecCalled = ES6TypeEvaluator.findLiteralForRegexpExecCall(ref);
          if (literalRegexpExecCalled != null) {
            JSType fix = ES6TypeEvaluator.getTypeForRegexpGroups(literalRegexpExecCalled);
            if (fix != null) outTasks.add(JSEvaluationResultElement.fromAdditionalType(fix, context));
          }
        }
      }

      if (type instanceof JSPsiBasedTypeOfType || type instanceof JSStubBasedExpressionType) {
        // For a PSI-based type the element is taken directly; for a stub-based type the associated
        // expression is looked up.
        PsiElement element =
          type instanceof JSPsiBasedTypeOfType ? ((JSPsiBasedTypeOfType)type).getElement() : ((JSStubBasedExpressionType)type).findAssociatedExpression();
        if (element instanceof JSFunction) {
          JSType typeFromFunction = applyToFunction((JSFunction)element, context);
          // For a getter, the function's type is the value the getter yields, so calling it means
          // applying the call again to that type to get the final return type.
          if (typeFromFunction != null && ((JSFunction)element).isGetProperty()) typeFromFunction = applyToFunctionType(typeFromFunction);
          if (typeFromFunction != null) {
            JSType type1 = JSTypeEvaluator.findAliasTypeFromDocComment(element);
            // A type alias from the doc comment adds its own call results before the function's
            // result; both end processing.
            if (type1 != null) {
              List<JSType> derefTypes = applyToType(type1);
              outTasks.addAll(ContainerUtil.map(derefTypes, type2 -> JSEvaluationResultElement.fromType(type2, context)));
            }
            outTasks.add(new JSEvaluationResultElement(typeFromFunction, false, context));
            return false;
          }
        }
      }

      return true;
    }

    protected boolean processOptimized(@NotNull JSType type, @NotNull JSEvaluateContext context, @NotNull List<JSEvaluationTask> outTasks) {
      if (type instanceof JSModuleTypeImpl) {
        // Each exported element is evaluated under the recursion guard. A null result, for example
        // on re-entry, becomes EMPTY, and all results are merged into one set task.
        List<JSPsiBasedTypeOfType> exports = ((JSModuleTypeImpl)type).getTypesFromExportedElements(context);
        List<JSEvaluationTask> tasks = ContainerUtil.map(exports, exportedType -> {
          JSPsiBasedTypeOfType exportalias = exportedType;
          JSEvaluationTask res = JSEvaluationRecursionGuard.compute(exportalias, context, () -> evaluate(exportalias, context));
          return res != null ? res : JSEvaluationTasks.EMPTY;
        });
        outTasks.add(JSEvaluationTasks.fromSet(tasks, type.isJavaScript()));
        return false;
      }
      return true;
    }

    @Nullable
    protected JSType applyToFunction(@NotNull JSFunction element, @NotNull JSEvaluateContext context) {
      // Without AST access, the return type is restored from the function hierarchy instead of
      // being inferred in context, and generics are still applied to it.
      if (!context.isAstAccessAllowed(element, true)) {
        JSType restored = JSFunctionImpl.evaluateReturnTypeFromHierarchy(element);
        if (restored != null) {
          restored = applyGenerics(element, restored);
        }
        return restored;
      }

      // With AST access, the return type is computed for the expression being processed and the
      // expected-type kind.
      JSType type = JSFunctionImpl.getReturnTypeInContext(element, context.getProcessedExpression(), context.getContextualExpectedTypeKind());
      if (type != null) {
        type = applyGenerics(element, type);
      }

      JSQualifiedName jsqn = element.getJSNamespace().getQualifiedName();
      // For functions in the "jQuery" namespace, the jQuery type is joined with the computed type
      // into a contextual union, or used alone when no type was found.
      if (jsqn instanceof JSQualifiedNameImpl && ((JSQualifiedNameImpl)jsqn).matches("jQuery")) {
        JSType jQueryType = JSTypeEvaluator.getJQueryType(element);
        type = type == null ? jQueryType : JSCompositeTypeFactory.createContextualUnionType(Arrays.asList(type, jQueryType), type.getSource());
      }
      return type;
    }

    @NotNull
    @Override
    protected List<JSType> applyToType(@NotNull JSType allAny) {
      // A null result gives an empty list; otherwise the list holds one element.
      return ContainerUtil.createMaybeSingletonList(applyToFunctionType(allAny));
    }

    @Nullable
    protected JSType applyToFunctionType(@NotNull JSType allAny) {
      // The return type is computed for myCallItem, so call-site arguments can affect it.
      JSType returnType = JSTypeUtils.getReturnType(allAny, myCallItem);

      JSExpression expression = myCallItem instanceof JSCallLikeExpression ? ((JSCallLikeExpression)myCallItem).getMethodExpression() : null;

      if (returnType == null) {
        // When no return type is found, the result is any. The flag passed to JSAnyType.get is
        // true only for a strict TypeScript callee that is not itself any and has a method
        // expression.
        returnType =
          !(allAny instanceof JSAnyType) && allAny.isSourceStrict() && allAny.isTypeScript() && expression != null ?
          JSAnyType.get(expression, true) :
          JSAnyType.get(expression, false);
      }

      // For a require-like callee whose return is any and that has exactly one argument, such as
      // require('fs'), the result becomes a require-call type over that argument's type.
      if (returnType instanceof JSAnyType && JSNamedType.isNamedTypeWithNames(allAny, JSCommonTypeNames.NODE_REQUIRE_FUNCTIONS)) {
        List<JSType> jsTypes = myCallItem.getArgumentTypes(JSPsiBasedTypeOfType.getArgumentTypeFactory(false));
        if (jsTypes.size() == 1) {
          JSTypeSource jsTypeSource =
            allAny.isJavaScript() ? allAny.getSource() : JSTypeSourceFactory.createTypeSource(expression, true);
          JSType jsType = jsTypes.get(0);
          if (jsType != null) returnType = new JSRequireCallExpressionType(jsType, jsTypeSource);
        }
      }

      return returnType;
    }

    @NotNull
    protected JSType applyGenerics(@Nullable JSFunction element, @NotNull JSType type) {
      // The generics evaluator is chosen from the outer type's source element. It substitutes type
      // parameters using this evaluator's call item.
      JSGenericTypesEvaluator evaluator = JSGenericTypesEvaluator.getEvaluator(JSApplyCallType.this.getSourceElement());
      return evaluator.evaluateGenerics(type, myCallItem, element, JSGenericTypesEvaluator.DEFAULT_CONTEXT);
    }

    @NotNull
    @Override
    protected JSType copyOwnerType(@NotNull JSType baseType) {
      // Builds an apply-call over one structural part with the same arguments and source, so each
      // part is evaluated as its own call.
      return new JSApplyCallType(baseType, JSApplyCallType.this.myArgumentTypes, JSApplyCallType.this.getSource());
    }
  }
}
