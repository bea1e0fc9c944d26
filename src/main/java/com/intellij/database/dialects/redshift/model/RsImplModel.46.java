package com.intellij.database.dialects.redshift.model;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  /**
   * An argument of an Aggregate: a leaf element with no child families, kept in a positioning and
   * naming family under its owner.
   */
  static final class AggregateArgument extends BaseRegularElement<RsAggregateArgument> implements RsAggregateArgument {
    @Override
    public short getPosition() {
      return ((RsAggregateArgument)getDelegate()).getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Every setter compares with the current value first, so a repeated set never calls
      // modifying(true). When the value differs, modifying(true) always runs before the delegate
      // is written.
      if (getPosition() == position) return;
      modifying(true);
      ((RsAggregateArgument)getDelegate()).setPosition(position);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.ARGUMENT;
    }

    private AggregateArgument(@NotNull BaseFamily<@NotNull AggregateArgument> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    public @NotNull Aggregate getParent() {
      return (Aggregate)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseModel.BasePositioningNamingFamily<AggregateArgument> getParentFamily() {
      // Arguments are always created in a BasePositioningNamingFamily, so this cast holds for
      // every instance made through the private constructor.
      return (BasePositioningNamingFamily<AggregateArgument>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name must be captured before the delegate write; after it, getName already returns
      // the new name.
      String oldName = getName();
      ((RsAggregateArgument)getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((RsAggregateArgument)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((RsAggregateArgument)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((RsAggregateArgument)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((RsAggregateArgument)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((RsAggregateArgument)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((RsAggregateArgument)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> destination) {
      ((RsAggregateArgument)getDelegate()).exportProperties(destination);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> properties) {
      // Import goes through the meta object's deserializer, while export reads straight from the
      // delegate. The two paths are not symmetric.
      getMetaObject().dataDeserializer.accept(this, properties);
    }

    @Override
    public boolean isOutdated() {
      return ((RsAggregateArgument)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((RsAggregateArgument)getDelegate()).setOutdated(outdated);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind expectedFamily) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement)this, expectedFamily);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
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
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement element) {
      // Elements of any other type get 0 rather than a comparison result.
      return !(element instanceof RsAggregateArgument) ? 0 : RsGeneratedModelUtil.getDisplayOrder(this, (RsAggregateArgument) element);
    }

    @Override
    public @NotNull String identity(boolean includeSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement)this, includeSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public @Nullable String getComment() {
      return RsGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Comment, not-null and default expression are not stored on the argument's delegate. They
      // are read and written through RsGeneratedModelUtil, so they have no equality check and no
      // modifying(true) here.
      RsGeneratedModelUtil.setComment(this, comment);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable RsSchema getSchema() {
      // The schema comes from the owning aggregate, so it is null whenever getAggregate returns
      // null.
      RsAggregate aggregate = getAggregate();
      return aggregate != null ? aggregate.getSchema() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Leaf element with no families, so every kind yields null.
      return null;
    }

    @Override
    public boolean isNotNull() {
      return RsGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean notNull) {
      RsGeneratedModelUtil.setNotNull(this, notNull);
    }

    @Override
    public @Nullable String getDefaultExpression() {
      return RsGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      RsGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Override
    public @NotNull ArgumentDirection getArgumentDirection() {
      return ((RsAggregateArgument)getDelegate()).getArgumentDirection();
    }

    @Override
    public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
      if (getArgumentDirection().equals(argumentDirection)) return;
      modifying(true);
      ((RsAggregateArgument)getDelegate()).setArgumentDirection(argumentDirection);
    }

    @Override
    public @NotNull DataType getDataType() {
      return ((RsAggregateArgument)getDelegate()).getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      ((RsAggregateArgument)getDelegate()).setDataType(dataType);
    }
  }

  /**
   * A schema-level operator. It is identified by an object id that stays registered in the
   * database index while the element exists.
   */
  static final class Operator extends BaseRegularElement<RsOperator> implements RsOperator {
    @Override
    public long getObjectId() {
      return ((RsOperator)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Returning early on an equal id keeps the index untouched and does not mark the model as
      // modified.
      if (getObjectId() == objectId) return;
      modifying(true);
      // The database index is keyed by object id, so the element is removed under the old id
      // before the delegate changes and added back under the new id afterwards. Reversing these
      // steps would leave a stale entry under the old id, or fail to find this element when
      // removing it.
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((RsOperator)getDelegate()).setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.OPERATOR;
    }

    private Operator(@NotNull BaseFamily<@NotNull Operator> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    public @NotNull Schema getParent() {
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseModel.BaseNamingIdentifyingFamily<Operator> getParentFamily() {
      // Operators live in a BaseNamingIdentifyingFamily, which is what ties them to an object id
      // as well as a name.
      return (BaseNamingIdentifyingFamily<Operator>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is read before the delegate is updated because handleRename needs the
      // previous name alongside the new one.
      String oldName = getName();
      ((RsOperator)getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((RsOperator)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((RsOperator)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((RsOperator)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((RsOperator)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((RsOperator)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((RsOperator)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> destination) {
      ((RsOperator)getDelegate()).exportProperties(destination);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> properties) {
      getMetaObject().dataDeserializer.accept(this, properties);
    }

    @Override
    public @Nullable String getComment() {
      return ((RsOperator)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // RsImplModel.eq is used because both the current and the new comment may be null.
      if (RsImplModel.eq(getComment(), comment)) return;
      modifying(true);
      ((RsOperator)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((RsOperator)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((RsOperator)getDelegate()).setOutdated(outdated);
    }

    @Override
    public long getStateNumber() {
      return ((RsOperator)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      // The state number is stored as given; only an unchanged value skips modifying(true).
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((RsOperator)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind expectedFamily) {
      return RsGeneratedModelUtil.getDasChildren((BasicModElement)this, expectedFamily);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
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
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Override
    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    public @NotNull String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement element) {
      // Both sides are compared as overloadables, so operators that share a name are ordered by
      // the overload rules rather than by name alone.
      return !(element instanceof RsOperator) ? 0 : RsGeneratedModelUtil.getDisplayOrder((BasicOverloadable)this, (BasicOverloadable)(RsOperator) element);
    }

    @Override
    public @NotNull String identity(boolean includeSurrogate) {
      // The BasicOverloadable overload is chosen so the identity can tell operators with the same
      // name apart. Arguments use the plain BasicElement form instead.
      return RsGeneratedModelUtil.identity((BasicOverloadable)this, includeSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      // The database is reached through the parent schema. setObjectId relies on this being a
      // Database instance.
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public @NotNull PgOperatorKind getOperatorKind() {
      return ((RsOperator)getDelegate()).getOperatorKind();
    }

    @Override
    public void setOperatorKind(@NotNull PgOperatorKind operatorKind) {
      // The operator kind is compared with equals, so setting the same PgOperatorKind is a no-op.
      if (getOperatorKind().equals(operatorKind)) return;
      modifying(true);
      ((RsOperator)getDelegate()).setOperatorKind(operatorKind);
    }
  }
}
