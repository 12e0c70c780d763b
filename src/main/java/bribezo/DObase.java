package bribezo;

import java.io.Serializable;
import java.util.Vector;

import fenlerio.TALKstatusListener;

/**
 *  Base Data object for messages from the Server. It is used an interface to all objects that can be received through the listener class
 *
 */
public class DObase implements Cloneable,Serializable {

	// Final member vars
	public final int USER                = 1;
	/**
	 * These constants are instance fields, not static, so each object carries its own copy.
	 * UNKNOWN (0) is the default type.
	 */
	public final int SERVICE             = 2;
        public final int ROOM                = 3;
        public final int QUEUE            = 4;
	public final int UNKNOWN             = 0;

	// member vars
	private int m_nType               = UNKNOWN;
        private boolean m_fMute             = false;  // an error will occur if the user changes their input device
        private boolean m_fHold             = false;
        private boolean m_fOperatorConnected= false;
        private boolean m_fConvener         = false;   // specifies that the object is a convener of a channel
	/**
	 * Strings start empty rather than null, so getters return "" until set.
	 */
	private String  m_strId           = "";
        private String  m_strInstanceID   = "";   // service based

	/**
	 * Changes lock the object and then the vector, always in that order.
	 */
	protected Vector<TALKstatusListener> m_vctListeners = new Vector<TALKstatusListener>(); // Listener Vector

	private String m_strTime = "";


        /**
         * Returns the time value of the DO
         * @return the time string
         */
        public String getTime(){
            return m_strTime;
        }


        /**
         * Sets the time value of the DO
         * @param strTime the time string
         */
        public void setTime(String strTime){
            m_strTime = strTime;
        }
        

        /**
         * Returns the service instance ID
         *
         * @return   The instanceID to social manager
         */
        public String getInstanceID() {
            return m_strInstanceID;
        }


        /**
         * Sets the instance ID to associate with a team record on the TPS
         *
         * @param strInstanceID id used to identify the specific
         */
        public void setInstanceID(String strInstanceID) {
            this.m_strInstanceID = strInstanceID;
        }


	/**
         * This specifies the type for the DO
         * @return the type for the data object
         */
	public int getType() {
		return m_nType;
	}


	/**
         * Used to set the type of the DO
         *
         * @param   nType the type for the data object
         */
	public void setType(int nType) {
		this.m_nType = nType;
	}



	/**
         * detirmines weather the DO is muted
         *
         * @return  true on mute, false otherwise
         */
	public boolean isMute() {
		return m_fMute;
	}


	/**
         * Used to specify that the user will be muted
         * @param   fMute the muting status
         */
	public void setMute(boolean fMute) {
		this.m_fMute = fMute;
	}


        /**
         * detirmine if the status of the DO is on hold
         *
         * @return  true when on hold false otherwise
         */
	public boolean isHold() {
		return m_fHold;
	}


        /**
         * Used to set the DO to be on hold
         * @param   fHold Hold status
         */
	public void setHold(boolean fHold) {
		this.m_fHold = fHold;
	}


        /**
         * used to detirmine if there is an operator that is connect with the DO
         * @return  True when there is an operator connected, false otherwise
         */
	public boolean isOperatorConnected() {
		return m_fOperatorConnected;
	}


        /**
         * used to set the operator connection flag
         * @param   fOperatorConnected operator connect status
         */
	public void setOperatorConnected(boolean fOperatorConnected) {
		this.m_fOperatorConnected = fOperatorConnected;
	}


        /**
         * Detirmines if this data object is the convener of a channel
         *
         * @return   true or false of convener status
         */
        public boolean isConvener() {
            return m_fConvener;
        }


        /**
         * Used to set the convener status of the data object
         * @param   fConvener convener status
         */
        public void setConvener(boolean fConvener) {
            this.m_fConvener = fConvener;
        }


        /**
         * <pre>
         * the userId for a social manager is the instance ID which is unique
         * to each user(if a user is on 2 different resources there will be
         * 2 uniquly identified resources).
         *</pre>
         *
         * @return   String containing the ID associated to the record
         */
        public String getID() {
            return m_strId;
        }


	/**
         * Sets the ID
         * @param   strId userId
         */
        public void setId(String strId) {
            this.m_strId = strId;
        }


	/**
         * adds the given listener to the listeners
         * @param   l listner for command messages
         */
	public synchronized  void addListener( TALKstatusListener l ) {
		synchronized(m_vctListeners){
			// Duplicates, compared with equals, are ignored.
			if( !m_vctListeners.contains(l))
				m_vctListeners.add(l);
		}
	}


	/**
         * removes the listner from the listeners
         * @param   l listener for command messages
         * @return  true on remove, false otherwise
         */
	public synchronized boolean removeListener( TALKstatusListener l ) {
		synchronized(m_vctListeners){
			// Removes the first match only. Returns false when the listener is absent.
			return m_vctListeners.remove(l);
		}
	}


        /**
         * Removes all listeners from the DObase. This should be called in cases
         * where the DO is legacy
         */
        public synchronized void removeAllListeners(){
            synchronized(m_vctListeners){
                m_vctListeners.removeAllElements();
            }
        }


	/**
         * accessor for data object listeners
         *
         * @return   m_vctListeners lister vector
         */
	public synchronized Vector <TALKstatusListener> getListeners() {
		// Returns the live vector, not a copy, so changes by the caller affect this object.
		return m_vctListeners;
	}


        /**
         * returns a copy of this object
         * @return    DObase Object
         */
	public synchronized Object clone(){
            try{
                // super.clone copies primitives by value and references as is; the steps below
                // give the copy its own strings and vector.
                DObase           objTmp = (DObase)super.clone();
            // mandatory
            if(this.m_strId !=null){
		objTmp.m_strId = null;
		// Fields that are null stay null in the copy.
		objTmp.m_strId = new String(this.m_strId);
            }

            if(this.m_strInstanceID!= null){
		objTmp.m_strInstanceID= null;
		objTmp.m_strInstanceID= new String(this.m_strInstanceID);
            }

            if(this.m_strTime!= null){
		objTmp.m_strTime= null;
		objTmp.m_strTime= new String(this.m_strTime);
            }

            if(this.m_vctListeners != null){
            // shallow copy: the listeners themselves are shared
		objTmp.m_vctListeners = null;
		// Adding or removing listeners on the copy does not change the original's list.
		objTmp.m_vctListeners =(Vector)this.m_vctListeners.clone();
            }
		return objTmp;
            }
            catch(CloneNotSupportedException cnsex){
                // The class implements Cloneable, so Object.clone does not throw here. null is
                // returned only if it did.
                System.out.println("[bribezo.DObase::clone]\tuh oh!");
            }
            return null;
        }
}
