/*
 * Supplies the diagram framework with the categories of the microservices diagram; the two own
 * categories are @JvmField companion constants, so the same instances are reachable from Java and
 * Kotlin.
 */
package com.intellij.microservices.ui.diagrams

import com.intellij.diagram.AbstractDiagramNodeContentManager
import com.intellij.diagram.DiagramCategory
import com.intellij.diagram.extras.custom.CommonDiagramExtras
import com.intellij.microservices.ui.MicroservicesUiBundle

/** The categories of the microservices diagram: whether requests from tests and from libraries are searched. */
class MsDiagramCategoryManager : AbstractDiagramNodeContentManager() {
  override fun getContentCategories(): Array<DiagramCategory> = arrayOf(FROM_TESTS, FROM_LIBRARIES, CommonDiagramExtras.PATH_TO_ROOT)

  companion object {
    // The name is a supplier from messagePointer, so it is read from the bundle when called, not
    // when the category is built.
    @JvmField
    val FROM_TESTS = DiagramCategory(MicroservicesUiBundle.messagePointer("microservices.diagrams.category.from.tests"), null, false)

    @JvmField
    val FROM_LIBRARIES = DiagramCategory(MicroservicesUiBundle.messagePointer("microservices.diagrams.category.from.libraries"), null, false)
  }
}
