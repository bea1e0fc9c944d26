package com.intellij.jsp.el.impl;

import com.intellij.psi.CommonClassNames;
import com.intellij.psi.filters.ClassFilter;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

/**
 * The EL variables of JSP pages: the filter of the elements that get an implicit variable descriptor, and the type
 * of the variables that tags declare.
 */
public final class JspElVariablesProvider {
  private static final ElementFilter IMPLICIT_VAR_FILTER = new ClassFilter(JspImplicitVariable.class);

  /** Gives the type, as text, of the variable that a tag declares. */
  public interface VarTypeProvider {
    @NotNull String getVarTypeText(@NotNull XmlTag tag);
  }

  /**
   * The type the tag names (useBean's type before its class, a variable directive's variable-class); else String for
   * a variable directive and Object for any other tag.
   */
  public static final VarTypeProvider DEFAULT_JSP_VAR_TYPE_PROVIDER = tag -> {
    for (String attribute : new String[]{"type", "class", "variable-class"}) {
      String value = tag.getAttributeValue(attribute);
      if (value != null && !value.isEmpty()) return value;
    }
    return BaseJspUtil.getDirectiveKindByTag(tag) == JspDirectiveKind.VARIABLE ? CommonClassNames.JAVA_LANG_STRING
                                                                                : CommonClassNames.JAVA_LANG_OBJECT;
  };

  private JspElVariablesProvider() {
  }

  /** Accepts JSP implicit variables. */
  public static ElementFilter getImplicitVarDescriptor() {
    return IMPLICIT_VAR_FILTER;
  }
}
