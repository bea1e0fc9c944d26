package com.intellij.database.dialects.cockroach.model;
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

final class CRoachImplModel extends BaseModel implements CRoachModel {

  // An argument of an aggregate; it has no child families of its own.
  static final class AggregateArgument extends BaseRegularElement<CRoachAggregateArgument> implements CRoachAggregateArgument {
    private AggregateArgument(@NotNull BaseFamily<AggregateArgument> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export goes through the
      // delegate. A new property has to be handled on both paths to round-trip.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren(this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // An argument is a leaf. Children, family kinds and families are always empty, and familyOf
      // returns null for every kind.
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
      return CRoachGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return CRoachGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    @Override
    public String identity() {
      // The no-argument form always includes the surrogate part.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement other) {
      // Elements that are not aggregate arguments get 0, so they sort as equal to this one.
      if (!(other instanceof CRoachAggregateArgument)) return 0;
      return CRoachGeneratedModelUtil.getDisplayOrder(this, (CRoachAggregateArgument)other);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // getParent is declared not null, yet this still returns null for a missing parent instead
      // of throwing.
      BasicElement p = getParent();
      return p == null ? null : p.getDatabase();
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @NotNull
    @Override
    public Aggregate getParent() {
      // The parent is the owner of the parent family. The cast fails with ClassCastException if
      // that owner is not an Aggregate.
      return (Aggregate)getParentFamily().owner;
    }

    @NotNull
    @Override
    public BasePositioningNamingFamily<AggregateArgument> getParentFamily() {
      // This assumes the element was created in a positioning, naming family. Any other family
      // type makes this cast throw.
      return (BasePositioningNamingFamily<AggregateArgument>)super.getParentFamily();
    }

    @Override
    public short getPosition() {
      return getDelegate().getPosition();
    }

    @Override
    public void setPosition(short position) {
      // Each setter returns early when the value is unchanged, so modifying(true) runs only for a
      // real change and a no-op write never marks the element modified.
      if (getPosition() == position) return;
      modifying(true);
      getDelegate().setPosition(position);
    }

    @Override
    public void setComment(@Nullable String comment) {
      CRoachGeneratedModelUtil.setComment(this, comment);
    }

    @Nullable
    @Override
    public String getComment() {
      return CRoachGeneratedModelUtil.getComment(this);
    }

    @Override
    public void setNotNull(boolean notNull) {
      CRoachGeneratedModelUtil.setNotNull(this, notNull);
    }

    @Override
    public boolean isNotNull() {
      return CRoachGeneratedModelUtil.isNotNull(this);
    }

    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      CRoachGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
    }

    @Nullable
    @Override
    public String getDefaultExpression() {
      return CRoachGeneratedModelUtil.getDefaultExpression(this);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Nullable
    @Override
    public CRoachSchema getSchema() {
      // The schema comes from the owning aggregate, and is null when there is none.
      CRoachAggregate t = getAggregate();
      return t == null ? null : t.getSchema();
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // The old name is read before the delegate changes it, so handleRename receives the previous
      // name. Reading it after setName would pass the new name twice.
      if (getName().equals(name)) return;
      modifying(true);
      String oldName = getName();
      getDelegate().setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }
    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(nameQuoted);
      }
      
    @NotNull    @Override
    public ObjectKind getKind() {
      return ObjectKind.ARGUMENT;
    }
    
    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }
    
    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      getDelegate().setOutdated(outdated);
    }
    
    @NotNull    @Override
    public ArgumentDirection getArgumentDirection() {
      return getDelegate().getArgumentDirection();
    }
    
    @Override
    public void setArgumentDirection(@NotNull ArgumentDirection argumentDirection) {
      // equals is called on the current direction, which is declared not null, and the incoming
      // value is declared not null too.
      if (getArgumentDirection().equals(argumentDirection)) return;
      modifying(true);
      getDelegate().setArgumentDirection(argumentDirection);
    }
    
    @NotNull    @Override
    public DataType getDataType() {
      return getDelegate().getDataType();
    }
    
    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      getDelegate().setDataType(dataType);
    }
    
    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }
    
    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(nameSurrogate);
    }
    
    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }
    
    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(nameScripted);
    }
    
  }

}
