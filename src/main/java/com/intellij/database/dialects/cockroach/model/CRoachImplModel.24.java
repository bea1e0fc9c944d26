package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDatabase;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTablespace;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRelation;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelIdIndex;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.Grants;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model implementation whose elements wrap a delegate. Each setter returns early when the value is
 * unchanged, so modifying is only called for real changes.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

    /**
     * A database element that forwards its properties to the delegate and owns the object-id index
     * of its model subtree.
     */
    static final class Database extends BaseModel.BaseRegularElement<CRoachDatabase> implements CRoachDatabase, ModelIdIndex.Provider {
        private boolean mySubstituted = false;

        @Override
        public void setNameQuoted(boolean value) {
            // An unchanged value returns before modifying(true), so nothing is marked modified.
            if (isNameQuoted() == value) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setNameQuoted(value);
        }

        @Override
        @Nullable
        public String getComment() {
            return ((CRoachDatabase) getDelegate()).getComment();
        }

        @Override
        public void setComment(@Nullable String value) {
            // Both values are @Nullable, so they are compared with eq rather than equals.
            if (CRoachImplModel.eq(getComment(), value)) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setComment(value);
        }

        @Override
        public boolean isOutdated() {
            return ((CRoachDatabase) getDelegate()).isOutdated();
        }

        @Override
        public void setOutdated(boolean value) {
            if (isOutdated() == value) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setOutdated(value);
        }

        public boolean isSubstituted() {
            return this.mySubstituted;
        }

        @Override
        public void setSubstituted(boolean substituted) {
            if (isSubstituted() == substituted) {
                return;
            }
            // Unlike the other setters, this one passes false to modifying. The flag is kept in
            // this object's field rather than written to the delegate.
            modifying(false);
            this.mySubstituted = substituted;
            // The field is already updated when the helper receives this database.
            CRoachGeneratedModelUtil.setSubstituted((PgGPlumBaseDatabase) this);
        }

        @Override
        @NotNull
        public Grants<PgObjectGrant> getGrants() {
            // The delegate's grants are cast to the PgObjectGrant form. A null result becomes an
            // IllegalStateException through code 25.
            Grants<PgObjectGrant> grants = (Grants) ((CRoachDatabase) getDelegate()).getGrants();
            if (grants == null) {
                $$$reportNull$$$0(25);
            }
            return grants;
        }

        @Override
        public void setGrants(@NotNull Grants<PgObjectGrant> grants) {
            if (grants == null) {
                $$$reportNull$$$0(26);
            }
            // Grants are compared with equals, so an equal grant set leaves the model unmodified.
            if (getGrants().equals(grants)) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setGrants(grants);
        }

        @Override
        @Nullable
        public String getOwner() {
            return ((CRoachDatabase) getDelegate()).getOwner();
        }

        @Override
        public void setOwner(@Nullable String owner) {
            if (CRoachImplModel.eq(getOwner(), owner)) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setOwner(owner);
        }

        @Override
        public boolean isFaceless() {
            return ((CRoachDatabase) getDelegate()).isFaceless();
        }

        @Override
        public void setFaceless(boolean value) {
            if (isFaceless() == value) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setFaceless(value);
        }

        @Override
        public long getIntrospectionStateNumber() {
            return ((CRoachDatabase) getDelegate()).getIntrospectionStateNumber();
        }

        @Override
        public void setIntrospectionStateNumber(long value) {
            if (getIntrospectionStateNumber() == value) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setIntrospectionStateNumber(value);
        }

        @Override
        public boolean isCurrent() {
            return ((CRoachDatabase) getDelegate()).isCurrent();
        }

        @Override
        public void setCurrent(boolean value) {
            if (isCurrent() == value) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setCurrent(value);
        }

        @Override
        @NotNull
        public Set<PgRelation> getRelations() {
            // A null set from the delegate becomes an IllegalStateException through code 27.
            Set<PgRelation> set = (Set) ((CRoachDatabase) getDelegate()).getRelations();
            if (set == null) {
                $$$reportNull$$$0(27);
            }
            return set;
        }

        @Override
        public void setRelations(@Nullable Set<PgRelation> value) {
            // Only the empty-to-empty case returns early. Passing a set with the same non-empty
            // contents still calls modifying(true) and rewrites the delegate.
            if (value.isEmpty() && getRelations().isEmpty()) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setRelations(value);
        }

        @Override
        public boolean isTemplate() {
            return ((CRoachDatabase) getDelegate()).isTemplate();
        }

        @Override
        public void setTemplate(boolean value) {
            if (isTemplate() == value) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setTemplate(value);
        }

        @Override
        public boolean isAllowConnections() {
            return ((CRoachDatabase) getDelegate()).isAllowConnections();
        }

        @Override
        public void setAllowConnections(boolean value) {
            if (isAllowConnections() == value) {
                return;
            }
            modifying(true);
            ((CRoachDatabase) getDelegate()).setAllowConnections(value);
        }

        @Override
        @Nullable
        public PgGPlumBaseTablespace getTablespace() {
            // A Database here never reports a tablespace. The delegate is not consulted.
            return null;
        }

        /**
         * There is one id index per database. Schemas register and unregister themselves here when
         * their object id changes.
         */
        private final ModelIdIndex myIdIndex = new ModelIdIndex();

        public ModelIdIndex getIndex() {
            return this.myIdIndex;
        }

        private static void $$$reportNull$$$0(int i) {
            String s;
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 22:
                case 24:
                case 26:
                    s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                    break;
                default:
                    s = "@NotNull method %s.%s must not return null";
                    break;
            }
            int i1;
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 22:
                case 24:
                case 26:
                    i1 = 3;
                    break;
                default:
                    i1 = 2;
                    break;
            }
            // The array length must equal the number of %s in the chosen template: three for
            // parameter checks (parameter, class, method) and two for return checks (class,
            // method). For example, 26 yields "Argument for @NotNull parameter 'grants' of
            // …CRoachImplModel$Database.setGrants must not be null", and 25 yields "@NotNull
            // method …CRoachImplModel$Database.getGrants must not return null".
            Object[] os = new Object[i1];
            switch (i) {
                case 1:
                    os[0] = "parentFamily";
                    break;
                case 5:
                    os[0] = "consumer";
                    break;
                case 6:
                    os[0] = "_properties";
                    break;
                case 13:
                    os[0] = "other";
                    break;
                case 22:
                    os[0] = "kind";
                    break;
                case 24:
                    os[0] = "name";
                    break;
                case 26:
                    os[0] = "grants";
                    break;
                default:
                    os[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$Database";
                    break;
            }
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 22:
                case 24:
                case 26:
                    os[1] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$Database";
                    break;
                case 2:
                    os[1] = "getParent";
                    break;
                case 3:
                    os[1] = "getParentFamily";
                    break;
                case 4:
                    os[1] = "getDasParent";
                    break;
                case 7:
                    os[1] = "getDasChildren";
                    break;
                case 8:
                    os[1] = "getChildren";
                    break;
                case 9:
                    os[1] = "getFamilyKinds";
                    break;
                case 10:
                    os[1] = "getFamilies";
                    break;
                case 11:
                case 14:
                    os[1] = "identity";
                    break;
                case 12:
                    os[1] = "getPredecessors";
                    break;
                case 15:
                    os[1] = "getDisplayName";
                    break;
                case 16:
                    os[1] = "getDatabase";
                    break;
                case 17:
                    os[1] = "getSchemas";
                    break;
                case 18:
                    os[1] = "getAccessMethods";
                    break;
                case 19:
                    os[1] = "getForeignDataWrappers";
                    break;
                case 20:
                    os[1] = "getExtensions";
                    break;
                case 21:
                    os[1] = "getLanguages";
                    break;
                case 23:
                    os[1] = "getName";
                    break;
                case 25:
                    os[1] = "getGrants";
                    break;
                case 27:
                    os[1] = "getRelations";
                    break;
                default:
                    // Codes with no case here fall to "getKind", so code 0 reports getKind.
                    os[1] = "getKind";
                    break;
            }
            switch (i) {
                case 1:
                    os[2] = "<init>";
                    break;
                case 5:
                    os[2] = "exportProperties";
                    break;
                case 6:
                    os[2] = "importProperties";
                    break;
                case 13:
                    os[2] = "getDisplayOrder";
                    break;
                case 22:
                    os[2] = "familyOf";
                    break;
                case 24:
                    os[2] = "setName";
                    break;
                case 26:
                    os[2] = "setGrants";
                    break;
                default:
                    break;
            }
            String s1 = String.format(s, os);
            RuntimeException e;
            switch (i) {
                case 1:
                case 5:
                case 6:
                case 13:
                case 22:
                case 24:
                case 26:
                    e = new IllegalArgumentException(s1);
                    break;
                default:
                    e = new IllegalStateException(s1);
                    break;
            }
            throw e;
        }
    }

    /**
     * A schema element holding five child families: sequences, def types, tables, views and
     * materialized views. Foreign tables, routines, aggregates, operators, collations, operator
     * families and operator classes always come back as the shared NullFamily.
     */
    static final class Schema extends BaseModel.BaseRegularElement<CRoachSchema> implements CRoachSchema {
        private boolean mySubstituted = false;
        private final BaseModel.BaseNamingIdentifyingFamily<Sequence> mySequences;
        private final BaseModel.BaseNamingIdentifyingFamily<DefType> myDefTypes;
        private final BaseModel.BaseNamingIdentifyingFamily<LocalTable> myTables;
        private final BaseModel.BaseNamingIdentifyingFamily<View> myViews;
        private final BaseModel.BaseNamingIdentifyingFamily<MatView> myMatViews;

        @Override
        @NotNull
        public ObjectKind getKind() {
            ObjectKind objectKind = ObjectKind.SCHEMA;
            if (objectKind == null) {
                $$$reportNull$$$0(0);
            }
            return objectKind;
        }

        private Schema(@NotNull BaseModel.BaseFamily<Schema> parentFamily, int entityId) {
            super(parentFamily, entityId);
            // The family order set up here is the order used by getFamilies and getChildren.
            // getFamilyKinds lists the kinds in the same order and familyOf maps the same five
            // kinds, so all of them must change together.
            this.mySequences = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.SEQUENCE, Sequence::new);
            this.myDefTypes = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.OBJECT_TYPE, DefType::new);
            this.myTables = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.TABLE, LocalTable::new);
            this.myViews = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.VIEW, View::new);
            this.myMatViews = new BaseModel.BaseNamingIdentifyingFamily<>(this, ObjectKind.MAT_VIEW, MatView::new);
            if (parentFamily == null) {
                $$$reportNull$$$0(1);
            }
        }

        @Override
        @NotNull
        public Database getParent() {
            // The parent is the owner of the family this schema lives in. The cast requires that
            // family to belong to a Database.
            Database parent = (Database) getParentFamily().owner;
            if (parent == null) {
                $$$reportNull$$$0(2);
            }
            return parent;
        }

        @Override
        @NotNull
        public BaseModel.BaseNamingIdentifyingFamily<Schema> getParentFamily() {
            BaseModel.BaseNamingIdentifyingFamily<Schema> baseNamingIdentifyingFamily = (BaseModel.BaseNamingIdentifyingFamily) super.getParentFamily();
            if (baseNamingIdentifyingFamily == null) {
                $$$reportNull$$$0(3);
            }
            return baseNamingIdentifyingFamily;
        }

        @Override
        @NotNull
        public BasicElement getDasParent() {
            Database parent = getParent();
            if (parent == null) {
                $$$reportNull$$$0(4);
            }
            return parent;
        }

        @Override
        public void exportProperties(@NotNull NameValueConsumer<String> valueConsumer) {
            if (valueConsumer == null) {
                $$$reportNull$$$0(5);
            }
            ((CRoachSchema) getDelegate()).exportProperties(valueConsumer);
        }

        @Override
        public void importProperties(@NotNull Map<String, String> _properties) {
            if (_properties == null) {
                $$$reportNull$$$0(6);
            }
            // Properties are read through the meta object's deserializer, not through the delegate
            // as in exportProperties.
            getMetaObject().dataDeserializer.accept(this, _properties);
        }

        @Override
        @NotNull
        public JBIterable<? extends BasicModElement> getDasChildren(@Nullable ObjectKind valueKind) {
            JBIterable<? extends BasicModElement> result = CRoachGeneratedModelUtil.getDasChildren(this, valueKind);
            if (result == null) {
                $$$reportNull$$$0(7);
            }
            return result;
        }

        @Override
        @NotNull
        public JBIterable<? extends BasicModElement> getChildren() {
            // Children are the families flattened in getFamilies order, so sequences come first
            // and materialized views last.
            JBIterable<? extends BasicModElement> from = JBIterable.from(getFamilies()).flatten(Functions.id());
            if (from == null) {
                $$$reportNull$$$0(8);
            }
            return from;
        }

        @Override
        @NotNull
        public List<ObjectKind> getFamilyKinds() {
            // Must name the same kinds, in the same order, as the families returned by
            // getFamilies.
            List<ObjectKind> asList = Arrays.asList(ObjectKind.SEQUENCE, ObjectKind.OBJECT_TYPE, ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW);
            if (asList == null) {
                $$$reportNull$$$0(9);
            }
            return asList;
        }

        @Override
        @NotNull
        public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
            List<? extends ModFamily<? extends BasicModElement>> asList = Arrays.asList(this.mySequences, this.myDefTypes, this.myTables, this.myViews, this.myMatViews);
            if (asList == null) {
                $$$reportNull$$$0(10);
            }
            return asList;
        }

        @Override
        public boolean hasChildren() {
            // True as soon as any one of the five families holds an element.
            return (this.mySequences.isEmpty() && this.myDefTypes.isEmpty() && this.myTables.isEmpty() && this.myViews.isEmpty() && this.myMatViews.isEmpty()) ? false : true;
        }

        @Override
        @Nullable
        public String getRealName() {
            return CRoachGeneratedModelUtil.getRealName(this);
        }

        @Override
        @Nullable
        public String getNaturalName() {
            return CRoachGeneratedModelUtil.getNaturalName(this);
        }

        @Override
        @NotNull
        public String identity() {
            String identity = identity(true);
            if (identity == null) {
                $$$reportNull$$$0(11);
            }
            return identity;
        }

        @Override
        @NotNull
        public Iterable<? extends BasicElement> getPredecessors() {
            JBIterable<? extends BasicElement> predecessors = CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
            if (predecessors == null) {
                $$$reportNull$$$0(12);
            }
            return predecessors;
        }

        @Override
        @NotNull
        public boolean isElementSurrogate() {
            return CRoachGeneratedModelUtil.isElementSurrogate(this);
        }

        @NotNull
        public int getDisplayOrder(@NotNull BasicElement other) {
            if (other == null) {
                $$$reportNull$$$0(13);
            }
            // only schemas are ordered against each other
            if (!(other instanceof CRoachSchema)) {
                return 0;
            }
            // Only reached when other is also a schema.
            return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (CRoachSchema) other);
        }

        @Override
        @NotNull
        public String identity(boolean includingSurrogate) {
            String identity = CRoachGeneratedModelUtil.identity((BasicElement) this, includingSurrogate);
            if (identity == null) {
                $$$reportNull$$$0(14);
            }
            return identity;
        }

        @Override
        @NotNull
        public String getDisplayName() {
            String displayName = CRoachGeneratedModelUtil.getDisplayName(this);
            if (displayName == null) {
                $$$reportNull$$$0(15);
            }
            return displayName;
        }

        @Override
        public boolean isAutoCreated() {
            return CRoachGeneratedModelUtil.getAutoCreated(this);
        }

        /**
         * A schema is its own schema.
         */
        @Override
        @Nullable
        public CRoachSchema getSchema() {
            return this;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachSequence> getSequences() {
            BaseModel.BaseNamingIdentifyingFamily<Sequence> baseNamingIdentifyingFamily = this.mySequences;
            if (baseNamingIdentifyingFamily == null) {
                $$$reportNull$$$0(16);
            }
            return baseNamingIdentifyingFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachDefType> getDefTypes() {
            BaseModel.BaseNamingIdentifyingFamily<DefType> baseNamingIdentifyingFamily = this.myDefTypes;
            if (baseNamingIdentifyingFamily == null) {
                $$$reportNull$$$0(17);
            }
            return baseNamingIdentifyingFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachLocalTable> getTables() {
            BaseModel.BaseNamingIdentifyingFamily<LocalTable> baseNamingIdentifyingFamily = this.myTables;
            if (baseNamingIdentifyingFamily == null) {
                $$$reportNull$$$0(18);
            }
            return baseNamingIdentifyingFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachView> getViews() {
            BaseModel.BaseNamingIdentifyingFamily<View> baseNamingIdentifyingFamily = this.myViews;
            if (baseNamingIdentifyingFamily == null) {
                $$$reportNull$$$0(19);
            }
            return baseNamingIdentifyingFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachMatView> getMatViews() {
            BaseModel.BaseNamingIdentifyingFamily<MatView> baseNamingIdentifyingFamily = this.myMatViews;
            if (baseNamingIdentifyingFamily == null) {
                $$$reportNull$$$0(20);
            }
            return baseNamingIdentifyingFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachForeignTable> getForeignTables() {
            // This kind has no family in a schema. The shared NullFamily instance is returned
            // under the requested family type, and familyOf returns null for the kind.
            BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
            if (nullFamily == null) {
                $$$reportNull$$$0(21);
            }
            return (ModNamingIdentifyingFamily) nullFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachRoutine> getRoutines() {
            BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
            if (nullFamily == null) {
                $$$reportNull$$$0(22);
            }
            return (ModNamingIdentifyingFamily) nullFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachAggregate> getAggregates() {
            BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
            if (nullFamily == null) {
                $$$reportNull$$$0(23);
            }
            return (ModNamingIdentifyingFamily) nullFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachOperator> getOperators() {
            BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
            if (nullFamily == null) {
                $$$reportNull$$$0(24);
            }
            return (ModNamingIdentifyingFamily) nullFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachCollation> getCollations() {
            BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
            if (nullFamily == null) {
                $$$reportNull$$$0(25);
            }
            return (ModNamingIdentifyingFamily) nullFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachOperatorFamily> getOperatorFamilies() {
            BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
            if (nullFamily == null) {
                $$$reportNull$$$0(26);
            }
            return (ModNamingIdentifyingFamily) nullFamily;
        }

        @Override
        @NotNull
        public ModNamingIdentifyingFamily<? extends CRoachOperatorClass> getOperatorClasses() {
            BaseModel.NullFamily nullFamily = BaseModel.NullFamily.INSTANCE;
            if (nullFamily == null) {
                $$$reportNull$$$0(27);
            }
            return (ModNamingIdentifyingFamily) nullFamily;
        }

        @Override
        @Nullable
        public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
            if (kind == null) {
                $$$reportNull$$$0(28);
            }
            if (kind == ObjectKind.SEQUENCE) {
                return this.mySequences;
            }
            if (kind == ObjectKind.OBJECT_TYPE) {
                return this.myDefTypes;
            }
            if (kind == ObjectKind.TABLE) {
                return this.myTables;
            }
            if (kind == ObjectKind.VIEW) {
                return this.myViews;
            }
            if (kind == ObjectKind.MAT_VIEW) {
                return this.myMatViews;
            }
            // Any kind other than the five above gets null, including the kinds served by
            // NullFamily, so callers must handle a null family.
            return null;
        }

        @Override
        public long getObjectId() {
            return ((CRoachSchema) getDelegate()).getObjectId();
        }

        @Override
        public void setObjectId(long value) {
            if (getObjectId() == value) {
                return;
            }
            modifying(true);
            // keep the database's id index in sync with the new object id
            Database database = (Database) ((CRoachSchema) this).getDatabase();
            // The index entry must be removed while getObjectId still returns the old id, because
            // after the delegate write it returns the new one. Moving from id 7 to 12 runs
            // unregister(7), the write, then register(12). Swapping these steps would leave the
            // element indexed under a stale id.
            database.getIndex().unregisterIdentifiedElement(getObjectId(), this);
            ((CRoachSchema) getDelegate()).setObjectId(value);
            database.getIndex().registerIdentifiedElement(getObjectId(), this);
        }

        @Override
        @NotNull
        public String getName() {
            // A null from getNameImpl becomes an error through code 29 instead of being returned.
            String nameImpl = getNameImpl();
            if (nameImpl == null) {
                $$$reportNull$$$0(29);
            }
            return nameImpl;
        }

        @Override
        public void setName(@NotNull String name) {
            if (name == null) {
                $$$reportNull$$$0(30);
            }
            // name is non-null past the check, so equals cannot fail here. An equal name returns
            // without calling modifying or handleRename.
            if (getName().equals(name)) {
                return;
            }
            modifying(true);
            // The old name is read before the delegate changes, so handleRename receives the
            // previous name together with this element, which already carries the new one.
            String old = getName();
            ((CRoachSchema) getDelegate()).setName(name);
            CRoachGeneratedModelUtil.handleRename(this, old);
        }

        @Override
        public boolean isNameSurrogate() {
            return ((CRoachSchema) getDelegate()).isNameSurrogate();
        }

        @Override
        public void setNameSurrogate(boolean value) {
            if (isNameSurrogate() == value) {
                return;
            }
            modifying(true);
            ((CRoachSchema) getDelegate()).setNameSurrogate(value);
        }

        @Override
        public boolean isNameScripted() {
            return ((CRoachSchema) getDelegate()).isNameScripted();
        }

        @Override
        public void setNameScripted(boolean value) {
            if (isNameScripted() == value) {
                return;
            }
            modifying(true);
            ((CRoachSchema) getDelegate()).setNameScripted(value);
        }

        @Override
        public boolean isNameQuoted() {
            return ((CRoachSchema) getDelegate()).isNameQuoted();
        }

        @Override
        public void setNameQuoted(boolean value) {
            if (isNameQuoted() == value) {
                return;
            }
            modifying(true);
            ((CRoachSchema) getDelegate()).setNameQuoted(value);
        }

        @Override
        @Nullable
        public String getComment() {
            return ((CRoachSchema) getDelegate()).getComment();
        }
    }
}
