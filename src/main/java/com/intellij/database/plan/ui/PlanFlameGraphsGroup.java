/*
 * Offers a popup submenu of toggles that open or close a flame graph of the current query plan,
 * one per numeric plan column: total cost, actual total time, startup cost and actual startup
 * time. The group builds its four toggle actions once. Each time its children are requested, it
 * keeps only the toggles whose column is among the columns of the plan model found through the
 * event's data context. Each toggle asks the plan view whether a chart for its column exists.
 * Turning one on builds a flame graph panel over the plan and registers it with the view, together
 * with a callback that rebuilds the graph's model; turning it off removes that chart.
 */
package com.intellij.database.plan.ui;

import com.intellij.database.plan.PlanModel;
import com.intellij.database.plan.ui.PlanView.MyColumnInfo;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.profiler.ui.flamegraph.FlameGraphPanel;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.ui.ColumnInfo;

import icons.DatabaseIcons;

import java.awt.Component;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.DatabaseBundle.messagePointer;
import static com.intellij.database.plan.ui.PlanView.ACTUAL_STARTUP_TIME_COLUMN;
import static com.intellij.database.plan.ui.PlanView.ACTUAL_TOTAL_TIME_COLUMN;
import static com.intellij.database.plan.ui.PlanView.STARTUP_COST_COLUMN;
import static com.intellij.database.plan.ui.PlanView.TOTAL_COST_COLUMN;
import static com.intellij.database.plan.ui.PlanView.columnsFor;
import static com.intellij.database.plan.ui.PlanView.contextPlanNode;

final class PlanFlameGraphsGroup extends ActionGroup {

  /**
   * Built once per group instance in this fixed order, and filtering keeps that order, so the
   * toggles appear in the submenu in this order.
   */
  private final List<PlanFlameGraphsAction> myActions =
    JBIterable.of(TOTAL_COST_COLUMN, ACTUAL_TOTAL_TIME_COLUMN,
                  STARTUP_COST_COLUMN, ACTUAL_STARTUP_TIME_COLUMN)
      .map(info -> new PlanFlameGraphsAction(info)).toList();

  private PlanFlameGraphsGroup() {
    super(messagePointer("action.PlanFlameGraphsGroup.ui.flamegraph"),
          messagePointer("action.PlanFlameGraphsGroup.build.flame.graph.by.property.description"),
          DatabaseIcons.SqlGroupByType);
  }

  @Override
  public boolean isPopup() {
    return true;
  }

  @Override
  public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
    // With no event there is no data context to find a plan in, so the submenu is empty; the same
    // happens when the context has no plan node or the node has no model.
    if (e == null) return EMPTY_ARRAY;
    PlanModel.GenericNode node = contextPlanNode(e.getDataContext());
    PlanModel model = node == null ? null : node.getModel();
    if (model == null) {
      return EMPTY_ARRAY;
    }
    // Only the columns this plan model reports are offered; for example, a plan whose columns
    // include just the two cost columns yields just the two cost toggles.
    ColumnInfo<?, ?>[] infos = columnsFor(model);
    //noinspection unchecked, rawtypes
    return ContainerUtil.filter(myActions, (a) -> ArrayUtil.contains(a.myInfo, infos)).toArray(EMPTY_ARRAY);
  }

  static final class PlanFlameGraphsAction extends ToggleAction {

    /**
     * The column whose per-node number sizes the flame graph frames and keys this chart in the
     * plan view.
     */
    private final MyColumnInfo<? extends Number> myInfo;

    private PlanFlameGraphsAction(@NotNull MyColumnInfo<? extends Number> info) {
      super(info.getName(), info.getTooltipText(), null);
      myInfo = info;
    }

    @Override
    public boolean isSelected(@NotNull AnActionEvent e) {
      PlanView view = PlanView.getPlanView(e.getDataContext());
      // The checked state is read from the view on every call, so the action keeps no selection
      // state of its own.
      return view != null && view.hasChart(myInfo);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      super.update(e);
      // Hidden, not just disabled, when the context holds no plan view.
      e.getPresentation().setEnabledAndVisible(PlanView.getPlanView(e.getDataContext()) != null);
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
      PlanView view = PlanView.getPlanView(e.getDataContext());
      if (view == null) {
        return;
      }
      if (!state) {
        view.removeChart(myInfo);
        return;
      }
      // The plan is read from the context node rather than from the view; if no model is found the
      // toggle does nothing and no chart is registered.
      PlanModel.GenericNode node = contextPlanNode(e.getDataContext());
      PlanModel model = node == null ? null : node.getModel();
      if (model == null) {
        return;
      }
      FlameGraphPanel<PlanModel.GenericNode> panel = new FlameGraphPanel<>();
      setModel(panel, model);
      panel.setRenderer(new PlanFlameRenderer());
      Component pane = panel.createScrollPane();
      // The callback lets the same panel be given a different plan model later, which setModel
      // wraps again with this column's accessor.
      view.registerChart(myInfo, pane, m -> setModel(panel, m));
    }

    private void setModel(FlameGraphPanel<PlanModel.GenericNode> panel, PlanModel m) {
      // Each node's size is read through the column's doubleValueOf; nodes where it yields null
      // are filled in from their children by PlanFlameModel.
      panel.setModel(new PlanFlameModel(m, myInfo::doubleValueOf));
    }
  }
}
