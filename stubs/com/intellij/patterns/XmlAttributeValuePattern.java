// Stand-in for the IDE platform's XmlAttributeValuePattern: only what this project calls.
package com.intellij.patterns;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;

import java.util.List;
import java.util.function.Predicate;

public class XmlAttributeValuePattern implements ElementPattern<XmlAttributeValue> {
  private final Predicate<Object> myCondition;

  XmlAttributeValuePattern(Predicate<Object> condition) { myCondition = condition; }

  @Override
  public boolean accepts(Object o) { return myCondition.test(o); }

  private XmlAttributeValuePattern and(Predicate<PsiElement> condition) {
    return new XmlAttributeValuePattern(myCondition.and(o -> condition.test((PsiElement)o)));
  }

  /** The local name of the attribute that holds the value. */
  public XmlAttributeValuePattern withLocalName(String... names) {
    return and(value -> value.getParent() instanceof XmlAttribute attribute && attribute.getName() != null &&
                        List.of(names).contains(attribute.getName().substring(attribute.getName().indexOf(':') + 1)));
  }

  public XmlAttributeValuePattern withSuperParent(int level, ElementPattern<?> pattern) {
    return and(value -> {
      PsiElement parent = value;
      for (int i = 0; i < level && parent != null; i++) parent = parent.getParent();
      return parent != null && pattern.accepts(parent);
    });
  }

  public XmlAttributeValuePattern withSuperParent(int level, Class<? extends PsiElement> aClass) {
    return withSuperParent(level, o -> aClass.isInstance(o));
  }

  public XmlAttributeValuePattern inVirtualFile(ElementPattern<? extends VirtualFile> pattern) {
    return and(value -> {
      PsiFile file = value.getContainingFile();
      VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
      return virtualFile != null && pattern.accepts(virtualFile);
    });
  }
}
