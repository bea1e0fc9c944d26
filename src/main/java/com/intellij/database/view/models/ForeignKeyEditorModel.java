/*
 * Keeps a foreign key's target table, column pairs, update and delete rules and deferrability as
 * pending values that commit copies into the key. Each setter stores its value and then tells the
 * listeners, even when the value has not changed. The refs list is copied only when the model is
 * made.
 */
package com.intellij.database.view.models;

import com.intellij.database.model.DasForeignKey;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeTable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editor of a foreign key: its target, column pairs, rules and deferrability.
 */
public class ForeignKeyEditorModel extends TableChildEditorModel<DeForeignKey> {
  private DeTable myTarget;
  private List<DeForeignKey.Ref> myRefs;
  private DasForeignKey.RuleAction myUpdateRule;
  private DasForeignKey.RuleAction myDeleteRule;
  private DasForeignKey.Deferrability myDeferrability;

  public ForeignKeyEditorModel(@NotNull DeForeignKey fk) {
    super(fk);
    myTarget = fk.target;
    myRefs = new ArrayList<>(fk.refs);
    myUpdateRule = fk.updateRule;
    myDeleteRule = fk.deleteRule;
    myDeferrability = fk.deferrability;
  }

  @Nullable
  public DeTable getTargetTable() {
    return myTarget;
  }

  /**
   * A null target is allowed and is written as is on commit.
   */
  public void setTargetTable(@Nullable DeTable target) {
    myTarget = target;
    fireChanged();
  }

  @NotNull
  public List<DeForeignKey.Ref> getRefs() {
    return myRefs;
  }

  /**
   * The given list is kept as is, so later changes the caller makes to it are also the model's.
   */
  public void setRefs(@NotNull List<DeForeignKey.Ref> refs) {
    myRefs = refs;
    fireChanged();
  }

  @NotNull
  public DasForeignKey.RuleAction getUpdateRule() {
    return myUpdateRule;
  }

  @NotNull
  public DasForeignKey.RuleAction getDeleteRule() {
    return myDeleteRule;
  }

  public void setUpdateRule(@NotNull DasForeignKey.RuleAction rule) {
    myUpdateRule = rule;
    fireChanged();
  }

  public void setDeleteRule(@NotNull DasForeignKey.RuleAction rule) {
    myDeleteRule = rule;
    fireChanged();
  }

  public void setDeferrability(@NotNull DasForeignKey.Deferrability deferrability) {
    myDeferrability = deferrability;
    fireChanged();
  }

  @Override
  public void commit() {
    // The refs are replaced in place: the key keeps its own list object, whose content becomes the
    // model's refs.
    myObject.target = myTarget;
    myObject.refs.clear();
    myObject.refs.addAll(myRefs);
    myObject.updateRule = myUpdateRule;
    myObject.deleteRule = myDeleteRule;
    myObject.deferrability = myDeferrability;
  }
}
