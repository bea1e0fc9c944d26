package com.intellij.spring.integration.inspections;

import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.SpringManager;
import com.intellij.spring.model.SpringModelVisitor;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;
import com.intellij.util.xml.highlighting.DomElementsInspection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the Spring Integration XML inspections: runs the visitor a subclass makes over the beans
 * of each Spring beans file, with the Spring model the file belongs to (if any).
 */
public abstract class SpringIntegrationInspectionBase extends DomElementsInspection<Beans> {

  protected SpringIntegrationInspectionBase() {
    super(Beans.class);
  }

  protected abstract SpringModelVisitor createVisitor(DomElementAnnotationHolder holder, @NotNull Beans beans, @Nullable CommonSpringModel model);

  @Override
  public void checkFileElement(DomFileElement<Beans> domFileElement, DomElementAnnotationHolder holder) {
    Beans beans = domFileElement.getRootElement();
    // A file with no root element is skipped.
    if (beans == null) return;
    // The model is null when there is no file or the file belongs to no Spring model. Visitors
    // must accept null.
    CommonSpringModel model = domFileElement.getFile() == null
                              ? null
                              : SpringManager.getInstance(domFileElement.getFile().getProject()).getSpringModelByFile(domFileElement.getFile());
    // A fresh visitor is made for each file, with that file's holder and model.
    SpringModelVisitor.visitBeans(createVisitor(holder, beans, model), beans);
  }
}
