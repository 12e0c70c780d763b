/*
 * Connects UI requests to a daemon over TCP through one shared instance that registers itself as
 * the request listener of TALKrequestManager. uiRequest reads each request's "command" field and
 * passes the request to the matching PROCrequest method, which is built over the outgoing request
 * queue. talk(true) creates the request and response queues and a shared QUEUEcommand on the first
 * connection, then opens a TCPconnection and starts TCPrx, TCPtx and PROCresponse, all sharing
 * those queues. talk(false) clears the active flag, drops the socket and posts a SOCKET_CLOSED
 * DOerror to TALKstatusManager. uiRequest needs an earlier talk(true), because m_prRequest is only
 * created there.
 */
package prireria;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;

import prireria.proc.PROCrequest;
import prireria.proc.PROCresponse;
import prireria.queue.QUEUEcommand;
import prireria.tcp.TCPconnection;
import prireria.tcp.TCPrx;
import prireria.tcp.TCPtx;

import bribezo.DOerror;
import bribezo.DOrequest;
import bribezo.DOresponse;

import fenlerio.TALKrequestListener;
import fenlerio.TALKrequestManager;
import fenlerio.TALKstatusManager;

public class COMmanager implements TALKrequestListener {
    // singleton class: implements the TALK interfaces
    static COMmanager m_cm = null;

    // true while the comm connection is running
    static boolean m_fActive = false;

    /**
     * m_prRequest is created once, on the first connection, and kept across reconnects;
     * m_prResponse is replaced by a new instance on every talk(true), after any old one has
     * stopped.
     */
    private PROCrequest m_prRequest = null;
    private PROCresponse m_prResponse = null;

    // the communications queues
    private LinkedBlockingQueue<DOrequest> m_lbqRequestQueue = null;
    /**
     * The request queue is given to both PROCrequest and TCPtx, and the response queue to both
     * TCPrx and PROCresponse. Neither queue is cleared on reconnect, so entries left over from an
     * earlier connection stay in them.
     */
    private LinkedBlockingQueue<DOresponse> m_lbqResponseQueue = null;

    /**
     * One QUEUEcommand is given to both TCPrx and TCPtx. It is created with the queues and kept
     * over reconnects.
     */
    private QUEUEcommand m_qcCache = null;

    // manages the network connection
    private TCPtx m_tcpTX = null;
    private TCPrx m_tcpRX = null;
    /**
     * A non-null m_tcpCon is what makes talk(true) take the restart path. It is only assigned when
     * the TCPconnection constructor succeeds, so after a failed first attempt the next call runs
     * the first-connection setup again and makes new queues.
     */
    private TCPconnection m_tcpCon = null;

    // private constructer for singleton
    private COMmanager() {
    }

    /**
     * Creating the instance also makes it the listener for UI requests. talk(true) sets the same
     * object as listener again on its first connection.
     */
    public static COMmanager getInstance() {
        if (m_cm == null) {
            m_cm = new COMmanager();
            TALKrequestManager.getInstance().setListener(m_cm); // all uiRequests now asych
        }

        return (m_cm);
    }

    /**
     * Becomes true as soon as talk(true) starts opening the connection. It goes back to false if
     * that fails, at the start of a restart, or on talk(false).
     */
    public static boolean isActive() {
        return (m_fActive);
    }

    // methods implementing the interface methods

    @Override
    public void uiRequest(DOrequest doRequest) {

        // A request with no "command" entry is dropped without any log or reply.
        String command = doRequest.get("command");
        if (command == null) {
            return;
        }

        // dispatch the request to the matching PROCrequest call
        if (command.equalsIgnoreCase("get_channel_info")) {
            // Matching ignores case, so "DIAL" and "dial" both reach dial. Only the first branch
            // that matches runs. "dial_team_members", "ack", "nack" and "operator_assist" are
            // accepted but do nothing.
            m_prRequest.getCapacityStatus(doRequest);
        } else if (command.equalsIgnoreCase("connect_user_user")) {
            m_prRequest.connectUserToUser(doRequest);
        } else if (command.equalsIgnoreCase("connect_operator_conference")) {
            m_prRequest.connectConferenceToOperator(doRequest);
        } else if (command.equalsIgnoreCase("create_service")) {
            m_prRequest.createService(doRequest);
        } else if (command.equalsIgnoreCase("dial")) {
            m_prRequest.dial(doRequest);
        } else if (command.equalsIgnoreCase("dial_member")) {
            m_prRequest.dialMem(doRequest);
        } else if (command.equalsIgnoreCase("dial_operator")) {
            m_prRequest.dialOperator(doRequest);
        } else if (command.equalsIgnoreCase("dial_team")) {
            m_prRequest.dialTeam(doRequest);
        } else if (command.equalsIgnoreCase("dial_team_for_operator")) {
            m_prRequest.dialTeamForOperator(doRequest);
        } else if (command.equalsIgnoreCase("dial_team_members")) {
            // not required
        } else if (command.equalsIgnoreCase("hold_user")) {
            m_prRequest.holdUser(doRequest);
        } else if (command.equalsIgnoreCase("hold_operator")) {
            m_prRequest.holdOperator(doRequest);
        } else if (command.equalsIgnoreCase("hold_conference")) {
            m_prRequest.holdService(doRequest);
        } else if (command.equalsIgnoreCase("lock_conference")) {
            m_prRequest.lockConf(doRequest);
        } else if (command.equalsIgnoreCase("login")) {
            m_prRequest.login(doRequest);
        } else if (command.equalsIgnoreCase("logout")) {
            m_prRequest.logout(doRequest);
        } else if (command.equalsIgnoreCase("mute_user")) {
            m_prRequest.muteUser(doRequest);
        } else if (command.equalsIgnoreCase("mute_chairperson_conference")) {
            m_prRequest.muteChairpersonConf(doRequest);
        } else if (command.equalsIgnoreCase("mute_conference")) {
            m_prRequest.muteService(doRequest);
        } else if ((command.equalsIgnoreCase("ack")) ||
            (command.equalsIgnoreCase("nack")) ||
            (command.equalsIgnoreCase("operator_assist"))) {
            // ignored
        } else if (command.equalsIgnoreCase("get_operator_status")) {
            m_prRequest.getOperatorStatus(doRequest);
        } else if (command.equalsIgnoreCase("record_conference")) {
            m_prRequest.recConf(doRequest);
        } else if (command.equalsIgnoreCase("release_user")) {
            m_prRequest.releaseUser(doRequest);
        } else if (command.equalsIgnoreCase("release_operator")) {
            m_prRequest.releaseOperator(doRequest);
        } else if (command.equalsIgnoreCase("release_service")) {
            m_prRequest.releaseService(doRequest);
        } else if (command.equalsIgnoreCase("get_scheduler_queue_status")) {
            m_prRequest.getSchedularQueueStatus(doRequest);
        } else if (command.equalsIgnoreCase("get_service_state")) {
            m_prRequest.getServiceState(doRequest);
        } else if (command.equalsIgnoreCase("set_convener")) {
            m_prRequest.setConv(doRequest);
        } else if (command.equalsIgnoreCase("update_user")) {
            m_prRequest.update(doRequest);
        } else if (command.equalsIgnoreCase("connect_user_conference")) {
            m_prRequest.connectUserToConference(doRequest);
        } else if (command.equalsIgnoreCase("connect_user_operator")) {
            m_prRequest.connectUserToOperator(doRequest);
        } else if (command.equalsIgnoreCase("get_user_state")) {
            m_prRequest.getUserState(doRequest);
        } else if (command.equalsIgnoreCase("get_wait_queue_status")) {
            m_prRequest.getWaitQueueStatus(doRequest);
        } else if (command.equalsIgnoreCase("cancel")) {
            m_prRequest.cancelCommand(doRequest);
        } else if (command.equalsIgnoreCase("get_command_state")) {
            m_prRequest.getCommandStatus(doRequest);
        } else if (command.equalsIgnoreCase("set_operator")) {
            m_prRequest.setOper(doRequest);
        } else if (command.equalsIgnoreCase("vote")) {
            m_prRequest.vote(doRequest);
        } else if (command.equalsIgnoreCase("merge_room")) {
            m_prRequest.mergeRooms(doRequest);
        } else if (command.equalsIgnoreCase("qa")) {
            m_prRequest.qa(doRequest);
        } else if (command.equalsIgnoreCase("update_room_name")) {
            m_prRequest.updateRoom(doRequest);
        } else if (command.equalsIgnoreCase("create_room")) {
            m_prRequest.createRoom(doRequest);
        } else if (command.equalsIgnoreCase("play")) {
            m_prRequest.play(doRequest);
        } else if (command.equalsIgnoreCase("assist_accept")) {
            m_prRequest.assistAccept(doRequest);
        } else if (command.equalsIgnoreCase("queue_add")) {
            m_prRequest.queueAdd(doRequest);
        } else if (command.equalsIgnoreCase("queue_move")) {
            m_prRequest.queueMove(doRequest);
        } else if (command.equalsIgnoreCase("queue_remove")) {
            m_prRequest.queueRemove(doRequest);
        } else if (command.equalsIgnoreCase("get_queue_state")) {
            m_prRequest.getQueueState(doRequest);
        } else if (command.equalsIgnoreCase("queue_element")) {
            m_prRequest.queueElement(doRequest);
        } else if (command.equalsIgnoreCase("user_audio")) {
            m_prRequest.setUserAudio(doRequest);
        } else { // must be some command not yet supported by RTM
            // An unrecognised command is only printed. Nothing is queued and no status goes back
            // to the UI.
            System.out.println("[PROCrequest::uiRequest]\tUnknown command passed by UI: " + doRequest.get("command"));
        } // end else
    }

    // connects to the daemon, tearing down an existing connection first,
    // or ends the connection when fConnect is false
    @Override
    public boolean talk(boolean fConnect, String sDaemonIP, String sDaemonPort) {

        // true connects, or restarts if a connection already exists; false ends the connection.
        if (fConnect) {
            // code for restarting RTM module after it has been ended earlier

            if (m_tcpCon != null) {
                // Restart order: clear the flag, spin until TCPtx is no longer alive, drop the
                // socket, then spin until TCPrx and PROCresponse are no longer alive as well. Each
                // while loop keeps the calling thread busy for as long as the thread it waits on
                // stays alive.
                System.out.println("[COMmanager::talk]\tconnection exists, dropping connection before restarting");
                m_fActive = false;

                // stop the rx and tx threads
                System.out.println("[COMmanager::talk]\tWaiting for RTM threads to stop");

                // busy-waits until the thread has ended
                while (m_tcpTX.isAlive()) {
                }

                try {
                    // If dropping the socket fails, the error is only logged and the restart goes
                    // on.
                    m_tcpCon.dropConnection();
                } catch (SocketException e) {
                    System.out.println("[COMmanager::talk]\tException in dropping the tcp connection. exception = " + e.getCause());
                    e.printStackTrace();
                } catch (IOException e) {
                    System.out.println("[COMmanager::talk]\tException in dropping the tcp connection. exception = " + e.getCause());
                    e.printStackTrace();
                }

                while (m_tcpRX.isAlive()) {
                }
                while (m_prResponse.isAlive()) {
                }
            } // end re-start RTM after it has ended
            else {
                // first connection, allocate the queues and request processor
                System.out.println("INFORMATION\tconnecting to Daemon IP = " + sDaemonIP + " using port = " +
                    sDaemonPort);
                // The first connection creates the two queues and the command cache that every
                // later reconnect reuses.
                m_lbqRequestQueue = new LinkedBlockingQueue<DOrequest>();
                m_lbqResponseQueue = new LinkedBlockingQueue<DOresponse>();
                m_qcCache = new QUEUEcommand();

                // PROCrequest gets only the request queue, so uiRequest calls reach the daemon by
                // way of TCPtx reading that queue.
                m_prRequest = new PROCrequest(m_lbqRequestQueue);

                TALKrequestManager.getInstance().setListener(this); // all uiRequests now asynch
            }

            // Built on both paths, so every connection gets a fresh response processor on the same
            // response queue.
            m_prResponse = new PROCresponse(m_lbqResponseQueue);

            // now connect the streams to the Daemon
            try {
                // The flag is set before the connection is built. If any of the three caught
                // exceptions is thrown here, the flag is reset and false is returned, and no
                // thread is started.
                m_fActive = true;
                m_tcpCon = new TCPconnection(sDaemonIP, sDaemonPort);
                m_tcpRX = new TCPrx("RT_TCP_RX", m_lbqResponseQueue, m_qcCache);
                m_tcpTX = new TCPtx("RT_TCP_TX", m_lbqRequestQueue, m_qcCache);
            } catch (NumberFormatException e1) {
                System.out.println("[COMmanager::talk]\tException in creating tcp connection ... RTM stopped. exception = " + e1);
                m_fActive = false;
                return (m_fActive);
            } catch (UnknownHostException e1) {
                System.out.println("[COMmanager::talk]\tException in creating tcp connection ... RTM stoppped. exception = " + e1);
                m_fActive = false;
                return (m_fActive);
            } catch (IOException e1) {
                System.out.println("[COMmanager::talk]\tException in creating tcp connection ... RTM stoppped. exception = " + e1);
                m_fActive = false;
                return (m_fActive);
            }

            // now start the threads

            try {
                // start the receive, transmit and response threads
                m_tcpRX.start();
                // Start order is RX, TX, then the response processor. An exception while starting
                // is only logged: m_fActive stays true and talk still returns true.
                m_tcpTX.start();
                m_prResponse.start();
                System.out.println("INFORMATION\t RTM module Started");
            } catch (Exception e) {
                System.out.println("[COMmanager::talk]\tException in starting threads ... RTM stoppped. exception = " + e.getCause());
                e.printStackTrace();
            }
        } // end fConnect
        else {
            // code for ending the RTM module
            System.out.println("INFORMATION\t RTM module exiting");

            // Without an earlier successful talk(true) there is no connection to drop. This branch
            // does not wait for the threads to finish.
            m_fActive = false;

            try {
                // The null check lets talk(false) run before any connection exists. In that case
                // it only clears the flag and posts the error.
                if (m_tcpCon != null)
                    m_tcpCon.dropConnection();
            } catch (SocketException e) {
                System.out.println("[COMmanager::talk]\tException in dropping the tcp connection. exception = " + e.getCause());
                e.printStackTrace();
            } catch (IOException e) {
                System.out.println("[COMmanager::talk]\tException in dropping the tcp connection. exception = " + e.getCause());
                e.printStackTrace();
            }

            // The UI learns that the connection ended through a DOerror with code SOCKET_CLOSED
            // posted to TALKstatusManager.
            DOerror doeEnded = new DOerror("network connection ended", DOerror.SOCKET_CLOSED);

            // The SOCKET_CLOSED error is posted on every talk(false), whether or not a socket was
            // open.
            TALKstatusManager.getInstance().add(doeEnded);
        }

        // Returns true after talk(true) has built the connection and its threads, even if starting
        // a thread failed. Returns false after talk(false).
        return (m_fActive);
    } // end Talk()
} // end class COMmanager
