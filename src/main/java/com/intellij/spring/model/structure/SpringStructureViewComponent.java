/*
 * Makes the structure view of a Spring XML file jump to the top-level bean that holds an XML
 * element, not to the element itself. When asked to expand the tree to an XML element, it climbs
 * the enclosing tags and asks the DOM manager for each tag's DOM element. The first tag whose DOM
 * element lies in a bean directly under the root beans element is used. Anything else falls back
 * to the base behaviour.
 */
package com.intellij.spring.model.structure;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.newStructureView.StructureViewComponent;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;

import org.jetbrains.concurrency.Promise;

public class SpringStructureViewComponent extends StructureViewComponent {

  public SpringStructureViewComponent(final FileEditor editor, final StructureViewModel structureViewModel, final Project project) {
    super(editor, structureViewModel, project, false);
  }

  @Override
  public Promise<AbstractTreeNode<?>> expandPathToElement(final Object element) {
    if (element instanceof XmlElement) {
      final XmlElement xmlElement = (XmlElement)element;
      // walk up the enclosing tags until one belongs to a top-level bean
      XmlTag parentTag = PsiTreeUtil.getParentOfType(xmlElement, XmlTag.class);
      while (parentTag != null) {
        final DomElement domElement = DomManager.getDomManager(xmlElement.getProject()).getDomElement(parentTag);
        if (domElement != null) {
          // With strict set to false, the DOM element itself counts when it is already a bean.
          final DomSpringBean springBean = domElement.getParentOfType(DomSpringBean.class, false);
          // Inner beans, whose parent is not the beans root, fail this check, so the loop keeps
          // climbing to the enclosing top-level bean.
          if (springBean != null && springBean.getParent() instanceof Beans) {
            return super.expandPathToElement(springBean.getXmlElement());
          }

        }
        // Strict lookup skips the current tag itself; without it the same tag would be found again
        // and the loop would never end.
        parentTag = PsiTreeUtil.getParentOfType(parentTag, XmlTag.class, true);
      }
    }

    // Reached for non-XML elements, or when no enclosing tag maps to a top-level bean.
    return super.expandPathToElement(element);
  }
}
