package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicSchema;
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

final class CRoachImplModel extends BaseModel implements CRoachModel {
  /**
   * A language is a leaf element under a database. It has no children, and its setters write
   * through to the delegate only when a value changes.
   */
  static final class Language extends BaseRegularElement<CRoachLanguage> implements CRoachLanguage {
    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.LANGUAGE;
    }

    /**
     * Instances come from a family factory, the way myChecks and myColumns below are built from
     * Check::new and ForeignTableColumn::new.
     */
    private Language(@NotNull final BaseFamily<Language> parentFamily, final int elementId) {
      super(parentFamily, elementId);
    }

    @NotNull
    @Override
    public Database getParent() {
      // The cast assumes the family this element was created in is owned by a Database. An element
      // built in any other family fails here with ClassCastException.
      return (Database)((BaseNamingIdentifyingFamily<?>)getParentFamily()).owner;
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<Language> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Language>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return this.getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachLanguage)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Import goes through the meta object's deserializer, while export goes straight to the
      // delegate.
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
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
      // The plain identity always includes the surrogate part.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      // Ordering is defined only between two languages. Against any other kind of element this
      // returns 0, so the two compare as equal.
      return other instanceof CRoachLanguage ? CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachLanguage)other) : 0;
    }

    @NotNull
    @Override
    public String identity(final boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Nullable
    @Override
    public BasicSchema getSchema() {
      CRoachDatabase database = ((CRoachLanguage)this).getDatabase();
      // Returns null when the language has no database instead of failing.
      return database != null ? database.getSchema() : null;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Languages own no child families, so every kind yields null. This matches the empty
      // getFamilies and getFamilyKinds.
      return null;
    }

    @Override
    public long getObjectId() {
      return ((CRoachLanguage)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long _value) {
      // An unchanged id returns early, so no modification is recorded and the index is left
      // untouched.
      if (getObjectId() == _value) return;
      // The modification is announced before any state changes, and only when the value really
      // differs.
      modifying(true);
      // The index is keyed by object id, so the element is removed under its current id before the
      // delegate changes it and added back under the new one afterwards. Reversing the order would
      // leave an entry under the old id and none under the new one.
      Database _database = (Database)((CRoachLanguage)this).getDatabase();
      _database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((CRoachLanguage)getDelegate()).setObjectId(_value);
      _database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull final String name) {
      // Setting the same name again does nothing: there is no modifying call and no rename
      // handling.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name must be read before the delegate is updated, because handleRename needs it
      // after the new name is in place.
      final String oldName = getName();
      ((CRoachLanguage)getDelegate()).setName(name);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((CRoachLanguage)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean _value) {
      if (isNameSurrogate() == _value) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setNameSurrogate(_value);
    }

    @Override
    public boolean isNameScripted() {
      return ((CRoachLanguage)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean _value) {
      if (isNameScripted() == _value) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setNameScripted(_value);
    }

    @Override
    public boolean isNameQuoted() {
      return ((CRoachLanguage)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean _value) {
      if (isNameQuoted() == _value) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setNameQuoted(_value);
    }

    @Nullable
    @Override
    public String getComment() {
      return ((CRoachLanguage)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String _value) {
      // eq compares nullable strings, so null against null counts as unchanged. Every setter below
      // follows the same pattern and returns early without calling modifying.
      if (CRoachImplModel.eq(getComment(), _value)) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setComment(_value);
    }

    @Override
    public boolean isOutdated() {
      return ((CRoachLanguage)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean _value) {
      if (isOutdated() == _value) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setOutdated(_value);
    }

    @Override
    public long getStateNumber() {
      return ((CRoachLanguage)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long _value) {
      if (getStateNumber() == _value) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setStateNumber(_value);
    }

    @Override
    public boolean isTrusted() {
      return ((CRoachLanguage)getDelegate()).isTrusted();
    }

    @Override
    public void setTrusted(boolean _value) {
      if (isTrusted() == _value) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setTrusted(_value);
    }

    @Nullable
    @Override
    public String getHandlerName() {
      return ((CRoachLanguage)getDelegate()).getHandlerName();
    }

    @Override
    public void setHandlerName(@Nullable String _value) {
      if (CRoachImplModel.eq(getHandlerName(), _value)) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setHandlerName(_value);
    }

    @Nullable
    @Override
    public String getHandlerSchema() {
      return ((CRoachLanguage)getDelegate()).getHandlerSchema();
    }

    @Override
    public void setHandlerSchema(@Nullable String _value) {
      if (CRoachImplModel.eq(getHandlerSchema(), _value)) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setHandlerSchema(_value);
    }

    @Nullable
    @Override
    public String getInlineHandlerName() {
      return ((CRoachLanguage)getDelegate()).getInlineHandlerName();
    }

    @Override
    public void setInlineHandlerName(@Nullable String _value) {
      if (CRoachImplModel.eq(getInlineHandlerName(), _value)) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setInlineHandlerName(_value);
    }

    @Nullable
    @Override
    public String getInlineHandlerSchema() {
      return ((CRoachLanguage)getDelegate()).getInlineHandlerSchema();
    }

    @Override
    public void setInlineHandlerSchema(@Nullable String _value) {
      if (CRoachImplModel.eq(getInlineHandlerSchema(), _value)) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setInlineHandlerSchema(_value);
    }

    @Nullable
    @Override
    public String getValidatorName() {
      return ((CRoachLanguage)getDelegate()).getValidatorName();
    }

    @Override
    public void setValidatorName(@Nullable String _value) {
      if (CRoachImplModel.eq(getValidatorName(), _value)) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setValidatorName(_value);
    }

    @Nullable
    @Override
    public String getValidatorSchema() {
      return ((CRoachLanguage)getDelegate()).getValidatorSchema();
    }

    @Override
    public void setValidatorSchema(@Nullable String _value) {
      if (CRoachImplModel.eq(getValidatorSchema(), _value)) return;
      modifying(true);
      ((CRoachLanguage)getDelegate()).setValidatorSchema(_value);
    }
  }

  /**
   * A foreign table lives in a schema and owns two child families, checks and columns. All its
   * other table families are the shared NullFamily.
   */
  static final class ForeignTable extends BaseRegularElement<CRoachForeignTable> implements CRoachForeignTable {
    private final BaseNamingIdentifyingFamily<Check> myChecks = new BaseNamingIdentifyingFamily<>(this, ObjectKind.CHECK, Check::new);
    private final BasePositioningNamingFamily<ForeignTableColumn> myColumns = new BasePositioningNamingFamily<>(this, ObjectKind.COLUMN, ForeignTableColumn::new);

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    private ForeignTable(@NotNull final BaseFamily<ForeignTable> parentFamily, final int elementId) {
      super(parentFamily, elementId);
    }

    @NotNull
    @Override
    public Schema getParent() {
      // This cast makes the same assumption, with a Schema as the owner.
      return (Schema)((BaseNamingIdentifyingFamily<?>)getParentFamily()).owner;
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<ForeignTable> getParentFamily() {
      return (BaseNamingIdentifyingFamily<ForeignTable>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return this.getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((CRoachForeignTable)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are listed family by family, checks first and then columns, in the order
      // getFamilies returns them.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // Keep this list in the same order as getFamilies, because each kind belongs to the family
      // at the same position.
      return Arrays.asList(ObjectKind.CHECK, ObjectKind.COLUMN);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(myChecks, myColumns);
    }

    public boolean hasChildren() {
      // Returns true as soon as either family holds an element.
      return !myChecks.isEmpty() || !myColumns.isEmpty();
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
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull final BasicElement other) {
      return other instanceof CRoachForeignTable ? CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(CRoachForeignTable)other) : 0;
    }

    @NotNull
    @Override
    public String identity(final boolean includingSurrogate) {
      return CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return CRoachGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @NotNull
    @Override
    public ModFamily<? extends BasicModIndex> getIndices() {
      // Foreign tables hold no indices, keys, foreign keys or rules here. These getters all return
      // the one shared NullFamily instance, cast raw because its type parameter does not match the
      // declared family type.
      return (ModFamily)NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModNamingFamily<? extends BasicModKey> getKeys() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModNamingFamily<? extends BasicModForeignKey> getForeignKeys() {
      return (ModNamingFamily)NullFamily.INSTANCE;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends CRoachCheck> getChecks() {
      return myChecks;
    }

    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends CRoachForeignTableColumn> getColumns() {
      return myColumns;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends CRoachRule> getRules() {
      return (ModNamingIdentifyingFamily)NullFamily.INSTANCE;
    }
  }
}
