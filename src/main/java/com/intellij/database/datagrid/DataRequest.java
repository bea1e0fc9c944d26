package com.intellij.database.datagrid;

/**
 * A job on a data source, asked for by its owner and run by a data producer.
 */
public abstract class DataRequest {
  /**
   * Fixed at construction; getOwner returns this same field.
   */
  public final Owner owner;

  protected DataRequest(@org.jetbrains.annotations.NotNull Owner owner) {
    this.owner = owner;
  }

  public @org.jetbrains.annotations.NotNull Owner getOwner() {
    return owner;
  }

  /** The rows a request reads at most at once, unless its owner says otherwise. */
  public static final int DEFAULT_PAGE_SIZE = 500;

  /** The constraints of a new request on the database system: the first page of rows. */
  public static @org.jetbrains.annotations.NotNull Constraints newConstraints(@org.jetbrains.annotations.NotNull com.intellij.database.Dbms dbms) {
    // Every new request starts at offset 0 and reads DEFAULT_PAGE_SIZE (500) rows; nothing here
    // depends on the dbms.
    return new Constraints(0, DEFAULT_PAGE_SIZE);
  }

  /** Which rows of its result a request reads: from the offset, at most the page size (0 for all). */
  public static final class Constraints {
    public final int offset;
    public final int pageSize;

    public Constraints(int offset, int pageSize) {
      this.offset = offset;
      this.pageSize = pageSize;
    }
  }

  /** A request that runs a query text. */
  public abstract static class QueryRequest extends DataRequest {
    public final @org.jetbrains.annotations.NotNull String query;
    public final @org.jetbrains.annotations.NotNull Constraints constraints;
    /** The values of the query's parameters, in order; null for a query without any. */
    public final @org.jetbrains.annotations.Nullable java.util.List<?> parameters;
    /** The parameters as the request was given them: the list above, or the values by name (a map) of a query language with named parameters. */
    public final @org.jetbrains.annotations.Nullable Object params;

    protected QueryRequest(@org.jetbrains.annotations.NotNull Owner owner, @org.jetbrains.annotations.NotNull String query,
                           @org.jetbrains.annotations.NotNull Constraints constraints, @org.jetbrains.annotations.Nullable java.util.List<?> parameters) {
      // With a plain list, params and parameters are the same object.
      this(owner, query, constraints, parameters, parameters);
    }

    protected QueryRequest(@org.jetbrains.annotations.NotNull Owner owner, @org.jetbrains.annotations.NotNull String query,
                           @org.jetbrains.annotations.NotNull Constraints constraints, @org.jetbrains.annotations.Nullable java.util.List<?> parameters,
                           @org.jetbrains.annotations.Nullable Object params) {
      super(owner);
      this.query = query;
      this.constraints = constraints;
      this.parameters = parameters;
      // The two may differ: through this constructor params can carry named values while
      // parameters holds the list or null.
      this.params = params;
    }
  }

  /** A request that stands for a piece of an editor's text: its problems are reported against that range. */
  public interface CoupledWithEditor {
    @org.jetbrains.annotations.Nullable com.intellij.openapi.editor.Editor getEditor();

    @org.jetbrains.annotations.NotNull DataRequest getRequest();

    /** The range of the request's text in the editor now; null when it is gone. */
    @org.jetbrains.annotations.Nullable com.intellij.openapi.util.TextRange getRange();

    /**
     * Returns a way to reach the problem in the editor, or null when there is nowhere to go.
     */
    @org.jetbrains.annotations.Nullable ErrorNavigator onError(@org.jetbrains.annotations.Nullable String errorMessage,
                                                               @org.jetbrains.annotations.Nullable Throwable th,
                                                               @org.jetbrains.annotations.Nullable java.util.List<com.intellij.database.dialects.DatabaseErrorHandler.Fix> fixes);

    void onWarning(@org.jetbrains.annotations.Nullable String message, @org.jetbrains.annotations.Nullable Runnable suppressAction,
                   @org.jetbrains.annotations.NotNull com.intellij.database.console.ExecutionConcession concession);

    /** Leads to the place of a reported problem in the editor. */
    interface ErrorNavigator {
      boolean canNavigate();

      void navigate();
    }
  }

  /**
   * What a running request is known by in logs and history.
   */
  public static class Context {
    public final @org.jetbrains.annotations.NotNull DataRequest request;

    public Context(@org.jetbrains.annotations.NotNull DataRequest request) {
      this.request = request;
    }

    /** The query text the request runs; null for a request that runs none. */
    public @org.jetbrains.annotations.Nullable String getQuery() {
      // Only query requests have a text; any other request gives null.
      return request instanceof QueryRequest query ? query.query : null;
    }
  }

  /**
   * The one that asks for requests and receives their results.
   */
  public interface Owner {
  }

  /** An owner with a bus whose data producer runs its requests. */
  public interface OwnerEx extends Owner {
    @org.jetbrains.annotations.NotNull MessageBus getMessageBus();
  }

  /** Where an owner's requests go. */
  public interface MessageBus {
    @org.jetbrains.annotations.NotNull DataProducer getDataProducer();
  }

  /** A request that works on the connection itself. */
  public abstract static class RawRequest extends DataRequest {
    protected RawRequest(@org.jetbrains.annotations.NotNull Owner owner) {
      super(owner);
    }

    /**
     * Works on the connection directly, and any exception it throws goes to its caller.
     */
    public abstract void processRaw(Context context, com.intellij.database.dataSource.DatabaseConnectionCore connection) throws Exception;
  }
}
