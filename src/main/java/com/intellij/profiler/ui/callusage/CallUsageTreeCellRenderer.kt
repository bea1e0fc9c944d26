/*
 * Renders each row of the call-usage tree with one reused panel: a fraction column, optional
 * unfold and fold links, a recursion icon and the call text. getTreeCellRendererComponent first
 * resets the panel for the row, then asks createUIData for the row's TreeNodeUIData and passes it
 * to the update helpers in a fixed order. The fold and unfold links are laid out before the
 * recursion icon reads their visibility. Hover state comes from the highlightedRow and
 * highlightedComponent values that the base panel tracks, and mouseClicked uses the same pair to
 * run an action.
 */
package com.intellij.profiler.ui.callusage

import com.intellij.icons.AllIcons
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.CallTreeNode
import com.intellij.profiler.model.CallWithValue
import com.intellij.profiler.profilerMessage
import com.intellij.profiler.statistics.ProfilerUsageTriggerCollector
import com.intellij.profiler.ui.MainCallTreeDataComponent
import com.intellij.profiler.ui.ProfilerTabsManager
import com.intellij.profiler.ui.collapseRecursionCallsActionText
import com.intellij.profiler.ui.fractionToString
import com.intellij.profiler.ui.metricsStringWidth
import com.intellij.profiler.ui.addFocusOnSubTreeTab
import com.intellij.profiler.ui.flamechart.FlameChartColors
import com.intellij.profiler.ui.treetable.MouseAwareTreeCellRendererPanel
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBTreeTable
import com.intellij.ui.render.RenderingUtil
import com.intellij.util.ui.JBUI
import com.intellij.xml.util.XmlStringUtil
import org.jetbrains.annotations.TestOnly
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.event.MouseEvent
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.SwingConstants

class CallUsageTreeCellRenderer(
  treeTable: JBTreeTable,
  private val parentComponent: MainCallTreeDataComponent,
) : MouseAwareTreeCellRendererPanel(treeTable.tree) {

  /**
   * Borders for the fold link and the recursion icon. The stacked form also adds a left gap for
   * when the icon follows a visible link.
   */
  private val STACKED_INSETS = JBUI.Borders.empty(3, 3, 0, 0)
  private val INSETS = JBUI.Borders.empty(3, 0, 0, 0)

  private val metrics = JBLabel()
  private val unfold = MouseAwareLabel("↓")
  private val fold = MouseAwareLabel("↑").apply { border = INSETS }
  private val recursionIcon = JBLabel(AllIcons.Gutter.RecursiveMethod)
  private val horizontalStrut = Box.createHorizontalStrut(8)
  private val label = SimpleColoredComponent()

  /**
   * Horizontal row holding metrics, links, icon, spacer and text, added in this left-to-right
   * order.
   */
  private val stub = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.X_AXIS)
    add(metrics)
    add(unfold)
    add(fold)
    add(recursionIcon)
    add(horizontalStrut)
    add(label)
  }

  /**
   * Parts shown only when a row needs them. All of them are hidden again before each row is drawn.
   */
  private val optional = arrayOf<JComponent>(
    metrics, unfold, fold, recursionIcon
  )

  /**
   * Only the clickable labels and the icon are reported as highlight targets, so hover and clicks
   * never land on the metrics or the text.
   */
  override fun getHighlightables(): Array<JComponent> = links

  private val links =
    arrayOf<JComponent>(unfold, fold, recursionIcon)

  init {
    layout = BorderLayout()
    with(stub) {
      isOpaque = false
      // Children are made transparent so the stub background painted in updateComponents shows
      // through them.
      components.filterIsInstance<JComponent>().forEach { it.isOpaque = false }
    }
    add(stub)
    with(metrics) {
      border = JBUI.Borders.emptyRight(8)
      horizontalAlignment = SwingConstants.RIGHT
      // The extra 8 matches the emptyRight(8) border. This fixes the metric column to one width on
      // every row so the call text lines up.
      val width = tree.metricsStringWidth(true) + 8
      if (this.width != width)
        preferredSize = Dimension(width, 0)
    }
  }

  override fun getTreeCellRendererComponent(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) = this.apply {
    // The same panel serves every row, so earlier state is cleared first. The rest of the body
    // fills it only when the model and node data are usable.
    updateComponents(selected)
    if (tree.model !is MainCallTreeUIModel) return@apply

    @Suppress("UNCHECKED_CAST")
    val uiData = createUIData(
      tree.model as MainCallTreeUIModel,
      value as CallTreeNode<BaseCallStackElement>
    ) ?: return@apply

    updateMetrics(uiData, selected)
    updateUnfoldLink(uiData, row)
    updateFoldLink(uiData, row)
    updateRecursionIcon(uiData, row)
    horizontalStrut.isVisible = unfold.isVisible || fold.isVisible
    // A folded chain is shown as its first and last call joined by a grey arrow. The calls in
    // between appear only in the unfold tooltip.
    if (uiData.visibleNodes.size > 1) {
      parentComponent.callStackElementRenderer.appendStackElementInRenderer(uiData.visibleNodes.first(),
                                                                            label,
                                                                            tree,
                                                                            isSelected)
      label.append(" → ", SimpleTextAttributes.GRAYED_ATTRIBUTES)
      parentComponent.callStackElementRenderer.appendStackElementInRenderer(uiData.visibleNodes.last(),
                                                                            label,
                                                                            tree,
                                                                            isSelected)
    }
    else {
      parentComponent.callStackElementRenderer.appendStackElementInRenderer(uiData.visibleNodes.first(),
                                                                            label,
                                                                            tree,
                                                                            isSelected)
    }
  }

  private fun updateComponents(selected: Boolean) {
    // Hiding every optional part here means each update helper only has to switch on what the
    // current row needs.
    optional.forEach { it.isVisible = false }
    label.clear()
    toolTipText = null
    with(stub) {
      background = RenderingUtil.getBackground(tree, selected)
      val foreground = RenderingUtil.getForeground(tree, selected)
      // Selected rows keep the selection foreground on the links. Unselected rows use the theme's
      // link color.
      val hoverground = if (selected) foreground else JBUI.CurrentTheme.Link.Foreground.ENABLED
      links.filterIsInstance<MouseAwareLabel>().forEach { it.hoverground = hoverground; it.foreground = hoverground }
      metrics.foreground = foreground
      label.foreground = foreground
    }
  }

  private fun updateMetrics(uiData: TreeNodeUIData, selected: Boolean) {
    val frac = uiData.toggledViewFraction.fractionValue
    with(metrics) {
      if (!selected)
        // The fire color is derived from the toggled-view fraction, but it is skipped on selected
        // rows so the text stays readable against the selection background.
        foreground = FlameChartColors.getFireColor(frac)
      isVisible = true
      text = fractionToString(frac)
    }
  }

  private fun updateUnfoldLink(uiData: TreeNodeUIData, row: Int) {
    // The fifth component is visibleNodes. A list of one node means nothing was folded, so there
    // is no unfold link.
    val (_, _, _, _, foldedNodes, _, _) = uiData
    if (foldedNodes.size <= 1) return
    unfold.isVisible = true
    // The tooltip is built only while the pointer is over this row's unfold link. Otherwise the
    // link is reset to its non-hover look.
    if (highlightedRow == row && highlightedComponent == unfold) {
      unfold.entered(null)
      val builder = HtmlBuilder().apply {
        append(HtmlChunk.div("margin-bottom: 12px; font-weight: bold").child(HtmlChunk.text(profilerMessage("settings.tooltips.showFilteredCalls"))))
        foldedNodes.forEachIndexed { i, item ->
          val text = XmlStringUtil.escapeString(parentComponent.callStackElementRenderer.getText(item))
          // Each folded call is indented 4px more than the one before. For example, the third call
          // (i = 2) gets 8px of padding.
          append(HtmlChunk.div("padding-left: ${i * 4}px; white-space: nowrap").child(HtmlChunk.text(text)))
        }
      }
      toolTipText = builder.wrapWithHtmlBody().toString()
    }
    else
      unfold.exited(null)
  }

  private fun updateFoldLink(uiData: TreeNodeUIData, row: Int) {
    // The fold link appears only while the call-filtering setting is on and the model reports that
    // the node can be folded.
    if (settings.state.callTreeState.filterCalls && uiData.canBeFolded) {
      fold.isVisible = true
      if (highlightedRow == row && highlightedComponent == fold) {
        fold.entered(null)
        toolTipText = profilerMessage("settings.tooltips.hideFilteredCalls")
      }
      else
        fold.exited(null)
    }
  }

  private fun updateRecursionIcon(uiData: TreeNodeUIData, row: Int) {
    if (uiData.recursionCount > 0) {
      recursionIcon.isVisible = true
      // This needs fold and unfold to be updated first. With no link visible, the icon takes the
      // plain top inset.
      recursionIcon.border = if (!unfold.isVisible && !fold.isVisible) INSETS else STACKED_INSETS
      if (highlightedRow == row && highlightedComponent == recursionIcon)
        toolTipText = collapseRecursionCallsActionText(uiData.recursionCount)
    }
  }

  override fun mouseClicked(event: MouseEvent) {
    // Only left clicks act. The target is whatever component was highlighted when the click
    // happened.
    if (event.button != MouseEvent.BUTTON1)
      return
    val path = tree.getPathForRow(highlightedRow)
    if (highlightedComponent == unfold)
      UsageModelActions.unfold(tree, path)
    else if (highlightedComponent == fold)
      UsageModelActions.fold(tree, path)
    else if (highlightedComponent == recursionIcon) {
      ProfilerUsageTriggerCollector.reportRecursionCollapse()
      // Opens a focus-on-subtree tab for the node's visible view, which requires parentComponent
      // to also be a ProfilerTabsManager.
      val uiModel = tree.model as? MainCallTreeUIModel ?: return
      val treeNode = path.lastPathComponent ?: return
      @Suppress("UNCHECKED_CAST")
      treeNode as CallTreeNode<BaseCallStackElement>
      (parentComponent as ProfilerTabsManager).addFocusOnSubTreeTab(
        uiModel.getUIVisibleNodeView(treeNode).maybeWrappedVisibleTreeNode,
        true)
    }
  }

  companion object {
    /**
     * Collects a row's display data from the model. It returns null when the first node of the
     * folded list has no call, and the renderer then leaves the row blank.
     */
    fun createUIData(treeModel: MainCallTreeUIModel,
                     delegatedTreeNode: CallTreeNode<BaseCallStackElement>): TreeNodeUIData? {

      val maybeFoldedVisibleNodes = treeModel.getListOfNodesFoldedToRightNode(delegatedTreeNode)

      // Recursion is counted only for unfolded rows. A folded chain always reports 0, so it never
      // shows the recursion icon.
      val recursionCount = if (maybeFoldedVisibleNodes.size > 1) 0 else treeModel.recursionCount(delegatedTreeNode)

      val canBeFolded = treeModel.canBeFolded(delegatedTreeNode)

      // Metrics and fractions come from the first node of the folded list.
      val uiNodeView = treeModel.getUIVisibleNodeView(maybeFoldedVisibleNodes.first() as CallTreeNode<BaseCallStackElement>)

      if (uiNodeView.call == null) return null

      val value = uiNodeView.value
      val fractionOfParentCall = uiNodeView.fractionOfParentCall
      val fractionOfAllCalls = uiNodeView.fractionOfAllCalls
      val fraction = treeModel.treeNodeToggledViewFraction(uiNodeView)

      // Nodes whose data or call is null are dropped, so visibleNodes can be shorter than the
      // folded list.
      val list = maybeFoldedVisibleNodes
        .mapNotNull { (it.data as CallWithValue<*>?)?.call as BaseCallStackElement? }
      return TreeNodeUIData(value, fractionOfParentCall, fractionOfAllCalls, fraction, list, canBeFolded, recursionCount)
    }

    /**
     * Value object passed between createUIData and the renderer helpers. The two plain fractions
     * are kept only for tests, while rendering reads toggledViewFraction.
     */
    data class TreeNodeUIData(val value: Long, @TestOnly val fractionOfParentCall: Double,  @TestOnly val fractionOfAllCalls: Double,
                              val toggledViewFraction: MainCallTreeUIModel.TreeNodeToggledViewFraction,
                              val visibleNodes: List<BaseCallStackElement>, val canBeFolded: Boolean, val recursionCount: Int)
  }

}
