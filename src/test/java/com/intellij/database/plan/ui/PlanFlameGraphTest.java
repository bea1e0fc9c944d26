/*
 * Tests the flame graph built from a query plan's cost columns. A small plan tree is built with
 * GenericNode costs set directly, where a null cost stands for a node without a cost of its own.
 * PlanFlameGraphsGroup is created and queried by reflection with an event whose data context holds
 * the view and the root node. Its toggle action opens and closes a chart in the PlanView. Further
 * tests cover the fraction a child takes of its parent and the icon chosen per node type.
 */
package com.intellij.database.plan.ui;

import com.intellij.database.plan.PlanModel;
import com.intellij.database.plan.PlanModel.GenericNode;
import com.intellij.database.plan.PlanModel.NodeType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.profiler.ui.flamegraph.FlameGraphNode;
import com.intellij.profiler.ui.flamegraph.FlameGraphPanel;
import icons.DatabaseIcons;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PlanFlameGraphTest {
  @BeforeAll
  static void headless() {
    // Set before any test so that the Swing panels can be built without a display.
    System.setProperty("java.awt.headless", "true");
  }

  /**
   * Builds an OTHER node with no extra data and sets its total cost directly; null means the node
   * has no cost.
   */
  private static GenericNode node(PlanModel model, String title, Double totalCost) {
    GenericNode node = new GenericNode(model, NodeType.OTHER, title, null, null);
    node.totalCost = totalCost;
    return node;
  }

  /** Hash Join (100) over Seq Scan (50) and Append (no cost) over two scans (20 and 10). */
  private static PlanModel plan() {
    PlanModel model = new PlanModel("ds1");
    GenericNode root = node(model, "Hash Join", 100.0);
    GenericNode scan = node(model, "Seq Scan", 50.0);
    GenericNode append = node(model, "Append", null);
    append.addChild(node(model, "Scan a", 20.0));
    append.addChild(node(model, "Scan b", 10.0));
    root.addChild(scan);
    root.addChild(append);
    model.setRoot(root);
    return model;
  }

  private static AnAction[] children(Object group, AnActionEvent e) throws Exception {
    // The group is held only as an Object, so getChildren is looked up on its runtime class and
    // invoked reflectively.
    return (AnAction[])group.getClass().getMethod("getChildren", AnActionEvent.class).invoke(group, e);
  }

  @Test
  void toggleBuildsFlameGraphOfTheColumn() throws Exception {
    PlanModel model = plan();
    PlanView view = new PlanView(model);
    // Only the names of the view and node keys resolve, to the view and the plan root; any other
    // id gives null.
    DataContext context = id -> Map.of(PlanView.PLAN_VIEW_KEY.getName(), view, PlanView.PLAN_NODE_KEY.getName(), model.getRoot()).get(id);
    AnActionEvent event = new AnActionEvent(context, new Presentation());

    Constructor<?> constructor = Class.forName("com.intellij.database.plan.ui.PlanFlameGraphsGroup").getDeclaredConstructor();
    constructor.setAccessible(true);
    Object group = constructor.newInstance();
    AnAction[] actions = children(group, event);
    // only the total cost has values in this plan
    assertEquals(1, actions.length);
    ToggleAction totalCost = (ToggleAction)actions[0];
    assertFalse(totalCost.isSelected(event));

    // Selecting the action builds the total cost chart in the view; the chart is a JScrollPane
    // with the FlameGraphPanel in its viewport.
    totalCost.setSelected(event, true);
    assertTrue(totalCost.isSelected(event));
    @SuppressWarnings("unchecked")
    FlameGraphPanel<GenericNode> panel =
      (FlameGraphPanel<GenericNode>)((JScrollPane)view.getChart(PlanView.TOTAL_COST_COLUMN)).getViewport().getView();
    List<FlameGraphNode<GenericNode>> nodes = panel.getNodes();
    // Five nodes, one for each plan node: Hash Join, Seq Scan, Append and its two scans.
    assertEquals(5, nodes.size());
    // 50 of 100 with a tenth shared by two children: 50/100/1.1 + 0.1/2/1.1 = 0.5
    assertEquals(0.5, nodes.get(1).getWidth(), 1e-9);
    // Append has no cost of its own and counts as its children's 30
    assertEquals(30.0 / 100 / 1.1 + 0.1 / 2 / 1.1, nodes.get(2).getWidth(), 1e-9);
    // Append is placed directly after Seq Scan, which spans 0 to 0.5.
    assertEquals(0.5, nodes.get(2).getX(), 1e-9);

    totalCost.setSelected(event, false);
    // Deselecting removes the chart from the view again.
    assertFalse(view.hasChart(PlanView.TOTAL_COST_COLUMN));
  }

  @Test
  void noPlanInContextOffersNothing() throws Exception {
    Constructor<?> constructor = Class.forName("com.intellij.database.plan.ui.PlanFlameGraphsGroup").getDeclaredConstructor();
    constructor.setAccessible(true);
    Object group = constructor.newInstance();
    // With no plan in the context, or with no event at all, the group offers no actions.
    assertEquals(0, children(group, new AnActionEvent(DataContext.EMPTY_CONTEXT, new Presentation())).length);
    assertEquals(0, children(group, null).length);
  }

  @Test
  void childWorthMoreThanParentTakesItsWholeWidth() {
    PlanModel model = new PlanModel(null);
    GenericNode root = node(model, "Limit", 10.0);
    GenericNode child = node(model, "Sort", 40.0);
    root.addChild(child);
    model.setRoot(root);
    PlanFlameModel flame = new PlanFlameModel(model, GenericNode::getTotalCost);
    // A child costing 40 under a parent costing 10 is capped at the whole width, 1.0, and under a
    // parent costing 0 it also takes 1.0.
    assertEquals(1.0, flame.getFractionOfParent(root, child));
    GenericNode free = node(model, "Result", 0.0);
    free.addChild(child);
    assertEquals(1.0, flame.getFractionOfParent(free, child));
  }

  @Test
  void iconFollowsTheMostSpecificKind() {
    PlanModel model = new PlanModel(null);
    // An index scan gets the key icon, a data node gets the table icon, and an OTHER node gets no
    // icon.
    assertSame(DatabaseIcons.GoldKey, PlanRenderers.getIcon(new GenericNode(model, NodeType.INDEX_SCAN, "Index Scan", "users_pk", null)));
    assertSame(DatabaseIcons.Table, PlanRenderers.getIcon(new GenericNode(model, NodeType.DATA, "Seq Scan", "users", null)));
    assertNull(PlanRenderers.getIcon(new GenericNode(model, NodeType.OTHER, "Result", null, null)));
  }
}
