// Stand-in for the IDE platform's CustomTemplateCallback: only what this project calls.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.psi.PsiElement;

import java.util.List;

public class CustomTemplateCallback {
  private final PsiElement myContext;
  private final List<TemplateImpl> myTemplates;

  /** The templates are those applicable where the abbreviation is typed. */
  public CustomTemplateCallback(PsiElement context, List<TemplateImpl> templates) {
    myContext = context;
    myTemplates = templates;
  }

  public PsiElement getContext() {
    return myContext;
  }

  public TemplateImpl findApplicableTemplate(String key) {
    for (TemplateImpl template : myTemplates) if (template.getKey().equals(key)) return template;
    return null;
  }
}
