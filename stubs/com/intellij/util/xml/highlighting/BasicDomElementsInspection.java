// Stand-in for the IDE platform's BasicDomElementsInspection (an inspection of a DOM file): only what this project calls.
package com.intellij.util.xml.highlighting;

import com.intellij.util.xml.DomElement;

public abstract class BasicDomElementsInspection<T extends DomElement> extends DomElementsInspection<T> {
  private final Class<T> myDomClass;

  protected BasicDomElementsInspection(Class<T> domClass) {
    super(domClass);
    myDomClass = domClass;
  }

  @Override
  public Class<T> getDomClass() {
    return myDomClass;
  }

  /** On an XML file whose root is the inspection's class, checks its DOM and registers the problems on their XML. */
  @Override
  public com.intellij.psi.PsiElementVisitor buildVisitor(com.intellij.codeInspection.ProblemsHolder holder, boolean isOnTheFly) {
    return new com.intellij.psi.PsiElementVisitor() {
      @Override
      public void visitFile(com.intellij.psi.PsiFile file) {
        if (!(file instanceof com.intellij.psi.xml.XmlFile xmlFile)) return;
        com.intellij.util.xml.DomFileElement<T> fileElement =
          com.intellij.util.xml.DomManager.getDomManager(null).getFileElement(xmlFile, myDomClass);
        if (fileElement == null) return;
        int[] size = {0};
        checkFileElement(fileElement, new DomElementAnnotationHolder() {
          @Override
          public int getSize() {
            return size[0];
          }

          @Override
          public DomElementProblemDescriptor createProblem(DomElement element, String message) {
            size[0]++;
            holder.registerProblem(element.getXmlElement() != null ? element.getXmlElement() : file, message);
            // Returns null, unlike the platform's holder, whose createProblem gives the descriptor
            // of the problem it adds.
            return null;
          }
        });
      }
    };
  }

  /** Checks the file's root element and each element written under it. */
  @Override
  public void checkFileElement(com.intellij.util.xml.DomFileElement<T> fileElement, DomElementAnnotationHolder holder) {
    check(fileElement.getRootElement(), holder);
  }

  private void check(DomElement element, DomElementAnnotationHolder holder) {
    checkDomElement(element, holder, null);
    java.util.Map<Integer, DomElement> children = new java.util.TreeMap<>();
    for (DomElement child : com.intellij.util.xml.DomUtil.getDefinedChildren(element, true, true)) {
      children.putIfAbsent(child.getXmlElement().getTextRange().getStartOffset(), child);
    }
    for (DomElement child : children.values()) check(child, holder);
  }

  /** The generic checks (required values, resolving, values' formats); the host's helper makes them, none here. */
  protected void checkDomElement(DomElement element, DomElementAnnotationHolder holder, DomHighlightingHelper helper) {
  }
}
