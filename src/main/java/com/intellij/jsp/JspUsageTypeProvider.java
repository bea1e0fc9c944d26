/*
 * Classifies a usage as a JSP import when the element is the value of an attribute named "import"
 * that sits inside a JSP directive. For every other element it returns null, so no usage type is
 * given. The usage type is created once and shared.
 */
package com.intellij.jsp;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspUsageTypeProvider implements UsageTypeProvider {
  private static final UsageType JSP_IMPORT_TYPE = new UsageType(() -> JavaeeJspBundle.message("jsp.import"));

  @Nullable
  @Override
  public UsageType getUsageType(@NotNull PsiElement element) {
    if (element instanceof XmlAttributeValue &&
        element.getParent() instanceof XmlAttribute &&
        "import".equals(((XmlAttribute)element.getParent()).getName()) &&
        PsiTreeUtil.getParentOfType(element, JspDirective.class) != null) {
      return JSP_IMPORT_TYPE;
    }
    return null;
  }
}
