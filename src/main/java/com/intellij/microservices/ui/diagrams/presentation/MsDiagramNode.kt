package com.intellij.microservices.ui.diagrams.presentation

import com.intellij.diagram.DiagramNodeBase
import com.intellij.microservices.ui.diagrams.MsDiagramProvider
import com.intellij.microservices.ui.diagrams.model.MsDiagramElement
import com.intellij.microservices.ui.diagrams.model.MsDiagramEndpoint

/** A node of the microservices diagram: one webservice, external endpoint or MQ destination. */
class MsDiagramNode(private val element: MsDiagramEndpoint, provider: MsDiagramProvider) : DiagramNodeBase<MsDiagramElement>(provider) {
  /**
   * The endpoint itself identifies the node. The search closures cast it back to
   * MsDiagramEndpoint.
   */
  override fun getIdentifyingElement(): MsDiagramElement = element

  /**
   * The tooltip is the endpoint's presentable name.
   */
  override fun getTooltip(): String = element.presentableName
}
