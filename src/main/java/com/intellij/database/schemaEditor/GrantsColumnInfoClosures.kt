package com.intellij.database.schemaEditor

import com.intellij.database.model.properties.Grants
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns
import com.intellij.ui.treeStructure.treetable.TreeTable
import com.intellij.util.ui.ColumnInfo
import java.awt.Component
import javax.swing.DefaultCellEditor
import javax.swing.JComboBox
import javax.swing.JScrollPane
import javax.swing.JTree
import javax.swing.table.TableCellEditor
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeCellRenderer

/** The name of a column by its position, or the position when the column is not known. */
class GrantsColumnInfoGrantsRendererExtractPermissionsClosure(private val renderer: GrantsColumnInfo.GrantsRenderer) :
  com.intellij.util.Function<Int, String> {
  /**
   * getColName gives null for an unknown position; position 3 unknown shows as "3".
   */
  override fun `fun`(pos: Int): String = renderer.columnInfo.getColName(pos) ?: pos.toString()
}

/** The state column of the privileges tree: the state of a privilege or of a column privilege, chosen from a list. */
class GrantsColumnInfoGrantsEditorMyModelClosure(private val editor: GrantsColumnInfo.GrantsEditor, name: String) :
  ColumnInfo<Any?, Grants.State?>(name) {
  /**
   * Nodes holding neither kind of privilege data have no state.
   */
  override fun valueOf(item: Any?): Grants.State? = when (val data = (item as? DefaultMutableTreeNode)?.userObject) {
    is GrantsColumnInfo.PermData -> data.state
    is GrantsColumnInfo.ColumnPermData -> data.state
    else -> null
  }

  override fun isCellEditable(item: Any?): Boolean = true

  override fun setValue(item: Any?, value: Grants.State?) {
    // A value set on any other node is ignored.
    when (val data = (item as? DefaultMutableTreeNode)?.userObject) {
      is GrantsColumnInfo.PermData -> data.state = value
      is GrantsColumnInfo.ColumnPermData -> data.state = value
    }
    // Repaints so the new state shows at once in the tree table.
    editor.myTable.repaint()
  }

  /**
   * The leading null lets a state be cleared. A fresh combo box is made for each edit.
   */
  override fun getEditor(item: Any?): TableCellEditor = DefaultCellEditor(JComboBox(arrayOf(null, *Grants.State.values())))
}

/** The tree table of the privileges of the object being edited. */
class GrantsColumnInfoGrantsEditorMyTableClosure(val editor: GrantsColumnInfo.GrantsEditor, model: ListTreeTableModelOnColumns) :
  TreeTable(model)

/** Shows a privilege by its name and a column privilege by the column's name, or its position when the column is not known. */
class GrantsColumnInfoGrantsEditorClosure : DefaultTreeCellRenderer() {
  override fun getTreeCellRendererComponent(tree: JTree?, value: Any?, sel: Boolean, expanded: Boolean, leaf: Boolean, row: Int,
                                            hasFocus: Boolean): Component {
    val text = when (val data = (value as? DefaultMutableTreeNode)?.userObject) {
      is GrantsColumnInfo.PermData -> data.perm
      is GrantsColumnInfo.ColumnPermData -> data.colName.ifEmpty { "#" + data.position }
      else -> value?.toString() ?: ""
    }
    // The computed text is passed in place of the node, so the default icons and selection colours
    // still apply.
    return super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, hasFocus)
  }
}

/** Opens the privileges tree in a popup under the edited cell; the popup is the editor's current one until it closes. */
class GrantsColumnInfoGrantsEditorGetTableCellEditorComponentClosure(private val editor: GrantsColumnInfo.GrantsEditor,
                                                                      private val component: Component) : Runnable {
  override fun run() {
    val popup = JBPopupFactory.getInstance().createComponentPopupBuilder(JScrollPane(editor.myTable), editor.myTable)
      .setRequestFocus(true)
      .createPopup()
    // Stored before showing, so the popup is the editor's current one from the moment it opens.
    editor.current = popup
    popup.showUnderneathOf(component)
  }
}
