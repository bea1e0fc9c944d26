/*
 * Builds the text and icons the UI shows for database model objects and object kinds. Names and
 * icons usually come from the DBMS-specific model helper, reached through ModelFacade for a
 * dialect that is passed in or read from an object or meta object. The static kind-to-icon table
 * is a fixed lookup that ignores the dialect. The arrow helpers format a reference to another
 * table's columns, with an ASCII arrow under unit tests so expected strings stay stable.
 */
package com.intellij.database.psi;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.ModelFacade;
import com.intellij.database.model.ModelHelper;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicNode;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.ui.UIUtil;

import icons.DatabaseIcons;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbPresentationCore {
  /**
   * Gray, small text style for secondary details drawn next to a name.
   */
  public static final SimpleTextAttributes INFO_ATTRS = SimpleTextAttributes.GRAYED_SMALL_ATTRIBUTES;
  /**
   * Localized label, resolved once when the class loads, that replaces an empty name when the
   * caller asks for it.
   */
  public static final @NlsContexts.Label String UNNAMED = DatabaseBundle.message("label.unnamed1");

  /**
   * Fixed icon per kind, the same for every dialect; some kinds share an icon, such as ROLE and
   * GROUP, USER and LOGIN, or TABLE and VIRTUAL_TABLE.
   */
  private static final Map<ObjectKind, Icon> ourIcons = ContainerUtil.<ObjectKind, Icon>immutableMapBuilder()
    .put(ObjectKind.DATABASE, DatabaseIcons.Database)
    .put(ObjectKind.SCHEMA, DatabaseIcons.Schema)
    .put(ObjectKind.SEQUENCE, DatabaseIcons.Sequence)
    .put(ObjectKind.CLUSTER, DatabaseIcons.UnspecifiedCluster)
    .put(ObjectKind.TABLE, DatabaseIcons.Table)
    .put(ObjectKind.COLUMN, DatabaseIcons.Col)
    .put(ObjectKind.INDEX, DatabaseIcons.Index)
    .put(ObjectKind.KEY, DatabaseIcons.GoldKeyAlt)
    .put(ObjectKind.FOREIGN_KEY, DatabaseIcons.BlueKey)
    .put(ObjectKind.MAT_LOG, DatabaseIcons.MaterializedLog)
    .put(ObjectKind.MAT_VIEW, DatabaseIcons.MaterializedView)
    .put(ObjectKind.VIEW, AllIcons.Nodes.DataSchema)
    .put(ObjectKind.CHECK, DatabaseIcons.CheckConstraint)
    .put(ObjectKind.DEFAULT, DatabaseIcons.DefaultConstraint)
    .put(ObjectKind.RULE, DatabaseIcons.Rule)
    .put(ObjectKind.TRIGGER, DatabaseIcons.Trigger)
    .put(ObjectKind.PACKAGE, DatabaseIcons.Package)
    .put(ObjectKind.ALIAS_TYPE, AllIcons.Nodes.Type)
    .put(ObjectKind.TABLE_TYPE, AllIcons.Nodes.Type)
    .put(ObjectKind.OBJECT_TYPE, AllIcons.Nodes.Type)
    .put(ObjectKind.OBJECT_ATTRIBUTE, AllIcons.Nodes.ObjectTypeAttribute)
    .put(ObjectKind.COLLECTION_TYPE, DatabaseIcons.CollectionType)
    .put(ObjectKind.BODY, DatabaseIcons.Body)
    .put(ObjectKind.ROUTINE, DatabaseIcons.Routine)
    .put(ObjectKind.ARGUMENT, DatabaseIcons.Argument)
    .put(ObjectKind.OPERATOR, DatabaseIcons.Operator)
    .put(ObjectKind.OPERATOR_FAMILY, DatabaseIcons.OperatorFamily)
    .put(ObjectKind.OPERATOR_CLASS, DatabaseIcons.OperatorClass)
    .put(ObjectKind.VARIABLE, AllIcons.Nodes.Variable)
    .put(ObjectKind.SYNONYM, DatabaseIcons.Synonym)
    .put(ObjectKind.VIRTUAL_TABLE, DatabaseIcons.Table)
    .put(ObjectKind.SCRIPT, DatabaseIcons.Scripting_script)
    .put(ObjectKind.COLLATION, DatabaseIcons.Collation)
    .put(ObjectKind.CONNECTION, DatabaseIcons.Connector)
    .put(ObjectKind.USER, AllIcons.General.User)
    .put(ObjectKind.ROLE, DatabaseIcons.Role)
    .put(ObjectKind.GROUP, DatabaseIcons.Role)
    .put(ObjectKind.LOGIN, AllIcons.General.User)
    .put(ObjectKind.FOREIGN_DATA_WRAPPER, DatabaseIcons.Foreign_datawrapper)
    .put(ObjectKind.FOREIGN_TABLE, DatabaseIcons.Foreign_table)
    .put(ObjectKind.SERVER, DatabaseIcons.Foreign_server)
    .put(ObjectKind.USER_MAPPING, DatabaseIcons.User_mapping)
    .put(ObjectKind.DB_LINK, DatabaseIcons.DatabaseLink)
    .put(ObjectKind.EXTERNAL_SCHEMA, DatabaseIcons.External_schema_object)
    .put(ObjectKind.SCHEDULED_EVENT, DatabaseIcons.ScheduledEvent)
    .put(ObjectKind.ACCESS_METHOD, DatabaseIcons.Access_method)
    .put(ObjectKind.AGGREGATE, DatabaseIcons.Aggregate)
    .put(ObjectKind.EXCEPTION, AllIcons.Nodes.ExceptionClass)
    .put(ObjectKind.EXTENSION, DatabaseIcons.Extension)
    .put(ObjectKind.LANGUAGE, DatabaseIcons.Extension)
    .put(ObjectKind.TABLESPACE, DatabaseIcons.Tablespace)
    .put(ObjectKind.MACRO, DatabaseIcons.Macro)
    .put(ObjectKind.PROJECTION, DatabaseIcons.Projection)
    .put(ObjectKind.DATA_FILE, DatabaseIcons.DataFile)
    .put(ObjectKind.PARTITION, DatabaseIcons.Partition)
    .put(ObjectKind.METHOD, AllIcons.Nodes.Method)
    .put(ObjectKind.WAREHOUSE, DatabaseIcons.Warehouse)
    .put(ObjectKind.FORMAT, DatabaseIcons.FileFormat)
    .put(ObjectKind.INDEX_EXTENSION, DatabaseIcons.IndexFun)
    .put(ObjectKind.INDEX_SEARCH_METHOD, DatabaseIcons.Access_method)
    .put(ObjectKind.CONSTANT, DatabaseIcons.Constant)
    .put(ObjectKind.SECURITY_POLICY, DatabaseIcons.Trigger)
    .put(ObjectKind.SECURITY_PREDICATE, DatabaseIcons.Trigger)
    .put(ObjectKind.LINKED_SERVER, DatabaseIcons.DatabaseLink)
    .build();

  /**
   * Every member is static, so instances come only from subclasses or code in this package.
   */
  protected DbPresentationCore() { }

  /**
   * Example: schema "s", table "t", columns a and b give "-> s.t (a, b)" in unit test mode; with
   * no columns the result ends in a trailing space.
   */
  public static String arrowToColumns(@Nullable String schemaName, @Nullable String tableName, @NotNull MultiRef<? extends DasTypedObject> columnsRef) {
    String prefix = schemaName != null ? schemaName + "." : "";
    // An empty or null table name yields an empty string even when a schema is given.
    return StringUtil.isEmpty(tableName) ? "" : arrow() + " " + prefix + tableName + " " + multiRef(columnsRef);
  }

  /**
   * Joins the referenced column names in parentheses; null names are dropped, so a non-empty ref
   * whose names are all null gives "()".
   */
  public static @NotNull String multiRef(@NotNull MultiRef<? extends DasTypedObject> ref) {
    // An empty ref gives an empty string instead of "()".
    String s = ref.size() == 0 ? "" :
               "(" + StringUtil.join(JBIterable.from(ref.names()).filter(name -> name != null), ", ") + ")";
    return s;
  }

  @NlsSafe
  public static @NotNull String arrow() {
    // plain ASCII arrow in unit test mode
    return ApplicationManager.getApplication().isUnitTestMode() ? "->" : UIUtil.rightArrow();
  }

  @Nullable
  public static Icon getIcon(@Nullable ObjectKind kind) {
    // Kinds missing from the table give null.
    return ourIcons.get(kind);
  }

  public static @Nls @NotNull String getPresentableName(@NotNull ObjectKind o, @NotNull Dbms dbms) {
    // The wording depends on the dialect, so one kind can read differently for different DBMSs.
    return ModelFacade.forDbms(dbms).getModelHelper().getName(o);
  }

  public static @Nullable Icon getIcon(@NotNull DasObject c) {
    // The dialect is taken from the object itself, so the caller does not need to supply it.
    Dbms dbms = DbImplUtilCore.getDbms(c);
    ModelHelper helper = ModelFacade.forDbms(dbms).getModelHelper();
    return helper.getIcon(c);
  }

  public static @Nullable Icon getIcon(@NotNull Dbms dbms, @Nullable ObjectKind kind) {
    ModelHelper helper = ModelFacade.forDbms(dbms).getModelHelper();
    // A null kind short-circuits to null without asking the helper.
    return kind == null ? null : helper.getIcon(kind);
  }

  public static @Nullable Icon getIcon(@NotNull BasicMetaObject<?> meta) {
    // Uses the dialect of the model that owns the meta object together with its kind.
    return getIcon(meta.getModel().dbms, meta.kind);
  }

  public static @NlsContexts.Label @NotNull String getPresentableName(@NotNull DasObject o, boolean unnamed) {
    // A DbElement is unwrapped to its delegate, so the model node behind a wrapper supplies the
    // display name.
    Object d = o instanceof DbElement ? ((DbElement)o).getDelegate() : o;
    // Only a BasicNode delegate provides a display name; in every other case the name is read from
    // the original object, not the unwrapped one.
    String name = d instanceof BasicNode ? ((BasicNode)d).getDisplayName() : o.getName();
    // An empty name becomes UNNAMED only when the flag is true; otherwise it is returned
    // unchanged, even when empty.
    String s = StringUtil.isEmpty(name) && unnamed ? UNNAMED : name;

    return s;
  }

  public static @Nls @NotNull String getPresentableName(@NotNull BasicMetaObject<?> meta) {
    // Same lookup as the kind-and-dialect overload, with the dialect taken from the meta object's
    // model.
    return getPresentableName(meta.kind, meta.getModel().dbms);
  }
}
