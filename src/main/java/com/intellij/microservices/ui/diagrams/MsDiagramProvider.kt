/*
 * Plugs the microservices diagram into the diagram framework. It names the diagram by ID, and each
 * call gives a new MsDiagramCategoryManager or a new MsDiagramDataModel for the chosen element.
 */
package com.intellij.microservices.ui.diagrams

import com.intellij.diagram.DiagramDataModel
import com.intellij.diagram.DiagramNodeContentManager
import com.intellij.diagram.DiagramPresentationModel
import com.intellij.diagram.DiagramProvider
import com.intellij.microservices.ui.diagrams.model.MsDiagramDataModel
import com.intellij.microservices.ui.diagrams.model.MsDiagramElement
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The diagram of the project's webservices, external endpoints and message queues, and the requests between them. */
class MsDiagramProvider : DiagramProvider<MsDiagramElement>() {
  override fun getID(): String = ID

  override fun createNodeContentManager(): DiagramNodeContentManager = MsDiagramCategoryManager()

  /**
   * The element may be null; it is passed on unchanged, together with the project and this
   * provider.
   */
  override fun createDataModel(project: Project, element: MsDiagramElement?, file: VirtualFile?,
                               presentationModel: DiagramPresentationModel?): DiagramDataModel<MsDiagramElement> =
    MsDiagramDataModel(project, this, element)

  companion object {
    // A constant, so getID and other code share one id without needing an instance.
    const val ID: String = "Microservices"
  }
}
