/*
 * Turns one cell value taken from a column in one DBMS into a pending edit of a target cell in a
 * grid that may belong to another DBMS. The nested Builder gathers the source side (DBMS, data
 * source, column, view position, value) and the target side (DBMS, data source, grid, model row
 * and column). build() fixes these into an immutable conversion. convert() looks up the target
 * column and picks a converter through getConverter. getConverter resolves a Domain for each
 * column and asks ConversionGraph for a function between them.
 */
package com.intellij.database.data.types;

import com.intellij.database.Dbms;
import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.datagrid.CoreGrid;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.ModelIndex;
import com.intellij.database.datagrid.ViewIndex;
import com.intellij.database.datagrid.mutating.CellMutation;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.extractors.ObjectFormatter;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataTypeConversion {
  private final Dbms myFirstDbms;
  private final DasDataSource myFirstSystem;
  /**
   * Source column whose descriptor selects the source domain in getConverter.
   */
  private final DataConsumer.Column myFirstColumn;
  /**
   * Raw cell value as supplied to the builder, possibly still wrapped; convert unwraps it except
   * on the document-oriented path.
   */
  private final Object myObject;
  private final Dbms mySecondDbms;
  private final DasDataSource mySecondSystem;
  private final CoreGrid<DataConsumer.Row, DataConsumer.Column> mySecondGrid;
  /**
   * Model, not view, indices into mySecondGrid; they become the row and column of the produced
   * mutation.
   */
  private final ModelIndex<DataConsumer.Column> mySecondColumnIdx;
  private final ModelIndex<DataConsumer.Row> mySecondRowIdx;

  public DataTypeConversion(@NotNull Dbms firstDbms,
                            @Nullable DasDataSource firstSystem,
                            @NotNull DataConsumer.Column firstColumn,
                            @NotNull Dbms secondDbms,
                            @Nullable DasDataSource secondSystem,
                            @NotNull ModelIndex<DataConsumer.Column> secondColIdx,
                            @NotNull ModelIndex<DataConsumer.Row> secondRowIdx,
                            @NotNull CoreGrid<DataConsumer.Row, DataConsumer.Column> grid,
                            @Nullable Object object) {
    myFirstDbms = firstDbms;
    myFirstSystem = firstSystem;
    myFirstColumn = firstColumn;
    mySecondSystem = secondSystem;
    myObject = object;

    mySecondDbms = secondDbms;
    mySecondColumnIdx = secondColIdx;
    mySecondRowIdx = secondRowIdx;
    mySecondGrid = grid;
  }

  /**
   * Always returns a builder aimed at the target cell; its value stays null unless the target
   * column exists and either the target is document-oriented or a converter is found.
   */
  public @NotNull CellMutation.Builder convert() {
    // Unwrapped once here so the converter lookup and the converter itself both see the plain
    // value.
    Object unwrapped = ObjectFormatter.unwrap(myObject);
    CellMutation.Builder ret = new CellMutation.Builder()
      .row(mySecondRowIdx)
      .column(mySecondColumnIdx)
      // starts out empty; replaced below when a value can be carried over
      .value(null);
    // Reads the model including pending mutations, so a column added or changed but not yet saved
    // is still found.
    DataConsumer.Column column = mySecondGrid.getDataModel(DataAccessType.DATA_WITH_MUTATIONS).getColumn(mySecondColumnIdx);
    if (column == null) return ret;
    else if (mySecondDbms.in(Dbms.DOCUMENT_ORIENTED)) return ret.value(myObject);
    var converter = getConverter(myFirstDbms, mySecondDbms, myFirstSystem, mySecondSystem, myFirstColumn, column, unwrapped);
    return converter == null ? ret : ret.value(converter.fun(unwrapped));
  }

  /**
   * False once either target index no longer fits the grid, for example after rows or columns were
   * removed since the conversion was built.
   */
  public boolean isValid() {
    return mySecondColumnIdx.isValid(mySecondGrid) && mySecondRowIdx.isValid(mySecondGrid);
  }

  public static @Nullable Function<Object, Object> getConverter(
    @NotNull Dbms srcDbms, @NotNull Dbms dstDbms,
    @Nullable DasDataSource srcSystem, @Nullable DasDataSource dstSystem,
    @NotNull ColumnDescriptor src, @NotNull ColumnDescriptor dst,
    @Nullable Object object
  ) {
    // The database version comes from the data source, which may be null. The two lookups differ
    // only in the final boolean flag, true for the source and false for the target.
    var srcDomain = BaseDomainRegistry.getDomain(srcDbms, DbImplUtilCore.getDatabaseVersion(srcSystem), src, true);
    var dstDomain = BaseDomainRegistry.getDomain(dstDbms, DbImplUtilCore.getDatabaseVersion(dstSystem), dst, false);
    // Without a target domain, conversion goes on only when both sides share a dialect and the
    // same type name; otherwise there is no converter.
    if (dstDomain == null && !isSameTypes(srcDbms, dstDbms, src, dst)) return null;
    // Missing domains are replaced by Domain.EMPTY so ConversionGraph always receives two non-null
    // domains.
    Domain srcNonNull = ObjectUtils.chooseNotNull(srcDomain, Domain.EMPTY);
    Domain dstNonNull = ObjectUtils.chooseNotNull(dstDomain, Domain.EMPTY);
    Function<Object, Object> converter = ConversionGraph.getConverter(object, srcNonNull, dstNonNull);
    if (converter == null) return null;
    // With no target domain, the same-type check above has passed, so the graph's converter is
    // used unchanged.
    if (dstDomain == null) return converter;
    // A known target with an unknown source domain, for instance a vendor-specific type, gets its
    // converter adjusted by ObjectToText.tweak using the source column and DBMS.
    if (srcDomain == null) return DataConverter.ObjectToText.tweak(converter, src, srcDbms);
    return converter;
  }

  private static boolean isSameTypes(@NotNull Dbms srcDbms, @NotNull Dbms dstDbms,
                                     @NotNull ColumnDescriptor src, @NotNull ColumnDescriptor dst) {
    // Dialects are compared by reference; StringUtil.equals also treats two null type names as
    // equal.
    return DbImplUtilCore.getDatabaseDialect(srcDbms) == DbImplUtilCore.getDatabaseDialect(dstDbms) &&
           StringUtil.equals(src.getTypeName(), dst.getTypeName());
  }

  /**
   * Mutable and unvalidated: unset fields stay null or 0 and reach the constructor as such.
   * build() therefore needs firstDbms, firstColumn, secondDbms, secondGrid and both target indices
   * set, the indices either directly or through offset.
   */
  public static class Builder {
    private Dbms myFirstDbms;
    private DataConsumer.Column myFirstColumn;
    /**
     * Source row and column positions; offset reads them as view positions in the second grid.
     */
    private int myFirstRowIdx;
    private int myFirstColumnIdx;
    private DasDataSource myFirstSystem;
    private Object myObject;

    private Dbms mySecondDbms;
    private CoreGrid<DataConsumer.Row, DataConsumer.Column> mySecondGrid;
    private DasDataSource mySecondSystem;
    private ModelIndex<DataConsumer.Column> mySecondColumnIdx;
    private ModelIndex<DataConsumer.Row> mySecondRowIdx;

    public Builder() {
    }

    /**
     * Field-by-field constructor used only by copy().
     */
    private Builder(@Nullable Dbms firstDbms,
                    @Nullable DataConsumer.Column firstColumn,
                    int firstRowIdx,
                    int firstColumnIdx,
                    @Nullable DasDataSource firstSystem,
                    @Nullable Object object,
                    @Nullable Dbms secondDbms,
                    @Nullable CoreGrid<DataConsumer.Row, DataConsumer.Column> secondGrid,
                    @Nullable DasDataSource secondSystem,
                    @Nullable ModelIndex<DataConsumer.Column> secondColumnIdx,
                    @Nullable ModelIndex<DataConsumer.Row> secondRowIdx) {
      myFirstDbms = firstDbms;
      myFirstColumn = firstColumn;
      myFirstRowIdx = firstRowIdx;
      myFirstColumnIdx = firstColumnIdx;
      myFirstSystem = firstSystem;
      myObject = object;
      mySecondDbms = secondDbms;
      mySecondGrid = secondGrid;
      mySecondSystem = secondSystem;
      mySecondColumnIdx = secondColumnIdx;
      mySecondRowIdx = secondRowIdx;
    }

    public  @NotNull Builder firstDbms(@NotNull Dbms dbms) {
      myFirstDbms = dbms;
      return this;
    }

    public  @NotNull Builder firstColumn(@NotNull DataConsumer.Column column) {
      myFirstColumn = column;
      return this;
    }

    public  @NotNull Builder firstRowIdx(int rowIdx) {
      myFirstRowIdx = rowIdx;
      return this;
    }

    public int firstRowIdx() {
      return myFirstRowIdx;
    }

    public  @NotNull Builder firstColumnIdx(int columnIdx) {
      myFirstColumnIdx = columnIdx;
      return this;
    }

    public int firstColumnIdx() {
      return myFirstColumnIdx;
    }

    /**
     * @param value cell value, may be {@code null}
     */
    public Builder value(@Nullable Object value) {
      myObject = value;
      return this;
    }

    public Builder secondDbms(@NotNull Dbms dbms) {
      mySecondDbms = dbms;
      return this;
    }

    public  @NotNull Builder secondGrid(@NotNull CoreGrid<DataConsumer.Row, DataConsumer.Column> grid) {
      mySecondGrid = grid;
      return this;
    }

    public Builder secondColumnIndex(@NotNull ModelIndex<DataConsumer.Column> idx) {
      mySecondColumnIdx = idx;
      return this;
    }

    public  @NotNull Builder secondRowIdx(@NotNull ModelIndex<DataConsumer.Row> idx) {
      mySecondRowIdx = idx;
      return this;
    }

    /**
     * points the second row/column of this builder at the first row/column shifted by the given offset
     */
    public  @NotNull Builder offset(int rows, int columns) {
      // Needs secondGrid, firstRowIdx and firstColumnIdx set before the call. For example, first
      // row 3 and column 1 with offset(2, 0) give view row 5 and column 1, which are then mapped
      // to model indices.
      return secondRowIdx(ViewIndex.forRow(mySecondGrid, myFirstRowIdx + rows).toModel(mySecondGrid))
        .secondColumnIndex(ViewIndex.forColumn(mySecondGrid, myFirstColumnIdx + columns).toModel(mySecondGrid));
    }

    public  @NotNull Builder firstSystem(@Nullable DasDataSource system) {
      myFirstSystem = system;
      return this;
    }

    public  @NotNull Builder secondSystem(@Nullable DasDataSource system) {
      mySecondSystem = system;
      return this;
    }

    /**
     * Produces a new builder holding the same object references, so one configured template can be
     * varied per cell through value or offset without changing the original.
     */
    public @NotNull Builder copy() {
      return new Builder(myFirstDbms, myFirstColumn, myFirstRowIdx, myFirstColumnIdx, myFirstSystem, myObject, mySecondDbms,
                         mySecondGrid, mySecondSystem, mySecondColumnIdx, mySecondRowIdx);
    }

    /**
     * The builder's int source positions are not passed on; they matter only for offset.
     */
    public @NotNull DataTypeConversion build() {
      return new DataTypeConversion(myFirstDbms,
                                    myFirstSystem,
                                    myFirstColumn,
                                    mySecondDbms,
                                    mySecondSystem,
                                    mySecondColumnIdx,
                                    mySecondRowIdx,
                                    mySecondGrid,
                                    myObject);
    }
  }
}
