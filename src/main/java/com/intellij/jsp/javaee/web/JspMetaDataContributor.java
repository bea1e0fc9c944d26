/*
 * Tells the platform which descriptor class supplies meta data for each kind of JSP and
 * tag-library element. Each registration pairs an element filter with a descriptor class.
 * Tag-library elements are matched by tag name and by one of the namespaces or DTD identifiers in
 * TAGLIB_URIS. JSP documents are matched by target namespace in JSP_URIS. Attribute and variable
 * declarations are also matched outside that namespace, as XML tags named directive.attribute or
 * directive.variable, or as JspDirective elements. The public identifier arrays are shared with
 * other code as constants.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.jsp.el.impl.JspElVariablesProvider;
import com.intellij.jsp.el.impl.JspImplicitVarDescriptor;
import com.intellij.jsp.impl.FunctionDescriptorImpl;
import com.intellij.jsp.impl.JspNsDescriptorImpl;
import com.intellij.jsp.impl.TldAttributeDescriptorImpl;
import com.intellij.jsp.impl.TldDescriptorImpl;
import com.intellij.jsp.impl.TldTagDescriptorImpl;
import com.intellij.jsp.impl.TldTagFileDescriptorImpl;
import com.intellij.jsp.impl.TldVariableDescriptor;
import com.intellij.psi.filters.AndFilter;
import com.intellij.psi.filters.ClassFilter;
import com.intellij.psi.filters.OrFilter;
import com.intellij.psi.filters.TextFilter;
import com.intellij.psi.filters.XmlTagFilter;
import com.intellij.psi.filters.position.NamespaceFilter;
import com.intellij.psi.filters.position.RootTagFilter;
import com.intellij.psi.filters.position.TargetNamespaceFilter;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.meta.MetaDataContributor;
import com.intellij.psi.meta.MetaDataRegistrar;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class JspMetaDataContributor implements MetaDataContributor {
  /**
   * Namespace and DTD identifiers that mark a document as a JSP document; only the final
   * XmlDocument registration uses them.
   */
  @NonNls public static final String[] JSP_URIS = new String[]{"http://java.sun.com/JSP/Page", "http://java.sun.com/products/jsp/dtd/jsp_1_0.dtd",
                                                          "http://java.sun.com/xml/ns/j2ee/jsp_2_0.xsd",
                                                          "http://java.sun.com/dtd/jspxml.xsd", "http://java.sun.com/dtd/jspxml.dtd"};

  @NonNls public static final String TAGLIB_1_1_URI = "http://java.sun.com/j2ee/dtds/web-jsptaglibrary_1_1.dtd";
  @NonNls private static final String TAGLIB_1_2_a_URI = "http://java.sun.com/j2ee/dtds/web-jsptaglibrary_1_2.dtd";
  @NonNls private static final String TAGLIB_1_2_b_URI = "http://java.sun.com/JSP/TagLibraryDescriptor";
  @NonNls private static final String TAGLIB_2_0_URI = "http://java.sun.com/xml/ns/j2ee";
  @NonNls private static final String TAGLIB_2_1_URI = "http://java.sun.com/xml/ns/javaee";

  /**
   * TAGLIB_1_1_URIS pairs this public identifier with the system URI, so a 1.1 descriptor matches
   * whichever form it declares.
   */
  public static final String TAGLIB_1_1_PUBLIC = "-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN";
  @NonNls public static final String[] TAGLIB_1_1_URIS = new String[]{TAGLIB_1_1_PUBLIC, TAGLIB_1_1_URI};

  /**
   * Identifiers for version 1.2 and later, both DTD forms and XML namespaces.
   */
  @NonNls public static final String[] TAGLIB_POST_1_1_URIS =
    new String[]{"-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN", TAGLIB_1_2_a_URI, "http://java.sun.com/dtd/web-jsptaglibrary_1_2.dtd",
    TAGLIB_2_0_URI, TAGLIB_1_2_b_URI, TAGLIB_2_1_URI};
  /**
   * Every tag-library filter below uses this union, so supporting a new descriptor version means
   * adding its identifier to one of the two arrays.
   */
  @NonNls public static final String[] TAGLIB_URIS = ArrayUtil.mergeArrays(TAGLIB_1_1_URIS, TAGLIB_POST_1_1_URIS);

  @Override
  public void contributeMetaData(@NotNull MetaDataRegistrar registrar) {
    registrar.registerMetaData(new AndFilter(XmlTagFilter.INSTANCE, new NamespaceFilter(TAGLIB_URIS), new TextFilter("function")),
                               FunctionDescriptorImpl.class);
    // Three alternatives reach TldAttributeDescriptorImpl: an attribute tag in a tag-library
    // namespace, a directive.attribute tag in any namespace, or a JspDirective element named
    // attribute.
    registrar
      .registerMetaData(new OrFilter(new AndFilter(XmlTagFilter.INSTANCE, new NamespaceFilter(TAGLIB_URIS), new TextFilter("attribute")),
                                     new OrFilter(new AndFilter(XmlTagFilter.INSTANCE, new TextFilter("directive.attribute")),
                                                  new AndFilter(new ClassFilter(JspDirective.class), new TextFilter("attribute")))),
                        TldAttributeDescriptorImpl.class);

    // The filter comes from JspElVariablesProvider, so which elements are treated as implicit
    // variables is decided there.
    registrar.registerMetaData(JspElVariablesProvider.getImplicitVarDescriptor(), JspImplicitVarDescriptor.class);
    // Registered twice: this filter matches a taglib tag itself.
    registrar.registerMetaData(new AndFilter(XmlTagFilter.INSTANCE, new NamespaceFilter(TAGLIB_URIS), new TextFilter("taglib")),
                               TldDescriptorImpl.class
    );
    // RootTagFilter applies the same test to the document's root tag, so a document whose root is
    // a taglib element also gets a TldDescriptorImpl.
    registrar.registerMetaData(new RootTagFilter(new AndFilter(XmlTagFilter.INSTANCE, new NamespaceFilter(TAGLIB_URIS), new TextFilter("taglib"))),
                               TldDescriptorImpl.class
    );

    // TextFilter compares the whole name, so tag and tag-file elements reach different descriptor
    // classes.
    registrar.registerMetaData(new AndFilter(XmlTagFilter.INSTANCE, new NamespaceFilter(TAGLIB_URIS), new TextFilter("tag")),
                               TldTagDescriptorImpl.class
    );

    registrar
      .registerMetaData(new AndFilter(XmlTagFilter.INSTANCE, new NamespaceFilter(TAGLIB_URIS), new TextFilter("tag-file")),
                        TldTagFileDescriptorImpl.class
      );

    // Mirrors the attribute registration: a tag-library variable tag, a directive.variable tag, or
    // a JspDirective named variable.
    registrar
      .registerMetaData(new OrFilter(new AndFilter(XmlTagFilter.INSTANCE, new NamespaceFilter(TAGLIB_URIS), new TextFilter("variable")),
                                     new OrFilter(new AndFilter(XmlTagFilter.INSTANCE, new TextFilter("directive.variable")),
                                                  new AndFilter(new ClassFilter(JspDirective.class), new TextFilter("variable")))),
                        TldVariableDescriptor.class);
    // Matches a whole XmlDocument whose target namespace is one of JSP_URIS.
    registrar.registerMetaData(
      new AndFilter(new ClassFilter(XmlDocument.class), new TargetNamespaceFilter(JSP_URIS)),
      JspNsDescriptorImpl.class
    );
  }
}
