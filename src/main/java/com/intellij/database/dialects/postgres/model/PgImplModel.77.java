package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicTrigger;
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
   * Meta model that ties the POSTGRES dialect to PgModel, with LightRoot.META as its root; new
   * models are created through PgImplModel::new.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, PgImplModel::new);

  /**
   * Operator class element. It is a leaf: it reports no family kinds and no families, has no
   * children, and familyOf answers null for every kind.
   */
  static final class OperatorClass extends BaseRegularElement<PgOperatorClass> implements PgOperatorClass {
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
      // Elements that are not operator classes compare as equal (0), so ordering only applies
      // among operator classes.
      if (!(other instanceof PgOperatorClass)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, other);
    }

    @Override
    public @NotNull String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity(this, includingSurrogate);
    }

    @Override
    public @NotNull String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      // With no parent there is no database, and null is returned.
      final BasicElement parent = getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // The index is keyed by object id, so an unchanged id returns before modifying(true) and
      // before any re-registration.
      if (getObjectId() == objectId) return;
      modifying(true);
      final Database database = (Database)getDatabase();
      // Unregister under the old id before the delegate changes, then register under the new one.
      // Reversing this order would leave the element filed under a stale id.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return this.getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Equal names return early, so handleRename runs only for a real rename.
      if (getName().equals(name)) return;
      modifying(true);
      // The old name is captured before the delegate is updated, because handleRename needs the
      // previous value.
      String oldName = getName();
      getDelegate().setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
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

    @Override
    public @Nullable String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // eq compares two nullable strings, so moving between null and a value counts as a change.
      if (eq(getComment(), comment)) return;
      modifying(true);
      getDelegate().setComment(comment);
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

    @Override
    public @Nullable String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (eq(getOwner(), owner)) return;
      modifying(true);
      getDelegate().setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      getDelegate().setFaceless(faceless);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(stateNumber);
    }

    @Override
    public @NotNull List<PgAmOp> getAmOps() {
      return getDelegate().getAmOps();
    }

    @Override
    public void setAmOps(@Nullable List<PgAmOp> amOps) {
      // The early return happens only when both the new list and the current list are empty. A
      // non-empty list always reaches modifying(true), even when it holds the same entries as
      // before.
      if (amOps.isEmpty() && getAmOps().isEmpty()) return;
      modifying(true);
      getDelegate().setAmOps(amOps);
    }

    @Override
    public void setAmOps(PgAmOp... amOps) {
      // Arrays.asList gives a fixed-size list backed by the given array.
      setAmOps(Arrays.asList(amOps));
    }

    @Override
    public @NotNull List<PgAmProc> getAmProcs() {
      return getDelegate().getAmProcs();
    }

    @Override
    public void setAmProcs(@Nullable List<PgAmProc> amProcs) {
      // Same rule as setAmOps: only empty-to-empty is skipped.
      if (amProcs.isEmpty() && getAmProcs().isEmpty()) return;
      modifying(true);
      getDelegate().setAmProcs(amProcs);
    }

    @Override
    public void setAmProcs(PgAmProc... amProcs) {
      setAmProcs(Arrays.asList(amProcs));
    }

    @Override
    public @NotNull DataType getInType() {
      return getDelegate().getInType();
    }

    @Override
    public void setInType(@NotNull DataType inType) {
      // DataType values are compared with equals, so an equal but distinct instance does not count
      // as a change.
      if (getInType().equals(inType)) return;
      modifying(true);
      getDelegate().setInType(inType);
    }

    @Override
    public @NotNull DataType getKeyType() {
      return getDelegate().getKeyType();
    }

    @Override
    public void setKeyType(@NotNull DataType keyType) {
      if (getKeyType().equals(keyType)) return;
      modifying(true);
      getDelegate().setKeyType(keyType);
    }

    @Override
    public boolean isDefaultClass() {
      return getDelegate().isDefaultClass();
    }

    @Override
    public void setDefaultClass(boolean defaultClass) {
      if (isDefaultClass() == defaultClass) return;
      modifying(true);
      getDelegate().setDefaultClass(defaultClass);
    }

    @Override
    public long getAccessMethodId() {
      return getDelegate().getAccessMethodId();
    }

    @Override
    public void setAccessMethodId(long accessMethodId) {
      if (getAccessMethodId() == accessMethodId) return;
      modifying(true);
      getDelegate().setAccessMethodId(accessMethodId);
    }

    @Override
    public @Nullable String getAccessMethodName() {
      return getDelegate().getAccessMethodName();
    }

    @Override
    public void setAccessMethodName(@Nullable String accessMethodName) {
      if (eq(getAccessMethodName(), accessMethodName)) return;
      modifying(true);
      getDelegate().setAccessMethodName(accessMethodName);
    }

    @Override
    public long getOperatorFamilyId() {
      return getDelegate().getOperatorFamilyId();
    }

    @Override
    public void setOperatorFamilyId(long operatorFamilyId) {
      if (getOperatorFamilyId() == operatorFamilyId) return;
      modifying(true);
      getDelegate().setOperatorFamilyId(operatorFamilyId);
    }

    @Override
    public @Nullable String getOperatorFamilyName() {
      return getDelegate().getOperatorFamilyName();
    }

    @Override
    public void setOperatorFamilyName(@Nullable String operatorFamilyName) {
      if (eq(getOperatorFamilyName(), operatorFamilyName)) return;
      modifying(true);
      getDelegate().setOperatorFamilyName(operatorFamilyName);
    }

    // resolved by object id first, then by name
    @Override
    public @Nullable PgAccessMethod getAccessMethod() {
      PgAccessMethod res = PgGeneratedModelUtil.findInDatabase(this, getAccessMethodId(), LightRoot.LightDatabase.LightAccessMethod.META, PgAccessMethod.class);
      if (res != null) return res;

      // The name fallback is also searched across the whole database, unlike getOperatorFamily,
      // which searches by name only in the schema.
      res = PgGeneratedModelUtil.findInDatabase(this, getAccessMethodName(), LightRoot.LightDatabase.LightAccessMethod.META, PgAccessMethod.class);
      if (res != null) return res;

      return null;
    }

    // resolved by object id in the database first, then by name in the schema
    @Override
    public @Nullable PgOperatorFamily getOperatorFamily() {
      PgOperatorFamily res = PgGeneratedModelUtil.findInDatabase(this, getOperatorFamilyId(), LightRoot.LightDatabase.LightSchema.LightOperatorFamily.META, PgOperatorFamily.class);
      if (res != null) return res;

      // The name lookup is narrowed to the schema, while the id lookup above spans the database.
      res = PgGeneratedModelUtil.findInSchema(this, getOperatorFamilyName(), LightRoot.LightDatabase.LightSchema.LightOperatorFamily.META, PgOperatorFamily.class);
      if (res != null) return res;

      return null;
    }
  }

  /**
   * Rule element owned by a stored table through a naming and identifying family. Its public
   * children list is always empty, while DAS children come from PgGeneratedModelUtil.
   */
  static final class Rule extends BaseRegularElement<PgRule> implements PgRule {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.RULE;
    }

    /**
     * Private: rules are built only from within this class, always attached to a parent family.
     */
    private Rule(@NotNull BaseFamily<Rule> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull PgLikeStoredTable getParent() {
      // The family owner is cast to PgLikeStoredTable, so a rule can only live in a family owned
      // by such a table.
      return (PgLikeStoredTable)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<Rule> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Rule>)super.getParentFamily();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Export goes through the delegate, while import goes through the meta object's
      // deserializer.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends BasicModElement> getChildren() {
      // Children are always empty here, even though getDasChildren may return elements.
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
      return PgGeneratedModelUtil.getPredecessors((BasicColumniation)this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // The casts to BasicTrigger below are reached only after this check has confirmed other is a
      // PgRule. Other kinds compare as 0.
      if (!(other instanceof PgRule)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicTrigger)this, (BasicTrigger)other);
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

    /**
     * Unlike the OperatorClass setters, this and the other flag setters here pass straight to
     * PgGeneratedModelUtil, with no equality check and no modifying(true) call in this class.
     */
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
    public boolean isDisabled() {
      return PgGeneratedModelUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disabled) {
      PgGeneratedModelUtil.setDisabled(this, disabled);
    }

    @Override
    public @NotNull List<String> getColNames() {
      return PgGeneratedModelUtil.getColNames(this);
    }
  }
}
