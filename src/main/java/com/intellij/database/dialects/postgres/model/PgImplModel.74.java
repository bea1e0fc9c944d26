package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  static final class AggregateArgument extends BaseRegularElement<PgAggregateArgument> implements PgAggregateArgument {
    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Nullable
    @Override
    public String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The no-argument identity is the same as identity(true).
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement peer) {
      // Order is only defined against other aggregate arguments; any other peer gets 0.
      return !(peer instanceof PgAggregateArgument) ? 0 : PgGeneratedModelUtil.getDisplayOrder(this, (PgAggregateArgument)peer);
    }

    @Override
    public @NotNull String identity(boolean include) {
      return PgGeneratedModelUtil.identity((BasicElement)this, include);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Nullable
    @Override
    public String getComment() {
      return PgGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String newValue) {
      // Comment and not-null state go through PgGeneratedModelUtil without this class's early
      // return or modifying(true) call.
      PgGeneratedModelUtil.setComment(this, newValue);
    }



    @Override
    public boolean isNotNull() {
      return PgGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean newValue) {
      PgGeneratedModelUtil.setNotNull(this, newValue);
    }

    @Nullable
    @Override
    public String getDefaultExpression() {
      // The default expression is read and written through PgGeneratedModelUtil, not the delegate,
      // so the unchanged-value check and modifying(true) used by the other setters are not applied
      // here.
      return PgGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String newValue) {
      PgGeneratedModelUtil.setDefaultExpression(this, newValue);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Nullable
    @Override
    public BasicDatabase getDatabase() {
      // The database is always the parent's; null is returned when there is no parent.
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    @Override
    public PgSchema getSchema() {
      // The schema is found through the owning aggregate, not through getParent; it is null when
      // there is no aggregate.
      PgAggregate parent = getAggregate();
      return parent != null ? parent.getSchema() : null;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Arguments have no child families, so every kind resolves to null, consistent with the
      // empty family lists and hasChildren returning false.
      return null;
    }

    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short newValue) {
      // Every setter in this class follows one pattern: return early when the value is unchanged,
      // otherwise call modifying(true) before writing to the delegate, so only real changes are
      // recorded.
      if (getPosition() == newValue) return;
      modifying(true);
      getDelegate().setPosition(newValue);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String newValue) {
      // Renaming to the same name returns before modifying(true), so no change is recorded and
      // handleRename does not run.
      if (getName().equals(newValue)) return;
      modifying(true);
      String oldValue = getName();
      getDelegate().setName(newValue);
      // The old name is read before the delegate is overwritten, so handleRename receives the
      // previous name; moving this line below the write would pass the new name twice.
      PgGeneratedModelUtil.handleRename(this, oldValue);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean newValue) {
      if (isNameSurrogate() == newValue) return;
      modifying(true);
      getDelegate().setNameSurrogate(newValue);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean newValue) {
      if (isNameScripted() == newValue) return;
      modifying(true);
      getDelegate().setNameScripted(newValue);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean newValue) {
      if (isNameQuoted() == newValue) return;
      modifying(true);
      getDelegate().setNameQuoted(newValue);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean newValue) {
      if (isOutdated() == newValue) return;
      modifying(true);
      getDelegate().setOutdated(newValue);
    }

    @NotNull
    @Override
    public ArgumentDirection getArgumentDirection() {
      return getDelegate().getArgumentDirection();
    }

    @Override
    public void setArgumentDirection(@NotNull ArgumentDirection newValue) {
      // The direction is non-null, so equals can be called on the current value directly.
      if (getArgumentDirection().equals(newValue)) return;
      modifying(true);
      getDelegate().setArgumentDirection(newValue);
    }

    @NotNull
    @Override
    public DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType newValue) {
      // Data types are compared with equals, so an equal but distinct instance counts as unchanged
      // and nothing is recorded.
      if (getDataType().equals(newValue)) return;
      modifying(true);
      getDelegate().setDataType(newValue);
    }
  }

  static final class RoutineArgument extends BaseRegularElement<PgRoutineArgument> implements PgRoutineArgument {
    @Override
    public @NotNull ObjectKind getKind() {
      // Routine arguments always report the ARGUMENT kind.
      return ObjectKind.ARGUMENT;
    }


    /**
     * Private so that arguments are created only inside this model, tied to a family and an entity
     * id.
     */
    private RoutineArgument(@NotNull BaseFamily<RoutineArgument> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public Routine getParent() {
      // The parent family's owner is cast to Routine, so this argument must only ever be created
      // in a family owned by a Routine.
      Routine parent = (Routine)getParentFamily().owner;
      return parent;
    }

    @NotNull
    @Override
    public BasePositioningNamingFamily<RoutineArgument> getParentFamily() {
      // The narrowing cast requires the parent family to be a BasePositioningNamingFamily, which
      // supplies both position and name ordering for arguments.
      return (BasePositioningNamingFamily<RoutineArgument>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }


    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      // Properties are exported from the delegate only; values held in PgGeneratedModelUtil are
      // not included.
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      //noinspection unchecked
      getMetaObject().dataDeserializer.accept(this, _properties);
    }






    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // An argument never has children, so this is always empty regardless of kind.
      return JBIterable.empty();
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      return Collections.emptyList();
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Collections.emptyList();
    }

    public boolean hasChildren() {
      return false;
    }

    @Nullable
    @Override
    public String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement peer) {
      // Order is only defined against other routine arguments; any other peer gets 0.
      return !(peer instanceof PgRoutineArgument) ? 0 : PgGeneratedModelUtil.getDisplayOrder(this, (PgRoutineArgument)peer);
    }

    @Override
    public @NotNull String identity(boolean include) {
      return PgGeneratedModelUtil.identity((BasicElement)this, include);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Nullable
    @Override
    public String getComment() {
      return PgGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setComment(@Nullable String newValue) {
      PgGeneratedModelUtil.setComment(this, newValue);
    }



    @Override
    public boolean isNotNull() {
      return PgGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setNotNull(boolean newValue) {
      PgGeneratedModelUtil.setNotNull(this, newValue);
    }



    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Nullable
    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    @Override
    public PgSchema getSchema() {
      // The schema is found through the owning routine; it is null when there is no routine.
      PgRoutine parent = getRoutine();
      return parent != null ? parent.getSchema() : null;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short newValue) {
      if (getPosition() == newValue) return;
      modifying(true);
      getDelegate().setPosition(newValue);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String newValue) {
      if (getName().equals(newValue)) return;
      modifying(true);
      String oldValue = getName();
      getDelegate().setName(newValue);
      // handleRename is called only after the delegate already holds the new name, with the name
      // it replaced.
      PgGeneratedModelUtil.handleRename(this, oldValue);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean newValue) {
      if (isNameSurrogate() == newValue) return;
      modifying(true);
      getDelegate().setNameSurrogate(newValue);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean newValue) {
      if (isNameScripted() == newValue) return;
      modifying(true);
      getDelegate().setNameScripted(newValue);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean newValue) {
      if (isNameQuoted() == newValue) return;
      modifying(true);
      getDelegate().setNameQuoted(newValue);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean newValue) {
      if (isOutdated() == newValue) return;
      modifying(true);
      getDelegate().setOutdated(newValue);
    }

    @NotNull
    @Override
    public ArgumentDirection getArgumentDirection() {
      return getDelegate().getArgumentDirection();
    }

    @Override
    public void setArgumentDirection(@NotNull ArgumentDirection newValue) {
      if (getArgumentDirection().equals(newValue)) return;
      modifying(true);
      getDelegate().setArgumentDirection(newValue);
    }

    @NotNull
    @Override
    public DataType getDataType() {
      return getDelegate().getDataType();
    }

    @Override
    public void setDataType(@NotNull DataType newValue) {
      if (getDataType().equals(newValue)) return;
      modifying(true);
      getDelegate().setDataType(newValue);
    }

    @Override
    public boolean isVariadic() {
      return getDelegate().isVariadic();
    }

    @Override
    public void setVariadic(boolean newValue) {
      if (isVariadic() == newValue) return;
      modifying(true);
      getDelegate().setVariadic(newValue);
    }

    @Nullable
    @Override
    public String getDefaultExpression() {
      // Unlike AggregateArgument, which reads its default expression through PgGeneratedModelUtil,
      // a routine argument keeps it on its own delegate.
      return getDelegate().getDefaultExpression();
    }

    @Override
    public void setDefaultExpression(@Nullable String newValue) {
      // The default expression may be null, so eq is used instead of equals, which would throw on
      // a null current value.
      if (eq(getDefaultExpression(), newValue)) return;
      modifying(true);
      getDelegate().setDefaultExpression(newValue);
    }
  }
}
