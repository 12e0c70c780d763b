/*
 * Keeps the state of one call participant: identifiers, phone number, agent, operator and queue
 * details, audio settings and the latest numeric call event. setEvent(String, String) is the main
 * input path. It parses the event ID, appends it to a "~"-joined history when it changes, and
 * derives the connected, conference, engaged and dial-timeout flags, the phone number or the agent
 * from the event detail. The is* predicates then test the stored event ID against the private
 * constants. clone starts from DObase's clone and reassigns many base and local fields onto the
 * copy. Changing the phone number re-arms the one-off MQTT flag.
 */
package bribezo;

import java.io.Serializable;
import java.util.Vector;

//Class for User details.
public class DOuser extends DObase implements Cloneable, Serializable
{
    private String m_strChanID = "";//Channel ID associated with User.
    private String m_strServID = "";
    private String m_strAgentID = "";   // agent number associated with User
    /**
     * Set to true only by setAgent when the first dash-separated token is "iOS"; nothing in this
     * class sets it back to false.
     */
    private boolean m_isPushAgent = false;
    private boolean m_fIncoming = false;//Whether incoming call or not
    private String m_strPhoneNo = "";//Phone Number associated with User
    private String m_strDisplayName = "";//Name associated with User
    private int m_nPriority = 0;//Defines priority of user.
    /**
     * A free-form event string, separate from m_nCurrentEventID; only setEvent(String) writes it.
     */
    private String m_strEvent = "";
    private String m_strStatus = "";
    private String m_strSuccess_flag = "";
    /**
     * Unlike the neighbouring strings, this one has no initializer and starts as null; clone
     * checks it for null before copying.
     */
    private String m_strOpServInstID;
    private String m_strOpConMemUserID = "";
    private String m_strServInstID = "";
    private boolean m_fInConference = false;//Whether user is in conference or not.
    private boolean m_fOperator = false;//Whether user is operator
    private boolean m_fOperatorLoggedin = false;//defines whether a user is a logged in Operator

    /**
     * Stays 0 until setEvent or setEventID runs; every event predicate below reads only this
     * value.
     */
    private int m_nCurrentEventID;
    private String m_strCurrentEventDetail = "";
    private int m_nCurrentCallControlEventID;
    private String m_strCurrentCallControlEventDetail = "";
    private int m_nFinalState;
    private boolean fActive = false;
    /**
     * Pairs of event ID and detail, with "~" between parts and between pairs; for example
     * "14~a~15~ ".
     */
    private String m_strEventHistory = "";

    /**
     * isInQueue calls equalsIgnoreCase on this, so it must stay non-null whenever isInQueue can be
     * called.
     */
    private String m_strQueueState = "";

    private boolean m_fConnected = false;//Whether user is connected or not.
    private boolean m_removed = false;//Whether user is removed or not.

    /**
     * Returned by getWithOperatorID only while the inherited operator-connected flag is true.
     */
    private String m_strWithOperatorID = "";
    private String m_strCommandID = "";
    private boolean m_fEngaged = false;
    private boolean m_fDialTimeOut = false;
    private boolean m_fReleasedByOperator = false;
    /**
     * Starts true. setPhoneNo sets it to true again when the number changes; only
     * setSendMqttOneOffInfo can clear it.
     */
    private boolean m_sendMqttOneOffInfo = true;

    private String m_strOperWithUserInstID = "";
    private String m_strRoomID = "";
    private boolean m_fOperAssistActive = false;
    private String m_strFilePlayback = "";

    //Audio settings
    private String m_strVolume = "0";
    private String m_strAGC = "0";
    private String m_strSpeechThreshhold = "0";
    private String m_strMinNoiseLvl = "-90";
    private boolean m_fSidetoneReduction = false;
    private String m_strEcho = "0";
    
    /**
     * -1 until setQueuePosition is called.
     */
    private int m_nQueuePosition = -1;
    private String m_strQueueTime = "";
    private boolean m_fQAValid = false;

    /**
     * Numeric event IDs compared with m_nCurrentEventID. setEvent parses these from its EventID
     * text, for example "14" is IN_CONF (0x0E).
     */
    private final int IN_CONF = 0x0E;
    private final int CONNECT_INCOMING = 0x03;
    private final int CONNECT_OUTGOING = 0x4D;
    private final int TRANSFER = 0x09;
    private final int MUTE_OFF = 0x89;
    private final int DIALLING = 0x02; //outgoing user's status dialling
    private final int LEFT_CONF = 0x0F;
    private final int NAME_CHANGE = 0xFD; //incoming user's status name changed 
    private final int GEN_HOLD = 0x0B;
    private final int CONV_HOLD = 0x6D;
    private final int OPER_HOLD = 0x85; 
    private final int DISCONNECTED = 0x25;
    private final int DISCONNECTED_FAILED = 0x26;
    private final int RELEASE = 0x27;
    private final int FINISHED = 0x2A;    
    private final int CONNECT_TIMEOUT = 0x05;
    private final int ENGAGED = 0x06;
    private final int WITH_USER = 0x100;
    private final int DIAL_BY_OPER = 0xFF;
    private final int WITH_OPER = 0x102;
    private final int MAPPED_TO_AGENT = 0x10E;
    
    /**
     * Separates an ID from its detail and also one history entry from the next.
     */
    public final String DELIMITOR = "~";
    private boolean m_fObsolete = false;//Whether user is obsolete or not
    
    
    
    /**
     * This is the default Constructor for User
     */
    public DOuser()
    {
        // Runs DObase's constructor before the type is set, so the USER type applies to this
        // object from the moment it is created.
        super();

        // USER is not declared in this class; it is inherited.
        setType(USER);
    }


    /*--------------------------------------------------------------*/
    public String getEvent()
    {
        return m_strEvent;
    }

    /**
     * Applies a numeric event. EventID must parse as a decimal int. Depending on the ID,
     * EventDetail supplies a phone number or an agent string, and several state flags are latched
     * from the ID.
     */
    public void setEvent(String EventID, String EventDetail)
    {
    	// Parsing happens in the condition before any field changes, so a non-numeric EventID
    	// throws NumberFormatException and leaves the object untouched.
    	if (m_nCurrentEventID != Integer.parseInt(EventID))
    	{
    		// A separator is added only when earlier history exists. For example, from empty,
    		// ("14","a") gives "14~a", and then ("15",null) gives "14~a~15~ ".
    		if (m_strEventHistory.length() > 1)
    		{
    			m_strEventHistory += DELIMITOR;
    		}
    		// A null detail is written as a space so that splitting on "~" still yields ID/detail
    		// pairs.
    		m_strEventHistory += EventID + DELIMITOR + (EventDetail != null ? EventDetail : " ");
    	}
        // This runs even when the ID is unchanged, so a repeated ID replaces the detail but adds
        // no history entry.
        m_nCurrentEventID = Integer.parseInt(EventID);
        m_strCurrentEventDetail = EventDetail;
        
        // EventDetail must be non-null here, because setAgent calls split on it.
        if (m_nCurrentEventID == MAPPED_TO_AGENT)
        {
            setAgent(EventDetail);
        }

        // For these two IDs, the whole detail becomes the phone number. An empty or null detail
        // keeps the old number.
        if ((m_nCurrentEventID == CONNECT_INCOMING) || (m_nCurrentEventID == DIALLING))
        {
            if (EventDetail != null && !EventDetail.equals(""))
            {
                setPhoneNo(EventDetail);
                System.out.println("[DOuser::setEvent]\tfound phone number = " + EventDetail);
            }
        }
        else if (m_nCurrentEventID == DIAL_BY_OPER) 
        {
            // EventDetail must be non-null for DIAL_BY_OPER. "100,x,y" sets the number to "100".
            // "100,x," gives only two tokens, because split drops trailing empty strings, so the
            // number is unchanged.
            String[] tokens = EventDetail.split(",");
                
            if (tokens.length == 3 && tokens[0] != null && !tokens[0].equals(""))
            {
                setPhoneNo(tokens[0]);
                System.out.println("[DOuser::setEvent]\tfound phone number in operator dial = " + tokens[0]);
            }
        }            
        else if (m_nCurrentEventID == IN_CONF)
        {
        	m_fInConference = true;
        }
        else if (m_nCurrentEventID == LEFT_CONF)
        {
        	m_fInConference = false;
        }
             
                
        // Only RELEASE clears the connected flag. DISCONNECTED, FINISHED and other IDs leave it as
        // it was.
        if ((m_nCurrentEventID == CONNECT_INCOMING) || (m_nCurrentEventID == CONNECT_OUTGOING) || (m_nCurrentEventID == IN_CONF))
        {
        	m_fConnected = true;
        }
        else if (m_nCurrentEventID == RELEASE)
        {
        	m_fConnected = false;
        }

        // Engaged and dial-timeout are latched. They are set here and never cleared anywhere in
        // this class.
        if (m_nCurrentEventID == ENGAGED)
        {
        	m_fEngaged = true;
        }
        else if (m_nCurrentEventID == CONNECT_TIMEOUT)
        {
        	m_fDialTimeOut = true;
        }              
    }
    
    public String getHistory()
    {
        return m_strEventHistory;
    }

    public void setEvent(String Event)
    {
        m_strEvent = Event;
    }
    /*--------------------------------------------------------------*/
    //Getter for ChannelID.
    public String getChannelID()
    {
        return m_strChanID;
    }
    
    //Setter for ChannelID.
    public void setChannelID(String ChannelID)
    {
        m_strChanID = ChannelID;
    }
    /*--------------------------------------------------------------*/
    //Getter for ServID.
    public String getServID()
    {
        return m_strServID;
    }
    
    //Setter for ServID.
    public void setServID(String ServID)
    {
        m_strServID = ServID;
    }
    /*--------------------------------------------------------------*/
    //setter for AgentID
    public void setAgent(String AgentId)
    {
        // The limit of 3 caps the pieces. "iOS-42-abc" marks a push agent with ID "42", "42" (no
        // dash) stores "42" unchanged, and "-42" stores "42". A null AgentId throws.
        String tokens[] = AgentId.split("-", 3);
        
        if (tokens.length < 2)
        {
            setAgentId(AgentId);
            return;
        }
        if (tokens[0].equals("iOS"))
        {
            m_isPushAgent = true; // mobile
        }
        setAgentId(tokens[1]);
    }
    
    //getter for AgentID
    public String getAgentId()
    {
        return m_strAgentID;
    }
    
    //setter for AgentID
    public void setAgentId(String AgentId)
    {
        m_strAgentID = AgentId;
    }
    
    //getter for PushAgent
    public boolean getIsPushAgent()
    {
        return m_isPushAgent;
    }
    
    
    /*--------------------------------------------------------------*/
    //Getter for Incoming. To know that this User is Incoming or Outgoing.
    public boolean isIncoming()
    {
        return m_fIncoming;
    }

    //Setter for Incoming.
    public void setIncoming(boolean Incoming)
    {
        m_fIncoming = Incoming;
    }
    /*--------------------------------------------------------------*/
    //Getter for Phone Number for this user.
    public String getPhoneNo()
    {
        return m_strPhoneNo;
    }
    
    //Setter for Phone Number for this user.
    public void setPhoneNo(String PhoneNo)
    {
    	// A changed number re-arms the one-off MQTT flag; a stored null (a dialled party with no
    	// number) counts as a different number. The flag starts as true and is never set to false
    	// in this class.
    	if (m_strPhoneNo == null || !m_strPhoneNo.equals(PhoneNo))
    	{
    		setSendMqttOneOffInfo(true);
    	}
        m_strPhoneNo = PhoneNo;
    }
    
    /**
     * Returns the text between the first ':' and the first '@'. For "sip:100@host", start is 4 and
     * end is 7, giving "100". With no ':' the start is -1+1=0, and with no '@' the end is the full
     * length. Null or empty numbers are returned as they are.
     */
    public String getPhoneNoStripped()
    {
        if (m_strPhoneNo == null || m_strPhoneNo.isEmpty())
        {
            return m_strPhoneNo;
        }
        int nStartPos = m_strPhoneNo.indexOf(':') + 1;

        // A ':' in the last position would leave nothing to return, so the start falls back to 0.
        // For example, "100:" returns "100:".
        if (nStartPos == m_strPhoneNo.length())
        {
            nStartPos = 0;
        }
        int nEndPosFirst = m_strPhoneNo.indexOf('@');

        if (nEndPosFirst == -1)
        {
            nEndPosFirst = m_strPhoneNo.length();
        }
        return m_strPhoneNo.substring(nStartPos, nEndPosFirst == -1 ? 0 : nEndPosFirst);
    }
    /*--------------------------------------------------------------*/
    //Getter for Display Name used by User
	public String getDisplayName()
	{
		return m_strDisplayName;
	}
	
    //Setter for Display Name used by User  
	public void setDisplayName(String DisplayName)
	{
		m_strDisplayName = DisplayName;
	}
    /*--------------------------------------------------------------*/
    //Getter for Priority of User
	public int getPriority()
	{
		return m_nPriority;
	}
	
    //Setter for Priority of User
	public void setPriority(int Priority)
	{
		m_nPriority = Priority;
	}

    public void setStatus(String strStatus)
    {
        m_strStatus = strStatus;
    }

    public String getStatus()
    {
        return m_strStatus;
    }

    public void setSuccess_flag(String strSuccess_flag)
    {
        this.m_strSuccess_flag = strSuccess_flag;
    }

    public String getSuccess_flag()
    {
        return m_strSuccess_flag;
    }

    public void setOpServInstID(String strOpServInstID)
    {
        this.m_strOpServInstID = strOpServInstID;
    }

    public String getOpServInstID()
    {
        return m_strOpServInstID;
    }

    public void setOpConMemUserID(String strOpConMemUserID)
    {
        this.m_strOpConMemUserID = strOpConMemUserID;
    }

    public String getOpConMemUserID()
    {
        return m_strOpConMemUserID;
    }

    public void setServInstID(String strServInstID)
    {
        m_strServInstID = strServInstID;
    }

    public String getServInstID()
    {
        return m_strServInstID;
    }

	public boolean isInConference()
	{
    	return m_fInConference;
    }
 
	/**
	 * True only while NAME_CHANGE is the latest event; any later event makes it false.
	 */
	public boolean isNameChanged()
	{
		if (m_nCurrentEventID == NAME_CHANGE)
			return true;
		
		return false;
	}
	
    public boolean isConnected()
    {
    	return m_fConnected;
    }
    
    public void setRemoved(boolean tmpRemoved)
    {
        m_removed = tmpRemoved;
    }
    public boolean getRemoved()
    {
        return m_removed;
    }
    public boolean isOperator()
    {
    	return m_fOperator;
    }
    
    public void setOperator(boolean operatorChannel)
    {
        m_fOperator = operatorChannel;
    }

    public void setOperatorLoggedin(boolean fOperatorLoggedin)
    {
        m_fOperatorLoggedin = fOperatorLoggedin;
    }
    
    public boolean isOperatorLoggedin()
    {
        return m_fOperatorLoggedin;
    }        
	
    @Override
    public Object clone()
    {
        // The base clone runs first. The lines below then overwrite base attributes and this
        // class's fields on the copy, and any field not reassigned keeps whatever super.clone()
        // produced.
        DOuser user = (DOuser) super.clone();

        user.setType(getType());
        user.setMute(isMute());
        user.setHold(isHold());
        user.setOperatorConnected(isOperatorConnected());
        user.setConvener(isConvener());
        
        // The new String calls give the copy distinct string objects. A null on the original skips
        // the copy and leaves the clone's value as super.clone() set it.
        if (getID() != null)
        {
            user.setId(new String(getID()));
        }
        
        if (getInstanceID() != null)
        {
            user.setInstanceID(new String(getInstanceID()));
        }
        if (m_vctListeners != null)
        {
            // Vector.clone is shallow, so both objects share the same listener elements in
            // separate vectors.
            user.m_vctListeners = (Vector) m_vctListeners.clone();
        }
        if (getTime() != null)
        {
            user.setTime(new String(getTime()));
        }
        if (m_strChanID != null)
        {
            user.m_strChanID = new String(m_strChanID);
        }
        if (m_strDisplayName != null)
        {
            user.m_strDisplayName = new String(m_strDisplayName);
        }
        if (m_strEvent != null)
        {
            user.m_strEvent = new String(m_strEvent);
        }
        if (m_strOpConMemUserID != null)
        {
            user.m_strOpConMemUserID = new String(m_strOpConMemUserID);
        }
        if (m_strOpServInstID != null)
        {
            user.m_strOpServInstID = new String(m_strOpServInstID);
        }
        if (m_strPhoneNo != null)
        {
            user.m_strPhoneNo = new String(m_strPhoneNo);
        }
        if (m_strServID != null)
        {
            user.m_strServID = new String(m_strServID);
        }
        if (m_strServInstID != null)
        {
            user.m_strServInstID = new String(m_strServInstID);
        }
        if (m_strStatus != null)
        {
            user.m_strStatus = new String(m_strStatus);
        }
        if (m_strSuccess_flag != null)
        {
            user.m_strSuccess_flag = new String(m_strSuccess_flag);
        }
        user.m_fIncoming = m_fIncoming;
        user.m_fInConference = m_fInConference;
        user.m_fOperator = m_fOperator;
        user.m_fOperatorLoggedin = m_fOperatorLoggedin;
        user.m_nCurrentEventID = m_nCurrentEventID;
        // A null detail becomes "" on the copy, so original and copy can differ in nullness for
        // these fields.
        user.m_strCurrentEventDetail = m_strCurrentEventDetail == null ? "" : new String(m_strCurrentEventDetail);
        user.m_nCurrentCallControlEventID = m_nCurrentCallControlEventID;
        user.m_strCurrentCallControlEventDetail = m_strCurrentCallControlEventDetail == null ? "" : new String(m_strCurrentCallControlEventDetail);
        user.m_nFinalState = m_nFinalState;
        user.fActive = fActive;
        user.m_strEventHistory = m_strEventHistory == null ? "" : new String(m_strEventHistory);
        user.m_strQueueState = m_strQueueState == null ? "" : new String(m_strQueueState);
        user.m_strAgentID = m_strAgentID == null ? "" : new String(m_strAgentID);
        user.m_strRoomID = m_strRoomID == null ? "" : new String(m_strRoomID);
        
        // These six audio fields are copied with no null guard, so a null passed to setVolume,
        // setAGC, setSpeechThreshhold, setMinNoiseLvl or setEcho makes clone throw
        // NullPointerException.
        user.m_strAGC = new String(m_strAGC);
        user.m_strVolume = new String(m_strVolume);
        user.m_strMinNoiseLvl = new String(m_strMinNoiseLvl);
        user.m_strSpeechThreshhold = new String(m_strSpeechThreshhold);
        user.m_fSidetoneReduction = m_fSidetoneReduction;
        user.m_strEcho = new String(m_strEcho);
        
        return user;
    }

    /**
     * Unlike setEvent(String, String), this writes the ID alone, with no history entry, no flag
     * changes and no phone or agent parsing.
     */
    public void setEventID(int nEventId)
    {
        m_nCurrentEventID = nEventId;
    }
    
    public int getEventID()
    {
        return m_nCurrentEventID;
    }
    
    public void setEventDetail(String strDetail)
    {
        m_strCurrentEventDetail = strDetail;
    }
    
    public String getEventDetail()
    {
        return m_strCurrentEventDetail;
    }

    /**
     * Call-control events are stored separately from m_nCurrentEventID, so none of the event
     * predicates read them.
     */
    public void setCallControlEventID(int nEventId)
    {
        m_nCurrentCallControlEventID = nEventId;
    }
    
    public int getCallControlEventID()
    {
        return m_nCurrentCallControlEventID;
    }
    
    public void setCallControlEventDetail(String strDetail)
    {
        m_strCurrentCallControlEventDetail = strDetail;
    }
    
    public String getCurrentCallControlEventDetail()
    {
        return m_strCurrentCallControlEventDetail;
    }
    
    public void setFinalState(int nState)
    {
        m_nFinalState = nState;
    }
    
    public int getFinalState()
    {
        return m_nFinalState;
    }
    
    public void setActive(boolean fState)
    {
        fActive = fState;
    }
    
    public boolean isActive()
    {
        return fActive;
    }

    /**
     * Like the other single-ID predicates below, this reflects only the latest event; any later
     * event ends it.
     */
    public boolean isTransferring()
    {
    	if (getEventID() == TRANSFER) 
    		return true;
    	else
    		return false;
    }
    
    public void setQueueState(String strState)
    {
        m_strQueueState = strState;
    }

    public String getQueueState()
    {
        return m_strQueueState;
    }
    
    public boolean isInQueue()
    {
        // The match ignores case, so "Inserted" and "TRYING" both count as queued; any other
        // value, including "", does not.
        if (m_strQueueState.equalsIgnoreCase("inserted") || m_strQueueState.equalsIgnoreCase("trying"))
        	return true;
        else
        	return false;
    }
    
    public boolean isDialling()
    {
    	if (getEventID() == DIALLING) 
    		return true;
    	else
    		return false;
    }
    
    public boolean isGeneralHold()
    {
    	if (getEventID() == GEN_HOLD) 
    		return true;
    	else
    		return false;
    }

    public boolean isConvenerHold()
    {
    	if (getEventID() == CONV_HOLD) 
    		return true;
    	else
    		return false;
    }

    public boolean isOperatorHold()
    {
    	if (getEventID() == OPER_HOLD) 
    		return true;
    	else
    		return false;
    }
    
    public boolean isReleasing()
    {
    	// DISCONNECTED_FAILED does not count here until changeDisconnectedCallstate rewrites it to
    	// DISCONNECTED.
    	if ((getEventID() == RELEASE) || (getEventID() == FINISHED) || (getEventID() == DISCONNECTED))
    		return true;
    	else
    		return false;
    }
    

    public void setInConference(boolean fInConf)
    {
    	m_fInConference = fInConf;
    }
    
    public void setWithOperatorID(String id)
    {
        // An empty id clears the inherited operator-connected flag and any other value sets it; a
        // null id throws before anything is stored.
        setOperatorConnected(id.equals("") ? false : true);
        m_strWithOperatorID = id;
    }
    
    public String getWithOperatorID()
    {
        // If the flag is later cleared through setOperatorConnected(false), the stored ID is
        // hidden and "" is returned.
        return isOperatorConnected() ? m_strWithOperatorID : "";
    }
    
    public String getCommandID()
    {
   		return m_strCommandID;
   	}
    
    public void setCommandID(String id)
    {
           	m_strCommandID = id;
   	}

   	public boolean isDialTimeout()
    {
    	return m_fDialTimeOut;
    }
    
    public boolean isEngaged()
    {
    	return m_fEngaged;
    }
    
    public void setOperatorReleased(boolean fReleased)
    {
    	m_fReleasedByOperator = fReleased;
    }
    
    public boolean isReleasedByOperator()
    {
    	return m_fReleasedByOperator;
    }
    
    public boolean isOperWithUser()
    {
    	// Both WITH_USER (0x100) and WITH_OPER (0x102) count as the operator being with a user.
    	if (m_nCurrentEventID == WITH_USER || m_nCurrentEventID == WITH_OPER)
    		return true;
    	else
    		return false;
    }
    
    public boolean getSendMqttOneOffInfo()
    {
        return m_sendMqttOneOffInfo;
    }

    public void setSendMqttOneOffInfo(boolean sendMqttOneOffInfo)
    {
        m_sendMqttOneOffInfo = sendMqttOneOffInfo;
    }
    
    public boolean isAgent()
    {
        // setAgent("") stores "" because split yields a single token, so isAgent then returns
        // false.
        return (m_strAgentID != null && !m_strAgentID.equals("") ? true : false);
    }

	public boolean isObsolete()
	{
		return m_fObsolete;
	}

	public void setObsolete(boolean Obsolete)
	{
		m_fObsolete = Obsolete;
	}

	public void setWithUserID(String instanceID)
	{
		m_strOperWithUserInstID = instanceID;
	}

	public String getWithUserID()
	{
		return m_strOperWithUserInstID;
	}

	public String getRoomID()
	{
		return m_strRoomID;
	}

	public void setRoomID(String roomID)
	{
		m_strRoomID = roomID;
	}

	public boolean isOperAssistActive()
	{
		return m_fOperAssistActive;
	}

	public void setOperAssistActive(boolean Active)
	{
		m_fOperAssistActive = Active;
	}

	public String getFilePlayback()
	{
		return m_strFilePlayback;
	}

	public void setFilePlayback(String FileName)
	{
		m_strFilePlayback = FileName;
	}

	public boolean isPlaybackActive()
	{
		// Any non-null, non-empty file name counts as active; setFilePlayback("") or null ends
		// playback as far as this check goes.
		if (m_strFilePlayback != null && !m_strFilePlayback.equals(""))
			return true;
		
		return false;
	}

	public int getQueuePosition()
	{
		return m_nQueuePosition;
	}

	public void setQueuePosition(int QueuePosition)
	{
		m_nQueuePosition = QueuePosition;
	}

	public String getQueueTime()
	{
		return m_strQueueTime;
	}

	public void setQueueTime(String QueueTime)
	{
		m_strQueueTime = QueueTime;
	}

	public boolean isQAValid()
	{
		return m_fQAValid;
	}

	public void setQAValid(boolean QAValid)
	{
		m_fQAValid = QAValid;
	}
	
    public void changeDisconnectedCallstate()
    {
        // Uses setEventID, so the rewrite adds no history entry and changes no flags, but
        // isReleasing becomes true.
        if (m_nCurrentEventID == DISCONNECTED_FAILED)
        	setEventID(DISCONNECTED);
    }

	/**
	 * The audio getters and setters below pass strings through unchanged; no range or format is
	 * checked here.
	 */
	public String getVolume()
	{
		return m_strVolume;
	}

	public void setVolume(String Volume)
	{
		m_strVolume = Volume;
	}

	public String getAGC()
	{
		return m_strAGC;
	}

	public void setAGC(String AGC)
	{
		m_strAGC = AGC;
	}

	public String getSpeechThreshhold()
	{
		return m_strSpeechThreshhold;
	}

	public void setSpeechThreshhold(String SpeechThreshhold)
	{
		m_strSpeechThreshhold = SpeechThreshhold;
	}

	public String getMinNoiseLvl()
	{
		return m_strMinNoiseLvl;
	}

	public void setMinNoiseLvl(String MinNoiseLvl)
	{
		m_strMinNoiseLvl = MinNoiseLvl;
	}

	public boolean isSidetoneReduction()
	{
		return m_fSidetoneReduction;
	}

	public void setSidetoneReduction(boolean SidetoneReduction)
	{
		m_fSidetoneReduction = SidetoneReduction;
	}

	public String getEcho()
	{
		return m_strEcho;
	}

	public void setEcho(String Echo)
	{
		m_strEcho = Echo;
	}
}
