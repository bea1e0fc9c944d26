package com.intellij.database.dialects.postgres.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;
import com.intellij.database.dialects.postgres.model.properties.PgSecurityPolicyOperationType;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PgImplModel extends BaseModel implements PgModel {
    /**
     * The factory casts its argument to ModelTextStorage, so it must be given storage of that
     * type.
     */
    public static final BasicMetaModel<PgModel> META = new BasicMetaModel(Dbms.POSTGRES, LightRoot.META, PgModel.class,
            textStorage -> new PgImplModel((ModelTextStorage) textStorage));

    static final class LightRoot extends BaseModel.LightBaseRoot implements PgRoot {
        private int myHashCode;

        /**
         * The boolean sits at shift 2 with mask 4, and the nullable enum sits in the two low bits
         * with mask 3. Its compacted code, including the one used for null, must therefore be 0 to
         * 3.
         */
        private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 2, 4)
                | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3));
        static final BasicMetaReference<PgRoot, ?>[] _REFERENCES = null;

        static final class LightDatabase extends BaseModel.LightBaseRegularElement implements PgDatabase {
            private int myHashCode;

            @NotNull
            private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

            static final class LightSchema extends BaseModel.LightBaseRegularElement implements PgSchema {
                private int myHashCode;

                @NotNull
                private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);
                static final BasicMetaReference<PgSchema, ?>[] _REFERENCES = null;

                static final class LightLocalTable extends BaseModel.LightBaseRegularElement implements PgLocalTable {
                    private int myHashCode;

                    @NotNull
                    private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

                    static final class LightCheck extends LightCheckBase implements PgCheck {
                        static final BasicMetaReference<PgCheck, ?>[] _REFERENCES = null;
                        /**
                         * The import hook is the static one from LightCheckBase, so imports
                         * through META fill any PgCheck, not only LightCheck.
                         */
                        static BasicMetaObject<PgCheck> META = new BasicMetaObject(ObjectKind.CHECK, PgCheck.class,
                                LightCheck::new, LightCheckBase::importProperties,
                                (BasicMetaProperty[]) LightCheck._PROPERTIES,
                                (BasicMetaReference[]) LightCheck._REFERENCES, (BasicMetaObject[]) null);

                        @Override
                        @NotNull
                        public BasicMetaObject<PgCheck> getMetaObject() {
                            // META is static and not final. If it has not been assigned yet, this
                            // getter throws IllegalStateException instead of returning null.
                            BasicMetaObject object = META;
                            if (object == null) {
                                $$$reportNull$$$0(0);
                            }
                            return object;
                        }

                        private static void $$$reportNull$$$0(int i) {
                            String s = String.format("@NotNull method %s.%s must not return null",
                                    "com/intellij/database/dialects/postgres/model/PgImplModel$LightRoot$LightDatabase$LightSchema$LightLocalTable$LightCheck",
                                    "getMetaObject");
                            throw new IllegalStateException(s);
                        }
                    }

                    static final class LightRule extends LightRuleBase implements PgRule {
                        static final BasicMetaReference<PgRule, ?>[] _REFERENCES = null;
                        /**
                         * The import hook is the static LightRuleBase one, so imports through META
                         * do not depend on the concrete class.
                         */
                        static BasicMetaObject<PgRule> META = new BasicMetaObject(ObjectKind.RULE, PgRule.class,
                                LightRule::new, LightRuleBase::importProperties,
                                (BasicMetaProperty[]) LightRule._PROPERTIES,
                                (BasicMetaReference[]) LightRule._REFERENCES, (BasicMetaObject[]) null);

                        @Override
                        @NotNull
                        public BasicMetaObject<PgRule> getMetaObject() {
                            // This follows the same rule as LightCheck: a null META throws
                            // IllegalStateException naming LightRule.getMetaObject.
                            BasicMetaObject object = META;
                            if (object == null) {
                                $$$reportNull$$$0(0);
                            }
                            return object;
                        }

                        private static void $$$reportNull$$$0(int i) {
                            String s = String.format("@NotNull method %s.%s must not return null",
                                    "com/intellij/database/dialects/postgres/model/PgImplModel$LightRoot$LightDatabase$LightSchema$LightLocalTable$LightRule",
                                    "getMetaObject");
                            throw new IllegalStateException(s);
                        }
                    }

                    static final class LightTrigger extends LightTriggerBase implements PgTrigger {
                        /**
                         * The resolver casts each trigger to PgGPlumBaseTrigger. Any element
                         * reaching this reference must implement that type, or the lookup throws
                         * ClassCastException.
                         */
                        static final BasicMetaReference<PgTrigger, ?>[] _REFERENCES = {new BasicMetaReference(LightTrigger.CALL_ROUTINE_REF,
                                1, trigger -> ((PgGPlumBaseTrigger) trigger).getCallRoutine(),
                                (BasicMetaPropertyId[]) ContainerUtil.ar(new BasicMetaPropertyId[]{LightTrigger.CALL_ROUTINE_ID}))};
                        static BasicMetaObject<PgTrigger> META = new BasicMetaObject(ObjectKind.TRIGGER,
                                PgTrigger.class, LightTrigger::new, LightTriggerBase::importProperties,
                                (BasicMetaProperty[]) LightTrigger._PROPERTIES,
                                (BasicMetaReference[]) LightTrigger._REFERENCES, (BasicMetaObject[]) null);

                        @Override
                        @NotNull
                        public BasicMetaObject<PgTrigger> getMetaObject() {
                            // This follows the same rule as LightCheck: a null META throws
                            // IllegalStateException naming LightTrigger.getMetaObject.
                            BasicMetaObject object = META;
                            if (object == null) {
                                $$$reportNull$$$0(0);
                            }
                            return object;
                        }

                        private static void $$$reportNull$$$0(int i) {
                            String s = String.format("@NotNull method %s.%s must not return null",
                                    "com/intellij/database/dialects/postgres/model/PgImplModel$LightRoot$LightDatabase$LightSchema$LightLocalTable$LightTrigger",
                                    "getMetaObject");
                            throw new IllegalStateException(s);
                        }
                    }

                    static final class LightSecurityPolicy extends BaseModel.LightBaseRegularElement
                            implements PgSecurityPolicy {
                        private int myHashCode;

                        @Override
                        @NotNull
                        public ObjectKind getKind() {
                            ObjectKind kind = ObjectKind.SECURITY_POLICY;
                            if (kind == null) {
                                $$$reportNull$$$0(0);
                            }
                            return kind;
                        }

                        @Override
                        @Nullable
                        public LocalTable getParent() {
                            return null;
                        }

                        @Override
                        @Nullable
                        public ModNamingFamily<PgSecurityPolicy> getParentFamily() {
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
                            // The empty family kind list is consistent with getFamilies and with
                            // hasChildren returning false.
                            List list = Collections.emptyList();
                            if (list == null) {
                                $$$reportNull$$$0(1);
                            }
                            return list;
                        }

                        @Override
                        @NotNull
                        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
                            List list = Collections.emptyList();
                            if (list == null) {
                                $$$reportNull$$$0(2);
                            }
                            return list;
                        }

                        /**
                         * This writes the stored hash without calling checkFrozen, unlike the
                         * property setters.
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
                            // This always includes surrogate parts. Use identity(false) to leave
                            // them out.
                            String s = identity(true);
                            if (s == null) {
                                $$$reportNull$$$0(3);
                            }
                            return s;
                        }

                        @Override
                        @NotNull
                        public Iterable<? extends BasicElement> getPredecessors() {
                            JBIterable predecessors = PgGeneratedModelUtil.getPredecessors((BasicElement) this);
                            if (predecessors == null) {
                                $$$reportNull$$$0(4);
                            }
                            return predecessors;
                        }

                        @Override
                        @NotNull
                        public boolean isElementSurrogate() {
                            return PgGeneratedModelUtil.isElementSurrogate(this);
                        }

                        @NotNull
                        public int getDisplayOrder(@NotNull BasicElement other) {
                            if (other == null) {
                                $$$reportNull$$$0(5);
                            }
                            // A null argument has already thrown IllegalStateException in the
                            // check above, so instanceof here only screens out other element
                            // kinds.
                            if (!(other instanceof PgSecurityPolicy)) {
                                return 0;
                            }
                            return PgGeneratedModelUtil.getDisplayOrder((BasicElement) this,
                                    (BasicElement) (PgSecurityPolicy) other);
                        }

                        @Override
                        @NotNull
                        public String identity(boolean includingSurrogate) {
                            String s = PgGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
                            if (s == null) {
                                $$$reportNull$$$0(6);
                            }
                            return s;
                        }

                        @Override
                        @NotNull
                        public String getDisplayName() {
                            String displayName = PgGeneratedModelUtil.getDisplayName(this);
                            if (displayName == null) {
                                $$$reportNull$$$0(7);
                            }
                            return displayName;
                        }

                        @Override
                        @Nullable
                        public String getComment() {
                            return PgGeneratedModelUtil.getComment(this);
                        }

                        @Override
                        public void setComment(@Nullable String comment) {
                            PgGeneratedModelUtil.setComment(this, comment);
                        }

                        @Override
                        public boolean isAutoCreated() {
                            return PgGeneratedModelUtil.getAutoCreated(this);
                        }

                        // Packed flags: name surrogate, scripted and quoted, outdated and permissive in the high bits,
                        // operation type in the low three bits.
                        private byte _compact0 = (byte) (PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false),
                                7, 128)
                                | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 6, 64)
                                | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 5, 32)
                                | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 4, 16)
                                | PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(false), 3, 8)
                                | PropertyConverter.prepareCompact(PropertyConverter.compactEnum(PgSecurityPolicyOperationType.ALL),
                                0, 7));
                        /**
                         * The existing layout keeps each boolean at one bit whose mask is 1 <<
                         * shift: name surrogate is shift 7 and mask 128, and permissive is shift 3
                         * and mask 8. The operation type takes shift 0 and mask 7, so its
                         * compacted code must lie in 0 to 7. Any new flag or wider enum has to fit
                         * the bits left over without overlapping these masks.
                         */
                        @NotNull
                        private String myName = PgImplModel.deduplicate(ModelConsts.NO_NAME);

                        @Override
                        @NotNull
                        public String getName() {
                            String myName = this.myName;
                            if (myName == null) {
                                $$$reportNull$$$0(8);
                            }
                            return myName;
                        }

                        @Override
                        public void setName(@NotNull String name) {
                            if (name == null) {
                                $$$reportNull$$$0(9);
                            }
                            checkFrozen();
                            myName = PgImplModel.deduplicate(name);
                        }

                        @Override
                        public boolean isNameSurrogate() {
                            // The stored byte is signed, so setting this top bit makes the field
                            // negative. For example, with only name surrogate set, (byte) 128
                            // reads as -128. The extraction has to work from the shift and mask,
                            // not from the sign.
                            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 7, 128));
                        }

                        @Override
                        public void setNameSurrogate(boolean nameSurrogate) {
                            checkFrozen();
                            // Only bit 7 is rewritten. The other flags and the operation type keep
                            // their values, because all of them share the same byte.
                            _compact0 = (byte) PropertyConverter.applyCompact(_compact0,
                                    PropertyConverter.compactBoolean(nameSurrogate), 7, 128);
                        }

                        @Override
                        public boolean isNameScripted() {
                            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 6, 64));
                        }

                        @Override
                        public void setNameScripted(boolean nameScripted) {
                            checkFrozen();
                            _compact0 = (byte) PropertyConverter.applyCompact(_compact0,
                                    PropertyConverter.compactBoolean(nameScripted), 6, 64);
                        }

                        @Override
                        public boolean isNameQuoted() {
                            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 5, 32));
                        }

                        @Override
                        public void setNameQuoted(boolean nameQuoted) {
                            checkFrozen();
                            _compact0 = (byte) PropertyConverter.applyCompact(_compact0,
                                    PropertyConverter.compactBoolean(nameQuoted), 5, 32);
                        }

                        @Override
                        public boolean isOutdated() {
                            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 4, 16));
                        }

                        @Override
                        public void setOutdated(boolean outdated) {
                            checkFrozen();
                            _compact0 = (byte) PropertyConverter.applyCompact(_compact0,
                                    PropertyConverter.compactBoolean(outdated), 4, 16);
                        }

                        @Override
                        public boolean isPermissive() {
                            return PropertyConverter.extractBoolean(PropertyConverter.extractCompact(_compact0, 3, 8));
                        }

                        @Override
                        public void setPermissive(boolean permissive) {
                            checkFrozen();
                            _compact0 = (byte) PropertyConverter.applyCompact(_compact0,
                                    PropertyConverter.compactBoolean(permissive), 3, 8);
                        }

                        @Override
                        @NotNull
                        public PgSecurityPolicyOperationType getOperationType() {
                            // If the three-bit code maps to no constant and extractEnum yields
                            // null, the check below throws IllegalStateException instead of
                            // returning null from a @NotNull getter.
                            PgSecurityPolicyOperationType type = (PgSecurityPolicyOperationType) PropertyConverter.extractEnum(PropertyConverter.extractCompact(_compact0,
                                    0, 7), PgSecurityPolicyOperationType.class);
                            if (type == null) {
                                $$$reportNull$$$0(10);
                            }
                            return type;
                        }

                        @Override
                        public void setOperationType(@NotNull PgSecurityPolicyOperationType operationType) {
                            if (operationType == null) {
                                $$$reportNull$$$0(11);
                            }
                            checkFrozen();
                            // applyCompact replaces only the bits under mask 7. The five flags in
                            // bits 3 to 7 keep their values.
                            _compact0 = (byte) PropertyConverter.applyCompact(_compact0,
                                    PropertyConverter.compactEnum(operationType), 0, 7);
                        }

                        @NotNull
                        private List<String> myRoleNames = PgImplModel.immutable(Collections.emptyList());

                        @Override
                        @NotNull
                        public List<String> getRoleNames() {
                            List myRoleNames = this.myRoleNames;
                            // The field starts as an immutable empty list, so a fresh policy
                            // reports no roles rather than null.
                            if (myRoleNames == null) {
                                $$$reportNull$$$0(12);
                            }
                            return myRoleNames;
                        }

                        @Override
                        public void setRoleNames(@Nullable List<String> roleNames) {
                            // This accepts null, unlike the varargs overload. The stored value
                            // always comes from immutable(), never from the caller's list
                            // directly.
                            checkFrozen();
                            myRoleNames = PgImplModel.immutable(roleNames);
                        }

                        @Override
                        public void setRoleNames(String... roleNames) {
                            // Arrays.asList wraps the given array, and the result is then passed
                            // through immutable(). A null array, as opposed to no arguments, makes
                            // Arrays.asList throw NullPointerException.
                            setRoleNames(Arrays.asList(roleNames));
                        }

                        @Nullable
                        private String myUsingExpression = null;

                        @Override
                        @Nullable
                        public String getUsingExpression() {
                            return myUsingExpression;
                        }

                        @Override
                        public void setUsingExpression(@Nullable String usingExpression) {
                            checkFrozen();
                            // The value is kept as null rather than turned into an empty string,
                            // so export can tell absent from empty.
                            myUsingExpression = PgImplModel.deduplicateNullable(usingExpression);
                        }

                        @Nullable
                        private String myCheckExpression = null;

                        @Override
                        @Nullable
                        public String getCheckExpression() {
                            return myCheckExpression;
                        }

                        @Override
                        public void setCheckExpression(@Nullable String checkExpression) {
                            checkFrozen();
                            // Null stays null here as well. Export writes CheckExpression only
                            // when it is non-null.
                            myCheckExpression = PgImplModel.deduplicateNullable(checkExpression);
                        }

                        public boolean hasChildren() {
                            return false;
                        }

                        /**
                         * Only values that differ from the defaults are written: NO_NAME, false,
                         * ALL, an empty role list and null expressions. importProperties restores
                         * exactly these defaults for missing keys, so the two must change
                         * together. Otherwise an element will not survive an export and import
                         * round trip.
                         */
                        @Override
                        public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
                            if (consumer == null) {
                                $$$reportNull$$$0(13);
                            }
                            String name = getName();
                            // The comparison goes through PgImplModel.eq rather than identity, so
                            // an equal string that is not the NO_NAME instance is still left out.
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
                            boolean outdated = isOutdated();
                            if (outdated) {
                                consumer.accept("Outdated", PropertyConverter.export(outdated));
                            }
                            boolean permissive = isPermissive();
                            if (permissive) {
                                consumer.accept("Permissive", PropertyConverter.export(permissive));
                            }
                            PgSecurityPolicyOperationType operationType = getOperationType();
                            // OperationType is exported only when it is not ALL, so a policy for
                            // all commands writes no key at all.
                            if (operationType != null
                                    && !PgImplModel.eq(operationType, PgSecurityPolicyOperationType.ALL)) {
                                consumer.accept("OperationType", PropertyConverter.export(operationType));
                            }
                            List<String> roleNames = getRoleNames();
                            // This relies on getRoleNames never returning null; its @NotNull check
                            // throws IllegalStateException first.
                            if (!roleNames.isEmpty()) {
                                consumer.accept("RoleNames", PropertyConverter.exportListOfString(roleNames));
                            }
                            String usingExpression = getUsingExpression();
                            if (usingExpression != null) {
                                consumer.accept("UsingExpression", PropertyConverter.export(usingExpression));
                            }
                            String checkExpression = getCheckExpression();
                            if (checkExpression != null) {
                                consumer.accept("CheckExpression", PropertyConverter.export(checkExpression));
                            }
                        }

                        @Override
                        public void importProperties(@NotNull Map<String, String> _properties) {
                            if (_properties == null) {
                                $$$reportNull$$$0(14);
                            }
                            // This delegates to the static form so that instance and META-driven
                            // imports share one set of defaults.
                            importProperties(this, _properties);
                        }

                        /**
                         * Every property is set on each call. A key missing from the map resets
                         * that property to its default rather than leaving the earlier value. This
                         * is static and typed to PgSecurityPolicy, so it can fill any
                         * implementation, not only this class.
                         */
                        static void importProperties(@NotNull PgSecurityPolicy _obj,
                                @NotNull Map<String, String> _properties) {
                            if (_obj == null) {
                                $$$reportNull$$$0(15);
                            }
                            if (_properties == null) {
                                $$$reportNull$$$0(16);
                            }
                            String name = _properties.get("Name");
                            String nameSurrogate = _properties.get("NameSurrogate");
                            String nameScripted = _properties.get("NameScripted");
                            String nameQuoted = _properties.get("NameQuoted");
                            String outdated = _properties.get("Outdated");
                            String permissive = _properties.get("Permissive");
                            String operationType = _properties.get("OperationType");
                            String roleNames = _properties.get("RoleNames");
                            String usingExpression = _properties.get("UsingExpression");
                            String checkExpression = _properties.get("CheckExpression");
                            // A missing Name falls back to NO_NAME, which is the same value the
                            // field starts with and the one export leaves out.
                            _obj.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
                            _obj.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate)
                                    : false);
                            _obj.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted)
                                    : false);
                            _obj.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
                            _obj.setOutdated(outdated != null ? PropertyConverter.importBoolean(outdated) : false);
                            _obj.setPermissive(permissive != null ? PropertyConverter.importBoolean(permissive) : false);
                            // ALL is the default here, in the field initializer and in the export
                            // filter. Changing it in one place alone breaks the round trip.
                            _obj.setOperationType(operationType != null
                                    ? PgPropertyConverter.importPgSecurityPolicyOperationType(operationType)
                                    : PgSecurityPolicyOperationType.ALL);
                            // An absent key gives an empty list rather than null, which matches
                            // export skipping empty lists.
                            _obj.setRoleNames(roleNames != null ? PropertyConverter.importListOfString(roleNames)
                                    : Collections.emptyList());
                            _obj.setUsingExpression(usingExpression != null
                                    ? PropertyConverter.importString(usingExpression) : null);
                            _obj.setCheckExpression(checkExpression != null
                                    ? PropertyConverter.importString(checkExpression) : null);
                        }
                    }
                }
            }
        }
    }
}
