package bribezo;

/**
 * information data object for status and command events
 */
public class DOinformation extends DObase{
    public static final String LOGGING_OUT  = "Logging out";
    public static final String LOGOUT_COMPLETE  = "Logout complete";
    public static final String DIALOUT_FAIL       = "dial out failed";
    public static final String CALL_FINISHED    = "Participant call released";
    public static final String OPERATOR_MSG     = "Operator status change";
    public static final String COM_STATE         = "command state change";
    

    // packetID at the time of event
    private String          m_strPacketID          = "";
    private boolean         m_fIsFromOpServ      = false;
    private String          m_strOpServInstID;
    /**
     * Starts false until an event sets it.
     */
    private boolean         operatorLoggedin = false;
    private String          channelID;
    private String          displayName;
    private String          status;
    // variables needed for order processing
    private String          m_strTeamID;
    private String          m_strServInstID;
    /**
     * The operator count is kept as text and never parsed here.
     */
    private String          m_strOperCount;
    private String          m_strCommandName;
    private boolean         m_fNew = false;
                                    
    

    /**
     * when dealing wit specific actions on queue element(s)
     * @return  PacketID of the queue element
     */
    public String getPacketID() {
        return m_strPacketID;
    }


    /**
     * Allows the setting of the packet ID specificly for operator servceI
     *
     * @param strPacketID packet ID assosiated to the action
     */
    public void setPacketID(String strPacketID) {
        this.m_strPacketID = strPacketID;
    }


    /**
     *  flag specifying that the source of the message is from opServ
     *
     * @return    true if from opServ, false otherwise
     */
    public boolean isFromOpServ() {
        return m_fIsFromOpServ;
    }


    /**
     * sets the source of the message. true is from opServ, false otherwise
     *
     * @param fIsFromOpServ source is ops
     */
    public void setIsFromOpServ(boolean fIsFromOpServ) {
        this.m_fIsFromOpServ = fIsFromOpServ;
    }


    /**
     * Stored apart from the instance ID held in DObase.
     */
    public void setOpServInstID(String strOpServInstID) {
        this.m_strOpServInstID = strOpServInstID;
    }


    public String getOpServInstID() {
        return m_strOpServInstID;
    }


    public void setOperatorLoggedin(boolean b){
        operatorLoggedin = b;
    }


    public boolean getOperatorLoggedin(){
        return operatorLoggedin;
    }


    public void setChannelID(String chanId){
        channelID = chanId;
    }


    public String getChannelID(){
        return channelID;
    }


    public void setDisplayName(String screenName){
        displayName = screenName;
    }


    public String getDisplayName(){
        return displayName;
    }


    public void setStatus(String status){
        this.status = status;
    }


    public String getStatus(){
        return status;
    }


    public void setTeamID(String ID) {
        m_strTeamID = ID;
    }


    public String getTeamID() {
        return m_strTeamID;
    }


    public void setServInstID(String ID) {
        m_strServInstID = ID;
    }


    /**
     * Pairs with setServInstID despite the different name.
     */
    public String getServiceInstID() {
        return m_strServInstID;
    }


    public void setOperatorCount(String Count) {
        m_strOperCount = Count;
    }


    public String getOperatorCount() {
        return m_strOperCount;
    }


    public void setCommandName(String name) {
        m_strCommandName = name;
    }


    public String getCommandName() {
        return m_strCommandName;
    }

    /**
     * setting the command to be unique aka, a new command
     *
     * in specific example when a comman happens to have a unique sucess string
     * vs a non-unique error response (ex Logout with success - "logout complete"
     * with an error - "no operator available").
     * @param   fNewCommand value to set for status
     */
    public void setNewCommand(boolean fNewCommand){
        m_fNew = fNewCommand;
    }


    /**
     *
     * @return true if command newly issued in system
     */
    public boolean isNewCommand(){
        // Defaults to false until setNewCommand(true).
        return m_fNew;
    }
}
