// Stand-in for the IDE platform's EmptyProgressIndicator: keeps its values, checks cancellation.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile String myText;
  private volatile String myText2;
  private volatile double myFraction;
  private volatile boolean myIndeterminate = true;
  private volatile boolean myCanceled;

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public void setText(String text) {
    myText = text;
  }

  @Override
  public String getText2() {
    return myText2;
  }

  @Override
  public void setText2(String text) {
    myText2 = text;
  }

  @Override
  public double getFraction() {
    return myFraction;
  }

  @Override
  public void setFraction(double fraction) {
    myFraction = fraction;
  }

  @Override
  public boolean isIndeterminate() {
    return myIndeterminate;
  }

  @Override
  public void setIndeterminate(boolean indeterminate) {
    myIndeterminate = indeterminate;
  }

  @Override
  public void pushState() {
  }

  @Override
  public void popState() {
  }

  @Override
  public void cancel() {
    myCanceled = true;
  }

  @Override
  public boolean isCanceled() {
    return myCanceled;
  }

  @Override
  public void checkCanceled() {
    if (myCanceled) throw new ProcessCanceledException();
  }

  public static ProgressIndicator notNullize(ProgressIndicator indicator) {
    return indicator != null ? indicator : new EmptyProgressIndicator();
  }
}
