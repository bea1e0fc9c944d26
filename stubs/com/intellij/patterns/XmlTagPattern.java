// Stand-in for the IDE platform's XmlTagPattern: only what this project calls.
package com.intellij.patterns;

import com.intellij.psi.xml.XmlTag;

import java.util.List;
import java.util.function.Predicate;

public class XmlTagPattern implements ElementPattern<XmlTag> {
  private final Predicate<Object> myCondition;

  XmlTagPattern(Predicate<Object> condition) { myCondition = condition; }

  @Override
  public boolean accepts(Object o) { return myCondition.test(o); }

  public XmlTagPattern withLocalName(String... names) {
    return new XmlTagPattern(myCondition.and(o -> List.of(names).contains(((XmlTag)o).getLocalName())));
  }

  public XmlTagPattern withNamespace(String... namespaces) {
    return new XmlTagPattern(myCondition.and(o -> List.of(namespaces).contains(((XmlTag)o).getNamespace())));
  }
}
