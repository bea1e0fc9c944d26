// Stand-in for the application server's NoAccessRuntimeException (an attribute the caller may not read): only what this project calls.
package weblogic.management;

public class NoAccessRuntimeException extends RuntimeException {
  public NoAccessRuntimeException(String message) {
    super(message);
  }
}
