/*
 * Builds the in-memory Oracle model as a tree under one RootImpl. Schemas sit under the root.
 * Packages, object types, materialized views, sequences and database links sit under each schema,
 * and a body family sits under each package and object type. META ties each kind to its interface
 * and makes models through the private constructor. Elements register child families through
 * family(...) in field initializers. Every setter calls modifying(false) before it writes its
 * field.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.oracle.model.properties.OraMatViewRefreshMethod;
import com.intellij.database.dialects.oracle.model.properties.OraMatViewRefreshMode;
import com.intellij.database.model.KindModel;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.meta.BasicMetaModel;
import org.jetbrains.annotations.NotNull;

/**
 * The model of Oracle: schemas with their packages and object types (each with its body), materialized views,
 * sequences and database links, the kinds its producers alter.
 */
public final class OraImplModel extends KindModel {
  /**
   * The kind tree: ROOT over SCHEMA, and SCHEMA over PACKAGE, OBJECT_TYPE, MAT_VIEW, SEQUENCE and
   * DB_LINK. BODY appears twice, under PACKAGE and under OBJECT_TYPE, and both times it is bound
   * to OraBody.
   */
  public static final @NotNull BasicMetaModel<BasicModModel> META = new BasicMetaModel<>(
    Dbms.ORACLE, meta(ObjectKind.ROOT, BasicModRoot.class, meta(
      ObjectKind.SCHEMA, BasicModSchema.class, meta(ObjectKind.PACKAGE, OraPackage.class, meta(ObjectKind.BODY, OraBody.class)),
      meta(ObjectKind.OBJECT_TYPE, OraObjectType.class, meta(ObjectKind.BODY, OraBody.class)), meta(ObjectKind.MAT_VIEW, OraMatView.class),
      meta(ObjectKind.SEQUENCE, OraSequence.class), meta(ObjectKind.DB_LINK, OraDbLink.class))),
    BasicModModel.class, OraImplModel::new);

  /**
   * Made once with the model; getRoot always returns this instance.
   */
  private final RootImpl myRoot = new RootImpl(this);

  /**
   * Private, so models come only from META's OraImplModel::new reference, which passes the storage
   * on to KindModel.
   */
  private OraImplModel(@NotNull ModelTextStorage storage) {
    super(storage);
  }

  @Override
  public @NotNull BasicMetaModel<BasicModModel> getMetaModel() {
    return META;
  }

  @Override
  public @NotNull RootImpl getRoot() {
    return myRoot;
  }

  /** The root: the schemas of the database. */
  public static final class RootImpl extends Root {
    /**
     * The root's only family holds the schemas, each made by SchemaImpl::new from the family and
     * an entity id.
     */
    private final BaseNamingFamily<SchemaImpl> mySchemas = family(new BaseNamingFamily<>(this, ObjectKind.SCHEMA, SchemaImpl::new));

    RootImpl(@NotNull KindModel model) {
      super(model);
    }

    public @NotNull BaseNamingFamily<SchemaImpl> getSchemas() {
      return mySchemas;
    }
  }

  /** A schema of the model. */
  public static final class SchemaImpl extends Element implements BasicModSchema {
    /**
     * Five families, one for each kind listed under SCHEMA in META. Each is registered through
     * family(...) when the schema is constructed, before any getter can hand it out.
     */
    private final BaseNamingFamily<PackageImpl> myPackages = family(new BaseNamingFamily<>(this, ObjectKind.PACKAGE, PackageImpl::new));
    private final BaseNamingFamily<ObjectTypeImpl> myObjectTypes = family(new BaseNamingFamily<>(this, ObjectKind.OBJECT_TYPE, ObjectTypeImpl::new));
    private final BaseNamingFamily<MatViewImpl> myMatViews = family(new BaseNamingFamily<>(this, ObjectKind.MAT_VIEW, MatViewImpl::new));
    private final BaseNamingFamily<SequenceImpl> mySequences = family(new BaseNamingFamily<>(this, ObjectKind.SEQUENCE, SequenceImpl::new));
    private final BaseNamingFamily<DbLinkImpl> myDbLinks = family(new BaseNamingFamily<>(this, ObjectKind.DB_LINK, DbLinkImpl::new));

    SchemaImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    /**
     * Each getter returns the family made at construction, never a new one.
     */
    public @NotNull BaseNamingFamily<PackageImpl> getPackages() { return myPackages; }
    public @NotNull BaseNamingFamily<ObjectTypeImpl> getObjectTypes() { return myObjectTypes; }
    public @NotNull BaseNamingFamily<MatViewImpl> getMatViews() { return myMatViews; }
    public @NotNull BaseNamingFamily<SequenceImpl> getSequences() { return mySequences; }
    public @NotNull BaseNamingFamily<DbLinkImpl> getDbLinks() { return myDbLinks; }
  }

  /** {@link OraPackage} of the model. */
  public static final class PackageImpl extends SourceElement implements OraPackage {
    /**
     * Each package owns its own BODY family built by BodyImpl::new. Object types keep an identical
     * but separate family, so bodies of the two parents never share one family.
     */
    private final BaseNamingFamily<BodyImpl> myBodies = family(new BaseNamingFamily<>(this, ObjectKind.BODY, BodyImpl::new));

    PackageImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override public @NotNull BaseNamingFamily<BodyImpl> getBodies() { return myBodies; }
  }

  /** {@link OraObjectType} of the model. */
  public static final class ObjectTypeImpl extends SourceElement implements OraObjectType {
    private final BaseNamingFamily<BodyImpl> myBodies = family(new BaseNamingFamily<>(this, ObjectKind.BODY, BodyImpl::new));

    ObjectTypeImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    public @NotNull BaseNamingFamily<BodyImpl> getBodies() { return myBodies; }
  }

  /** {@link OraBody} of the model. */
  public static final class BodyImpl extends SourceElement implements OraBody {
    /**
     * Adds nothing to SourceElement: a body has no child families and no fields of its own.
     */
    BodyImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }
  }

  /** {@link OraMatView} of the model. */
  public static final class MatViewImpl extends SourceElement implements OraMatView {
    /**
     * The two flags start false; the refresh method, the refresh mode and the tablespace start
     * null until set, as the interface's nullable getters allow.
     */
    private boolean myModifiable, myPrebuilt;
    private OraMatViewRefreshMethod myRefreshMethod;
    private OraMatViewRefreshMode myRefreshMode;
    private String myTablespaceName;

    MatViewImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    /**
     * Plain accessors. The setters make no checks; each only calls modifying(false) before it
     * stores the value.
     */
    @Override public boolean isModifiable() { return myModifiable; }
    public void setModifiable(boolean v) { modifying(false); myModifiable = v; }
    @Override public boolean isPrebuilt() { return myPrebuilt; }
    public void setPrebuilt(boolean v) { modifying(false); myPrebuilt = v; }
    @Override public OraMatViewRefreshMethod getRefreshMethod() { return myRefreshMethod; }
    public void setRefreshMethod(OraMatViewRefreshMethod v) { modifying(false); myRefreshMethod = v; }
    @Override public OraMatViewRefreshMode getRefreshMode() { return myRefreshMode; }
    public void setRefreshMode(OraMatViewRefreshMode v) { modifying(false); myRefreshMode = v; }
    @Override public String getTablespaceName() { return myTablespaceName; }
    public void setTablespaceName(String v) { modifying(false); myTablespaceName = v; }
  }

  /** {@link OraSequence} of the model. */
  public static final class SequenceImpl extends Element implements OraSequence {
    /**
     * Ordered starts false and the identity null until their setters run.
     */
    private boolean myOrdered;
    private SequenceIdentity mySequenceIdentity;

    SequenceImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override public boolean isOrdered() { return myOrdered; }
    public void setOrdered(boolean v) { modifying(false); myOrdered = v; }
    @Override public SequenceIdentity getSequenceIdentity() { return mySequenceIdentity; }
    public void setSequenceIdentity(SequenceIdentity v) { modifying(false); mySequenceIdentity = v; }
  }

  /** {@link OraDbLink} of the model. */
  public static final class DbLinkImpl extends Element implements OraDbLink {
    /**
     * Shared and public start false, and the connect user, authentication user and host start null
     * until set.
     */
    private boolean myShared, myPublic;
    private String myConnectUserName, myAuthUserName, myHost;

    DbLinkImpl(@NotNull BaseFamily<?> family, int entityId) {
      super(family, entityId);
    }

    @Override public boolean isShared() { return myShared; }
    public void setShared(boolean v) { modifying(false); myShared = v; }
    @Override public boolean isPublic() { return myPublic; }
    public void setPublic(boolean v) { modifying(false); myPublic = v; }
    @Override public String getConnectUserName() { return myConnectUserName; }
    public void setConnectUserName(String v) { modifying(false); myConnectUserName = v; }
    @Override public String getAuthUserName() { return myAuthUserName; }
    public void setAuthUserName(String v) { modifying(false); myAuthUserName = v; }
    @Override public String getHost() { return myHost; }
    public void setHost(String v) { modifying(false); myHost = v; }
  }
}
