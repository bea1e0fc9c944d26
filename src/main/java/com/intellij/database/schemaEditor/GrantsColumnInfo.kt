/*
 * Shows and edits a GrantData cell value, which maps a StateKey (a privilege plus an optional
 * column position) to a Grants.State. The renderer stacks up to three gray-titled lines that list
 * privileges grouped by grant, revoke and deny state, and shows a "no grants" line when the map is
 * empty. The editor keeps a tree with one node per privilege and optional child nodes per column.
 * updateStructure builds that tree from the privileges the controller offers for a meta object,
 * updateValues copies states from the cell value into the nodes, and getCellEditorValue reads the
 * tree back into a new GrantData. updateStructure has to run before editing so that the tree and
 * cNames match the edited object.
 */
package com.intellij.database.schemaEditor

import com.intellij.database.DatabaseBundle
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.families.PositioningFamily
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicMetaUtils
import com.intellij.database.model.properties.Grants
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns
import com.intellij.ui.treeStructure.treetable.TreeColumnInfo
import com.intellij.ui.treeStructure.treetable.TreeTable
import com.intellij.util.containers.JBIterable
import com.intellij.util.ui.AbstractTableCellEditor
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.update.UiNotifyConnector
import gnu.trove.TIntObjectHashMap
import java.awt.Component
import java.util.TreeSet
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JTable
import javax.swing.table.TableCellEditor
import javax.swing.table.TableCellRenderer
import javax.swing.tree.DefaultMutableTreeNode
import org.jetbrains.annotations.Nls

/**
 * One renderer and one editor instance serve every row, and valueOf passes the row object through
 * unchanged.
 */
class GrantsColumnInfo(grantCtl: Grants.Controller<*, *>) : ColumnInfo<GrantData, GrantData>("") {
  private val myRenderer: TableCellRenderer = GrantsRenderer()
  val myEditor: GrantsEditor = GrantsEditor(grantCtl)

  override fun valueOf(o: GrantData): GrantData {
    return o
  }

  /**
   * Replaces the contents of the row's map rather than the map object, so a null value leaves the
   * row with no grants.
   */
  override fun setValue(user: GrantData, value: GrantData?) {
    user.grants.clear()
    if (value != null) {
      user.grants.putAll(value.grants)
    }
  }

  override fun getRenderer(user: GrantData): TableCellRenderer {
    return myRenderer
  }

  override fun isCellEditable(user: GrantData): Boolean {
    return true
  }

  override fun getEditor(user: GrantData?): TableCellEditor {
    return myEditor
  }

  /**
   * Returns null for any position that the last updateStructure call did not load.
   */
  internal fun getColName(idx: Int): String? {
    return myEditor.cNames.get(idx)
  }

  /**
   * Vertical box holding the grant, revoke and deny lines; a hidden line takes no space.
   */
  inner class GrantsRenderer : BaseRenderer(Box(BoxLayout.Y_AXIS)) {
    internal val columnInfo: GrantsColumnInfo get() = this@GrantsColumnInfo
    private val myGrant: SimpleColoredComponent
    private val myRevoke: SimpleColoredComponent
    private val myDeny: SimpleColoredComponent

    init {
      myGrant = SimpleColoredComponent()
      myRevoke = SimpleColoredComponent()
      myDeny = SimpleColoredComponent()
      setUp(myGrant)
      setUp(myRevoke)
      setUp(myDeny)
      myComponent.add(myGrant)
      myComponent.add(myRevoke)
      myComponent.add(myDeny)
      // Two scaled pixels of padding above and below, none at the sides.
      myComponent.border = JBUI.Borders.empty(JBUI.scale(2), 0)
    }

    override fun getTableCellRendererComponent(table: JTable,
                                               value: Any?,
                                               isSelected: Boolean,
                                               hasFocus: Boolean,
                                               row: Int,
                                               column: Int): Component {
      // A value that is not GrantData is treated as null, so all three lines hide and the
      // placeholder is shown.
      val g = value as? GrantData
      appendGrants(myGrant, DatabaseBundle.message("DbObjectGrantsEditor.label.grant"), extractPermissions(g, Grants.State.GRANT))
      appendGrants(myRevoke, DatabaseBundle.message("DbObjectGrantsEditor.label.revoke"), extractPermissions(g, Grants.State.REVOKE))
      appendGrants(myDeny, DatabaseBundle.message("DbObjectGrantsEditor.label.deny"), extractPermissions(g, Grants.State.DENY))
      // The grant line is reused for the placeholder; appendGrants has already cleared and hidden
      // it because its set was empty.
      if (g == null || g.grants.isEmpty()) {
        myGrant.isVisible = true
        myGrant.append(DatabaseBundle.message("DbObjectGrantsEditor.label.no.grants"), SimpleTextAttributes.GRAY_ATTRIBUTES)
      }
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column)
    }

    private fun setUp(line: SimpleColoredComponent) {
      line.isOpaque = false
      line.setIpad(JBUI.emptyInsets())
    }

    /**
     * The line is cleared on every call because the same component paints every cell; for perms
     * {INSERT, SELECT} it shows the title, a space, then "INSERT, SELECT".
     */
    private fun appendGrants(comp: SimpleColoredComponent, @Nls title: String, perms: Set<String>) {
      val visible = !perms.isEmpty()
      comp.isVisible = visible
      comp.clear()
      if (!visible) return
      comp.append(title, SimpleTextAttributes.GRAY_ATTRIBUTES)
      comp.append(" ")
      comp.append(StringUtil.join(perms, ", "))
    }

    /**
     * Builds one string per entry: the key, then "+" for states with grant option, then the
     * entry's column positions joined by commas inside parentheses, each mapped to text by the
     * closure. The TreeSet sorts the strings and removes duplicates.
     */
    private fun extractPermissions(grants: GrantData?, state: Grants.State): Set<String> {
      if (grants == null) return emptySet()
      val res = TreeSet<String>()
      for (entry in grants.groupColumnsForState(state).entries) {
        val text = StringBuilder()
        text.append(entry.key)
        if (state.withGrantOption) text.append("+")
        if (!entry.value.isEmpty) {
          text.append('(')
          StringUtil.join(JBIterable.once(entry.value.stream().boxed().iterator()), GrantsColumnInfoGrantsRendererExtractPermissionsClosure(this), ",", text)
          text.append(')')
        }
        val perm = text.toString()
        res.add(perm)
      }
      // The grant line also lists GRANT_WITH_GRANT_OPTION entries, which carry the "+" suffix.
      if (state == Grants.State.GRANT) res.addAll(extractPermissions(grants, Grants.State.GRANT_WITH_GRANT_OPTION))
      return res
    }
  }

  /**
   * Payload of a privilege node: a null state means not set, and unknown marks a privilege taken
   * from the value that the controller did not offer.
   */
  data class PermData(@param:Nls val perm: String,
                      var state: Grants.State?,
                      val unknown: Boolean)

  /**
   * Payload of a column child for one position; an empty colName marks a position that is not in
   * cNames.
   */
  data class ColumnPermData(@param:Nls val colName: String,
                            val position: Int,
                            var state: Grants.State?)

  inner class GrantsEditor(val myGrantCtl: Grants.Controller<*, *>) : AbstractTableCellEditor() {
    val root = DefaultMutableTreeNode("ROOT")
    val cNames = TIntObjectHashMap<String>()
    internal var myMeta: BasicMetaObject<*>? = null
    /**
     * Two columns: the tree column, plus a second column built by the closure.
     */
    private val myModel = ListTreeTableModelOnColumns(root, arrayOf<ColumnInfo<*, *>>(TreeColumnInfo(""), GrantsColumnInfoGrantsEditorMyModelClosure(this, "")))
    internal val myTable: TreeTable = GrantsColumnInfoGrantsEditorMyTableClosure(this, myModel)
    internal var current: JBPopup? = null

    init {
      myTable.setRootVisible(false)
      myTable.tableHeader = null
      myTable.setTreeCellRenderer(GrantsColumnInfoGrantsEditorClosure())
    }

    /**
     * A null element, or one whose column family is not positioning, gives an empty name map, so
     * no column children are created.
     */
    fun updateStructure(e: BasicElement?) {
      val meta = e?.metaObject
      val cols = e?.familyOf(ObjectKind.COLUMN) as? PositioningFamily<*>
      val colNames = TIntObjectHashMap<String>()
      cols?.forEach { colNames.put(it.position, it.name) }
      updateStructure(meta, colNames)
    }

    /**
     * Rebuilds the tree and drops all earlier nodes and states. For example, privileges [UPDATE,
     * SELECT] that are both allowed on columns, with columns {2→b, 1→a}, give SELECT{a, b} and
     * then UPDATE{a, b}.
     */
    fun updateStructure(meta: BasicMetaObject<*>?, colNames: TIntObjectHashMap<String>) {
      root.removeAllChildren()
      cNames.clear()
      val poses = colNames.keys().sorted()
      for (pos in poses) {
        cNames.put(pos, colNames.get(pos))
      }
      myMeta = meta
      // Without a meta object the tree stays empty while cNames still holds the column names.
      if (meta == null) return
      val privs = myGrantCtl.possiblePrivileges(meta).sorted()
      // Only privileges offered for the COLUMN child meta get column children; if there is no such
      // child, none do.
      val colPrivs = BasicMetaUtils.findChild(meta, ObjectKind.COLUMN)?.let { myGrantCtl.possiblePrivileges(it).toSet() } ?: emptySet()
      for (p in privs) {
        val pNode = DefaultMutableTreeNode(PermData(p, null, false))
        if (!cNames.isEmpty && colPrivs.contains(p)) {
          for (pos in poses) {
            val o = cNames.get(pos)
            pNode.add(DefaultMutableTreeNode(ColumnPermData(o, pos, null)))
          }
        }
        root.add(pNode)
      }
      myModel.reload()
    }

    /**
     * Updates node states in place; processed records each key that already has a node, so the
     * later passes add nodes only for leftover keys.
     */
    fun updateValues(grants: GrantData?) {
      val values = grants?.grants ?: emptyMap()
      val processed: MutableMap<StateKey, DefaultMutableTreeNode> = LinkedHashMap()
      // The children are copied with toList because nodes are removed while looping.
      for (pNode in children(root).toList()) {
        val data = pNode.userObject as? PermData ?: continue
        // Unknown nodes from an earlier call are dropped and come back only if this value still
        // holds their privilege.
        if (data.unknown) {
          pNode.removeFromParent()
          continue
        }
        val key = StateKey(data.perm, null)
        data.state = values[key]
        processed[key] = pNode
        for (cNode in children(pNode).toList()) {
          val cp = cNode.userObject as? ColumnPermData ?: continue
          val key2 = StateKey(data.perm, cp.position)
          cp.state = values[key2]
          processed[key2] = cNode
          // Nameless nodes from an earlier call are removed and left out of processed, so the last
          // pass re-adds them if the value still has them.
          if (cp.colName.isEmpty()) {
            processed.remove(key2)
            cNode.removeFromParent()
          }
        }
      }
      val poses = cNames.keys().sorted()
      // privileges present in the value but not offered for this object become "unknown" nodes
      for ((k, s) in values) {
        // Only privilege-level keys count here; each unknown privilege gets a child for every
        // known column.
        if (k.pos != null || processed.containsKey(k)) continue
        val pNode = DefaultMutableTreeNode(PermData(k.perm, s, true))
        root.add(pNode)
        processed[k] = pNode
        for (pos in poses) {
          val key = StateKey(k.perm, pos)
          val cNode = DefaultMutableTreeNode(ColumnPermData(cNames.get(pos), pos, values[key]))
          pNode.add(cNode)
          processed[key] = cNode
        }
      }
      // column grants for columns that are not known get a nameless column node
      for ((k, s) in values) {
        // A column key without a node, such as (SELECT, 7) when 7 is not in cNames, goes under
        // SELECT's node with an empty name; if its privilege has no node, the key is skipped.
        if (k.pos == null || processed.containsKey(k)) continue
        val pNode = processed[StateKey(k.perm, null)] ?: continue
        val cNode = DefaultMutableTreeNode(ColumnPermData("", k.pos!!, s))
        pNode.add(cNode)
      }
      myModel.reload()
    }

    /**
     * Editing shows the same summary as the renderer, refreshes the tree from the value, and hands
     * the component to the closure once it is first shown.
     */
    override fun getTableCellEditorComponent(table: JTable,
                                             value: Any?,
                                             isSelected: Boolean,
                                             row: Int,
                                             column: Int): Component {
      val component: Component
      component = GrantsRenderer().getTableCellRendererComponent(table, value, isSelected, true, row, column)
      updateValues(value as? GrantData)
      UiNotifyConnector.doWhenFirstShown(component, GrantsColumnInfoGrantsEditorGetTableCellEditorComponentClosure(this, component))
      return component
    }

    override fun stopCellEditing(): Boolean {
      // Closes any open popup with OK before the edit ends.
      current?.closeOk(null)
      return super.stopCellEditing()
    }

    /**
     * Only nodes with a non-null state produce keys, so unset privileges are missing from the
     * result; each call returns a new GrantData.
     */
    override fun getCellEditorValue(): Any {
      val res = GrantData()
      for (pNode in children(root)) {
        val data = pNode.userObject as? PermData ?: continue
        data.state?.let {
          res.grants[StateKey(data.perm, null)] = it
        }
        for (cNode in children(pNode)) {
          val cp = cNode.userObject as? ColumnPermData ?: continue
          cp.state?.let {
            res.grants[StateKey(data.perm, cp.position)] = it
          }
        }
      }
      return res
    }

    /**
     * The iterable can be walked only once; callers that remove nodes first copy it with toList.
     */
    fun children(node: DefaultMutableTreeNode): JBIterable<DefaultMutableTreeNode> {
      return JBIterable.once(node.children().asIterator()).filter(DefaultMutableTreeNode::class.java)
    }
  }
}
