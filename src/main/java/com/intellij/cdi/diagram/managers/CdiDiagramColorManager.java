/*
 * Colors the CDI diagram: edges by their CDI dependency type, injection-point nodes with the
 * background of the element that owns them, and decorator bean headers in light gray. Any case not
 * matched here defers to the base color manager.
 */
package com.intellij.cdi.diagram.managers;

import com.intellij.cdi.beans.CdiBeanPsiClassDescriptor;
import com.intellij.cdi.beans.InjectionPointDescriptor;
import com.intellij.cdi.diagram.edges.CdiDependencyType;
import com.intellij.cdi.diagram.edges.CdiDiagramEdge;
import com.intellij.cdi.utils.CdiCommonUtils;
import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramColorManagerBase;
import com.intellij.diagram.DiagramColors;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramNode;
import com.intellij.ui.JBColor;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class CdiDiagramColorManager extends DiagramColorManagerBase {
  @Override
  public @NotNull Color getEdgeColor(@NotNull DiagramBuilder builder, @NotNull DiagramEdge edge) {
    // Edges that are not CDI edges skip the switch and take the base color.
    if (edge instanceof CdiDiagramEdge) {
      CdiDependencyType type = ((CdiDiagramEdge)edge).getDependencyType();
      // A dependency type other than the three listed leaves the switch without returning and
      // falls through to the base color below.
      switch (type) {
        case INJECTED, OUTJECTED -> {
          return DiagramColors.DEFAULT_EDGE.getDefaultColor();
        }
        case PRODUCES -> {
          return JBColor.BLUE.darker();
        }
      }
    }
    return super.getEdgeColor(builder, edge);
  }

  @Override
  public @NotNull Color getNodeBackground(@NotNull DiagramBuilder builder, @NotNull DiagramNode node, Object element, boolean selected) {
    if (element instanceof InjectionPointDescriptor) {
      // Passing the owner instead of the descriptor makes an injection point share the background
      // its owning element would get.
      return super.getNodeBackground(builder, node, ((InjectionPointDescriptor)element).getOwner(), selected);
    }
    return super.getNodeBackground(builder, node, element, selected);
  }

  @Override
  public @NotNull Color getNodeHeaderBackground(@NotNull DiagramBuilder builder, @NotNull DiagramNode node, Object element) {
    // Only bean class descriptors expose an identifying element to test with isDecorator. Other
    // elements, and beans that are not decorators, get the base header color.
    if (element instanceof CdiBeanPsiClassDescriptor
        && CdiCommonUtils.isDecorator(((CdiBeanPsiClassDescriptor)element).getIdentifyingElement())) {
      return JBColor.LIGHT_GRAY;
    }
    return super.getNodeHeaderBackground(builder, node, element);
  }
}
