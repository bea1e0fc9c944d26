/*
 * Holds the icons of the database tools as static final fields. Each field calls load once while
 * the class is initialised, and load resolves the path through IconManager with this class's class
 * loader. The set of icons is fixed once the class is loaded, and every field is declared
 * non-null.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Icons of the database tools.
 */
public final class DatabaseIcons {
  public static final @NotNull Icon Dbms = load("icons/dbms.svg");
  public static final @NotNull Icon Table = load("icons/table.svg");
  public static final @NotNull Icon SqlSelectStatement = load("icons/sqlSelectStatement.svg");
  public static final @NotNull Icon SqlDmlStatement = load("icons/sqlDmlStatement.svg");
  public static final @NotNull Icon GoldKey = load("icons/goldKey.svg");
  public static final @NotNull Icon SqlGroupByType = load("icons/sqlGroupByType.svg");
  public static final @NotNull Icon Sql = load("icons/sql.svg");

  /**
   * Paths are looked up through this class's class loader, so the svg resources must be reachable
   * from the same loader that loaded this class. Every field passes the same two trailing
   * arguments, so all icons are loaded the same way.
   */
  private static @NotNull Icon load(@NotNull String path) {
    return IconManager.getInstance().loadRasterizedIcon(path, DatabaseIcons.class.getClassLoader(), 0L, 0);
  }

  /**
   * The fields after load are still initialised in declaration order together with those above it;
   * a static method can be called from any static initializer, so where load sits in the class
   * makes no difference.
   */
  public static final @NotNull Icon Access_method = load("icons/access_method.svg");

  public static final @NotNull Icon Aggregate = load("icons/aggregate.svg");

  public static final @NotNull Icon Argument = load("icons/argument.svg");

  public static final @NotNull Icon BlueKey = load("icons/blueKey.svg");

  public static final @NotNull Icon Body = load("icons/body.svg");

  public static final @NotNull Icon CheckConstraint = load("icons/checkConstraint.svg");

  public static final @NotNull Icon Col = load("icons/col.svg");

  public static final @NotNull Icon Collation = load("icons/collation.svg");

  public static final @NotNull Icon CollectionType = load("icons/collectionType.svg");

  public static final @NotNull Icon Connector = load("icons/connector.svg");

  public static final @NotNull Icon Constant = load("icons/constant.svg");

  public static final @NotNull Icon DataFile = load("icons/dataFile.svg");

  public static final @NotNull Icon Database = load("icons/database.svg");

  public static final @NotNull Icon DatabaseLink = load("icons/databaseLink.svg");

  public static final @NotNull Icon DefaultConstraint = load("icons/defaultConstraint.svg");

  public static final @NotNull Icon Extension = load("icons/extension.svg");

  /**
   * Field names keep the underscores and spelling of their files, such as External_schema_object
   * from external_schema_object.svg, so a field and its file are renamed together.
   */
  public static final @NotNull Icon External_schema_object = load("icons/external_schema_object.svg");

  public static final @NotNull Icon FileFormat = load("icons/fileFormat.svg");

  public static final @NotNull Icon Foreign_datawrapper = load("icons/foreign_datawrapper.svg");

  public static final @NotNull Icon Foreign_server = load("icons/foreign_server.svg");

  public static final @NotNull Icon Foreign_table = load("icons/foreign_table.svg");

  public static final @NotNull Icon GoldKeyAlt = load("icons/goldKeyAlt.svg");

  public static final @NotNull Icon Index = load("icons/index.svg");

  public static final @NotNull Icon IndexFun = load("icons/indexFun.svg");

  public static final @NotNull Icon Macro = load("icons/macro.svg");

  public static final @NotNull Icon MaterializedLog = load("icons/materializedLog.svg");

  public static final @NotNull Icon MaterializedView = load("icons/materializedView.svg");

  public static final @NotNull Icon Operator = load("icons/operator.svg");

  public static final @NotNull Icon OperatorClass = load("icons/operatorClass.svg");

  public static final @NotNull Icon OperatorFamily = load("icons/operatorFamily.svg");

  public static final @NotNull Icon Package = load("icons/package.svg");

  public static final @NotNull Icon Partition = load("icons/partition.svg");

  public static final @NotNull Icon Projection = load("icons/projection.svg");

  public static final @NotNull Icon Role = load("icons/role.svg");

  public static final @NotNull Icon Routine = load("icons/routine.svg");

  public static final @NotNull Icon Rule = load("icons/rule.svg");

  public static final @NotNull Icon ScheduledEvent = load("icons/scheduledEvent.svg");

  public static final @NotNull Icon Schema = load("icons/schema.svg");

  public static final @NotNull Icon Scripting_script = load("icons/scripting_script.svg");

  public static final @NotNull Icon Sequence = load("icons/sequence.svg");

  public static final @NotNull Icon Synonym = load("icons/synonym.svg");

  public static final @NotNull Icon Tablespace = load("icons/tablespace.svg");

  public static final @NotNull Icon Trigger = load("icons/trigger.svg");

  public static final @NotNull Icon UnspecifiedCluster = load("icons/unspecifiedCluster.svg");

  public static final @NotNull Icon User_mapping = load("icons/user_mapping.svg");

  public static final @NotNull Icon Warehouse = load("icons/warehouse.svg");

  /**
   * Each key icon is its own file, so changing one file leaves the other key icons unchanged.
   */
  public static final @NotNull Icon ColBlueKey = load("icons/colBlueKey.svg");

  public static final @NotNull Icon ColGreyKey = load("icons/colGreyKey.svg");
}
