package com.intellij.database.schemaEditor

import com.intellij.database.DatabaseBundle
import com.intellij.database.dataSource.url.FieldSize
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.util.ObjectPath
import gnu.trove.TIntObjectHashMap
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.model.properties.Grants
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.table.TableView
import com.intellij.util.Function
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.ListTableModel
import javax.swing.JComponent

/** The grants given on one object: one row a grantee, with the states of the privileges given to it. */
class DbObjectGrantsEditor<G : Grants.Grant, U : BasicElement>(
  private val myGrantCtl: Grants.Controller<G, U>,
) : DbObjectEditor() {
  /**
   * The user column shows and edits the grantee's name as plain text; apply later matches that
   * text against the grantees of the model.
   */
  private val myUserColumn = object : ColumnInfo<GrantForUser<G>, String>("") {
    override fun valueOf(item: GrantForUser<G>): String = item.userText
    override fun isCellEditable(item: GrantForUser<G>): Boolean = true
    override fun setValue(item: GrantForUser<G>, value: String?) {
      // A cleared cell gives null; the text is kept non-null so apply can compare it.
      item.userText = value ?: ""
    }
  }
  private val myGrantsColumn = GrantsColumnInfo(myGrantCtl)
  private val myModel = object : ListTableModel<GrantForUser<G>>(myUserColumn, myGrantsColumn) {
    override fun addRow() {
      // A new row starts with placeholder text, kind NONE and a freshly created key; apply handles
      // it like any other row, by its text.
      addRow(GrantForUser(DatabaseBundle.message("DbObjectGrantsEditor.new.grantee"), ObjectKind.NONE, myGrantCtl.create()))
    }
  }
  private val myTable = TableView(myModel)
  private val myComponent: JComponent

  init {
    myTable.setTableHeader(null)
    myTable.setShowGrid(false)
    setupDynamicRowHeight(myTable)
    // The decorator's panel is what gets shown, not the bare table; its add action goes through
    // the model's addRow.
    myComponent = ToolbarDecorator.createDecorator(myTable).createPanel()
  }

  val grants: List<GrantForUser<G>>
    get() = myModel.items

  /** The path of the object edited; the editor of a table's tab does not reset from an element. */
  var editedPath: ObjectPath? = null

  fun updateStructure(meta: BasicMetaObject<*>?, colNames: TIntObjectHashMap<String>) {
    myGrantsColumn.myEditor.updateStructure(meta, colNames)
  }

  /** Shows the rows; the same rows again change nothing. */
  fun reset(items: Collection<GrantForUser<G>>) {
    // Rows compare by content, so an equal list leaves the current rows and their edits in place.
    if (items == myModel.items) return
    myModel.items = items.toMutableList()
  }

  override fun reset(e: BasicElement) {
    myGrantsColumn.myEditor.updateStructure(e)
    // A missing holder or no grants gives an empty table. Empty groups are dropped because each
    // row takes its name, key and kind from the group's first grant.
    val groups = myGrantCtl.grantsHolder(e)?.grants?.grantsForByGrantee(e) ?: emptyList()
    myModel.items = groups.filter { it.isNotEmpty() }.mapTo(ArrayList()) { group ->
      val kind = myGrantCtl.grantsHolder(e)?.let { myGrantCtl.findGrantee(group[0], it)?.kind } ?: ObjectKind.NONE
      GrantForUser(group[0].grantee, kind, group[0]).also { collectPermissions(it, group) }
    }
  }

  /**
   * Replaces the grants on the element with the rows. A row whose text no longer names its key's grantee is given to
   * the grantee of that name among the grantees of the model; a row naming none is left out.
   */
  override fun apply(edited: BasicElement?, e: BasicModElement) {
    val holder = myGrantCtl.grantsHolder(e) ?: return
    val res = ArrayList<G>()
    for (row in grants) {
      // An unchanged text keeps the row's key. Otherwise the first grantee of that name, across
      // all families, gets a fresh key. A row matching none is skipped by continue.
      val key = if (row.userText == row.userKey.grantee) row.userKey
      else myGrantCtl.granteeFamiliesFor(e.root).flatten { it }.find { it.name == row.userText }
        ?.let { myGrantCtl.withGrantee(myGrantCtl.create(), it) } ?: continue
      // Only the privileges on the whole object become grants, all aimed at this element.
      extractPermissions(row, myGrantCtl, myGrantCtl.withTarget(key, e), res)
    }
    // Grants on other objects are kept and every grant on this element is replaced by res, so a
    // row removed from the table drops its grants.
    val others = holder.grants.grants.toMutableList()
    holder.grants.grantsFor(e)?.let { others.removeAll(it.toSet()) }
    holder.grants = holder.grants.with(others + res)
  }

  override fun enable(enabled: Function<BasicMetaPropertyId<*>, Boolean>) {
  }

  override fun getTitle(): String = DatabaseBundle.message("DbObjectGrantsEditor.label.grants")

  override fun getComponent(): JComponent = myComponent

  override fun getFieldSize(): FieldSize = FieldSize.LARGE

  override fun isVertical(): Boolean = true
}
