/*
 * SSLSocketFactory that delegates every socket creation to a factory from a "TLS" SSLContext. On
 * each SSLSocket it creates, it restricts the enabled protocols to TLSv1.2 only.
 */
package com.pk.feature.authentication

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

object TLSSocketFactory : SSLSocketFactory() {

    /**
     * Passing null for key managers, trust managers and random source makes the context use the
     * platform defaults.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS")
        .apply { init(null, null, null) }
        .socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) =
        delegate.createSocket(s, host, port, autoClose).enableTLSOnSocket()

    override fun createSocket(host: String, port: Int) =
        delegate.createSocket(host, port).enableTLSOnSocket()

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) =
        delegate.createSocket(host, port, localHost, localPort).enableTLSOnSocket()

    override fun createSocket(host: InetAddress, port: Int) =
        delegate.createSocket(host, port).enableTLSOnSocket()

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) =
        delegate.createSocket(address, port, localAddress, localPort).enableTLSOnSocket()

    /**
     * The delegate's createSocket returns a plain Socket, so the protocol list is set only after a
     * runtime SSLSocket check; any other socket is returned unchanged.
     */
    private fun Socket.enableTLSOnSocket(): Socket {
        if (this is SSLSocket) {
            enabledProtocols = arrayOf("TLSv1.2")
        }
        return this
    }
}
