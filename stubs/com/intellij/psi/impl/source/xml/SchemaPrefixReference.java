// Stand-in for the IDE platform's SchemaPrefixReference: only what this project calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.xml.XmlElement;

public class SchemaPrefixReference extends PsiReferenceBase<XmlElement> {
  private final String myName;

  public SchemaPrefixReference(XmlElement element, TextRange range, String name, Object prefixDeclarationFinder) {
    super(element, range);
    myName = name;
  }

  public String getNamespacePrefix() {
    return myName;
  }

  @Override
  public PsiElement resolve() {
    // Resolve always gives null here, whereas the platform's reference resolves to the prefix
    // declaration.
    return null;
  }
}
