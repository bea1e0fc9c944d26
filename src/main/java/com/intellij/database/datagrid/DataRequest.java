package com.intellij.database.datagrid;

/**
 * A job on a data source, asked for by its owner and run by a data producer.
 */
public abstract class DataRequest {
  private final Owner myOwner;

  protected DataRequest(@org.jetbrains.annotations.NotNull Owner owner) {
    myOwner = owner;
  }

  public @org.jetbrains.annotations.NotNull Owner getOwner() {
    return myOwner;
  }

  /**
   * What a running request is known by in logs and history.
   */
  public interface Context {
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

  /** Runs requests on a connection of the owner's data source. */
  public interface DataProducer {
    void processRequest(@org.jetbrains.annotations.NotNull DataRequest request);
  }

  /** A request that works on the connection itself. */
  public abstract static class RawRequest extends DataRequest {
    protected RawRequest(@org.jetbrains.annotations.NotNull Owner owner) {
      super(owner);
    }

    public abstract void processRaw(Context context, com.intellij.database.dataSource.DatabaseConnectionCore connection) throws Exception;
  }
}
