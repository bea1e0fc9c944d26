/*
 * Helper checks for JPA inspections that read Java or Kotlin declarations through UAST and report
 * problems, with quick fixes, to a ProblemsHolder. Most checks return false once they register a
 * problem, but checkClassExtends returns true when it reports one. Fixes come from the JVM action
 * factories or from QuickFixFactory, and convertToQuickFix adapts editor-based intentions to
 * LocalQuickFix. The member-type helpers map a field, getter or setter to the declaration whose
 * type it exposes. No mutable state is shared between calls.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.QuickFixFactory;
import com.intellij.codeInspection.IntentionWrapper;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.model.annotations.mapping.PersistentObjectImpl;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.lang.jvm.actions.JvmElementActionFactories;
import com.intellij.lang.jvm.actions.MethodRequestsKt;
import com.intellij.lang.jvm.actions.ParametersKt;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UAnnotated;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UDeclarationKt;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UParameter;
import org.jetbrains.uast.UTypeReferenceExpression;
import org.jetbrains.uast.UVariable;
import org.jetbrains.uast.UastVisibility;

public final class JpaInspectionUtil {

  /**
   * Receives IncorrectOperationException thrown by intentions that convertToQuickFix has wrapped.
   */
  public static final Logger LOG = Logger.getInstance(JpaInspectionUtil.class.getName());
  /**
   * Base name for parameters added by change-parameter fixes; a replaced parameter with no
   * semantic name gets its index appended (index 1 gives "o1"), while an appended parameter gets
   * the bare name.
   */
  public static final String DEFAULT_PARAMETER_NAME = "o";

  private JpaInspectionUtil() {
  }
  
  /**
   * The intention needs an editor, so the adapter opens one on the problem's file at the element's
   * start offset and runs the intention only if it is still available there.
   */
  public static LocalQuickFix convertToQuickFix(final IntentionAction quickFix) {
    return new LocalQuickFix() {
      @NotNull
      public String getName() {
        return quickFix.getText();
      }

      public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
        try {
          PsiElement element = descriptor.getPsiElement();
          PsiFile psiFile = element.getContainingFile();
          int start = element.getTextRange().getStartOffset();
          OpenFileDescriptor fileDescriptor = new OpenFileDescriptor(project, psiFile.getVirtualFile(), start);
          // Passing false opens the editor without moving focus to it; the descriptor's offset
          // places the caret on the flagged element.
          Editor editor = FileEditorManager.getInstance(project).openTextEditor(fileDescriptor, false);
          if (quickFix.isAvailable(project, editor, psiFile)) {
            quickFix.invoke(project, editor, psiFile);
          }
        }
        catch (IncorrectOperationException e) {
          // The failure is logged, not rethrown, so the fix simply leaves the code unchanged.
          LOG.error(e);
        }
      }

      @NotNull
      public String getFamilyName() {
        return quickFix.getFamilyName();
      }
    };
  }

  public static <T extends PsiReference & EmptyResolveMessageProvider & LocalQuickFixProvider> boolean checkMemberAnnotations(
      final UAnnotated annotationOwner,
      final ProblemsHolder holder, final Class<T> referenceClass) {
    // Same check with the default GENERIC_ERROR_OR_WARNING severity.
    return checkMemberAnnotations(annotationOwner,holder,referenceClass,ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
  }

  /**
   * Walks each annotation's source PSI, collects its injection hosts, and checks every reference
   * of referenceClass found in them; returns true only when no hard reference failed to resolve.
   */
  public static <T extends PsiReference & EmptyResolveMessageProvider & LocalQuickFixProvider> boolean checkMemberAnnotations(
      final UAnnotated annotationOwner,
      final ProblemsHolder holder, final Class<T> referenceClass,ProblemHighlightType highlightType) {
    
    // A Ref is used because the lambda below cannot assign a local variable.
    final Ref<Boolean> hasErrors = new Ref<>(Boolean.FALSE);
    Processor<T> processor = reference -> {
      PsiReference r = reference;
      // Soft references are never reported; a poly-variant reference fails when multiResolve
      // yields an empty array, any other reference when resolve returns null.
      final boolean badResolve = !r.isSoft() && (r instanceof PsiPolyVariantReference
                                                 ? ((PsiPolyVariantReference)r).multiResolve(false).length == 0
                                                 : r.resolve() == null);
      if (badResolve) {
        // The reference supplies the pattern, and its canonical text fills the {0} slot.
        String message = MessageFormat.format(reference.getUnresolvedMessagePattern(), reference.getCanonicalText());
        // The range is relative to the element, so only the reference's own text is highlighted,
        // and the reference's own quick fixes are offered.
        holder.registerProblem(holder.getManager().createProblemDescriptor(r.getElement(), r.getRangeInElement(), message,
                                          highlightType,
                                          holder.isOnTheFly(), reference.getQuickFixes()));
        hasErrors.set(Boolean.TRUE);
        // Both branches return true so processing continues and every unresolved reference in
        // every annotation gets reported.
        return true;
      }
      return true;
    };

    // Annotations without source PSI are dropped by nonNull before their hosts are searched.
    StreamEx.of(annotationOwner.getUAnnotations()).map(UAnnotation::getSourcePsi).nonNull()
      .flatMap(annotation -> StreamEx.of(getAllInjectionHosts(annotation)))
      .forEach(literal -> JpaUtil.processReferencesOfType(literal.getReferences(), referenceClass, processor));
    return !hasErrors.get();
  }

  /**
   * Once it reaches a host, the visitor does not descend into it, so only outermost hosts are
   * collected.
   */
  private static List<PsiLanguageInjectionHost> getAllInjectionHosts(PsiElement annotation) {
    final List<PsiLanguageInjectionHost> hosts = new SmartList<>();
    annotation.accept(new PsiRecursiveElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (element instanceof PsiLanguageInjectionHost) {
          hosts.add((PsiLanguageInjectionHost)element);
        }
        else {
          super.visitElement(element);
        }
      }
    });

    return hosts;
  }

  /**
   * Returns the Access annotation value of a member, taken from the member itself or else from its
   * property field; returns null for non-members and when neither carries the annotation.
   */
  public static AccessType getMemberAccessType(PsiElement psiElement) {
    if (!(psiElement instanceof PsiMember)) return null;
    PsiMember getter = (PsiMember)psiElement;
    // The annotation name is resolved against the member, so the lookup below uses the name that
    // applies to it.
    String fqn = JpaAnnotationConstants.ACCESS_ANNO.fqn(getter);
    PsiAnnotation annotation = getter.getAnnotation(fqn);
    if (annotation == null) {
      // For a getter or setter, the backing field found by property naming is checked.
      PsiField field = PropertyUtilBase.findPropertyFieldByMember(getter);
      if (field == null) return null;
      annotation = field.getAnnotation(fqn);
    }
    if (annotation == null) return null;
    PsiElementRef<PsiAnnotation> annotationRef = PsiElementRef.real(annotation);
    // AccessType.FIELD is passed as the default to the attribute reader.
    return PersistentObjectImpl.ACCESS_VALUE_ATTR_META.getJam(annotationRef, AccessType.FIELD).getValue();
  }

  /**
   * Compares declared parameters to parameterTypes by position. Expected (A, B) against a method
   * declared (A, C, D): C gets a change-type fix, D gets a remove-parameter fix, and the result is
   * false. Against (A): one problem on the method for the missing B at index 1.
   */
  public static boolean checkMethodParameters(final UMethod uMethod, final ProblemsHolder holder, final PsiType... parameterTypes) {
    boolean result = true;
    final List<UParameter> parameterList = uMethod.getUastParameters();
    for (int i = 0; i < parameterList.size(); i++) {
      final UParameter parameter = parameterList.get(i);
      final PsiElement psiElement = UDeclarationKt.getAnchorPsi(parameter);
      // A parameter without anchor PSI is skipped entirely, neither compared nor reported.
      if (psiElement == null) continue;
      final PsiType actualType = parameter.getType();
      if (i < parameterTypes.length) {
        final PsiType expectedType = parameterTypes[i];
        // Exact type equality is required, so a subtype or boxed variant still counts as a
        // mismatch.
        if (!actualType.equals(expectedType)) {
          holder.registerProblem(psiElement, JpaHighlightingMessages.message("method.0.should.take.parameter.of.type.1.here",
                                                                             uMethod.getName(), expectedType.getPresentableText()), createChangeParameterByIndexFix(uMethod.getJavaPsi(), i, expectedType));
          result = false;
        }
      }
      else {
        holder.registerProblem(psiElement, JpaHighlightingMessages.message("method.0.should.take.1.parameters.only",
                                                                           uMethod.getName(), parameterTypes.length),
                               QuickFixFactory.getInstance().createRemoveUnusedParameterFix(
                                 (PsiParameter)parameter.getJavaPsi())
        );
        result = false;
      }
    }
    // Only the first missing parameter is reported, even when several are absent.
    if (parameterList.size() < parameterTypes.length) {
      final PsiElement anchorPsi = UDeclarationKt.getAnchorPsi(uMethod);
      if (anchorPsi == null) return true;
      holder.registerProblem(
        anchorPsi,
        JpaHighlightingMessages
          .message("method.0.should.take.parameter.of.type.1.here", uMethod.getName(), parameterTypes[parameterList.size()].getPresentableText()),
        createChangeParameterByIndexFix(uMethod.getJavaPsi(), parameterList.size(), parameterTypes[parameterList.size()])
      );
      result = false;
    }
    return result;
  }

  /**
   * Builds JVM change-parameter actions from a request that rewrites the parameter list at one
   * index; the smart pointer lets the request find the method again after the PSI has changed.
   */
  private static LocalQuickFix[] createChangeParameterByIndexFix(final PsiMethod method, final int index, final PsiType parameterType) {
    final SmartPsiElementPointer<PsiMethod> methodPointer = SmartPointerManager.createPointer(method);
    final List<IntentionAction> actions = JvmElementActionFactories.createChangeParametersActions(
      method, MethodRequestsKt.updateMethodParametersRequest(() -> methodPointer.getElement(), existingParameters -> {

      if (index < existingParameters.size()) {
        // Keeps the existing parameter's first semantic name, so only the type changes.
        final String parameterName = existingParameters.get(index).getSemanticNames().stream().findFirst().orElse(DEFAULT_PARAMETER_NAME+index);
        existingParameters.set(index, ParametersKt.expectedParameter(parameterType, parameterName));
      } else {
        // Here index equals the list size, because the only caller on this path passes
        // parameterList.size(), so the new parameter is appended.
        existingParameters.add(index, ParametersKt.expectedParameter(parameterType, DEFAULT_PARAMETER_NAME));
      }

      return existingParameters;
    }));
    // The intentions are wrapped as quick fixes bound to the method's file.
    return IntentionWrapper.wrapToQuickFixes(actions, method.getContainingFile()).toArray(LocalQuickFix.EMPTY_ARRAY);
  }

  /**
   * Requires an exact return type match; on a mismatch it offers a fix that changes the method's
   * return type to the expected one.
   */
  public static boolean checkMethodReturnType(final UMethod method, final ProblemsHolder holder, final PsiType type) {
    final PsiType methodReturnType = method.getReturnType();
    if (!(type.equals(methodReturnType))) {
      final UTypeReferenceExpression returnTypeElement = method.getReturnTypeReference();
      // The problem sits on the return type if it has one, else on the method's source, else on
      // its anchor.
      PsiElement returnElement = returnTypeElement == null ? method.getSourcePsi() : returnTypeElement.getSourcePsi();
      if (returnElement == null) {
        returnElement = UDeclarationKt.getAnchorPsi(method);
      }
      // A mismatch still returns false when there is no element to report on.
      if (returnElement == null) return false;
      holder.registerProblem(returnElement, JpaHighlightingMessages.message("method.0.should.return.1",
                                                                            method.getName(), type.getCanonicalText()),
                             QuickFixFactory.getInstance().createMethodReturnFix(method.getJavaPsi(), type, false));
      return false;
    }
    return true;
  }

  /**
   * A class with no explicit constructors passes. Otherwise it needs a parameterless constructor
   * whose visibility is in allowedModifiers, so with no modifiers given none can qualify. The fix
   * creates a constructor with an empty parameter list.
   */
  public static boolean checkNoArgConstructorExists(UClass psiClass, final ProblemsHolder holder, UastVisibility ... allowedModifiers) {
    final List<UMethod> constructors =
      StreamEx.of(psiClass.getMethods()).filter(method -> method.isConstructor()).collect(Collectors.toList());
    if (constructors.size() == 0) return true;
    final boolean noArgConstructorExists = StreamEx.of(constructors).findAny(constructor -> {
      final List<UParameter> uParameters = constructor.getUastParameters();
      // The allowed set is rebuilt for each constructor tested.
      return uParameters.isEmpty() && ContainerUtil.newHashSet(allowedModifiers).contains(constructor.getVisibility());
    }).isPresent();
    if (noArgConstructorExists) return true;
    final PsiElement classNameElement = UDeclarationKt.getAnchorPsi(psiClass);
    // With no anchor, nothing can be reported, and the check passes.
    if (classNameElement == null) return true;
    holder.registerProblem(classNameElement,
                           JpaHighlightingMessages.message("class.0.should.have.1.no.arg.constructor",
                                                           psiClass.getName(), Arrays.asList(allowedModifiers)),
                           IntentionWrapper.wrapToQuickFixes(JvmElementActionFactories.createConstructorActions(
                             psiClass.getJavaPsi(),
                             MethodRequestsKt.constructorRequest(classNameElement.getProject(), ContainerUtil.emptyList())
                           ), classNameElement.getContainingFile()).toArray(LocalQuickFix.EMPTY_ARRAY));
    return false;
  }

  /**
   * Returns true only when it registered a problem. It returns false for null arguments, when
   * className cannot be found in the project's full scope, or when the inheritance already matches
   * shouldExtend.
   */
  public static boolean checkClassExtends(final PsiClass psiClass, final String className, final boolean shouldExtend,
                                          final PsiElement errorElement, final ProblemsHolder holder) {
    if (errorElement == null || psiClass == null) return false;
    final JavaPsiFacade facade = JavaPsiFacade.getInstance(psiClass.getProject());
    final GlobalSearchScope scope = GlobalSearchScope.allScope(psiClass.getProject());
    final PsiClass classToInherit = facade.findClass(className, scope);
    if (classToInherit == null) return false;
    // The true flag makes the test transitive, so an indirect superclass or interface also counts.
    final boolean isInheritor = psiClass.isInheritor(classToInherit, true);
    if (isInheritor == shouldExtend) return false;
    final String message;
    // An interface subject always gets the extend wording; a class uses extend for a class target
    // and implement for an interface target.
    if (psiClass.isInterface()) {
      message = JpaHighlightingMessages.message(shouldExtend
                                                ? "interface.should.extend"
                                                : "interface.should.not.extend", psiClass.getName(), className);
    }
    else if (classToInherit.isInterface() == psiClass.isInterface()) {
      message = JpaHighlightingMessages.message(shouldExtend ? "class.should.extend" : "class.should.not.extend", psiClass.getName(), className);
    }
    else {
      message = JpaHighlightingMessages.message(shouldExtend ? "class.should.implement" : "class.should.not.implement", psiClass.getName(), className);
    }
    holder.registerProblem(errorElement, message);
    return true;
  }

  /**
   * Gives the type element of a variable, of a getter's return (no parameters) or of a setter's
   * single parameter; any other method yields null.
   */
  public static UTypeReferenceExpression findMemberTypeElement(UDeclaration member) {
    UTypeReferenceExpression typeReferenceExpression = null;
    if (member instanceof UVariable) {
      typeReferenceExpression = ((UVariable)member).getTypeReference();
    } else if (member instanceof UMethod) {
      final List<UParameter> methodParameters = ((UMethod)member).getUastParameters();
      if (methodParameters.size() == 0) {
        // getter
        typeReferenceExpression = ((UMethod)member).getReturnTypeReference();
      } else if (methodParameters.size() == 1) {
        // setter
        typeReferenceExpression = methodParameters.get(0).getTypeReference();
      }
    }
    return typeReferenceExpression;
  }
  
  /**
   * A setter maps to its parameter, which is a UVariable in UAST, so the first branch returns the
   * parameter's type reference.
   */
  public static UTypeReferenceExpression getMemberTypeReference(UDeclaration member) {
    final UDeclaration element = findActualMemberTypeDeclaration(member);
    if (element instanceof UVariable) {
      return ((UVariable)element).getTypeReference();
    }
    if (element instanceof UMethod) {
      return ((UMethod)element).getReturnTypeReference();
    }
    return null;
  }

  /**
   * Resolves like getMemberTypeReference but returns the PsiType; a setter yields its parameter
   * type and a getter its return type.
   */
  public static PsiType getMemberType(UDeclaration member) {
    final UDeclaration element = findActualMemberTypeDeclaration(member);
    if (element instanceof UVariable) {
      return ((UVariable)element).getType();
    }
    if (element instanceof UMethod) {
      return ((UMethod)element).getReturnType();
    }
    return null;
  }

  /**
   * Picks the declaration that carries the member's type: a variable itself, a parameterless
   * method itself, or a one-parameter method's parameter; any other method gives null.
   */
  private static UDeclaration findActualMemberTypeDeclaration(UDeclaration member) {
    if (member instanceof UVariable) {
      return member;
    }
    if (member instanceof UMethod) {
      final List<UParameter> methodParameters = ((UMethod)member).getUastParameters();
      if (methodParameters.size() == 0) {
        // getter
        return member;
      } else if (methodParameters.size() == 1) {
        // setter
        return methodParameters.get(0);
      }
    }
    return null;
  }  
}
