// Stand-in for the performance testing plug-in's ToDirectoryWritingErrorCollector: each error written to a file of the folder.
package com.jetbrains.performancePlugin.utils.errors;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class ToDirectoryWritingErrorCollector implements ErrorCollector {
  private final String myName;
  private final Path myDirectory;
  private final int myLimit;
  private final AtomicInteger myErrors = new AtomicInteger();

  public ToDirectoryWritingErrorCollector(String name, Path directory, int limit) {
    myName = name;
    myDirectory = directory;
    myLimit = limit;
  }

  @Override
  public void addError(Throwable error) {
    int number = myErrors.incrementAndGet();
    if (number > myLimit) return;
    StringWriter text = new StringWriter();
    error.printStackTrace(new PrintWriter(text));
    try {
      Files.createDirectories(myDirectory);
      Files.writeString(myDirectory.resolve(myName + "-" + number + ".txt"), text.toString());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public int getNumberOfErrors() {
    return myErrors.get();
  }
}
