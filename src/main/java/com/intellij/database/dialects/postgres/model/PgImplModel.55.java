package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDatabase;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRelation;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelIdIndex;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.properties.Grants;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  /**
   * Event trigger element that hangs directly off a database and has no child families. Each
   * setter returns early when the value is unchanged, so modifying is only called for real
   * changes.
   */
  static final class EventTrigger extends BaseRegularElement<PgEventTrigger> implements PgEventTrigger {

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.TRIGGER;
    }

    private EventTrigger(@NotNull BaseFamily<EventTrigger> parentFamily, int id) {
      super(parentFamily, id);
    }

    @Override
    @NotNull
    public Database getParent() {
      // The cast assumes the family holding this trigger is owned by a Database.
      return (Database)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<EventTrigger> getParentFamily() {
      return (BaseNamingIdentifyingFamily<EventTrigger>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((PgEventTrigger)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
    }

    @Override
    @NotNull
    public JBIterable<? extends BasicModElement> getChildren() {
      // Event triggers have no children, so this, getFamilyKinds, getFamilies and familyOf all
      // return empty or null.
      return JBIterable.empty();
    }

    @Override
    @NotNull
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
      return identity(true);
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      return PgGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Only other event triggers are ordered relative to this one. Any other element compares as
      // 0.
      return other instanceof PgEventTrigger
             ? PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgEventTrigger)other)
             : 0;
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      return PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @Override
    @NotNull
    public String getDisplayName() {
      return PgGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    @Nullable
    public BasicSchema getSchema() {
      // An event trigger has no schema of its own. It reports its database's schema, or null when
      // there is no database.
      PgDatabase database = ((PgEventTrigger)this).getDatabase();
      return database != null ? database.getSchema() : null;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Override
    public long getObjectId() {
      return ((PgEventTrigger)getDelegate()).getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      // Returning on an equal id keeps the element from being marked modified and leaves the id
      // index untouched.
      if (getObjectId() == objectId) return;
      modifying(true);
      // The database's id index must track this element, so the old id is unregistered before the
      // delegate changes and the new one registered after. Swapping those steps would leave a
      // stale entry under the old id.
      Database parent = (Database)((PgEventTrigger)this).getDatabase();
      // re-register the element in the database id index under its new id
      parent.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      ((PgEventTrigger)getDelegate()).setObjectId(objectId);
      parent.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

 @Override
    @NotNull
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull final String name) {
      if (getName().equals(name)) return;
      modifying(true);
      // The previous name is captured before the delegate is updated, because handleRename needs
      // the name the element had.
      String oldName = getName();
      ((PgEventTrigger)getDelegate()).setName(name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return ((PgEventTrigger)getDelegate()).isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      // Unchanged values return before modifying, so setting the same flag twice does not mark the
      // element dirty.
      if (isNameSurrogate() == nameSurrogate) return;
      modifying(true);
      ((PgEventTrigger)getDelegate()).setNameSurrogate(nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return ((PgEventTrigger)getDelegate()).isNameScripted();
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      if (isNameScripted() == nameScripted) return;
      modifying(true);
      ((PgEventTrigger)getDelegate()).setNameScripted(nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return ((PgEventTrigger)getDelegate()).isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      if (isNameQuoted() == nameQuoted) return;
      modifying(true);
      ((PgEventTrigger)getDelegate()).setNameQuoted(nameQuoted);
    }

 @Override
    @Nullable
    public String getComment() {
      return ((PgEventTrigger)getDelegate()).getComment();
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (PgImplModel.eq(getComment(), comment)) return;
      modifying(true);
      ((PgEventTrigger)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((PgEventTrigger)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((PgEventTrigger)getDelegate()).setOutdated(outdated);
    }

 @Override
    public long getStateNumber() {
      return ((PgEventTrigger)getDelegate()).getStateNumber();
    }

    @Override
    public void setStateNumber(long stateNumber) {
      if (getStateNumber() == stateNumber) return;
      modifying(true);
      ((PgEventTrigger)getDelegate()).setStateNumber(stateNumber);
    }

 @Override
    @Nullable
    public String getEvent() {
      return ((PgEventTrigger)getDelegate()).getEvent();
    }

    @Override
    public void setEvent(@Nullable String event) {
      if (PgImplModel.eq(getEvent(), event)) return;
      modifying(true);
      ((PgEventTrigger)getDelegate()).setEvent(event);
    }

 @Override
    @NotNull
    public Set<String> getTags() {
      return ((PgEventTrigger)getDelegate()).getTags();
    }

    @Override
    public void setTags(@Nullable Set<String> tags) {
      // This skips only when both the incoming and the current set are empty. Any other pair
      // counts as a change and marks the element modified, even if the two sets hold the same
      // tags.
      if (tags.isEmpty() && getTags().isEmpty()) return;
      modifying(true);
      ((PgEventTrigger)getDelegate()).setTags(tags);
    }

 @Override
    public long getCallRoutineId() {
      return ((PgEventTrigger)getDelegate()).getCallRoutineId();
    }

    @Override
    public void setCallRoutineId(long callRoutineId) {
      if (getCallRoutineId() == callRoutineId) return;
      modifying(true);
      ((PgEventTrigger)getDelegate()).setCallRoutineId(callRoutineId);
    }

 @Override
    @Nullable
    public PgRoutine getCallRoutine() {
      // The routine is looked up by id within this trigger's database and is null when no routine
      // with that id is found there.
      PgRoutine res = PgGeneratedModelUtil.findInDatabase(this, getCallRoutineId(), LightRoot.LightDatabase.LightSchema.LightRoutine.META, PgRoutine.class);
      if (res != null) {
        return res;
      }
      return null;
    }
  }

  /**
   * Metamodel for the Postgres dialect. Each model instance is built through this factory from the
   * given argument.
   */
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel<>(Dbms.POSTGRES, LightRoot.META, PgModel.class, t -> new PgImplModel(t));

  /**
   * Wrapper for a database whose properties live in a delegate. It also owns the id index where
   * child elements such as event triggers register under their object id.
   */
  static final class Database extends BaseRegularElement<PgDatabase> implements PgDatabase, ModelIdIndex.Provider {

    private boolean mySubstituted = false;

 @Override
    public void setComment(@Nullable String comment) {
      if (PgImplModel.eq(getComment(), comment)) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setComment(comment);
    }

    @Override
    public boolean isOutdated() {
      return ((PgDatabase)getDelegate()).isOutdated();
    }

    @Override
    public void setOutdated(boolean outdated) {
      if (isOutdated() == outdated) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setOutdated(outdated);
    }

 public boolean isSubstituted() {
      return mySubstituted;
    }

    @Override
    public void setSubstituted(final boolean substituted) {
      if (isSubstituted() == substituted) return;
      // Unlike the other setters, this passes false to modifying. The flag is kept in this
      // wrapper's own field, not in the delegate.
      modifying(false);
      mySubstituted = substituted;
      PgGeneratedModelUtil.setSubstituted((PgGPlumBaseDatabase) this);
    }

 @Override
    @NotNull
    public Grants<PgObjectGrant> getGrants() {
      return ((PgDatabase)getDelegate()).getGrants();
    }

    @Override
    public void setGrants(@NotNull final Grants<PgObjectGrant> grants) {
      // Grants are compared with equals, so an equal grants value is not written again.
      if (getGrants().equals(grants)) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setGrants(grants);
    }

 @Override
    @Nullable
    public String getOwner() {
      return ((PgDatabase)getDelegate()).getOwner();
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if (PgImplModel.eq(getOwner(), owner)) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setOwner(owner);
    }

 @Override
    public boolean isFaceless() {
      return ((PgDatabase)getDelegate()).isFaceless();
    }

    @Override
    public void setFaceless(boolean faceless) {
      if (isFaceless() == faceless) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setFaceless(faceless);
    }

 @Override
    public long getIntrospectionStateNumber() {
      return ((PgDatabase)getDelegate()).getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long introspectionStateNumber) {
      if (getIntrospectionStateNumber() == introspectionStateNumber) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setIntrospectionStateNumber(introspectionStateNumber);
    }

 @Override
    public boolean isCurrent() {
      return ((PgDatabase)getDelegate()).isCurrent();
    }

    @Override
    public void setCurrent(boolean current) {
      if (isCurrent() == current) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setCurrent(current);
    }

 @Override
    @NotNull
    public Set<PgRelation> getRelations() {
      return ((PgDatabase)getDelegate()).getRelations();
    }

    @Override
    public void setRelations(@Nullable Set<PgRelation> relations) {
      // As with tags, the early return needs both sets to be empty. Equal non-empty sets still go
      // through modifying and reach the delegate.
      if (relations.isEmpty() && getRelations().isEmpty()) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setRelations(relations);
    }

 @Override
    public boolean isTemplate() {
      return ((PgDatabase)getDelegate()).isTemplate();
    }

    @Override
    public void setTemplate(boolean template) {
      if (isTemplate() == template) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setTemplate(template);
    }

 @Override
    public boolean isAllowConnections() {
      return ((PgDatabase)getDelegate()).isAllowConnections();
    }

    @Override
    public void setAllowConnections(boolean allowConnections) {
      if (isAllowConnections() == allowConnections) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setAllowConnections(allowConnections);
    }

 @Override
    public long getTablespaceId() {
      return ((PgDatabase)getDelegate()).getTablespaceId();
    }

    @Override
    public void setTablespaceId(long tablespaceId) {
      if (getTablespaceId() == tablespaceId) return;
      modifying(true);
      ((PgDatabase)getDelegate()).setTablespaceId(tablespaceId);
    }

 @Override
    @Nullable
    public PgTablespace getTablespace() {
      // The tablespace is resolved by id at the root level, not inside the database, and is null
      // when no match exists.
      PgTablespace res = PgGeneratedModelUtil.findInRoot(this, getTablespaceId(), LightRoot.LightTablespace.META, PgTablespace.class);
      if (res != null) {
        return res;
      }
      return null;
    }

    /**
     * One index per database, so object ids only need to be unique among elements registered in
     * the same database.
     */
    private final ModelIdIndex myIdIndex = new ModelIdIndex();

    public ModelIdIndex getIndex() {
      return myIdIndex;
    }
  }
}
