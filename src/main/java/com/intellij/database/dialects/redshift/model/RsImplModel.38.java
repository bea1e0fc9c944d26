package com.intellij.database.dialects.redshift.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicArrangedElement;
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

final class RsImplModel extends BaseModel implements RsModel {
  static final class TableColumn extends BaseModel.BaseRegularElement<RsTableColumn> implements RsTableColumn {
    @NotNull
    @Override
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.COLUMN;
      if (kind == null) {
        $$$reportNull$$$0(0);
      }

      return kind;
    }

    /**
     * A null family is reported as IllegalArgumentException before the base constructor runs.
     */
    private TableColumn(@NotNull BaseModel.BaseFamily<TableColumn> parentFamily, int id) {
      if (parentFamily == null) {
        $$$reportNull$$$0(1);
      }

      super(parentFamily, id);
    }

    @NotNull
    public Table getParent() {
      // The owner of the parent family is cast to Table, so a column whose family belongs to
      // anything else fails here with ClassCastException.
      Table owner = (Table)this.getParentFamily().owner;
      if (owner == null) {
        $$$reportNull$$$0(2);
      }

      return owner;
    }

    @NotNull
    public BaseModel.BasePositioningNamingFamily<TableColumn> getParentFamily() {
      // Columns live in a positioning naming family, which is why the base family is narrowed to
      // that type.
      BaseModel.BasePositioningNamingFamily parentFamily = (BaseModel.BasePositioningNamingFamily)super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }

      return parentFamily;
    }

    @NotNull
    public BasicElement getDasParent() {
      Table parent = this.getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }

      return parent;
    }

    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }

      ((RsTableColumn)this.getDelegate()).exportProperties(consumer);
    }

    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }

      // Properties are read through the meta object's deserializer, not through the individual
      // setters.
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable dasChildren = RsGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      if (dasChildren == null) {
        $$$reportNull$$$0(7);
      }

      return dasChildren;
    }

    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      // A column has no children: this stays empty, as do the family kinds and families below, and
      // hasChildren is false.
      JBIterable<BasicModElement> iterable = JBIterable.empty();
      if (iterable == null) {
        $$$reportNull$$$0(8);
      }

      return iterable;
    }

    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(9);
      }

      return list;
    }

    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List list = Collections.emptyList();
      if (list == null) {
        $$$reportNull$$$0(10);
      }

      return list;
    }

    public boolean hasChildren() {
      return false;
    }

    @Nullable
    public String getRealName() {
      return RsGeneratedModelUtil.getRealName(this);
    }

    @Nullable
    public String getNaturalName() {
      return RsGeneratedModelUtil.getNaturalName(this);
    }

    @NotNull
    public String identity() {
      // The no-argument identity always includes the surrogate part.
      String s = this.identity(true);
      if (s == null) {
        $$$reportNull$$$0(11);
      }

      return s;
    }

    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable predecessors = RsGeneratedModelUtil.getPredecessors((BasicElement)this);
      if (predecessors == null) {
        $$$reportNull$$$0(12);
      }

      return predecessors;
    }

    @NotNull
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }

      // A non-column has no relative order to a column, so 0 is returned and no comparison is
      // made.
      if (!(other instanceof RsTableColumn)) {
        return 0;
      } else {
        return RsGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(RsTableColumn)other);
      }
    }

    @NotNull
    public String identity(boolean includingSurrogate) {
      String s = RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      if (s == null) {
        $$$reportNull$$$0(14);
      }

      return s;
    }

    @NotNull
    public String getDisplayName() {
      String displayName = RsGeneratedModelUtil.getDisplayName(this);
      if (displayName == null) {
        $$$reportNull$$$0(15);
      }

      return displayName;
    }

    public boolean isAutoInc() {
      return RsGeneratedModelUtil.isAutoInc(this);
    }

    public void setAutoInc(boolean autoInc) {
      RsGeneratedModelUtil.setAutoInc(this, autoInc);
    }

    @Nullable
    public SequenceIdentity getSequenceIdentity() {
      return RsGeneratedModelUtil.getSequenceIdentity(this);
    }

    public void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity) {
      RsGeneratedModelUtil.setSequenceIdentity(this, sequenceIdentity);
    }

    public boolean isComputed() {
      return RsGeneratedModelUtil.isComputed(this);
    }

    public void setComputed(boolean computed) {
      RsGeneratedModelUtil.setComputed(this, computed);
    }

    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    /**
     * A null parent gives a null database rather than an exception.
     */
    public BasicDatabase getDatabase() {
      BasicElement parent = this.getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    public RsSchema getSchema() {
      // The schema comes through the owning table, and no table means no schema.
      RsTable table = ((RsTableColumn)this).getTable();
      return table != null ? table.getSchema() : null;
    }

    /**
     * A column is a leaf, so no kind maps to a child family and the result is always null.
     */
    @Nullable
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }

      return null;
    }

    public short getPosition() {
      return ((RsTableColumn)this.getDelegate()).getPosition();
    }

    public void setPosition(short position) {
      // Every setter below follows one rule: an equal value returns without effect, and only a
      // real change calls modifying(true) before writing to the delegate.
      if (this.getPosition() == position) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setPosition(position);
      }
    }

    @NotNull
    public String getName() {
      String nameImpl = this.getNameImpl();
      if (nameImpl == null) {
        $$$reportNull$$$0(17);
      }

      return nameImpl;
    }

    public void setName(@NotNull String name) {
      if (name == null) {
        $$$reportNull$$$0(18);
      }

      // An unchanged name returns here without calling modifying(true), so re-setting the same
      // name leaves the element unmodified and skips the rename handling.
      if (this.getName().equals(name)) {
      } else {
        this.modifying(true);
        // The old name must be read before the delegate is updated, because handleRename receives
        // it after the new name is already in place.
        String oldName = this.getName();
        ((RsTableColumn)this.getDelegate()).setName(name);
        // Rename handling runs last, once the delegate already holds the new name.
        RsGeneratedModelUtil.handleRename(this, oldName);
      }
    }

    public boolean isNameSurrogate() {
      return ((RsTableColumn)this.getDelegate()).isNameSurrogate();
    }

    public void setNameSurrogate(boolean nameSurrogate) {
      if (this.isNameSurrogate() == nameSurrogate) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setNameSurrogate(nameSurrogate);
      }
    }

    public boolean isNameScripted() {
      return ((RsTableColumn)this.getDelegate()).isNameScripted();
    }

    public void setNameScripted(boolean nameScripted) {
      if (this.isNameScripted() == nameScripted) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setNameScripted(nameScripted);
      }
    }

    public boolean isNameQuoted() {
      return ((RsTableColumn)this.getDelegate()).isNameQuoted();
    }

    public void setNameQuoted(boolean nameQuoted) {
      if (this.isNameQuoted() == nameQuoted) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setNameQuoted(nameQuoted);
      }
    }

    @Nullable
    public String getComment() {
      return ((RsTableColumn)this.getDelegate()).getComment();
    }

    public void setComment(@Nullable String comment) {
      // The comment may be null on either side, so eq is used here instead of equals.
      if (RsImplModel.eq(this.getComment(), comment)) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setComment(comment);
      }
    }

    public boolean isOutdated() {
      return ((RsTableColumn)this.getDelegate()).isOutdated();
    }

    public void setOutdated(boolean outdated) {
      if (this.isOutdated() == outdated) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setOutdated(outdated);
      }
    }

    @NotNull
    public DataType getDataType() {
      DataType dataType = ((RsTableColumn)this.getDelegate()).getDataType();
      if (dataType == null) {
        $$$reportNull$$$0(19);
      }

      return dataType;
    }

    public void setDataType(@NotNull DataType dataType) {
      if (dataType == null) {
        $$$reportNull$$$0(20);
      }

      // Both data types are @NotNull, so plain equals is enough here, unlike the nullable string
      // setters.
      if (this.getDataType().equals(dataType)) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setDataType(dataType);
      }
    }

    public boolean isNotNull() {
      return ((RsTableColumn)this.getDelegate()).isNotNull();
    }

    public void setNotNull(boolean notNull) {
      if (this.isNotNull() == notNull) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setNotNull(notNull);
      }
    }

    public long getStateNumber() {
      return ((RsTableColumn)this.getDelegate()).getStateNumber();
    }

    public void setStateNumber(long stateNumber) {
      if (this.getStateNumber() == stateNumber) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setStateNumber(stateNumber);
      }
    }

    @Nullable
    public String getDefaultExpression() {
      return ((RsTableColumn)this.getDelegate()).getDefaultExpression();
    }

    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (RsImplModel.eq(this.getDefaultExpression(), defaultExpression)) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setDefaultExpression(defaultExpression);
      }
    }

    @Nullable
    public String getEncoding() {
      return ((RsTableColumn)this.getDelegate()).getEncoding();
    }

    public void setEncoding(@Nullable String encoding) {
      if (RsImplModel.eq(this.getEncoding(), encoding)) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setEncoding(encoding);
      }
    }

    public boolean isDistKey() {
      return ((RsTableColumn)this.getDelegate()).isDistKey();
    }

    public void setDistKey(boolean distKey) {
      if (this.isDistKey() == distKey) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setDistKey(distKey);
      }
    }

    public int getSortKeyOrder() {
      return ((RsTableColumn)this.getDelegate()).getSortKeyOrder();
    }

    public void setSortKeyOrder(int sortKeyOrder) {
      if (this.getSortKeyOrder() == sortKeyOrder) {
      } else {
        this.modifying(true);
        ((RsTableColumn)this.getDelegate()).setSortKeyOrder(sortKeyOrder);
      }
    }

    /**
     * Builds and throws the null-check error for the given index, where args holds the parameter
     * name, class and method, or class and method for a return value.
     */
    private static void $$$reportNull$$$0(int index) {
      Object[] args = new Object[3];
      // Only argument indices get a parameter name here; index 0, and any index not listed, falls
      // to the class name.
      switch (index) {
        case 0:
        default:
          args[0] = "com/intellij/database/dialects/redshift/model/RsImplModel$TableColumn";
          break;
        case 1:
          args[0] = "parentFamily";
          break;
        case 5:
          args[0] = "consumer";
          break;
        case 6:
          args[0] = "_properties";
          break;
        case 13:
          args[0] = "other";
          break;
        case 16:
          args[0] = "kind";
          break;
        case 18:
          args[0] = "name";
          break;
        case 20:
          args[0] = "dataType";
      }

      // For argument indices the class goes second, and for return indices the method name does.
      switch (index) {
        case 0:
        default:
          args[1] = "getKind";
          break;
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          args[1] = "com/intellij/database/dialects/redshift/model/RsImplModel$TableColumn";
          break;
        case 2:
          args[1] = "getParent";
          break;
        case 3:
          args[1] = "getParentFamily";
          break;
        case 4:
          args[1] = "getDasParent";
          break;
        case 7:
          args[1] = "getDasChildren";
          break;
        case 8:
          args[1] = "getChildren";
          break;
        case 9:
          args[1] = "getFamilyKinds";
          break;
        case 10:
          args[1] = "getFamilies";
          break;
        case 11:
        case 14:
          args[1] = "identity";
          break;
        case 12:
          args[1] = "getPredecessors";
          break;
        case 15:
          args[1] = "getDisplayName";
          break;
        case 17:
          args[1] = "getName";
          break;
        case 19:
          args[1] = "getDataType";
      }

      // Only argument indices set a third slot, holding the method that received the null.
      switch (index) {
        case 1:
          args[2] = "<init>";
          break;
        case 5:
          args[2] = "exportProperties";
          break;
        case 6:
          args[2] = "importProperties";
          break;
        case 13:
          args[2] = "getDisplayOrder";
          break;
        case 16:
          args[2] = "familyOf";
          break;
        case 18:
          args[2] = "setName";
          break;
        case 20:
          args[2] = "setDataType";
      }

      // The listed indices are null return values and use the two-slot message. For example, 17
      // gives "@NotNull method
      // com/intellij/database/dialects/redshift/model/RsImplModel$TableColumn.getName must not
      // return null". Any other index gives the three-slot form, so 18 gives "Argument for
      // @NotNull parameter 'name' of
      // com/intellij/database/dialects/redshift/model/RsImplModel$TableColumn.setName must not be
      // null".
      String message = String.format(index != 0 && index != 2 && index != 3 && index != 4 && index != 7 && index != 8 && index != 9 && index != 10 && index != 12 && index != 17 && index != 19 && index != 11 && index != 14 && index != 15 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null", args);
      // null arguments are reported as IllegalArgumentException, null results as IllegalStateException
      switch (index) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
        case 20:
          throw new IllegalArgumentException(message);
        default:
          throw new IllegalStateException(message);
      }
    }
  }
}
