package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgFireMode;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** @noinspection unchecked*/
final class PgImplModel extends BaseModel implements PgModel {
  /**
   * Trigger element whose scalar flags and small enums share one short, while ids, strings and
   * collections are separate fields. Every setter checks the frozen state before it writes.
   */
  static abstract class LightTriggerBase extends LightBaseRegularElement implements PgTrigger {
    // packs the boolean flags, the fire mode and the turn into one short
    private short _compact0 = (short)(
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 11, 2048) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 10, 1024) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 512) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64) |
      PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32) |
      PropertyConverter.prepareCompact(PropertyConverter.<PgFireMode>compactEnum(PgFireMode.ORIGIN), 3, 24) |
      PropertyConverter.prepareCompact(PropertyConverter.<TrigTurn>compactNullableEnum(null), 0, 7)
    );
    /**
     * Long.MIN_VALUE marks an unset id. Export skips it and import restores it when the key is
     * absent.
     */
    private long myObjectId = Long.MIN_VALUE;
    @Override
    public long getObjectId() { return myObjectId; }
    @Override
    public void setObjectId(long objectId) {
      checkFrozen();
      myObjectId = objectId;
    }
    /**
     * NO_NAME is the default name. Export leaves it out, and import falls back to it.
     */
    @NotNull private String myName = deduplicate(ModelConsts.NO_NAME);
    @Override
    public @NotNull String getName() { return myName; }
    @Override
    public void setName(@NotNull String name) {
      checkFrozen();
      myName = deduplicate(name);
    }
    @Override
    public boolean isNameSurrogate() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 11, 2048)); }
    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      checkFrozen();
      // All flags live in _compact0, so each getter, setter and the initializer must use the same
      // shift and mask pair. Here that pair is 11 and 2048, which is bit 11.
      _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 11, 2048);
    }
    @Override
    public boolean isNameScripted() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 10, 1024)); }
    @Override
    public void setNameScripted(boolean nameScripted) {
      checkFrozen();
      _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 10, 1024);
    }
    @Override
    public boolean isNameQuoted() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 512)); }
    @Override
    public void setNameQuoted(boolean nameQuoted) {
      checkFrozen();
      _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 9, 512);
    }
    @Override
    public @NotNull String getDisplayName() { return PgGeneratedModelUtil.getDisplayName(this); }
    @Override
    public @NotNull String identity(boolean includingSurrogate) { return PgGeneratedModelUtil.identity(this, includingSurrogate); }
    @Nullable private String myComment = null;
    @Override
    public @Nullable String getComment() { return myComment; }
    @Override
    public void setComment(@Nullable String comment) {
      checkFrozen();
      myComment = deduplicateNullable(comment);
    }
    @Override
    public boolean isOutdated() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256)); }
    @Override
    public void setOutdated(boolean outdated) {
      checkFrozen();
      _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 8, 256);
    }
    private long myStateNumber = 0L;
    @Override
    public long getStateNumber() { return myStateNumber; }
    @Override
    public void setStateNumber(long stateNumber) {
      checkFrozen();
      myStateNumber = stateNumber;
    }
    @Override
    public @Nullable TrigTurn getTurn() { return (TrigTurn)PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(_compact0, 0, 7), TrigTurn.class); }
    @Override
    public void setTurn(@Nullable TrigTurn turn) {
      checkFrozen();
      _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactNullableEnum(turn), 0, 7);
    }
    @NotNull private Set<TrigEvent> myEvents = immutable(Collections.emptySet());
    @Override
    public @NotNull Set<TrigEvent> getEvents() { return myEvents; }
    @Override
    public void setEvents(@Nullable Set<TrigEvent> events) {
      checkFrozen();
      myEvents = immutable(events);
    }
    @Override
    public @NotNull PgFireMode getFireMode() { return (PgFireMode)PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 3, 24), PgFireMode.class); }
    @Override
    public void setFireMode(@NotNull PgFireMode fireMode) {
      checkFrozen();
      _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(fireMode), 3, 24);
    }
    @NotNull private List<String> myCallArgs = immutable(Collections.emptyList());
    @Override
    public @NotNull List<String> getCallArgs() { return myCallArgs; }
    @Override
    public void setCallArgs(@Nullable List<String> callArgs) {
      checkFrozen();
      myCallArgs = immutable(callArgs);
    }
    @Override
    public void setCallArgs(String... callArgs) {
      // The varargs overload wraps the array and goes through the list setter, so the same
      // immutable() wrapping applies.
      setCallArgs(Arrays.asList(callArgs));
    }
    @Nullable private String myCondition = null;
    @Override
    public @Nullable String getCondition() { return myCondition; }
    @Override
    public void setCondition(@Nullable String condition) {
      checkFrozen();
      myCondition = deduplicateNullable(condition);
    }
    @Override
    public boolean isDeferrable() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128)); }
    @Override
    public void setDeferrable(boolean deferrable) {
      checkFrozen();
      _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(deferrable), 7, 128);
    }
    @Override
    public boolean isInitiallyDeferred() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64)); }
    @Override
    public void setInitiallyDeferred(boolean initiallyDeferred) {
      checkFrozen();
      _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(initiallyDeferred), 6, 64);
    }
    @NotNull private List<Long> myColumnIndices = immutable(Collections.emptyList());
    @Override
    public @NotNull List<Long> getColumnIndices() { return myColumnIndices; }
    @Override
    public void setColumnIndices(@Nullable List<Long> columnIndices) {
      checkFrozen();
      myColumnIndices = immutable(columnIndices);
    }
    @Override
    public void setColumnIndices(Long... columnIndices) {
      // Same path as the list overload, so the frozen check and immutable() wrapping happen there.
      setColumnIndices(Arrays.asList(columnIndices));
    }
    @Nullable private String myWhenCondition = null;
    @Override
    public @Nullable String getWhenCondition() { return myWhenCondition; }
    @Override
    public void setWhenCondition(@Nullable String whenCondition) {
      checkFrozen();
      myWhenCondition = deduplicateNullable(whenCondition);
    }
    @Override
    public boolean isConstraint() { return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32)); }
    @Override
    public void setConstraint(boolean constraint) {
      checkFrozen();
      _compact0 = (short)PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(constraint), 5, 32);
    }
    /**
     * Derived through PgGeneratedModelUtil with no field of its own, so exportProperties does not
     * write it.
     */
    @Override
    public boolean isAutoCreated() { return PgGeneratedModelUtil.getAutoCreated(this); }
    private long myCallRoutineId = Long.MIN_VALUE;
    @Override
    public long getCallRoutineId() { return myCallRoutineId; }
    @Override
    public void setCallRoutineId(long callRoutineId) {
      checkFrozen();
      myCallRoutineId = callRoutineId;
    }
    @Override
    public @Nullable PgRoutine getCallRoutine() { return null; }
    /**
     * Column names are derived, not stored here, and exportProperties does not write them. The
     * stored form is ColumnIndices.
     */
    @Override
    public @NotNull List<String> getColNames() { return PgGeneratedModelUtil.getColNames(this); }
    @Override
    public void setColNames(@NotNull List<String> colNames) {
      PgGeneratedModelUtil.setColNames(this, colNames);
    }
    public void setColNames(String... colNames) {
      setColNames(Arrays.asList(colNames));
    }
    /**
     * Disabled state is handled by PgGeneratedModelUtil. It is not one of the compact bits and is
     * not exported here.
     */
    @Override
    public boolean isDisabled() { return PgGeneratedModelUtil.isDisabled(this); }
    @Override
    public void setDisabled(boolean disabled) { PgGeneratedModelUtil.setDisabled(this, disabled); }
    public boolean hasChildren() { return false; }
    /**
     * Elements that are not triggers compare as equal, with no ordering against this one.
     */
    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (!(other instanceof PgTrigger)) return 0;
      return PgGeneratedModelUtil.getDisplayOrder(this, (PgTrigger)other);
    }
    /**
     * Only values that differ from their defaults are written. The defaults are MIN_VALUE ids,
     * NO_NAME, false, 0, null, empty collections and ORIGIN. These defaults must stay equal to the
     * field initializers and the fallbacks in importProperties, or a round trip changes the
     * element.
     */
    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      long objectId = getObjectId();
      if (objectId != Long.MIN_VALUE) {
        consumer.accept("ObjectId", PropertyConverter.export(objectId));
      }
      String name = getName();
      if (name != null && !eq(name, ModelConsts.NO_NAME)) {
        consumer.accept("Name", PropertyConverter.export(name));
      }
      boolean nameSurrogate = isNameSurrogate();
      if (nameSurrogate) {
        consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
      }
      boolean nameScripted = isNameScripted();
      if (nameScripted) {
        consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
      }
      boolean nameQuoted = isNameQuoted();
      if (nameQuoted) {
        consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
      }
      String comment = getComment();
      if (comment != null) {
        consumer.accept("Comment", PropertyConverter.export(comment));
      }
      boolean outdated = isOutdated();
      if (outdated) {
        consumer.accept("Outdated", PropertyConverter.export(outdated));
      }
      long stateNumber = getStateNumber();
      // A state number of 0 is the default and is omitted.
      if (stateNumber != 0L) {
        consumer.accept("StateNumber", PropertyConverter.export(stateNumber));
      }
      TrigTurn turn = getTurn();
      if (turn != null) {
        consumer.accept("Turn", PropertyConverter.export(turn));
      }
      Set<TrigEvent> events = getEvents();
      if (!events.isEmpty()) {
        consumer.accept("Events", PropertyConverter.exportSetOfTrigEvent(events));
      }
      PgFireMode fireMode = getFireMode();
      // ORIGIN matches the compact initializer, so it is omitted.
      if (fireMode != null && !eq(fireMode, PgFireMode.ORIGIN)) {
        consumer.accept("FireMode", PropertyConverter.export(fireMode));
      }
      List<String> callArgs = getCallArgs();
      if (!callArgs.isEmpty()) {
        consumer.accept("CallArgs", PropertyConverter.exportListOfString(callArgs));
      }
      String condition = getCondition();
      if (condition != null) {
        consumer.accept("Condition", PropertyConverter.export(condition));
      }
      boolean deferrable = isDeferrable();
      if (deferrable) {
        consumer.accept("Deferrable", PropertyConverter.export(deferrable));
      }
      boolean initiallyDeferred = isInitiallyDeferred();
      if (initiallyDeferred) {
        consumer.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
      }
      List<Long> columnIndices = getColumnIndices();
      if (!columnIndices.isEmpty()) {
        consumer.accept("ColumnIndices", PropertyConverter.exportListOfLong(columnIndices));
      }
      String whenCondition = getWhenCondition();
      if (whenCondition != null) {
        consumer.accept("WhenCondition", PropertyConverter.export(whenCondition));
      }
      boolean constraint = isConstraint();
      if (constraint) {
        consumer.accept("Constraint", PropertyConverter.export(constraint));
      }
      long callRoutineId = getCallRoutineId();
      if (callRoutineId != Long.MIN_VALUE) {
        consumer.accept("CallRoutineId", PropertyConverter.export(callRoutineId));
      }
    }
    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      // Delegates to the static form so the same mapping serves any PgTrigger.
      importProperties(this, _properties);
    }
    /**
     * Every property is set, and a missing key resets that property to its default. So this
     * overwrites the whole element rather than merging into it. Key names must match those used by
     * exportProperties.
     */
    static void importProperties(@NotNull PgTrigger _obj, @NotNull Map<String, String> _properties) {
      String objectId = _properties.get("ObjectId");
      String name = _properties.get("Name");
      String nameSurrogate = _properties.get("NameSurrogate");
      String nameScripted = _properties.get("NameScripted");
      String nameQuoted = _properties.get("NameQuoted");
      String comment = _properties.get("Comment");
      String outdated = _properties.get("Outdated");
      String stateNumber = _properties.get("StateNumber");
      String turn = _properties.get("Turn");
      String events = _properties.get("Events");
      String fireMode = _properties.get("FireMode");
      String callArgs = _properties.get("CallArgs");
      String condition = _properties.get("Condition");
      String deferrable = _properties.get("Deferrable");
      String initiallyDeferred = _properties.get("InitiallyDeferred");
      String columnIndices = _properties.get("ColumnIndices");
      String whenCondition = _properties.get("WhenCondition");
      String constraint = _properties.get("Constraint");
      String callRoutineId = _properties.get("CallRoutineId");
      // An absent key gives the same MIN_VALUE sentinel that export skips, so an unset id stays
      // unset.
      _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
      _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
      _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
      _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
      _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
      _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
      _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
      _obj.setTurn(turn != null ? PropertyConverter.importTrigTurn(turn) : null);
      // Events, call args and column indices fall back to empty collections, which export also
      // omits.
      _obj.setEvents(events != null ? PropertyConverter.importSetOfTrigEvent(events) : Collections.emptySet());
      // Fire mode is parsed by the Greenplum-base converter, not PropertyConverter. A missing key
      // gives ORIGIN, matching the initializer.
      _obj.setFireMode(fireMode != null ? PgGPlumBasePropertyConverter.importPgFireMode(fireMode) : PgFireMode.ORIGIN);
      _obj.setCallArgs(callArgs != null ? PropertyConverter.importListOfString(callArgs) : Collections.emptyList());
      _obj.setCondition(condition != null ? PropertyConverter.importString(condition) : null);
      _obj.setDeferrable(deferrable != null ? PropertyConverter.importBoolean(deferrable) : false);
      _obj.setInitiallyDeferred(initiallyDeferred != null ? PropertyConverter.importBoolean(initiallyDeferred) : false);
      _obj.setColumnIndices(columnIndices != null ? PropertyConverter.importListOfLong(columnIndices) : Collections.emptyList());
      _obj.setWhenCondition(whenCondition != null ? PropertyConverter.importString(whenCondition) : null);
      _obj.setConstraint(constraint != null ? PropertyConverter.importBoolean(constraint) : false);
      // Like ObjectId, a missing routine id becomes MIN_VALUE.
      _obj.setCallRoutineId(callRoutineId != null ? PropertyConverter.importLong(callRoutineId) : Long.MIN_VALUE);
    }
  }
}
