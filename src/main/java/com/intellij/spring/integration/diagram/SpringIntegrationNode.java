package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramNodeBase;
import com.intellij.diagram.DiagramProvider;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the Spring Integration diagram: a channel or an endpoint. Two nodes of one element are the same node.
 */
public class SpringIntegrationNode extends DiagramNodeBase<SpringElementWrapper<?>> {
  private final SpringElementWrapper<?> myElement;

  public SpringIntegrationNode(@NotNull SpringElementWrapper<?> element, DiagramProvider<SpringElementWrapper<?>> provider) {
    super(provider);
    myElement = element;
  }

  @Override
  public @NotNull SpringElementWrapper<?> getIdentifyingElement() {
    return myElement;
  }

  @Override
  public String getTooltip() {
    return myElement.getName();
  }

  @Override
  public boolean equals(Object o) {
    // Equality goes by the wrapped element, so two nodes made for one element count as one node in
    // the diagram.
    return o instanceof SpringIntegrationNode && myElement.equals(((SpringIntegrationNode)o).myElement);
  }

  @Override
  public int hashCode() {
    // Must follow the same rule as equals.
    return Objects.hashCode(myElement);
  }
}
