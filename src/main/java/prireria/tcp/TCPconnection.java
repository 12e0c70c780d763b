package prireria.tcp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Inteneded as a wrapper for our socket. there should only be one instance
 * of the socket
 */
public class TCPconnection {
    // values for opening the socket
    private boolean m_fKeepAlive = true;
    /**
     * Buffer sizes are in bytes, e.g. 8192 = 8 KB, and act as hints to the socket.
     */
    private int     m_nRcvBuf = 8192;
    private int     m_nSndBuf = 8192;
    private boolean m_freuseAddress = false;
    private boolean m_fLingerOnFlag = false;
    private int     m_nLingerDuration = 1;
    private boolean m_fNoDelay = true;
    /**
     * Connect timeout in milliseconds: 3600000 ms is one hour.
     */
    private int     m_nTimeout = 3600000;

    private String      m_strDaemonAddress;
    private String      m_strDaemonPort;
    /**
     * Static, so every instance and getConnection() share one socket, and each new TCPconnection
     * replaces it.
     */
    private static Socket      m_sktTCPSocket = null;


    /**
     * Opens the socket to the daemon.
     *
     * @param   DaemonIP   daemon ip address
     * @param   DaemonPort daemon port to communicate on
     * @throws  NumberFormatException if invalid data is given for port
     * @throws  UnknownHostException if host is no good
     * @throws  IOException if connection can't be established
     */
    public TCPconnection(String DaemonIP, String DaemonPort) throws NumberFormatException, UnknownHostException,
        IOException {
        m_strDaemonAddress = DaemonIP;
        m_strDaemonPort    = DaemonPort;

        // The socket is made unconnected, so that establishConnection sets its options before it
        // connects. A bad host, a failed connect or a non-numeric port throws from there.
        m_sktTCPSocket = new Socket();
        this.establishConnection();
    }


    /**
     * Initializes the socket value. sets the appropriate flags.
     * This needs to be better coded for retries.
     */
    private void establishConnection() throws IOException {
        synchronized (this) {
            // Options such as buffer sizes must be set before connect to take effect, so this
            // block runs only for a socket that is neither connected nor bound, as the
            // constructor above makes it.
            if (!m_sktTCPSocket.isConnected() && !m_sktTCPSocket.isBound()) {
                try {
                    // this is going to be a HUGE issue for error handling
		    // will need to use these to implement a re-connection
                    // strategy.
                    m_sktTCPSocket.setKeepAlive(m_fKeepAlive);
                    m_sktTCPSocket.setReceiveBufferSize(m_nRcvBuf);
                    m_sktTCPSocket.setReuseAddress(m_freuseAddress);
                    m_sktTCPSocket.setSendBufferSize(m_nSndBuf);
                    m_sktTCPSocket.setSoLinger(m_fLingerOnFlag,m_nLingerDuration);
                    m_sktTCPSocket.setTcpNoDelay(m_fNoDelay);
                    // Failures below are printed and rethrown, so the caller learns that the
                    // connect failed.
                    m_sktTCPSocket.connect(new InetSocketAddress(m_strDaemonAddress, Integer.parseInt(m_strDaemonPort)),m_nTimeout);
                }
                catch (SocketException sktEx) {
                    sktEx.printStackTrace();
                    throw sktEx;

                }
                catch (NumberFormatException nfeEx) {
                    nfeEx.printStackTrace();
                    throw nfeEx;

                }
                catch (IOException ioException) {
                    ioException.printStackTrace();
                    throw ioException;
                }
            }
        }
    }


    /**
     * returns a single instance of the TCP socket
     *
     * @return   socket used for communicating with
     */
    public static synchronized Socket getConnection() {
        // Returns null until the first TCPconnection has been built.
        return m_sktTCPSocket;
    }


    /**
     * <pre>
     * wraps the C&D socket closure - tcp_tx and tcp_rx regerence the same
     * socket - only one thread needs to hear about the stoppage
     * </pre>
     *
     * @throws  IOException if there is a problem closeing the socket
     * @throws  SocketException if there is a problem closeing the socket
     */
    public synchronized void dropConnection() throws IOException, SocketException {
        // Closing the shared socket makes a blocked read in TCPrx throw SocketException, which
        // ends that thread's work.
        m_sktTCPSocket.close();
    }
}
