package com.intellij.database.dialects.redshift.model;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.Grants;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {

  // Schema element: exposes the schema's object families and its persisted properties,
  // with change tracking on each setter.
  static final class Schema extends BaseRegularElement<RsSchema> implements RsSchema {
    /**
     * Not read from the delegate; it starts false for each new element and only changes through
     * setSubstituted.
     */
    private boolean mySubstituted = false;
    private final BaseNamingIdentifyingFamily<DefType> myDefTypes = new BaseNamingIdentifyingFamily<>(this, ObjectKind.OBJECT_TYPE, DefType::new);
    private final BaseNamingIdentifyingFamily<Table> myTables = new BaseNamingIdentifyingFamily<>(this, ObjectKind.TABLE, Table::new);
    private final BaseNamingIdentifyingFamily<View> myViews = new BaseNamingIdentifyingFamily<>(this, ObjectKind.VIEW, View::new);
    private final BaseNamingIdentifyingFamily<Routine> myRoutines = new BaseNamingIdentifyingFamily<>(this, ObjectKind.ROUTINE, Routine::new);
    private final BaseNamingIdentifyingFamily<Aggregate> myAggregates =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.AGGREGATE, Aggregate::new);
    private final BaseNamingIdentifyingFamily<Operator> myOperators = new BaseNamingIdentifyingFamily<>(this, ObjectKind.OPERATOR, Operator::new);

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends RsAggregate> getAggregates() {
      return this.myAggregates;
    }

    @Override
    @NotNull
    public ModNamingIdentifyingFamily<? extends RsOperator> getOperators() {
      return this.myOperators;
    }

    @Override
    @Nullable
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // This must stay in step with the family fields above; a kind added there without a branch
      // here will not be found through familyOf.
      if (kind == ObjectKind.OBJECT_TYPE) {
        return this.myDefTypes;
      } else if (kind == ObjectKind.TABLE) {
        return this.myTables;
      } else if (kind == ObjectKind.VIEW) {
        return this.myViews;
      } else if (kind == ObjectKind.ROUTINE) {
        return this.myRoutines;
      } else if (kind == ObjectKind.AGGREGATE) {
        return this.myAggregates;
      } else {
        // Any kind this schema holds no family for yields null, so callers must handle a missing
        // family.
        return kind == ObjectKind.OPERATOR ? this.myOperators : null;
      }
    }

    @Override
    public long getObjectId() {
      return ((RsSchema)this.getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Each setter compares first and calls modifying only when the value really differs.
      // Assigning the current value therefore records no change and, here, leaves the index
      // untouched.
      if (this.getObjectId() != objectId) {
        this.modifying(true);
        // The cast assumes this schema's database is this model's Database implementation.
        RsImplModel.Database database = (RsImplModel.Database)((RsSchema)this).getDatabase();
        // The index is keyed by object id, so the element is unregistered under its old id before
        // the delegate changes and registered again under the new id afterwards. Swapping these
        // steps would leave a stale entry under the old id or none under the new one.
        database.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
        ((RsSchema)this.getDelegate()).setObjectId(objectId);
        database.getIndex().registerIdentifiedElement(this.getObjectId(), this);
      }
    }

    @Override
    @NotNull
    public String getName() {
      String nameImpl = this.getNameImpl();
      return nameImpl;
    }

    @Override
    public void setName(@NotNull String name) {
      // Name comparison is exact and case-sensitive, so a change in letter case alone still counts
      // as a rename.
      if (!this.getName().equals(name)) {
        this.modifying(true);
        // The old name is captured before the delegate is updated, so handleRename receives the
        // previous name and not the new one.
        String oldName = this.getName();
        ((RsSchema)this.getDelegate()).setName(name);
        RsGeneratedModelUtil.handleRename(this, oldName);
      }
    }

    @Override
    public boolean isNameSurrogate() {
      return ((RsSchema)this.getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      if (this.isNameSurrogate() != nameSurrogate) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setNameSurrogate(nameSurrogate);
      }
    }

    @Override
    public boolean isNameScripted() {
      return ((RsSchema)this.getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (this.isNameScripted() != nameScripted) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setNameScripted(nameScripted);
      }
    }

    @Override
    public boolean isNameQuoted() {
      return ((RsSchema)this.getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (this.isNameQuoted() != nameQuoted) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setNameQuoted(nameQuoted);
      }
    }

    @Override
    @Nullable
    public String getComment() {
      return ((RsSchema)this.getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (!eq(this.getComment(), comment)) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setComment(comment);
      }
    }

    @Override
    public boolean isOutdated() {
      return ((RsSchema)this.getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (this.isOutdated() != outdated) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setOutdated(outdated);
      }
    }

    @Override
    @NotNull
    public Grants<PgObjectGrant> getGrants() {
      Grants grants = ((RsSchema)this.getDelegate()).getGrants();
      return grants;
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
      // getGrants is declared non-null, so equals is called on it directly; unequal Grants
      // instances replace the delegate's value.
      if (!this.getGrants().equals(grants)) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setGrants(grants);
      }
    }

    public boolean isSubstituted() {
      return this.mySubstituted;
    }

    @Override
    public void setSubstituted(boolean substituted) {
      if (this.isSubstituted() != substituted) {
        // Unlike every other setter here, this passes false to modifying. The flag is kept in this
        // element rather than in the delegate, and RsGeneratedModelUtil is told only after the
        // field has changed.
        this.modifying(false);
        this.mySubstituted = substituted;
        RsGeneratedModelUtil.setSubstituted(this);
      }
    }

    @Override
    public long getStateNumber() {
      return ((RsSchema)this.getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (this.getStateNumber() != stateNumber) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setStateNumber(stateNumber);
      }
    }

    @Override
    @Nullable
    public String getOwner() {
      return ((RsSchema)this.getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (!eq(this.getOwner(), owner)) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setOwner(owner);
      }
    }

    @Override
    public boolean isFaceless() {
      return ((RsSchema)this.getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (this.isFaceless() != faceless) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setFaceless(faceless);
      }
    }

    @Override
    public int getIntrospectionVersion() {
      return ((RsSchema)this.getDelegate()).getIntrospectionVersion();
    }

    @Override
    public void setIntrospectionVersion(int introspectionVersion) {
      if (this.getIntrospectionVersion() != introspectionVersion) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setIntrospectionVersion(introspectionVersion);
      }
    }

    @Override
    @Nullable
    public Date getIntrospectionTimestamp() {
      return ((RsSchema)this.getDelegate()).getIntrospectionTimestamp();
    }

    @Override
    public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
      if (!eq(this.getIntrospectionTimestamp(), introspectionTimestamp)) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setIntrospectionTimestamp(introspectionTimestamp);
      }
    }

    @Override
    public long getIntrospectionStateNumber() {
      return ((RsSchema)this.getDelegate()).getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      if (this.getIntrospectionStateNumber() != introspectionStateNumber) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setIntrospectionStateNumber(introspectionStateNumber);
      }
    }

    @Override
    public boolean isCurrent() {
      return ((RsSchema)this.getDelegate()).isCurrent();
    }

    @Override
    public void setCurrent(boolean current) {
      if (this.isCurrent() != current) {
        this.modifying(true);
        ((RsSchema)this.getDelegate()).setCurrent(current);
      }
    }
  }

}
