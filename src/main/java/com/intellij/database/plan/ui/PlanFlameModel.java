/*
 * Adapts a query plan tree to the flame graph model, sizing each child frame as a share of its
 * parent from a per-node numeric accessor. A node with no value of its own takes the sum of its
 * children's values, computed lazily and cached per node. Each child's share is scaled down so
 * that every child keeps a small minimum width.
 */
package com.intellij.database.plan.ui;

import com.intellij.database.plan.PlanModel;
import com.intellij.profiler.ui.flamegraph.DefaultFlameGraphModel;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.FactoryMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlanFlameModel extends DefaultFlameGraphModel<PlanModel.GenericNode> {
  private final PlanModel myModel;
  private final Function<? super PlanModel.GenericNode, Double> myAccessor;
  /**
   * Cached sum of the children's values, recursing through value(); it stays null when no child
   * has a value, so children 3.0 and null give 3.0, and all-null children give null.
   */
  private final Map<PlanModel.GenericNode, Double> myFillIn = FactoryMap.create(node -> {
    Double val = null;
    for (PlanModel.GenericNode child : node.getChildren()) {
      Double cv = value(child);
      if (cv != null) {
        val = ObjectUtils.notNull(val, 0.0) + cv;
      }
    }
    return val;
  });
  private static final double RESCALE_FACTOR = 1.1;

  public PlanFlameModel(@NotNull PlanModel model, @NotNull Function<? super PlanModel.GenericNode, Double> accessor) {
    myModel = model;
    myAccessor = accessor;
  }

  @Override
  public @NotNull PlanModel.GenericNode getRoot() {
    return myModel.getRoot();
  }

  @Override
  public @NotNull List<PlanModel.GenericNode> getChildren(PlanModel.GenericNode node) {
    return Arrays.asList(node.getChildren());
  }

  private @Nullable Double value(@NotNull PlanModel.GenericNode node) {
    Double val = myAccessor.fun(node);
    return val != null ? val : myFillIn.get(node);
  }

  @Override
  public double getFractionOfParent(PlanModel.GenericNode parent, PlanModel.GenericNode child) {
    Double pv = value(parent);
    // A missing, zero, negative or near-zero parent value gives the child the full width instead
    // of dividing by it.
    if (pv == null || pv < 1e-323) {
      return 1.0;
    }
    Double cv = value(child);
    if (cv == null) {
      return 0.0;
    }
    // A child larger than its parent is capped at the full width.
    if (cv.compareTo(pv) > 0) {
      return 1;
    }
    int cc = parent.getChildren().length;
    if (cc == 0) {
      return cv / pv;
    }
    // Shrinks the plain ratio by RESCALE_FACTOR and spreads the freed share evenly among the
    // children: with parent 100 and two children, a child of 50 gives 50/100/1.1 + 0.1/2/1.1 =
    // 0.5, and a child of 0 still gets about 0.045.
    return cv / pv / RESCALE_FACTOR + (RESCALE_FACTOR - 1) / cc / RESCALE_FACTOR;
  }
}
