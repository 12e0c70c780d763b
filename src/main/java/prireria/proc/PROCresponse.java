/*
 * Consumes DOresponse packets from a shared blocking queue on its own thread and turns each one
 * into changes to TALKstatusManager's model of services, rooms, users, organisations and queues,
 * plus DOinformation notices. run polls the queue until COMmanager reports it is no longer active,
 * and hands each packet to processResp. processResp routes packets that carry no request by their
 * response type. It routes replies by ack or nack, and every ack is forwarded to
 * TALKresponseManager after its handler runs. Most handlers split the details on '~' and act only
 * when the field count matches: they look up an object, build it when missing, and then call add
 * for new objects or update for known ones. Dial acks fill a list of dialled member instance IDs,
 * and user state handling reads that list to decide which call notices to raise.
 */
package prireria.proc;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import prireria.COMmanager;

import bribezo.DOinformation;
import bribezo.DOorg;
import bribezo.DOqueue;
import bribezo.DOrequest;
import bribezo.DOresponse;
import bribezo.DOroom;
import bribezo.DOservice;
import bribezo.DOuser;

import fenlerio.TALKresponseManager;
import fenlerio.TALKstatusManager;

/**
 * Every handler is private and reached only through run, so the packets on one queue are applied
 * to the model one at a time, in queue order.
 */
public class PROCresponse extends Thread
{
	/**
	 * Queue shared with whatever produces responses; this thread only removes packets from it.
	 */
	private LinkedBlockingQueue<DOresponse> m_lbqQueue = null;
	/**
	 * Counts packets whose processResp call returned without throwing.
	 */
	private Integer m_nProcCount = 0;						// Number of packets processed
	/**
	 * Instance IDs are added by proc_dial and read by proc_user_state to gate the dial-out and
	 * call-released notices. They are removed when the user's step field reads "42". Vector.add
	 * does not check for an existing entry, and Vector.remove takes out one occurrence.
	 */
	private Vector<String> m_vctLastDialledMemberInstanceID = new Vector<String>();			// list of dialled members - used to send message on call antry

	/******************************************************************************/
	public PROCresponse(LinkedBlockingQueue<DOresponse> queue)
	{
		m_lbqQueue = queue; 
	}

	/******************************************************************************/
	public void run()
	{
		DOresponse dor;
		this.setName("response processor");
		System.out.println("[PROCresp::run]\tstarting thread: " + this.getName());

		while(COMmanager.isActive())
		{
			try
			{
				// The 5-second timeout lets the loop re-check COMmanager.isActive at least that
				// often, even when no packets arrive.
				dor = m_lbqQueue.poll(5, TimeUnit.SECONDS);
				if(dor!=null)
				{
					processResp(dor);
					// Skipped when processResp throws, so the count covers only packets that
					// completed.
					m_nProcCount = m_nProcCount + 1;
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt is logged and the loop goes on for as long as the manager stays
				// active.
				System.out.println("[PROCresponse::run]\tresponse processor terminating unexpectantly. INFO " + e.getCause());
			}
			catch (RuntimeException e)
			{
				// A RuntimeException from one packet, such as a NumberFormatException from
				// parseInt or an index error on a short field array, is logged here so the thread
				// moves on to the next packet.
				System.out.println("[PROCresponse::run]\tfailed to process response packet. INFO " + e);
			}
		}

		System.out.println("[PROCresp::run]\texiting thread: " + this.getName());
	}

	/******************************************************************************/
	private void processResp(DOresponse dor)
	{
		String strRespType = dor.getResponseType();

		// A packet with no request is unsolicited and is routed on its own response type. A packet
		// with a request is a reply and must be "ack" or "nack".
		if(dor.getRequest()==null)
		{
			if(strRespType.equalsIgnoreCase("user_state"))	proc_user_state(dor);
			else if(strRespType.equalsIgnoreCase("service_state"))	proc_serv_state(dor);
			else if(strRespType.equalsIgnoreCase("channel_info"))	proc_chan_info(dor);
			else if(strRespType.equalsIgnoreCase("member_connected"))	proc_mem_connect(dor);
			else if(strRespType.equalsIgnoreCase("member_released"))	proc_mem_release(dor);
			else if(strRespType.equalsIgnoreCase("operator_connected"))	proc_oper_connect(dor);
			else if(strRespType.equalsIgnoreCase("operator_released"))	proc_oper_release(dor);
			else if(strRespType.equalsIgnoreCase("wait_queue_status"))	proc_wait_queue_status(dor);
			else if(strRespType.equalsIgnoreCase("scheduler_queue_status"))	proc_scheduler_queue_status(dor);
			else if(strRespType.equalsIgnoreCase("command_state"))	proc_command_state(dor);
			else if(strRespType.equalsIgnoreCase("queue_add"))	proc_queue_add(dor);
			else if(strRespType.equalsIgnoreCase("queue_move"))	proc_queue_move(dor);
			else if(strRespType.equalsIgnoreCase("queue_remove"))	proc_queue_remove(dor);
			else if(strRespType.equalsIgnoreCase("queue_element"))	proc_queue_element(dor);
			else if(strRespType.equalsIgnoreCase("user_audio"))	proc_user_audio(dor);
			else if(strRespType.equalsIgnoreCase("operator_assist"))	proc_oper_assist(dor);
			else System.out.println("[PROCresponse::processResp]\tunknown unsolicited response received: " + dor.getResponseType());
		}
		else
		{
			if(strRespType.equalsIgnoreCase("ack"))	processAckResp(dor);
			else if(strRespType.equalsIgnoreCase("nack"))	processNackResp(dor);
			else System.out.println("[PROCresponse::processResp]\tunknown response received: " + strRespType);
		}
	}

	/******************************************************************************/
	private void processAckResp(DOresponse dor)
	{
		// Handlers run before the forward below, because several of them put values (channel,
		// service_user_id, command_id, q_id, service_instance_id, relogin) into the request that
		// travels with the response.
		if(dor.getRequestType().equalsIgnoreCase("get_channel_info")) proc_chan_info(dor);
		else if(dor.getRequestType().equalsIgnoreCase("login")) proc_login(dor);
		else if(dor.getRequestType().equalsIgnoreCase("create_service")) proc_create_serv(dor);
		else if(dor.getRequestType().equalsIgnoreCase("dial")) proc_dial(dor);
		else if(dor.getRequestType().equalsIgnoreCase("dial_member")) proc_dial(dor);
		else if(dor.getRequestType().equalsIgnoreCase("dial_operator")) proc_dial(dor);
		else if(dor.getRequestType().equalsIgnoreCase("dial_team")) proc_dial(dor);
		else if(dor.getRequestType().equalsIgnoreCase("dial_team_for_operator")) proc_dial_team(dor);
		else if(dor.getRequestType().equalsIgnoreCase("get_user_state")) proc_user_state(dor);
		else if(dor.getRequestType().equalsIgnoreCase("get_service_state")) proc_serv_state(dor);
		else if(dor.getRequestType().equalsIgnoreCase("get_wait_queue_status")) proc_wait_queue_status(dor);
		else if(dor.getRequestType().equalsIgnoreCase("get_scheduler_queue_status")) proc_scheduler_queue_status(dor);
		else if(dor.getRequestType().equalsIgnoreCase("logout")) proc_logout(dor);
		else if(dor.getRequestType().equalsIgnoreCase("release_user")) proc_release_user(dor);
		else if(dor.getRequestType().equalsIgnoreCase("get_command_state")) proc_command_state(dor);
		else if(dor.getRequestType().equalsIgnoreCase("qa")) proc_qa(dor);
		else if(dor.getRequestType().equalsIgnoreCase("get_queue_state")) proc_queue_state(dor);

		// Runs for every ack, including request types that matched no handler above.
		TALKresponseManager.getInstance().sendResponse(dor);
	}

	/******************************************************************************/
	private void processNackResp(DOresponse dor)
	{
		// A channel info nack still refreshes the service or organisation record before the error
		// is sent.
		if(dor.getRequestType().equalsIgnoreCase("get_channel_info")) proc_chan_info_nack(dor);
		// The raw response is split on '|', and only a three-part response yields an error text.
		// For example, "a|b|no channel" sends "no channel" against the request; any other shape
		// sends nothing.
		String[] part = dor.getResponse().split("\\|");
		if(part.length==3) TALKresponseManager.getInstance().sendError(dor.getRequest(), part[2]);
	}

	/******************************************************************************/
	private void proc_chan_info(DOresponse dor)
	{
		boolean fCreate = false;
		TALKstatusManager tsm = TALKstatusManager.getInstance();
		// Details must be exactly type~instanceID~id~maxChannel~count. For example,
		// "service~I1~S1~30~4" sets service I1 (id S1) to 30 max channels and 4 users. Any other
		// field count is logged and ignored.
		String[] part = dor.getResponseDetails().split("\\~");
		if(part.length != 5)
		{
			System.out.println("[PROCresponse::chan_info]\tnot enough parameters return. Error on packet: " + dor.getResponse());
			return;
		}
		
		if(part[0].equalsIgnoreCase("service"))
		{
			// Services are found by instance ID in field 1, while organisations below are found by
			// id in field 2, so field 1 goes unused for organisations.
			DOservice dos = tsm.getService2(part[1]);
			if(dos == null)
			{
				// doesn't appear to exist, create
				fCreate = true;
				dos = new DOservice();
				dos.setInstanceID(part[1]);
				dos.setId(part[2]);
			}

			dos.setMaxChannel(part[3]);
			dos.setUserCount(part[4]);

			// add is used for an object built here and update for one already known to the
			// manager; the same pattern recurs in the handlers below.
			if(fCreate) tsm.add(dos);
			else tsm.update(dos);
		}
		else if(part[0].equalsIgnoreCase("organisation"))
		{
			DOorg doo = tsm.getOrg2(part[2]);
			if(doo == null)
			{
				// doesn't appear to exist, create
				doo = new DOorg();			
				doo.setId(part[2]);
				fCreate = true;
			}

			doo.setMaxChannel(part[3]);
			doo.setCurrentChannelCount(part[4]);

			if(fCreate) tsm.add(doo);
			else tsm.update(doo);
		}
		else if(part[0].equalsIgnoreCase("system"))
		{
			// TBC
		}
		else
		{
		}
	}

	/******************************************************************************/
	private void proc_login(DOresponse dor)
	{
		// Details are operatorServiceInstanceID~serviceUserInstanceID with an optional third
		// relogin field; fewer than two fields leaves both the request and the model untouched.
		String[] part = dor.getResponseDetails().split("\\~");

		if(part.length >=2)
		{
			DOrequest request = dor.getRequest();
			// These keys are written into the request before processAckResp forwards it, so the
			// reply to the requester carries the new IDs.
			request.put("operator_service_instance_id", part[0]);
			request.put("service_user_id", part[1]);
			
			if(part.length == 3) request.put("relogin", part[2]);

			// Registers the operator service and an operator user whose service and
			// operator-service instance IDs are both field 0.
			DOservice dos = new DOservice();
			dos.setInstanceID(part[0]);
			dos.setServiceType(dos.OPERATOR_SERVICE_TYPE_ID);
			TALKstatusManager.getInstance().add(dos);
			
			DOuser dou = new DOuser();
			dou.setOperator(true);
			dou.setOperatorLoggedin(true);
			dou.setServInstID(part[0]);
			dou.setInstanceID(part[1]);
			dou.setOpServInstID(part[0]);
			TALKstatusManager.getInstance().add(dou);
		}
	}
	
	/******************************************************************************/
	//	ID~instanceID~roomID~roomType~type~orgID~active~mute~hold~recording~locked~operatorConnected~~~vote~qa~operAssist~playFileID~name
	private void proc_serv_state(DOresponse dor)
	{
		TALKstatusManager tsm = TALKstatusManager.getInstance();
		// StringTokenizer treats each character of "\\|" as a delimiter, so records are separated
		// by any '|' or backslash. Empty records are skipped.
		StringTokenizer st = new StringTokenizer(dor.getResponseDetails(), "\\|");
		
		while(st.hasMoreTokens())
		{
			int length = 19;
			boolean fNewService = false, fNewRoom = false;
			boolean fServUpdateRequired = false;
			String fullResp = st.nextToken();
			// String.split drops trailing empty strings, so a record ending in '~' splits to one
			// fewer field. Only that one-field shortfall is accepted; any other count skips the
			// record.
			if(fullResp.endsWith("~")) length--;
			String[] resp = fullResp.split("\\~");
			
			if(resp.length == length)
			{
				// An unknown service is built from this record's instance ID, parsed type (field
				// 4) and organisation (field 5). It is registered only after the room fields are
				// filled.
				DOservice dos = tsm.getService2(resp[1]);
				
				if(dos == null)
				{
					// doesn't appear to exist, create
					dos = new DOservice();
					dos.setInstanceID(resp[1]);					
					dos.setServiceType(Integer.parseInt(resp[4]));
					dos.setOrgID(resp[5]);
					fNewService = true;
				}
				
				// Rooms are keyed by service instance ID plus room ID; a new room is attached to
				// the service here and published further down.
				DOroom room = tsm.getRoom(resp[1], resp[2]);
				
				if(room == null)
				{
					room = new DOroom(resp[1], resp[2]);
					room.setRoomType(resp[3]);
					dos.addRoom(room);
					fNewRoom = true;
				}

				// The service id is overwritten from every record, whether the service is new or
				// known.
				dos.setId(resp[0]);
				room.setActive(resp[6].equals("1"));
				// An inactive room forces a service update, because the room may be removed below.
				if(!room.isActive()) fServUpdateRequired = true;	// if not active then update probably required as the service is about to be removed.
				
				room.setMute(resp[7].equals("1"));
				// Mute, hold and operator-connected are copied from room to service only when they
				// differ, and each difference marks the service for an update. The other room
				// flags stay on the room alone.
				if(room.isMute() != dos.isMute()) 
				{
					fServUpdateRequired = true;
					dos.setMute(resp[7].equals("1"));
				}
				
				room.setHold(resp[8].equals("1"));
				if(room.isHold() != dos.isHold()) 
				{
					fServUpdateRequired = true;
					dos.setHold(resp[8].equals("1"));
				}
				
				room.setRecordingStarted(resp[9].equals("1"));
				room.setLocked(resp[10].equals("1"));
				room.setOperatorConnected(resp[11].equals("1"));

				if(room.isOperatorConnected() != dos.isOperatorConnected()) 
				{
					fServUpdateRequired = true;
					dos.setOperatorConnected(resp[11].equals("1"));
				}

				room.setVote(resp[14].equals("1"));
				room.setQA(resp[15].equals("1"));
				room.setOperAssist(resp[16].equals("1"));

				room.setPlayFileID(resp[17]);
				room.setName(resp[18]);

				// A new room is published first and then the service update carries its new room
				// list; a known room gets a room update only.
				if(fNewService) tsm.add(dos);
				if(fNewRoom)
				{
					tsm.add(room);
					tsm.update(dos);
				}
				else tsm.update(room);
				
				// The room is first published with its inactive state and then removed. The
				// service is removed only when it has no rooms left, and in that case its QA
				// queues are removed too, looked up by the service's queue IDs.
				if(!room.isActive())
				{
					tsm.remove(room);
					dos.removeRoom(room);
					if(!dos.hasRooms()) 
					{
						tsm.remove(dos);
						if(dos.hasQAEnabled())
						{
							for(String roomID : dos.getQueueIDs()) tsm.remove(tsm.getQueue(dos.getInstanceID(), roomID));
						}
					}
				}
				
				// Skipped once the service has been removed, so no update follows a remove.
				if(fServUpdateRequired && dos.hasRooms()) tsm.update(dos);
			}
		}
	}

	/******************************************************************************/
	private void proc_user_state(DOresponse dor)
	{
		TALKstatusManager tsm = TALKstatusManager.getInstance();

		// check if we have a request and if the service instance has already been created - determine if user states are enabled for this service
		if(dor.getRequest()!=null)
		{
			DOservice dos = tsm.getService2(dor.getServiceInstanceID());
			if(dos != null)
			{
				// On a get_user_state reply, the request's bool_data decides whether user states
				// are enabled on an already known service; unknown services are not changed.
				boolean enabled = Boolean.parseBoolean(dor.getRequest().get("bool_data"));
				
				dos.setServiceUserStatesEnabled(enabled);
			}
		}

		StringTokenizer st = new StringTokenizer(dor.getResponseDetails(), "\\|");

		while(st.hasMoreTokens())
		{
			int length = 20;
			boolean fNewUser = false;
			String fullResp = st.nextToken();
			String strUserAudio = null;

			// An optional '^' suffix carries a nine-field audio record. The user record before it
			// is parsed on its own; with more than one '^' the audio part is dropped.
			if(fullResp.contains("^"))
			{
				String[] resp = fullResp.split("\\^");

				if(resp.length == 2) strUserAudio = resp[1];

				fullResp = resp[0];
			}

			// Same trailing '~' rule as for service state: 20 fields, or 19 when the final event
			// detail is empty.
			if(fullResp.endsWith("~")) length--;

			String[] resp = fullResp.split("\\~");

			if(resp.length == length)
			{
				// A record with an empty instance ID is skipped without touching the model.
				if(resp[1].equals("")) continue;		// process next packet - don't process current packet
				
				// A user found under a different service or room is removed from the manager,
				// stripped of listeners and re-added as new. Observers therefore see it leave one
				// place and join the other, rather than receiving an update.
				DOuser dou = tsm.getServiceUser2(resp[1]);
				if(dou == null)
				{
					// doesn't appear to exist, create
					dou = new DOuser();
					dou.setInstanceID(resp[1]);
					dou.setServInstID(resp[2]);
					dou.setRoomID(resp[3]);

					if(resp[6].equals("1")) dou.setOpServInstID(resp[2]);
					fNewUser = true;
				}
				else if(!dou.getServInstID().equals(resp[2]))
				{
					// a user has not left a service but come back on another (below packet will update to the current service ID) - this is required because user display names are listed in the wait queue on the bases of services
					tsm.remove(dou);
					dou.setInstanceID(resp[1]);
					dou.setId(resp[0]);
					dou.setServInstID(resp[2]);
					dou.removeAllListeners();
					fNewUser = true;
				}
				else if(!dou.getRoomID().equals(resp[3]))
				{
					// a user has not been removed from a room put has moved to another room
					tsm.remove(dou);
					dou.setInstanceID(resp[1]);
					dou.setId(resp[0]);
					dou.setServInstID(resp[2]);
					dou.removeAllListeners();
					fNewUser = true;
				}

				dou.setId(resp[0]);
				dou.setRoomID(resp[3]);
				dou.setCommandID(resp[4]);
				dou.setDisplayName(resp[5]);
				dou.setOperator(resp[6].equals("1"));
				dou.setActive(resp[7].equals("1"));
				dou.setFinalState(Integer.parseInt(resp[8]));
				dou.setIncoming(resp[9].equals("1"));
				// For mute, hold and in-conference, any value other than "0" counts as set, while
				// the other flags need exactly "1".
				dou.setMute(!resp[10].equals("0"));
				dou.setHold(!resp[11].equals("0"));
				dou.setInConference(!resp[12].equals("0"));
				dou.setWithOperatorID(resp[13]);
				dou.setOperAssistActive(resp[14].equals("1"));
				dou.setFilePlayback(resp[15]);
				dou.setCallControlEventID(Integer.parseInt(resp[16]));
				dou.setCallControlEventDetail(resp[17]);
				// With 19 fields there is no field 19, so the event detail is passed as null.
				dou.setEvent(resp[18], length == 19 ? null : resp[19]);

				if(strUserAudio != null)
				{
					String[] audioResp = strUserAudio.split("\\~");
					
					// Audio values are applied only from a complete nine-field record, using
					// fields 3 to 8; fields 0 to 2 are not read here.
					if(audioResp.length == 9)
					{
						dou.setAGC(audioResp[3]);
						dou.setVolume(audioResp[4]);
						dou.setSpeechThreshhold(audioResp[5]);
						dou.setMinNoiseLvl(audioResp[6]);
						dou.setSidetoneReduction(audioResp[7].equals("1"));
						dou.setEcho(audioResp[8]);
					}
				}

				// The user is published before the notice checks below, which only add
				// DOinformation objects; the exceptions are the step "170" and "256" changes,
				// which are not re-published here.
				if(fNewUser) tsm.add(dou);
				else tsm.update(dou);

				if(dor.getRequest()!=null)
				{
					// if the added user is an operator then update the corresponding dial operator requests with the operator service user ID
					if(dou.isOperator()) dor.getRequest().put("service_user_id", resp[1]);
				}

				// if inactive then the service user is to be removed from the list.
				if(!dou.isActive())
				{
					if(dou.isOperator())
					{
//TODO if the operator is already on a call we should notify connected calls that the operator has disconnected
					}
				}
				
				// if the service users step state is disconnected and the user is not an operator then send a dial out failed message
				if(resp[17].equals("39") && !dou.isOperator() && (resp[15].equals("6") || resp[15].equals("1") || resp[15].equals("4") || resp[15].equals("5")) && m_vctLastDialledMemberInstanceID.contains(resp[1]))
				{
					// Raised only for non-operators whose instance ID was recorded by proc_dial,
					// when field 17 is "39" and field 15 is one of "6", "1", "4" or "5".
					DOinformation doi = new DOinformation();
					String strReason = resp[14].equals("") ? "unknown" : resp[16];

//TODO need to pass a failure or success reason
					doi.setId("dial out failed");
					doi.setDisplayName(resp[5]);
					doi.setStatus(strReason);
					doi.setInstanceID(resp[2]);
					doi.setOperatorConnected(!resp[13].equals("0"));

					TALKstatusManager.getInstance().add(doi);
				}
				
				// if the service users step state is released or released external and the user is not an operator then send a call released message
				if((resp[17].equals("6") || resp[17].equals("1") || resp[17].equals("4") || resp[17].equals("5")) && !dou.isOperator() && (resp[15].equals("6") || resp[15].equals("1") || resp[15].equals("4") || resp[15].equals("5")) && m_vctLastDialledMemberInstanceID.contains(resp[1]))
				{
					// The same dialled-member and field-15 conditions apply, with field 17 one of
					// "6", "1", "4" or "5". Unlike the notice above, this one uses the user's
					// instance ID rather than the service instance ID.
					DOinformation doi = new DOinformation();
					doi.setId("Participant call released");
					doi.setDisplayName(resp[5]);
					doi.setStatus("Call is complete for participant " + resp[5] + ". Reason: " + resp[16] + ". Dialled number: ");	// 5 = display name
					doi.setInstanceID(resp[1]);

					TALKstatusManager.getInstance().add(doi);
				}
				
				// stop tracking the dialled member once its step is call ended
				if(resp[17].equals("42"))
				{
					// Once removed, later records for this instance raise no dial-out or
					// call-released notices until it is dialled again.
					m_vctLastDialledMemberInstanceID.remove(resp[1]);
				}

				// if operator step state connected or disconnected then send message regardless
				// if operator goes off line then send message too
				if(dou.isOperator() && (resp[17].equals("130") || resp[17].equals("39") || resp[17].equals("77") || !dou.isActive()))
				{
					DOinformation doi = new DOinformation();
					doi.setId("Operator status change");
					doi.setPacketID(dor.getPacketId());
					doi.setOpServInstID(resp[2]);
					doi.setInstanceID(resp[1]);
					// The first matching case wins, so an inactive operator at step "130" is still
					// reported as "logged in". The status stays empty only if none apply, which
					// the enclosing condition rules out.
					String status = "";

					if(resp[17].equals("130")) status = "logged in";
					else if(resp[17].equals("39")) status = "disconnected";
					else if(resp[17].equals("77")) status = "connected";
					else if(!dou.isActive()) status = "logged out";

					doi.setStatus("Operator " + resp[5] + " status is: " + status);
					doi.setDisplayName("operator connected: " + resp[5]);

					TALKstatusManager.getInstance().add(doi);
				}

				// If a users step is conference complete then store the agent ID on the user
				if(resp[17].equals("170"))
				{
					// Field 18 is normally the event name; at step "170" it is also stored as the
					// agent ID.
					dou.setAgentId(resp[18]);
				}
				
				if(resp[17].equals("256"))
				{
					if(!dou.isOperator())
					{
						// At step "256", the operator the user is with is looked up by the user's
						// withOperatorID and pointed back at this user; a missing operator is
						// skipped.
						DOuser oper = tsm.getServiceUser2(dou.getWithOperatorID());
						if(oper != null)
						{
							oper.setWithUserID(dou.getInstanceID());
							tsm.update(oper);
						}
					}
				}
			}
		}
	}

	/******************************************************************************/
	private void proc_oper_assist(DOresponse dor)
	{
		// Only the first three of the five fields are used: instance ID, id, and a "1" flag
		// marking it as from the operator service.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 5)
		{
			DOinformation doi = new DOinformation();
			doi.setPacketID(dor.getPacketId());
			doi.setInstanceID(resp[0]);
			doi.setId(resp[1]);
			doi.setIsFromOpServ(resp[2].equals("1"));
			
			TALKstatusManager.getInstance().add(doi);
		}
	}

	/******************************************************************************/
	private void proc_oper_connect(DOresponse dor)
	{
		// Details are operatorServiceInstanceID~userInstanceID~status~channelID~displayName. A
		// status of "oncall" or "loggedin" (any case) sets the matching notice flag.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 5)
		{
			DOinformation doi = new DOinformation();
			doi.setId("Operator status change");
			doi.setPacketID(dor.getPacketId());
			doi.setOpServInstID(resp[0]);
			doi.setInstanceID(resp[1]);
			doi.setStatus("Operator " + resp[4] + " status is: " + resp[2]);
			
			if(resp[2].equalsIgnoreCase("oncall")) doi.setOperatorConnected(true);
			else if(resp[2].equalsIgnoreCase("loggedin")) doi.setOperatorLoggedin(true);
			
			doi.setChannelID(resp[3]);
			doi.setDisplayName("operator connected: " + resp[4]);

			TALKstatusManager.getInstance().add(doi);

			// set the corresponding user to operator - the user may not exist
			boolean fNew = false;
			// The notice is sent whether or not the user exists; an unknown user is created as an
			// operator, logged in only when the status is "loggedin".
			DOuser dou = TALKstatusManager.getInstance().getServiceUser2(resp[1]);
			if(dou == null)
			{
				// doesn't appear to exist, create
				dou = new DOuser();
				dou.setOperator(true);
				dou.setOperatorLoggedin(resp[2].equalsIgnoreCase("loggedin"));
				dou.setInstanceID(resp[1]);
				dou.setServInstID(resp[0]);
				
				fNew = true;
			}
			
			dou.setChannelID(resp[3]);
			dou.setDisplayName(resp[4]);
			dou.setEvent(resp[2]);
			
			if(fNew) TALKstatusManager.getInstance().add(dou);
			else TALKstatusManager.getInstance().update(dou);
		}
	}
	
	/******************************************************************************/
	private void proc_oper_release(DOresponse dor)
	{
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 5)
		{
			DOinformation doi = new DOinformation();
			doi.setId("Operator status change");
			doi.setPacketID(dor.getPacketId());
			doi.setOpServInstID(resp[0]);
			doi.setInstanceID(resp[1]);
			doi.setStatus("Operator " + resp[4] + " status is: " + resp[2]);
			// Status values compared as "1" here and as "oncall" or "loggedin" below are all read
			// from field 2.
			doi.setIsFromOpServ(resp[2].equals("1"));
			if(resp[2].equalsIgnoreCase("oncall")) doi.setOperatorConnected(true);
			else if(resp[2].equalsIgnoreCase("loggedin")) doi.setOperatorLoggedin(true);
			doi.setDisplayName("operator released: " + resp[4]);

			TALKstatusManager.getInstance().add(doi);
		}
	}

	/******************************************************************************/
	private void proc_mem_connect(DOresponse dor)
	{
		// A four-field record raises a notice. The operator-service check below runs for any field
		// count and reads field 0 of whatever the split gave.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 4)
		{
			DOinformation doi = new DOinformation();
			doi.setPacketID(dor.getPacketId());
			doi.setOpServInstID(resp[0]);
			doi.setId(resp[1]);
			doi.setChannelID(resp[2]);
			doi.setDisplayName("operator: " + resp[3] + " is connected to user ID " + resp[1]);
			TALKstatusManager.getInstance().add(doi);
		}

		// For an operator service, every operator user on it is marked as connected to the member
		// user ID in field 1.
		if(TALKstatusManager.getInstance().isOperService(resp[0]))
		{
			for(DOuser dou : TALKstatusManager.getInstance().getServiceUsers(resp[0]))
			{
				if(dou.isOperator())
				{
					dou.setOpConMemUserID(resp[1]);
					TALKstatusManager.getInstance().update(dou);
				}
			}
		}
	}

	/******************************************************************************/
	private void proc_mem_release(DOresponse dor)
	{
		// Three fields: operator service instance ID, id and display name, passed straight into a
		// notice.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 3)
		{
			DOinformation doi = new DOinformation();
			doi.setPacketID(dor.getPacketId());
			doi.setOpServInstID(resp[0]);
			doi.setId(resp[1]);
			doi.setDisplayName(resp[2]);
			TALKstatusManager.getInstance().add(doi);
		}
	}

	/******************************************************************************/
	private void proc_dial(DOresponse dor)
	{
		// Details are channelID~serviceUserInstanceID. Shared by the dial, dial_member,
		// dial_operator and dial_team acks.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 2)
		{
			boolean fNew = false;
			TALKstatusManager tsm = TALKstatusManager.getInstance();
			DOuser dou = tsm.getServiceUser2(resp[1]);
			if(dou == null)
			{
				// doesn't appear to exist, create
				dou = new DOuser();
				dou.setInstanceID(resp[1]);
				// A new user's id comes from the response's member ID; an existing user keeps its
				// id and only gains channel and phone number.
				dou.setId(dor.getMemID());
				fNew = true;
			}
			
			dou.setChannelID(resp[0]);
			dou.setPhoneNo(dor.getPhoneNo());
			if(fNew) tsm.add(dou);
			else tsm.update(dou);
			// Written into the request before processAckResp forwards it.
			dor.getRequest().put("channel", resp[0]);
			dor.getRequest().put("service_user_id", resp[1]);
			// Starts tracking this member so that later user state records for it can raise
			// dial-out and call-released notices.
			m_vctLastDialledMemberInstanceID.add(resp[1]);
		}
	}

	/******************************************************************************/
	private void proc_create_serv(DOresponse dor)
	{
		// Details are serviceInstanceID~roomIDs, with room IDs joined by '^'.
		String[] resp = dor.getResponseDetails().split("\\~");
		if(resp.length == 2)
		{
			TALKstatusManager tsm = TALKstatusManager.getInstance();
			DOservice dos = tsm.getService2(resp[0]);
			
			if(dos == null)
			{
				// MO service has be created
				dos = new DOservice();
				dos.setInstanceID(resp[0]);
				dos.setId(dor.getServiceID());
				dos.setUserCount(0);
				dos.setMaxChannel(0);
				tsm.add(dos);
			}

			dor.getRequest().put("service_instance_id", resp[0]);
			// For example, "I7~r1^r2" attaches and publishes rooms r1 and r2 to service I7. Rooms
			// are added even when the service already existed.
			String[] roomIDs = resp[1].split("\\^");
			for(String id : roomIDs) 
			{
				DOroom room = new DOroom(dos.getInstanceID(), id);
				dos.addRoom(room);
				tsm.add(room);
			}
		}
	}
	
	/******************************************************************************/
//	queue_state~service_id~service_instance_id~user_id~priority~instance_id
	private void proc_wait_queue_status(DOresponse dor)
	{
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 6)
		{
			boolean fNew = false;
			TALKstatusManager tsm = TALKstatusManager.getInstance();
			
			// Users are keyed by instance ID in field 5; the service, service instance and user id
			// fields are applied only when the user is first created.
			DOuser dou = tsm.getServiceUser2(resp[5]);
			if(dou == null)
			{
				// doesn't appear to exist, create
				dou = new DOuser();
				
				dou.setServID(resp[1]);
				dou.setServInstID(resp[2]);
				dou.setId(resp[3]);
				dou.setInstanceID(resp[5]);
				
				fNew = true;
			}
			
			// A non-numeric priority throws here, before anything is published, and the packet is
			// dropped by run.
			dou.setPriority(Integer.parseInt(resp[4]));
			dou.setQueueState(resp[0]);
			
			if(fNew) tsm.add(dou);
			else tsm.update(dou);
		}
	}
	
	/******************************************************************************/
//	10 fields: 0 = queue state, 3 = service ID, 7 = service instance ID, 8 = user ID, 9 = instance ID
	private void proc_scheduler_queue_status(DOresponse dor)
	{
		// Only fields 0, 3, 7, 8 and 9 are read; a known user gets only its queue state refreshed.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 10)
		{
			boolean fNew = false;
			TALKstatusManager tsm = TALKstatusManager.getInstance();
			
			DOuser dou = tsm.getServiceUser2(resp[9]);
			if(dou == null)
			{
				// doesn't appear to exist, create
				dou = new DOuser();
				
				dou.setServID(resp[3]);
				dou.setServInstID(resp[7]);
				dou.setId(resp[8]);
				dou.setInstanceID(resp[9]);
				
				fNew = true;
			}
			
			dou.setQueueState(resp[0]);
			
			if(fNew) tsm.add(dou);
			else tsm.update(dou);
		}
	}

	/******************************************************************************/
	private void proc_logout(DOresponse dor)
	{
 		// Raises a notice only; no service or user is removed here.
 		DOinformation doi = new DOinformation();
		doi.setDisplayName("Server RTM log out complete");
		doi.setStatus("Logout complete");
		TALKstatusManager.getInstance().add(doi);
	}

	/******************************************************************************/
	// error - chan info nack packet
	private void proc_chan_info_nack(DOresponse dor)
	{
		boolean fCreate = false;
		TALKstatusManager tsm = TALKstatusManager.getInstance();
		// When the count is wrong the packet is only logged and processing goes on, so the field
		// reads below depend on how many fields are present.
		String[] part = dor.getResponseDetails().split("\\~");
		if(part.length != 3) System.out.println("[PROCresponse::proc_chan_info_nack]\tnot enough parameters return. Error on packet: " + dor.getResponse());

		if(part[0].equalsIgnoreCase("service"))
		{
			DOservice dos = tsm.getService2(part[1]);
			
			if(dos == null)
			{
				// doesn't appear to exist, create
				fCreate = true;
				dos = new DOservice();
				
				dos.setInstanceID(part[1]);
				dos.setId(part[2]);
			}
			
			// A nack carries no channel counts, so they are set only when the packet has them.
			if(part.length == 5)
			{
				dos.setMaxChannel(part[3]);
				dos.setUserCount(part[4]);
			}
			if(!fCreate) tsm.update(dos);
		}
		else if(part[0].equalsIgnoreCase("organisation"))
		{
			DOorg doo = tsm.getOrg2(part[2]);			
			if(doo == null)
			{
				// doesn't appear to exist, create
				fCreate = true;
				doo = new DOorg();			
				
				doo.setId(part[2]);
			}
			
			if(part.length == 5)
			{
				doo.setMaxChannel(part[3]);
				doo.setCurrentChannelCount(part[4]);
			}
			
			if(fCreate) tsm.add(doo);
			else tsm.update(doo);
		}
		else if(part[0].equalsIgnoreCase("system"))
		{
			// TBC
		}
		else
		{
		}
	}
	
	/******************************************************************************/
	private void proc_dial_team(DOresponse dor)
	{
		// A dial_team_for_operator ack carries exactly one field; any other count leaves both the
		// service and the request unchanged.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 1)
		{
			DOservice dos = TALKstatusManager.getInstance().getService2(dor.getServiceInstanceID());
			// The single field is the command ID. It is stored on the service, when the service is
			// known, with the request's team_id, and echoed back as command_id.
			if(dos != null)
			{
				dos.setTeamDialCommandID(resp[0]);
				dos.setTeamDialTeamID(dor.getRequest().get("team_id"));
			
				TALKstatusManager.getInstance().update(dos);
			}

			dor.getRequest().put("command_id", resp[0]);
		}
	}
	
	/******************************************************************************/
	private void proc_release_user(DOresponse dor)
	{
		// set the operator release status on the corresponding user
		String[] resp = dor.getResponseDetails().split("\\~");

		// Only a single-field reply is acted on; the user is found by the response's service user
		// ID, and an unknown user is ignored.
		if(resp.length == 1)
		{
			TALKstatusManager tsm = TALKstatusManager.getInstance();
			DOuser dou = tsm.getServiceUser2(dor.getServiceUserID());
			if(dou != null)
			{
				dou.setOperatorReleased(true);

				TALKstatusManager.getInstance().update(dou);
			}
		}
	}

	/******************************************************************************/
	private void proc_qa(DOresponse dor)
	{
		// A qa ack carries exactly one field, the queue ID.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 1)
		{
			TALKstatusManager tsm = TALKstatusManager.getInstance();
			DOservice dos = tsm.getService2(dor.getServiceInstanceID());
			// bool_data "true" in any case adds the queue ID to a known service, and anything else
			// removes it. The ID is echoed back as q_id.
			if(dos != null)
			{
				if(dor.getRequest().get("bool_data").equalsIgnoreCase("true")) dos.addQueueID(resp[0]);
				else dos.removeQueueID(resp[0]);

				TALKstatusManager.getInstance().update(dos);
			}

			dor.getRequest().put("q_id", resp[0]);
		}
	}

	/******************************************************************************/
	// queue add response packet
	private void proc_queue_add(DOresponse dor)
	{
		// Details are serviceInstanceID~queueID~elementID~position~payload, with payload fields
		// joined by '&'.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 5)
		{
			boolean fNew = false, fNewServ = false;
			TALKstatusManager tsm = TALKstatusManager.getInstance();

			// The lookup takes the service instance ID first, while the DOqueue constructor takes
			// the queue ID first.
			DOqueue q = tsm.getQueue(resp[0], resp[1]);
			if(q == null)
			{
				// doesn't appear to exist, create
				q = new DOqueue(resp[1], resp[0]);
				fNew = true;
			}

			String[] payload = resp[4].split("\\&");

			// A position that does not parse makes processPayload return false without changing
			// the queue, but the queue and service are still published.
			processPayload(q, resp[2], resp[3], payload);
			// Makes sure the owning service lists this queue, creating a bare service with only an
			// instance ID when it is unknown.
			DOservice dos = tsm.getService2(q.getInstanceID());

			if(dos == null)
			{
				// doesn't appear to exist, create
				dos = new DOservice();
				dos.setInstanceID(q.getInstanceID());
				fNewServ = true;
			}

			dos.addQueueID(q.getID());

			// The queue is published before the service that now lists it.
			if(fNew) tsm.add(q);
			else tsm.update(q);

			if(fNewServ) tsm.add(dos);
			else tsm.update(dos);

		}
	}

	/******************************************************************************/
	// element update: service_instance_id~queue_id~element_id~position~payload
	private void proc_queue_element(DOresponse dor)
	{
		// Same layout as a queue add, but the owning service is not touched.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 5)
		{
			boolean fNew = false;
			TALKstatusManager tsm = TALKstatusManager.getInstance();

			DOqueue q = tsm.getQueue(resp[0], resp[1]);
			if(q == null)
			{
				// doesn't appear to exist, create
				q = new DOqueue(resp[1], resp[0]);
				fNew = true;
			}
			String[] payload = resp[4].split("\\&");

			processPayload(q, resp[2], resp[3], payload);
			
			if(fNew) tsm.add(q);
			else tsm.update(q);
		}
	}

	/******************************************************************************/
	private void proc_queue_move(DOresponse dor)
	{
		// Details are serviceInstanceID~queueID~elementID~position~extra. Field 4 is passed to
		// moveQueueUser but not used when the queue is new.
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 5)
		{
			boolean fNew = false;
			TALKstatusManager tsm = TALKstatusManager.getInstance();

			DOqueue q = tsm.getQueue(resp[0], resp[1]);
			if(q == null)
			{
				// doesn't appear to exist, create
				q = new DOqueue(resp[1], resp[0]);
				fNew = true;
				// A queue first seen through a move starts with just this element and a null
				// payload, placed with the position string as given.
				q.newQueueElement(resp[2], resp[3], null);
			}
			else q.moveQueueUser(resp[2], resp[3], resp[4]);

			if(fNew) tsm.add(q);
			else tsm.update(q);
		}
	}

	/******************************************************************************/
	private void proc_queue_remove(DOresponse dor)
	{
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 3)
		{
			TALKstatusManager tsm = TALKstatusManager.getInstance();

			DOqueue q = tsm.getQueue(resp[0], resp[1]);
			if(q==null) return;
			// The queue is re-published only when removeElement reports a change; an unknown queue
			// or element leaves everything as it was.
			if(q.removeElement(resp[2])) tsm.update(q);
		}
	}

	/******************************************************************************/
	//	queue  ~ser   ~name~payload 
	// 1. queue~service_instance_id~queue_id~name&user_count&active_users(all active users stuck together)
	// 2. queue~service_instance_id~queue_id~name&user_count inactive users(all inactive users stuck together)
	// 3. queue~service_instance_id~queue_id~name&user_count&user_count&active_users&inactive users(all inactive users stuck together)

	// current queue type "0" - queue with damping parameters
	// payload for queue type "0"
	// 1~0~s1##?xg++t-)$~Recipient_1&0&6259&30&0&User&User&25
	// position~queue_type~instance_id~queue_owner&is_group&username&realname&s_state&queue_state&event_count&step

	// payload for queue type "1"
	// 0~1~~qtly surveys~Caller 71&8&1&User&User&17
	// position~queue_type~instance_id~queue_owner&username&realname&s_state&queue_state&step

	// payload for queue type "2"
	// position~queue_type~instance_id~queue_owner&username&realname&queue_state&step

	// payload for queue type "10"
	// PAUSE_FLAG & STATE_INT & OUT_OF_THE_BOX_FLAG ==> "", 0, 0 for service queue
	// 3~10~0R$R5mW|1&7&0&0&service queue

	private void proc_queue_state(DOresponse dor)
	{
		TALKstatusManager tsm = TALKstatusManager.getInstance();
		if(dor.getRequest()!=null)
		{
			DOservice dos = tsm.getService2(dor.getServiceInstanceID());
			if(dos != null)
			{
				// Same enabled flag handling as in proc_user_state, here for queue states on a
				// get_queue_state reply.
				boolean enabled = Boolean.parseBoolean(dor.getRequest().get("bool_data"));
				dos.setQueueStatesEnabled(enabled);
			}
		}

		// Records are split on '|' or backslash as in proc_serv_state; each is
		// serviceInstanceID~queueID~name~elements.
		StringTokenizer st = new StringTokenizer(dor.getResponseDetails(), "\\|");
		
		while(st.hasMoreTokens())
		{
			int length = 4;		// assume the length is 4 at first
			String fullResp = st.nextToken();

			// A record ending in '~' has no elements, so it splits to three fields and the queue
			// is only renamed and cleared.
			if(fullResp.endsWith("~")) length--;

			String[] resp = fullResp.split("\\~");

			if(resp.length == length)
			{
				boolean fNew = false;
				
				// doesn't appear to exist, create
				DOqueue q = tsm.getQueue(resp[0], resp[1]);
				if(q == null)
				{
					q = new DOqueue(resp[1], resp[0]);
					fNew = true;
				}

				// set queue name
				q.setQueueName(resp[2]);
				// Each queue state record replaces the queue's elements: it clears them and
				// rebuilds the list from the record.
				q.clear();
				
				if(length!=3)
				{
					// The contains test looks for the two characters backslash and caret;
					// appending them adds no token, because StringTokenizer skips delimiters at
					// the end.
					if(!resp[3].contains("\\^")) resp[3] = new StringBuilder(resp[3]).append("\\^").toString();
					StringTokenizer st2 = new StringTokenizer(resp[3], "\\^");
					int position = 0;
					while(st2.hasMoreTokens())
					{
						String payLoad = st2.nextToken();
						// Each element is elementID&payload...; the ID is the text before the
						// first '&' and the rest is split on '&'. For example, "A&x&y^B&z" gives A
						// at position 0 with payload [x, y] and B at position 1 with [z].
						String strElementID = payLoad.split("\\&")[0];
						
						payLoad = payLoad.substring(payLoad.indexOf("&")+1);
						String[] payload = payLoad.split("\\&");
						// Positions come from element order, starting at 0, not from the packet.
						processPayload(q, strElementID, position, payload);
						position++;
					}
				}
				
				if(fNew) tsm.add(q);
				else tsm.update(q);
			}
		}
	}

	/******************************************************************************/
	private void proc_user_audio(DOresponse dor)
	{
		String[] resp = dor.getResponseDetails().split("\\~");

		if(resp.length == 9)
		{
			TALKstatusManager tsm = TALKstatusManager.getInstance();
			// set the audio settings on the corresponding user
			DOuser dou = tsm.getServiceUser2(resp[2]);
			
			if(dou != null)
			{
				dou.setAGC(resp[3]);
				dou.setVolume(resp[4]);
				dou.setSpeechThreshhold(resp[5]);
				dou.setMinNoiseLvl(resp[6]);
				dou.setSidetoneReduction(resp[7].equals("1"));
				dou.setEcho(resp[8]);
				
				tsm.update(dou);
			}
		}
	}

	/******************************************************************************/
	private boolean processPayload(DOqueue doq, String elementID, String position, String[] payload)
	{
		int nPosition;
		
		try
		{
			// A non-numeric position returns false before any element is created or changed.
			nPosition = Integer.parseInt(position); 
		}
		catch(NumberFormatException e)
		{
			return false;
		}

		return processPayload(doq, elementID, nPosition, payload);
	}
	
	/******************************************************************************/
	private boolean processPayload(DOqueue doq, String elementID, int nPosition, String[] payload)
	{
		int nQueueType = doq.getQueueType();
		boolean fNew = false;

		// Position -1 always creates an element. Any other position creates one when that slot is
		// empty or holds a different element ID, so a stale slot gets a new element rather than
		// being overwritten.
		if(nPosition == -1)
		{
			// We have a queue add packet
			fNew = true;
		}
		else
		{
			// It is an element update packet for an existing queue
			DOqueue.QueueElement qe = doq.getQueueElement(nPosition);
			
			if(qe==null || !qe.getID().equals(elementID)) fNew = true;
		}
		
		// newQueueElement returns the position actually used, and the updates below use that value
		// rather than the requested one.
		if(fNew)
		{
			// element doesn't exist, create
			nPosition = doq.newQueueElement(elementID, nPosition, payload[0]);
		}

		switch(nQueueType)
		{
			case DOrequest.Q_PIN_ASSIST:
			{
				// Each queue type needs a minimum payload length, and one extra trailing field
				// names the operator the element is with: 8 plus 1 here, 6 plus 1 for operator
				// assist, 5 plus 1 for conference and user assist, and 4 plus 1 for QA.
				if(payload.length >= 8)
				{
					if(!doq.updateElement(elementID, 
														nPosition, 
														payload[0], 
														payload[1], 
														payload[2], 
														payload[3], 
														payload[4], 
														payload[5], 
														payload[6], 
														payload[7])) return false;

					if(payload.length == 9) doq.setElementWithOper(nPosition, payload[8]);

					return true;
				}
			}
			// A payload shorter than the minimum breaks out of the switch to return false, but an
			// element created above stays in the queue.
			break;
			case DOrequest.Q_OPER_ASSIST:
			{
				if(payload.length >= 6)
				{
					if(!doq.updateElement(elementID, 
														nPosition, 
														payload[0], 
														payload[1], 
														payload[2], 
														payload[3], 
														payload[4], 
														payload[5])) return false;

					if(payload.length == 7) doq.setElementWithOper(nPosition, payload[6]);

					return true;
				}
			}
			break;
			case DOrequest.Q_CONF_ASSIST:
			case DOrequest.Q_USER_ASSIST:
			{
				if(payload.length >= 5)
				{
					if(!doq.updateElement(elementID, 
														nPosition, 
														payload[0], 
														payload[1], 
														payload[2], 
														payload[3], 
														payload[4])) return false;

					if(payload.length == 6) doq.setElementWithOper(nPosition, payload[5]);

					return true;
				}
			}
			break;
			
			case DOrequest.Q_QA:
			{
				// For QA queues the fourth payload field becomes a boolean that is true only for
				// exactly "1".
				if(payload.length >= 4)
				{
					if(!doq.updateElement(elementID, 
														nPosition, 
														payload[0], 
														payload[1], 
														payload[2], 
														payload[3].equals("1"))) return false;

					if(payload.length == 5) doq.setElementWithOper(nPosition, payload[4]);

					return true;
				}
			}
			break;
			default:
			{
				// Types above Q_USER_DEF are logged as user defined and all other unmatched types
				// as reserved; neither changes the element beyond any creation above.
				if(nQueueType>DOrequest.Q_USER_DEF) System.out.println("[PROCresponse]\trecieved user defined queue element - not currently handled");
				else System.out.println("[PROCresponse]\trecieved reserved queue element - not currently handled");
			}
		}
		// Reached only when the type is unhandled or the payload is too short; every successful
		// update has already returned true.
		return false;
	}
	
	/******************************************************************************/
	// Currently unused
	private boolean setQueueElementName(DOqueue doq, int position)
	{
		DOqueue.QueueElement qe = doq.getQueueElement(position);
		// Copies the display name of the user the element points to; false when the element has no
		// user instance ID.
		if(qe.getUserInstID()==null || qe.getUserInstID().equals("")) return false;
		DOuser dou = TALKstatusManager.getInstance().getServiceUser2(qe.getUserInstID());
		qe.setName(dou.getDisplayName());
		return true;
	}
	
	/******************************************************************************/
  // 1055676407_563~Webcast st:174 req:9&tid:-&cid:-&comid:1065338216_535&soid:s8ezx35~1~2~xx5ms460z1jmy~~~~~~~~|1088950066_563~Webcast st:174 req:24&tid:-&cid:-&soid:s8ezx35~1~0~xx5ms460z1jmy~~~~~~~~|1166183897_563~Webcast st:944 req:22&tid:-&cid:-&soid:s8fzyy9~0~2~xx5ms460z1kqf~~~~~~~~|1334731100_563~Webcast st:173 req:34&tid:-&cid:-&comid:-&soid:s8ezx35~1~0~xx5ms460z1jmy~~~~~~~~|57257786_563~Webcast st:174 req:8&tid:-&cid:-&comid:1065675798_896&soid:s8ezx35~1~2~xx5ms460z1jmy~~~~~~~~|682588842_563~Webcast st:174 req:24&tid:-&cid:-&soid:s8ezx35~1~0~xx5ms460z1jmy~~~~~~~~|972692794_563~Webcast st:173 req:32&tid:-&cid:-&comid:-&soid:s8ezx35~1~0~xx5ms460z1jmy~~~~~~~~
	private void proc_command_state(DOresponse dor)
	{
		// Records are split on '|' or backslash; each is
		// commandID~name~operatorCount~serviceInstanceID~teamID, and records with another field
		// count are skipped.
		StringTokenizer st = new StringTokenizer(dor.getResponseDetails(), "\\|");
		
		while(st.hasMoreTokens())
		{
//			ID~name~operCount~serviceInstanceID~teamID
			String[] resp = st.nextToken().split("\\~");
			
			if(resp.length == 5)
			{
				TALKstatusManager tsm = TALKstatusManager.getInstance();
				DOinformation doi = new DOinformation();
				DOservice dos = TALKstatusManager.getInstance().getService2(resp[3]);
				
				// An operator count of 0 clears the team dial command and team on the service;
				// otherwise they are taken from this record. A service not known yet is left
				// alone, and the notice is still given.
				if(dos != null)
				{
					// A non-numeric operator count throws here, before the notice is added, and
					// the rest of the packet is dropped by run.
					if(Integer.parseInt(resp[2])==0)
					{
						dos.setTeamDialCommandID(null);
						dos.setTeamDialTeamID(null);
					}
					else
					{
						dos.setTeamDialCommandID(resp[0]);
						dos.setTeamDialTeamID(resp[4]);
					}
				
					// The operator count is stored as received, including "0".
					dos.setTeamDialOperCount(resp[2]);
				
					tsm.update(dos);
				}
				
				// One notice per valid record, carrying all five fields, whether or not the
				// service was known.
				doi.setDisplayName("command state change");
				doi.setId("command state change");
				doi.setCommandName(resp[1]);
				doi.setInstanceID(resp[0]);
				doi.setOperatorCount(resp[2]);
				doi.setServInstID(resp[3]);
				doi.setTeamID(resp[4]);
				
				tsm.add(doi);
			}
		}
	}
}
