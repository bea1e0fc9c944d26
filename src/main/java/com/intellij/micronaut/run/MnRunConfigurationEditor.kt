/*
 * Swing form of a Micronaut run configuration. resetEditorFrom copies the stored settings into the
 * fields and applyEditorTo writes the fields back, so each field must be handled in both.
 * createEditor lays out the same field objects in a two-column grid.
 */
package com.intellij.micronaut.run

import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import java.awt.GridLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

/** The configuration tab of a Micronaut run configuration: main class, VM and program parameters, working directory. */
internal class MnRunConfigurationEditor(private val project: Project) : SettingsEditor<MnRunConfiguration>() {
  private val mainClass = JTextField()
  private val vmParameters = JTextField()
  private val programParameters = JTextField()
  private val workingDirectory = JTextField()
  private val includeProvidedScope = JCheckBox("Include dependencies with \"Provided\" scope")

  override fun resetEditorFrom(configuration: MnRunConfiguration) {
    // Null settings show as empty fields.
    mainClass.text = configuration.runClass.orEmpty()
    vmParameters.text = configuration.vmParameters.orEmpty()
    programParameters.text = configuration.programParameters.orEmpty()
    workingDirectory.text = configuration.workingDirectory.orEmpty()
    includeProvidedScope.isSelected = configuration.includeProvidedScope
  }

  override fun applyEditorTo(configuration: MnRunConfiguration) {
    // Only the main class is trimmed and the other texts are stored as typed; an empty working
    // directory makes MnCommandLineState use the project base path.
    configuration.setMainClassName(mainClass.text.trim())
    configuration.vmParameters = vmParameters.text
    configuration.programParameters = programParameters.text
    configuration.workingDirectory = workingDirectory.text
    configuration.includeProvidedScope = includeProvidedScope.isSelected
  }

  override fun createEditor(): JComponent {
    // Zero rows lets the grid grow as needed, and each row holds a label and its field.
    val panel = JPanel(GridLayout(0, 2))
    for ((label, field) in listOf("Main class:" to mainClass, "VM options:" to vmParameters,
                                  "Program arguments:" to programParameters, "Working directory:" to workingDirectory)) {
      panel.add(JLabel(label))
      panel.add(field)
    }
    // The check box fills the first cell of a last row, and that row's second cell stays empty.
    panel.add(includeProvidedScope)
    return panel
  }
}
