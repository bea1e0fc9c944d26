// Stand-in for the IDE platform's DefaultSslSocketFactory: only what this project calls (the JVM's default SSL sockets).
package com.intellij.execution.rmi.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import javax.net.ssl.SSLSocketFactory;

public class DefaultSslSocketFactory extends SSLSocketFactory {
  private final SSLSocketFactory myDelegate = (SSLSocketFactory)SSLSocketFactory.getDefault();

  public DefaultSslSocketFactory() {
  }

  public DefaultSslSocketFactory(String arg) {
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return myDelegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return myDelegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    return myDelegate.createSocket(s, host, port, autoClose);
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return myDelegate.createSocket(host, port);
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    return myDelegate.createSocket(host, port, localHost, localPort);
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return myDelegate.createSocket(host, port);
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return myDelegate.createSocket(address, port, localAddress, localPort);
  }
}
