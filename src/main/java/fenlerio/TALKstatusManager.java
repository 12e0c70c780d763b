/*
 * Keeps one shared registry of users, services, organisations, rooms and queues, and tells
 * registered listeners when entries are added, updated or removed. Callers pass objects to add,
 * update and remove. Each of these first changes the maps, and for users also the user lists held
 * by rooms and services, then calls the matching fire method. The fire method tells the generic
 * listeners first, then the listeners for that type, then the object's own listeners. Information
 * and error objects are appended to their event lists and passed to their own listener lists,
 * while agent IDs map to the user instance currently holding them so a newer instance can replace
 * an older one.
 */
package fenlerio;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bribezo.DObase;
import bribezo.DOerror;
import bribezo.DOinformation;
import bribezo.DOorg;
import bribezo.DOqueue;
import bribezo.DOroom;
import bribezo.DOservice;
import bribezo.DOuser;

public class TALKstatusManager {

	/**
	 * Created when the class loads; getInstance returns this object, so every caller of
	 * getInstance shares the same maps and listener lists.
	 */
	private static TALKstatusManager m_tsm = new TALKstatusManager();
	// object maps of state
	private ConcurrentHashMap<String, DOuser>  		m_hmUsers 		= new ConcurrentHashMap<String, DOuser>();
	/**
	 * Keyed by service instance ID; add and remove keep each service's own list of user instance
	 * IDs in step with m_hmUsers.
	 */
	private ConcurrentHashMap<String, DOservice> 	m_hmServices 	= new ConcurrentHashMap<String, DOservice>();
	private ConcurrentHashMap<String, DOorg>		m_hmOrgs		= new ConcurrentHashMap<String, DOorg>();
	/**
	 * Keyed by getRoomKey, the trimmed service instance ID followed by the trimmed room ID with no
	 * separator, so service "svc1" and room "7" give "svc17".
	 */
	private ConcurrentHashMap<String, DOroom>		m_hmRooms		= new ConcurrentHashMap<String, DOroom>();
	/**
	 * Maps an agent ID to the user instance ID now holding it; only update and remove change it,
	 * add does not.
	 */
	private ConcurrentHashMap<String, String>		m_hmAgents		= new ConcurrentHashMap<String, String>();
	/**
	 * Keyed the same way as rooms: trimmed service instance ID followed by trimmed queue ID.
	 */
	private ConcurrentHashMap<String, DOqueue>		m_hmQueues		= new ConcurrentHashMap<String, DOqueue>();
	// listeners
	private Vector<TALKstatusListener> m_vctListeners 		= new Vector<TALKstatusListener>();
	/**
	 * These listeners are called only for users whose isOperator is true.
	 */
	private Vector<TALKstatusListener> m_vctOperListeners 	= new Vector<TALKstatusListener>();
	private Vector<TALKstatusListener> m_vctInfListeners 	= new Vector<TALKstatusListener>();
	private Vector<TALKstatusListener> m_vctErrorListeners 	= new Vector<TALKstatusListener>();
	private Vector<TALKstatusListener> m_vctServiceListeners = new Vector<TALKstatusListener>();
	private Vector<TALKstatusListener> m_vctOrgListeners 	 = new Vector<TALKstatusListener>();
	private Vector<TALKstatusListener> m_vctRoomListeners 	 = new Vector<TALKstatusListener>();
	/**
	 * Holds one listener per room key; addRoomUserListener overwrites any earlier listener for the
	 * same room.
	 */
	private ConcurrentHashMap<String, TALKstatusListener> m_hmRoomUserListeners = new ConcurrentHashMap<String, TALKstatusListener>();
	// received information and error events
	private Vector<DOinformation>  m_vctInformationEvents  = new Vector<DOinformation>();
	private Vector<DOerror>  	   m_vctErrorEvents  	   = new Vector<DOerror>();
	
	/**
	 * Removes a listener from the list told about every service, as opposed to
	 * removeServiceListener(String, ...), which detaches a listener from one service object.
	 */
	public synchronized void removeServiceListeners(TALKstatusListener tsl) {
		m_vctServiceListeners.remove(tsl);
	}
	
	public synchronized void addServiceListener(TALKstatusListener tsl) {
		m_vctServiceListeners.add(tsl);
	}
	
	public static TALKstatusManager getInstance() {
		
		return m_tsm;
	}
		
	/**
	 * Stores d according to its concrete type, then calls fireAdd; an object of none of the listed
	 * types is not stored but still reaches fireAdd.
	 */
	public void add(DObase d) {
	
		if(d instanceof DOuser) {
			// An existing user with the same instance ID is overwritten, and the user is stored
			// even when it names no service.
			m_hmUsers.put(d.getInstanceID(), (DOuser)d);
			
			// add user to service room's logged-in memory if room is indicated
			String servInstID = ((DOuser)d).getServInstID();
			// An empty or null service instance ID leaves rooms and services untouched.
			if (servInstID == null || servInstID.equals(""))
				;
				// may or may not be logged in to a service
			else {
				// The room must already be registered under this service and room ID; if it is
				// missing, only a message is printed and the user is still linked to the service
				// below.
				DOroom dor = m_hmRooms.get(getRoomKey(servInstID, ((DOuser) d).getRoomID()));
				if (dor ==  null)
					System.out.println("[TALKstatusManager::add]\tno service room memory available for service instance ID " + servInstID);
				else {
					dor.addUserInst(d.getInstanceID());
				}
				DOservice dos = m_hmServices.get(servInstID);
				if (dos != null)
					dos.addUserID(d.getInstanceID());
			}
		}
		else if(d instanceof DOservice) {
			// A service already known by instance ID is routed to update, and the return skips
			// fireAdd here because update fires an update event instead.
			if(m_hmServices.containsKey(d.getInstanceID())) {
				System.out.println("[TALKstatusManager::add]\tservice instance already exists (updating instead) for instance ID: " + d.getInstanceID());
				update(d);
				return;
			}
			else
				m_hmServices.put(d.getInstanceID(), (DOservice)d);
		}
		else if (d instanceof DOroom) {
			// A room without a service instance ID or room ID is neither stored nor announced.
			if (!isRoomValid((DOroom) d))
				return;
			m_hmRooms.put(getRoomKey((DOroom) d), (DOroom) d);
		}
		else if (d instanceof DOqueue) {
			DOqueue queue = (DOqueue) d;
			m_hmQueues.put(getQueueKey(queue), queue);
		}
		else if(d instanceof DOorg) {
			// Organisations are keyed by getID, while users and services are keyed by instance ID.
			m_hmOrgs.put(d.getID(), (DOorg)d);
		}
		
		// Listeners are called after the store, so a listener that looks the object up through
		// this manager finds it.
		fireAdd(d);
	}
	
	/**
	 * The event is kept in m_vctInformationEvents before the information listeners are told.
	 */
	public void add(DOinformation i) {
		
		m_vctInformationEvents.add(i);
		fireInfMessage(i);
	}
	private synchronized void fireInfMessage(DOinformation i) {

		 // Each listener has its own try, so an exception from one listener is printed and the
		 // listeners after it are still told.
		Iterator<TALKstatusListener> it = m_vctInfListeners.iterator();
		while(it.hasNext()) {
			try {
				it.next().informationRTObject(i);
			}
			catch(Exception e1) {
				System.out.println("[TALKstatusManager::fireInfMessage]\t exception: " + e1.getMessage() );
			}
		}
	}

	public synchronized void addInformationListener(TALKstatusListener l) {
		
		m_vctInfListeners.add(l);
		System.out.println("[TALKstatusManager::addInformationListener]\tadding information listener, " + l.getClass() + " count = " + m_vctInfListeners.size() );
	}

	public synchronized void removeInformationListener(TALKstatusListener l) {
		
		m_vctInfListeners.remove(l);
		System.out.println("[TALKstatusManager::removeInformationListener]\tremoving information listener, " + l.getClass() + " count = " + m_vctInfListeners.size() );
	}
	
	/**
	 * There is no try here, so an exception from one error listener skips the listeners after it
	 * and propagates out of add(DOerror).
	 */
	private synchronized void fireErrorMessage(DOerror e) {
	
		Iterator<TALKstatusListener> it = m_vctErrorListeners.iterator();
		while(it.hasNext())
			it.next().errorRTObject(e);
	}

	public void add(DOerror e) {
		
		m_vctErrorEvents.add(e);
		fireErrorMessage(e);
	}

	public synchronized void addErrorListener(TALKstatusListener l) {
		
		m_vctErrorListeners.add(l);
		System.out.println("[TALKstatusManager::addErrorListener]\tadding error listener, " + l.getClass() + " count = " + m_vctErrorListeners.size() );
	}

	public synchronized void removeErrorListener(TALKstatusListener l) {
		
		m_vctErrorListeners.remove(l);
		System.out.println("[TALKstatusManager::removeErrorListener]\tremoving error listener, " + l.getClass() + " count = " + m_vctErrorListeners.size() );
	}

	/**
	 * Overwrites the stored entry for d's type and fires an update; room and queue keys come from
	 * getInstanceID and getID, and unlike add no room or service user list changes.
	 */
	public void update(DObase d) {
		
		if(d instanceof DOuser) {
			m_hmUsers.put(d.getInstanceID(), (DOuser)d);
			
			DOuser dou = (DOuser) d;
			// Example: agent A1 is mapped to instance u1, and an update arrives for u2 with agent
			// A1. The stored u1 differs from u2, so a clone of u1 goes through remove, which
			// unlinks it and fires removal, and then A1 is mapped to u2.
			if (dou.isAgent()) {
				if (m_hmAgents.get(dou.getAgentId()) == null)
					m_hmAgents.put(dou.getAgentId(), dou.getInstanceID());
				else if (!m_hmAgents.get(dou.getAgentId()).equals(dou.getInstanceID())) {
					// user instance has changed, remove old instance
					if (m_hmUsers.get(m_hmAgents.get(dou.getAgentId())) != null) {
						// remove gets a clone of the stored old user; it deletes the old user from
						// the maps, room and service, and fires removal events for it.
						DOuser old_dou = (DOuser) m_hmUsers.get(m_hmAgents.get(dou.getAgentId())).clone();
						remove(old_dou);
					}
					// This put must come after remove, because remove of an agent user deletes
					// that agent's entry from m_hmAgents.
					m_hmAgents.put(dou.getAgentId(), dou.getInstanceID());
				}
				System.out.println("[TALKstatusManager::update]\tuser count = " + m_hmUsers.size());
				System.out.println("[TALKstatusManager::update]\tagent count = " + m_hmAgents.size());
			}
				
		}
		else if(d instanceof DOservice)
			m_hmServices.put(d.getInstanceID(), (DOservice)d);	
		else if (d instanceof DOroom)
			m_hmRooms.put(getRoomKey(d.getInstanceID(), d.getID()), (DOroom) d);
		else if (d instanceof DOqueue)
			m_hmQueues.put(getQueueKey(d.getInstanceID(), d.getID()), (DOqueue) d);	
		else if(d instanceof DOorg)
			m_hmOrgs.put(d.getID(), (DOorg)d);
		
		fireUpdate(d);		
	}

	/**
	 * Undoes add according to type and then fires removal; users are detached from their room and
	 * service, and a service's users are each removed first, so their removal events come before
	 * the service's.
	 */
	public void remove(DObase d) {
	
		if(d instanceof DOuser) {
			m_hmUsers.remove(d.getInstanceID());
			
			// remove user from service room's logged-in memory
			String servInstID = ((DOuser)d).getServInstID();
			// A user with no service instance ID has no room or service entry to detach.
			if (servInstID == null || servInstID.equals(""))
				;
				// not logged in to a service
			else {
				DOroom dor = m_hmRooms.get(getRoomKey(servInstID, ((DOuser)d).getRoomID()));
				if (dor ==  null)
					;
				else {
					dor.removeUserInst(d.getInstanceID());
				}
				DOservice dos = m_hmServices.get(servInstID);
				if (dos != null)
					dos.removeUserID(d.getInstanceID());
			}
			
			if (((DOuser)d).isAgent())
				m_hmAgents.remove(((DOuser)d).getAgentId());
				
			System.out.println("[TALKstatusManager::remove]\tuser count = " + m_hmUsers.size());
			System.out.println("[TALKstatusManager::remove]\tagent count = " + m_hmAgents.size());
		}
		else if(d instanceof DOservice) {
		
			DOservice dos = (DOservice) d;
			// getServiceUsers returns a new vector of clones, so the removeUserID calls that each
			// remove makes on the stored service's own list do not change the collection this loop
			// walks.
			for (DOuser ouser : getServiceUsers(dos.getInstanceID())) {
				remove(ouser);
			}
			m_hmServices.remove(d.getInstanceID());	
			
			System.out.println("[TALKstatusManager::remove]\tfinishing service = " + d.getInstanceID());
			System.out.println("[TALKstatusManager::remove]\tuser count = " + m_hmUsers.size());
			System.out.println("[TALKstatusManager::remove]\tagent count = " + m_hmAgents.size());
		}	
		else if (d instanceof DOroom) {
			DOroom room = (DOroom) d;
			// Besides leaving the room map, the room is taken off its service object, which is
			// looked up by the room's instance ID.
			m_hmRooms.remove(getRoomKey(room));
			DOservice serv = m_hmServices.get(room.getInstanceID());
			if (serv != null) {
				serv.removeRoom(room);
			}
		}
		else if (d instanceof DOqueue) {
			DOqueue queue = (DOqueue) d;
			m_hmQueues.remove(getQueueKey(queue));
			DOservice serv = m_hmServices.get(queue.getInstanceID());
			if (serv != null) {
				// Queue removal likewise drops the queue ID from the service registered under the
				// queue's instance ID.
				serv.removeQueueID(queue.getID());
			}
		}
		else if(d instanceof DOorg)
			m_hmOrgs.remove(d.getID());		
		
		fireRemove(d);	
	}
	
	public DOuser getServiceUser(String serviceUserID) {
		
		return m_hmUsers.get(serviceUserID);
	}
	
	/**
	 * Returns null when agentID is null, when no instance holds the agent, or when that instance
	 * is no longer in m_hmUsers.
	 */
	public DOuser getServiceUserWithAgentId(String agentID) {
		
		if (agentID != null)  {
			String strUserInstID = m_hmAgents.get(agentID);
			if (strUserInstID != null)
				return m_hmUsers.get(strUserInstID);
		}
		return null;
	}
	
	public DOservice getService(String servInstID) {
		
		return m_hmServices.get(servInstID);
	}


	/**
	 * Same lookup as getServiceUser, but it synchronizes on the manager, so it waits while another
	 * thread runs a synchronized method such as a fire method.
	 */
	public synchronized DOuser getServiceUser2(String serviceUserID) {
		
		return m_hmUsers.get(serviceUserID);
	}
	
	public synchronized DOservice getService2(String servInstID) {
		
		return m_hmServices.get(servInstID);
	}

	public synchronized void addListener(TALKstatusListener l) {
		
		m_vctListeners.add(l);
		System.out.println("[TALKstatusManager::addListener]\tadding generic listener, " +l.getClass() + " count = " + m_vctListeners.size() );
	}

	public synchronized boolean removeListener(TALKstatusListener l) {
	
		// The printed count is worked out before removal as the current size minus one.
		System.out.println("[TALKstatusManager::removeListener]\tremoving generic listener, " +l.getClass() + " count = " + (m_vctListeners.size()-1) );	
		
		return m_vctListeners.remove(l);
	}


	public synchronized void addOperatorListener(TALKstatusListener l) {
		
		// Operator listeners are the only generic list that checks for duplicates; adding the same
		// listener again does nothing.
		if (!m_vctOperListeners.contains(l)) {
			m_vctOperListeners.add(l);
			System.out.println("[TALKstatusManager::addOperatorListener]\tadding operator listener, " +l.getClass() + " count = " + m_vctOperListeners.size() );
		}
	}

	public synchronized boolean removeOperatorListener(TALKstatusListener l) {
	
		System.out.println("[TALKstatusManager::removeOperatorListener]\tremoving operator listener, " +l.getClass() + " count = " + (m_vctOperListeners.size()-1) );
			
		return m_vctOperListeners.remove(l);
	}

	public synchronized void addOrgListener(TALKstatusListener l) {
		
		m_vctOrgListeners.add(l);
	}

	public synchronized boolean removeOrgListener(TALKstatusListener l) {
		
		return m_vctOrgListeners.remove(l);
	}

	/**
	 * Notifies in a fixed order: generic listeners, then operator and room-user listeners for
	 * users, then service, room or org listeners, and finally the object's own listeners.
	 */
	private synchronized void fireAdd(DObase d) {
	
		try {	
			// notify generic listeners
			for (TALKstatusListener tsl : m_vctListeners) {
				tsl.addRTObject(d);
			}
			
			// notify operator listeners of added operator
			if(d instanceof DOuser) {
				DOuser dou = (DOuser) d;
				
				if(dou.isOperator()) {
					// A copy is iterated so that a listener which adds or removes operator
					// listeners during its callback does not change the vector being walked; that
					// call is allowed because the lock is re-entrant on this thread.
					@SuppressWarnings("unchecked") Vector<TALKstatusListener> ol = (Vector<TALKstatusListener>) m_vctOperListeners.clone();
					for (TALKstatusListener tsl : ol) {
						tsl.addRTObject(d);
					}
				}
				
				// The room-user listener is found with the same key as the user's room; users with
				// a null service instance ID are skipped.
				TALKstatusListener l = dou.getServInstID() == null ? null : m_hmRoomUserListeners.get(getRoomKey(dou.getServInstID(), dou.getRoomID()));
				if (l != null)
					l.addRTObject(dou);
			}
			
			// notify service listeners of added service
			if (d instanceof DOservice) {
				for (TALKstatusListener tsl : m_vctServiceListeners) {
					tsl.addRTObject(d);
				}
			}
			// notify room listeners of added room
			if (d instanceof DOroom) {
				for (TALKstatusListener tsl : m_vctRoomListeners) {
					tsl.addRTObject(d);
				}
		
			}
			// notify organisation listeners of added organisation
			if (d instanceof DOorg) {
				for (TALKstatusListener tsl : m_vctOrgListeners) {
					tsl.addRTObject(d);
				}
			}
			
			// notify listeners
			for (TALKstatusListener tsl : d.getListeners()) {			
				tsl.addRTObject(d);
			}
		} 
		catch (NullPointerException e) {
			// A NullPointerException stops the remaining notifications for this event and is only
			// printed; any other exception propagates to the caller of add.
			e.printStackTrace();
		}
	}

	/**
	 * Same order and lists as fireAdd, calling updateRTObject instead.
	 */
	private synchronized void fireUpdate(DObase d) {
	
		try {
			// notify generic listeners
			for (TALKstatusListener tsl : m_vctListeners) {
				tsl.updateRTObject(d);
			}
			
			// notify operator listeners 
			if(d instanceof DOuser) {
				DOuser dou = (DOuser) d;
				
				if(dou.isOperator()) {
					@SuppressWarnings("unchecked") Vector<TALKstatusListener> ol = (Vector<TALKstatusListener>) m_vctOperListeners.clone();
					for (TALKstatusListener tsl : ol) {
						tsl.updateRTObject(d);
					}
				}
				
				TALKstatusListener l = dou.getServInstID() == null ? null : m_hmRoomUserListeners.get(getRoomKey(dou.getServInstID(), dou.getRoomID()));
				if (l != null) {
					l.updateRTObject(dou);
				}
			}
			
			// notify service listeners 
			if (d instanceof DOservice) {
				for (TALKstatusListener tsl : m_vctServiceListeners) {
					tsl.updateRTObject(d);
				}
			}
			// notify room listeners of updated room
			if (d instanceof DOroom) {
				for (TALKstatusListener tsl : m_vctRoomListeners) {
					tsl.updateRTObject(d);
				}
		
			}
			// notify organisation listeners 
			if (d instanceof DOorg) {
				for (TALKstatusListener tsl : m_vctOrgListeners) {
					tsl.updateRTObject(d);
				}
			}
		
			// notify listeners
			for (TALKstatusListener tsl : d.getListeners()) {			
				tsl.updateRTObject(d);
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same order as fireAdd except that org listeners are told before room listeners, and any
	 * exception is caught here rather than passed to the caller of remove.
	 */
	private synchronized void fireRemove(DObase d) {
		
		try {
			// notify generic listeners
			for (TALKstatusListener tsl : m_vctListeners) {
				tsl.removeRTObject(d);
			}
			
			// user belongs to a service
			if(d instanceof DOuser) {
				DOuser dou = (DOuser) d;
			
				// user is operator
				if(dou.isOperator()) {
					@SuppressWarnings("unchecked") Vector<TALKstatusListener> ol = (Vector<TALKstatusListener>) m_vctOperListeners.clone();
					for (TALKstatusListener tsl : ol)
					{
							tsl.removeRTObject(d);
					}			
				}
				
				// notify service user listeners
				// is user logged in to a service
				TALKstatusListener l = dou.getServInstID() == null ? null : m_hmRoomUserListeners.get(getRoomKey(dou.getServInstID(), dou.getRoomID()));
				if (l != null) {
					l.removeRTObject(dou);
				}
			}
	
			// notify service listeners of removed service
			if (d instanceof DOservice) {
				for (TALKstatusListener tsl : m_vctServiceListeners) {
					tsl.removeRTObject(d);
				}
			}
			// notify organisation listeners of removed organisation
			if (d instanceof DOorg) {
				for (TALKstatusListener tsl : m_vctOrgListeners) {
					tsl.removeRTObject(d);
				}
			}
				
			// notify room listeners of removed room
			if (d instanceof DOroom) {
				for (TALKstatusListener tsl : m_vctRoomListeners) {
					tsl.removeRTObject(d);
				}
			}
			
			// notify the object's own listeners, iterating over a copy
			@SuppressWarnings("unchecked") Vector<TALKstatusListener> vct = (Vector<TALKstatusListener>) d.getListeners().clone();
			for (TALKstatusListener tsl : vct) {	
				tsl.removeRTObject(d);
			}	
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			System.out.println("[TALKstatusManager::fireRemove]\texception: " + e1.getMessage() );
		}
	}

	/**
	 * Waits 100 ms, then returns a new vector holding the stored service objects themselves, not
	 * clones.
	 */
	public Vector<DOservice> getServices() {
		
		try { Thread.sleep(100); } catch (InterruptedException e) {e.printStackTrace(); }
		return new Vector<DOservice>(m_hmServices.values());
	}

	/**
	 * Attaches to the stored user object, so the listener is lost if a later add or update
	 * replaces that object in the map.
	 */
	public synchronized void addUserListener(String userInstID, TALKstatusListener l) {
		
		DOuser dou = m_hmUsers.get(userInstID);
		if (dou != null) {
			// hack to ensure no duplication
			if (!dou.getListeners().contains(l))
				dou.addListener(l);
		}
	}
	
	public synchronized void addServiceListener(String serviceInstID, TALKstatusListener l) {
		
		DOservice dos = m_hmServices.get(serviceInstID);
		if (dos != null) {
			// hack to ensure no duplication
			if (!dos.getListeners().contains(l))
				dos.addListener(l);
		}
	}

	public synchronized void addOrgListener(String ID, TALKstatusListener l) {
		
		DOorg doo = m_hmOrgs.get(ID);
		if (doo != null) {
				doo.addListener(l);
		}
	}

	/**
	 * ID must be the combined room key built by getRoomKey, not a bare room ID; an unknown key
	 * attaches nothing.
	 */
	public synchronized void addRoomListener(String ID, TALKstatusListener l) {
		
		DOroom dor = m_hmRooms.get(ID);
		if (dor != null) {
				dor.addListener(l);
		}
	}
	
	public synchronized void addQueueListener(String servInstID, String queueID, TALKstatusListener l) {
		
		// The key is built from both IDs here, so callers pass the service instance ID and queue
		// ID separately.
		DOqueue doq = m_hmQueues.get(getQueueKey(servInstID, queueID));
		if (doq != null) {
				doq.addListener(l);
		}
	}

	public synchronized void addRoomListener(TALKstatusListener l) {
		
		m_vctRoomListeners.add(l);
	}

	/**
	 * Unlike the object-level add methods, this works even before the room exists, since only the
	 * key string is stored.
	 */
	public synchronized void addRoomUserListener(String servInstID, String roomID, TALKstatusListener l) {
		
		m_hmRoomUserListeners.put(getRoomKey(servInstID, roomID), l);
	}
	
	/**
	 * Waits 100 ms, then returns clones of every stored user whose isOperator is true.
	 */
	public Vector<DOuser> getOperators() {
	
		try { Thread.sleep(100); } catch (InterruptedException e) {e.printStackTrace(); }
		
		Iterator<DOuser> it = m_hmUsers.values().iterator();
		Vector<DOuser> vctOper = new Vector<DOuser>();
		
		while(it.hasNext()) {
			DOuser dou = it.next();
			if(dou.isOperator())
				vctOper.add((DOuser)dou.clone());
		}
		
		return vctOper;
	}
	
	/**
	 * Returns the stored service objects themselves, filtered on isOperatorService.
	 */
	public Vector<DOservice> getOperatorServices() {
		
		Vector<DOservice> vct = new Vector<DOservice>();
		
		for(DOservice dos : m_hmServices.values()) {
			if(dos.isOperatorService())
				vct.add(dos);
		}
		
		return vct;
	}
	
	public void removeUserListener(String userInstID, TALKstatusListener l) {
		
		DOuser dou = m_hmUsers.get(userInstID);
		if (dou != null)
			dou.removeListener(l);
	}

	public void removeServiceListener(String serviceInstID, TALKstatusListener l) {
		
		DOservice dos = m_hmServices.get(serviceInstID);
		if (dos != null)
			dos.removeListener(l);
	}

	/**
	 * The string given is looked up directly as a room key, in the same way as in
	 * addRoomListener(String, ...).
	 */
	public void removeRoomListener(String userInstID, TALKstatusListener l) {
		
		DOroom dor = m_hmRooms.get(userInstID);
		if (dor != null)
			dor.removeListener(l);
	}

	public synchronized void removeRoomListeners(TALKstatusListener tsl) {
		
		m_vctRoomListeners.remove(tsl);
	}

	/**
	 * The parameters come as room ID then service instance ID, the reverse of addRoomUserListener,
	 * but the key is still built with the service first.
	 */
	public void removeRoomUserListener(String roomID, String servInstID) {
		
		m_hmRoomUserListeners.remove(getRoomKey(servInstID, roomID));
	}
	
	// a simple-minded clean-up
	public void cleanup() {
		
		// deregister services
		m_hmServices.clear();
		// Clears the user, service and org maps; rooms, queues, agents and room-user listeners are
		// not touched here.
		m_hmUsers.clear();
		m_hmOrgs.clear();
		
		// Of the listener lists, room listeners are kept; of the event lists, only information
		// events are cleared.
		m_vctErrorListeners.clear();
		m_vctInfListeners.clear();
		m_vctInformationEvents.clear();
		m_vctListeners.clear();
		m_vctOperListeners.clear();
		m_vctServiceListeners.clear();
		m_vctOrgListeners.clear();
		System.out.println("[TALKstatusManager::cleanup]\tcleared all cached objects and listeners");
	}

	/**
	 * Matches on the service's int org ID, while m_hmOrgs itself is keyed by string.
	 */
	public Vector<DOservice> getOrgServices(int orgID) {
	
		Vector<DOservice> vct = new Vector<DOservice>();
		for (DOservice dos : m_hmServices.values()) {
			if (dos.getOrgID() == orgID)
				vct.add(dos);
		}
		
		return vct;
	}

	public synchronized DOorg getOrg2(String orgID) {
		
		return m_hmOrgs.get(orgID);
	}

	public void removeOrgListener(String orgID, TALKstatusListener l) {
		
		DOorg doo = m_hmOrgs.get(orgID);
		if (doo != null)
			doo.removeListener(l);
	}

	public Vector<DOuser> getServiceUsers(String ServInstID) {

		// Returns an empty vector when the service is unknown; otherwise one clone per user ID in
		// the service's list, in that list's order.
		Vector<DOuser> vctServUsers = new Vector<DOuser>();
		
		DOservice dos = m_hmServices.get(ServInstID);
		if (dos != null) {
			for (String UserID : dos.getUsers()) {
				// Each ID listed by the service is expected to be present in m_hmUsers, which add
				// and remove keep in step.
				vctServUsers.add((DOuser)m_hmUsers.get(UserID).clone());
			}
			return vctServUsers;
		}
		return vctServUsers;
	}
	
	/**
	 * Returns false for an unknown service as well as for a service that is not an operator
	 * service.
	 */
	public boolean isOperService(String serviceID) {
		
		DOservice dos = m_hmServices.get(serviceID);
		if (dos != null) {
				return dos.isOperatorService();
		}
		return false;
	}	
	
	public Vector<DOuser> getUASServiceUsers(String ServInstID) {

		Vector<DOuser> vctUASServUsers = new Vector<DOuser>();
		
		DOservice dos = m_hmServices.get(ServInstID);
		if (dos != null){
			for (String UserID : dos.getUsers()) {
				// The user is cloned before the obsolete check, and only users whose isObsolete is
				// false are returned.
				DOuser dou = (DOuser) m_hmUsers.get(UserID).clone();
				if (!dou.isObsolete())
					vctUASServUsers.add(dou);
			}
			return vctUASServUsers;
		}
		return vctUASServUsers;
	}
	
	private String getRoomKey(DOroom room) {
		
		// Trims both parts before joining them, so " svc1" and "7 " give the same key as "svc1"
		// and "7".
		return room.getInstanceID().trim() + room.getID().trim();
	}
	
	private String getRoomKey(String servInstID, String roomID) {
		
		return servInstID.trim() + roomID.trim();
	}
	
	/**
	 * Used only by add; update and remove build room keys without this check.
	 */
	private boolean isRoomValid(DOroom room) {
		
		if ((room.getInstanceID() == null) || (room.getInstanceID().equals("")))
			return false;
		if (room.getID() == null || room.getID().equals(""))
			return false;

		return true;
	}
	
	/**
	 * Synchronized lookup by the combined service and room key.
	 */
	public synchronized DOroom getRoom(String servInstID, String roomID) {

		String key = getRoomKey(servInstID, roomID);
		return m_hmRooms.get(key);
	}

	private String getQueueKey(DOqueue queue) {
		
		return queue.getInstanceID().trim() + queue.getID().trim();
	}

	private String getQueueKey(String servInstID, String queueID) {
		
		return servInstID.trim() + queueID.trim();
	}

	public synchronized DOqueue getQueue(String servInstID, String queueID) {

		// getRoomKey builds the same trimmed concatenation as getQueueKey, so this matches the key
		// under which add stored the queue.
		String key = getRoomKey(servInstID, queueID);
		return m_hmQueues.get(key);
	}
}
