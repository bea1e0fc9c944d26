package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefType;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
    /**
     * The factory receives the model's text storage and casts it. Anything handed to it must be a
     * ModelTextStorage.
     */
    public static final BasicMetaModel<PgModel> META = new BasicMetaModel(Dbms.POSTGRES, LightRoot.META, PgModel.class,
            (element) -> new PgImplModel((ModelTextStorage) element));

    static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
        private int myHashCode;

        /**
         * Two properties share this byte. Bits 0 and 1 (mask 3) hold a nullable enum, stored as
         * null by default, and bit 2 (mask 4) holds a boolean, false by default. A new setter must
         * not reuse either mask.
         */
        private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
        /**
         * Null means the root declares no references.
         */
        static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

        static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
            private int myHashCode;

            /**
             * A new database starts with the NO_NAME sentinel rather than null.
             */
            @NotNull
            private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

            @Nullable
            private String myComment = null;

            static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
                private int myHashCode;

                @NotNull
                private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

                @Nullable
                private String myComment = null;
                /**
                 * Null means a schema declares no references.
                 */
                static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

                static final class LightDefType extends BaseModel.LightBaseRegularElement implements PgDefType {
                    private int myHashCode;

                    @NotNull
                    private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

                    @Nullable
                    private String myComment = null;
                    /**
                     * A def type has one reference, its base type, read through
                     * PgGPlumBaseDefType.getBaseType and keyed by BASE_TYPE_ID. Every element this
                     * reference is applied to must implement PgGPlumBaseDefType, or the cast
                     * fails.
                     */
                    static final BasicMetaReference<PgDefType, ?>[] _REFERENCES = {new BasicMetaReference(LightDefType.BASE_TYPE_REF,
                            1, (element) -> ((PgGPlumBaseDefType) element).getBaseType(),
                            (BasicMetaPropertyId[]) ContainerUtil.ar(new BasicMetaPropertyId[]{LightDefType.BASE_TYPE_ID}))};

                    static final class LightDefTypeAttribute extends BaseModel.LightBaseRegularElement
                            implements PgDefTypeAttribute {
                        private int myHashCode;

                        @Override
                        @NotNull
                        public ObjectKind getKind() {
                            return ObjectKind.OBJECT_ATTRIBUTE;
                        }

                        @Override
                        @Nullable
                        public DefType getParent() {
                            return null;
                        }

                        @Override
                        @Nullable
                        public ModPositioningNamingFamily<PgDefTypeAttribute> getParentFamily() {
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

                        @Override
                        @NotNull
                        public List<ObjectKind> getFamilyKinds() {
                            return Collections.emptyList();
                        }

                        @Override
                        @NotNull
                        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
                            return Collections.emptyList();
                        }

                        /**
                         * The stored hash code is only a cached value assigned from outside. It
                         * starts at 0 and nothing in this class computes it.
                         */
                        protected void setStoredHashCode(int hashCode) {
                            myHashCode = hashCode;
                        }

                        public int getStoredHashCode() {
                            return myHashCode;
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
                            // The no-argument form always includes the surrogate part of the
                            // identity.
                            return identity(true);
                        }

                        @Override
                        @NotNull
                        public Iterable<? extends BasicElement> getPredecessors() {
                            // Returned through the raw JBIterable type so the helper's result fits
                            // the declared wildcard return type.
                            JBIterable predecessors = PgGeneratedModelUtil.getPredecessors((BasicElement) this);
                            return predecessors;
                        }

                        @Override
                        @NotNull
                        public boolean isElementSurrogate() {
                            return PgGeneratedModelUtil.isElementSurrogate(this);
                        }

                        /**
                         * Only another attribute is ordered against this one. Any other kind of
                         * element compares as 0, meaning no preference.
                         */
                        @NotNull
                        public int getDisplayOrder(@NotNull BasicElement other) {
                            if (!(other instanceof PgDefTypeAttribute)) {
                                return 0;
                            }
                            return PgGeneratedModelUtil.getDisplayOrder((BasicArrangedElement) this,
                                    (BasicArrangedElement) (PgDefTypeAttribute) other);
                        }

                        @Override
                        @NotNull
                        public String identity(boolean includingSurrogate) {
                            return PgGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
                        }

                        @Override
                        @NotNull
                        public String getDisplayName() {
                            return PgGeneratedModelUtil.getDisplayName(this);
                        }

                        @Override
                        public boolean isNotNull() {
                            return PgGeneratedModelUtil.isNotNull(this);
                        }

                        @Override
                        public void setNotNull(boolean notNull) {
                            PgGeneratedModelUtil.setNotNull(this, notNull);
                        }

                        @Override
                        @Nullable
                        public String getDefaultExpression() {
                            return PgGeneratedModelUtil.getDefaultExpression(this);
                        }

                        @Override
                        public void setDefaultExpression(@Nullable String defaultExpression) {
                            PgGeneratedModelUtil.setDefaultExpression(this, defaultExpression);
                        }

                        @Override
                        public boolean isAutoCreated() {
                            return PgGeneratedModelUtil.getAutoCreated(this);
                        }

                        // packed flags: bit 3 name surrogate, bit 2 name scripted, bit 1 name quoted, bit 0 outdated
                        private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),
                                3, 8) | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                                | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 1, 2)
                                | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 0, 1));
                        /**
                         * Position 0 is the default; export omits it and import restores it when
                         * absent.
                         */
                        private short myPosition = 0;

                        @Override
                        public short getPosition() {
                            return myPosition;
                        }

                        @Override
                        public void setPosition(short position) {
                            // The frozen check runs before the assignment, so the field is not
                            // written before the check. Every setter here keeps this order.
                            checkFrozen();
                            myPosition = position;
                        }

                        @NotNull
                        private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

                        @Override
                        @NotNull
                        public String getName() {
                            return myName;
                        }

                        @Override
                        public void setName(@NotNull String name) {
                            checkFrozen();
                            // Names go through deduplicate here as well as in the field
                            // initialiser, so every stored name takes the same path.
                            myName = PgImplModel.deduplicate(name);
                        }

                        @Override
                        public boolean isNameSurrogate() {
                            // The shift and mask must match the setter and the initialiser exactly
                            // (3 and 8). A mismatch would read a neighbouring flag.
                            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
                        }

                        @Override
                        public void setNameSurrogate(boolean nameSurrogate) {
                            checkFrozen();
                            // applyCompact replaces only the bit under mask 8 and leaves the other
                            // three flags alone. The result is an int, so it is narrowed back to
                            // byte. With only name surrogate and outdated set, the byte reads 8 |
                            // 1 = 9.
                            _compact0 = (byte) PropertyConverter.applyCompact(_compact0,
                                    PropertyConverter.compactBoolean(nameSurrogate), 3, 8);
                        }

                        @Override
                        public boolean isNameScripted() {
                            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 2, 4));
                        }

                        @Override
                        public void setNameScripted(boolean nameScripted) {
                            checkFrozen();
                            _compact0 = (byte) PropertyConverter.applyCompact(_compact0,
                                    PropertyConverter.compactBoolean(nameScripted), 2, 4);
                        }

                        @Override
                        public boolean isNameQuoted() {
                            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 1, 2));
                        }

                        @Override
                        public void setNameQuoted(boolean nameQuoted) {
                            checkFrozen();
                            _compact0 = (byte) PropertyConverter.applyCompact(_compact0,
                                    PropertyConverter.compactBoolean(nameQuoted), 1, 2);
                        }

                        @Nullable
                        private String myComment = null;

                        @Override
                        @Nullable
                        public String getComment() {
                            return myComment;
                        }

                        @Override
                        public void setComment(@Nullable String comment) {
                            checkFrozen();
                            // deduplicateNullable is used because a comment may be null. Null
                            // stays the "no comment" value that export skips.
                            myComment = PgImplModel.deduplicateNullable(comment);
                        }

                        @Override
                        public boolean isOutdated() {
                            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 0, 1));
                        }

                        @Override
                        public void setOutdated(boolean outdated) {
                            checkFrozen();
                            _compact0 = (byte) PropertyConverter.applyCompact(_compact0,
                                    PropertyConverter.compactBoolean(outdated), 0, 1);
                        }

                        /**
                         * NO_DATA_TYPE serves as the "unset" marker instead of null.
                         */
                        @NotNull
                        private DataType myDataType = ModelConsts.NO_DATA_TYPE;

                        @Override
                        @NotNull
                        public DataType getDataType() {
                            return myDataType;
                        }

                        @Override
                        public void setDataType(@NotNull DataType dataType) {
                            checkFrozen();
                            myDataType = dataType;
                        }

                        /**
                         * An attribute never has children. The empty family lists and the null
                         * child meta objects say the same.
                         */
                        public boolean hasChildren() {
                            return false;
                        }

                        /**
                         * Only values that differ from their defaults are written: position 0,
                         * NO_NAME, false flags, a null comment and NO_DATA_TYPE are all skipped.
                         * importProperties puts those same defaults back for missing keys, so the
                         * two methods round-trip. The key strings here and there must stay
                         * identical.
                         */
                        @Override
                        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
                            short position = getPosition();
                            if (position != 0) {
                                consumer.accept("Position", PropertyConverter.export(position));
                            }
                            String name = getName();
                            if (name != null && !PgImplModel.eq(name, ModelConsts.NO_NAME)) {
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
                            DataType dataType = getDataType();
                            if (dataType != null && !PgImplModel.eq(dataType, ModelConsts.NO_DATA_TYPE)) {
                                consumer.accept("DataType", PropertyConverter.export(dataType));
                            }
                        }

                        @Override
                        public void importProperties(@NotNull Map<String, String> _properties) {
                            importProperties(this, _properties);
                        }

                        /**
                         * Every property is set, even when its key is absent, so an import fully
                         * replaces earlier state rather than merging into it. For example, the map
                         * {Position=3, Name=x} leaves the comment null, every flag false and the
                         * data type NO_DATA_TYPE, whatever they held before.
                         */
                        static void importProperties(@NotNull PgDefTypeAttribute _obj,
                                @NotNull Map<String, String> _properties) {
                            String position = _properties.get("Position");
                            String name = _properties.get("Name");
                            String nameSurrogate = _properties.get("NameSurrogate");
                            String nameScripted = _properties.get("NameScripted");
                            String nameQuoted = _properties.get("NameQuoted");
                            String comment = _properties.get("Comment");
                            String outdated = _properties.get("Outdated");
                            String dataType = _properties.get("DataType");
                            _obj.setPosition(position != null ? PropertyConverter.importShort(position) : (short) 0);
                            // A missing Name falls back to the NO_NAME sentinel, which
                            // exportProperties never writes. This keeps an unnamed attribute
                            // unnamed across a round trip.
                            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
                            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate)
                                    : false);
                            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted)
                                    : false);
                            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
                            _obj.setComment(comment != null ? PropertyConverter.importString(comment) : null);
                            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
                            // A missing DataType becomes the NO_DATA_TYPE sentinel rather than
                            // null, matching the @NotNull field.
                            _obj.setDataType(dataType != null ? PropertyConverter.importDataType(dataType)
                                    : ModelConsts.NO_DATA_TYPE);
                        }

                        /**
                         * Each entry lists the property id, its default, a getter and a setter.
                         * The defaults here must equal the ones used by exportProperties and
                         * importProperties. Entries run in alphabetical order of their ids. The
                         * last argument is true only for OUTDATED and POSITION.
                         */
                        static final BasicMetaProperty<PgDefTypeAttribute, ?>[] _PROPERTIES = {new BasicMetaProperty(LightDefTypeAttribute.COMMENT,
                                null, (element) -> ((BasicNamedElement) element).getComment(),
                                (element, value) -> ((BasicModNamedElement) element).setComment((String) value), false),
                                new BasicMetaProperty(LightDefTypeAttribute.DATA_TYPE, ModelConsts.NO_DATA_TYPE,
                                (element) -> ((BasicTypedElement) element).getDataType(),
                                (element, value) -> ((BasicModTypedElement) element).setDataType((DataType) value),
                                false),
                                new BasicMetaProperty(LightDefTypeAttribute.NAME, ModelConsts.NO_NAME,
                                (element) -> ((BasicNamedElement) element).getName(),
                                (element, value) -> ((BasicModNamedElement) element).setName((String) value), false),
                                new BasicMetaProperty(LightDefTypeAttribute.NAME_QUOTED, false,
                                (element) -> ((BasicNamedElement) element).isNameQuoted(),
                                (element, value) -> ((BasicModNamedElement) element).setNameQuoted((Boolean) value),
                                false),
                                new BasicMetaProperty(LightDefTypeAttribute.NAME_SCRIPTED, false,
                                (element) -> ((BasicNamedElement) element).isNameScripted(),
                                (element, value) -> ((BasicModNamedElement) element).setNameScripted((Boolean) value),
                                false),
                                new BasicMetaProperty(LightDefTypeAttribute.NAME_SURROGATE, false,
                                (element) -> ((BasicNamedElement) element).isNameSurrogate(),
                                (element, value) -> ((BasicModNamedElement) element).setNameSurrogate((Boolean) value),
                                false),
                                new BasicMetaProperty(LightDefTypeAttribute.OUTDATED, false,
                                (element) -> ((BasicElement) element).isOutdated(),
                                (element, value) -> ((BasicModElement) element).setOutdated((Boolean) value), true),
                                new BasicMetaProperty(LightDefTypeAttribute.POSITION, (short) 0,
                                (element) -> ((BasicArrangedElement) element).getPosition(),
                                (element, value) -> ((BasicModArrangedElement) element).setPosition((Short) value),
                                true)};
                        /**
                         * Null means an attribute declares no references.
                         */
                        static final BasicMetaReference<PgDefTypeAttribute, ?>[] _REFERENCES = null;
                        /**
                         * Wires the constructor, the static importer and the property table into
                         * one descriptor. References and child meta objects are null because an
                         * attribute has neither, which agrees with hasChildren() and the empty
                         * families.
                         */
                        static BasicMetaObject<PgDefTypeAttribute> META = new BasicMetaObject(ObjectKind.OBJECT_ATTRIBUTE,
                                PgDefTypeAttribute.class, LightDefTypeAttribute::new,
                                LightDefTypeAttribute::importProperties,
                                (BasicMetaProperty[]) LightDefTypeAttribute._PROPERTIES,
                                (BasicMetaReference[]) LightDefTypeAttribute._REFERENCES, (BasicMetaObject[]) null);

                        @Override
                        @NotNull
                        public BasicMetaObject<PgDefTypeAttribute> getMetaObject() {
                            return META;
                        }
                    }

                    static final class LightDefTypeCheck extends BaseModel.LightBaseRegularElement
                            implements PgDefTypeCheck {
                        private int myHashCode;

                        @Override
                        @NotNull
                        public ObjectKind getKind() {
                            return ObjectKind.CHECK;
                        }

                        @Override
                        @Nullable
                        public DefType getParent() {
                            return null;
                        }

                        @Override
                        @Nullable
                        public ModNamingIdentifyingFamily<PgDefTypeCheck> getParentFamily() {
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

                        @Override
                        @NotNull
                        public List<ObjectKind> getFamilyKinds() {
                            return Collections.emptyList();
                        }

                        @Override
                        @NotNull
                        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
                            return Collections.emptyList();
                        }

                        protected void setStoredHashCode(int hashCode) {
                            myHashCode = hashCode;
                        }

                        public int getStoredHashCode() {
                            return myHashCode;
                        }

                        @Override
                        @Nullable
                        public String getRealName() {
                            return PgGeneratedModelUtil.getRealName(this);
                        }
                    }
                }
            }
        }
    }
}
