package com.intellij.microservices.ui.diagrams

import com.intellij.diagram.DiagramRelationshipInfo
import com.intellij.diagram.DiagramRelationshipInfoAdapter
import com.intellij.diagram.presentation.DiagramLineType
import com.intellij.microservices.ui.MicroservicesUiBundle
import java.awt.Shape

/** How two diagram nodes are joined: an HTTP request to a webservice, or the use of a message queue. */
class MsDiagramRelationship private constructor(name: String, label: String) :
  DiagramRelationshipInfoAdapter(name, DiagramLineType.SOLID, label) {
  /**
   * Both kinds end in the standard arrow at the target end, so every edge reads from the
   * requesting side to the side it reaches.
   */
  override fun getEndArrow(): Shape = DiagramRelationshipInfo.STANDARD

  companion object {
    @JvmField
    val HTTP_REQUEST = MsDiagramRelationship("HTTP_REQUEST", MicroservicesUiBundle.message("microservices.diagrams.relationship.http.request"))

    @JvmField
    val MQ_ACCESS = MsDiagramRelationship("MQ_ACCESS", MicroservicesUiBundle.message("microservices.diagrams.relationship.mq.access"))
  }
}
