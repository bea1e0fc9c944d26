/*
 * Builds a new table definition for importing data from a database data source, and picks a type
 * for each of its columns. The constructor stores the producer's data sources, display name and
 * optional source table. createNewTable lays out columns from the builder's visible producers, or
 * else the given descriptors. It places the table in the context's schema under the context's
 * table name and types each column through getPreferredConsumerColumnType. It then drops objects
 * the target capabilities or the transfer cannot hold. Subclasses supply the input and the UI
 * components.
 */
package com.intellij.database.dbimport;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.actions.ImportAction;
import com.intellij.database.actions.ImportEditorContext;
import com.intellij.database.data.types.BaseDomainRegistry;
import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasTable;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.Version;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractDataInputType implements ImportAction.InputType {
  protected final LocalDataSource myProducerLocalDataSource;
  protected final DbDataSource myProducerSource;
  private final String myProducerName;
  private final DasTable myTable;

  protected AbstractDataInputType(@NotNull DbDataSource dbDataSource,
                                  @NotNull LocalDataSource localDataSource,
                                  @NotNull String name,
                                  @Nullable DasTable table) {
    myProducerLocalDataSource = localDataSource;
    myProducerSource = dbDataSource;
    myProducerName = name;
    myTable = table;
  }

  @Override
  public @NotNull String getDialogTitle() {
    // The producer name is the only argument passed into the localized title.
    return DatabaseBundle.message("import.table", myProducerName);
  }

  @Override
  public @Nullable DasDataSource getProducerSystem() {
    return myProducerLocalDataSource;
  }

  @Override
  public @NotNull Dbms getDbms() {
    return myProducerLocalDataSource.getDbms();
  }

  @Override
  public @NotNull DeTable createNewTable(@NotNull ImportEditorContext context,
                                         @NotNull List<? extends ColumnDescriptor> descriptors,
                                         @Nullable List<DataConsumer.Row> rows) {
    DeModel model = context.getDeModel();
    ImportInfo.Builder builder = context.getBuilder();

    List<? extends ColumnDescriptor> visibleProducers = builder.getVisibleProducers();
    // A non-null visible-producer list wins over the passed descriptors, so when the builder
    // tracks visibility, hidden columns never become table columns.
    List<? extends ColumnDescriptor> producers = ObjectUtils.chooseNotNull(visibleProducers, descriptors);

    DeTable table = ImportUtil.createDeTableFromColumns(model, producers, myProducerName);
    table.parent = ImportUtil.getSchema(context);
    table.name = context.getTableName();
    // With no source table, the comment produced by createDeTableFromColumns is kept unchanged.
    table.comment = myTable == null ? table.comment : myTable.getComment();
    table.setEditedObject((DeObject)null);
    table.getChildren().forEach(child -> child.setEditedObject((DeObject)null));
    // The bound is the smaller of the two sizes, so only paired indices get a predicted type; for
    // example, 5 producers and 4 columns types columns 0 to 3 only.
    for (int i = 0; i < Math.min(producers.size(), table.columns.size()); i++) {
      ImportUtil.ColumnTypePredictorInfo info = new ImportUtil.ColumnTypePredictorInfo(context, producers.get(i), rows);
      table.columns.get(i).dataType = getPreferredConsumerColumnType(info);
    }
    // Pruning runs after typing, so removal is judged against the types just assigned.
    ImportUtil.removeUnsupportedObjects(table, context.getCaps());
    ImportUtil.removeUntransferableObjects(table);

    return table;
  }

  /**
   * Looks up the producer column's domain for the producer DBMS and version. If the target DBMS is
   * unknown, or it differs in DBMS or version, that domain is translated with getMostRecentDomain.
   * Otherwise the producer domain is reused as is. If no domain results, the type is guessed from
   * the sampled rows.
   */
  private @NotNull String getPreferredConsumerColumnType(@NotNull ImportUtil.ColumnTypePredictorInfo info) {
    Dbms producerDbms = myProducerLocalDataSource.getDbms();
    Version producerVersion = myProducerLocalDataSource.getVersion();
    
    // Convert producer type to consumer type
    Domain producerDomain = BaseDomainRegistry.getDomain(producerDbms, producerVersion, info.column, false);
    Dbms dbms = info.context.getDbms();    
    DbDataSource source = info.context.getDataSource();    
    // The target version comes from the context's data source and is compared with equals against
    // the producer version.
    Version version = DbImplUtilCore.getDatabaseVersion(source);

    Domain consumerDomain =
      producerDomain == null ? null :
      dbms == Dbms.UNKNOWN || (producerDbms != dbms || !producerVersion.equals(version)) ?
      BaseDomainRegistry.getMostRecentDomain(producerDomain, dbms, version) :
      producerDomain;

    // A null from either lookup, including a failed translation, falls back to the content-based
    // guess.
    String type = consumerDomain == null? ImportUtil.getPreferredTypeBasedOnContent(info) : consumerDomain.name();

    return type;
  }
}
