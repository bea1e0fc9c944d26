/*
 * Gives references to attribute values of the Spring Security JSP tags: role names, URLs, fixed
 * option lists and user properties. Each registration joins a pattern for one attribute with one
 * shared filter. The attribute pattern checks the attribute's local name and the local name of the
 * tag that owns it. The shared filter keeps only JSP or JSPX files and tags in the Spring Security
 * tags namespace. registerReferenceProviders hands off to registerTaglib, which calls registerTags
 * once for each attribute and provider pair.
 */
package com.intellij.spring.security.el;

import com.intellij.jsp.highlighter.NewJspFileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.XmlAttributeValuePattern;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.spring.references.StaticStringValuesReferenceProvider;
import com.intellij.spring.security.references.SpringSecurityRolePsiReferenceProvider;
import com.intellij.spring.security.references.SpringSecurityUrlReferenceProvider;
import com.intellij.spring.security.references.SpringSecurityUserPropertyReferenceProvider;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class SpringSecurityEEReferenceContributor extends PsiReferenceContributor {
  /**
   * Java builds the nested holder's pattern the first time Holder is used, which is the first
   * registerTags call, not when the contributor class loads.
   */
  private static class Holder {
    /**
     * In withSuperParent(2, ...), level 1 above an attribute value is the attribute and level 2 is
     * the tag that owns it, so the namespace check applies to that tag.
     */
    private static final XmlAttributeValuePattern TAGLIB_ELEMENT_FILTER = XmlPatterns.xmlAttributeValue()
      .inVirtualFile(StandardPatterns.or(PlatformPatterns.virtualFile().ofType(NewJspFileType.INSTANCE),
                                         PlatformPatterns.virtualFile().ofType(StdFileTypes.JSPX)))
      .withSuperParent(2, XmlPatterns.xmlTag().withNamespace("http://www.springframework.org/security/tags"));
  }

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    registerTaglib(registrar);
  }

  private static void registerTaglib(PsiReferenceRegistrar registrar) {
    // One role provider instance is shared by the three granted-role attributes of authorize.
    final SpringSecurityRolePsiReferenceProvider.XmlAttributeValueProvider securityRoleProvider =
      new SpringSecurityRolePsiReferenceProvider.XmlAttributeValueProvider(true);
    registerTags(securityRoleProvider, "ifAllGranted", registrar, "authorize");
    registerTags(securityRoleProvider, "ifAnyGranted", registrar, "authorize");
    registerTags(securityRoleProvider, "ifNotGranted", registrar, "authorize");

    registerTags(new SpringSecurityUrlReferenceProvider(), "url", registrar, "authorize");
    // With this registration the method attribute of authorize offers only GET and POST as values.
    registerTags(new StaticStringValuesReferenceProvider("GET", "POST"), "method", registrar, "authorize");
    registerTags(new StaticStringValuesReferenceProvider(false, "true", "false"), "htmlEscape", registrar, "authentication");
    registerTags(new StaticStringValuesReferenceProvider(false, "request", "page", "session", "application"), "scope", registrar, "authentication");
    registerTags(new SpringSecurityUserPropertyReferenceProvider(), "property", registrar, "authentication");
  }

  /**
   * The attribute matches when its tag's local name equals any entry of tagNames; every call here
   * passes one name. The per-attribute pattern is combined with and() with the shared filter, so a
   * matching name in a non-JSP file or another namespace is ignored.
   */
  private static void registerTags(PsiReferenceProvider provider,
                                   @NonNls String attributeName,
                                   PsiReferenceRegistrar registrar,
                                   @NonNls String @NotNull ... tagNames) {
    registrar.registerReferenceProvider(
      StandardPatterns.and(
        XmlPatterns.xmlAttributeValue().withLocalName(attributeName).withSuperParent(2, XmlPatterns.xmlTag().withLocalName(tagNames)),
        Holder.TAGLIB_ELEMENT_FILTER), provider);
  }
}
