/*
 * Registers the reference providers for JSP and JSPX: most entries bind a provider to attribute
 * values with given local names, while one covers comments, one covers tag names and one covers
 * directive prefix attributes. Where an attribute filter is given, it wraps a ParentElementFilter
 * at depth 2 in a ScopeFilter, so the test runs on the value's grandparent, the tag that owns the
 * attribute, not on the value itself. Several providers are built once and shared across
 * registrations, and the properties filter sits in a nested public holder so other code can reuse
 * it.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.jsp.codeInsight.daemon.impl.analysis.encoding.JspEncodingInAttributeReferenceProvider;
import com.intellij.jsp.el.impl.JspElVariablesProvider;
import com.intellij.jsp.highlighter.JspxFileType;
import com.intellij.jsp.highlighter.NewJspFileType;
import com.intellij.jsp.source.JspManagerImpl;
import com.intellij.jsp.source.TagdirReferenceProvider;
import com.intellij.jsp.source.resolve.reference.impl.providers.JspImportListReferenceProvider;
import com.intellij.jsp.source.resolve.reference.impl.providers.JspReferencesProvider;
import com.intellij.jsp.source.resolve.reference.impl.providers.JspUriReferenceProvider;
import com.intellij.jsp.source.resolve.reference.impl.providers.TaglibReferenceProvider;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.lang.properties.PropertiesReferenceProvider;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.filters.AndFilter;
import com.intellij.psi.filters.ClassFilter;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.filters.OrFilter;
import com.intellij.psi.filters.ScopeFilter;
import com.intellij.psi.filters.TextFilter;
import com.intellij.psi.filters.XmlTagFilter;
import com.intellij.psi.filters.position.NamespaceFilter;
import com.intellij.psi.filters.position.ParentElementFilter;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.psi.impl.source.xml.SchemaPrefixReference;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;
import com.intellij.xml.util.XmlUtil;

import org.jetbrains.annotations.NotNull;

public final class JspReferenceContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // contentType and pageEncoding values get encoding references only when the owning tag, two
    // parents up from the value, is in the JSP page namespace.
    XmlUtil.registerXmlAttributeValueReferenceProvider(
      registrar,
      new String[]{"contentType", "pageEncoding"}, new ScopeFilter(
      new ParentElementFilter(new NamespaceFilter("http://java.sun.com/JSP/Page"),
                              2)
    ), true, new JspEncodingInAttributeReferenceProvider()
    );

    registrar.registerReferenceProvider(
      PlatformPatterns.psiElement(XmlComment.class),
      new PsiReferenceProvider() {

        @Override
        public PsiReference @NotNull [] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
          // Only comments whose parent is in the JSPX language yield references, which
          // JspElVariablesProvider reads from the comment; every other comment gets the empty
          // array.
          if (element.getParent().getLanguage() == JspxLanguageImpl.INSTANCE) {
            return JspElVariablesProvider.getReferencesFromComment(
              (XmlComment)element
            );
          }
          return PsiReference.EMPTY_ARRAY;
        }
      }
    );

    final JavaClassReferenceProvider classReferenceProvider = new JavaClassReferenceProvider();
    // ADVANCED_RESOLVE is switched on for this instance alone, which serves only the extends
    // attribute of the page directive below.
    classReferenceProvider.setOption(JavaClassReferenceProvider.ADVANCED_RESOLVE, Boolean.TRUE);

    // The OrFilter accepts both forms of the page directive, an XML tag named directive.page and a
    // JspDirective named page, and either must also be in the JSP namespace.
    XmlUtil.registerXmlAttributeValueReferenceProvider(registrar, new String[]{
      "extends"
    },
                                                       new ScopeFilter(new ParentElementFilter(
                      new AndFilter
                        (
                          new OrFilter(
                            new AndFilter(XmlTagFilter.INSTANCE, new TextFilter("directive.page")),
                            new AndFilter(new ClassFilter(JspDirective.class), new TextFilter("page"))
                          ),
                          new NamespaceFilter("http://java.sun.com/JSP/Page")
                        ), 2)), classReferenceProvider);

    // Keeps default options and is reused for the useBean class attribute, the attribute
    // directive's type and the variable directive's variable-class.
    final JavaClassReferenceProvider qualifiedClassReferenceProvider = new JavaClassReferenceProvider();
    final JavaClassReferenceProvider jvm = new JavaClassReferenceProvider();
    // This instance resolves qualified class names and rejects names with dollar signs; it serves
    // only the useBean type attribute, so useBean's type and class attributes resolve through
    // different providers.
    jvm.setOption(JavaClassReferenceProvider.RESOLVE_QUALIFIED_CLASS_NAME, Boolean.TRUE);
    jvm.setOption(JavaClassReferenceProvider.ALLOW_DOLLAR_NAMES, Boolean.FALSE);

    XmlUtil.registerXmlAttributeValueReferenceProvider(registrar, new String[]{
      "type"
    }, new ScopeFilter(
      new ParentElementFilter(new AndFilter(new TextFilter("useBean"), new NamespaceFilter("http://java.sun.com/JSP/Page")),
                              2)
    ), jvm);
    XmlUtil.registerXmlAttributeValueReferenceProvider(registrar, new String[]{
      "class"
    }, new ScopeFilter(
      new ParentElementFilter(new AndFilter(new TextFilter("useBean"), new NamespaceFilter("http://java.sun.com/JSP/Page")),
                              2)
    ), qualifiedClassReferenceProvider);
    XmlUtil.registerXmlAttributeValueReferenceProvider(registrar, new String[]{
      "type"
    }, new ScopeFilter(
      new ParentElementFilter(new AndFilter(
                                new OrFilter(
                                  new AndFilter(XmlTagFilter.INSTANCE, new TextFilter("directive.attribute")),
                                  new AndFilter(
                                    new ClassFilter(JspDirective.class),
                                    new TextFilter("attribute")
                                  )
                                ),
                                new NamespaceFilter("http://java.sun.com/JSP/Page")
                              ),
                              2)
    ), qualifiedClassReferenceProvider);
    XmlUtil.registerXmlAttributeValueReferenceProvider(registrar, new String[]{
      "variable-class"
    }, new ScopeFilter(
      new ParentElementFilter(new AndFilter(
                                new OrFilter(
                                  new AndFilter(XmlTagFilter.INSTANCE, new TextFilter("directive.variable")),
                                  new AndFilter(
                                    new ClassFilter(JspDirective.class),
                                    new TextFilter("variable")
                                  )
                                ),
                                new NamespaceFilter("http://java.sun.com/JSP/Page")
                              ),
                              2)
    ), qualifiedClassReferenceProvider);

    // import on the page directive, in either of its two forms, goes to
    // JspImportListReferenceProvider.
    XmlUtil.registerXmlAttributeValueReferenceProvider(
      registrar,
      new String[]{"import"},
      new ScopeFilter(
        new ParentElementFilter(
          new AndFilter(
            new OrFilter(
              new AndFilter(XmlTagFilter.INSTANCE, new TextFilter("directive.page")),
              new AndFilter(new ClassFilter(JspDirective.class), new TextFilter("page"))
            ),
            new NamespaceFilter("http://java.sun.com/JSP/Page")
          ),
          2
        )
      ),
      new JspImportListReferenceProvider()
    );

    final PsiReferenceProvider propertiesReferenceProvider = new PropertiesReferenceProvider(true);
    // key values use the shared filter in Holder, so only message tags in the JSTL format, Struts
    // bean or i18n namespaces get property-key references.
    XmlUtil.registerXmlAttributeValueReferenceProvider(registrar, new String[]{
      "key"
    }, Holder.PROPERTIES_ELEMENT_FILTER, propertiesReferenceProvider);

    // tagdir and uri accept only the JspDirective form named taglib in the JSP namespace; unlike
    // the page filters, there is no plain XML-tag alternative here.
    XmlUtil.registerXmlAttributeValueReferenceProvider(
      registrar,
      new String[]{"tagdir"},
      new ScopeFilter(new ParentElementFilter(
                                new AndFilter(new NamespaceFilter("http://java.sun.com/JSP/Page"),
                                              new AndFilter(new ClassFilter(JspDirective.class),
                                                            new TextFilter("taglib"))), 2)),
                      new TagdirReferenceProvider()

    );

    XmlUtil.registerXmlAttributeValueReferenceProvider(
      registrar,
      new String[]{"uri"},
      new ScopeFilter(new ParentElementFilter(
                                new AndFilter(new NamespaceFilter("http://java.sun.com/JSP/Page"),
                                              new AndFilter(new ClassFilter(JspDirective.class),
                                                            new TextFilter("taglib"))), 2)),
      new JspUriReferenceProvider()

    );

    // One JspReferencesProvider instance serves three registrations: the listed names on tags in
    // the JSP and two Struts namespaces, var and varStatus on prefixed tags in JSP or JSPX files,
    // and scope.
    final JspReferencesProvider jspReferencesProvider = new JspReferencesProvider();
    XmlUtil.registerXmlAttributeValueReferenceProvider(
      registrar,
      new String[]{"fragment", "name", "property", "id", "name-given", "dynamic-attributes", "name-from-attribute"},
      new ScopeFilter(new ParentElementFilter(
        new AndFilter(
          XmlTagFilter.INSTANCE,
          new NamespaceFilter("http://java.sun.com/JSP/Page",
                              "http://struts.apache.org/tags-bean",
                              "http://struts.apache.org/tags-logic")
        ), 2
      )),
      jspReferencesProvider
    );

    XmlUtil.registerXmlAttributeValueReferenceProvider(
      registrar,
      new String[]{"var", "varStatus"},
      new ScopeFilter(new ParentElementFilter(
        new AndFilter(XmlTagFilter.INSTANCE, new ElementFilter() {

          @Override
          public boolean isAcceptable(final Object element, final PsiElement context) {
            final XmlTag xmlTag = ((XmlTag)element);
            // A tag qualifies only when it has a namespace prefix and its file type is
            // NewJspFileType or JspxFileType; for example, var on a c:forEach tag passes in such a
            // file, while an unprefixed forEach tag fails in any file.
            if (xmlTag.getNamespacePrefix().length() > 0) {
              final PsiFile psiFile = xmlTag.getContainingFile();
              return psiFile.getFileType() == NewJspFileType.INSTANCE || psiFile.getFileType() == JspxFileType.INSTANCE;
            }
            return false;
          }

          @Override
          public boolean isClassAcceptable(final Class hintClass) {
            // Returning true for every class means no class check screens elements out, and the
            // decision rests wholly on isAcceptable.
            return true;
          }
        }), 2)), jspReferencesProvider
    );

    // scope is registered with a null filter, unlike every other attribute registration in this
    // method.
    XmlUtil.registerXmlAttributeValueReferenceProvider(
      registrar,
      new String[]{"scope"},
      null,
      jspReferencesProvider
    );

    // These are tag references, not attribute ones: tags named in
    // JspManagerImpl.myTagLibProviderNames whose namespace is one of
    // JspMetaDataContributor.TAGLIB_URIS go to TaglibReferenceProvider.
    XmlUtil.registerXmlTagReferenceProvider(
      registrar,
      JspManagerImpl.myTagLibProviderNames,
      new NamespaceFilter(JspMetaDataContributor.TAGLIB_URIS),
      true,
      new TaglibReferenceProvider()
    );

    // Matches a prefix attribute value whose grandparent, the owning tag, is a JspDirective.
    registrar.registerReferenceProvider(
      XmlPatterns.xmlAttributeValue().withLocalName("prefix").withSuperParent(2, JspDirective.class),
      new PsiReferenceProvider() {

        @Override
        public PsiReference @NotNull [] getReferencesByElement(@NotNull final PsiElement element,
                                                               @NotNull final ProcessingContext context) {
          final XmlAttributeValue attributeValue = ((XmlAttributeValue)element);
          // Returns exactly one SchemaPrefixReference, spanning the value text without its quotes
          // and named by the attribute's value; the last argument is null.
          return new PsiReference[]{new SchemaPrefixReference(
            attributeValue,
            ElementManipulators.getValueTextRange(element),
            attributeValue.getValue(),
            null
          )
          };
        }
      }
    );
  }

  /**
   * As a nested class, Holder builds its filter when it is first initialised rather than when the
   * contributor loads, and being public static, the filter can be shared with other code.
   */
  public static final class Holder {
    /**
     * Accepts a tag named message whose namespace is one of the JSTL format URIs, the Struts bean
     * URI or the Jakarta i18n taglib URI.
     */
    public static final ScopeFilter PROPERTIES_ELEMENT_FILTER = new ScopeFilter(
      new ParentElementFilter(
        new AndFilter(
          new OrFilter(
            new NamespaceFilter(XmlUtil.JSTL_FORMAT_URIS),
            new NamespaceFilter(
              "http://struts.apache.org/tags-bean",
              "http://jakarta.apache.org/taglibs/i18n-1.0"
            )
          ),
          new AndFilter(XmlTagFilter.INSTANCE, new TextFilter("message"))
        ), 2
      )
    );
  }
}
