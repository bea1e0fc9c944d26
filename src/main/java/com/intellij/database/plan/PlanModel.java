package com.intellij.database.plan;

import com.intellij.database.dataSource.validation.DataSourceProblem;
import com.intellij.database.psi.DbDataSource;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The execution plan of a query: a tree of nodes with their estimated costs, measured times and hints.
 */
public class PlanModel {
  /**
   * Null when the plan is tied to no data source.
   */
  private final String myDataSourceId;
  private GenericNode myRoot;

  public PlanModel(@Nullable String dataSourceId) {
    myDataSourceId = dataSourceId;
  }

  @Nullable
  public String getDataSourceId() {
    return myDataSourceId;
  }

  /**
   * Null until setRoot.
   */
  public GenericNode getRoot() {
    return myRoot;
  }

  public void setRoot(@NotNull GenericNode root) {
    myRoot = root;
  }

  /**
   * What a node does; a type is a kind of its parent type.
   */
  public static final class NodeType {
    /**
     * isKindOf compares types by identity, so a new NodeType with the same name is a different
     * type.
     */
    public static final NodeType OTHER = new NodeType("other", null);
    public static final NodeType STATEMENT = new NodeType("statement", null);
    /**
     * SELECT is a kind of STATEMENT, and INDEX_SCAN and TEMPORARY are kinds of DATA; the other
     * constants have no parent.
     */
    public static final NodeType SELECT = new NodeType("select", STATEMENT);
    public static final NodeType SET_OP = new NodeType("set operation", null);
    public static final NodeType SUBQUERY = new NodeType("subquery", null);
    public static final NodeType DATA = new NodeType("data", null);
    public static final NodeType INDEX_SCAN = new NodeType("index scan", DATA);
    public static final NodeType TEMPORARY = new NodeType("temporary", DATA);
    public static final NodeType GROUP_BY = new NodeType("group by", null);
    public static final NodeType RECURSION = new NodeType("recursion", null);
    public static final NodeType REUSE = new NodeType("reuse", null);

    private final String myName;
    private final NodeType myParent;

    public NodeType(@NotNull String name, @Nullable NodeType parent) {
      myName = name;
      myParent = parent;
    }

    public boolean isKindOf(@NotNull NodeType type) {
      // Walks up from this type, so a type is a kind of itself: SELECT.isKindOf(STATEMENT) is
      // true, STATEMENT.isKindOf(SELECT) false. Parents are fixed when a type is made, so they
      // cannot form a cycle.
      for (NodeType t = this; t != null; t = t.myParent) {
        if (t == type) return true;
      }
      return false;
    }

    @Override
    public String toString() {
      return myName;
    }
  }

  /** A fix that a hint offers for its data source. */
  public interface Action extends DataSourceProblem.NamedAction {
    void perform(@NotNull DbDataSource dataSource);
  }

  /** Advice on a node, with the fixes it offers. */
  public static class Hint {
    private final String myText;
    private final List<Action> myActions;

    public Hint(@NotNull String text, @NotNull List<Action> actions) {
      myText = text;
      // The list is kept as given, not copied, so later changes to it show in getActions.
      myActions = actions;
    }

    @NotNull
    public String getText() {
      return myText;
    }

    @NotNull
    public List<Action> getActions() {
      return myActions;
    }
  }

  /**
   * A node of the plan: its type, its title and the object it works on, its raw description as the database gave it,
   * costs and times where known, and its children.
   */
  public static class GenericNode {
    /**
     * With no entries, toArray returns this shared array itself; otherwise it gives a new array,
     * so callers can change the result without touching the node.
     */
    private static final Hint[] NO_HINTS = new Hint[0];
    private static final GenericNode[] NO_CHILDREN = new GenericNode[0];

    private final PlanModel myModel;
    private final NodeType myType;
    private final String myTitle;
    private final String myObjectName;
    private final String myRawDescription;
    private final List<GenericNode> myChildren = new ArrayList<>();
    private final List<Hint> myHints = new ArrayList<>();
    /**
     * Public, and null when the database gave no value; the getters return them as they stand.
     */
    public Double totalCost;
    public Double startupCost;
    public Double actualTotalTime;
    public Double actualStartupTime;

    public GenericNode(@Nullable PlanModel model, @NotNull NodeType type, @NotNull String title,
                       @Nullable String objectName, @Nullable String rawDescription) {
      // Nothing here adds the node to the model or makes it the root.
      myModel = model;
      myType = type;
      myTitle = title;
      myObjectName = objectName;
      myRawDescription = rawDescription;
    }

    @Nullable
    public PlanModel getModel() {
      return myModel;
    }

    @NotNull
    public NodeType getType() {
      return myType;
    }

    @NotNull
    public String getDisplayTitle() {
      return myTitle;
    }

    /** The title with the object the node works on. */
    @NotNull
    public String getFullTitle() {
      // A null object name gives the title alone; title "scan" with object "t" gives "scan t".
      return myObjectName == null ? myTitle : myTitle + " " + myObjectName;
    }

    @Nullable
    public String getRawDescription() {
      return myRawDescription;
    }

    @Nullable
    public Double getTotalCost() {
      return totalCost;
    }

    @Nullable
    public Double getStartupCost() {
      return startupCost;
    }

    @Nullable
    public Double getActualTotalTime() {
      return actualTotalTime;
    }

    @Nullable
    public Double getActualStartupTime() {
      return actualStartupTime;
    }

    public GenericNode @NotNull [] getChildren() {
      return myChildren.toArray(NO_CHILDREN);
    }

    public Hint @NotNull [] getHints() {
      return myHints.toArray(NO_HINTS);
    }

    public void addChild(@NotNull GenericNode child) {
      // No check for duplicates or cycles; the order of calls is the order of getChildren.
      myChildren.add(child);
    }

    public void addHint(@NotNull Hint hint) {
      myHints.add(hint);
    }

    @Override
    public String toString() {
      return getFullTitle();
    }
  }

  /** A subquery; a correlated one runs again for each row of its outer query. */
  public static class SubQueryNode extends GenericNode {
    private final boolean myCorrelated;

    public SubQueryNode(@Nullable PlanModel model, @NotNull String title, boolean correlated) {
      // Always of type SUBQUERY, with no object name or raw description.
      super(model, NodeType.SUBQUERY, title, null, null);
      myCorrelated = correlated;
    }

    public boolean isCorrelated() {
      return myCorrelated;
    }
  }
}
