/*
 * Lets a caller wait for a streaming docker-java call to start and then read its items as
 * serialized JSON from an unbounded queue. One static Jackson mapper serializes every item.
 */
package com.intellij.docker.agent.progress;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dockerjava.api.async.ResultCallback;

import java.io.Closeable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Completes the future with a queue once the call starts, then puts each item into it as JSON bytes; an empty array
 * marks the end.
 */
public class PromisingSerializedItemsCallback<T> extends ResultCallback.Adapter<T> {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private final CompletableFuture<BlockingQueue<byte[]>> myFuture;
  private final BlockingQueue<byte[]> myQueue = new LinkedBlockingQueue<>();

  public PromisingSerializedItemsCallback(CompletableFuture<BlockingQueue<byte[]>> future) {
    myFuture = future;
  }

  @Override
  public void onStart(Closeable stream) {
    super.onStart(stream);
    myFuture.complete(myQueue);
  }

  @Override
  public void onNext(T item) {
    try {
      myQueue.add(MAPPER.writeValueAsBytes(item));
    }
    catch (JsonProcessingException e) {
      onError(e);
    }
  }

  @Override
  public void onError(Throwable throwable) {
    // Before the start, an error fails the future and no marker is queued. After the start the
    // future is already done, so only the empty end marker is added, and the queue then looks the
    // same as after a normal end.
    if (!myFuture.completeExceptionally(throwable)) {
      myQueue.add(new byte[0]);
    }
  }

  @Override
  public void onComplete() {
    // Completing here covers a stream that ends without onStart; complete has no effect when the
    // future is already done.
    myFuture.complete(myQueue);
    myQueue.add(new byte[0]);
  }
}
