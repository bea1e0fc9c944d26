package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Postgres model whose element classes wrap delegate objects. Each setter compares with the
 * current value first, so only a real change marks the element as modified.
 */
final class PgImplModel extends BaseModel implements PgModel {
  // Meta model of the Postgres dialect; creates new models from a text storage.
  public static final BasicMetaModel<PgModel> META = new BasicMetaModel(Dbms.POSTGRES, LightRoot.META, PgModel.class,
    textStorage -> new PgImplModel((ModelTextStorage) textStorage));

  /**
   * Trigger element. Its properties live in the delegate, and the routine it calls is stored as an
   * id rather than as a reference.
   */
  static final class Trigger extends BaseModel.BaseRegularElement<PgTrigger> implements PgTrigger {
    @Override
    @Nullable
    public String getCondition() {
      return getDelegate().getCondition();
    }

    @Override
    public void setCondition(@Nullable String condition) {
      if (eq(getCondition(), condition)) return;
      // The element is marked as modified before the delegate changes, the same order every setter
      // here follows.
      modifying(true);
      getDelegate().setCondition(condition);
    }

    @Override
    public boolean isDeferrable() {
      return getDelegate().isDeferrable();
    }

    @Override
    public void setDeferrable(boolean deferrable) {
      if (isDeferrable() == deferrable) return;
      modifying(true);
      getDelegate().setDeferrable(deferrable);
    }

    @Override
    public boolean isInitiallyDeferred() {
      return getDelegate().isInitiallyDeferred();
    }

    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      if (isInitiallyDeferred() == initiallyDeferred) return;
      modifying(true);
      getDelegate().setInitiallyDeferred(initiallyDeferred);
    }

    @Override
    @NotNull
    public List<Long> getColumnIndices() {
      List<Long> columnIndices = getDelegate().getColumnIndices();
      return columnIndices;
    }

    @Override
    public void setColumnIndices(@Nullable List<Long> _columnIndices) {
      // Only two empty lists count as "no change". A non-empty list equal to the current one still
      // marks the element as modified.
      if (_columnIndices.isEmpty() && getColumnIndices().isEmpty()) return;
      modifying(true);
      getDelegate().setColumnIndices(_columnIndices);
    }

    @Override
    public void setColumnIndices(Long... _columnIndices) {
      // With no arguments this becomes an empty list, so it is a no-op when the current list is
      // already empty.
      setColumnIndices(Arrays.asList(_columnIndices));
    }

    @Override
    @Nullable
    public String getWhenCondition() {
      return getDelegate().getWhenCondition();
    }

    @Override
    public void setWhenCondition(@Nullable String whenCondition) {
      if (eq(getWhenCondition(), whenCondition)) return;
      modifying(true);
      getDelegate().setWhenCondition(whenCondition);
    }

    @Override
    public boolean isConstraint() {
      return getDelegate().isConstraint();
    }

    @Override
    public void setConstraint(boolean constraint) {
      if (isConstraint() == constraint) return;
      modifying(true);
      getDelegate().setConstraint(constraint);
    }

    @Override
    public long getCallRoutineId() {
      return getDelegate().getCallRoutineId();
    }

    @Override
    public void setCallRoutineId(long _callRoutineId) {
      if (getCallRoutineId() == _callRoutineId) return;
      modifying(true);
      getDelegate().setCallRoutineId(_callRoutineId);
    }

    @Override
    @Nullable
    public PgRoutine getCallRoutine() {
      // The routine is looked up by object id in the owning database. The result is null when no
      // routine with that id is present.
      final PgRoutine res = PgGeneratedModelUtil.findInDatabase(
        this,
        getCallRoutineId(),
        LightRoot.LightDatabase.LightSchema.LightRoutine.META,
        PgRoutine.class
      );
      if (res != null) return res;
      return null;
    }
  }

  /**
   * Foreign data wrapper element. It sits in a family owned by a Database and has exactly one
   * child family, the foreign servers.
   */
  static final class ForeignDataWrapper extends BaseModel.BaseRegularElement<PgForeignDataWrapper> implements PgForeignDataWrapper {
    private final BaseNamingIdentifyingFamily<ForeignServer> myForeignServers =
      new BaseNamingIdentifyingFamily<>(this, ObjectKind.SERVER, ForeignServer::new);

    @Override
    @NotNull
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.FOREIGN_DATA_WRAPPER;
      return kind;
    }

    private ForeignDataWrapper(@NotNull final BaseModel.BaseFamily<ForeignDataWrapper> parentFamily, final int delegateTid) {
      super(parentFamily, delegateTid);
    }

    @Override
    @NotNull
    public Database getParent() {
      // The owner of this element's parent family is always a Database, so the cast matches how
      // wrappers are placed in the model.
      Database owner = (Database)getParentFamily().owner;
      return owner;
    }

    @NotNull
    @Override
    public BaseNamingIdentifyingFamily<ForeignDataWrapper> getParentFamily() {
      BaseNamingIdentifyingFamily<ForeignDataWrapper> parentFamily = (BaseNamingIdentifyingFamily<ForeignDataWrapper>)super.getParentFamily();
      return parentFamily;
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      Database parent = getParent();
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Properties are read back through the meta object's deserializer instead of being set one
      // by one here, so the same mapping serves every element of this kind.
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable<? extends BasicModElement> das = PgGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
      return das;
    }

    @Override
    @NotNull
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children are the elements of every family in getFamilies() joined together, which here
      // means only the foreign servers.
      JBIterable<? extends BasicModElement> children = JBIterable.from(getFamilies()).flatten(Functions.id());
      return children;
    }

    @Override
    @NotNull
    public List<ObjectKind> getFamilyKinds() {
      List<ObjectKind> objectKinds = Collections.singletonList(ObjectKind.SERVER);
      return objectKinds;
    }

    @Override
    @NotNull
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List<? extends ModFamily<? extends BasicModElement>> families = Collections.singletonList(myForeignServers);
      return families;
    }

    public boolean hasChildren() {
      return !myForeignServers.isEmpty();
    }

    @Override
    @Nullable
    public String getRealName() {
      return PgGeneratedModelUtil.getRealName(this);
    }

    @Override
    @Nullable
    public String getNaturalName() {
      return PgGeneratedModelUtil.getNaturalName(this);
    }

    @Override
    @NotNull
    public String identity() {
      // Without an argument, the identity includes surrogate parts.
      String identity = identity(true);
      return identity;
    }

    @Override
    @NotNull
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable<? extends BasicElement> predecessors = PgGeneratedModelUtil.getPredecessors((BasicElement)this);
      return predecessors;
    }

    @Override
    @NotNull
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      // Elements of any other kind compare as equal in display order.
      if (!(other instanceof PgForeignDataWrapper)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)(PgForeignDataWrapper)other);
    }

    @Override
    @NotNull
    public String identity(boolean includingSurrogate) {
      String identity = PgGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
      return identity;
    }

    @Override
    @NotNull
    public String getDisplayName() {
      String displayName = PgGeneratedModelUtil.getDisplayName(this);
      return displayName;
    }

    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    @Nullable
    public BasicSchema getSchema() {
      PgDatabase database = getDatabase();
      // A wrapper with no database has no schema either.
      return database != null? database.getSchema() : null;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends PgForeignServer> getForeignServers() {
      BaseNamingIdentifyingFamily myForeignServers = this.myForeignServers;
      return myForeignServers;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // SERVER is the only kind stored under a wrapper. Every other kind yields null.
      if (kind == ObjectKind.SERVER) return myForeignServers;
      return null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long _objectId) {
      if (getObjectId() == _objectId) return;
      modifying(true);
      Database database = (Database)getDatabase();
      // The index is keyed by object id, so the element is unregistered while getObjectId() still
      // returns the old id and registered again after the delegate holds the new one. Reversing
      // these steps would leave a stale index entry under the old id.
      database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
      getDelegate().setObjectId(_objectId);
      database.getIndex().registerIdentifiedElement(getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      String name = super.getNameImpl();
      return name;
    }

    @Override
    public void setName(@NotNull String _name) {
      if (getName().equals(_name)) return;
      modifying(true);
      // The old name has to be read before the delegate is updated, because handleRename needs
      // both the old and the new name.
      String oldName = getName();
      getDelegate().setName(_name);
      PgGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean _nameSurrogate) {
      if (isNameSurrogate() == _nameSurrogate) return;
      modifying(true);
      getDelegate().setNameSurrogate(_nameSurrogate);
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean _nameScripted) {
      if (isNameScripted() == _nameScripted) return;
      modifying(true);
      getDelegate().setNameScripted(_nameScripted);
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean _nameQuoted) {
      if (isNameQuoted() == _nameQuoted) return;
      modifying(true);
      getDelegate().setNameQuoted(_nameQuoted);
    }

    @Override
    @Nullable
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String _comment) {
      if (eq(getComment(), _comment)) return;
      modifying(true);
      getDelegate().setComment(_comment);
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean _outdated) {
      if (isOutdated() == _outdated) return;
      modifying(true);
      getDelegate().setOutdated(_outdated);
    }

    @Override
    public long getStateNumber() {
      return getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long _stateNumber) {
      if (getStateNumber() == _stateNumber) return;
      modifying(true);
      getDelegate().setStateNumber(_stateNumber);
    }

    @Override
    @Nullable
    public String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String _owner) {
      if (eq(getOwner(), _owner)) return;
      modifying(true);
      getDelegate().setOwner(_owner);
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean _faceless) {
      if (isFaceless() == _faceless) return;
      modifying(true);
      getDelegate().setFaceless(_faceless);
    }

    @Override
    @NotNull
    public List<String> getOptions() {
      List<String> options = getDelegate().getOptions();
      return options;
    }

    @Override
    public void setOptions(@Nullable List<String> _options) {
      // Same rule as for trigger column indices: only two empty lists are skipped, and any
      // non-empty list marks the element as modified.
      if (_options.isEmpty() && getOptions().isEmpty()) return;
      modifying(true);
      getDelegate().setOptions(_options);
    }

    @Override
    public void setOptions(String... _options) {
      // With no arguments this becomes an empty list, which clears the options or does nothing if
      // none are set.
      setOptions(Arrays.asList(_options));
    }

    @Override
    @Nullable
    public String getHandler() {
      return getDelegate().getHandler();
    }

    @Override
    public void setHandler(@Nullable String _handler) {
      if (eq(getHandler(), _handler)) return;
      modifying(true);
      getDelegate().setHandler(_handler);
    }

    @Override
    @Nullable
    public String getHandlerSchema() {
      return getDelegate().getHandlerSchema();
    }

    @Override
    public void setHandlerSchema(@Nullable String _handlerSchema) {
      if (eq(getHandlerSchema(), _handlerSchema)) return;
      modifying(true);
      getDelegate().setHandlerSchema(_handlerSchema);
    }

    @Override
    @Nullable
    public String getValidator() {
      return getDelegate().getValidator();
    }

    @Override
    public void setValidator(@Nullable String _validator) {
      if (eq(getValidator(), _validator)) return;
      modifying(true);
      getDelegate().setValidator(_validator);
    }

    @Override
    @Nullable
    public String getValidatorSchema() {
      return getDelegate().getValidatorSchema();
    }

    @Override
    public void setValidatorSchema(@Nullable String _validatorSchema) {
      if (eq(getValidatorSchema(), _validatorSchema)) return;
      modifying(true);
      getDelegate().setValidatorSchema(_validatorSchema);
    }

    @Override
    @Nullable
    public PgRoutine getHandlerRef() {
      // The handler is looked up by schema and name among the routines of the database. The result
      // is null when either one does not match a routine.
      final PgRoutine res = PgGeneratedModelUtil.findInDatabase(
        this,
        getHandlerSchema(),
        getHandler(),
        LightRoot.LightDatabase.LightSchema.LightRoutine.META,
        PgRoutine.class
      );
      if (res != null) return res;
      return null;
    }

    @Override
    @Nullable
    public PgRoutine getValidatorRef() {
      // The validator is resolved the same way as the handler, by schema and name. The result is
      // null when nothing matches.
      final PgRoutine res = PgGeneratedModelUtil.findInDatabase(
        this,
        getValidatorSchema(),
        getValidator(),
        LightRoot.LightDatabase.LightSchema.LightRoutine.META,
        PgRoutine.class
      );
      if (res != null) return res;
      return null;
    }
  }
}
