/*
 * Holds cached state for one room of a service instance: lock and recording flags, the recording
 * file location, vote, QA and operator-assist flags, name, play file ID, active flag, a room type
 * code and the list of user instance IDs in the room. The constructor fixes the instance ID, room
 * ID and object type, and every other value is filled in afterwards through setters. The user
 * count falls back to the size of the user list when no explicit count is set. The type predicates
 * compare the parsed room type against the class constants.
 */
package bribezo;

import java.util.Vector;

/**
	DO for room objects.
*/


public class DOroom extends DObase 
{
	// Types of Rooms
	public final static int UNK = -1;
	public final static int VANILLA = 1;
	public final static int INVALID_USERS = 0;
	public final static int DIAL_EXTRA = 2;
	
	// cache information
	private boolean m_fLocked = false;
	private boolean m_fRecordingStarted;
	private String m_strRecFileLoc = "";
	private int m_nUserCount = 0;
	private boolean m_fVote = false;
	private boolean m_fQA = false;
    private boolean m_fOperAssist = false;
    private String m_strPlayFileID = "";    // The play file ID
    private String m_strName = "";    // The name of the room.
    private boolean m_fActive = false;  // room active     
    /**
     * User instance IDs in the room; addUserInst does not check for an existing entry, so an ID
     * can appear twice, and removeUserInst drops only the first match.
     */
    private Vector<String> m_vctRoomUsers = new Vector<String>();
	
	/**
	 * Starts as UNK and changes only through setRoomType, which turns any unparsable text back
	 * into UNK.
	 */
	private int m_nRoomType = UNK;
	

	
	/**
	 * The object type is fixed to ROOM here.
	 */
	public DOroom(String strServiceInstance, String strRoomID)
	{
		super();
		
		setInstanceID(strServiceInstance);
		setId(strRoomID);
		setType(ROOM);
	}

	public void setLocked(boolean fLocked)
	{
		m_fLocked = fLocked;
	}
	
	public boolean isLocked()
	{
		return m_fLocked;
	}
	
	public void setRecordingStarted(boolean fRecordingStarted)
	{
		m_fRecordingStarted = fRecordingStarted;
	}
	
	public boolean isRecordingStarted()
	{
		return m_fRecordingStarted;
	}	
	
	public void setRecFileLoc(String strRecFileLoc) 
	{
		m_strRecFileLoc = strRecFileLoc;
	}
	
	public String getRecFileLoc()
	{
		return m_strRecFileLoc;
	}
	
	public Object clone()
	{
		// The copy gets the instance ID, room ID, lock flag, recording flag and recording file
		// location; the remaining fields of the copy keep the values the constructor and field
		// initializers give them.
		DOroom dor = new DOroom(new String(getInstanceID()), new String(getID()));

		dor.setLocked(isLocked());
		dor.setRecordingStarted(isRecordingStarted());
		if (m_strRecFileLoc != null)
			dor.m_strRecFileLoc = new String(m_strRecFileLoc);
		
		return dor;
	}
	
    public int getUserCount() {
        // Without an explicit count, fall back to the number of tracked room users
        if (this.m_nUserCount == 0) {
            // For example, with the count left at 0 and three users added, this returns 3.
            return m_vctRoomUsers.size();
        }
        return this.m_nUserCount;        
    }

    public void setUserCount(int c) {
        this.m_nUserCount = c;
    }

    public boolean isVote() {
        return m_fVote;
    }

    public void setVote(boolean m_fVote) {
        this.m_fVote = m_fVote;
    }

    public boolean isQA() {
        return m_fQA;
    }

    public void setQA(boolean m_fQA) {
        this.m_fQA = m_fQA;
    }
    
    public boolean isOperAssist() {
        return m_fOperAssist;
    }

    public void setOperAssist(boolean tf) {
        this.m_fOperAssist = tf;
    }

    public String getPlayFileID() {
        return this.m_strPlayFileID;
    }

    public void setPlayFileID(String str) {
        this.m_strPlayFileID = str;
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String m_strName) {
        this.m_strName = m_strName;
    }
    
    public boolean isActive() {
        return this.m_fActive;
    }
    
    public void setActive(boolean active) {
        this.m_fActive = active;
    }
        
    public void addUserInst(String userInstID) {
        m_vctRoomUsers.add(userInstID);
    }

    public boolean removeUserInst(String userInstID) {
        return m_vctRoomUsers.remove(userInstID);
    }

    /**
     * Returns a shallow copy, so callers can iterate over or change the result without touching
     * the room's own list.
     */
    public synchronized Vector<String> getUsers() {
        return (Vector<String>) this.m_vctRoomUsers.clone();
    }

    public boolean isUser(String userInstID) {
        return m_vctRoomUsers.contains(userInstID);
    }
    
    public int getRoomType() {
        return this.m_nRoomType;
    }
    
    public boolean isNormalRoom() {
        if ( m_nRoomType == DOroom.VANILLA )
            return true;
        return false;
    }
    
    public boolean isInvalidRoom() {
        if ( m_nRoomType == DOroom.INVALID_USERS )
            return true;
        return false;
    }
    
    public boolean isDialExtraRoom() {
        if ( m_nRoomType == DOroom.DIAL_EXTRA )
            return true;
        return false;
    }

    public void setRoomType(String strRoomType) {
        try
        {
            // For example "2" gives DIAL_EXTRA, while "7" is stored as 7 and matches none of the
            // type predicates.
            m_nRoomType = Integer.parseInt(strRoomType);
        }
        catch (NumberFormatException e)
        {
            // Both non-numeric text and null reach this branch, because Integer.parseInt throws
            // NumberFormatException for each.
            m_nRoomType = UNK;
        }
    }
}
