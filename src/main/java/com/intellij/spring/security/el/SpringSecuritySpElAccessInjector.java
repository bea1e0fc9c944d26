/*
 * Injects Spring EL into access attribute values of Spring Security tags. In plain XML files it
 * matches intercept-url, intercept-message and authorize tags in the security schema or taglib
 * namespace. There it injects only when the converter does not treat the value as a role list. In
 * other files it matches only taglib authorize tags inside JSP or JSPX files and always injects.
 * In both cases the injected range is the value without its surrounding quotes.
 */
package com.intellij.spring.security.el;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jsp.highlighter.NewJspFileType;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.XmlAttributeValuePattern;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.el.SpringELLanguage;
import com.intellij.spring.security.model.xml.converters.InterceptUrlAccessWrappingConverter;
import com.intellij.util.ProcessingContext;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class SpringSecuritySpElAccessInjector implements MultiHostInjector {
  /**
   * Holder is a nested class, so its patterns are built when getLanguagesToInject first touches
   * it.
   */
  static final class Holder {
    public static final XmlAttributeValuePattern ACCESS_ATTR_PATTERN;
    static {
      @NonNls
      final ElementPattern<? extends XmlTag> tagPattern = XmlPatterns.xmlTag()
        .withLocalName("intercept-url", "intercept-message", "authorize")
        .withNamespace("http://www.springframework.org/schema/security", "http://www.springframework.org/security/tags");
      final ElementPattern<XmlAttributeValue> attrPattern = XmlPatterns.xmlAttributeValue()
        .withLocalName("access").withSuperParent(2, tagPattern);
      // The cast through Object gets past the declared ElementPattern type. It relies on the
      // runtime object being an XmlAttributeValuePattern.
      ACCESS_ATTR_PATTERN = (XmlAttributeValuePattern)(Object)attrPattern;
    }
    /**
     * Both withSuperParent(2, ...) conditions apply to the same grandparent tag, which must be
     * named authorize and be in the taglib namespace.
     */
    private static final XmlAttributeValuePattern TAGLIB_AUTHORIZE_ACCESS_PATTERN = (XmlAttributeValuePattern)(Object)
    XmlPatterns.xmlAttributeValue()
      .withLocalName("access").withSuperParent(2, XmlPatterns.xmlTag().withLocalName("authorize"))
      .inVirtualFile(StandardPatterns.or(PlatformPatterns.virtualFile().ofType(NewJspFileType.INSTANCE),
                                         PlatformPatterns.virtualFile().ofType(StdFileTypes.JSPX))).withSuperParent(2, XmlPatterns.xmlTag()
      .withNamespace("http://www.springframework.org/security/tags"));
  }

  @Override
  public void getLanguagesToInject(@NotNull final MultiHostRegistrar registrar, @NotNull final PsiElement host) {
    // The length includes the quotes. "" (length 2) is skipped, and "a" (length 3) goes on.
    if (host.getTextLength() < 3) return;   // skip empty values
    final PsiFile file = host.getContainingFile();
    if (JamCommonUtil.isPlainXmlFile(file)) {
      final ProcessingContext context = new ProcessingContext();
      if (Holder.ACCESS_ATTR_PATTERN.accepts(host, context)) {
        final Module module = ModuleUtilCore.findModuleForPsiElement(host);

        // The pattern guarantees an attribute value. When useRoleConverter returns true for this
        // value and module, the text is handled as roles and no EL is injected.
        if (!InterceptUrlAccessWrappingConverter.useRoleConverter(((XmlAttributeValue)host).getValue(), module)) {
          // from(1, length - 2) covers the text between the quotes. For "x" (length 3), this is
          // the range 1 to 2.
          registrar.startInjecting(SpringELLanguage.INSTANCE).addPlace(null, null,
                                                                       (PsiLanguageInjectionHost)host,
                                                                       TextRange.from(1, host.getTextLength() - 2)).doneInjecting();
        }
      }
    }
    else if (Holder.TAGLIB_AUTHORIZE_ACCESS_PATTERN.accepts(host)) {
      registrar.startInjecting(SpringELLanguage.INSTANCE).addPlace(null, null,
                                                                   (PsiLanguageInjectionHost)host,
                                                                   TextRange.from(1, host.getTextLength() - 2)).doneInjecting();
    }
  }

  @Override
  public @NotNull List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Only attribute values reach getLanguagesToInject, which is why the host can be cast to
    // XmlAttributeValue and PsiLanguageInjectionHost.
    return Collections.singletonList(XmlAttributeValue.class);
  }
}
