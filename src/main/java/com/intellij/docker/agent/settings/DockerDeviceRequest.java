package com.intellij.docker.agent.settings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A device request as the docker command line's {@code --gpus} takes it: "all", a count, or comma-separated
 * {@code count=}, {@code device=}, {@code driver=} and {@code capabilities=} pairs.
 */
public interface DockerDeviceRequest {
  /**
   * Null when the request names no driver.
   */
  @Nullable String getDriver();

  /** -1 for all devices. */
  int getCount();

  @NotNull List<String> getDeviceIds();

  @NotNull List<String> getCapabilities();

  final class Impl implements DockerDeviceRequest {
    private String myDriver;
    /**
     * Stays 0 when the text gives no count.
     */
    private int myCount;
    private final List<String> myDeviceIds = new ArrayList<>();
    private final List<String> myCapabilities = new ArrayList<>();

    /** @throws IllegalArgumentException when the text is no device request */
    public static @NotNull Impl fromString(@NotNull String text) {
      Impl result = new Impl();
      String value = text.trim();
      // Surrounding double quotes are dropped; the length check keeps a lone quote from slicing to
      // a negative range.
      if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) value = value.substring(1, value.length() - 1);
      if (value.isEmpty()) throw new IllegalArgumentException("Empty device request");
      if (value.equals("all")) {
        result.myCount = -1;
        return result;
      }
      // Too many digits make parseInt throw NumberFormatException, which is an
      // IllegalArgumentException, so the documented contract still holds.
      if (value.chars().allMatch(Character::isDigit)) {
        result.myCount = Integer.parseInt(value);
        return result;
      }
      // Kept across pieces so bare pieces know which list they extend.
      String key = null;
      for (String piece : value.split(",")) {
        int eq = piece.indexOf('=');
        // A piece without '=' continues the list of the key before it, as in "capabilities=compute,utility".
        String pieceValue = piece;
        if (eq >= 0) {
          key = piece.substring(0, eq);
          pieceValue = piece.substring(eq + 1);
        }
        else if (key == null) {
          throw new IllegalArgumentException("Unexpected device request part: " + piece);
        }
        switch (key) {
          // A non-numeric count throws NumberFormatException, an IllegalArgumentException.
          case "count" -> result.myCount = pieceValue.equals("all") ? -1 : Integer.parseInt(pieceValue);
          // Repeated device and capabilities pieces accumulate; a repeated driver or count keeps
          // the last value.
          case "device" -> result.myDeviceIds.add(pieceValue);
          case "driver" -> result.myDriver = pieceValue;
          case "capabilities" -> result.myCapabilities.add(pieceValue);
          default -> throw new IllegalArgumentException("Unexpected device request key: " + key);
        }
      }
      return result;
    }

    /** Adds the capability unless the request names it already. */
    public @NotNull Impl withImplicitCapability(@NotNull String capability) {
      // Changes this request in place rather than a copy.
      if (!myCapabilities.contains(capability)) myCapabilities.add(capability);
      return this;
    }

    @Override
    public String getDriver() {
      return myDriver;
    }

    @Override
    public int getCount() {
      return myCount;
    }

    @Override
    public @NotNull List<String> getDeviceIds() {
      // The live list: changes to it change the request.
      return myDeviceIds;
    }

    @Override
    public @NotNull List<String> getCapabilities() {
      return myCapabilities;
    }
  }
}
