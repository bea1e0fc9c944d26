package com.intellij.database.dialects.cockroach.model;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAccessMethod;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model whose nested elements keep their stored state in a delegate. Each setter compares first
 * and calls modifying(true) only when the value actually changes.
 */
final class CRoachImplModel extends BaseModel implements CRoachModel {

  /**
   * Operator family element under a schema. It is a leaf with no child families. Its access-method
   * id, name and auto-created flag are read and written through CRoachGeneratedModelUtil, not the
   * delegate.
   */
  static final class OperatorFamily extends BaseModel.BaseRegularElement<CRoachOperatorFamily> implements CRoachOperatorFamily {
    @NotNull
    @Override
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.OPERATOR_FAMILY;
      if (kind == null)
        $$$reportNull$$$0(0);
      return kind;
    }

    /**
     * Private, so only the enclosing model creates these, each bound to a parent family and a
     * subId within it.
     */
    private OperatorFamily(@NotNull BaseFamily<OperatorFamily> parentFamily, int subId) {
      super(parentFamily, subId);
      if (parentFamily == null) {
        $$$reportNull$$$0(1);
      }
    }

    @NotNull
    @Override
    public Schema getParent() {
      // The parent family's owner is cast to Schema. An operator family held by any other owner
      // fails here with ClassCastException.
      Schema schema = (Schema) this.getParentFamily().owner;
      if (schema == null) {
        $$$reportNull$$$0(2);
      }
      return schema;
    }

    @NotNull
    @Override
    public BaseModel.BaseNamingIdentifyingFamily<OperatorFamily> getParentFamily() {
      // The parent family is expected to be a naming and identifying family; the cast fails for
      // any other family type.
      BaseModel.BaseNamingIdentifyingFamily<OperatorFamily> parentFamily = (BaseModel.BaseNamingIdentifyingFamily) super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      Schema parent = this.getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }

      this.getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }

      // Import goes through the meta object's deserializer, while export reads straight from the
      // delegate.
      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable ret_ = CRoachGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
      if (ret_ == null) {
        $$$reportNull$$$0(7);
      }

      return ret_;
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable ret_ = JBIterable.empty();
      if (ret_ == null) {
        $$$reportNull$$$0(8);
      }
      return ret_;
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      List ret_ = Collections.emptyList();
      if (ret_ == null) {
        $$$reportNull$$$0(9);
      }

      return ret_;
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List ret_ = Collections.emptyList();
      if (ret_ == null) {
        $$$reportNull$$$0(10);
      }

      return ret_;
    }

    public boolean hasChildren() {
      return false;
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

    @NotNull
    @Override
    public String identity() {
      // The no-argument identity always includes natures.
      String ret_ = this.identity(true);
      if (ret_ == null) {
        $$$reportNull$$$0(11);
      }
      return ret_;
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable ret_ = CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
      if (ret_ == null) {
        $$$reportNull$$$0(12);
      }
      return ret_;
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }

      // An element of another kind compares as 0, so only two operator families are ever ordered
      // against each other.
      return !(other instanceof CRoachOperatorFamily) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (CRoachOperatorFamily) other);
    }

    @NotNull
    @Override
    public String identity(boolean useNatures) {
      String ret_ = CRoachGeneratedModelUtil.identity(this, useNatures);
      if (ret_ == null) {
        $$$reportNull$$$0(14);
      }
      return ret_;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      String ret_ = CRoachGeneratedModelUtil.getDisplayName(this);
      if (ret_ == null) {
        $$$reportNull$$$0(15);
      }
      return ret_;
    }

    @Override
    public long getAccessMethodId() {
      return CRoachGeneratedModelUtil.getAccessMethodId(this);
    }

    @Override
    public void setAccessMethodId(long value) {
      CRoachGeneratedModelUtil.setAccessMethodId(this, value);
    }

    @Override
    @Nullable
    public String getAccessMethodName() {
      return CRoachGeneratedModelUtil.getAccessMethodName(this);
    }

    @Override
    public void setAccessMethodName(@Nullable String value) {
      CRoachGeneratedModelUtil.setAccessMethodName(this, value);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = this.getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    @Override
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      // Always null, because this element owns no families; this matches the empty getFamilies and
      // getChildren and hasChildren returning false.
      return null;
    }

    @Override
    public long getObjectId() {
      return this.getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (this.getObjectId() == objectId) {
        return;
      }

      // The old id must be read before the delegate changes it. Unregistering uses the id still
      // stored, and registering then reads the new one. Swapping these steps would leave a stale
      // index entry under the old id. Setting the same id returns early, so the model is not
      // marked modified.
      modifying(true);
      // re-register the element in the database index under its new id
      Database db = (Database) getDatabase();
      db.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
      this.getDelegate().setObjectId(objectId);
      db.getIndex().registerIdentifiedElement(this.getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      String name = this.getNameImpl();
      if (name == null) {
        $$$reportNull$$$0(17);
      }
      return name;
    }

    @Override
    public void setName(@NotNull String value) {
      if (value == null) {
        $$$reportNull$$$0(18);
      }
      // An equal name returns before modifying(true), so renaming to the current name neither
      // marks the model modified nor runs rename handling. The comparison is String.equals, so it
      // is case-sensitive.
      if (this.getName().equals(value)) {
        return;
      }
      modifying(true);
      // The old name is captured before the delegate is written because handleRename needs the
      // name the element had until now. Reading it afterwards would pass the new name twice.
      String oldName = this.getName();
      this.getDelegate().setName(value);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }

    @Override
    public void setNameSurrogate(boolean value) {
      // This setter and the ones below return early on an unchanged value. modifying(true)
      // therefore runs only for a real change, and always before the delegate is written.
      if (isNameSurrogate()==value) {
        return;
      }
      modifying(true);
      this.getDelegate().setNameSurrogate(value);
    }

    @Override
    public boolean isNameScripted() {
      return this.getDelegate().isNameScripted();
    }

    @Override
    public void setNameScripted(boolean value) {
      if (isNameScripted()==value) {
        return;
      }
      modifying(true);
      this.getDelegate().setNameScripted(value);
    }

    @Override
    public boolean isNameQuoted() {
      return this.getDelegate().isNameQuoted();
    }

    @Override
    public void setNameQuoted(boolean value) {
      if (isNameQuoted()==value) {
        return;
      }
      modifying(true);
      this.getDelegate().setNameQuoted(value);
    }

    @Override
    @Nullable
    public String getComment() {
      return this.getDelegate().getComment();
    }

    @Override
    public void setComment(@Nullable String value) {
      // Both the stored and the new comment may be null.
      if (CRoachImplModel.eq(getComment(),value)) {
        return;
      }
      modifying(true);
      this.getDelegate().setComment(value);
    }

    @Override
    public boolean isOutdated() {
      return this.getDelegate().isOutdated();
    }

    @Override
    public void setOutdated(boolean value) {
      if (isOutdated()==value) {
        return;
      }
      modifying(true);
      this.getDelegate().setOutdated(value);
    }

    @Override
    @Nullable
    public String getOwner() {
      return this.getDelegate().getOwner();
    }

    @Override
    public void setOwner(@Nullable String value) {
      if (CRoachImplModel.eq(getOwner(),value)) {
        return;
      }
      modifying(true);
      this.getDelegate().setOwner(value);
    }

    @Override
    public boolean isFaceless() {
      return this.getDelegate().isFaceless();
    }

    @Override
    public void setFaceless(boolean value) {
      if (isFaceless()==value) {
        return;
      }
      modifying(true);
      this.getDelegate().setFaceless(value);
    }

    @Override
    public long getStateNumber() {
      return this.getDelegate().getStateNumber();
    }

    @Override
    public void setStateNumber(long value) {
      if (getStateNumber() == value) {
        return;
      }

      modifying(true);
      this.getDelegate().setStateNumber(value);
    }

    @Override
    @NotNull
    public List<PgAmOp> getAmOps() {
      List ret_ = this.getDelegate().getAmOps();
      if (ret_ == null) {
        $$$reportNull$$$0(19);
      }
      return ret_;
    }

    @Override
    public void setAmOps(@Nullable List<PgAmOp> values) {
      // Only the case where both lists are empty is skipped. Any non-empty list, even one equal to
      // the current ops, still marks the model modified and is handed to the delegate.
      if (values.isEmpty() && getAmOps().isEmpty()) {
        return;
      }
      modifying(true);
      this.getDelegate().setAmOps(values);
    }

    @Override
    public void setAmOps(PgAmOp... refs) {
      // Arrays.asList gives a fixed-size list backed by the caller's array, so later writes to
      // that array show through the list handed on.
      setAmOps(Arrays.asList(refs));
    }

    @NotNull
    @Override
    public List<PgAmProc> getAmProcs() {
      List ret_ = this.getDelegate().getAmProcs();
      if (ret_ == null) {
        $$$reportNull$$$0(20);
      }
      return ret_;
    }

    @Override
    public void setAmProcs(@Nullable List<PgAmProc> values) {
      // As with the ops, only the both-empty case is skipped; any non-empty list counts as a
      // modification.
      if (values.isEmpty() && getAmProcs().isEmpty()) {
        return;
      }
      modifying(true);
      this.getDelegate().setAmProcs(values);
    }

    @Override
    public void setAmProcs(PgAmProc... refs) {
      setAmProcs(Arrays.asList(refs));
    }

    @Nullable
    @Override
    public PgGPlumBaseAccessMethod getAccessMethod() {
      // Always null here. The access method is reachable only by its id and name.
      return null;
    }

    // Builds and throws the error for a violated @NotNull contract: parameter cases throw
    // IllegalArgumentException, return-value cases IllegalStateException.
    private static void $$$reportNull$$$0(int n) {
      String format;
      switch (n) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
          break;
        default:
          format = "@NotNull method %s.%s must not return null";
          break;
      }

      // Parameter cases need three format arguments: parameter name, class and method. Return
      // cases need two: class and method. The case list 1, 5, 6, 13, 16, 18 must match in every
      // switch here, or the format and the array size fall out of step.
      int marker;
      switch (n) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          marker = 3;
          break;
        default:
          marker = 2;
          break;
      }

      Object[] args = new Object[marker];
      switch (n) {
        case 1:
          args[0] = "parentFamily";
          break;
        case 5:
          args[0] = "consumer";
          break;
        case 6:
          args[0] = "_properties";
          break;
        case 13:
          args[0] = "other";
          break;
        case 16:
          args[0] = "kind";
          break;
        case 18:
          args[0] = "name";
          break;
        default:
          args[0] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$OperatorFamily";
          break;
      }

      switch (n) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          args[1] = "com/intellij/database/dialects/cockroach/model/CRoachImplModel$OperatorFamily";
          break;
        case 2:
          args[1] = "getParent";
          break;
        case 3:
          args[1] = "getParentFamily";
          break;
        case 4:
          args[1] = "getDasParent";
          break;
        case 7:
          args[1] = "getDasChildren";
          break;
        case 8:
          args[1] = "getChildren";
          break;
        case 9:
          args[1] = "getFamilyKinds";
          break;
        case 10:
          args[1] = "getFamilies";
          break;
        case 11:
        case 14:
          args[1] = "identity";
          break;
        case 12:
          args[1] = "getPredecessors";
          break;
        case 15:
          args[1] = "getDisplayName";
          break;
        case 17:
          args[1] = "getName";
          break;
        case 19:
          args[1] = "getAmOps";
          break;
        case 20:
          args[1] = "getAmProcs";
          break;
        // Case 0 falls through to here, so getKind is the method named for it.
        default:
          args[1] = "getKind";
          break;
      }

      // Return cases get a two-element array, so the default must leave args[2] untouched.
      switch (n) {
        case 1:
          args[2] = "<init>";
          break;
        case 5:
          args[2] = "exportProperties";
          break;
        case 6:
          args[2] = "importProperties";
          break;
        case 13:
          args[2] = "getDisplayOrder";
          break;
        case 16:
          args[2] = "familyOf";
          break;
        case 18:
          args[2] = "setName";
          break;
        default:
          break;
      }

      // For example, n = 13 gives "Argument for @NotNull parameter 'other' of
      // com/intellij/database/dialects/cockroach/model/CRoachImplModel$OperatorFamily.getDisplayOrder
      // must not be null". For n = 17 the result is "@NotNull method
      // com/intellij/database/dialects/cockroach/model/CRoachImplModel$OperatorFamily.getName must
      // not return null".
      String fmt = String.format(format, args);
      switch (n) {
        case 1:
        case 5:
        case 6:
        case 13:
        case 16:
        case 18:
          throw new IllegalArgumentException(fmt);
        default:
          throw new IllegalStateException(fmt);
      }
    }
  }

  /**
   * Operator class element under a schema. Like OperatorFamily it has no children, and it also
   * exposes the id and name of its operator family through CRoachGeneratedModelUtil.
   */
  static final class OperatorClass extends BaseModel.BaseRegularElement<CRoachOperatorClass> implements CRoachOperatorClass {
    @NotNull
    @Override
    public ObjectKind getKind() {
      ObjectKind kind = ObjectKind.OPERATOR_CLASS;
      if (kind == null)
        $$$reportNull$$$0(0);
      return kind;
    }

    private OperatorClass(@NotNull BaseFamily<OperatorClass> parentFamily, int subId) {
      super(parentFamily, subId);
      if (parentFamily == null) {
        $$$reportNull$$$0(1);
      }
    }

    @NotNull
    @Override
    public Schema getParent() {
      Schema schema = (Schema) this.getParentFamily().owner;
      if (schema == null) {
        $$$reportNull$$$0(2);
      }
      return schema;
    }

    @NotNull
    @Override
    public BaseModel.BaseNamingIdentifyingFamily<OperatorClass> getParentFamily() {
      BaseModel.BaseNamingIdentifyingFamily<OperatorClass> parentFamily = (BaseModel.BaseNamingIdentifyingFamily) super.getParentFamily();
      if (parentFamily == null) {
        $$$reportNull$$$0(3);
      }
      return parentFamily;
    }

    @NotNull
    @Override
    public BasicElement getDasParent() {
      Schema parent = this.getParent();
      if (parent == null) {
        $$$reportNull$$$0(4);
      }
      return parent;
    }

    @Override
    public void exportProperties(@NotNull NameValueConsumer<String> consumer) {
      if (consumer == null) {
        $$$reportNull$$$0(5);
      }

      this.getDelegate().exportProperties(consumer);
    }

    @Override
    public void importProperties(@NotNull Map<String, String> _properties) {
      if (_properties == null) {
        $$$reportNull$$$0(6);
      }

      this.getMetaObject().dataDeserializer.accept(this, _properties);
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getDasChildren(@Nullable ObjectKind kind) {
      JBIterable ret_ = CRoachGeneratedModelUtil.getDasChildren((BasicModElement) this, kind);
      if (ret_ == null) {
        $$$reportNull$$$0(7);
      }

      return ret_;
    }

    @NotNull
    @Override
    public JBIterable<@NotNull ? extends BasicModElement> getChildren() {
      JBIterable ret_ = JBIterable.empty();
      if (ret_ == null) {
        $$$reportNull$$$0(8);
      }
      return ret_;
    }

    @NotNull
    @Override
    public List<ObjectKind> getFamilyKinds() {
      List ret_ = Collections.emptyList();
      if (ret_ == null) {
        $$$reportNull$$$0(9);
      }

      return ret_;
    }

    @NotNull
    @Override
    public List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
      List ret_ = Collections.emptyList();
      if (ret_ == null) {
        $$$reportNull$$$0(10);
      }

      return ret_;
    }

    public boolean hasChildren() {
      return false;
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

    @NotNull
    @Override
    public String identity() {
      String ret_ = this.identity(true);
      if (ret_ == null) {
        $$$reportNull$$$0(11);
      }
      return ret_;
    }

    @NotNull
    @Override
    public Iterable<? extends BasicElement> getPredecessors() {
      JBIterable ret_ = CRoachGeneratedModelUtil.getPredecessors((BasicElement) this);
      if (ret_ == null) {
        $$$reportNull$$$0(12);
      }
      return ret_;
    }

    @NotNull
    @Override
    public boolean isElementSurrogate() {
      return CRoachGeneratedModelUtil.isElementSurrogate(this);
    }

    @NotNull
    public int getDisplayOrder(@NotNull BasicElement other) {
      if (other == null) {
        $$$reportNull$$$0(13);
      }

      // Only operator classes are ordered against each other; any other element compares as 0.
      return !(other instanceof CRoachOperatorClass) ? 0 : CRoachGeneratedModelUtil.getDisplayOrder((BasicElement) this, (BasicElement) (CRoachOperatorClass) other);
    }

    @NotNull
    @Override
    public String identity(boolean useNatures) {
      String ret_ = CRoachGeneratedModelUtil.identity(this, useNatures);
      if (ret_ == null) {
        $$$reportNull$$$0(14);
      }
      return ret_;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      String ret_ = CRoachGeneratedModelUtil.getDisplayName(this);
      if (ret_ == null) {
        $$$reportNull$$$0(15);
      }
      return ret_;
    }

    @Override
    public long getAccessMethodId() {
      return CRoachGeneratedModelUtil.getAccessMethodId(this);
    }

    @Override
    public void setAccessMethodId(long value) {
      CRoachGeneratedModelUtil.setAccessMethodId(this, value);
    }

    @Override
    @Nullable
    public String getAccessMethodName() {
      return CRoachGeneratedModelUtil.getAccessMethodName(this);
    }

    @Override
    public void setAccessMethodName(@Nullable String value) {
      CRoachGeneratedModelUtil.setAccessMethodName(this, value);
    }

    @Override
    public long getOperatorFamilyId() {
      return CRoachGeneratedModelUtil.getOperatorFamilyId(this);
    }

    @Override
    public void setOperatorFamilyId(long value) {
      CRoachGeneratedModelUtil.setOperatorFamilyId(this, value);
    }

    @Override
    @Nullable
    public String getOperatorFamilyName() {
      return CRoachGeneratedModelUtil.getOperatorFamilyName(this);
    }

    @Override
    public void setOperatorFamilyName(@Nullable String value) {
      CRoachGeneratedModelUtil.setOperatorFamilyName(this, value);
    }

    @Override
    public boolean isAutoCreated() {
      return CRoachGeneratedModelUtil.getAutoCreated(this);
    }

    @Override
    public BasicDatabase getDatabase() {
      BasicElement parent = this.getParent();
      return parent != null ? parent.getDatabase() : null;
    }

    @Nullable
    @Override
    public BaseModel.BaseFamily<?> familyOf(@NotNull ObjectKind kind) {
      if (kind == null) {
        $$$reportNull$$$0(16);
      }
      return null;
    }

    @Override
    public long getObjectId() {
      return this.getDelegate().getObjectId();
    }

    @Override
    public void setObjectId(long objectId) {
      if (this.getObjectId() == objectId) {
        return;
      }

      // Same order as in OperatorFamily: unregister under the old id, change the delegate, then
      // register under the new id. Reordering leaves the index keyed by the wrong id.
      modifying(true);
      // re-register the element in the database index under its new id
      Database db = (Database) getDatabase();
      db.getIndex().unregisterIdentifiedElement(this.getObjectId(), this);
      this.getDelegate().setObjectId(objectId);
      db.getIndex().registerIdentifiedElement(this.getObjectId(), this);
    }

    @Override
    @NotNull
    public String getName() {
      String name = this.getNameImpl();
      if (name == null) {
        $$$reportNull$$$0(17);
      }
      return name;
    }

    @Override
    public void setName(@NotNull String value) {
      if (value == null) {
        $$$reportNull$$$0(18);
      }
      if (this.getName().equals(value)) {
        return;
      }
      modifying(true);
      // The old name must be read before the delegate changes, so that handleRename receives the
      // previous name.
      String oldName = this.getName();
      this.getDelegate().setName(value);
      CRoachGeneratedModelUtil.handleRename(this, oldName);
    }

    @Override
    public boolean isNameSurrogate() {
      return this.getDelegate().isNameSurrogate();
    }
  }
}
