package com.intellij.database.dialects.redshift.model;
import com.intellij.database.dialects.redshift.model.properties.RsTableBackupMode;
import com.intellij.database.dialects.redshift.model.properties.RsTableDistStyle;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModCheck;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * A Redshift table element. It owns three child families (columns, keys and foreign keys) and
   * keeps its scalar properties in the delegate. Each setter skips equal values so that
   * modifying(true) runs only on a real change.
   */
  static final class Table extends BaseModel.BaseRegularElement<RsTable> implements RsTable {

    private final BaseModel.BasePositioningNamingFamily<TableColumn> myColumns;

    private final BaseModel.BaseNamingIdentifyingFamily<Key> myKeys;

    private final BaseModel.BaseNamingIdentifyingFamily<ForeignKey> myForeignKeys;

    @Override
    @NotNull
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.TABLE;
      return kind;
    }

    /**
     * Every family is created with this table as its owner. Columns use a positioning family, so
     * their order is kept, while keys and foreign keys are looked up by name and identity.
     */
    private Table(@NotNull BaseModel.BaseFamily<Table> parentFamily, int entityId) {
      super(parentFamily, entityId);
      myColumns = new BaseModel.BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, TableColumn::new);
      myKeys = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.KEY, Key::new);
      myForeignKeys = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.FOREIGN_KEY, ForeignKey::new);
    }

    @NotNull
    @Override
    public Schema getParent() {
      // The parent family's owner is always a Schema for tables, so the cast relies on tables
      // being created only inside a schema's family.
      Schema parent = (Schema)getParentFamily().owner;
      return parent;
    }

    @NotNull
    @Override
    public BaseModel.BaseNamingIdentifyingFamily<Table> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily parentFamily = (BaseModel.BaseNamingIdentifyingFamily)super.getParentFamily();
      return parentFamily;
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      Schema parent = getParent();
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((RsTable)getDelegate()).exportProperties(consumer);
    }

    /**
     * Properties are read through the meta object's deserializer, while exportProperties writes
     * them through the delegate.
     */
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      return dasChildren;
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are yielded family by family: all columns, then keys, then foreign keys.
      JBIterable children = JBIterable.from(getFamilies()).flatten(Functions.id());
      return children;
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // This order must match getFamilies, which lists the same three families in the same order.
      List kinds = Arrays.asList(new ObjectKind[] {ObjectKind.COLUMN, ObjectKind.KEY, ObjectKind.FOREIGN_KEY});
      return kinds;
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List families = Arrays.asList(new BaseModel.BaseNamingFamily[] {myColumns, myKeys, myForeignKeys});
      return families;
    }

    public boolean hasChildren() {
      return !myColumns.isEmpty() || !myKeys.isEmpty() || !myForeignKeys.isEmpty();
    }

    @Nullable
    @Override
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    @Override
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * The default identity includes surrogate parts and is equivalent to identity(true).
     */
    @NotNull
    @Override
    public String identity() {
      String identity = identity(true);
      return identity;
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      return predecessors;
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    /**
     * Elements that are not tables are not ranked against this one and get 0.
     */
    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof RsTable)) {
        return 0;
      }
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsTable)other);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      String identity = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      return identity;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      return displayName;
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * A missing parent gives a null database rather than an exception.
     */
    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    /**
     * This table kind has no index family. The shared empty NullFamily is returned instead of
     * null, so callers can iterate it without a null check.
     */
    @NotNull
    @Override
    public ModFamily<? extends BasicModIndex> getIndices() {
      BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
      return (ModFamily)family;
    }

    @NotNull
    @Override
    public ModNamingFamily<? extends BasicModCheck> getChecks() {
      BaseModel.NullFamily family = BaseModel.NullFamily.INSTANCE;
      return (ModNamingFamily)family;
    }

    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends RsTableColumn> getColumns() {
      BaseModel.BasePositioningNamingFamily myColumns = this.myColumns;
      return myColumns;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsKey> getKeys() {
      BaseModel.BaseNamingIdentifyingFamily myKeys = this.myKeys;
      return myKeys;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsForeignKey> getForeignKeys() {
      BaseModel.BaseNamingIdentifyingFamily myForeignKeys = this.myForeignKeys;
      return myForeignKeys;
    }

    /**
     * Returns null for any kind other than the three families this table owns, including indices
     * and checks.
     */
    @Nullable
    @Override
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.COLUMN) {
        return myColumns;
      }
      if (kind == ObjectKind.KEY) {
        return myKeys;
      }
      if (kind == ObjectKind.FOREIGN_KEY) {
        return myForeignKeys;
      }
      return null;
    }

    @Override
    public long getObjectId() {
      return ((RsTable)getDelegate()).getObjectId();
    }

    /**
     * Unchanged ids return before modifying(true), so setting the same value never marks the model
     * as modified. The database index is keyed by object id, so the order matters: unregister
     * under the old id while the delegate still holds it, then store the new id, then register
     * under it. If the delegate were updated first, unregistering would look up the new id and
     * leave a stale entry under the old one.
     */
    @Override
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) {
        return;
      }
      modifying(true);
      Database database = (Database)getDatabase();
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((RsTable)getDelegate()).setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      String nameImpl = getNameImpl();
      return nameImpl;
    }

    /**
     * The old name is read before the delegate changes so that handleRename receives both the
     * previous and the current name. An equal name returns early, without marking the model
     * modified or triggering rename handling.
     */
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      String oldName = getName();
      ((RsTable)getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((RsTable)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((RsTable)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((RsTable)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Nullable
    @Override
    public String getComment() {
      return ((RsTable)getDelegate()).getComment();
    }

    /**
     * Comment and owner are nullable, so they are compared with eq rather than equals, which would
     * fail on a null current value.
     */
    @Override
    public void setComment(@Nullable String comment) {
      if (RsImplModel.eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((RsTable)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setOutdated(outdated);
    }

    @Nullable
    @Override
    public String getOwner() {
      return ((RsTable)getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (RsImplModel.eq(getOwner(), owner)) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return ((RsTable)getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setFaceless(faceless);
    }

    @Override
    public boolean isSystem() {
      return ((RsTable)getDelegate()).isSystem();
    }

    @Override
    public void setSystem(boolean system) {
      if (isSystem() == system) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setSystem(system);
    }

    @Override
    public long getStateNumber() {
      return ((RsTable)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setStateNumber(stateNumber);
    }

    @NotNull
    @Override
    public RsTableDistStyle getDistStyle() {
      RsTableDistStyle distStyle = ((RsTable)getDelegate()).getDistStyle();
      return distStyle;
    }

    /**
     * Dist style and backup mode are non-null enums, so equals on the current value is enough to
     * detect an unchanged setting.
     */
    @Override
    public void setDistStyle(@NotNull RsTableDistStyle distStyle) {
      if (getDistStyle().equals(distStyle)) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setDistStyle(distStyle);
    }

    @NotNull
    @Override
    public RsTableBackupMode getBackupMode() {
      RsTableBackupMode backupMode = ((RsTable)getDelegate()).getBackupMode();
      return backupMode;
    }

    @Override
    public void setBackupMode(@NotNull RsTableBackupMode backupMode) {
      if (getBackupMode().equals(backupMode)) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setBackupMode(backupMode);
    }

    @Override
    public boolean isTemporary() {
      return ((RsTable)getDelegate()).isTemporary();
    }

    @Override
    public void setTemporary(boolean temporary) {
      if (isTemporary() == temporary) {
        return;
      }
      modifying(true);
      ((RsTable)getDelegate()).setTemporary(temporary);
    }
  }
}
