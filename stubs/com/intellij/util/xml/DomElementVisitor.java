// Stand-in for the IDE platform's DomElementVisitor: only what this project calls.
package com.intellij.util.xml;

public interface DomElementVisitor {
  void visitDomElement(DomElement element);
}
