package com.intellij.docker;

import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/** The connection to one Docker engine; it counts the changes to what the engine has. */
public class DockerServerRuntimeInstance extends ServerRuntimeInstance<DockerDeploymentConfiguration> {
  private final TokenModificationTracker myModificationTracker = new TokenModificationTracker();

  /** Counts a change whenever the engine's containers, images, networks or volumes change. */
  public @NotNull TokenModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  /** A change count whose readers each keep a token: the count they saw last. */
  public static final class TokenModificationTracker {
    private final AtomicLong myCount = new AtomicLong();

    public void incModificationCount() {
      myCount.incrementAndGet();
    }

    /** A token that has seen no change yet. */
    public @NotNull Token createToken() {
      return new Token(-1);
    }

    /** Whether the count changed since the token saw it last; the token then sees the current count. */
    public boolean checkAndUpdateToken(@NotNull Token token) {
      long count = myCount.get();
      boolean changed = token.mySeenCount != count;
      token.mySeenCount = count;
      return changed;
    }

    public static final class Token {
      private long mySeenCount;

      private Token(long seenCount) {
        mySeenCount = seenCount;
      }
    }
  }
}
