package com.intellij.jsp.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;

/**
 * A qualified Java class name in JSP or TLD text; a name ending in ".*" (an import on demand) names a package.
 */
public class ClassNameReference extends PsiReferenceBase<PsiElement> {
  public ClassNameReference(PsiElement element, TextRange range) {
    super(element, range);
  }

  @Override
  public PsiElement resolve() {
    String name = getValue();
    JavaPsiFacade facade = JavaPsiFacade.getInstance(myElement.getProject());
    // The two characters ".*" are dropped, so "java.util.*" resolves to the package java.util.
    if (name.endsWith(".*")) return facade.findPackage(name.substring(0, name.length() - 2));
    // Classes are looked up only within the element's resolve scope.
    return facade.findClass(name, myElement.getResolveScope());
  }
}
