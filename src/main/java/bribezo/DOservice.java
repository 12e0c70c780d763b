/*
 * Holds cached state for one service: its user, room and queue ID lists, the service type and
 * organization, the channel limit and fullness flags, team dial state and feature flags. Several
 * answers are derived from other state. isServFull combines an explicit flag with a comparison of
 * user count against the channel limit. The QA flag follows adds and removes of the QA queue ID.
 * Clearing the team dial command, or setting an operator count of zero, resets the related team
 * dial fields in a chain. clone gives the copy its own lists.
 */
package bribezo;

import java.util.Vector;

/**
	DO for service objects.
*/

public class DOservice extends DObase implements Cloneable
{
    private Vector<String> m_vctUsers = new Vector<String>();
    private int m_nServiceType = 0;
    public final int OPERATOR_SERVICE_TYPE_ID = 14;
    /**
     * Set only through setUserCount and kept apart from m_vctUsers; toString reports the list size
     * rather than this value.
     */
    private int m_nUserCount;
    private boolean m_fServiceFull = false; 
    private boolean m_fOrgFull = false;
    private String m_strLimitReason = "";
    private int m_nOrgID = 0;
    /**
     * A value of zero turns off the channel-count test in isServFull.
     */
    private int m_nMaxChannel;
    private boolean m_fActive =false;
    private String m_strTeamDialCommandID = null;	// the current batch command ID for the team dial range
    private String m_strTeamDialTeamID = null;      // the activated team ID for the team dial range
    private String m_strTeamDialOperCount = null;      // the team dial operator count
    private Vector<String> m_vctRooms = new Vector<String>();
    private Vector<String> m_vctQueues = new Vector<String>();  // maintain a list of queue IDs for this service
    private boolean m_fQA = false; // does this service have a QA queue enabled
    private boolean m_fQueueStatesEnabled = false;      // Whether the service is configured for queue states feature
    private boolean m_fServiceUserStatesEnabled = false;    // Whether the service users have states

    
    
    public DOservice()
	{
		super();
		
		//
		// set our object type
		setType(SERVICE);
	}

    /**
     * The user count shown here is the size of the user ID list, not m_nUserCount.
     */
    public String toString()
    {
        return new StringBuilder("service id = ")
        .append(getID()).append(" user count = ")
        .append(m_vctUsers.size()).toString();
    }
    
    public int getUserCount() {
        return m_nUserCount;
    }

    public void setUserCount(int c) {
        m_nUserCount = c;
    }
    
    public void setUserCount(String strUserCount) { 
    	// Integer.parseInt throws NumberFormatException on non-numeric or null text, and the
    	// previous count is then kept.
    	m_nUserCount = Integer.parseInt(strUserCount);
    }
    
    /**
     * Returns the live list, unlike DOroom.getUsers, so changes made by the caller change this
     * service.
     */
    public Vector<String> getUsers() {
        return m_vctUsers;
    }

    public void addUserID(String userID) {
        // Skips IDs already present, so the list holds each user ID at most once.
        if ( ! m_vctUsers.contains(userID) )
            m_vctUsers.add(userID);
    }
    
    public boolean removeUserID(String userID) {
        return m_vctUsers.remove(userID);
    }
    
    public void setServiceType(int type) {
    	m_nServiceType = type;
    }
    
    public int getServiceType() {
    	return m_nServiceType;
    }
    
    public boolean isOperatorService() {
    	if ( m_nServiceType == OPERATOR_SERVICE_TYPE_ID ) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public boolean isGlobalQueue() {
        // A service whose instance ID is "-1" counts as the global queue; a null instance ID
        // throws NullPointerException here.
        return (this.getInstanceID().equals("-1"));
    }

    /**
     * After super.clone, strings are copied with new String and the users, rooms and queues lists
     * are cloned, so a user added to one object does not show in the other.
     */
    public Object clone()
    {
        // The base class copy comes first; the steps below then set the base fields again and
        // replace the list references so the copy shares no list with this object.
        DOservice dos = (DOservice) super.clone();
        
        // set the object base information
        dos.setType(getType());
        dos.setMute(isMute());
        dos.setHold(isHold());
        dos.setOperatorConnected(isOperatorConnected());
        dos.setConvener(isConvener());
        if ( getID() != null ) 
            dos.setId(new String(getID()));
        if ( getInstanceID() != null )
            dos.setInstanceID(new String(getInstanceID()));
        if (m_vctListeners != null)
            dos.m_vctListeners = (Vector) m_vctListeners.clone();
        if ( getTime() != null )
            dos.setTime(new String(getTime()));
        
        // set the DOservice elements
        dos.m_vctUsers = (Vector<String>) m_vctUsers.clone();
        dos.m_nServiceType = this.m_nServiceType;
        dos.setServFull(isServFull());
        dos.setOrgFull(isOrgFull());
        if ( m_strLimitReason != null )
            dos.m_strLimitReason = new String(m_strLimitReason);
        dos.m_nOrgID = m_nOrgID;
        dos.m_nMaxChannel = m_nMaxChannel;
        dos.m_fActive = m_fActive; 
        if ( m_strTeamDialCommandID != null )
            dos.m_strTeamDialCommandID = new String(m_strTeamDialCommandID);
        if ( m_strTeamDialTeamID != null )
            dos.m_strTeamDialTeamID = new String(m_strTeamDialTeamID);
        if (m_strTeamDialOperCount != null)
            dos.m_strTeamDialOperCount = new String(m_strTeamDialOperCount);
        if (m_vctRooms != null )
            dos.m_vctRooms = (Vector<String>) m_vctRooms.clone();
        dos.m_vctQueues = (Vector<String>) m_vctQueues.clone();
        
        return dos;
    }
    
    public void setServFull(boolean full) {
        m_fServiceFull = full;
    }

    public boolean isServFull() {
        // For example, a max channel of 50 with a user count of 50 reports full even if the flag
        // is false. A max channel of 0 leaves only the explicit flag to decide.
        if(m_fServiceFull || ((getMaxChannelInt() == getUserCount()) && (getMaxChannelInt() != 0))) {
            return true;
        } else {
            return false;
        }
    }

    public void setOrgFull(boolean full) {
        m_fOrgFull = full;
    }

    public boolean isOrgFull() {
        return m_fOrgFull;
    }

    public void setLimitReason(String reason) {
        m_strLimitReason = reason;
    }

    public String getLimitReason() {
        return m_strLimitReason;
    }

    public void setOrgID(int id) {
        m_nOrgID = id;
    }

    public void setOrgID(String id) {
        // Non-numeric text throws NumberFormatException and leaves the previous organization ID in
        // place.
        m_nOrgID = Integer.parseInt(id);
    }

    public int getOrgID() {
        return m_nOrgID;
    }

    public String getOrgIDString() {
        return Integer.toString(m_nOrgID);
    }
    
    public void setMaxChannel(int MaxChannel) {
    	m_nMaxChannel = MaxChannel;
    	
    	return;
    }
    
    public void setMaxChannel(String MaxChannel) {
    	// Non-numeric text throws NumberFormatException before the assignment, so the old limit
    	// stays.
    	m_nMaxChannel = Integer.parseInt(MaxChannel);
    	
    	return;
    }

    public int getMaxChannelInt() {
    	return m_nMaxChannel;
    }
    
    public String getMaxChannelString() {
    	return Integer.toString(m_nMaxChannel);
    }
    
    public void setActive(boolean active) {
	m_fActive =active;
    }

    public boolean isActive() {
	return m_fActive;
    }

    public void setTeamDialCommandID(String ID) {
        m_strTeamDialCommandID = ID;
        // A null command ID also clears the team ID, so isTeamDialActive turning false never
        // leaves a stale team behind.
        if (ID == null) {
            // If the ID is being set to null, then reset the team ID
            setTeamDialTeamID(null);
        }
    }

    public boolean isTeamDialActive() {
        if (m_strTeamDialCommandID != null)
          return true;
        else
          return false;
    }

    public String getTeamDialCommandID() {
        return m_strTeamDialCommandID;
    }

    public void setTeamDialTeamID(String ID) {
	  m_strTeamDialTeamID = ID;
    }

    public String getTeamDialTeamID() {
        return m_strTeamDialTeamID;
    }
    
    public void setTeamDialOperCount(String strCount) {
        m_strTeamDialOperCount = strCount;
        // The text is stored before parsing, so a non-numeric or null count throws
        // NumberFormatException with the new text already kept.
        int nCount = Integer.parseInt(strCount);
        // A count of zero clears the command ID, which in turn clears the team ID; for example "0"
        // leaves isTeamDialActive false and getTeamDialTeamID null.
        if (nCount == 0) {
            setTeamDialCommandID(null);
        }
    }
    
    public String getTeamDialOperCount() {
        return m_strTeamDialOperCount;
    }

    public void addRoom(DOroom dor) {
        // Stores only the room's ID without checking for an existing entry, so adding a room twice
        // lists it twice and one removeRoom takes out one copy.
        getRoomIDs().add(dor.getID());
    }
    
    public void removeRoom(DOroom dor) {
        getRoomIDs().remove(dor.getID());
    }
    
    public void removeRoom(String strRoomID) {
        getRoomIDs().remove(strRoomID);
    }
    
    public boolean isRoomPresent(String strRoomID) {
        return getRoomIDs().contains(strRoomID);
    }
    
    /**
     * Returns the live list; the synchronized keyword covers only this getter, not what callers
     * then do with the list.
     */
    public synchronized Vector<String> getRoomIDs()
    {
        return m_vctRooms;
    }
    
    public boolean hasRooms() {
        return ! getRoomIDs().isEmpty();
    }

	/**
	 * Fixed to false at service level; DOroom keeps its own recording and lock flags.
	 */
	public boolean isRecordingStarted()
	{
		return false;
	}
	
	public boolean isLocked()
	{
		return false;
	}
    
    
    public boolean areQueuesAvailable() {
        return ! getQueueIDs().isEmpty();
    }
    
    public synchronized Vector<String> getQueueIDs() {
        return m_vctQueues;
    }
    
    public void addQueueID( String strQueueID ) {
        // The ID is added before the check, so a null ID enters the list and then the equals call
        // throws NullPointerException.
        getQueueIDs().add( strQueueID );
        if ( strQueueID.equals(Integer.toString(DOrequest.Q_QA)) ) { //QA ID is 10
            m_fQA = true;
        }
    }
    
    public boolean removeQueueID( String strQueueID ) {
        // The QA flag is cleared whenever the QA ID is passed, whether or not it was in the list.
        if( strQueueID.equals(Integer.toString(DOrequest.Q_QA)) ) { //QA ID is 10
            m_fQA = false;
        }
        return getQueueIDs().remove(strQueueID);
    }
    
    public boolean hasQAEnabled() {
        return m_fQA;
    }
    
    public boolean hasQueueStatesEnabled() {
        return m_fQueueStatesEnabled;
    }
    
    public void setQueueStatesEnabled( boolean bln ) {
        m_fQueueStatesEnabled = bln;
    }
    
    public boolean hasServiceUserStatesEnabled() {
        return m_fServiceUserStatesEnabled;
    }
    
    public void setServiceUserStatesEnabled( boolean bln ) {
        m_fServiceUserStatesEnabled = bln;
    }
}
