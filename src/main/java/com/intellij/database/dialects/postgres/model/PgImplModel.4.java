package com.intellij.database.dialects.postgres.model;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeTrigger;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgFireMode;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicColumniation;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicModTrigger;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.model.basic.BasicTrigger;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.properties.SourceError;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {

  abstract static class LightRuleBase extends LightBaseRegularElement implements PgRule {
    @Override
    public boolean isAutoCreated() {
      return PgGeneratedModelUtil.getAutoCreated(this);
    }

    // Packed flags: name surrogate/scripted/quoted, outdated, invalid, fire mode and turn
    private short _compact0 = (short) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 9, 512)
                                       | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 8, 256)
                                       | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 7, 128)
                                       | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64)
                                       | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
                                       | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgFireMode.ORIGIN), 3, 24)
                                       | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 7));

    /**
     * Long.MIN_VALUE marks an object id that was never set: exportProperties skips it, and
     * importProperties restores it when the "ObjectId" key is absent.
     */
    private long myObjectId = Long.MIN_VALUE;

    @Override
    public long getObjectId() {
      return myObjectId;
    }

    @Override
    public void setObjectId(long objectId) {
      // Every setter calls checkFrozen before it writes, so a frozen element is never changed
      // part-way through.
      checkFrozen();
      myObjectId = objectId;
    }

    @NotNull
    private String myName = deduplicate(ModelConsts.NO_NAME);

    @NotNull
    @Override
    public String getName() {
      return myName;
    }

    @Override
    public void setName(@NotNull String name) {
      checkFrozen();
      myName = deduplicate(name);
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      checkFrozen();
      myComment = deduplicateNullable(comment);
    }

    private int mySourceTextLength = 0;

    @Override
    public int getSourceTextLength() {
      return mySourceTextLength;
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      checkFrozen();
      mySourceTextLength = sourceTextLength;
    }

    @NotNull
    private List<SourceError> myErrors = immutable(Collections.emptyList());

    @NotNull
    @Override
    public List<SourceError> getErrors() {
      return myErrors;
    }

    @Override
    public void setErrors(@Nullable List<SourceError> errors) {
      checkFrozen();
      myErrors = immutable(errors);
    }

    /**
     * This varargs form wraps the array with Arrays.asList and then applies the same immutable
     * wrapping as the list overload.
     */
    public void setErrors(SourceError... errors) {
      setErrors(Arrays.asList(errors));
    }

    @Override
    public boolean isInvalid() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
    }

    @Override
    public void setInvalid(boolean invalid) {
      checkFrozen();
      // Each flag setter rewrites only its own masked bits of _compact0 and leaves the other
      // packed fields as they are.
      _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(invalid), 5, 32);
    }

    private long myStateNumber = 0L;

    @Override
    public long getStateNumber() {
      return myStateNumber;
    }

    @Override
    public void setStateNumber(long stateNumber) {
      checkFrozen();
      myStateNumber = stateNumber;
    }

    @Nullable
    @Override
    public TrigTurn getTurn() {
      // The turn is nullable and gets three bits (mask 7), so null and the enum values share one
      // three-bit code space.
      return (TrigTurn) PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(_compact0, 0, 7), TrigTurn.class);
    }

    @Override
    public void setTurn(@Nullable TrigTurn turn) {
      checkFrozen();
      _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactNullableEnum(turn), 0, 7);
    }

    @NotNull
    private Set<TrigEvent> myEvents = immutable(Collections.emptySet());

    @NotNull
    @Override
    public Set<TrigEvent> getEvents() {
      return myEvents;
    }

    @Override
    public void setEvents(@Nullable Set<TrigEvent> events) {
      checkFrozen();
      myEvents = immutable(events);
    }

    @NotNull
    @Override
    public PgFireMode getFireMode() {
      // The fire mode has only two bits (24 = 0b11000), so its compact code must stay within 0..3.
      // A fire mode that needs more room calls for a wider mask and moving the flags above it.
      return (PgFireMode) PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0, 3, 24), PgFireMode.class);
    }

    @Override
    public void setFireMode(@NotNull PgFireMode fireMode) {
      checkFrozen();
      _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactEnum(fireMode), 3, 24);
    }

    @Override
    public boolean isNameSurrogate() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 9, 512));
    }

    @Override
    public void setNameSurrogate(boolean nameSurrogate) {
      checkFrozen();
      _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameSurrogate), 9, 512);
    }

    @Override
    public boolean isNameScripted() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 8, 256));
    }

    @Override
    public void setNameScripted(boolean nameScripted) {
      checkFrozen();
      _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameScripted), 8, 256);
    }

    @Override
    public boolean isNameQuoted() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
    }

    @Override
    public void setNameQuoted(boolean nameQuoted) {
      checkFrozen();
      _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(nameQuoted), 7, 128);
    }

    @Override
    public boolean isOutdated() {
      return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
    }

    @Override
    public void setOutdated(boolean outdated) {
      checkFrozen();
      _compact0 = (short) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean(outdated), 6, 64);
    }

    /**
     * A rule never reports children.
     */
    public boolean hasChildren() {
      return false;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      {
        long value = getObjectId();
        if (value != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(value));
      }
      {
        String value = getName();
        if (value != null && !eq(value, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(value));
      }
      {
        boolean value = isNameSurrogate();
        if (value) consumer.accept("NameSurrogate", PropertyConverter.export(value));
      }
      {
        boolean value = isNameScripted();
        if (value) consumer.accept("NameScripted", PropertyConverter.export(value));
      }
      {
        boolean value = isNameQuoted();
        if (value) consumer.accept("NameQuoted", PropertyConverter.export(value));
      }
      {
        String value = getComment();
        if (value != null) consumer.accept("Comment", PropertyConverter.export(value));
      }
      {
        boolean value = isOutdated();
        if (value) consumer.accept("Outdated", PropertyConverter.export(value));
      }
      {
        int value = getSourceTextLength();
        if (value != 0) consumer.accept("SourceTextLength", PropertyConverter.export(value));
      }
      {
        List<SourceError> value = getErrors();
        if (!value.isEmpty()) consumer.accept("Errors", PropertyConverter.exportListOfSourceError(value));
      }
      {
        boolean value = isInvalid();
        if (value) consumer.accept("Invalid", PropertyConverter.export(value));
      }
      {
        long value = getStateNumber();
        if (value != 0L) consumer.accept("StateNumber", PropertyConverter.export(value));
      }
      {
        TrigTurn value = getTurn();
        if (value != null) consumer.accept("Turn", PropertyConverter.export(value));
      }
      {
        Set<TrigEvent> value = getEvents();
        if (!value.isEmpty()) consumer.accept("Events", PropertyConverter.exportSetOfTrigEvent(value));
      }
      {
        PgFireMode value = getFireMode();
        // ORIGIN is the default fire mode, so it is omitted, just as the initial _compact0 value
        // and the import fallback treat it.
        if (value != null && !eq(value, PgFireMode.ORIGIN)) consumer.accept("FireMode", PropertyConverter.export(value));
      }
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      importProperties(this, _properties);
    }

    /**
     * This form is static, so it can fill any PgRule and not only this class. Every property is
     * assigned, including those whose keys are absent. Importing into a used object therefore
     * resets the unlisted properties to their defaults instead of keeping the old values.
     */
    static void importProperties(@NotNull PgRule _obj, @NotNull Map<String, String> _properties) {
      String objectId = _properties.get("ObjectId");
      String name = _properties.get("Name");
      String nameSurrogate = _properties.get("NameSurrogate");
      String nameScripted = _properties.get("NameScripted");
      String nameQuoted = _properties.get("NameQuoted");
      String comment = _properties.get("Comment");
      String outdated = _properties.get("Outdated");
      String sourceTextLength = _properties.get("SourceTextLength");
      String errors = _properties.get("Errors");
      String invalid = _properties.get("Invalid");
      String stateNumber = _properties.get("StateNumber");
      String turn = _properties.get("Turn");
      String events = _properties.get("Events");
      String fireMode = _properties.get("FireMode");
      _obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
      _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
      _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
      _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
      _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
      _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
      _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
      _obj.setSourceTextLength(sourceTextLength != null ? PropertyConverter.importInt(sourceTextLength) : 0);
      _obj.setErrors(errors != null ? PropertyConverter.importListOfSourceError(errors) : Collections.emptyList());
      _obj.setInvalid(invalid != null ? PropertyConverter.importBoolean(invalid) : false);
      _obj.setStateNumber(stateNumber != null ? PropertyConverter.importLong(stateNumber) : 0L);
      _obj.setTurn(turn != null ? PropertyConverter.importTrigTurn(turn) : null);
      _obj.setEvents(events != null ? PropertyConverter.importSetOfTrigEvent(events) : Collections.emptySet());
      _obj.setFireMode(fireMode != null ? PgGPlumBasePropertyConverter.importPgFireMode(fireMode) : PgFireMode.ORIGIN);
    }

    /**
     * Each entry's default value must match the field initializer, the export skip test and the
     * import fallback for the same property. Otherwise an element that holds a default would be
     * exported or compared inconsistently. The entries are listed in alphabetical order of the
     * property constant.
     */
    static final BasicMetaProperty<PgRule, ?>[] _PROPERTIES = new BasicMetaProperty[]{
      new BasicMetaProperty(COMMENT, null, o -> ((BasicNamedElement) o).getComment(), (o, v) -> ((BasicModNamedElement) o).setComment((String) v), false),
      new BasicMetaProperty(ERRORS, Collections.emptyList(), o -> ((BasicSourceAware) o).getErrors(), (o, v) -> ((BasicModSourceAware) o).setErrors((List) v), true),
      new BasicMetaProperty(EVENTS, Collections.emptySet(), o -> ((BasicTrigger) o).getEvents(), (o, v) -> ((BasicModTrigger) o).setEvents((Set) v), false),
      new BasicMetaProperty(FIRE_MODE, PgFireMode.ORIGIN, o -> ((PgGPlumBaseLikeTrigger) o).getFireMode(), (o, v) -> ((PgGPlumBaseLikeTrigger) o).setFireMode((PgFireMode) v), false),
      new BasicMetaProperty(INVALID, false, o -> ((BasicSourceAware) o).isInvalid(), (o, v) -> ((BasicModSourceAware) o).setInvalid((Boolean) v), true),
      new BasicMetaProperty(NAME, ModelConsts.NO_NAME, o -> ((BasicNamedElement) o).getName(), (o, v) -> ((BasicModNamedElement) o).setName((String) v), false),
      new BasicMetaProperty(NAME_QUOTED, false, o -> ((BasicNamedElement) o).isNameQuoted(), (o, v) -> ((BasicModNamedElement) o).setNameQuoted((Boolean) v), false),
      new BasicMetaProperty(NAME_SCRIPTED, false, o -> ((BasicNamedElement) o).isNameScripted(), (o, v) -> ((BasicModNamedElement) o).setNameScripted((Boolean) v), false),
      new BasicMetaProperty(NAME_SURROGATE, false, o -> ((BasicNamedElement) o).isNameSurrogate(), (o, v) -> ((BasicModNamedElement) o).setNameSurrogate((Boolean) v), false),
      new BasicMetaProperty(OBJECT_ID, Long.MIN_VALUE, o -> ((BasicIdentifiedElement) o).getObjectId(), (o, v) -> ((BasicModIdentifiedElement) o).setObjectId((Long) v), true),
      new BasicMetaProperty(OUTDATED, false, o -> ((BasicElement) o).isOutdated(), (o, v) -> ((BasicModElement) o).setOutdated((Boolean) v), true),
      new BasicMetaProperty(SOURCE_TEXT_LENGTH, 0, o -> ((BasicSourceAware) o).getSourceTextLength(), (o, v) -> ((BasicModSourceAware) o).setSourceTextLength((Integer) v), true),
      new BasicMetaProperty(STATE_NUMBER, 0L, o -> ((PgBaseCatalogObject) o).getStateNumber(), (o, v) -> ((PgBaseCatalogObject) o).setStateNumber((Long) v), true),
      new BasicMetaProperty(TURN, null, o -> ((BasicTrigger) o).getTurn(), (o, v) -> ((BasicModTrigger) o).setTurn((TrigTurn) v), false),
    };
  }

  /**
   * The trigger is detached: it has no parent, database, schema or families, and all of those
   * getters return null or an empty list.
   */
  abstract static class LightTriggerBase extends LightBaseRegularElement implements PgTrigger {
    /**
     * The stored hash code is 0 until a subclass calls setStoredHashCode. Nothing in this class
     * computes it.
     */
    private int myHashCode;

    @NotNull
    @Override
    public ObjectKind getKind() {
      return ObjectKind.TRIGGER;
    }

    @Nullable
    @Override
    public PgLikeStoredTable getParent() {
      return null;
    }

    @Nullable
    @Override
    public ModNamingIdentifyingFamily<PgTrigger> getParentFamily() {
      return null;
    }

    @Override
    public BasicDatabase getDatabase() {
      return null;
    }

    @Override
    public PgSchema getSchema() {
      return null;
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

    protected void setStoredHashCode(int hashCode) {
      myHashCode = hashCode;
    }

    public int getStoredHashCode() {
      return myHashCode;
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
      // Delegates with true to the identity overload.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      // The cast needs the concrete subclass to also be a BasicColumniation. Otherwise this call
      // throws ClassCastException.
      return PgGeneratedModelUtil.getPredecessors((BasicColumniation) this);
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return PgGeneratedModelUtil.isElementSurrogate(this);
    }
  }

}
