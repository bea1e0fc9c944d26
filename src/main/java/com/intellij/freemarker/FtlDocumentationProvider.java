/*
 * Supplies quick-navigate text, full documentation and external Javadoc for FreeMarker template
 * elements. A synthetic element whose navigation target is a physical element outside any FTL file
 * is first handed to that target's own provider. The local handling below is used only when that
 * provider returns null. Template variables are described by their type and name, while bean
 * properties are documented through the Java documentation helpers using their underlying method.
 * findSpecificProvider picks the delegate and strips this provider out when an element navigates
 * to itself, so delegation cannot loop back here.
 */
package com.intellij.freemarker;

import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.codeInsight.documentation.QuickDocUtil;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.lang.documentation.CompositeDocumentationProvider;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.documentation.ExternalDocumentationProvider;
import com.intellij.lang.java.JavaDocumentationProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.impl.beanProperties.BeanPropertyElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FtlDocumentationProvider implements DocumentationProvider, ExternalDocumentationProvider {
  @Override
  public String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
    if (element instanceof FakePsiElement) {
      PsiElement navigationElement = element.getNavigationElement();
      if (navigationElement != null &&
          navigationElement.isPhysical() &&
          !(navigationElement.getContainingFile() instanceof FtlFile)) {
        // The delegate receives the fake element itself, not its target, whereas generateDoc
        // passes the target; a null answer falls through to the checks below.
        final String info = findSpecificProvider(navigationElement).getQuickNavigateInfo(element, originalElement);
        if (info != null) {
          return info;
        }
      }
    }

    if (element instanceof FtlVariable) {
      FtlVariable variable = (FtlVariable)element;
      String name = variable.getName();
      FtlType type = variable.getType();
      if (type != null) {
        // Type text is escaped because the info is rendered as HTML. For example, List<String>
        // becomes List&lt;String&gt;.
        return StringUtil.escapeXmlEntities(type.getPresentableText()) + " " + name;
      }
      // Without a resolved type only the bare name is shown, e.g. "user" instead of "User user".
      return name;
    } else if (element instanceof BeanPropertyElement) {
      // Bean properties are shown as their accessor method; PsiSubstitutor.EMPTY applies no
      // generic substitution to its signature.
      final String result = JavaDocumentationProvider.generateMethodInfo(((BeanPropertyElement)element).getMethod(), PsiSubstitutor.EMPTY);
      return QuickDocUtil.inferLinkFromFullDocumentation(this, element, originalElement, result);
    } else {
      return null;
    }
  }

  private static DocumentationProvider findSpecificProvider(PsiElement element) {
    DocumentationProvider provider = DocumentationManager.getProviderFromElement(element);
    // trying to avoid an endless recursion
    if (element instanceof FakePsiElement && element.getNavigationElement() == element) {
      if (provider instanceof CompositeDocumentationProvider) {
        final List<DocumentationProvider> providers = new ArrayList<>();
        for (DocumentationProvider p : ((CompositeDocumentationProvider)provider).getProviders()) {
          if (!(p instanceof FtlDocumentationProvider)) providers.add(p);
        }
        provider = CompositeDocumentationProvider.wrapProviders(providers);
      }
    }
    return provider;
  }

  @Override
  public List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
    if (element instanceof BeanPropertyElement) {
      return JavaDocumentationProvider.getExternalJavaDocUrl(((BeanPropertyElement)element).getMethod());
    }

    return null;
  }

  @Override
  public String generateDoc(PsiElement element, PsiElement originalElement) {
    if (element instanceof FakePsiElement) {
      PsiElement navigationElement = element.getNavigationElement();
      if (navigationElement != null &&
          navigationElement.isPhysical() &&
          !(navigationElement.getContainingFile() instanceof FtlFile)) {
        // Here the navigation target itself is documented; a null result falls back to the
        // bean-property Javadoc below.
        final String info = findSpecificProvider(navigationElement).generateDoc(navigationElement, originalElement);
        if (info != null) {
          return info;
        }
      }
    }

    if (element instanceof BeanPropertyElement) {
      return JavaDocumentationProvider.generateExternalJavadoc(((BeanPropertyElement)element).getMethod());
    }
    return null;
  }

  @Nullable
  @Override
  public String fetchExternalDocumentation(Project project, PsiElement element, List<String> docUrls, boolean onHover) {
    if (element instanceof BeanPropertyElement) {
      return JavaDocumentationProvider.fetchExternalJavadoc(((BeanPropertyElement)element).getMethod(), project, docUrls);
    }

    return null;
  }

  @Override
  public boolean hasDocumentationFor(PsiElement element, PsiElement originalElement) {
    // getUrlFor returns URLs only for bean properties, so this answer is tied to those elements.
    return CompositeDocumentationProvider.hasUrlsFor(this, element, originalElement);
  }

  @Override
  public boolean canPromptToConfigureDocumentation(PsiElement element) {
    return false;
  }

  @Override
  public void promptToConfigureDocumentation(PsiElement element) {

  }

  @Override
  public PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object item, PsiElement element) {
    // Completion items become documentation targets only when they are template variables or bean
    // properties; anything else yields null.
    return (item instanceof FtlVariable || item instanceof BeanPropertyElement) ? (PsiElement)item : null;
  }
}
