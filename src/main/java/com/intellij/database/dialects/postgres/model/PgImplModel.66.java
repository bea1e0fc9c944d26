package com.intellij.database.dialects.postgres.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Column of a view. It holds no child elements, so getChildren, getFamilies, getFamilyKinds,
   * familyOf and hasChildren all report nothing and must stay in agreement. Stored values are read
   * from and written to the delegate.
   */
  static final class ViewColumn
    extends BaseRegularElement<PgViewColumn>
    implements PgViewColumn {
    private ViewColumn(@NotNull BaseFamily<ViewColumn> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }

    @Override
    public @NotNull View getParent() {
      //noinspection DataFlowIssue
      return (View)getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ViewColumn> getParentFamily() {
      //noinspection unchecked
      return (BasePositioningNamingFamily<ViewColumn>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgViewColumn)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind filter) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, filter);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
      return JBIterable.empty();
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Override
    public @Nullable String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Columns are ordered only against other view columns. For any other kind of element this
      // returns 0.
      return !(other instanceof PgViewColumn) ? 0 : PgGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(PgViewColumn)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return PgGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String expression) {
      PgGeneratedModelUtil.setDefaultExpression(this, expression);
    }

    @Override
    public boolean isComputed() {
      return PgGeneratedModelUtil.isComputed(this);
    }

    @Override
    public void setComputed(boolean computed) {
      PgGeneratedModelUtil.setComputed(this, computed);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // Guards against a missing parent while the element is not attached yet. In that case null
      // is returned.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable PgSchema getSchema() {
      // The schema comes from the owning view. It is null when no view is found.
      PgView view = getView();
      return view != null ? view.getSchema() : null;
    }

    // a column has no child families
    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return ((PgViewColumn)getDelegate()).getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Every setter follows the same order. A value equal to the current one returns without
      // calling modifying(true). Otherwise modifying(true) is called before the delegate changes.
      if (getPosition() == position) return;
      modifying(true);
      ((PgViewColumn)getDelegate()).setPosition(position);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    /**
     * The unchanged-name check comes first, so handleRename never runs with equal old and new
     * names. oldName must be captured before the delegate is renamed, or handleRename would
     * receive the new name.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      String oldName = getName();
      ((PgViewColumn)getDelegate()).setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((PgViewColumn)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((PgViewColumn)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((PgViewColumn)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((PgViewColumn)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((PgViewColumn)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((PgViewColumn)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return ((PgViewColumn)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Both the stored and the new comment may be null, so equals on getComment() is not used
      // here.
      if (eq(getComment(), comment)) return;
      modifying(true);
      ((PgViewColumn)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((PgViewColumn)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((PgViewColumn)getDelegate()).setOutdated(outdated);
    }

    @Override
    public @NotNull DataType getDataType() {
      return ((PgViewColumn)getDelegate()).getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      ((PgViewColumn)getDelegate()).setDataType(dataType);
    }

    @Override
    public boolean isNotNull() {
      return ((PgViewColumn)getDelegate()).isNotNull();
    }

    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      ((PgViewColumn)getDelegate()).setNotNull(notNull);
    }

    @Override
    public long getStateNumber() {
      return ((PgViewColumn)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((PgViewColumn)getDelegate()).setStateNumber(stateNumber);
    }
  }

  /**
   * Materialized view inside a schema. It owns four child families: columns (kept in position
   * order), indices, rules and triggers.
   */
  static final class MatView
    extends BaseRegularElement<PgMatView>
    implements PgMatView {
    /**
     * Each family creates its own elements through the given constructor reference and owns them.
     * The MatView is passed as owner, which is how children find their parent.
     */
    private final BasePositioningNamingFamily<MatViewColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, MatViewColumn::new);
    private final BaseNamingIdentifyingFamily<Index> myIndices = new BaseNamingIdentifyingFamily<>(this, ObjectKind.INDEX, Index::new);
    private final BaseNamingIdentifyingFamily<Rule> myRules = new BaseNamingIdentifyingFamily<>(this, ObjectKind.RULE, Rule::new);
    private final BaseNamingIdentifyingFamily<Trigger> myTriggers = new BaseNamingIdentifyingFamily<>(this, ObjectKind.TRIGGER, Trigger::new);

    private MatView(@NotNull BaseFamily<MatView> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.MAT_VIEW;
    }

    @Override
    public @NotNull Schema getParent() {
      //noinspection DataFlowIssue
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<MatView> getParentFamily() {
      //noinspection unchecked
      return (BaseNamingIdentifyingFamily<MatView>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgMatView)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind filter) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, filter);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
      // Flattens the families in the order returned by getFamilies. A view with 2 columns and 1
      // index yields 3 children, columns first.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @Override
    public @NotNull List<ObjectKind> getFamilyKinds() {
      return Arrays.asList(ObjectKind.COLUMN, ObjectKind.INDEX, ObjectKind.RULE, ObjectKind.TRIGGER);
    }

    @Override
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      // The order must match getFamilyKinds (COLUMN, INDEX, RULE, TRIGGER). getChildren follows
      // this order, so columns come first, then indices, rules and triggers.
      return Arrays.asList(new BaseNamingFamily[]{myColumns, myIndices, myRules, myTriggers});
    }

    public boolean hasChildren() {
      // Must cover every family listed in getFamilies. Otherwise hasChildren and getChildren would
      // disagree.
      return !myColumns.isEmpty() || !myIndices.isEmpty() || !myRules.isEmpty() || !myTriggers.isEmpty();
    }

    @Override
    public @Nullable String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Only another materialized view gives a real ordering. Other kinds compare as 0.
      return !(other instanceof PgMatView) ? 0 : PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgMatView)other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isObfuscated() {
      return PgGeneratedModelUtil.isObfuscated(this);
    }

    @Override
    public void setObfuscated(boolean obfuscated) {
      PgGeneratedModelUtil.setObfuscated(this, obfuscated);
    }

    @Override
    public boolean isWithDebugInfo() {
      return PgGeneratedModelUtil.isWithDebugInfo(this);
    }

    @Override
    public void setWithDebugInfo(boolean withDebugInfo) {
      PgGeneratedModelUtil.setWithDebugInfo(this, withDebugInfo);
    }

    @Override
    public boolean isTemporary() {
      return PgGeneratedModelUtil.isTemporary(this);
    }

    @Override
    public void setTemporary(boolean temporary) {
      PgGeneratedModelUtil.setTemporary(this, temporary);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // Returns null when the view has no schema parent.
      Schema schema = getParent();
      return schema != null ? schema.getDatabase() : null;
    }

    // materialized views have no keys, foreign keys or checks
    @Override
    public @NotNull ModNamingFamily<? extends BasicModKey> getKeys() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModNamingFamily<? extends BasicModCheck> getChecks() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @Override
    public @NotNull ModPositioningNamingFamily<? extends PgMatViewColumn> getColumns() {
      return myColumns;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgIndex> getIndices() {
      return myIndices;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgRule> getRules() {
      return myRules;
    }

    @Override
    public @NotNull ModNamingIdentifyingFamily<? extends PgTrigger> getTriggers() {
      return myTriggers;
    }
  }

}
