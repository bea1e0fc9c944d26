package com.intellij.database.model.meta;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Function;

/**
 * The type of a model property's value: its class, and how the value is read from and written to the text a
 * model stores.
 */
public class BasicMetaType<T> {
  /**
   * Class<?> rather than Class<T>, so a primitive or raw class fits, such as int.class for Integer
   * values or List.class for a list.
   */
  public final @NotNull Class<?> clazz;
  private final Function<String, ? extends T> myImporter;
  private final Function<? super T, String> myExporter;

  public BasicMetaType(@NotNull Class<?> clazz, @NotNull Function<String, ? extends T> importer, @NotNull Function<? super T, String> exporter) {
    this.clazz = clazz;
    myImporter = importer;
    myExporter = exporter;
  }

  public @NotNull Class<?> getValueClass() { return clazz; }

  /** The value the stored text stands for. */
  public T importValue(@Nullable String text) { return myImporter.apply(text); }

  /** The text to store for the value; null stores nothing. */
  public @Nullable String exportValue(@NotNull T value) { return myExporter.apply(value); }

  /** The type of a list or set property, with the class of its elements. */
  public static class CollectionMetaType<C, E> extends BasicMetaType<C> {
    /**
     * clazz holds the collection's class; this is the class of one element.
     */
    public final @NotNull Class<E> elementClass;

    public CollectionMetaType(@NotNull Class<?> collectionClass, @NotNull Class<E> elementClass,
                              @NotNull Function<String, ? extends C> importer, @NotNull Function<? super C, String> exporter) {
      super(collectionClass, importer, exporter);
      this.elementClass = elementClass;
    }
  }
}
