/*
 * Backs a JAM-described method parameter that binds a URL path variable. It resolves the
 * parameter's name to matching path variable definitions and offers completion of variables from
 * the enclosing method's URL path. The name and the name-holder flag come from subclasses, and
 * getPsiElement supplies the parameter used both as the search anchor and to locate the method.
 * DelegationHelper forwards name and name-holder status to a parent semantic element and fetches
 * its parameter from a supplier.
 */
package com.intellij.microservices.utils.pathVariables;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.microservices.MicroservicesBundle;
import com.intellij.microservices.url.FrameworkUrlPathSpecification;
import com.intellij.microservices.url.parameters.PathVariableDefinitionsSearcher;
import com.intellij.microservices.url.parameters.PathVariablePsiElement;
import com.intellij.microservices.url.parameters.PathVariableSem;
import com.intellij.microservices.url.parameters.PathVariableUtils;
import com.intellij.microservices.url.references.UrlPathContext;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PlatformIcons;
import com.intellij.util.Plow;

import java.util.Set;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PathVariableSemJamBase implements PathVariableSem {
  private final FrameworkUrlPathSpecification specification;

  private final PathVariableDefinitionsSearcher myDefinitionsSearcher;
  private final JamMemberMeta<PsiParameter, ? extends PathVariableSem> myMeta;

  public PathVariableSemJamBase(FrameworkUrlPathSpecification specification,
                                PathVariableDefinitionsSearcher definitionsSearcher,
                                JamMemberMeta<PsiParameter, ? extends PathVariableSem> meta) {
    this.specification = specification;
    myDefinitionsSearcher = definitionsSearcher;
    myMeta = meta;
  }

  @Nullable
  @Override
  public PathVariablePsiElement getPathVariablePsiElement() {
    // Only the element that actually holds the variable name resolves; others yield null.
    if (!isActualNameHolder()) {
      return null;
    }

    String name = getName();
    // Collects every definition found from this parameter whose name equals exactly, then passes
    // all matches to PathVariablePsiElement.merge as one element.
    return PathVariablePsiElement.merge(myDefinitionsSearcher.getPathVariables(getPsiElement())
      .filter(psiElement -> psiElement.getName().equals(name)).toList());
  }

  /**
   * Anchor for both definition search and method lookup, so it must sit inside the method whose
   * URL declares the variables.
   */
  protected abstract PsiParameter getPsiElement();

  @NotNull
  @Override
  public Plow<LookupElement> getNameVariants() {
    PsiMethod method = PsiTreeUtil.getParentOfType(getPsiElement(), PsiMethod.class);
    // A parameter outside any method has no URL context and so no variants.
    if (method == null) return Plow.empty();

    UrlPathContext context = specification.getUrlPathContext(method);

    // Names already bound by sibling parameters: each parameter is mapped through the JAM meta,
    // and parameters without a JAM element are dropped.
    Set<String> alreadyExistingParameters = StreamEx.of(method.getParameterList().getParameters())
      .map(myMeta::getJamElement).nonNull().map(PathVariableSem::getName).toSet();

    // With a URL of /users/{id}/{tab} and a parameter already bound to id, only tab is offered,
    // shown with the variable icon and the localized type text.
    return Plow.ofIterable(PathVariableUtils.getPathVariablesFromContext(context))
      .filter(name -> !alreadyExistingParameters.contains(name))
      .map(name -> LookupElementBuilder.create(name).withIcon(PlatformIcons.VARIABLE_ICON).withTypeText(MicroservicesBundle.message("microservices.url.path.variable.typeName")));
  }

  /**
   * Lets a different semantic object own the name while this one still supplies search and
   * completion for its own parameter.
   */
  public static class DelegationHelper extends PathVariableSemJamBase {
    private final PathVariableSem myParent;
    private final Supplier<? extends PsiParameter> myPsiParameterSupplier;

    public DelegationHelper(FrameworkUrlPathSpecification specification,
                            PathVariableDefinitionsSearcher definitionsSearcher,
                            JamMemberMeta<PsiParameter, ? extends PathVariableSem> meta,
                            PathVariableSem parent,
                            Supplier<? extends PsiParameter> parameterSupplier) {
      super(specification, definitionsSearcher, meta);
      myParent = parent;
      myPsiParameterSupplier = parameterSupplier;
    }

    @NotNull
    @Override
    public String getName() {
      return myParent.getName();
    }

    @Override
    public boolean isActualNameHolder() {
      return myParent.isActualNameHolder();
    }

    @Override
    protected PsiParameter getPsiElement() {
      // The supplier runs on every call, so the parameter is looked up again each time rather than
      // cached.
      return myPsiParameterSupplier.get();
    }
  }
}
