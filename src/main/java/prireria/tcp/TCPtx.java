package prireria.tcp;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import prireria.COMmanager;
import prireria.queue.QUEUEcommand;

import bribezo.DOrequest;

/**
 * thread object for transmitting data to daemon.
 */
public class TCPtx extends Thread{
    // local objects
    String       m_strThreadName = "";
    // queue object. insertion managed by dialer. removal managed by queue
    LinkedBlockingQueue<DOrequest> m_lbqQueue = null;
    // shared wait object
    static Object           m_waitObject = null;
    int                     m_nProcessedCount = 0;
    QUEUEcommand            m_qcQueue = null;



    /**
     * Constructor
     * @param	threadName 	name of thread. assumes the caller will keep up with the names.
     * @param	queue			where to pull messages to send over the wire
     * @param	commandQueue		where to put messages to deal with when they are sent over the wire
     */
    public TCPtx(String threadName,LinkedBlockingQueue<DOrequest> queue,
               QUEUEcommand commandQueue) {
        m_strThreadName=threadName;
        m_lbqQueue  = queue;
        // The wait object is static, so building any TCPtx replaces it for all instances.
        m_waitObject    = new Object();
        m_qcQueue       = commandQueue;
    }


    /**
     *  Sends queued request packets to the daemon over TCP
     */
    public void run() {
        try {
            System.out.println("[TCPtx::run]\tstarting thread: " + m_strThreadName);
            this.setName(m_strThreadName);

            while (COMmanager.isActive()) {
                // poll waits for data if none is there.  take() doesn't work the same and no need for a busy wait
                DOrequest       dor = m_lbqQueue.poll(1,TimeUnit.SECONDS);
                // Requests that are not processed are taken off the queue and neither sent nor
                // counted.
                if(dor != null && dor.isProcessed()){
                        try{
                                System.out.println("[TCPtx::run]\tsending request: " + dor.getReqPacket());
                                // The writer is not closed, since that would close the shared
                                // socket's stream.
                                BufferedWriter bw = new  BufferedWriter(new OutputStreamWriter(
                                                TCPconnection.getConnection().getOutputStream() ));

                                // Registered before the write, so an answer that comes back at
                                // once finds its request; a failed write takes it off again.
                                m_qcQueue.putRequest(dor);
                                // The packet is written as is; no line separator is added.
                                bw.write(dor.getReqPacket());
                                // not sure if we want to do this here. temporarility, flush here but options later
                                bw.flush();
                        }
                        catch(IOException ioException){
                                m_qcQueue.getRequest(dor.getReqPacketID());
                                System.out.println(ioException.getLocalizedMessage());
                        }

                    // Counts failed writes as well as sent ones.
                    m_nProcessedCount++;
                }
                    
            }
            System.out.println("[TCPtx::run]\texiting thread: " + this.getName() + ". Process count = " + m_nProcessedCount);
        }
        catch (Exception ex) {
            System.out.println("[TCPtx::run]\tstopping thread: " + m_strThreadName + "\n" + ex.getLocalizedMessage());
        }
    }
}
