package com.intellij.microservices.ui.diagrams.model

import com.intellij.diagram.DiagramBuilder
import com.intellij.microservices.mq.MQDestination
import com.intellij.microservices.ui.diagrams.MsDiagramRelationship
import com.intellij.microservices.url.references.UrlPathReference
import com.intellij.openapi.graph.builder.NodesGroup
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import javax.swing.Icon

/** What the microservices diagram shows or is opened on. */
sealed interface MsDiagramElement

/** What the diagram is opened on: the search starts from it. */
sealed interface MsDiagramSeed : MsDiagramElement {
  /**
   * The project that the search runs over.
   */
  val project: Project
}

/** The whole project: every webservice, external endpoint and MQ destination. */
data class MsDiagramWholeProjectSeed(override val project: Project) : MsDiagramSeed

/** One MQ destination: only the services that use it. */
data class MsDiagramMQSeedElement(override val project: Project, val destination: MQDestination) : MsDiagramSeed

/** A node of the requests graph. */
sealed interface MsDiagramEndpoint : MsDiagramElement {
  /**
   * The name shown for the node, as in its tooltip.
   */
  val presentableName: String
}

/** A webservice of the project: the module whose code serves or sends requests. */
data class MsDiagramWebservice(val module: Module) : MsDiagramEndpoint {
  /**
   * As a data class over the module, two instances for one module are equal. The fresh instances
   * the searchers create therefore meet in one graph node.
   */
  override val presentableName: String get() = module.name
}

/** A host outside the project that the project's code sends requests to. */
data class MsDiagramExternalEndpoint(val authority: String) : MsDiagramEndpoint {
  /**
   * Equal by authority text, so one host requested from many modules is a single node.
   */
  override val presentableName: String get() = authority
}

/** A message queue destination that the project's code uses. */
data class MsDiagramMQDestination(val destination: MQDestination) : MsDiagramEndpoint {
  /**
   * Equal by destination, so every module using one destination joins the same node.
   */
  override val presentableName: String get() = destination.name
}

/** An edge of the requests graph. Each request is its own object, so equal requests stay apart. */
sealed class MsDiagramRequest(val relationship: MsDiagramRelationship)

/** An HTTP request written in code, to a webservice of the project or to an external endpoint. */
class RequestToWebservice(val pathReference: UrlPathReference) : MsDiagramRequest(MsDiagramRelationship.HTTP_REQUEST)

/** A use of an MQ destination in code. */
class RequestToMQ(val destination: MQDestination) : MsDiagramRequest(MsDiagramRelationship.MQ_ACCESS)

/** The vendor of MQ destinations: destinations of one vendor are drawn in one group. */
data class MQVendor(val name: String, val icon: Icon?)

/** The group of the MQ destinations of one vendor. */
class MsDiagramMQDestinationsGroup(val vendor: MQVendor, val builder: DiagramBuilder?) : NodesGroup() {
  /**
   * The vendor's name is the title shown on the group.
   */
  override fun getGroupName(): String = vendor.name
}
