/*
 * Drives a ForeignKeyEditorModel through the fluent foreign-key builder interface. The target
 * table, rules and deferrability pass straight to the model's setters. The three ref-adding
 * methods rebuild the model's ref list: they read getRefs(), add new DeForeignKey.Ref pairs at the
 * end and store the result with setRefs(). Each column is first run through
 * EditorModelUtil.stubbize against the model's table and that table's model. commit() forwards to
 * the model after the setters have edited it.
 */
package com.intellij.database.view.models.builder;

import com.intellij.database.model.DasForeignKey;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.schemaEditor.model.build.DeBuilderBase;
import com.intellij.database.schemaEditor.model.build.DeForeignKeyBuilder;
import com.intellij.database.view.models.EditorModelUtil;
import com.intellij.database.view.models.ForeignKeyEditorModel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ForeignKeyModelBuilder<Self extends ForeignKeyModelBuilder<?>> extends DeBuilderBase<Self>
  implements DeForeignKeyBuilder<Self> {
  protected final @NotNull ForeignKeyEditorModel myForeignKeyModel;

  protected ForeignKeyModelBuilder(@NotNull ForeignKeyEditorModel foreignKeyModel) {
    myForeignKeyModel = foreignKeyModel;
  }

  @Override
  public Self setTarget(@Nullable DeTable target) {
    myForeignKeyModel.setTargetTable(target);
    return self();
  }

  @Override
  public Self addRef(@Nullable DeColumn from, @Nullable DeColumn to) {
    // The model must already have a table, since its model field is dereferenced for both stubbize
    // calls. Refs are appended in call order: with refs [a→x], addRef(b, y) leaves [a→x, b→y].
    DeTable table = myForeignKeyModel.getTable();
    myForeignKeyModel.setRefs(ContainerUtil.append(myForeignKeyModel.getRefs(), 
                                         new DeForeignKey.Ref(EditorModelUtil.stubbize(from, table, table.model),
                                                              EditorModelUtil.stubbize(to, table, table.model))));
    return self();
  }

  /**
   * Appends one ref per column in iteration order, after the existing refs. An empty iterable
   * still calls setRefs, with the same refs as before.
   */
  public Self addRefRefs(@NotNull Iterable<DeColumn> froms) {
    DeTable table = myForeignKeyModel.getTable();
    // each column becomes a reference with no target column
    myForeignKeyModel.setRefs(
      ContainerUtil.concat(myForeignKeyModel.getRefs(), JBIterable.from(froms).transform(column -> {
        return new DeForeignKey.Ref(EditorModelUtil.stubbize(column, table, table.model),
                                    EditorModelUtil.stubbize((DeColumn)null, table, table.model));
      }).toList()));
    return self();
  }

  /**
   * Works like addRefRefs with the two sides swapped: the given column fills the target side, and
   * the referencing side is stubbized from null.
   */
  public Self addRefTargets(@NotNull Iterable<DeColumn> tos) {
    DeTable table = myForeignKeyModel.getTable();
    // each column becomes a target with no referencing column
    myForeignKeyModel.setRefs(
      ContainerUtil.concat(myForeignKeyModel.getRefs(), JBIterable.from(tos).transform(column -> {
        return new DeForeignKey.Ref(EditorModelUtil.stubbize((DeColumn)null, table, table.model),
                                    EditorModelUtil.stubbize(column, table, table.model));
      }).toList()));
    return self();
  }

  @Override
  public Self setUpdateRule(@NotNull DasForeignKey.RuleAction rule) {
    myForeignKeyModel.setUpdateRule(rule);
    return self();
  }

  @Override
  public Self setDeleteRule(@NotNull DasForeignKey.RuleAction rule) {
    myForeignKeyModel.setDeleteRule(rule);
    return self();
  }

  @Override
  public Self setDeferrability(@NotNull DasForeignKey.Deferrability deferrability) {
    myForeignKeyModel.setDeferrability(deferrability);
    return self();
  }

  /**
   * The builder keeps no state of its own beyond the model reference, so committing only hands
   * over what the setters already wrote into the model.
   */
  public Self commit() {
    myForeignKeyModel.commit();
    return self();
  }
}
