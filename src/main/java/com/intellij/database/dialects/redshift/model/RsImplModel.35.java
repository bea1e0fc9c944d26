package com.intellij.database.dialects.redshift.model;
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
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Basic Redshift model implementation
 */
final class RsImplModel extends BaseModel implements RsModel {
  /**
   * An attribute of a DefType, kept in a positioning naming family. It is a leaf: it owns no
   * families and has no children.
   */
  final static class DefTypeAttribute extends BaseRegularElement<RsDefTypeAttribute> implements RsDefTypeAttribute {
    private DefTypeAttribute(@NotNull BaseFamily<DefTypeAttribute> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    public @NotNull ObjectKind getKind() {
      ObjectKind objectAttribute = ObjectKind.OBJECT_ATTRIBUTE;
      if (objectAttribute == null) {
        $$$reportNull$$$0(0);
      }
      return objectAttribute;
    }

    /**
     * The parent family's owner is always cast to DefType, so this element must only be created
     * inside a DefType's attribute family.
     */
    public @NotNull DefType getParent() {
      DefType owner = (DefType)getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }
      return owner;
    }

    public @NotNull BasePositioningNamingFamily<DefTypeAttribute> getParentFamily() {
      BasePositioningNamingFamily parentFamily = (BasePositioningNamingFamily)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    public @NotNull BasicElement getDasParent() {
      DefType parent = getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
    }

    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    /**
     * Null when there is no def type; otherwise the schema comes from it.
     */
    public @Nullable RsSchema getSchema() {
      RsDefType defType = getDefType();
      return defType != null ? defType.getSchema() : null;
    }

    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      ((RsDefTypeAttribute)getDelegate()).exportProperties(consumer);
    }

    /**
     * Import goes through the meta object's deserializer, while export goes through the delegate.
     */
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }
      return dasChildren;
    }

    /**
     * Leaf element, so always empty; hasChildren, getFamilies and familyOf agree with this.
     */
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      JBIterable children = JBIterable.empty();
      if (children == null) {
        $$$reportNull$$$0(8);
      }
      return children;
    }

    public boolean hasChildren() {
      return false;
    }

    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    /**
     * Identity includes the surrogate part.
     */
    public @NotNull String identity() {
      String identity = identity(true);
      if (identity == null) {
        $$$reportNull$$$0(11);
      }
      return identity;
    }

    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }
      return predecessors;
    }

    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull List<ObjectKind> getFamilyKinds() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(9);
      }
      return list;
    }

    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(10);
      }
      return list;
    }

    /**
     * Only other def type attributes are ordered against this one; any other element gives 0.
     */
    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      if (!(other instanceof RsDefTypeAttribute)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(RsDefTypeAttribute)other);
    }

    public @NotNull String identity(boolean includingSurrogate) {
      String identity = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (identity == null) {
        $$$reportNull$$$0(14);
      }
      return identity;
    }

    public @NotNull String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }
      return displayName;
    }

    public boolean isNotNull() {
      return RsGeneratedModelUtil.isNotNull(this);
    }

    public void setNotNull(boolean _val) {
      RsGeneratedModelUtil.setNotNull(this, _val);
    }

    public @Nullable String getDefaultExpression() {
      return RsGeneratedModelUtil.getDefaultExpression(this);
    }

    public void setDefaultExpression(@Nullable String _val) {
      RsGeneratedModelUtil.setDefaultExpression(this, _val);
    }

    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * No kind has a family here, but a null kind is still rejected.
     */
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      return null;
    }

    public short getPosition() {
      return ((RsDefTypeAttribute)getDelegate()).getPosition();
    }

    /**
     * Like the other setters here, an unchanged value returns early so modifying(true) only runs
     * on a real change, and always before the delegate write.
     */
    public void setPosition(short position) {
      if (getPosition() == position) {
        return;
      }
      modifying(true);
      ((RsDefTypeAttribute)getDelegate()).setPosition(position);
    }

    public @NotNull String getName() {
      String nameImpl = getNameImpl();
      if (nameImpl == null) {
        $$$reportNull$$$0(17);
      }
      return nameImpl;
    }

    /**
     * A no-op rename returns early; otherwise the element is marked modified, the old name is
     * kept, and handleRename is told about it after the delegate changes.
     */
    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // Must be read before the delegate write, which replaces the name.
      String oldName = getName();
      ((RsDefTypeAttribute)getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    public boolean isNameSurrogate() {
      return ((RsDefTypeAttribute)getDelegate()).isNameSurrogate();
    }

    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      ((RsDefTypeAttribute)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    public boolean isNameScripted() {
      return ((RsDefTypeAttribute)getDelegate()).isNameScripted();
    }

    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) {
        return;
      }
      modifying(true);
      ((RsDefTypeAttribute)getDelegate()).setNameScripted(nameScripted);
    }

    public boolean isNameQuoted() {
      return ((RsDefTypeAttribute)getDelegate()).isNameQuoted();
    }

    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) {
        return;
      }
      modifying(true);
      ((RsDefTypeAttribute)getDelegate()).setNameQuoted(nameQuoted);
    }

    public @Nullable String getComment() {
      return ((RsDefTypeAttribute)getDelegate()).getComment();
    }

    public void setComment(@Nullable String comment) {
      if (RsImplModel.eq(getComment(), comment)) {
        return;
      }
      modifying(true);
      ((RsDefTypeAttribute)getDelegate()).setComment(comment);
    }

    public boolean isOutdated() {
      return ((RsDefTypeAttribute)getDelegate()).isOutdated();
    }

    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) {
        return;
      }
      modifying(true);
      ((RsDefTypeAttribute)getDelegate()).setOutdated(outdated);
    }
    public @NotNull DataType getDataType() {
      DataType dataType = ((RsDefTypeAttribute)getDelegate()).getDataType();
      if (dataType == null) {
        $$$reportNull$$$0(19);
      }
      return dataType;
    }

    /**
     * A null type is rejected before the equality check, and an equal type causes no change.
     */
    public void setDataType(@NotNull DataType dataType) {
      if (dataType == null) {
        $$$reportNull$$$0(20);
      }
      if (getDataType().equals(dataType)) {
        return;
      }
      modifying(true);
      ((RsDefTypeAttribute)getDelegate()).setDataType(dataType);
    }

    private static void $$$reportNull$$$0(int i) {
      String s;
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
          break;
        default:
          s = "@NotNull method %s.%s must not return null";
          break;
      }
      int i1;
      // Argument messages have three placeholders (parameter, class, method), so they need three
      // slots; return messages have two (class, method).
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          i1 = 3;
          break;
        default:
          i1 = 2;
          break;
      }
      Object[] os = new Object[i1];
      switch (i) {
        case 1:
          os[0] = "parentFamily";
          break;
        case 5:
          os[0] = "consumer";
          break;
        case 6:
          os[0] = "_properties";
          break;
        case 13:
          os[0] = "other";
          break;
        case 16:
          os[0] = "kind";
          break;
        case 18:
          os[0] = "name";
          break;
        case 20:
          os[0] = "dataType";
          break;
        default:
          os[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$DefTypeAttribute";
          break;
      }
      // For argument codes the class goes in slot 1 because slot 0 holds the parameter name; for
      // return codes slot 1 holds the method name.
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          os[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$DefTypeAttribute";
          break;
        case 2:
          os[1] = "getParent";
          break;
        case 3:
          os[1] = "getParentFamily";
          break;
        case 4:
          os[1] = "getDasParent";
          break;
        case 7:
          os[1] = "getDasChildren";
          break;
        case 8:
          os[1] = "getChildren";
          break;
        case 9:
          os[1] = "getFamilyKinds";
          break;
        case 10:
          os[1] = "getFamilies";
          break;
        case 11:
        case 14:
          os[1] = "identity";
          break;
        case 12:
          os[1] = "getPredecessors";
          break;
        case 15:
          os[1] = "getDisplayName";
          break;
        case 17:
          os[1] = "getName";
          break;
        case 19:
          os[1] = "getDataType";
          break;
        default:
          os[1] = "getKind";
          break;
      }
      // Only argument codes fill slot 2 with the method name; return codes stop at two slots, so
      // the default here writes nothing.
      switch (i) {
        case 1:
          os[2] = "<init>";
          break;
        case 5:
          os[2] = "exportProperties";
          break;
        case 6:
          os[2] = "importProperties";
          break;
        case 13:
          os[2] = "getDisplayOrder";
          break;
        case 16:
          os[2] = "familyOf";
          break;
        case 18:
          os[2] = "setName";
          break;
        case 20:
          os[2] = "setDataType";
          break;
        default:
          break;
      }
      // For example, code 18 gives "Argument for @NotNull parameter 'name' of
      // …$DefTypeAttribute.setName must not be null".
      String s1 = String.format(s, os);
      RuntimeException e;
      switch (i) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          e = new IllegalArgumentException(s1);
          break;
        default:
          e = new IllegalStateException(s1);
          break;
      }
      throw e;
    }
  }

  /**
   * External table in an ExternalSchema. Columns are its only child family; indices, keys, foreign
   * keys and checks always return NullFamily.INSTANCE.
   */
  final static class ExternalTable extends BaseRegularElement<RsExternalTable> implements RsExternalTable {
    /**
     * Columns keep their position and name; each new column is created through the
     * ExternalTableColumn constructor with this table as owner.
     */
    private final BasePositioningNamingFamily<ExternalTableColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ExternalTableColumn::new);

    private ExternalTable(@NotNull BaseFamily<ExternalTable> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    public @NotNull ObjectKind getKind() {
      ObjectKind foreignTable = ObjectKind.FOREIGN_TABLE;
      if (foreignTable == null) {
        $$$reportNull$$$0(0);
      }
      return foreignTable;
    }

    /**
     * The parent family's owner is cast to ExternalSchema, so tables must be created only in an
     * external schema's family.
     */
    public @NotNull ExternalSchema getParent() {
      ExternalSchema owner = (ExternalSchema)getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }
      return owner;
    }

    public @NotNull BaseNamingIdentifyingFamily<ExternalTable> getParentFamily() {
      BaseNamingIdentifyingFamily parentFamily = (BaseNamingIdentifyingFamily)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    public @NotNull BasicElement getDasParent() {
      ExternalSchema parent = getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
    }

    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }
      ((RsExternalTable)getDelegate()).exportProperties(consumer);
    }

    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }
      return dasChildren;
    }

    /**
     * Flattens every family from getFamilies, so currently only the columns.
     */
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      JBIterable children = JBIterable.from(getFamilies()).flatten(Functions.id());
      if (children == null) {
        $$$reportNull$$$0(8);
      }
      return children;
    }

    /**
     * Looks at the columns directly; this matches getChildren only while columns are the only
     * family.
     */
    public boolean hasChildren() {
      return !myColumns.isEmpty();
    }

    public @Nullable String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    public @Nullable String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    public @NotNull String identity() {
      String identity = identity(true);
      if (identity == null) {
        $$$reportNull$$$0(11);
      }
      return identity;
    }

    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }
      return predecessors;
    }

    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull List<ObjectKind> getFamilyKinds() {
      List list = Collections.singletonList(ObjectKind.COLUMN);
      if (list == null) {
        $$$reportNull$$$0(9);
      }
      return list;
    }

    /**
     * getFamilyKinds, getFamilies and familyOf must list the same kinds in the same order.
     */
    public @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List list = Collections.singletonList(myColumns);
      if (list == null) {
        $$$reportNull$$$0(10);
      }
      return list;
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }
      // Elements that are not external tables give 0 rather than a position.
      if (!(other instanceof RsExternalTable)) return 0;
      return RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(RsExternalTable)other);
    }

    public @NotNull String identity(boolean includingSurrogate) {
      String identity = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (identity == null) {
        $$$reportNull$$$0(14);
      }
      return identity;
    }

    public @NotNull String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }
      return displayName;
    }

    public @Nullable String getComment() {
      return RsGeneratedModelUtil.getComment(this);
    }

    public void setComment(@Nullable String _val) {
      RsGeneratedModelUtil.setComment(this, _val);
    }

    public boolean isSystem() {
      return RsGeneratedModelUtil.isSystem(this);
    }

    public void setSystem(boolean _val) {
      RsGeneratedModelUtil.setSystem(this, _val);
    }

    public boolean isTemporary() {
      return RsGeneratedModelUtil.isTemporary(this);
    }

    public void setTemporary(boolean _val) {
      RsGeneratedModelUtil.setTemporary(this, _val);
    }

    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    public @NotNull ModPositioningNamingFamily<? extends RsExternalTableColumn> getColumns() {
      BasePositioningNamingFamily columns = myColumns;
      if (columns == null) {
        $$$reportNull$$$0(16);
      }
      return columns;
    }

    /**
     * The shared NullFamily placeholder stands for "no such children" and is returned instead of
     * null.
     */
    public @NotNull ModFamily<? extends BasicModIndex> getIndices() {
      ModFamily indices = (ModFamily)NullFamily.INSTANCE;
      if (indices == null) {
        $$$reportNull$$$0(17);
      }
      return indices;
    }

    public @NotNull ModNamingFamily<? extends BasicModKey> getKeys() {
      ModNamingFamily keys = (ModNamingFamily)NullFamily.INSTANCE;
      if (keys == null) {
        $$$reportNull$$$0(18);
      }
      return keys;
    }

    public @NotNull ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      ModNamingFamily foreignKeys = (ModNamingFamily)NullFamily.INSTANCE;
      if (foreignKeys == null) {
        $$$reportNull$$$0(19);
      }
      return foreignKeys;
    }

    public @NotNull ModNamingFamily<? extends BasicModCheck> getChecks() {
      ModNamingFamily checks = (ModNamingFamily)NullFamily.INSTANCE;
      if (checks == null) {
        $$$reportNull$$$0(20);
      }
      return checks;
    }

    /**
     * Only COLUMN maps to a family; every other kind gives null.
     */
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(21);
      }
      return kind == ObjectKind.COLUMN ? myColumns : null;
    }

    public long getObjectId() {
      return ((RsExternalTable)getDelegate()).getObjectId();
    }

    /**
     * Changing the id moves this table in the database index: it is removed under the old id
     * before the delegate changes and added under the new id afterwards, so the index never keeps
     * a stale key.
     */
    public void setObjectId(long objectId) {
      if (getObjectId() == objectId) {
        return;
      }
      modifying(true);
      // Requires the table to be attached to a database; getDatabase returns null when there is no
      // parent.
      Database database = (Database)getDatabase();
      // Must run before the delegate update, while getObjectId still returns the old value.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((RsExternalTable)getDelegate()).setObjectId(objectId);
      // Reads the id back from the delegate, so this registers under the value just set.
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    public @NotNull String getName() {
      String nameImpl = getNameImpl();
      if (nameImpl == null) {
        $$$reportNull$$$0(22);
      }
      return nameImpl;
    }

    /**
     * Renames are skipped when the name is unchanged, so no modification is recorded for a no-op.
     */
    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(23);
      }
      if (getName().equals(name)) {
        return;
      }
      modifying(true);
      // Captured before the delegate is updated so handleRename receives the previous name.
      String oldName = getName();
      ((RsExternalTable)getDelegate()).setName(name);
      RsGeneratedModelUtil.handleRename(this, oldName);
    }

    public boolean isNameSurrogate() {
      return ((RsExternalTable)getDelegate()).isNameSurrogate();
    }

    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) {
        return;
      }
      modifying(true);
      ((RsExternalTable)getDelegate()).setNameSurrogate(nameSurrogate);
    }

  }

}
