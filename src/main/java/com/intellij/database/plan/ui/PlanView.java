/*
 * Keeps the plan shown in a plan view together with the charts drawn for its numeric columns. Four
 * column descriptions read cost and time values from plan nodes. columnsFor offers only the
 * columns that at least one node fills, which it finds by walking the node tree. Charts are
 * registered per column with an updater, and setModel stores the new plan before handing it to
 * each registered updater in turn. The two data keys let actions find the view and the selected
 * node in a data context.
 */
package com.intellij.database.plan.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.plan.PlanModel;
import com.intellij.database.plan.PlanModel.GenericNode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.util.ui.ColumnInfo;

import java.awt.Component;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The view of a query plan: the plan with the charts built of its numeric columns, each kept up to date when the plan
 * changes.
 */
public class PlanView {
  /**
   * Actions look these keys up through getPlanView and contextPlanNode; both give null when the
   * context carries no value.
   */
  public static final DataKey<PlanView> PLAN_VIEW_KEY = DataKey.create("Database.PlanView");
  public static final DataKey<GenericNode> PLAN_NODE_KEY = DataKey.create("Database.PlanNode");

  public static final MyColumnInfo<Double> TOTAL_COST_COLUMN =
    new MyColumnInfo<>("plan.column.total.cost", GenericNode::getTotalCost);
  public static final MyColumnInfo<Double> STARTUP_COST_COLUMN =
    new MyColumnInfo<>("plan.column.startup.cost", GenericNode::getStartupCost);
  public static final MyColumnInfo<Double> ACTUAL_TOTAL_TIME_COLUMN =
    new MyColumnInfo<>("plan.column.actual.total.time", GenericNode::getActualTotalTime);
  public static final MyColumnInfo<Double> ACTUAL_STARTUP_TIME_COLUMN =
    new MyColumnInfo<>("plan.column.actual.startup.time", GenericNode::getActualStartupTime);

  /**
   * The order here is the order of the columns that columnsFor returns.
   */
  private static final MyColumnInfo<?>[] ALL_COLUMNS =
    {TOTAL_COST_COLUMN, STARTUP_COST_COLUMN, ACTUAL_TOTAL_TIME_COLUMN, ACTUAL_STARTUP_TIME_COLUMN};

  /**
   * The map keeps insertion order, so setModel updates charts in the order they were first
   * registered; registering a column again replaces its chart but keeps its place.
   */
  private final Map<MyColumnInfo<?>, Chart> myCharts = new LinkedHashMap<>();
  private PlanModel myModel;

  public PlanView(@Nullable PlanModel model) {
    myModel = model;
  }

  @Nullable
  public PlanModel getModel() {
    return myModel;
  }

  /** Shows another plan; each chart is rebuilt from it. */
  public void setModel(@NotNull PlanModel model) {
    // The model is stored before the updaters run, so an updater that calls getModel already sees
    // the new plan.
    myModel = model;
    for (Chart chart : myCharts.values()) {
      chart.updater.accept(model);
    }
  }

  @Nullable
  public static PlanView getPlanView(@NotNull DataContext context) {
    return PLAN_VIEW_KEY.getData(context);
  }

  /** The plan node the context points at. */
  @Nullable
  public static GenericNode contextPlanNode(@NotNull DataContext context) {
    return PLAN_NODE_KEY.getData(context);
  }

  /** The numeric columns of which some node of the plan has a value. */
  public static ColumnInfo<?, ?> @NotNull [] columnsFor(@NotNull PlanModel model) {
    List<ColumnInfo<?, ?>> result = new ArrayList<>();
    for (MyColumnInfo<?> column : ALL_COLUMNS) {
      // A column whose accessor yields null for every node is left out, and a plan with no root
      // gives an empty array.
      if (hasValue(model, column)) result.add(column);
    }
    return result.toArray(new ColumnInfo<?, ?>[0]);
  }

  private static boolean hasValue(@NotNull PlanModel model, @NotNull MyColumnInfo<?> column) {
    // This walks the tree breadth-first: poll takes from the head while children go to the tail.
    // The walk stops at the first node with a value, so an early match skips the rest of the tree.
    Deque<GenericNode> queue = new ArrayDeque<>();
    if (model.getRoot() != null) queue.add(model.getRoot());
    while (!queue.isEmpty()) {
      GenericNode node = queue.poll();
      if (column.valueOf(node) != null) return true;
      for (GenericNode child : node.getChildren()) queue.add(child);
    }
    return false;
  }

  public boolean hasChart(@NotNull MyColumnInfo<?> column) {
    return myCharts.containsKey(column);
  }

  public void registerChart(@NotNull MyColumnInfo<?> column, @NotNull Component component, @NotNull Consumer<PlanModel> updater) {
    // Registering never calls the updater, so a chart added after the model was set first gets a
    // plan on the next setModel.
    myCharts.put(column, new Chart(component, updater));
  }

  public void removeChart(@NotNull MyColumnInfo<?> column) {
    myCharts.remove(column);
  }

  @Nullable
  public Component getChart(@NotNull MyColumnInfo<?> column) {
    Chart chart = myCharts.get(column);
    return chart == null ? null : chart.component;
  }

  private record Chart(Component component, Consumer<PlanModel> updater) {
  }

  /** A numeric column of the plan; its name and tooltip come from the bundle. */
  public static class MyColumnInfo<T extends Number> extends ColumnInfo<GenericNode, T> {
    private final String myKey;
    private final Function<GenericNode, T> myAccessor;

    MyColumnInfo(@NotNull String key, @NotNull Function<GenericNode, T> accessor) {
      // The column name is resolved from the bundle once, here. The tooltip is resolved on each
      // getTooltipText call from the same key with ".tooltip" appended.
      super(DatabaseBundle.message(key));
      myKey = key;
      myAccessor = accessor;
    }

    @Nullable
    @Override
    public T valueOf(GenericNode node) {
      return myAccessor.apply(node);
    }

    @Override
    public String getTooltipText() {
      return DatabaseBundle.message(myKey + ".tooltip");
    }

    @Nullable
    public Double doubleValueOf(@NotNull GenericNode node) {
      T value = valueOf(node);
      // Widens any Number column to double; a node without the value gives null rather than zero.
      return value == null ? null : value.doubleValue();
    }
  }
}
