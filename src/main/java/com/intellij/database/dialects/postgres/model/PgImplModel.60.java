package com.intellij.database.dialects.postgres.model;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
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
   * A check belonging to a DefType, with no child families; its properties are read from and
   * written to the delegate.
   */
  static final class DefTypeCheck extends BaseRegularElement<PgDefTypeCheck> implements PgDefTypeCheck {
    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.CHECK;
    }

    private DefTypeCheck(@NotNull BaseFamily<DefTypeCheck> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public DefType getParent() {
      // The cast relies on the owning family's owner being a DefType.
      return (DefType)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<DefTypeCheck> getParentFamily() {
      return (BaseNamingIdentifyingFamily<DefTypeCheck>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgDefTypeCheck)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String,String> _properties) {
      // Properties are read in through the meta object's deserializer rather than the delegate,
      // which handles export.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // A check is a leaf, so this is always empty and matches getFamilies() and hasChildren().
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
      // Identity here always includes the surrogate part.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Only another PgDefTypeCheck is ordered through the util; any other element compares as 0.
      return !(other instanceof PgDefTypeCheck) ? 0 : PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent == null ? null : parent.getDatabase();
    }

    @Override
    @Nullable
    public PgSchema getSchema() {
      PgDefType parent = getDefType();
      return parent == null ? null : parent.getSchema();
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(final @NotNull ObjectKind kind) {


      // No family exists for any kind, so this is null for every kind.
      return null;
    }

    @Override
    public long getObjectId() {
      return ((PgDefTypeCheck)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(final long _objectId) {
      // Return before modifying(true) so setting the current id neither marks the element modified
      // nor touches the index.
      if (getObjectId() == _objectId) return;
      modifying(true);
      // re-register the element in the database index under its new id
      final Database db = (Database)getDatabase();
      // Unregister before the delegate changes, because getObjectId() reads the delegate and must
      // still give the old id here; registering afterwards then uses the new id.
      db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((PgDefTypeCheck)getDelegate()).setObjectId(_objectId);
      db.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String _name) {



      // An equal name returns early, so no modification is recorded and handleRename is not
      // called.
      if (getName().equals(_name)) return;
      modifying(true);
      // Capture the old name before the delegate is updated, since getName() returns the new name
      // afterwards and handleRename needs the previous one.
      final String _rename_rename_oldName = getName();
      ((PgDefTypeCheck)getDelegate()).setName(_name);
      PgGeneratedModelUtil.handleRename(this, _rename_rename_oldName);

    }

    @Override
    public boolean isNameSurrogate() {
      return ((PgDefTypeCheck)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(final boolean _nameSurrogate) {
      // Each setter returns before modifying(true) when the value is unchanged, so repeated sets
      // do not mark the element modified.
      if (isNameSurrogate() == _nameSurrogate) return;
      modifying(true);
      ((PgDefTypeCheck)getDelegate()).setNameSurrogate(_nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((PgDefTypeCheck)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(final boolean _nameScripted) {
      if (isNameScripted() == _nameScripted) return;
      modifying(true);
      ((PgDefTypeCheck)getDelegate()).setNameScripted(_nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((PgDefTypeCheck)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(final boolean _nameQuoted) {
      if (isNameQuoted() == _nameQuoted) return;
      modifying(true);
      ((PgDefTypeCheck)getDelegate()).setNameQuoted(_nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return ((PgDefTypeCheck)getDelegate()).getComment();
    }

    @Override
    public void setComment(final @Nullable String _comment) {
      // eq compares nullable strings, so null to null is a no-op and null to a value counts as a
      // change.
      if (eq(getComment(), _comment)) return;
      modifying(true);
      ((PgDefTypeCheck)getDelegate()).setComment(_comment);
    }

    @Override
    public boolean isOutdated() {
      return ((PgDefTypeCheck)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(final boolean _outdated) {
      if (isOutdated() == _outdated) return;
      modifying(true);
      ((PgDefTypeCheck)getDelegate()).setOutdated(_outdated);
    }

    @Override
    public long getStateNumber() {
      return ((PgDefTypeCheck)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(final long _stateNumber) {
      if (getStateNumber() == _stateNumber) return;
      modifying(true);
      ((PgDefTypeCheck)getDelegate()).setStateNumber(_stateNumber);
    }

    @Override
    @Nullable
    public String getPredicate() {
      return ((PgDefTypeCheck)getDelegate()).getPredicate();
    }

    @Override
    public void setPredicate(final @Nullable String _predicate) {
      // Same no-op rule as setComment: an equal or both-null predicate leaves the element
      // unmodified.
      if (eq(getPredicate(), _predicate)) return;
      modifying(true);
      ((PgDefTypeCheck)getDelegate()).setPredicate(_predicate);
    }
  }
  /**
   * A table in a Schema, owning eight child families that are created along with the table.
   */
  static final class LocalTable extends BaseRegularElement<PgLocalTable> implements PgLocalTable {
    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    private LocalTable(@NotNull BaseFamily<LocalTable> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    @NotNull
    public Schema getParent() {
      // The cast relies on the owning family's owner being a Schema.
      return (Schema)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<LocalTable> getParentFamily() {
      return (BaseNamingIdentifyingFamily<LocalTable>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgLocalTable)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String,String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Flattens the families in getFamilies() order, so children come grouped by family.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // Lists the same kinds in the same order as getFamilies(); add a family to both lists
      // together.
      return Arrays.asList(
        ObjectKind.COLUMN
        ,
        ObjectKind.INDEX
        ,
        ObjectKind.KEY
        ,
        ObjectKind.FOREIGN_KEY
        ,
        ObjectKind.CHECK
        ,
        ObjectKind.RULE
        ,
        ObjectKind.TRIGGER
        ,
        ObjectKind.SECURITY_POLICY
      );
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      // Order here sets the order of getChildren(): columns first, then indices, keys, foreign
      // keys, checks, rules, triggers and security policies.
      return Arrays.asList(myColumns, myIndices, myKeys, myForeignKeys, myChecks, myRules, myTriggers, mySecurityPolicies
      );
    }

    public boolean hasChildren() {
      // Must test every family returned by getFamilies(), or a table whose only children sit in an
      // unlisted family reports none.
      return !myColumns.isEmpty() || !myIndices.isEmpty() || !myKeys.isEmpty() || !myForeignKeys.isEmpty() || !myChecks.isEmpty() ||
             !myRules.isEmpty() || !myTriggers.isEmpty() || !mySecurityPolicies.isEmpty()
        ;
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

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((PgTable)this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Only another PgLocalTable is ordered through the util; any other element compares as 0.
      return !(other instanceof PgLocalTable) ? 0 : PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = getParent();
      return parent == null ? null : parent.getDatabase();
    }

    /**
     * Family fields are initialized only after the super constructor returns, so they are still
     * null while the base constructor runs. Columns use a positioning family; the factory
     * reference creates each element in it.
     */
    private final BasePositioningNamingFamily<LocalTableColumn> myColumns = new BasePositioningNamingFamily<LocalTableColumn>(this, ObjectKind.COLUMN, LocalTableColumn::new);
    @NotNull
    @Override
    public ModPositioningNamingFamily<? extends PgLocalTableColumn> getColumns() {
      return myColumns;
    }

    private final BaseNamingIdentifyingFamily<Index> myIndices = new BaseNamingIdentifyingFamily<Index>(this, ObjectKind.INDEX, Index::new);
    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends PgIndex> getIndices() {
      return myIndices;
    }

    private final BaseNamingIdentifyingFamily<Key> myKeys = new BaseNamingIdentifyingFamily<Key>(this, ObjectKind.KEY, Key::new);
    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends PgKey> getKeys() {
      return myKeys;
    }

    private final BaseNamingIdentifyingFamily<ForeignKey> myForeignKeys = new BaseNamingIdentifyingFamily<ForeignKey>(this, ObjectKind.FOREIGN_KEY, ForeignKey::new);
    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends PgForeignKey> getForeignKeys() {
      return myForeignKeys;
    }

    private final BaseNamingIdentifyingFamily<Check> myChecks = new BaseNamingIdentifyingFamily<Check>(this, ObjectKind.CHECK, Check::new);
    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends PgCheck> getChecks() {
      return myChecks;
    }

    private final BaseNamingIdentifyingFamily<Rule> myRules = new BaseNamingIdentifyingFamily<Rule>(this, ObjectKind.RULE, Rule::new);
    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends PgRule> getRules() {
      return myRules;
    }

    private final BaseNamingIdentifyingFamily<Trigger> myTriggers = new BaseNamingIdentifyingFamily<Trigger>(this, ObjectKind.TRIGGER, Trigger::new);
    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends PgTrigger> getTriggers() {
      return myTriggers;
    }

    /**
     * Security policies use a plain naming family, unlike the identifying families used for the
     * other kinds.
     */
    private final BaseNamingFamily<SecurityPolicy> mySecurityPolicies = new BaseNamingFamily<SecurityPolicy>(this, ObjectKind.SECURITY_POLICY, SecurityPolicy::new);
    @NotNull
    @Override
    public ModNamingFamily<? extends PgSecurityPolicy> getSecurityPolicies() {
      return mySecurityPolicies;
    }
  }
}
