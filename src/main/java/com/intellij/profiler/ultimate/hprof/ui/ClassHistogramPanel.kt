/*
 * Shows every type in a heap snapshot as a sortable, speed-search-filtered table. Each row gives
 * the type's instance count, shallow size and retained size as fractions of the snapshot totals.
 * Enter or a double-click on a row opens a new object-view tab, which is filled by a background
 * task that visits the type's instances. The right-hand component builds side tabs: biggest
 * objects, a summary of GC roots grouped by type, merged paths for the selected type, a snapshot
 * summary and a package sunburst. The table's selection is the shared state that drives the open
 * action and the merged-paths tab.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.MouseShortcut
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.profiler.ui.JBRunnerClosableTabs
import com.intellij.profiler.ui.callusage.CallUsageTableCellRenderer
import com.intellij.profiler.ui.callusage.Percentage
import com.intellij.profiler.ui.filteringTableViewSpeedSearch
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.profiler.ultimate.hprof.api.MuiTypes
import com.intellij.profiler.ultimate.hprof.api.MuiUtils
import com.intellij.profiler.ultimate.hprof.api.visitors.CollectMuiVisitor
import com.intellij.profiler.ultimate.hprof.comparators.MuiComparators
import com.intellij.profiler.ultimate.hprof.ui.sunburst.SunburstPanel
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.table.TableView
import com.intellij.ui.tabs.TabInfo
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.containers.Convertor
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.ListTableModel
import com.intellij.util.ui.components.BorderLayoutPanel
import it.unimi.dsi.fastutil.longs.LongArrayList
import it.unimi.dsi.fastutil.longs.LongOpenHashSet
import it.unimi.dsi.fastutil.longs.LongSet
import java.awt.AWTKeyStroke
import java.awt.KeyboardFocusManager
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.util.Collections
import java.util.Comparator
import java.util.HashSet
import java.util.concurrent.atomic.AtomicReference
import javax.swing.JComponent
import javax.swing.KeyStroke
import javax.swing.ListSelectionModel
import javax.swing.SortOrder
import kotlin.math.min

class ClassHistogramPanel<T : MuiType, I : MuiInstance>(
  val snapshot: MuiSnapshot<T, I>,
  internal val project: Project,
  internal val topLevelComponent: MemoryViewTopLevelComponent
) : BorderLayoutPanel(), MemoryViewComponentTab {

  /**
   * Text for each type that the speed search matches and filters against.
   */
  internal val hprofClassToStringConvertor: Convertor<MuiType, String>

  internal val classColumn: ClassHistogramPanelClassColumnClosure
  private val instanceColumn: ColumnInfo<MuiType, Percentage>
  private val shallowSizeColumn: ColumnInfo<MuiType, Percentage>
  /**
   * Nullable because a type's retained size may be unknown; such cells render empty.
   */
  private val retainedSizeColumn: ColumnInfo<MuiType, Percentage?>

  /**
   * Column order is also model order; the shallow-size column's index here selects the initial
   * sort column.
   */
  internal val columns: Array<ColumnInfo<MuiType, *>>
  val table: TableView<MuiType>

  init {
    hprofClassToStringConvertor = ClassHistogramPanelHprofClassToStringConvertorClosure
    classColumn = ClassHistogramPanelClassColumnClosure(this, profilerMessage("hprof.classes.column.class"))
    instanceColumn = object : ColumnInfo<MuiType, Percentage>(profilerMessage("hprof.classes.column.count")) {

      override fun getColumnClass(): Class<*> {
        return Percentage::class.java
      }

      override fun getComparator(): Comparator<MuiType> {
        return ClassHistogramPanelInstanceColumnComparatorClosure<MuiType>()
      }

      override fun valueOf(item: MuiType): Percentage {
        // The fraction is NaN only when both counts are zero, and that case shows as 0.0. For
        // example, 250 instances out of 1000 gives 0.25.
        val instanceFraction = item.instanceCount.toDouble() / snapshot.totalInstances
        return Percentage(if (instanceFraction.isNaN()) 0.0 else instanceFraction, item.instanceCount)
      }

      override fun getMaxStringValue(): String {
        // Sample string used to size the column width, not a real value.
        return "999,999,999,999"
      }
    }
    shallowSizeColumn = object : ColumnInfo<MuiType, Percentage>(profilerMessage("hprof.classes.column.size")) {

      override fun valueOf(item: MuiType): Percentage {
        val sizeFraction = item.totalSize.toDouble() / snapshot.totalBytes
        return Percentage(if (sizeFraction.isNaN()) 0.0 else sizeFraction, item.totalSize)
      }

      override fun getColumnClass(): Class<*> {
        return Percentage::class.java
      }

      override fun getComparator(): Comparator<MuiType> {
        return ClassHistogramPanelShallowSizeColumnComparatorClosure<MuiType>()
      }

      override fun getMaxStringValue(): String {
        return "999,999,999,999"
      }
    }
    retainedSizeColumn = object : ColumnInfo<MuiType, Percentage?>(profilerMessage("hprof.classes.column.retained")) {

      override fun getColumnClass(): Class<*> {
        return Percentage::class.java
      }

      override fun getComparator(): Comparator<MuiType> {
        return ClassHistogramPanelRetainedSizeColumnComparatorClosure<MuiType>()
      }

      override fun valueOf(item: MuiType): Percentage? {
        val retainedSize = item.retainedSize ?: return null
        val retainedFraction = retainedSize.toDouble() / snapshot.totalBytes
        // Capped at 1.0 so the bar never exceeds full width. For example, a retained size of 1500
        // against 1000 total bytes gives 1.5, shown as 1.0, while the raw 1500 is kept as the
        // displayed number.
        return Percentage(min(if (retainedFraction.isNaN()) 0.0 else retainedFraction, 1.0), retainedSize)
      }

      override fun getMaxStringValue(): String {
        return "999,999,999,999"
      }
    }
    columns = arrayOf(classColumn, instanceColumn, shallowSizeColumn, retainedSizeColumn)
    // The rows are every type collected from the snapshot, first sorted by shallow size, largest
    // first.
    val model = ListTableModel<MuiType>(
      columns, MuiUtils.collectTypes(snapshot),
      columns.indexOf(shallowSizeColumn), SortOrder.DESCENDING
    )
    table = ClassHistogramPanelTableClosure(this, model)
    // Rows whose converted text does not match the typed query are filtered out, not just skipped
    // over.
    filteringTableViewSpeedSearch(
      table
    ) { type: MuiType ->
      hprofClassToStringConvertor.convert(type)
    }
    // Caps how many rows are examined when computing preferred sizes, here the column count.
    table.setMaxItemsForSizeCalculation(table.columnCount)
    val selectionModel = table.selectionModel
    selectionModel.selectionMode = ListSelectionModel.SINGLE_SELECTION
    // Swing returns an unmodifiable set, so it is copied before adding a key. Adding plain Tab
    // makes Tab move focus out of the table instead of between cells; Shift+Tab is handled the
    // same way below.
    val forwardKeys: MutableSet<AWTKeyStroke?> = HashSet(table.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS))
    forwardKeys.add(KeyStroke.getKeyStroke("TAB"))
    table.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys)
    val backwardKeys: MutableSet<AWTKeyStroke?> = HashSet(table.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS))
    backwardKeys.add(KeyStroke.getKeyStroke("shift TAB"))
    table.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys)
    // Renderers are chosen by each column's declared class; all three numeric columns report
    // Percentage and share the number renderer.
    table.setDefaultRenderer(MuiType::class.java, ClassHistogramPanelClassRendererClosure())
    table.setDefaultRenderer(
      Percentage::class.java, CallUsageTableCellRenderer(ClassHistogramPanelNumberFormatClosure)
    )
    // "Open in new tab" fires on Enter or a double left-click. It is registered on both the table
    // and the top-level component.
    val group = DefaultActionGroup(object : DumbAwareAction(profilerMessage("hprof.action.open.new.tab")) {
      init {
        registerCustomShortcutSet(
          CustomShortcutSet(
            KeyboardShortcut(
              KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), null
            ),
            MouseShortcut(MouseEvent.BUTTON1, 0, 2)
          ),
          table, topLevelComponent
        )
      }

      override fun actionPerformed(e: AnActionEvent) {
        val selectedRow = table.selectedRow
        if (selectedRow >= 0) {
          // The view row is converted to a model index because sorting and speed-search filtering
          // reorder and hide rows.
          val typeModel = table.model as ListTableModel<*>
          @Suppress("UNCHECKED_CAST")
          openObjectView(typeModel.getItem(table.convertRowIndexToModel(selectedRow)) as T)
        }
      }

      override fun update(e: AnActionEvent) {
        // Disabled without a selection, so actionPerformed's check is only a guard.
        e.presentation.isEnabled = table.selectedRow >= 0
      }
    })
    // The same action group serves as the table's context menu.
    table.addMouseListener(ClassHistogramPanelContextMenuClosure(group))
    add(ScrollPaneFactory.createScrollPane(table))
  }

  /**
   * Opens the tab empty, falling back to a stock title when the type has no short name. It then
   * starts loading, so the tab is visible while instances load.
   */
  fun openObjectView(type: T) {
    val panel = ObjectViewPanel(
      project, topLevelComponent,
      type.shortName ?: profilerMessage("hprof.stub.unknown.class"),
      listOf(), snapshot
    )
    topLevelComponent.addTab(panel)
    loadMore(panel, type)
  }

  internal fun loadMore(panel: ObjectViewPanel<*, *>, type: T) {
    // Must run on the event thread because it changes the panel's empty text. The previous text is
    // passed on to the background task.
    assert(ApplicationManager.getApplication().isDispatchThread)
    val emptyText = panel.emptyText.text
    panel.emptyText.setText(profilerMessage("hprof.object.view.loading"))
    ClassHistogramPanelLoadMoreClosure(
      this,
      panel,
      type,
      emptyText,
      project,
      profilerMessage("hprof.status.objects"),
    ).queue()
  }

  /**
   * Visits every instance of the type with a visitor that gets the limit, the ids already shown,
   * the type's instance count and an optional ordering. It returns whatever the visitor gathered.
   */
  internal fun collectObjects(
    type: T,
    limit: Int,
    ids: LongSet,
    progressIndicator: ProgressIndicator
  ): List<Any> {
    val visitor = ClassHistogramPanelCollectObjectsClosure(
      this, limit, type, progressIndicator, ids,
      type.instanceCount, limit, createComparator(type)
    )
    snapshot.forEachInstance(type, visitor)
    return visitor.result
  }

  internal fun collectViewObjectIds(objectViewPanel: ObjectViewPanel<*, *>): LongSet {
    // Presized to the panel's element count. Elements that are not MuiInstance are skipped, so
    // only real instances count as already shown.
    val ids: LongSet = LongOpenHashSet(objectViewPanel.count())
    for (any in objectViewPanel.elements()) {
      if (any is MuiInstance) {
        ids.add(any.id)
      }
    }
    return ids
  }

  /**
   * Orders instances largest first: by retained size, then shallow size, then length. It returns
   * null when isSimpleInsertion holds.
   */
  private fun createComparator(type: T): Comparator<I>? {
    if (!isSimpleInsertion(type)) {
      return Collections.reverseOrder(
        Comparator
          .comparingLong<I>(ClassHistogramPanelCreateComparatorRetainedSizeClosure)
          .thenComparingLong(ClassHistogramPanelCreateComparatorSizeClosure)
          .thenComparingInt(ClassHistogramPanelCreateComparatorLengthClosure)
      )
    }
    return null
  }

  private fun isSimpleInsertion(type: T): Boolean {
    // Arrays and the Class type are never simple insertion. For other types, the result starts as
    // true and the per-type visitor may change it, so anything but true means the comparator is
    // needed.
    if (type.id != snapshot.getIdOfType(MuiTypes.CLASS) && !type.isArray) {
      val result = AtomicReference<Boolean?>(true)
      snapshot.forEachType(ClassHistogramPanelIsSimpleInsertionClosure(result))
      if (result.get() == true) {
        return true
      }
    }
    return false
  }

  override fun getTabName(): String {
    return profilerMessage("hprof.tab.classes")
  }

  override fun createCenterComponent(): JComponent {
    // The panel itself is the center component.
    return this
  }

  override fun createRightComponent(): JComponent {
    val tabs = JBRunnerClosableTabs(project, topLevelComponent)
    // Autoload controls whether the biggest-objects and merged-paths tabs load by themselves. The
    // roots summary always passes true.
    val autoload = snapshot.isAutoload
    // Biggest outgoing
    val biggestObjectsTab: LazyPanel<ObjectViewPanel<*, *>> = LazyPanel(
      project, profilerMessage("hprof.action.open.dominators.view"), false, autoload
    ) { progressIndicator: ProgressIndicator ->
      ClassHistogramPanelBiggestObjectsClosure(this, tabs, autoload).invoke(progressIndicator)
    }
    // Tied to the top-level component so the lazy panel and its work are disposed with the whole
    // view.
    Disposer.register(topLevelComponent, biggestObjectsTab)
    tabs.addTab(TabInfo(biggestObjectsTab).setText(profilerMessage("hprof.tab.biggest.objects")))
    // Summary of roots
    val rootsSummaryTab: LazyPanel<ObjectViewPanel<*, *>> = LazyPanel(
      project, profilerMessage("hprof.action.open.roots.view"), false, true
    ) { progressIndicator: ProgressIndicator ->
      val instances = ArrayList<MuiInstance>()
      snapshot.getRootInstances(CollectMuiVisitor(instances))
      val map = HashMap<MuiType, MutableList<MuiInstance>>()
      // Sorted before grouping so each type's list keeps this descending order, even though the
      // map's key order is arbitrary.
      instances.sortWith(MuiComparators.comparingElements<MuiInstance>().reversed())
      for (instance in instances) {
        // Instances with negative ids are left out of the grouping.
        if (instance.id >= 0) {
          @Suppress("UNCHECKED_CAST")
          map.computeIfAbsent(instance.type as T, ClassHistogramPanelNewInstanceListClosure).add(instance)
        }
      }
      // Only types accepted by the filter closure are listed. They are ordered by their roots'
      // size, then instance count, descending.
      val types = ContainerUtil.filter(map.keys, ClassHistogramPanelNamedClassesClosure)
      val comparator = ClassHistogramPanelRootSizeComparatorClosure<MuiType>(map)
      types.sortWith(ClassHistogramPanelThenInstanceCountComparatorClosure<MuiType>(comparator).reversed())
      ObjectViewPanel(project, topLevelComponent, "", types, snapshot, ClassHistogramPanelRootObjectsClosure(map))
    }
    Disposer.register(topLevelComponent, rootsSummaryTab)
    tabs.addTab(TabInfo(rootsSummaryTab).setText(profilerMessage("hprof.tab.summary.roots")))
    // Merged paths tree
    val mergedPathsTab: LazyPanel<MergedPathPanel> = LazyPanel(
      project, profilerMessage("hprof.action.open.merged.paths"),
      false, autoload
    ) { progressIndicator: ProgressIndicator ->
      @Suppress("UNCHECKED_CAST")
      val type = table.selectedObject!! as T
      // Presized to the type's instance count. Only instance ids are collected, not instance
      // objects.
      val instances: LongArrayList = LongArrayList(type.instanceCount)
      snapshot.forEachInstance(type, ClassHistogramPanelCollectInstanceIdsClosure(progressIndicator, instances))
      MergedPathPanel(snapshot, type, instances)
    }
    Disposer.register(topLevelComponent, mergedPathsTab)
    // Starts disabled. Its loader dereferences the table selection with !!, so it depends on a row
    // being selected; the listener added next receives every selection change.
    mergedPathsTab.isEnabled = false
    table.selectionModel.addListSelectionListener(
      ClassHistogramPanelMergedPathsSelectionClosure(
        mergedPathsTab, this, autoload, tabs,
      )
    )
    tabs.addTab(TabInfo(mergedPathsTab).setText(profilerMessage("hprof.tab.merged.paths")))
    tabs.addTab(
      TabInfo(SummarySnapshotPanel(snapshot, project, topLevelComponent))
        .setText(profilerMessage("hprof.tab.summary"))
    )
    // Statistics
    val tabSunburst = SunburstPanel.withModel(project, ClassHistogramPanelPackagesSunburstClosure)
    tabs.addTab(TabInfo(tabSunburst).setText(profilerMessage("hprof.tab.packages")))
    // Fed the snapshot only after the tab exists, for its package breakdown.
    tabSunburst.updateDiagram(snapshot)
    // Selecting the first row after the listener is registered gives the merged-paths tab an
    // initial type. An empty table leaves everything unselected.
    if (table.rowCount > 0) {
      table.setRowSelectionInterval(0, 0)
    }
    return tabs
  }
}
