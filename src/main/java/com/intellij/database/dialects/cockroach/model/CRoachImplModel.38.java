package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoutine;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model class for the CockroachDB dialect; its nested element classes pass their property reads
 * and writes to a delegate.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * Foreign data wrapper element; setters report a change only when the value actually differs.
   */
  static final class ForeignDataWrapper extends BaseRegularElement<CRoachForeignDataWrapper> implements CRoachForeignDataWrapper {


 /**
  * Each setter returns early on an unchanged value, so modifying(true) runs only for a real change
  * and before the delegate is written.
  */
 public void setNameQuoted(boolean obj) {
  if (isNameQuoted() == obj) {
   return;
  }
  modifying(true);
  getDelegate().setNameQuoted(obj);
 }
 @Nullable public String getComment() {
  return getDelegate().getComment();
 }
 @Override public void setComment(@Nullable String obj) {
  if (eq(getComment(), obj)) {
   return;
  }
  modifying(true);
  getDelegate().setComment(obj);
 }
 public boolean isOutdated() {
  return getDelegate().isOutdated();
 }
 public void setOutdated(boolean obj) {
  if (isOutdated() == obj) {
   return;
  }
  modifying(true);
  getDelegate().setOutdated(obj);
 }
 public long getStateNumber() {
  return getDelegate().getStateNumber();
 }
 public void setStateNumber(long obj) {
  if (getStateNumber() == obj) {
   return;
  }
  modifying(true);
  getDelegate().setStateNumber(obj);
 }
 @Nullable public String getOwner() {
  return getDelegate().getOwner();
 }
 @Override public void setOwner(@Nullable String obj) {
  if (eq(getOwner(), obj)) {
   return;
  }
  modifying(true);
  getDelegate().setOwner(obj);
 }
 public boolean isFaceless() {
  return getDelegate().isFaceless();
 }
 public void setFaceless(boolean obj) {
  if (isFaceless() == obj) {
   return;
  }
  modifying(true);
  getDelegate().setFaceless(obj);
 }
 @NotNull public List<String> getOptions() {
  @NotNull List<String> res = getDelegate().getOptions();
  return res;
 }
 @Override public void setOptions(@Nullable List<String> obj) {
  // Only the empty-to-empty case is skipped; an equal non-empty list still goes through
  // modifying(true).
  if (obj.isEmpty() && getOptions().isEmpty()) {
   return;
  }
  modifying(true);
  getDelegate().setOptions(obj);
 }
 /**
  * Calling this with no arguments gives an empty list, which is skipped when the current options
  * are already empty.
  */
 @Override public void setOptions(String... obj) {setOptions(Arrays.asList(obj));}
 /**
  * Handler and validator references are always null for this element.
  */
 @Nullable public PgGPlumBaseRoutine getHandlerRef() {
  return null;
 }
 @Nullable public PgGPlumBaseRoutine getValidatorRef() {
  return null;
 }
}

/**
 * Extension element, a leaf under a Database with no child families.
 */
static final class Extension extends BaseRegularElement<CRoachExtension>
  implements CRoachExtension {
  @Override
    @NotNull
    public ObjectKind getKind() {
      ObjectKind res = ObjectKind.EXTENSION;
      return res;
    } 
  private Extension(@NotNull BaseFamily<Extension> parentFamily,
                          int id) {
    super(parentFamily, id);
  }

  
 @Override
 @NotNull
 public Database getParent(){
  // The owner of the parent family is cast to Database; any other owner would throw
  // ClassCastException.
  @NotNull Database res = (Database)getParentFamily().owner;
  return res;
 }
 @Override
 @NotNull
 public BaseNamingIdentifyingFamily<Extension> getParentFamily(){
  @NotNull BaseNamingIdentifyingFamily<Extension> res = (BaseNamingIdentifyingFamily)super.getParentFamily();
  return res;
 }
 @Override
 @NotNull
 public BasicElement getDasParent(){
  @NotNull Database res = getParent();
  return res;
 }
 @Override
 public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
  getDelegate().exportProperties(consumer);
 }

 @Override
 public void importProperties(@NotNull Map<String, String> _properties) {
  getMetaObject().dataDeserializer.accept(this, _properties);
 }


 @Override
 @NotNull
 public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
  @NotNull JBIterable<@NotNull ? extends BasicModElement> res = CRoachGeneratedModelUtil.getDasChildren((BasicModElement)this, kind);
  return res;
 }


 @Override
 @NotNull
 public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
  // Extensions hold nothing, so children, family kinds, families and familyOf are all empty or
  // null.
  @NotNull JBIterable<@NotNull ? extends BasicModElement> res = JBIterable.empty();
  return res;
 }


 @Override
 @NotNull
 public List<ObjectKind> getFamilyKinds() {
  @NotNull List<ObjectKind> res = Collections.emptyList();
  return res;
 }


 @Override
 @NotNull
 public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
  @NotNull List<ModFamily<? extends BasicModElement>> res = Collections.emptyList();
  return res;
 }


 public boolean hasChildren() {return false;}
 @Nullable
 public String getRealName(){
  return CRoachGeneratedModelUtil.getRealName(this);
 }
 @Override
 @Nullable
 public String getNaturalName(){
  return CRoachGeneratedModelUtil.getNaturalName(this);
 }
 @Override
 @NotNull
 public String identity() {
  // Same as identity(true), so surrogate parts are included.
  String res = identity(true);
  return res;
 }
 @NotNull
 public Iterable<? extends BasicElement> getPredecessors() {
  Iterable<? extends BasicElement> res = CRoachGeneratedModelUtil.getPredecessors((BasicElement)this);
  return res;
 }
 @NotNull
 public boolean isElementSurrogate() {
  return CRoachGeneratedModelUtil.isElementSurrogate(this);
 }
 


 @NotNull
 public int getDisplayOrder(@NotNull BasicElement _other) {
  // Any element that is not an extension compares as 0, meaning no ordering against it.
  if (!(_other instanceof CRoachExtension)) return 0;
  CRoachExtension other = (CRoachExtension)_other;
  return CRoachGeneratedModelUtil.getDisplayOrder((BasicElement)this, (BasicElement)other);
 }

 @Override
 @NotNull
 public String identity(boolean includingSurrogate) {
  String res = CRoachGeneratedModelUtil.identity((BasicElement)this, includingSurrogate);
  return res;
 }
 @Override
 @NotNull
 public String getDisplayName() {
  String res = CRoachGeneratedModelUtil.getDisplayName(this);
  return res;
 }
 @Override
 @Nullable
 public String getSchemaName(){
  return CRoachGeneratedModelUtil.getSchemaName(this);
 }
 @Override
 public void setSchemaName(@Nullable String name){
  CRoachGeneratedModelUtil.setSchemaName(this, name);
 }
 @Override
 public long getSchemaId(){
  return CRoachGeneratedModelUtil.getSchemaId(this);
 }
 @Override
 public void setSchemaId(long id){
  CRoachGeneratedModelUtil.setSchemaId(this, id);
 }
 public boolean isAutoCreated(){
  return CRoachGeneratedModelUtil.getAutoCreated(this);
 }
 @Override
 @Nullable public BasicSchema getSchema() {
  // The schema comes from the owning database, so this is null when there is no database.
  CRoachDatabase db = getDatabase();
  return db != null ? db.getSchema() : null;
 }
 
 public @Nullable BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
  return null;
 }


 public long getObjectId() {
  return getDelegate().getObjectId();
 }
 public void setObjectId(long obj) {
  if (getObjectId() == obj) {
   return;
  }
  modifying(true);
  // the database's id index is keyed by object id, so re-register under the new id
  Database db = (Database)getDatabase();
  // Unregister while getObjectId() still returns the old id; after the delegate write the lookup
  // would use the new key.
  db.getIndex().unregisterIdentifiedElement(getObjectId(), this);
  getDelegate().setObjectId(obj);
  // Register again with the id that was just stored.
  db.getIndex().registerIdentifiedElement(getObjectId(), this);
 }

 @Override
 @NotNull
 public String getName(){
  @NotNull String res = getNameImpl();
  return res;
 }
 @Override
 public void setName(@NotNull String obj) {
  if (getName().equals(obj)) {
   return;
  }
  modifying(true);
  // The old name must be read before the delegate changes it, so handleRename receives the
  // previous name.
  String oldName = getName();
  getDelegate().setName(obj);
  CRoachGeneratedModelUtil.handleRename(this, oldName);
 }
 public boolean isNameSurrogate() {
  return getDelegate().isNameSurrogate();
 }
 public void setNameSurrogate(boolean obj) {
  if (isNameSurrogate() == obj) {
   return;
  }
  modifying(true);
  getDelegate().setNameSurrogate(obj);
 }
 public boolean isNameScripted() {
  return getDelegate().isNameScripted();
 }
 public void setNameScripted(boolean obj) {
  if (isNameScripted() == obj) {
   return;
  }
  modifying(true);
  getDelegate().setNameScripted(obj);
 }
 public boolean isNameQuoted() {
  return getDelegate().isNameQuoted();
 }
 public void setNameQuoted(boolean obj) {
  if (isNameQuoted() == obj) {
   return;
  }
  modifying(true);
  getDelegate().setNameQuoted(obj);
 }
 @Nullable public String getComment() {
  return getDelegate().getComment();
 }
 @Override public void setComment(@Nullable String obj) {
  if (eq(getComment(), obj)) {
   return;
  }
  modifying(true);
  getDelegate().setComment(obj);
 }
 public boolean isOutdated() {
  return getDelegate().isOutdated();
 }
 public void setOutdated(boolean obj) {
  if (isOutdated() == obj) {
   return;
  }
  modifying(true);
  getDelegate().setOutdated(obj);
 }
 public long getStateNumber() {
  return getDelegate().getStateNumber();
 }
 public void setStateNumber(long obj) {
  if (getStateNumber() == obj) {
   return;
  }
  modifying(true);
  getDelegate().setStateNumber(obj);
 }
 @Nullable public String getVersion() {
  return getDelegate().getVersion();
 }
 @Override public void setVersion(@Nullable String obj) {
  if (eq(getVersion(), obj)) {
   return;
  }
  modifying(true);
  getDelegate().setVersion(obj);
 }
 @NotNull public List<String> getAvailableUpdates() {
  @NotNull List<String> res = getDelegate().getAvailableUpdates();
  return res;
 }
 @Override public void setAvailableUpdates(@Nullable List<String> obj) {
  // As with options, only empty-to-empty is skipped; equal non-empty lists still call
  // modifying(true).
  if (obj.isEmpty() && getAvailableUpdates().isEmpty()) {
   return;
  }
  modifying(true);
  getDelegate().setAvailableUpdates(obj);
 }
 @Override public void setAvailableUpdates(String... obj) {setAvailableUpdates(Arrays.asList(obj));}

 /**
  * The schema reference is always null here; getSchema above resolves the schema through the
  * database.
  */
 @Nullable public PgGPlumBaseSchema getSchemaRef() {
  return null;
 }
}
}
