package prireria.proc;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import bribezo.DOinformation;
import bribezo.DOrequest;

import fenlerio.TALKstatusManager;

/**
 * This class is responsible for creating different requests as per the
 * datastructure of DOrequest. These requests are then directly added to a
 * request queue.
 */

public class PROCrequest {
	/**
	 * Separates the command, the request id and the parameter block.
	 */
	private final char P_TOKEN = '|';
	/**
	 * Separates the parameters inside the parameter block.
	 */
	private final char S_TOKEN = '~';
	private LinkedBlockingQueue<DOrequest> m_lbqQueue = null;
    private boolean m_fTalkState = false;

	/**
	 * This is the constructor for this class and it takes a reference to a
	 * <code>LinkedBlockingQueue<code> for necessary queue operations and sets
	 *  the m_lbqQueue variable to this queue.
	 */
	public PROCrequest(LinkedBlockingQueue<DOrequest> queue) {
		// This is the same queue instance the caller passed in, so anything consuming from it sees
		// every request built here, in the order it was built.
		m_lbqQueue = queue;
        m_fTalkState = true;
	}

/***********************************************************************************/
        //REQUEST SENDING
        /**
	 * login - This creates the Login command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 * 
	 */
	public void login(DOrequest dor) {
		// Order on the wire is username, then password.
		String[] p = new String[2];
		p[0] = dor.get("username");
		p[1] = dor.get("password");
		createPacketandQueue(dor.get("command"), p, dor);
	}


	/**
	 * connectUserToUser - This creates the ConnectUserToUser command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 * 
	 */
	public void connectUserToUser(DOrequest dor) {
		// Order on the wire is the source user, then the destination user, then the source
		// instance, then the destination instance.
		String[] p = new String[4];
		p[0] = dor.get("src_service_user_id");
                p[1] = dor.get("dest_service_user_id");
                p[2] = dor.get("src_service_instance_id");
                p[3] = dor.get("dest_service_instance_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

	/**
	 * connectUserToConference - This creates the ConnectUserToCOnference command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 * 
	 */
	public void connectUserToConference(DOrequest dor) {
		// The source conference (instance, room, user) comes first, then the target instance and
		// room.
		String[] p = new String[5];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("service_user_id");
                p[3] = dor.get("to_serv_inst_id");
                p[4] = dor.get("to_room_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

           /**
	 * connectUserToOperator - This creates the ConnectUserToOperator command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void connectUserToOperator(DOrequest dor) {
		// The flag sits between the user fields and the operator fields.
		String[] p = new String[7];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("service_user_id");
                // Only "true", in any letter case, becomes "1"; any other text becomes "0".
                // bool_data must be present, because equalsIgnoreCase is called on it directly.
                // The same rule applies to every bool_data and sidetone conversion in this class.
                p[3] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                p[4] = dor.get("operator_service_instance_id");
                p[5] = dor.get("oper_room_id");
                p[6] = dor.get("oper_user_inst_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

           /**
	 * connectConferenceToOperator - This creates the ConnectConferenceToOperator command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void connectConferenceToOperator(DOrequest dor) {
		String[] p = new String[6];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                // Operator instance and room are sent only when bool_data is true. Otherwise slots
                // 3 and 4 stay null and go out as empty fields, e.g. "sid~room~0~~~inst".
                if(p[2].equals("1"))
                {
                    p[3] = dor.get("operator_service_instance_id");
                    p[4] = dor.get("oper_room_id");
                }
                p[5] = dor.get("oper_user_inst_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

            /**
	 * releaseOperator - This creates the ReleaseOperator command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void releaseOperator(DOrequest dor) {
		String[] p = new String[1];
		p[0] = dor.get("operator_service_instance_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

            /**
	 * releaseService - This creates the ReleaseService command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void releaseService(DOrequest dor) {
		String[] p = new String[2];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
         * releaseUser builds the ReleaseUser command from the instance, room and user, and queues
         * it like the other commands.
         */
        public void releaseUser(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("service_user_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

	/**
	 * getServiceState - This creates the GetServiceState command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void getServiceState(DOrequest dor) {
		String[] p = new String[2];
		// In the state and status queries the flag comes first, before the service instance.
		p[0] = dor.get("bool_data").equalsIgnoreCase("true")? "1" : "0";
                p[1] = dor.get("service_instance_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

          /**
	 * getOperatorStatus - This creates the GetOperatorStatus command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void getOperatorStatus(DOrequest dor) {
		String[] p = new String[2];
		p[0] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                p[1] = dor.get("service_instance_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

          /**
	 * getUserState - This creates the GetUserState command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void getUserState(DOrequest dor) {
		String[] p = new String[2];
		p[0] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                p[1] = dor.get("service_instance_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

          /**
	 * getCommandStatus - This creates the GetCommandStatus command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void getCommandStatus(DOrequest dor) {
		String[] p = new String[1];
		p[0] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

         /**
	 * getCapacityStatus - This creates the GetCapacityStatus command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void getCapacityStatus(DOrequest dor) {
                //decide Organisation vs Service vs System
                String param1 = "Organisation";
                // Organisation is the fallback scope when neither a service instance nor a system
                // id is given.
                String param2 = dor.get("org_id");
                // The first non-empty id wins: service instance, then system, then organisation.
                // An empty string counts as absent. When neither of the first two is set, org_id
                // is sent as is, and a null org_id becomes an empty field.
                if(dor.get("service_instance_id") != null && !dor.get("service_instance_id").equals(""))
                {
                    param1 = "Service";
                    param2 = dor.get("service_instance_id");
                }else if(dor.get("sys_id") != null && !dor.get("sys_id").equals(""))
                {
                    param1 = "System";
                    param2 = dor.get("sys_id");
                }
		String[] p = new String[2];
		p[0] = param1;
                p[1] = param2;
                createPacketandQueue(dor.get("command"), p, dor);
	}

          /**
	 * getSchedularQueueStatus - This creates the GetSchedularQueueStatus command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void getSchedularQueueStatus(DOrequest dor) {
		String[] p = new String[1];
		p[0] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

          /**
	 * getWaitQueueStatus - This creates the GetWaitQueueStatus command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void getWaitQueueStatus(DOrequest dor) {
		String[] p = new String[1];
		p[0] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

         /**
	 * muteChairpersonConf - This creates the MuteChairpersonConf command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void muteChairpersonConf(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

         /**
	 * muteService - This creates the MuteService command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void muteService(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * muteUser - This creates the MuteUser command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void muteUser(DOrequest dor) {
		String[] p = new String[4];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("service_user_id");
                p[3] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * holdService - This creates the HoldService command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void holdService(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * holdOperator - This creates the HoldOperator command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void holdOperator(DOrequest dor) {
		String[] p = new String[4];
		// The operator's service instance takes the first slot, not the service instance used by
		// holdService and holdUser.
		p[0] = dor.get("operator_service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("oper_user_inst_id");
                p[3] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * holdUser - This creates the HoldUser command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void holdUser(DOrequest dor) {
		String[] p = new String[4];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("service_user_id");
                p[3] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

           /**
	 * update - This creates the Update command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void update(DOrequest dor) {
		String[] p = new String[4];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("service_user_id");
                p[3] = dor.get("screen_name");
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * createService - This creates the CreateService command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void createService(DOrequest dor) {
		String[] p = new String[5];
		p[0] = dor.get("service_id");
                // room_count and screen_names are sent as the caller supplies them, with no count
                // check against the names.
                p[1] = dor.get("room_count");
                p[2] = dor.get("screen_names");
                p[3] = dor.get("canned_message_code");
                p[4] = dor.get("canned_message_team_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

         /**
	 * lockConf - This creates the LockConf command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void lockConf(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("bool_data").equalsIgnoreCase("true")? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

          /**
	 * recConf - This creates the RecConf command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void recConf(DOrequest dor) {
		String[] p = new String[1];
		p[0] = dor.get("service_instance_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

          /**
	 * dialTeamForOperator - This creates the DialTeamForOperator command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void dialTeamForOperator(DOrequest dor) {
		String[] p = new String[5];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("team_id");
                p[3] = dor.get("operator_service_instance_id");
                p[4] = dor.get("oper_room_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

           /**
	 * setConv - This creates the SetConv command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void setConv(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_user_id");
                p[1] = dor.get("service_instance_id");
                p[2] = dor.get("room_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

               /**
	 * logout - This creates the Logout command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void logout(DOrequest dor) {
		String[] p = new String[1];
		// Logout has no parameters. A single empty slot produces an empty parameter section, since
		// the packet builder needs at least one slot.
		p[0] = "";
                createPacketandQueue(dor.get("command"), p, dor);

                //update ui that logout request has been sent
                DOinformation doi = new DOinformation();
                doi.setDisplayName("Requesting log out");
                doi.setStatus("Logging out");

                TALKstatusManager.getInstance().add(doi);
	}

            /**
	 * dialOperator - This creates the DialOperator command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void dialOperator(DOrequest dor) {
		String[] p = new String[1];
		p[0] = dor.get("phone_number");
                createPacketandQueue(dor.get("command"), p, dor);
	}

           /**
	 * dial - This creates the Dial command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void dial(DOrequest dor) {
		// The operator fields in slots 4 to 6 may be absent; they then go out as empty fields and
		// the slot count stays at seven.
		String[] p = new String[7];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("phone_number");
                p[3] = dor.get("screen_name");
                p[4] = dor.get("operator_service_instance_id");
                p[5] = dor.get("oper_room_id");
                p[6] = dor.get("oper_user_inst_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

         /**
	 * dialTeam - This creates the DialTeam command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void dialTeam(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("team_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * dialMem - This creates the DialMem command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void dialMem(DOrequest dor) {
		// The same layout as dial, except that member_id takes slot 2 and the phone number moves
		// to slot 3.
		String[] p = new String[7];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("member_id");
                p[3] = dor.get("phone_number");
                p[4] = dor.get("operator_service_instance_id");
                p[5] = dor.get("oper_room_id");
                p[6] = dor.get("oper_user_inst_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * cancelCommand - This creates the CancelCommand command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void cancelCommand(DOrequest dor) {
		String[] p = new String[1];
		p[0] = dor.get("command_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * setOper - This creates the SetOper command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void setOper(DOrequest dor) {
		String[] p = new String[2];
		p[0] = dor.get("service_user_id");
                // The field order is the service user, then the other operator's instance.
                p[1] = dor.get("other_operator_service_instance_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

       /**
	 * vote - This creates the Vote command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void vote(DOrequest dor) {
		String[] p = new String[4];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("vote_id");
                p[2] = dor.get("resp_codes");
                // The flag is last, after the response codes.
                p[3] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

       /**
	 * mergeRooms - This creates the MergeRooms command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void mergeRooms(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("merge_room_from");
                p[2] = dor.get("merge_room_to");
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * qa - This creates the Qa command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void qa(DOrequest dor) {
		String[] p = new String[4];
		p[0] = dor.get("service_instance_id");
                // In this command qa_mode comes before room_id, unlike most commands where the
                // room follows the instance.
                p[1] = dor.get("qa_mode");
                p[2] = dor.get("room_id");
                p[3] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * updateRoom - This creates the UpdateRoom command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void updateRoom(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("screen_name");
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * createRoom - This creates the CreateRoom command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void createRoom(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_count");
                p[2] = dor.get("screen_names");
                createPacketandQueue(dor.get("command"), p, dor);
	}

         /**
	 * play - This creates the Play command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void play(DOrequest dor) {
		String[] p = new String[5];
		// The flag leads the packet here, ahead of the play id and the target instance, room and
		// user.
		p[0] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                p[1] = dor.get("play_id");
                p[2] = dor.get("service_instance_id");
                p[3] = dor.get("room_id");
                p[4] = dor.get("service_user_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * assistAccept - This creates the AssistAccept command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void assistAccept(DOrequest dor) {
		String[] p = new String[2];
		p[0] = dor.get("assist_id");
                p[1] = dor.get("assist_mode");
                createPacketandQueue(dor.get("command"), p, dor);
	}

          /**
	 * queueAdd - This creates the QueueAdd command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void queueAdd(DOrequest dor) {
		String[] p = new String[4];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("q_id");
                p[2] = dor.get("element_id");
                // position and to_position are passed through unchecked as text.
                p[3] = dor.get("position");
                createPacketandQueue(dor.get("command"), p, dor);
	}

          /**
	 * queueMove - This creates the QueueMove command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void queueMove(DOrequest dor) {
		String[] p = new String[5];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("q_id");
                p[2] = dor.get("element_id");
                p[3] = dor.get("position");
                p[4] = dor.get("to_position");
                createPacketandQueue(dor.get("command"), p, dor);
	}

        /**
	 * queueRemove - This creates the QueueRemove command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void queueRemove(DOrequest dor) {
		String[] p = new String[3];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("q_id");
                p[2] = dor.get("element_id");
                createPacketandQueue(dor.get("command"), p, dor);
	}

         /**
	 * queueElement - This creates the QueueElement command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void queueElement(DOrequest dor) {
		String[] p = new String[5];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("q_id");
                p[2] = dor.get("element_id");
                p[3] = dor.get("position");
                // element_payload is sent unescaped inside the '~'-separated block.
                p[4] = dor.get("element_payload");
                createPacketandQueue(dor.get("command"), p, dor);
	}

                  /**
	 * getQueueState - This creates the GetQueueState command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void getQueueState(DOrequest dor) {
		String[] p = new String[2];
		p[0] = dor.get("service_instance_id");
                // Here the flag comes after the service instance, the reverse of the other state
                // queries.
                p[1] = dor.get("bool_data").equalsIgnoreCase("true") ? "1" : "0";
                createPacketandQueue(dor.get("command"), p, dor);
	}

           /**
	 * setUserAudio - This creates the SetUserAudio command and
	 * <i>createPacketandQueue()</i> to add the command to the request queue.
	 *
	 */
	public void setUserAudio(DOrequest dor) {
		String[] p = new String[9];
		p[0] = dor.get("service_instance_id");
                p[1] = dor.get("room_id");
                p[2] = dor.get("service_user_id");
                p[3] = dor.get("agc");
                p[4] = dor.get("volume");
                p[5] = dor.get("speech_thresh");
                p[6] = dor.get("noise_thresh");
                // sidetone is the only flag here converted to "1"/"0". agc, volume, the thresholds
                // and echo are passed through as given, and sidetone must be present for the call.
                p[7] = dor.get("sidetone").equalsIgnoreCase("true") ? "1" : "0";
                p[8] = dor.get("echo");
                createPacketandQueue(dor.get("command"), p, dor);
	}


	/**
	 * createPacketandQueue - This is the central method for all the commands
	 * above. It creates a request packet using paramList and command along
	 * with the unique identifier for that request. All these details are
	 * updated in the DOrequest object and the DOrequest obj is added to the
	 * queue for further processing.
	 * 
	 */
	private void createPacketandQueue(String command, String[] paramList, DOrequest dor) {

		// Builds "command|uid|p0~p1~...~pn" plus CRLF. For example, login with "bob" and "pw"
		// gives "Login|<uuid>|bob~pw\r\n". The field order is set by each caller's array, and the
		// receiver reads the fields by position.
		StringBuffer strPacket = new StringBuffer();
		// A new random UUID is made for every packet. The same string goes into the packet text
		// and, through setReqPacket, into the request object, so the two always agree.
		String uid = getUniqueID().toString();
		// construct the request packet
		strPacket.append(command);
		strPacket.append(P_TOKEN);
		strPacket.append(uid);
		strPacket.append(P_TOKEN);
		// Values are appended exactly as given. A value that itself contains '|' or '~' therefore
		// shifts every later field.
		for (String param : paramList) {
			// A null slot is written as an empty field rather than "null", which keeps the field
			// count equal to the array length. For example, {"5", null, "7"} gives "5~~7".
			if (param == null)
				param = "";
			strPacket.append(param);
			strPacket.append(S_TOKEN);

		}
		// Removes the trailing '~' left by the loop. Every caller passes at least one slot; an
		// empty array would make this strip the second '|' instead. logout passes {""}, giving
		// "Logout|<uuid>|\r\n".
		strPacket.deleteCharAt(strPacket.length() - 1);
		strPacket.append("\r\n");
		dor.setReqPacket(strPacket.toString(), uid);
		// The caller's own DOrequest object is queued, not a copy. If the queue was created with a
		// capacity and is full, add throws IllegalStateException rather than waiting.
		m_lbqQueue.add(dor);
	}
        
	/**
	 * getUniqueID() returns a random UUID that identifies the request.
	 * 
	 */
	private UUID getUniqueID() {
		// Each call returns a fresh version-4 random UUID, so no two requests share an id.
		return UUID.randomUUID();
	}
}
