// Stand-in for the IDE platform's XmlAttributeDescriptor: only what this project calls.
package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;

public interface XmlAttributeDescriptor extends PsiMetaData {
}
