package com.intellij.database.dialects.redshift.model;
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.ModelIdIndex;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.Grants;
import com.intellij.util.Functions;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Database is the element that owns schema, external schema and language families, and it keeps
 * the id index used by setObjectId.
 */
final class RsImplModel extends BaseModel implements RsModel {

  static final class Database extends BaseRegularElement<RsDatabase> implements RsDatabase, ModelIdIndex.Provider {
    private final BaseNamingIdentifyingFamily<Schema> mySchemas;
    private final BaseNamingIdentifyingFamily<ExternalSchema> myExternalSchemas;
    private final BaseNamingIdentifyingFamily<Language> myLanguages;
    private boolean mySubstituted = false;

    private Database(@NotNull BaseFamily<Database> parent, int id) {
      super(parent, id);
      // Each family is owned by this database and builds its elements with the given constructor
      // reference.
      mySchemas = new BaseNamingIdentifyingFamily<>(this, ObjectKind.SCHEMA, Schema::new);
      myExternalSchemas = new BaseNamingIdentifyingFamily<>(this, ObjectKind.EXTERNAL_SCHEMA, ExternalSchema::new);
      myLanguages = new BaseNamingIdentifyingFamily<>(this, ObjectKind.LANGUAGE, Language::new);
    }

    @Override
    @NotNull
    public ObjectKind getKind() {
      return ObjectKind.DATABASE;
    }

    @Override
    @NotNull
    public Root getParent() {
      // This assumes the owning family belongs to a Root. If it does not, the cast throws
      // ClassCastException.
      return (Root)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingIdentifyingFamily<Database> getParentFamily() {
      return (BaseNamingIdentifyingFamily<Database>)super.getParentFamily();
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      return getParent();
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      ((RsDatabase)getDelegate()).exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      return RsGeneratedModelUtil.getDasChildren(this, kind);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      // Children come out family by family, in getFamilies order.
      return JBIterable.from(getFamilies()).flatten(Functions.id());
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      // The order must match getFamilies: schemas, external schemas, languages.
      return Arrays.asList(ObjectKind.SCHEMA, ObjectKind.EXTERNAL_SCHEMA, ObjectKind.LANGUAGE);
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      return Arrays.asList(mySchemas, myExternalSchemas, myLanguages);
    }

    public boolean hasChildren() {
      // This is true if any one of the three families is non-empty.
      return !mySchemas.isEmpty() || !myExternalSchemas.isEmpty() || !myLanguages.isEmpty();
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

    @NotNull
    @Override
    public String identity() {
      // The default identity includes surrogate parts.
      return identity(true);
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      return RsGeneratedModelUtil.getPredecessors((BasicElement)this);
    }

    @Override
    public boolean isElementSurrogate() {
      return RsGeneratedModelUtil.isElementSurrogate(this);
    }

    public int getDisplayOrder(@NotNull BasicElement element) {
      // Any element that is not an RsDatabase gets order 0 without consulting the util.
      return !(element instanceof RsDatabase) ? 0 : RsGeneratedModelUtil.getDisplayOrder((BasicElement)this, element);
    }

    @NotNull
    @Override
    public String identity(boolean includingSurrogate) {
      return RsGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return RsGeneratedModelUtil.getDisplayName(this);
    }

    @Override
    public boolean isAutoCreated() {
      return RsGeneratedModelUtil.getAutoCreated(this);
    }

    @Nullable
    @Override
    public BasicSchema getSchema() {
      // A database sits above schemas, so it has no schema of its own.
      return null;
    }

    @NotNull
    @Override
    public Database getDatabase() {
      return this;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsSchema> getSchemas() {
      return mySchemas;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsExternalSchema> getExternalSchemas() {
      return myExternalSchemas;
    }

    @NotNull
    @Override
    public ModNamingIdentifyingFamily<? extends RsLanguage> getLanguages() {
      return myLanguages;
    }

    @Nullable
    @Override
    public BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      // Kinds other than these three have no family here, so the result is null.
      return kind == ObjectKind.SCHEMA ? mySchemas : kind == ObjectKind.EXTERNAL_SCHEMA ? myExternalSchemas : kind == ObjectKind.LANGUAGE ? myLanguages : null;
    }

    @Override
    public long getObjectId() {
      return getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long id) {
      // The old id must be unregistered before the delegate changes, and the new one registered
      // after. Reversing either step leaves the index keyed by the wrong id. getDatabase() returns
      // this, so the index is this element's own myIdIndex.
      if (getObjectId() != id) {
        modifying(true);
        // keep the id index in sync with the new id
        getDatabase().getIndex().unregisterIdentifiedElement(getObjectId(), this);
        getDelegate().setObjectId(id);
        getDatabase().getIndex().registerIdentifiedElement(getObjectId(), this);
      }
    }

    @NotNull
    @Override
    public String getName() {
      return getNameImpl();
    }

    @Override
    public void setName(@NotNull String name) {
      if (!getName().equals(name)) {
        modifying(true);
        // Capture the name before the delegate changes so handleRename receives the previous
        // value.
        String oldName = getName();
        getDelegate().setName(name);
        RsGeneratedModelUtil.handleRename(this, oldName);
      }
    }

    @Override
    public boolean isNameSurrogate() {
      return getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      // Like every setter here, this returns early when the value is unchanged, so modifying is
      // only called on a real change.
      if (isNameSurrogate() != value) {
        modifying(true);
        getDelegate().setNameSurrogate(value);
      }
    }

    @Override
    public boolean isNameScripted() {
      return getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted() != value) {
        modifying(true);
        getDelegate().setNameScripted(value);
      }
    }

    @Override
    public boolean isNameQuoted() {
      return getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean value) {
      if (isNameQuoted() != value) {
        modifying(true);
        getDelegate().setNameQuoted(value);
      }
    }

    @Nullable
    @Override
    public String getComment() {
      return getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String value) {
      // eq is used because both the current comment and the new one may be null. Grants are
      // compared with equals because getGrants is never null.
      if (!RsImplModel.eq(getComment(), value)) {
        modifying(true);
        getDelegate().setComment(value);
      }
    }

    @Override
    public boolean isOutdated() {
      return getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (isOutdated() != value) {
        modifying(true);
        getDelegate().setOutdated(value);
      }
    }

    public boolean isSubstituted() {
      return mySubstituted;
    }

    @Override
    public void setSubstituted(boolean value) {
      if (isSubstituted() != value) {
        // substitution is kept on this element, not in the delegate
        modifying(false);
        mySubstituted = value;
        RsGeneratedModelUtil.setSubstituted(this);
      }
    }

    @NotNull
    @Override
    public Grants<PgObjectGrant> getGrants() {
      return getDelegate().getGrants();
    }

    @Override
    public void setGrants(@NotNull Grants<PgObjectGrant> value) {
      if (!getGrants().equals(value)) {
        modifying(true);
        getDelegate().setGrants(value);
      }
    }

    @Nullable
    @Override
    public String getOwner() {
      return getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String value) {
      if (!RsImplModel.eq(getOwner(), value)) {
        modifying(true);
        getDelegate().setOwner(value);
      }
    }

    @Override
    public boolean isFaceless() {
      return getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean value) {
      if (isFaceless() != value) {
        modifying(true);
        getDelegate().setFaceless(value);
      }
    }

    @Override
    public long getIntrospectionStateNumber() {
      return getDelegate().getIntrospectionStateNumber();
    }

    @Override
    public void setIntrospectionStateNumber(long value) {
      if (getIntrospectionStateNumber() != value) {
        modifying(true);
        getDelegate().setIntrospectionStateNumber(value);
      }
    }

    @Override
    public boolean isCurrent() {
      return getDelegate().isCurrent();
    }

    @Override
    public void setCurrent(boolean value) {
      if (isCurrent() != value) {
        modifying(true);
        getDelegate().setCurrent(value);
      }
    }

    /**
     * Field initializers run after super(parent, id) returns, so this index is still null while
     * the superclass constructor runs.
     */
    private final ModelIdIndex myIdIndex = new ModelIdIndex();

    public ModelIdIndex getIndex() {
      return myIdIndex;
    }
  }
}
