package com.intellij.database.dialects.redshift.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RsImplModel extends BaseModel implements RsModel {
  /**
   * Model metadata for the Redshift dialect, with LightRoot.META as the root object kind and
   * RsImplModel::new as the model factory.
   */
  public static final BasicMetaModel<RsModel> META = new BasicMetaModel<RsModel>(Dbms.REDSHIFT, LightRoot.META, RsModel.class, RsImplModel::new);

  static final class LightRoot extends BaseModel.LightBaseRoot implements RsRoot {
	static final BasicMetaReference<RsRoot, ?>[] _REFERENCES = null;

	static final class LightUser extends BaseModel.LightBaseRegularElement implements RsUser {
	}

	/**
	 * A group reports no parent, database, schema or child families, and hasChildren is always
	 * false.
	 */
	static final class LightGroup extends BaseModel.LightBaseRegularElement implements RsGroup {
	  private int myHashCode;

	  @NotNull
	  @Override
	  public ObjectKind getKind() {
		return ObjectKind.GROUP;
	  }

	  @Nullable
	  @Override
	  public Root getParent() {
		return null;
	  }

	  @Nullable
	  @Override
	  public ModNamingIdentifyingFamily<RsGroup> getParentFamily() {
		return null;
	  }

	  @Override
	  public BasicDatabase getDatabase() {
		return null;
	  }

	  @Override
	  public BasicSchema getSchema() {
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

	  /**
	   * The stored hash stays 0 until a value is set here.
	   */
	  protected void setStoredHashCode(int hashCode) {
		myHashCode = hashCode;
	  }

	  public int getStoredHashCode() {
		return myHashCode;
	  }

	  @Nullable
	  @Override
	  public String getRealName() {
		return RsGeneratedModelUtil.getRealName(this);
	  }

	  @Nullable
	  @Override
	  public String getNaturalName() {
		return RsGeneratedModelUtil.getNaturalName(this);
	  }

	  /**
	   * Same as identity(true), so the surrogate is part of the result.
	   */
	  @NotNull
	  @Override
	  public String identity() {
		return identity(true);
	  }

	  @NotNull
	  @Override
	  public Iterable<? extends BasicElement> getPredecessors() {
		return RsGeneratedModelUtil.getPredecessors((BasicElement) this);
	  }

	  @Override
	  @NotNull
	  public boolean isElementSurrogate() {
		return RsGeneratedModelUtil.isElementSurrogate(this);
	  }

	  /**
	   * Elements that are not groups compare as equal (0); only group-to-group ordering is
	   * delegated.
	   */
	  @NotNull
	  public int getDisplayOrder(@NotNull BasicElement other) {
		if (!(other instanceof RsGroup)) return 0;
		return RsGeneratedModelUtil.getDisplayOrder((BasicElement) this, other);
	  }

	  @NotNull
	  @Override
	  public String identity(boolean includingSurrogate) {
		return RsGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
	  }

	  @NotNull
	  @Override
	  public String getDisplayName() {
		return RsGeneratedModelUtil.getDisplayName(this);
	  }

	  @Nullable
	  @Override
	  public String getComment() {
		return RsGeneratedModelUtil.getComment(this);
	  }

	  @Override
	  public void setComment(@Nullable String comment) {
		RsGeneratedModelUtil.setComment(this, comment);
	  }

	  @Override
	  public boolean isAutoCreated() {
		return RsGeneratedModelUtil.getAutoCreated(this);
	  }

	  // packed flags: NameSurrogate (8), NameScripted (4), NameQuoted (2), Outdated (1)
	  private byte _compact0 = (byte)(
		PropertyConverter.prepareCompact(PropertyConverter.compactBoolean((false)), 3, 8) |
		PropertyConverter.prepareCompact(PropertyConverter.compactBoolean((false)), 2, 4) |
		PropertyConverter.prepareCompact(PropertyConverter.compactBoolean((false)), 1, 2) |
		PropertyConverter.prepareCompact(PropertyConverter.compactBoolean((false)), 0, 1));

	  /**
	   * Long.MIN_VALUE marks an object id that was never set. Export skips it, and import puts it
	   * back when the key is absent.
	   */
	  private long myObjectId = Long.MIN_VALUE;

	  @Override
	  public long getObjectId() {
		return myObjectId;
	  }

	  @Override
	  public void setObjectId(long objectId) {
		// Every setter calls checkFrozen before the field changes, so whatever it checks sees the
		// old value still in place.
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

	  /**
	   * Flag bits in _compact0 are surrogate at bit 3 (mask 8), scripted at 2 (mask 4), quoted at
	   * 1 (mask 2) and outdated at 0 (mask 1). The shift and mask must match in the initializer,
	   * the getter and the setter, or flags overwrite each other.
	   */
	  @Override
	  public boolean isNameSurrogate() {
		return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
	  }

	  @Override
	  public void setNameSurrogate(boolean nameSurrogate) {
		checkFrozen();
		_compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean((nameSurrogate)), 3, 8);
	  }

	  @Override
	  public boolean isNameScripted() {
		return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
	  }

	  @Override
	  public void setNameScripted(boolean nameScripted) {
		checkFrozen();
		_compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean((nameScripted)), 2, 4);
	  }

	  @Override
	  public boolean isNameQuoted() {
		return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
	  }

	  @Override
	  public void setNameQuoted(boolean nameQuoted) {
		checkFrozen();
		_compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean((nameQuoted)), 1, 2);
	  }

	  @Override
	  public boolean isOutdated() {
		return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
	  }

	  @Override
	  public void setOutdated(boolean outdated) {
		checkFrozen();
		_compact0 = (byte) PropertyConverter.applyCompact(_compact0, PropertyConverter.compactBoolean((outdated)), 0, 1);
	  }

	  @NotNull
	  private List<Long> myMemberIds = immutable(Collections.emptyList());

	  @NotNull
	  @Override
	  public List<Long> getMemberIds() {
		return myMemberIds;
	  }

	  @Override
	  public void setMemberIds(@Nullable List<Long> memberIds) {
		checkFrozen();
		myMemberIds = immutable(memberIds);
	  }

	  /**
	   * The varargs form wraps the array as a list and goes through the list setter, so the frozen
	   * check applies here too.
	   */
	  @Override
	  public void setMemberIds(Long... memberIds) {
		setMemberIds(Arrays.asList(memberIds));
	  }

	  public boolean hasChildren() {
		return false;
	  }

	  /**
	   * Only values that differ from their defaults are written, so an unset id, the NO_NAME
	   * placeholder, false flags and an empty member list are left out. importProperties fills
	   * each missing key with that same default, so exporting and then importing gives back equal
	   * values.
	   */
	  @Override
	  public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
		long objectId = getObjectId();
		if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
		String name = getName();
		if (name != null && !eq(name, ModelConsts.NO_NAME)) consumer.accept("Name", PropertyConverter.export(name));
		boolean nameSurrogate = isNameSurrogate();
		if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
		boolean nameScripted = isNameScripted();
		if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
		boolean nameQuoted = isNameQuoted();
		if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
		boolean outdated = isOutdated();
		if (outdated) consumer.accept("Outdated", PropertyConverter.export(outdated));
		if (!getMemberIds().isEmpty()) consumer.accept("MemberIds", PropertyConverter.exportListOfLong(getMemberIds()));
	  }

	  @Override
	  public void importProperties(@NotNull Map<String, String> _properties) {
		importProperties(this, _properties);
	  }

	  /**
	   * This is static so META can use it as the import function for any RsGroup. Every property
	   * is set even when its key is missing, so a partial map resets the other properties to
	   * defaults instead of keeping their current values.
	   */
	  static void importProperties(@NotNull RsGroup _obj, @NotNull Map<String, String> _properties) {
		String objectId = _properties.get("ObjectId");
		String name = _properties.get("Name");
		String nameSurrogate = _properties.get("NameSurrogate");
		String nameScripted = _properties.get("NameScripted");
		String nameQuoted = _properties.get("NameQuoted");
		String outdated = _properties.get("Outdated");
		String memberIds = _properties.get("MemberIds");
		_obj.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
		_obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
		_obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
		_obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
		_obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
		_obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
		_obj.setMemberIds(memberIds != null ? PropertyConverter.importListOfLong(memberIds) : Collections.emptyList());
	  }

	  /**
	   * Entries run in alphabetical order of property name. Each default here must match the one
	   * used by exportProperties and importProperties.
	   */
	  static final BasicMetaProperty<RsGroup, ?>[] _PROPERTIES = new BasicMetaProperty[]{
		new BasicMetaProperty<RsGroup, List<Long>>(MEMBER_IDS, Collections.emptyList(), e -> e.getMemberIds(), (e, v) -> e.setMemberIds(v), false),
		new BasicMetaProperty<RsGroup, String>(NAME, ModelConsts.NO_NAME, e -> e.getName(), (e, v) -> e.setName(v), false),
		new BasicMetaProperty<RsGroup, Boolean>(NAME_QUOTED, false, e -> e.isNameQuoted(), (e, v) -> e.setNameQuoted(v), false),
		new BasicMetaProperty<RsGroup, Boolean>(NAME_SCRIPTED, false, e -> e.isNameScripted(), (e, v) -> e.setNameScripted(v), false),
		new BasicMetaProperty<RsGroup, Boolean>(NAME_SURROGATE, false, e -> e.isNameSurrogate(), (e, v) -> e.setNameSurrogate(v), false),
		new BasicMetaProperty<RsGroup, Long>(OBJECT_ID, Long.MIN_VALUE, e -> e.getObjectId(), (e, v) -> e.setObjectId(v), true),
		new BasicMetaProperty<RsGroup, Boolean>(OUTDATED, false, e -> e.isOutdated(), (e, v) -> e.setOutdated(v), true),
	  };

	  static final BasicMetaReference<RsGroup, ?>[] _REFERENCES = null;

	  static BasicMetaObject<RsGroup> META = new BasicMetaObject<>(ObjectKind.GROUP, RsGroup.class, LightGroup::new, LightGroup::importProperties, _PROPERTIES, _REFERENCES, null);

	  @NotNull
	  @Override
	  public BasicMetaObject<RsGroup> getMetaObject() {
		return META;
	  }
	}

	/**
	 * The root can hold databases, users and groups as child kinds.
	 */
	static BasicMetaObject<RsRoot> META = new BasicMetaObject<>(ObjectKind.ROOT, RsRoot.class, LightRoot::new, LightRoot::importProperties, _PROPERTIES, _REFERENCES,
	  new BasicMetaObject[]{LightDatabase.META, LightUser.META, LightGroup.META});

	@NotNull
	@Override
	public BasicMetaObject<RsRoot> getMetaObject() {
	  return META;
	}
  }
}
