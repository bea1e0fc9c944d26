/*
 * Edits the grants held by one grantee as a two-column table of GrantForObject rows: an object
 * column and a permissions column. reset(BasicElement) records the edited element's path and
 * gathers that grantee's grants from each reachable grants holder into sorted rows. apply hands
 * the rows to applyGrants, which strips old entries from each holder and gives each row to the
 * first holder, in reversed reachable order, whose scope its parsed name fits. The object cell
 * editor parses typed text into name parts, innermost first, and matches completion candidates
 * against their ancestors; the candidates come from the data source given to initCompletion and
 * are resolved from the edited path.
 */
package com.intellij.database.schemaEditor

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.dataSource.url.FieldSize
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicGrantsHolder
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.model.properties.Grants
import com.intellij.database.model.properties.reachable
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbPresentation
import com.intellij.database.util.DasUtil
import com.intellij.database.util.DbSqlUtil
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.ObjectPaths
import com.intellij.database.util.SearchPath
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.psi.SqlPsiFacade
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.TextFieldWithAutoCompletionListProvider
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.table.TableView
import com.intellij.util.Function
import com.intellij.util.Functions
import com.intellij.util.containers.JBIterable
import com.intellij.util.text.nullize
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.EmptyIcon
import com.intellij.util.ui.ListTableModel

import gnu.trove.TIntObjectHashMap

import java.awt.BorderLayout
import java.awt.Component

import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.table.TableCellEditor
import javax.swing.table.TableCellRenderer

/**
 * G is the grant type and U the grantee element type; grant construction, target lookup and naming
 * all go through myGrantCtl.
 */
class DbUserGrantsEditor<G : Grants.Grant, U : BasicElement>(
  private val myProject: Project,
  private val myDbms: Dbms,
  private val myGrantCtl: Grants.Controller<G, U>,
) : DbObjectEditor() {
  private val myTable: TableView<GrantForObject<G>>
  private val myComponent: JComponent
  private val myModel: ListTableModel<GrantForObject<G>>
  private val myObjectColumn = ObjectColumnInfo()
  private val myGrantsColumn = GrantsColumnInfo(myGrantCtl)
  /**
   * Its parent's kind bounds name matching in the cell editor, its parent's name is the renderer's
   * fallback text, and it seeds the completion lookup.
   */
  internal var myEditedPath: ObjectPath? = null
  private var myEditedLower: G? = null
  private var myCompletionSource: DbDataSource? = null
  /**
   * Live view of the table rows in display order; apply writes these back.
   */
  val grants: List<GrantForObject<G>>
    get() = myModel.getItems()

  override fun apply(edited: BasicElement?, e: BasicModElement) {
    // The modified element must convert to a grantee or the !! throws; a null edited grantee makes
    // applyGrants select old entries by the modified one.
    applyGrants(myGrantCtl, myGrantCtl.asGrantee(edited), myGrantCtl.asGrantee(e)!!, grants)
  }

  override fun reset(e: BasicElement) {
    // The cast requires e to be a DasObject; the path must be set before updateCompletion, which
    // resolves its element from it.
    myEditedPath = ObjectPaths.of(e as DasObject)
    myEditedLower = myGrantCtl.lower(e)
    myGrantsColumn.myEditor.updateStructure(e)
    updateCompletion()

    val res = extractGrants(myGrantCtl, myGrantCtl.asGrantee(e)!!).toMutableList()
    res.sortWith(DbUserGrantsEditorResetInlinedThenByClosure(DbUserGrantsEditorResetInlinedCompareByClosure<GrantForObject<G>>()))
    myModel.setItems(res)
  }

  fun reset(items: Collection<GrantForObject<G>>) {
    // Rows compare by text, kind, key and GrantData state, so an equal collection leaves the model
    // and its current rows untouched.
    if (items == myModel.getItems()) {
      return
    }
    myModel.setItems(items.toMutableList())
  }

  fun updateStructure(meta: BasicMetaObject<*>?, colNames: TIntObjectHashMap<String>) {
    myGrantsColumn.myEditor.updateStructure(meta, colNames)
  }

  override fun initCompletion(dataSource: DbDataSource, searchPath: SearchPath?, context: ObjectPath?) {
    // Only the data source is kept; searchPath and context are not used, and completion is rebuilt
    // from myEditedPath.
    myCompletionSource = dataSource
    updateCompletion()
  }

  fun setEditedPath(path: ObjectPath?) {
    myEditedPath = path
  }

  override fun enable(enabled: Function<BasicMetaPropertyId<*>, Boolean>) {
  }

  private fun updateCompletion() {
    // Walks the chain of paths that DbUserGrantsEditorUpdateCompletionElementParentPath produces
    // from myEditedPath, looks up elements at each in the data source and keeps the first
    // BasicElement, so earlier paths take precedence.
    val first = myCompletionSource?.let { cs ->
      JBIterable.generate(myEditedPath, DbUserGrantsEditorUpdateCompletionElementParentPath)
        .flatten(DbUserGrantsEditorUpdateCompletionElementElementAtPath(cs))
        .filter(BasicElement::class.java).first()
    }
    // With no source or no resolved element the completion gets null items.
    val items = first?.let { getTargets(it).toList() }
    myObjectColumn.myEditor.myCompletion.setItems(items)
  }

  private fun getTargets(first: BasicElement): JBIterable<BasicElement> {
    // Candidates are the element's parent followed by every member of each target family the
    // controller reports for it.
    return JBIterable.of(first.parent).append(myGrantCtl.targetFamiliesFor(first).flatten(Functions.identity()))
  }

  override fun getTitle(): String {
    return DatabaseBundle.message("DbObjectGrantsEditor.label.grants")
  }

  override fun getComponent(): JComponent {
    return myComponent
  }

  override fun getFieldSize(): FieldSize {
    return FieldSize.LARGE
  }

  override fun isVertical(): Boolean {
    return true
  }

  // matches the name parts of qName (innermost first) against g and its ancestors up to the kind r
  private fun match(g: BasicElement?, r: ObjectKind?, qName: List<String>, i: Int): Boolean {
    // Example: qName [t, s] for "s.t", with table t under schema s under a node of kind r. t
    // matches index 0 and s index 1; at the r node stop is true with i = 2, so the else branch
    // returns 2 <= 2, true. A third name part would make it false.
    val stop = g?.kind == (r ?: ObjectKind.ROOT)
    return if (g != null && (!stop || i == 0)) namePart(g).equals(qName.getOrNull(i), ignoreCase = true) && (stop || match(g.parent,
                                                                                                                        r,
                                                                                                                        qName,
                                                                                                                        i + 1))
    else qName.size <= i
  }

  // returns the name parts of a qualified name, innermost first
  private fun parse(text: String): List<String> {
    // Empty text yields no parts, so callers using firstOrNull get null.
    if ((text.length == 0)) return emptyList()
    val dialect = DbSqlUtil.getSqlDialect(myDbms)
    val frag = SqlPsiFacade.getInstance(myProject).createExpressionFragment(dialect, null, null, text)
    val ref = PsiTreeUtil.getChildOfType(frag, SqlReferenceExpression::class.java)
    // Fallback when no reference expression is found: a plain dot split, reversed so that "s.t"
    // gives [t, s].
    if (ref == null) return text.split('.').reversed()
    // generateSequence starts at ref and ends at the first null that
    // DbUserGrantsEditorParseClosure returns; each element is mapped to its name.
    return generateSequence(ref, DbUserGrantsEditorParseClosure).map(DbUserGrantsEditorParseReferenceName).toList()
  }

  fun extractGrants(grantCtl: Grants.Controller<G, U>, u: U): List<GrantForObject<G>> {
    val res: MutableList<GrantForObject<G>> = ArrayList()
    for (holder in u.reachable<BasicGrantsHolder<G>>()) {
      // Holders with no grants recorded for u are skipped; each target group becomes one row.
      val objectGrants = holder?.grants?.grantsForGranteeByTarget(u) ?: continue
      for (gGrants in objectGrants) {
        // The first grant of a group is the row key and is used to find the target.
        val cur = gGrants.first()
        val target = grantCtl.findTarget(cur, holder)
        val g = GrantForObject<G>(myGrantCtl)
        g.objKey = cur
        g.objKind = target?.kind ?: ObjectKind.NONE
        // With no resolved target, the text is the holder's qualified name and the key's text
        // joined by a dot, or just the key text when the holder part is empty, or empty when the
        // key text is empty.
        g.objText = target?.let { qualified(it, u.parent?.kind) } ?: qualified(holder, u.parent?.kind).let { q ->
          grantCtl.targetText(null, cur).nullize()?.let { if (q.isEmpty()) it else "$q.$it" } ?: ""
        }
        collectPermissions(g, gGrants)
        res.add(g)
      }
    }
    return res
  }

  /**
   * Joins name parts from e upward, stopping at kind r or at the element without a parent, which
   * is never included; if nothing was collected, the stopping element's own name is used. Example:
   * table t in schema s under a node of kind r gives "s.t".
   */
  fun qualified(e: BasicElement?, r: ObjectKind?): String {
    val res = StringBuilder()
    var cur = e
    while (cur != null && r != cur.kind && cur.parent != null) {
      if (res.length > 0) res.insert(0, '.')
      res.insert(0, namePart(cur))
      cur = cur.parent
    }
    if (res.length == 0 && cur != null) res.append(namePart(cur))
    return res.toString()
  }

  @NlsSafe
  fun namePart(cur: BasicElement): String {
    return myGrantCtl.targetText(cur, null)
  }

  fun convertGrants(
    grantCtl: Grants.Controller<G, U>,
    u: U,
    holder: BasicGrantsHolder<G>,
    items: MutableList<GrantForObject<G>>,
  ): List<G> {
    // Template carrying only the grantee; each accepted row derives its target grant from it.
    val granteeGrant = grantCtl.withGrantee(grantCtl.create(), u)
    val res: MutableList<G> = ArrayList()
    val it = items.iterator()
    while (it.hasNext()) {
      val item = it.next()
      val targetKey = item.objKey
      val qName = parse(item.objText)
      if (!isInHolder(grantCtl, qName, holder, u.parent)) continue
      // Accepted rows are removed from the shared list, so a row is converted only for the first
      // holder that accepts it; skipped rows stay for later holders.
      it.remove()
      val targetGrant = grantCtl.withTargetFrom(granteeGrant, targetKey)
      extractPermissions(item, grantCtl, targetGrant, res)
    }
    return res
  }

  private fun isInHolder(
    grantCtl: Grants.Controller<G, U>,
    qName: List<String>,
    holder: BasicGrantsHolder<G>,
    parent: BasicElement?,
  ): Boolean {
    // When the holder is at or above the parent, every row belongs here, except when the holder is
    // the parent itself and does not keep its own grants.
    if (DasUtil.isAncestor(holder, parent, false)) {
      return holder != parent || grantCtl.holdsItsGrants(holder)
    }
    else {
      // depth of the holder below the parent
      var i = 0
      var tmp: BasicElement? = holder
      while (tmp != parent && tmp != null && tmp.parent != null) {
        i++
        tmp = tmp.parent
      }

      // The name needs at least i parts to reach the holder; exactly i names the holder itself,
      // which only a holder keeping its own grants accepts.
      if (qName.size < i) {
        return false
      }
      else if (qName.size == i && !grantCtl.holdsItsGrants(holder)) {
        return false
      }
      else {
        // The outermost i parts, at the end of the innermost-first list, must match the holder and
        // its ancestors. Example: schema s directly under parent, i = 1, name [t, s]: the sublist
        // [s] matches s, then the parent node stops with 1 <= 1.
        return match(holder, parent?.kind, qName.subList(qName.size - i, qName.size), 0)
      }
    }
  }

  fun applyGrants(grantCtl: Grants.Controller<G, U>, edited: U?, u: U, items: Collection<GrantForObject<G>>) {
    val grant = grantCtl.create()
    // Old entries are selected by the originally edited grantee when given, so the key reflects
    // the state before modification.
    val prevKey = grantCtl.withGrantee(grant, (if (edited != null) edited else u))
    val reachableHolders = u.reachable<BasicGrantsHolder<G>>()
    // One copy is shared by all holders and consumed by convertGrants, so holder order decides
    // where a row lands; rows that no holder accepts are not written.
    val mItems = items.toMutableList()
    for (holder in reachableHolders.reversed()) {
      val grants = holder.grants.toMutableSet()
      grants.removeIf(DbUserGrantsEditorApplyGrantsClosure(grantCtl, prevKey))
      val newGrants = convertGrants(grantCtl, u, holder, mItems)
      grants.addAll(newGrants)
      holder.grants =  (holder.grants.with(grants))
    }
  }

  /**
   * Besides text, kind and key, the row carries GrantData state, which equals and hashCode
   * include.
   */
  class GrantForObject<G: Grants.Grant>(@NlsSafe var objText: String, var objKind: ObjectKind, var objKey: G): GrantData() {
    /**
     * Blank row for newly added lines: placeholder text, kind NONE and a key whose target is
     * unresolved and empty-named.
     */
    constructor(ctl: Grants.Controller<G, *> ) :
      this(objText = "object_name", objKind = ObjectKind.NONE, objKey = ctl.withUnresolvedTarget(ctl.create(), ""))
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is GrantForObject<*>) return false
      if (!super.equals(other)) return false
      if (objText != other.objText) return false
      if (objKind != other.objKind) return false
      if (objKey != other.objKey) return false
      return true
    }

    override fun hashCode(): Int {
      var result = super.hashCode()
      result = 31 * result + objText.hashCode()
      result = 31 * result + objKind.hashCode()
      result = 31 * result + objKey.hashCode()
      return result
    }
  }


  private inner class ObjectColumnInfo : ColumnInfo<GrantForObject<G>, GrantForObject<G>>("") {
    private val myRenderer: TableCellRenderer
    val myEditor: ObjectEditor

    override fun valueOf(o: GrantForObject<G>): GrantForObject<G> {
      return o
    }

    /**
     * Only the object fields are copied, so the row keeps its GrantData state even though the
     * editor value is a fresh row.
     */
    override fun setValue(item: GrantForObject<G>, value: GrantForObject<G>) {
      item.objKey = value.objKey
      item.objKind = value.objKind
      item.objText = value.objText
    }

    override fun getRenderer(user: GrantForObject<G>): TableCellRenderer {
      return myRenderer
    }

    override fun isCellEditable(user: GrantForObject<G>): Boolean {
      return true
    }

    override fun getEditor(user: GrantForObject<G>): TableCellEditor {
      return myEditor
    }

    init {
      myRenderer = ObjectRenderer()
      myEditor = ObjectEditor()
    }
  }

  inner class ObjectEditor : ObjectEditorBase<BasicElement>(
    myProject) {
    var myEdited: GrantForObject<G>? = null

    override fun createCompletionProvider(): TextFieldWithAutoCompletionListProvider<BasicElement> {
      return DbUserGrantsEditorObjectEditorCreateCompletionProviderClosure(this, emptyList())
    }

    override fun getTableCellEditorComponent(table: JTable, value: Any, isSelected: Boolean, row: Int, column: Int): Component {
      @Suppress("UNCHECKED_CAST")
      myEdited = value as? GrantForObject<G>
      myField.setText(myEdited?.objText ?: "")
      myIcon.setIcon(myEdited?.objKind?.let { if (it == ObjectKind.ROOT) myDbms.icon else DbPresentation.getIcon(it) }
                     ?: EmptyIcon.ICON_16)
      return myComponent
    }

    override fun getCellEditorValue(): Any {
      val res = GrantForObject<G>(myGrantCtl)
      // Unchanged text keeps the original key and kind, so an already resolved target is not
      // looked up again.
      if (myEdited?.objText == myField.getText()) {
        res.objKey = myEdited!!.objKey
        res.objText = myEdited!!.objText
        res.objKind = myEdited!!.objKind
        return res
      }
      res.objText = myField.getText()
      val qName = parse(myField.getText())
      // Completion candidates are looked up by the innermost name part. The first candidate whose
      // ancestors match the whole name becomes the target; with none, the grant holds an
      // unresolved target named by the innermost part.
      val items = myCompletion.getItems(qName.firstOrNull() ?: "", false, null)
      var target: BasicElement? = null
      for (g in items) {
        if (!match(g, myEditedPath?.parent?.kind, qName, 0)) continue
        target = g
        break
      }
      val grant = if (target == null) myGrantCtl.withUnresolvedTarget(
        myGrantCtl.create(), qName.firstOrNull() ?: "")
        else myGrantCtl.withTarget(myGrantCtl.create(), target)
      res.objKey = grant
      res.objKind = target?.kind ?: ObjectKind.NONE
      // Refreshes the permissions column for the chosen target, which may be null.
      myGrantsColumn.myEditor.updateStructure(target)
      return res
    }
  }

  private inner class ObjectRenderer : BaseRenderer(JPanel(BorderLayout())) {
    private val myLabel = SimpleColoredComponent()

    init {
      myComponent.add(myLabel, BorderLayout.NORTH)
      myLabel.setTransparentIconBackground(true)
      myLabel.setOpaque(false)
    }

    override fun getTableCellRendererComponent(
      table: JTable, value: Any?,
      isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int,
    ): Component {
      val grant = value as? GrantForObject<*>
      myLabel.clear()
      myLabel.setIcon(
        if (grant?.objKind == ObjectKind.ROOT) myDbms.icon else DbPresentation.getIcon(myDbms, grant?.objKind ?: ObjectKind.NONE)
                                                                ?: EmptyIcon.ICON_16)
      // Empty row text falls back to the name of the edited element's parent; if that is empty
      // too, a gray placeholder is shown.
      @NlsSafe val fqn: String? = grant?.objText?.nullize() ?: myEditedPath?.parent?.name?.nullize()
      if (fqn == null) {
        myLabel.append(DatabaseBundle.message("DbObjectGrantsEditor.label.unknown"), SimpleTextAttributes.GRAY_ATTRIBUTES)
      }
      else {
        // Everything up to and including the last dot is gray and the last part plain: "s.t" shows
        // a gray "s." followed by "t".
        val dot = fqn.lastIndexOf('.')
        if (dot != -1) {
          myLabel.append(fqn.substring(0, dot + 1), SimpleTextAttributes.GRAY_ATTRIBUTES)
          myLabel.append(fqn.substring(dot + 1))
        }
        else {
          myLabel.append(fqn)
        }
      }
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column)
    }
  }


  init {
    // Kotlin runs initializers in textual order, so both column fields above already exist here;
    // the overridden addRow inserts a blank placeholder row.
    myModel = object : ListTableModel<GrantForObject<G>>(myObjectColumn, myGrantsColumn) {
      override fun addRow() {
        addRow(GrantForObject<G>(myGrantCtl))
      }
    }
    myTable = TableView<GrantForObject<G>>(myModel)
    myTable.setTableHeader(null)
    myTable.setShowGrid(false)
    setupDynamicRowHeight(myTable)
    myComponent = ToolbarDecorator.createDecorator(myTable)
      .createPanel()
  }
}
