package prireria.tcp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;

import prireria.COMmanager;
import prireria.queue.QUEUEcommand;

import bribezo.DOrequest;
import bribezo.DOresponse;

/**
 * thread object for receiving responses from the daemon
 */
public class TCPrx extends Thread {
    // queue object. insertion managed by thread. removal managed by total-talk listeners
    LinkedBlockingQueue <DOresponse   > m_lbqQueue = null;
    String                  m_strThreadName = "";
    QUEUEcommand			m_qcQueue = null;
    /**
     * Counts every line read, including lines that were never queued. It is reported when the
     * thread exits.
     */
    int                     m_nProcessedCount = 0;


    /**
     * Constructor to set the thread name and the queue to put messages on
     *
     * @param  strThreadName thread name for this service
     * @param  lbqQueue queue for responses
     * @param  qcQueue  queue containing request related to response
     */
    public TCPrx(String strThreadName, LinkedBlockingQueue <DOresponse   > lbqQueue,QUEUEcommand qcQueue) {
        m_lbqQueue              = lbqQueue;
        m_strThreadName    = strThreadName;
        m_qcQueue               = qcQueue;
    }


    /**
     *  Reads responses from the daemon and puts them on the response queue
     */
    public void run() {
        try {
            System.out.println("[TCPrx::run]\tstarting thread: " + m_strThreadName);
            this.setName(m_strThreadName);
            String strTmp = null;

            while (COMmanager.isActive()) {
                // The thread waits 50 ms before each new reader, so reconnect attempts are not a
                // busy loop.
                this.sleep(50);
                BufferedReader  brReader = null;
                try {
                    // A new reader is made each pass. Closing it at end of stream closes the
                    // socket's input stream and with it the socket.
                    brReader = new BufferedReader(new InputStreamReader(TCPconnection.getConnection().getInputStream()));
                    // reads a single response
                    while( (strTmp = brReader.readLine()) != null){
                        // we need to disect this.
                        System.out.println("[TCPrx::run]\trecieved response: " + strTmp);
                        // Lines are pipe separated, and field 1 holds the packet ID: "cmd|42|ok"
                        // gives three fields and ID "42". split drops trailing empty fields, so
                        // "ack|7|" has two.
                        String[]    sSplitResponse = strTmp.split("\\|");
                        DOresponse dor;
                        // assume 3 fields => received packet
                        if(sSplitResponse.length >= 3){
                            // now we delegate processing to the correct responce
                            String strID = sSplitResponse[1];
			    // getRequest removes the entry, so a repeated response ID gets a null request.
			    dor = new DOresponse (m_qcQueue.getRequest(strID));
                            dor.setResponsePacket(strTmp);
                            m_lbqQueue.add(dor);
                        }
                        // assume 2 fields => broadcast packet | ack packet
                        else if( sSplitResponse.length == 2){
            // Ack is actually an ack for valid command. Broadcase is not.
            // A broadcast has 2 fields.  An Ack(sent) has 3 fields and a response (recieved) has 3 fields (coinsidental)
                    dor = new DOresponse(null);

                    // Only an "ack" (any case) is matched to a waiting request. Other two-field
                    // lines are broadcasts carrying a null request.
                    if ( sSplitResponse[0].equalsIgnoreCase("ack")){
                        DOrequest       dor_Ack = m_qcQueue.getRequest(sSplitResponse[1]);
                        dor = new DOresponse(dor_Ack);
                    }

                        dor.setResponsePacket(strTmp);
                        m_lbqQueue.add(dor);
                    }
                    // Lines with one field fall through here without being queued.
                    strTmp = null;
                    m_nProcessedCount++;
                }
                    brReader.close();
                }
                catch(SocketException sex){
                    System.out.println("[TCPrx::call]\t Receive socket has been closed. Terminating RX thread. Event =  " + sex.getLocalizedMessage());
            if(brReader != null){
                    brReader.close();
            }
            // talk is called only while the manager is still active, so a shutdown already in
            // progress is not reported again.
            if(COMmanager.isActive())
                COMmanager.getInstance().talk(false,null,null);
                }
                catch (IOException ioException) {
                    // Other I/O errors are logged and the loop retries after the next sleep.
                    System.out.println("[TCPrx::call]\t" + " problem on thread " + m_strThreadName + ". Exception event = " + ioException.getLocalizedMessage());
                }
            }
            System.out.println("[TCPrx::run]\texiting thread: " + this.getName() + ". Process count = " + m_nProcessedCount);
        }
        catch (Exception ex) {
            // An interrupt during sleep lands here and ends the thread.
            System.out.println("[TCPrx::call]\t" + " exiting thread " + m_strThreadName+ " : Exception : " + ex.getMessage());
        }
    }

}
