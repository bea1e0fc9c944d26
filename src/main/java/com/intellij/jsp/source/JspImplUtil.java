/*
 * Builds JSP support data from PSI. getTagData copies a tag's attributes into a servlet TagData.
 * addSharedImplicitVars always adds pageContext. For tag files only, it also adds one variable per
 * named attribute directive and at most one dynamic-attributes map variable.
 */
package com.intellij.jsp.source;

import com.intellij.jsp.el.impl.ELResolveUtil;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.PsiImplUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import java.util.Hashtable;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;

import org.jetbrains.annotations.NonNls;

public final class JspImplUtil {
  @NonNls
  private static final String TAG_JSPX_DIRECTIVE_NAME = "directive.tag";
  @NonNls
  private static final String TAG_DIRECTIVE_NAME = "tag";
  @NonNls
  private static final String DYNAMIC_ATTRIBUTES_ATTRNAME = "dynamic-attributes";
  @NonNls
  private static final String PAGE_CONTEXT_VAR_NAME = "pageContext";

  /**
   * Attributes whose value resolves to null are left out. A later duplicate name would overwrite
   * an earlier one in the Hashtable.
   */
  public static TagData getTagData(XmlTag action) {
    final Hashtable<String,Object> attributes = new Hashtable<String, Object>();

    for (final XmlAttribute attr: action.getAttributes()) {
      String name = attr.getName();
      String value = action.getAttributeValue(name);
      if (value != null) attributes.put(name, value);
    }
    return new TagData(attributes);
  }
  
  public static void addSharedImplicitVars(PsiElement scopeElement, final JspFile jspxFile, final List<? super JspImplicitVariable> vars) {
    // pageContext is added for every file, before the tag-page check below.
    vars.add(new JspImplicitVariableImpl(scopeElement, PAGE_CONTEXT_VAR_NAME,"javax.servlet.jsp.PageContext", null));

    if (!jspxFile.isTagPage()) {
      return;
    }

    // An attribute directive without a name is skipped. When the type is missing it defaults to
    // java.lang.String, which is then resolved in the attribute's own context.
    for (final XmlTag attribute : jspxFile.getDirectiveTags(JspDirectiveKind.ATTRIBUTE, true)) {
      final String name = attribute.getAttributeValue("name");
      if (name != null) {
        String typeName = attribute.getAttributeValue("type");
        if (typeName == null) {
          typeName = "java.lang.String";
        }
        PsiType type = PsiImplUtil.buildTypeFromTypeString(typeName, attribute, jspxFile);

        vars.add(new JspImplicitVariableImpl(scopeElement, name, type, attribute, "NESTED"));
      }
    }

    // <%@tag dynamic-attributes="map"%> declares
    // private Map<String,String> map = new HashMap<String,String>();
    for(final XmlTag pageDirective:jspxFile.getDirectiveTags(JspDirectiveKind.PAGE, false)) {
      final String localName = pageDirective.getLocalName();

      // Both the XML form directive.tag and the classic tag directive are accepted.
      if (TAG_JSPX_DIRECTIVE_NAME.equals(localName) ||
          TAG_DIRECTIVE_NAME.equals(localName)
         ) {
        final String value = pageDirective.getAttributeValue(DYNAMIC_ATTRIBUTES_ATTRNAME);

        if (value!=null) {
          // The map is typed String to String, and its declaration points at the attribute's value
          // element.
          vars.add(
            new JspImplicitVariableImpl(
              scopeElement,value,
              ELResolveUtil.createTypedMapType(
                scopeElement,
                CommonClassNames.JAVA_LANG_STRING,CommonClassNames.JAVA_LANG_STRING
              ),
              pageDirective.getAttribute(DYNAMIC_ATTRIBUTES_ATTRNAME,null).getValueElement(),
              "NESTED"
            )
          );
          // Only the first dynamic-attributes declaration is used, and any later ones are ignored.
          return;
        }
      }
    }
  }
}
