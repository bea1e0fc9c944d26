package com.intellij.jsp.el.impl;

import com.intellij.jsp.source.JspImplUtil;
import com.intellij.jsp.source.JspImplicitVariableImpl;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Types that expressions resolve to, and the variables seen from a place of a page.
 */
public final class ELResolveUtil {
  private ELResolveUtil() {
  }

  /** The type {@code java.util.Map<keyType, valueType>}, as seen from the given element. */
  public static PsiType createTypedMapType(PsiElement context, String keyType, String valueType) {
    // The type text is resolved in the context element's scope, so short names work as they would
    // there: key "String" and value "Object" give Map<String,Object>.
    return JavaPsiFacade.getElementFactory(context.getProject())
      .createTypeFromText("java.util.Map<" + keyType + "," + valueType + ">", context);
  }

  /**
   * The variables the tag declares, each with its attribute value as declaration and its type from the provider:
   * the id of a useBean or define tag, the var and varStatus of a prefixed (custom) tag, the name-given of a variable
   * directive. Null when the tag declares none.
   */
  public static @Nullable List<JspImplicitVariable> createOrGetVariables(XmlTag tag, JspElVariablesProvider.VarTypeProvider provider) {
    List<JspImplicitVariable> variables = null;
    String localName = tag.getLocalName();
    for (XmlAttribute attribute : tag.getAttributes()) {
      String name = attribute.getLocalName();
      // && binds tighter than ||: id declares for useBean only in the JSP namespace but for define
      // in any namespace. var and varStatus need a non-empty prefix; name-given needs a variable
      // directive.
      boolean declares = "id".equals(name) ? "useBean".equals(localName) && XmlUtil.JSP_URI.equals(tag.getNamespace()) || "define".equals(localName)
        : "var".equals(name) || "varStatus".equals(name) ? !tag.getNamespacePrefix().isEmpty()
        : "name-given".equals(name) && BaseJspUtil.getDirectiveKindByTag(tag) == JspDirectiveKind.VARIABLE;
      String value = attribute.getValue();
      // A missing or empty value names no variable, so the attribute is passed over.
      if (!declares || value == null || value.isEmpty()) continue;
      // Built only on the first declaring attribute, so a tag that declares nothing gives null,
      // not an empty list.
      if (variables == null) variables = new ArrayList<>(1);
      // All variables of one tag share the tag's type text, not one per attribute.
      variables.add(new JspImplicitVariableImpl(tag, value, provider.getVarTypeText(tag), attribute.getValueElement(), "AT_BEGIN"));
    }
    return variables;
  }

  /**
   * Hands the processor the variables seen from the context, nearest first: those the context tag declares, then those
   * of the tags before it and around it up to the file, then the page's shared implicit variables, made for the scope
   * element. False when the processor stopped the walk.
   */
  public static boolean walkFromContext(PsiElement context, ELElementProcessor processor,
                                        JspElVariablesProvider.VarTypeProvider provider, PsiElement scope) {
    PsiElement element = context;
    // The file itself is never visited; the walk ends at its direct children.
    while (element != null && !(element instanceof PsiFile)) {
      List<JspImplicitVariable> variables = element instanceof XmlTag tag ? createOrGetVariables(tag, provider) : null;
      if (variables != null) {
        for (JspImplicitVariable variable : variables) {
          if (!processor.processVariable(variable)) return false;
        }
      }
      PsiElement previous = element.getPrevSibling();
      // Previous siblings come before the parent, so earlier tags and enclosing tags are seen but
      // never the inside of an earlier sibling or any later tag.
      element = previous != null ? previous : element.getParent();
    }

    JspFile file = JspPsiUtil.getJspFile(scope);
    // With no JSP file for the scope there are no shared variables, and the walk counts as not
    // stopped.
    if (file == null) return true;
    List<JspImplicitVariable> shared = new ArrayList<>();
    JspImplUtil.addSharedImplicitVars(scope, file, shared);
    for (JspImplicitVariable variable : shared) {
      if (!processor.processVariable(variable)) return false;
    }
    return true;
  }
}
