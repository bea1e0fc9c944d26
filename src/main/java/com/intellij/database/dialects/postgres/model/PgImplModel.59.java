package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgres.model.properties.PgDataTypeSubCategory;
import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
  /**
   * The factory casts the storage to ModelTextStorage, so any other storage type fails with a
   * ClassCastException.
   */
  @NotNull
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class,
      storage -> new PgImplModel((ModelTextStorage)storage));


  /**
   * Wraps a PgDefType delegate. Reads go straight to the delegate; writes go through the
   * modification guard.
   */
  static final class DefType extends BaseRegularElement<PgDefType> implements PgDefType {
    @NotNull
    @Override
    public PgDataTypeSubKind getSubKind() { return ((PgDefType)getDelegate()).getSubKind(); }
    @Override
    public void setSubKind(@NotNull PgDataTypeSubKind subKind) {
      // Every setter here follows one pattern: an equal value returns early, so the model is never
      // marked modified for a no-op, and modifying(true) runs before the delegate changes.
      if (getSubKind().equals(subKind)) return;
      modifying(true);
      ((PgDefType)getDelegate()).setSubKind(subKind);
    }

    @Nullable
    @Override
    public String getDefinition() { return ((PgDefType)getDelegate()).getDefinition(); }
    @Override
    public void setDefinition(@Nullable String definition) {
      if (PgImplModel.eq(getDefinition(), definition)) return;
      modifying(true);
      ((PgDefType)getDelegate()).setDefinition(definition);
    }

    @NotNull
    @Override
    public List<String> getLabels() { return ((PgDefType)getDelegate()).getLabels(); }
    @Override
    public void setLabels(@Nullable List<String> labels) {
      // Only an empty-to-empty assignment is skipped; any non-empty list, even one equal to the
      // current labels, still marks the model modified.
      if (labels.isEmpty() && getLabels().isEmpty()) return;
      modifying(true);
      ((PgDefType)getDelegate()).setLabels(labels);
    }
    @Override
    public void setLabels(String... labels) { setLabels(Arrays.asList(labels)); }

    @Nullable
    @Override
    public String getDefaultExpression() { return ((PgDefType)getDelegate()).getDefaultExpression(); }
    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) {
      if (PgImplModel.eq(getDefaultExpression(), defaultExpression)) return;
      modifying(true);
      ((PgDefType)getDelegate()).setDefaultExpression(defaultExpression);
    }

    @Override
    public boolean isNotNull() { return ((PgDefType)getDelegate()).isNotNull(); }
    @Override
    public void setNotNull(boolean notNull) {
      if (isNotNull() == notNull) return;
      modifying(true);
      ((PgDefType)getDelegate()).setNotNull(notNull);
    }

    @Override
    public long getBaseTypeId() { return ((PgDefType)getDelegate()).getBaseTypeId(); }
    @Override
    public void setBaseTypeId(long baseTypeId) {
      if (getBaseTypeId() == baseTypeId) return;
      modifying(true);
      ((PgDefType)getDelegate()).setBaseTypeId(baseTypeId);
    }

    @NotNull
    @Override
    public PgDataTypeSubCategory getSubCategory() { return ((PgDefType)getDelegate()).getSubCategory(); }
    @Override
    public void setSubCategory(@NotNull PgDataTypeSubCategory subCategory) {
      if (getSubCategory().equals(subCategory)) return;
      modifying(true);
      ((PgDefType)getDelegate()).setSubCategory(subCategory);
    }

    @Nullable
    @Override
    public PgDefType getBaseType() {
      // The base type is resolved by id among the database's type elements; null means no type
      // with that id was found.
      PgDefType res = PgGeneratedModelUtil.findInDatabase(this, getBaseTypeId(),
          LightRoot.LightDatabase.LightSchema.LightDefType.META, PgDefType.class);
      if (res != null) return res;
      return null;
    }
  }

  /**
   * An attribute of a composite type, owned by a DefType through a positioning, naming family. It
   * is a leaf: it has no child families or children.
   */
  static final class DefTypeAttribute extends BaseRegularElement<PgDefTypeAttribute> implements PgDefTypeAttribute {
    private DefTypeAttribute(@NotNull BaseFamily<DefTypeAttribute> parentFamily, int entityId) { super(parentFamily, entityId); }
    @NotNull
    @Override
    public ObjectKind getKind() { return ObjectKind.OBJECT_ATTRIBUTE; }

    @NotNull
    @Override
    public DefType getParent() { return (DefType)getParentFamily().owner; }
    @NotNull
    @Override
    public BasePositioningNamingFamily<DefTypeAttribute> getParentFamily() { return (BasePositioningNamingFamily<DefTypeAttribute>)super.getParentFamily(); }
    @NotNull
    @Override
    public BasicElement getDasParent() { return getParent(); }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) { ((PgDefTypeAttribute)getDelegate()).exportProperties(consumer); }
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) { getMetaObject().dataDeserializer.accept(this, _properties); }
    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) { return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind); }
    @NotNull
    @Override
    public JBIterable<? extends BasicModElement> getChildren() { return JBIterable.empty(); }
    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() { return Collections.emptyList(); }
    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() { return Collections.emptyList(); }
    public boolean hasChildren() { return false; }

    @Nullable
    @Override
    public String getRealName() { return PgGeneratedModelUtil.getRealName(this); }
    @Nullable
    @Override
    public String getNaturalName() { return PgGeneratedModelUtil.getNaturalName(this); }
    @NotNull
    @Override
    public String identity() { return identity(true); }
    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() { return PgGeneratedModelUtil.getPredecessors((BasicElement)this); }
    @NotNull
    @Override
    public boolean isElementSurrogate() { return PgGeneratedModelUtil.isElementSurrogate(this); }
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Elements that are not attributes get 0, so they are not ordered against attributes.
      if (!(other instanceof PgDefTypeAttribute)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicArrangedElement)this, (BasicArrangedElement)(PgDefTypeAttribute)other);
    }
    @NotNull
    @Override
    public String identity(boolean includingSurrogate) { return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate); }
    @NotNull
    @Override
    public String getDisplayName() { return PgGeneratedModelUtil.getDisplayName(this); }

    @Override
    public boolean isNotNull() { return PgGeneratedModelUtil.isNotNull(this); }
    @Override
    public void setNotNull(boolean notNull) { PgGeneratedModelUtil.setNotNull(this, notNull); }
    @Nullable
    @Override
    public String getDefaultExpression() { return PgGeneratedModelUtil.getDefaultExpression(this); }
    @Override
    public void setDefaultExpression(@Nullable String defaultExpression) { PgGeneratedModelUtil.setDefaultExpression(this, defaultExpression); }
    @Override
    public boolean isAutoCreated() { return PgGeneratedModelUtil.getAutoCreated(this); }

    @Override
    public BasicDatabase getDatabase() {
      // The database comes from the owning type, and the result is null if there is no parent.
      final BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }
    @Nullable
    @Override
    public PgSchema getSchema() {
      // The schema comes from getDefType(), and the result is null when that returns null.
      final PgDefType defType = getDefType();
      return defType != null ? defType.getSchema() : null;
    }
    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Attributes hold no child families, so no kind resolves to a family. This matches the empty
      // getFamilies and getFamilyKinds.
      return null;
    }

    @Override
    public short getPosition() { return ((PgDefTypeAttribute)getDelegate()).getPosition(); }
    @Override
    public void setPosition(short position) {
      if (getPosition() == position) return;
      modifying(true);
      ((PgDefTypeAttribute)getDelegate()).setPosition(position);
    }

    @NotNull
    @Override
    public String getName() { return getNameImpl(); }
    @Override
    public void setName(@NotNull String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The old name must be read before the delegate is renamed, because handleRename needs the
      // name the attribute had before.
      String oldName = getName();
      ((PgDefTypeAttribute)getDelegate()).setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() { return ((PgDefTypeAttribute)getDelegate()).isNameSurrogate(); }
    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((PgDefTypeAttribute)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() { return ((PgDefTypeAttribute)getDelegate()).isNameScripted(); }
    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((PgDefTypeAttribute)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() { return ((PgDefTypeAttribute)getDelegate()).isNameQuoted(); }
    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((PgDefTypeAttribute)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Nullable
    @Override
    public String getComment() { return ((PgDefTypeAttribute)getDelegate()).getComment(); }
    @Override
    public void setComment(@Nullable String comment) {
      if (PgImplModel.eq(getComment(), comment)) return;
      modifying(true);
      ((PgDefTypeAttribute)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() { return ((PgDefTypeAttribute)getDelegate()).isOutdated(); }
    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((PgDefTypeAttribute)getDelegate()).setOutdated(outdated);
    }

    @NotNull
    @Override
    public DataType getDataType() { return ((PgDefTypeAttribute)getDelegate()).getDataType(); }
    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (getDataType().equals(dataType)) return;
      modifying(true);
      ((PgDefTypeAttribute)getDelegate()).setDataType(dataType);
    }
  }

}
