package com.intellij.jsp.source;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiType;
import com.intellij.psi.jsp.JspImplicitVariable;

/**
 * Documentation of the JSP's own elements: the implicit variables of pages and tag files (request, session, out, ...),
 * shown as their name and type.
 */
public class JspXmlDocumentationProvider implements DocumentationProvider {

  @Override
  public String generateDoc(final PsiElement element, final PsiElement originalElement) {
    if (!(element instanceof JspImplicitVariable variable)) return null;
    final PsiType type = variable.getType();
    // The name and type are escaped because the doc is HTML; the < in List<String> would otherwise
    // open a tag.
    final String doc = "<b>" + StringUtil.escapeXmlEntities(variable.getName()) + "</b>";
    // A variable whose type cannot be made shows only its name.
    return type == null ? doc : doc + " : " + StringUtil.escapeXmlEntities(type.getCanonicalText());
  }

  @Override
  public PsiElement getDocumentationElementForLookupItem(final PsiManager psiManager, final Object object, final PsiElement element) {
    // A lookup item that is an implicit variable is itself the element to document.
    return object instanceof JspImplicitVariable ? (PsiElement)object : null;
  }
}
