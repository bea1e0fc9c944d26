package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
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
   * Meta model for PostgreSQL; its factory builds a PgImplModel over the given text storage.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, (ModelTextStorage t) -> new PgImplModel(t));

  /**
   * Model element for an operator; its negation is resolved on demand from the stored id and name.
   */
  static final class Operator extends BaseModel.BaseRegularElement<PgOperator> implements PgOperator {
    @Override
    public @Nullable PgOperator getNegateOperator() {
      // resolve by object id first, then fall back to the name within the schema
      PgOperator res;
      res = PgGeneratedModelUtil.findInDatabase(this, getNegateOperatorId(), LightRoot.LightDatabase.LightSchema.LightOperator.META, PgOperator.class);
      if (res != null) {
        return res;
      }
      // The id lookup searches the whole database, while this name fallback is limited to the
      // operator's own schema.
      res = PgGeneratedModelUtil.findInSchema(this, getNegateOperatorName(), LightRoot.LightDatabase.LightSchema.LightOperator.META, PgOperator.class);
      if (res != null) {
        return res;
      }
      return null;
    }
  }

  /**
   * Model element for an operator family inside a schema. Every property is stored on the
   * delegate, and each setter does nothing when the value is unchanged.
   */
  static final class OperatorFamily extends BaseModel.BaseRegularElement<PgOperatorFamily> implements PgOperatorFamily {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.OPERATOR_FAMILY;
    }

    private OperatorFamily(@NotNull BaseModel.BaseFamily<OperatorFamily> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      // Operator families are kept in a family owned by a schema, so the owner cast to Schema
      // holds.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<OperatorFamily> getParentFamily() {
      return (BaseNamingIdentifyingFamily<OperatorFamily>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgOperatorFamily)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Incoming properties are applied through the meta object's deserializer instead of field by
      // field.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
      // An operator family is a leaf: it has no child families, so children, family kinds and
      // families are all empty, and familyOf returns null.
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
      // The default identity includes surrogate parts.
      return identity(true);
    }

    @Override
    public @NotNull Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors(this);
    }

    @Override
    public @NotNull boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    public @NotNull int getDisplayOrder(@NotNull BasicElement other) {
      // Elements of any other kind get 0, which gives them no relative display order to an
      // operator family.
      if(!(other instanceof PgOperatorFamily)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder(this, (PgOperatorFamily)other);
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
      // The database is reached through the parent schema, and is null only when there is no
      // parent.
      final BasicElement parent = this.getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Override
    public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return ((PgOperatorFamily)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // An unchanged id returns early, so the index is not touched and the element is not marked
      // modified.
      if(getObjectId() == objectId) return;
      // Every setter calls modifying(true) only after the early return, so writing an identical
      // value never counts as a change.
      modifying(true);

      final Database database = (Database)this.getDatabase();

      // keep the database id index in sync with the new id
      database.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
      ((PgOperatorFamily)getDelegate()).setObjectId(objectId);
      database.getIndex().registerIdentifiedElement(this.getObjectId(), this);
    }

    @Override
    public @NotNull String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      // Renaming to the same name is a no-op and does not mark the element modified.
      if(getName().equals(name)) return;
      modifying(true);

      // The old name is captured before the delegate is renamed, because handleRename needs it
      // once the new name is already in place.
      String oldName = getName();
      ((PgOperatorFamily)getDelegate()).setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((PgOperatorFamily)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if(isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((PgOperatorFamily)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if(isNameScripted() == nameScripted) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((PgOperatorFamily)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if(isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setNameQuoted(nameQuoted);
    }

    @Override
    public @Nullable String getComment() {
      return ((PgOperatorFamily)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Comment is nullable, so the comparison goes through eq rather than equals.
      if(PgImplModel.eq(getComment(), comment)) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((PgOperatorFamily)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if(isOutdated() == outdated) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setOutdated(outdated);
    }

    @Override
    public @Nullable String getOwner() {
      return ((PgOperatorFamily)getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      // Owner is nullable, so the comparison goes through eq rather than equals.
      if(PgImplModel.eq(getOwner(), owner)) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setOwner(owner);
    }

    @Override
    public boolean isFaceless() {
      return ((PgOperatorFamily)getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if(isFaceless() == faceless) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setFaceless(faceless);
    }

    @Override
    public long getStateNumber() {
      return ((PgOperatorFamily)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if(getStateNumber() == stateNumber) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setStateNumber(stateNumber);
    }

    @Override
    public @NotNull List<PgAmOp> getAmOps() {
      return ((PgOperatorFamily)getDelegate()).getAmOps();
    }

    @Override
    public void setAmOps(@Nullable List<PgAmOp> amOps) {
      // Only an empty-to-empty update is skipped; any non-empty list counts as a change and marks
      // the element modified, even if it equals the current one.
      if(amOps.isEmpty() && getAmOps().isEmpty()) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setAmOps(amOps);
    }

    @Override
    public void setAmOps(PgAmOp... amOps) {
      // Arrays.asList gives a fixed-size list backed by the varargs array, so no elements are
      // copied.
      setAmOps(Arrays.asList(amOps));
    }

    @Override
    public @NotNull List<PgAmProc> getAmProcs() {
      return ((PgOperatorFamily)getDelegate()).getAmProcs();
    }

    @Override
    public void setAmProcs(@Nullable List<PgAmProc> amProcs) {
      // Only an empty-to-empty update is skipped; any non-empty list counts as a change and marks
      // the element modified, even if it equals the current one.
      if(amProcs.isEmpty() && getAmProcs().isEmpty()) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setAmProcs(amProcs);
    }

    @Override
    public void setAmProcs(PgAmProc... amProcs) {
      // Arrays.asList gives a fixed-size list backed by the varargs array, so no elements are
      // copied.
      setAmProcs(Arrays.asList(amProcs));
    }

    @Override
    public long getAccessMethodId() {
      return ((PgOperatorFamily)getDelegate()).getAccessMethodId();
    }

    @Override
    public void setAccessMethodId(long accessMethodId) {
      if(getAccessMethodId() == accessMethodId) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setAccessMethodId(accessMethodId);
    }

    @Override
    public @Nullable String getAccessMethodName() {
      return ((PgOperatorFamily)getDelegate()).getAccessMethodName();
    }

    @Override
    public void setAccessMethodName(@Nullable String accessMethodName) {
      // The name is nullable, so the comparison goes through eq rather than equals.
      if(PgImplModel.eq(getAccessMethodName(), accessMethodName)) return;
      modifying(true);
      ((PgOperatorFamily)getDelegate()).setAccessMethodName(accessMethodName);
    }

    @Override
    public @Nullable PgAccessMethod getAccessMethod() {
      // resolve by object id first, then fall back to the name
      PgAccessMethod res;
      res = PgGeneratedModelUtil.findInDatabase(this, getAccessMethodId(), LightRoot.LightDatabase.LightAccessMethod.META, PgAccessMethod.class);
      if (res != null) {
        return res;
      }
      // Unlike the operator lookup, the name fallback also searches the whole database, because
      // access methods live at database level.
      res = PgGeneratedModelUtil.findInDatabase(this, getAccessMethodName(), LightRoot.LightDatabase.LightAccessMethod.META, PgAccessMethod.class);
      if (res != null) {
        return res;
      }
      return null;
    }
  }

  /**
   * Model element for an operator class inside a schema; it has no children.
   */
  static final class OperatorClass extends BaseModel.BaseRegularElement<PgOperatorClass> implements PgOperatorClass {
    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.OPERATOR_CLASS;
    }

    private OperatorClass(@NotNull BaseModel.BaseFamily<OperatorClass> parentFamily, int entityId) {
      super(parentFamily, entityId);
    }

    @Override
    public @NotNull Schema getParent() {
      // Operator classes are kept in a family owned by a schema, so the owner cast to Schema
      // holds.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingIdentifyingFamily<OperatorClass> getParentFamily() {
      return (BaseNamingIdentifyingFamily<OperatorClass>)super.getParentFamily();
    }

    @Override
    public @NotNull BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgOperatorClass)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren(this, kind);
    }

    @Override
    public @NotNull JBIterable<? extends @NotNull BasicModElement> getChildren() {
      return JBIterable.empty();
    }
  }
}
