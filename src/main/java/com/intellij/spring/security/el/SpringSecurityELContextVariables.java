/*
 * Supplies the Spring EL context for Spring Security expressions: the root methods of the
 * expression root class and the variables an expression can use. A context qualifies in three
 * cases: a string in one of the listed annotations, whether inline or through a constant used by
 * such an annotation in the same file; an XML access attribute; or the first argument of
 * AuthorizedUrl.access. Annotation contexts get the method-security root class and all others get
 * the web-security root. Variables come from the enclosing method's parameters, which @P can
 * rename. returnObject or filterObject is added when the annotation is PostAuthorize, PreFilter or
 * PostFilter.
 */
package com.intellij.spring.security.el;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.light.DefiniteLightVariable;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.spring.el.contextProviders.SpringElContextsExtension;
import com.intellij.spring.security.model.xml.converters.SecurityExpressionRootMethodsUtil;
import com.intellij.util.Plow;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UAnnotationUtils;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

final class SpringSecurityELContextVariables extends SpringElContextsExtension {
  /**
   * The contains check compares exact qualified names, and the JPA Query annotation counts here
   * alongside the security annotations.
   */
  private static final List<String> ANNOTATIONS =
    List.of("org.springframework.security.access.prepost.PreAuthorize",
            "org.springframework.security.access.prepost.PreFilter",
            "org.springframework.security.access.prepost.PostAuthorize",
            "org.springframework.security.access.prepost.PostFilter",
            "org.springframework.data.jpa.repository.Query");

  /**
   * Matches a string literal given as the first argument of access(...) on AuthorizedUrl.
   */
  private static final PsiElementPattern[] PATTERNS = new PsiElementPattern[]{
    PsiJavaPatterns.literalExpression().and(PsiJavaPatterns.psiExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod()
      .withName("access")
      .definedInClass("org.springframework.security.config.annotation.web.configurers.ExpressionUrlAuthorizationConfigurer.AuthorizedUrl")))
  };

  @NotNull
  @Override
  public Collection<PsiMethod> getRootMethods(@NotNull PsiElement element) {
    // Every acceptance check runs on the element's context, not on the element itself; a null
    // context yields no root methods.
    final PsiElement context = element.getContext();
    if (context != null && acceptContext(context)) {
      final Module module = ModuleUtilCore.findModuleForPsiElement(context);
      // For example, "hasRole('A')" inside @PreAuthorize selects MethodSecurityExpressionRoot,
      // while a matching access literal or XML access attribute selects WebSecurityExpressionRoot.
      // The module may be null here and is passed on unchanged.
      final String expressionRootClass = isUsedInSecurityAnnotation(context)
                                         ? "org.springframework.security.access.expression.method.MethodSecurityExpressionRoot"
                                         : "org.springframework.security.web.access.expression.WebSecurityExpressionRoot";
      return SecurityExpressionRootMethodsUtil.getExpressionRootMethods(module, expressionRootClass);
    }

    return Collections.emptyList();
  }

  @NotNull
  @Override
  public Collection<? extends PsiVariable> getContextVariables(@NotNull PsiElement psiElement) {
    final PsiElement context = psiElement.getContext();
    if (context != null && acceptContext(context)) {
      final Collection<PsiVariable> variables = new SmartList<>();

      // The method is found through UAST and then turned into Java PSI; when no method encloses
      // the context, the result is an empty collection.
      final UMethod parentMethod = UastUtils.findContaining(context, UMethod.class);
      final PsiMethod psiMethod = parentMethod != null ? parentMethod.getJavaPsi() : null;
      if (psiMethod != null) {
        for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) {
          // A parameter marked @P("id") is exposed only as "id", with the parameter's type, and
          // points at the annotation. If the @P value is empty, that parameter is not added at
          // all.
          final PsiAnnotation psiAnnotation =
            AnnotationUtil.findAnnotation(parameter, "org.springframework.security.access.method.P");
          if (psiAnnotation != null) {
            final String value = AnnotationUtil.getStringAttributeValue(psiAnnotation, null);
            if (StringUtil.isNotEmpty(value)) {
              final PsiVariable variable = new DefiniteLightVariable(value, parameter.getType(), psiAnnotation);
              variables.add(variable);
            }
          }
          else {
            // Parameters without @P are visible under their own names.
            variables.add(parameter);
          }
        }

        // getParentOfType returns null when no annotation encloses the context, and the instanceof
        // check covers that. Each helper below tests a different qualified name, so at most one of
        // them adds a variable.
        final PsiElement annotationCandidate = PsiTreeUtil.getParentOfType(context, PsiAnnotation.class);
        if (annotationCandidate instanceof PsiAnnotation) {
          final PsiAnnotation annotation = (PsiAnnotation)annotationCandidate;
          addPostAuthorizeVariables(annotation, variables, psiMethod);
          addPreFilterAnnotationVariables(annotation, variables, psiMethod);
          addPostFilterAnnotationVariables(annotation, variables, psiMethod);
        }
      }

      return variables;
    }

    return Collections.emptyList();
  }

  private static boolean acceptContext(@NotNull PsiElement context) {
    // Any one of the three checks is enough.
    return isUsedInSecurityAnnotation(context) || isXmlAccess(context) || isSecuritySpElPatternAccepted(context);
  }

  private static boolean isUsedInSecurityAnnotation(@NotNull PsiElement context) {
    final UElement uLiteral = UastContextKt.toUElement(context);
    if (uLiteral == null) return false;

    final Pair<UAnnotation, String> annoPair = UAnnotationUtils.getContainingUAnnotationEntry(uLiteral);
    if (annoPair != null) {
      final String annoQualifiedName = annoPair.component1().getQualifiedName();
      if (ANNOTATIONS.contains(annoQualifiedName)) {
        return true;
      }
    }

    UElement uParent = uLiteral.getUastParent();
    return (uParent instanceof UField) && isUsedInSecurityAnnotation((UField)uParent);
  }

  /**
   * Returns no elements when the field has no name, source or file. Otherwise it lazily searches
   * the declaring file's code for the field name as a word. It keeps only hits that start at
   * offset 0 of their element and whose references resolve to the field's source.
   */
  private static Plow<PsiElement> findLocalUsages(UField constantDeclaration) {
    String name = constantDeclaration.getName();
    if (name == null) return Plow.empty();

    PsiElement source = constantDeclaration.getSourcePsi();
    if (source == null) return Plow.empty();
    PsiFile file = source.getContainingFile();
    if (file == null) return Plow.empty();

    return Plow.<PsiElement>of(processor -> {
        return PsiSearchHelper.getInstance(source.getProject())
          .processElementsWithWord((element, offsetInElement) -> offsetInElement != 0 || processor.process(element),
                                   GlobalSearchScope.fileScope(file), name, UsageSearchContext.IN_CODE, true, false);
      })
      .filter(element -> ContainerUtil.exists(element.getReferences(), ref -> ref.isReferenceTo(source)));
  }

  private static boolean isUsedInSecurityAnnotation(UField expr) {
    // The search stops at the first usage that sits inside a listed annotation; null means no such
    // usage was found.
    var matchedAnnotation = findLocalUsages(expr).find(element -> {
        final UElement uLiteral = UastContextKt.toUElement(element);
        if (uLiteral == null) return false;
        final Pair<UAnnotation, String> annoPair = UAnnotationUtils.getContainingUAnnotationEntry(uLiteral);
        if (annoPair != null) {
          final String annoQualifiedName = annoPair.component1().getQualifiedName();
          if (ANNOTATIONS.contains(annoQualifiedName)) {
            return true;
          }
        }
        return false;
      });
    return matchedAnnotation != null;
  }

  private static boolean isXmlAccess(@NotNull PsiElement context) {
    return context instanceof XmlAttributeValue && SpringSecuritySpElAccessInjector.Holder.ACCESS_ATTR_PATTERN.accepts(context);
  }

  /**
   * returnObject takes the method's return type and points at the return type element. It is
   * skipped when either is null.
   */
  private static void addPostAuthorizeVariables(@NotNull PsiAnnotation annotation, @NotNull Collection<PsiVariable> variables, @NotNull PsiMethod psiMethod) {
    if ("org.springframework.security.access.prepost.PostAuthorize".equals(annotation.getQualifiedName())) {
      final PsiType psiType = psiMethod.getReturnType();
      final PsiTypeElement returnTypeElement = psiMethod.getReturnTypeElement();
      if (psiType != null && returnTypeElement != null) {
        final DefiniteLightVariable variable = new DefiniteLightVariable("returnObject", psiType, returnTypeElement);
        variables.add(variable);
      }
    }
  }

  private static void addPostFilterAnnotationVariables(@NotNull PsiAnnotation annotation, @NotNull Collection<PsiVariable> variables, @NotNull PsiMethod psiMethod) {
    if ("org.springframework.security.access.prepost.PostFilter".equals(annotation.getQualifiedName())) {
      final PsiType psiType = psiMethod.getReturnType();

      if (psiType == null) {
        return;
      }

      // For a return type of List<Order>, filterObject is typed Order; when no iterable element
      // type is found, nothing is added.
      final PsiType typeParameter = PsiUtil.extractIterableTypeParameter(psiType, true);
      if (typeParameter != null) {
        final PsiTypeElement returnTypeElement = psiMethod.getReturnTypeElement();

        if (returnTypeElement != null) {
          final DefiniteLightVariable variable = new DefiniteLightVariable("filterObject", typeParameter, returnTypeElement);
          variables.add(variable);
        }
      }
    }
  }

  private static void addPreFilterAnnotationVariables(@NotNull PsiAnnotation annotation, @NotNull Collection<PsiVariable> variables, @NotNull PsiMethod psiMethod) {
    if ("org.springframework.security.access.prepost.PreFilter".equals(annotation.getQualifiedName())) {
      final String filterTarget = AnnotationUtil.getStringAttributeValue(annotation, "filterTarget");

      final PsiParameterList parameterList = psiMethod.getParameterList();
      final PsiParameter[] parameters = parameterList.getParameters();

      // For example, @PreFilter("filterObject.owner == name") on save(List<Doc> docs) gives
      // filterObject the type Doc.
      if (StringUtil.isEmptyOrSpaces(filterTarget)) {
        // without filterTarget only a single parameter is taken as the filter target
        if (parameters.length == 1) {
          addFilterObjectParameter(variables, parameters[0]);
        }
      }
      else {
        // With a filterTarget, only the first parameter whose name equals it is used; if none
        // matches, nothing is added.
        for (PsiParameter parameter : parameters) {
          if (filterTarget.equals(parameter.getName())) {
            addFilterObjectParameter(variables, parameter);
            break;
          }
        }
      }
    }
  }

  private static void addFilterObjectParameter(@NotNull Collection<PsiVariable> variables, @NotNull PsiParameter parameter) {
    final PsiType parameterType = parameter.getType();
    final PsiType typeParameter = PsiUtil.extractIterableTypeParameter(parameterType, true);

    if (typeParameter != null) {
      // Here filterObject points at the parameter, not at an annotation.
      final DefiniteLightVariable variable = new DefiniteLightVariable("filterObject", typeParameter, parameter);
      variables.add(variable);
    }
  }

  /**
   * Returns true as soon as any entry of PATTERNS accepts the context; the array holds one
   * pattern.
   */
  public static boolean isSecuritySpElPatternAccepted(final PsiElement context) {
    for (PsiElementPattern pattern : PATTERNS) {
      if (pattern.accepts(context)) return true;
    }
    return false;
  }
}
