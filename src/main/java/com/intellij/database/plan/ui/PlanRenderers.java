/*
 * Renders plan nodes in a tree with their type icon and title. Nodes carrying hints also get a
 * warning icon that brightens on hover and, when clicked, opens a balloon listing the hints with
 * clickable actions. One renderer component is reused for every row, so the node rendered last is
 * kept in a field and read by the click handler. The balloon joins all hints into one HTML body
 * and collects the actions they reference into a list, which the hyperlink listener searches to
 * run an action against the plan's data source. Icons are chosen by node type kind in a fixed
 * priority order, shared with the flame graph renderer.
 */
package com.intellij.database.plan.ui;

import com.intellij.database.dataSource.validation.DataSourceProblem;
import com.intellij.database.plan.PlanModel;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.IconUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.UIUtil;

import icons.DatabaseIcons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.TreeCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlanRenderers {

  public static class ActionRenderer extends Box implements TreeCellRenderer {
    private final Icon myIcon = AllIcons.General.Warning;
    /**
     * Hover variant of the warning icon; paintComponent swaps between the two icons on each paint.
     */
    private final Icon myBrighterIcon = IconUtil.brighter(myIcon, 6);
    private final JLabel myLabel = new JLabel();
    private final JLabel myHintLabel = new JLabel(myBrighterIcon);
    /**
     * Node of the row painted most recently; the hint label's click handler reads it, so a click
     * acts on whichever row was rendered last.
     */
    @Nullable private PlanModel.GenericNode myCurrent = null;

    public ActionRenderer(Project project) {
      super(BoxLayout.X_AXIS);
      add(myLabel);
      // Fixed 10-pixel gap between the title and the hint icon.
      add(Box.createHorizontalStrut(10));
      add(myHintLabel);
      myHintLabel.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          if (myCurrent == null) return;
          PlanModel plan = myCurrent.getModel();
          String dsId = plan == null ? null : plan.getDataSourceId();
          DbDataSource dataSource = dsId == null ? null : DbPsiFacade.getInstance(project).findDataSource(dsId);
          // Nothing happens unless the node's plan names a data source the project can resolve,
          // since hint actions are performed against that data source.
          if (dataSource == null) return;
          // Screen position of the hint label's top-left corner plus its size, which is its
          // bottom-right corner: a click at (4, 3) inside a 16×16 label whose corner is at screen
          // (200, 100) gives (216, 116).
          Point point = new Point(
            e.getXOnScreen() - e.getX() + myHintLabel.getWidth(),
            e.getYOnScreen() - e.getY() + myHintLabel.getHeight());
          PlanModel.Hint[] hints = myCurrent.getHints();
          createHintsBalloon(hints, dataSource).show(new RelativePoint(point), Balloon.Position.below);
        }
      });
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      PlanTreeNode node = ObjectUtils.tryCast(value, PlanTreeNode.class);
      // Colours follow selection and focus so the title matches the tree's row highlight.
      myLabel.setForeground(UIUtil.getListForeground(selected, hasFocus));
      myCurrent = node == null ? null : node.getNode();
      if (myCurrent == null) {
        myLabel.setIcon(null);
        myLabel.setText(null);
      }
      else {
        myLabel.setIcon(PlanRenderers.getIcon(myCurrent));
        myLabel.setText(myCurrent.getDisplayTitle());
      }
      // The hint icon shows only for a node with at least one hint.
      myHintLabel.setVisible(myCurrent != null && myCurrent.getHints().length != 0);
      return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
      if (myHintLabel.isVisible()) {
        PointerInfo info = MouseInfo.getPointerInfo();
        // With no pointer information the hover test is skipped and the plain icon is used.
        Point pt = info == null ? null : info.getLocation();
        boolean hovered = false;
        if (pt != null) {
          // The pointer is converted into this box's coordinates so it can be tested against the
          // hint label's bounds, which are relative to this box.
          SwingUtilities.convertPointFromScreen(pt, this);
          hovered = myHintLabel.getBounds().contains(pt);
        }
        myHintLabel.setIcon(hovered ? myBrighterIcon : myIcon);
      }
      super.paintComponent(g);
    }
  }

  /**
   * Hints are separated by a horizontal rule, and formatText receives the shared builder and
   * action list for every hint, so links from all hints resolve against one list. An empty hint
   * array gives a balloon with empty text.
   */
  public static @NotNull Balloon createHintsBalloon(PlanModel.Hint[] hints, DbDataSource dataSource) {
    @NlsSafe StringBuilder combined = new StringBuilder();
    List<PlanModel.Action> actions = new ArrayList<>();
    for (int i = 0; i < hints.length; i++) {
      PlanModel.Hint hint = hints[i];
      if (i != 0) combined.append("\n<hr>\n");
      // Newlines in hint text become <br> before formatting, since the balloon shows HTML.
      DataSourceProblem.formatText(combined, actions, hint.getText().replace("\n", "<br>"), hint.getActions());
    }
    return JBPopupFactory.getInstance().createHtmlTextBalloonBuilder(
        combined.toString(), MessageType.WARNING,
        ev -> {
          // Only link activation runs an action; hover entry and exit events are ignored.
          if (ev.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
          PlanModel.Action action = DataSourceProblem.extractAction(ev.getDescription(), actions);
          // A link description that matches no collected action is ignored.
          if (action != null) action.perform(dataSource);
        })
      .createBalloon();
  }

  @Nullable
  public static Icon getIcon(PlanModel.GenericNode node) {
    // Checks run in this order and the first matching kind wins, so a type that is a kind of both
    // SUBQUERY and SELECT gets a subquery icon. Returns null when no kind matches, and callers
    // then draw no icon.
    PlanModel.NodeType nodeType = node.getType();
    if (nodeType.isKindOf(PlanModel.NodeType.SET_OP)) {
      return AllIcons.Toolbar.Filterdups;
    }
    if (nodeType.isKindOf(PlanModel.NodeType.TEMPORARY)) {
      return DatabaseIcons.Table;
    }
    if (nodeType.isKindOf(PlanModel.NodeType.SUBQUERY)) {
      // Any node whose type is a kind of SUBQUERY must be a SubQueryNode, or this cast fails;
      // correlated subqueries get the refresh icon and others get the rollback icon.
      return ((PlanModel.SubQueryNode)node).isCorrelated() ? AllIcons.Actions.Refresh : AllIcons.Actions.Rollback;
    }
    if (nodeType.isKindOf(PlanModel.NodeType.SELECT)) {
      return DatabaseIcons.SqlSelectStatement;
    }
    if (nodeType.isKindOf(PlanModel.NodeType.STATEMENT)) {
      return DatabaseIcons.SqlDmlStatement;
    }
    if (nodeType.isKindOf(PlanModel.NodeType.INDEX_SCAN)) {
      return DatabaseIcons.GoldKey;
    }
    if (nodeType.isKindOf(PlanModel.NodeType.DATA)) {
      return DatabaseIcons.Table;
    }
    if (nodeType.isKindOf(PlanModel.NodeType.GROUP_BY)) {
      return DatabaseIcons.SqlGroupByType;
    }
    if (nodeType.isKindOf(PlanModel.NodeType.RECURSION)) {
      return AllIcons.Gutter.RecursiveMethod;
    }
    if (nodeType.isKindOf(PlanModel.NodeType.REUSE)) {
      return AllIcons.Ide.Link;
    }
    return null;
  }
}
