// Stand-in for the IDE platform's XmlElement: only what this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlElement extends PsiElement {
}
