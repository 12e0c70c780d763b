/*
 * Carries one request as a map from argument names to string values, along with the protocol
 * vocabulary: separators, command names, reply type names, argument keys and queue type codes.
 * Once a non-empty packet and packet ID are attached, the request counts as processed and gets a
 * timestamp. Reads through get supply defaults for room-related keys that were never stored, and
 * equality depends only on the stored entries. A response listener can ride along and is handed
 * back through DOresponse.getResponseListener.
 */
package bribezo;

import java.util.HashMap;

import fenlerio.TALKresponseListener;

public class DOrequest
extends HashMap<String, String>
{
	/**
	 * Turns true on the first setReqPacket call with a non-empty packet and ID; no method of this
	 * class sets it back to false.
	 */
	private boolean m_fProcessed = false;
	private String m_strPacket = "";
	private String m_strPacketID = "";
	/**
	 * Milliseconds since the epoch, taken from the call that marked the request processed; 0
	 * before then.
	 */
	private long m_lTimeStamp = 0;


	/**
	 * Each separator is a regular expression with its character escaped, ready for String.split;
	 * the string itself is a backslash plus the character, so it cannot be used to join fields.
	 * The '^' one matches the separator get uses for default screen names.
	 */
	public static final String TOK_MAJOR = "\\|";
	public static final String TOK_MINOR = "\\~";
	public static final String TOK_SUB = "\\^";
	public static final String TOK_SUB2 = "\\&";

	/**
	 * Command names, stored under ARG_COMMAND, where toString and DOresponse.getRequestType read
	 * them back.
	 */
	public static final String COM_LOGIN = "login";
	public static final String COM_LOGOUT = "logout";


	public static final String COM_DIAL = "dial";
	public static final String COM_DIAL_OP = "dial_operator";
	public static final String COM_DIAL_TEAM = "dial_team";
	public static final String COM_DIAL_TEAM_MEM = "dial_team_members";
	public static final String COM_DIAL_MEM = "dial_member";
	public static final String COM_DIAL_TEAM_FOR_OPERATOR = "dial_team_for_operator";
	public static final String COM_DIAL_MEMBER_FOR_OPERATOR = "dial_member_for_operator";
	public static final String COM_CON_CHANS = "connect_user_user";
	public static final String COM_USER_CONF = "connect_user_conference";
	public static final String COM_USER_OP = "connect_user_operator";
	public static final String COM_REL = "release_user";
	public static final String COM_REL_SERV = "release_service";
	public static final String COM_REL_OP = "release_operator";
	public static final String COM_SERV_STAT = "get_service_state";
	public static final String COM_OP_STAT = "get_operator_status";
	public static final String COM_USER_STAT = "get_user_state";
	public static final String COM_SCHED_STAT = "get_scheduler_queue_status";
	public static final String COM_WAIT_STAT = "get_wait_queue_status";
	public static final String COM_MUTE_SERV = "mute_conference";
	public static final String COM_MUTE = "mute_user";
	public static final String COM_MUTE_CHAIRPERSON_CONFERENCE = "mute_chairperson_conference";
	public static final String COM_HOLD_SERV = "hold_conference";
	public static final String COM_HOLD = "hold_user";
	public static final String COM_HOLD_OP = "hold_operator";
	public static final String COM_UPDATE_NAME = "update_user";
	public static final String COM_CREATE_SERV = "create_service";
	public static final String COM_LOCK = "lock_conference";
	public static final String COM_REC = "record_conference";
	public static final String COM_OP_ASSIST = "operator_assist";
	public static final String COM_ACK = "ack";
	public static final String COM_NACK = "nack";
	public static final String COM_SET_CONV = "set_convener";
	public static final String COM_CONF_OP = "connect_operator_conference";
	public static final String COM_CAPACITY_STAT = "get_channel_info";
	public static final String COM_CANCEL = "cancel";
	public static final String COM_COMMAND_STATE = "get_command_state";
	public static final String COM_SET_OPER = "set_operator";
	public static final String COM_VOTE = "vote";
	public static final String COM_MERGE_ROOM = "merge_room";
	public static final String COM_QA = "qa";
	public static final String COM_UPDATE_ROOM = "update_room_name";
	public static final String COM_CREATE_ROOM = "create_room";
	public static final String COM_PLAY = "play";
	public static final String COM_ASSIST_ACC = "assist_accept";
	public static final String COM_QUEUE_ADD = "queue_add";
	public static final String COM_QUEUE_MOVE = "queue_move";
	public static final String COM_QUEUE_REMOVE = "queue_remove";
	public static final String COM_QUEUE_STAT = "get_queue_state";
	public static final String COM_QUEUE_ELEM_UPDATE = "queue_element";
	public static final String COM_USER_AUDIO = "user_audio";

	/**
	 * Reply type names; several share their text with command names (queue_add, queue_move,
	 * queue_remove, queue_element, user_audio), so the same string serves both.
	 */
	public static final String SR_USER_STAT = "user_state";
	public static final String SR_SERV_STAT = "service_state";
	public static final String SR_WAIT_STAT = "wait_queue_status";
	public static final String SR_SCHED_STAT = "scheduler_queue_status";
	public static final String SR_MEM_CONN = "member_connected";
	public static final String SR_MEM_REL = "member_released";
	public static final String SR_OP_CONN = "operator_connected";
	public static final String SR_OP_REL = "operator_released";
	public static final String SR_CHAN_INFO = "channel_info";
	public static final String SR_COMMAND_STAT = "command_state";
	public static final String SR_QUEUE_ADD = "queue_add";
	public static final String SR_QUEUE_MOVE = "queue_move";
	public static final String SR_QUEUE_REMOVE = "queue_remove";
	public static final String SR_QUEUE_ELEMENT = "queue_element";
	public static final String SR_USER_AUDIO = "user_audio";

	/**
	 * Argument keys; some share text, so ARG_SU_ID and ARG_SERV_USER_ID address one entry, as do
	 * ARG_DISPLAY_NAME and ARG_SCREEN_NAME, while ARG_SCREEN_NAMES is a separate key.
	 */
	public static final String ARG_PACK_NO = "packet_no";
	public static final String ARG_CHANNEL = "channel";
	public static final String ARG_OP_SERV_INST_ID = "operator_service_instance_id";
	public static final String ARG_SERV_ID = "service_id";
	public static final String ARG_SU_ID = "service_user_id";
	public static final String ARG_SERV_INST_ID = "service_instance_id";
	public static final String ARG_SI_1_ID = "src_service_instance_id";
	public static final String ARG_SI_2_ID = "dest_service_instance_id";
	public static final String ARG_O_OP_SI_ID = "other_operator_service_instance_id";
	public static final String ARG_SU_1_ID = "src_service_user_id";
	public static final String ARG_SU_2_ID = "dest_service_user_id";
	public static final String ARG_BOOL_DATA = "bool_data";
	public static final String ARG_MEM_ID = "member_id";
	public static final String ARG_TEAM_ID = "team_id";
	public static final String ARG_MEM_PRIORITY = "member_priority";
	public static final String ARG_PHONE_NO = "phone_number";
	public static final String ARG_USER_NAME = "username";
	public static final String ARG_PASSWORD = "password";
	public static final String ARG_DISPLAY_NAME = "screen_name";
	public static final String ARG_COMMAND = "command";
	public static final String ARG_SERV_USER_ID = "service_user_id";
	public static final String ARG_SERV_EVENT_TYPE = "service_event_type";
	public static final String ARG_STATUS_FLAG = "status"; 
	public static final String ARG_SUCCESS_FLAG = "success_flag";
	public static final String ARG_SERV_TYPE = "service_type";
	public static final String ARG_CALL_DIRECTION = "call_direction";
	public static final String ARG_CHANNEL_COUNT = "running_user_count";
	public static final String ARG_SCHEDULER_REQUEST_ID = "request_id";
	public static final String ARG_SCHEDULER_REQUEST_TYPE = "request_type";
	public static final String ARG_SCHEDULER_TRIGGER_TIME = "trigger_time";
	public static final String ARG_SCHEDULER_INTERVAL = "interval";
	public static final String ARG_SCHEDULER_MULTIPLIER	= "timesby";
	public static final String ARG_RESPONSE = "response";
	public static final String ARG_RELOGIN = "relogin";
	public static final String ARG_CANNED_MSG_CODE = "canned_message_code";
	public static final String ARG_CANNED_TEAM = "canned_message_team_id";
	public static final String ARG_SCREEN_NAME = "screen_name";
	public static final String ARG_ORG_ID = "org_id";
	public static final String ARG_SYS_ID = "sys_id";
	public static final String ARG_COMMAND_ID = "command_id";
	public static final String ARG_ROOM_COUNT = "room_count";
	public static final String ARG_ROOM_ID = "room_id";
	public static final String ARG_VOTE_ID = "vote_id";
	public static final String ARG_RESP_CODES = "resp_codes";
	public static final String ARG_QA_MODE = "qa_mode";
	public static final String ARG_MERGE_FROM = "merge_room_from";
	public static final String ARG_MERGE_TO = "merge_room_to";
	public static final String ARG_ASSIST_ID = "assist_id";
	public static final String ARG_ASSIST_MODE = "assist_mode";
	public static final String ARG_SCREEN_NAMES = "screen_names";
	public static final String ARG_PLAY_ID = "play_id";
	public static final String ARG_TO_SERV_INST_ID ="to_serv_inst_id";
	public static final String ARG_TO_ROOM_ID ="to_room_id";
	public static final String ARG_OP_ROOM_ID = "oper_room_id";
	public static final String ARG_OP_USER_INST_ID = "oper_user_inst_id";
	public static final String ARG_QUEUE_ID = "q_id";
	public static final String ARG_QUEUE_POSITION = "position";
	public static final String ARG_TO_QUEUE_POSITION = "to_position";
	public static final String ARG_QUEUE_ELEM_ID = "element_id";
	public static final String ARG_QUEUE_ELEM_PAYLOAD = "element_payload";
	public static final String ARG_AGC = "agc";
	public static final String ARG_VOLUME = "volume";
	public static final String ARG_NOISE_THRESH_LVL = "noise_thresh";
	public static final String ARG_SPEECH_THRESH_LVL = "speech_thresh";
	public static final String ARG_SIDETONE = "sidetone";
	public static final String ARG_ECHO = "echo";

	/**
	 * Queue type codes, parsed from a queue id by DOqueue; Q_UNK is the unset state, and every
	 * code from Q_USER_DEF up counts as user defined.
	 */
	public static final int Q_UNK = -1;
	public static final int Q_PIN_ASSIST = 0;
	public static final int Q_OPER_ASSIST = 1;
	public static final int Q_CONF_ASSIST = 2;
	public static final int Q_USER_ASSIST = 3;
	public static final int Q_QA = 10;
	public static final int Q_USER_DEF = 100;


	/**
	 * Kept outside the map, so it plays no part in equals or hashCode.
	 */
	private TALKresponseListener m_trl;

	public void setResponseListener( TALKresponseListener trl )
	{
		m_trl = trl;
	}

	public TALKresponseListener getResponseListener()
	{
		return m_trl;
	}

	/**
	 * Two requests are equal when they hold the same keys and values; anything else is not equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if( this == obj )
		{
			return true;
		}
		else if( obj instanceof DOrequest )
		{
			// HashMap equality compares the entries, so the listener, packet fields, processed
			// flag and timestamp are all ignored.
			return super.equals( obj );
		}
		else
		{
			return false;
		}
	}



	@Override
	public int hashCode()
	{
		final int prime = 31;
		int hash = 7;
		// ARG_COMMAND is a non-null constant, so every request returns the same number whatever it
		// holds; equal requests therefore always share a hash code.
		hash = hash + prime * ( ARG_COMMAND == null ? 0 : ARG_COMMAND.hashCode() );
		return hash;
	}
	
	@Override
	public String toString()
	{
		// A request without a command prints "Request Name: null", since get has no default for
		// that key and StringBuilder appends null as text.
		return new StringBuilder().append( "Request Name: ").append( get( ARG_COMMAND ) ).toString();
	}
	
	public boolean isProcessed()
	{
		return m_fProcessed;
	}

	public void setReqPacket( String packet, String packetID )
	{
		m_strPacket = packet;
		m_strPacketID = packetID;
		// Both values are stored even when empty, but only a non-empty pair marks the request
		// processed and restamps it; a later call with empty values keeps the flag and the old
		// timestamp.
		if( packet != null &&  !packet.equals( "" ) && packetID != null && !packetID.equals( "" )  )
		{
			m_fProcessed = true;
			m_lTimeStamp = System.currentTimeMillis();
		}
	} 

	public String getReqPacket()
	{
		return m_strPacket;
	}
	
	public String getReqPacketID()
	{
		return m_strPacketID;
	}

	public long getTimeStamp()
	{
		return m_lTimeStamp;
	}
	
	@Override
	public String get( Object key )
	{
		// HashMap allows a null key, so super.get(null) works, but a null key then reaches
		// key.equals and throws NullPointerException. The defaults below exist only for get;
		// containsKey, entrySet and size still see the raw map.
		String obj = super.get( key );
		if( obj == null )
		{
			if( key.equals( ARG_ROOM_ID ) )
			{
				// there is always at least 1 room and the default room
				// is "1"
				return "1";
			}
			// operator assist services have a single room
			else if( key.equals( ARG_OP_ROOM_ID ) && ( get(  ARG_OP_SERV_INST_ID ) != null )  )
			{
				// The lookup of ARG_OP_SERV_INST_ID comes back through this method, which has no
				// default for that key, so the operator room defaults to "1" only when that
				// instance id was stored; otherwise the result is null.
				return "1";
			}
			else if( key.equals( ARG_ROOM_COUNT ) )
			{
				// The room count defaults to one, matching the single default room.
				return "1";
			}
			else if( key.equals( ARG_SCREEN_NAMES ) )
			{
				// default labels, one per room, separated by '^'
				String label = "room label 0";
				// The count is read through get, so a missing count defaults to "1" and gives just
				// "room label 0", while "3" gives "room label 0^room label 1^room label 2". A
				// non-numeric count throws NumberFormatException, and the count is read and parsed
				// again on every loop test.
				for( int i = 1;  i < Integer.parseInt( get( ARG_ROOM_COUNT ) ); ++i )
				{
					label += "^room label " + Integer.toString( i );
				}
				return label;
			}
			else
			{
				// obj is null here, so keys without a default give null as a plain HashMap would.
				return obj;
			}
		}
		else
		{
			return obj;
		}

	}
}
