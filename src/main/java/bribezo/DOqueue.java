/*
 * Keeps an ordered list of queue elements for one queue. The queue's numeric type is parsed from
 * its id at construction, and that type decides which type checks pass and which updateElement
 * overload may write. Positions arrive either as ints or as numeric strings; the string-position
 * variants parse first and, on a non-numeric value, log, return false or append instead of
 * throwing. Inserts past the end of the list fall back to appending, so returned indexes can
 * differ from those requested. Each QueueElement is an inner instance tied to its queue, which it
 * reads when it renders itself through the AWT data-transfer API.
 */
package bribezo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class DOqueue 
extends DObase
{
	/**
	 * Starts as "" and changes only through setQueueName.
	 */
	private String m_strQueueName = "";

	/**
	 * A position in the queue is the list index, so index 0 is the front and appending puts an
	 * element at the back; a removal shifts every later element down by one.
	 */
	private ArrayList< QueueElement> m_alQueue = new ArrayList<QueueElement>();
	/**
	 * Stays DOrequest.Q_UNK until setQueueType runs.
	 */
	private int m_nQueueType = DOrequest.Q_UNK;

	/**
	 * Only reachable through the public constructor, which chains here so the inherited type is
	 * set before the id and instance id.
	 */
	private DOqueue()
	{
		this.setType( QUEUE );
	}
	
	public DOqueue( String id, String servInstID )
	{
		this();
		this.setId( id );
		this.setInstanceID( servInstID );
		// The queue id doubles as the type number, so an id of "2" gives type Q_CONF_ASSIST, and a
		// non-numeric id throws NumberFormatException out of the constructor.
		this.setQueueType( id );
	}

	public void setQueueType( String type )
	{
		// Integer.parseInt throws NumberFormatException on null, empty or non-numeric text and
		// leaves the previous type in place.
		m_nQueueType = Integer.parseInt( type );
	}

	public int getQueueType()
	{
		return m_nQueueType;
	}

	public boolean isPINAssist()
	{
		if( m_nQueueType == DOrequest.Q_PIN_ASSIST )
		{
			return true;
		}
		return false;
	}

	public boolean isConfAssist()
	{
		if( m_nQueueType == DOrequest.Q_CONF_ASSIST )
		{
			return true;
		}
		return false;
	}

	public boolean isOperServAssist()
	{
		if( m_nQueueType == DOrequest.Q_OPER_ASSIST )
		{
			return true;
		}
		return false;
	}

	public boolean isUserAssist()
	{
		if( m_nQueueType == DOrequest.Q_USER_ASSIST )
		{
			return true;
		}
		return false;
	}

	public boolean isQA()
	{
		if( m_nQueueType == DOrequest.Q_QA )
		{
			return true;
		}
		return false;
	}

	public boolean isUserDefinedQueue()
	{
		// Any number from Q_USER_DEF (100) up counts, so type 150 passes while Q_QA (10) or Q_UNK
		// (-1) does not.
		if( m_nQueueType >= DOrequest.Q_USER_DEF )
		{
			return true;
		}
		return false;
	}

	/**
	 * ArrayList accepts positions 0 to size inclusive; any other position, negative included,
	 * throws, and the element is appended instead, so with three elements position 7 lands at
	 * index 3.
	 */
	public void addQueueElement( QueueElement queueElement, int position )
	{
		try
		{
			m_alQueue.add( position, queueElement );
		}
		catch( IndexOutOfBoundsException ex )
		{
			addQueueElement( queueElement );
		}
	}

	public void moveQueueUser( String userInstID, String currentPosition, String newPosition )
	{
		try
		{
			// The current position is parsed and removed before the new one is read, so
			// newPosition counts in the list already shortened by one: moving from 0 to 2 in [A,
			// B, C] gives [B, C, A]. An out-of-range current position throws
			// IndexOutOfBoundsException, which is not caught here.
			QueueElement qe = m_alQueue.remove( Integer.parseInt( currentPosition ) );
			// remove returns the stored element, so null appears only when a null entry was
			// stored; a placeholder with userInstID as its element ID and an empty time then takes
			// its place.
			if( qe == null )
			{
				qe = new DOqueue.QueueElement( userInstID, "" );
			}

			addQueueElement( qe, Integer.parseInt( newPosition ) );
		}
		catch( NumberFormatException ex )
		{
			System.out.print( "[DOqueue::moveQueueUser]\t bad position index passed" +
					" current pos = " + currentPosition +
					", new pos = " + newPosition 
			);
		}
	}

	public void addQueueElement( QueueElement queueElement )
	{
		m_alQueue.add( queueElement );
	}

	public void removeQueueUser( int position )
	{
		// An out-of-range position throws IndexOutOfBoundsException.
		m_alQueue.remove( position );
	}

	public boolean removeQueueUser( String position )
	{
		try
		{
			// Gives false for a stored null entry and for non-numeric text, but an out-of-range
			// number throws IndexOutOfBoundsException.
			if( m_alQueue.remove( Integer.parseInt( position ) ) != null )
			{
				return true;
			}
			return false;
		}
		catch( NumberFormatException ex )
		{
			System.out.print( "[DOqueue::removeQAUser]\t bad position index passed" +
					" pos = " + position
			);
			return false;
		}
	} 

	/**
	 * "*" empties the queue and reports true. With duplicate IDs, only the last match is removed.
	 * A null elementID throws NullPointerException.
	 */
	public boolean removeElement( String elementID )
	{
		QueueElement qeFound = null;
		if( elementID.equals( "*" ) )
		{
			m_alQueue.clear();
			return true;
		}

		// The loop does not stop at a match, so qeFound ends as the last element with that ID.
		for( QueueElement qe : m_alQueue )
		{
			if( qe.getID().equals( elementID ) )
			{
				qeFound = qe;
			}
		}
		// Removal compares with equals, which QueueElement does not override, so the exact
		// instance found is removed; with no match qeFound is null and the call returns false
		// unless the list holds a null entry.
		return m_alQueue.remove( qeFound );
	}

	public String getQueueName()
	{
		return m_strQueueName;
	}

	public void setQueueName(String m_strQueueName)
	{
		this.m_strQueueName = m_strQueueName;
	}

	public boolean setElementWithOper( String position, String operID )
	{
		try
		{
			// Only non-numeric text gives false; a number outside the list makes get throw
			// IndexOutOfBoundsException.
			QueueElement qe = m_alQueue.get( Integer.parseInt( position ) );
			qe.setWithOperID( operID );
		}
		catch( NumberFormatException ex )
		{
			return false;
		}
		return true;
	}

	public boolean setElementWithOper( int position, String operID )
	{
		// Unlike the string overload, a bad index gives false here, because getQueueElement
		// returns null outside the list.
		QueueElement qe = getQueueElement( position );
		if( qe == null )
		{
			return false;
		}
		qe.setWithOperID( operID );
		return true;
	}

	
	public int newQueueElement( String elementID, String strPosition, String time )
	{
		// A null or non-numeric position appends, and a numeric one past the end also appends
		// through addQueueElement, so with two elements "5" gives index 2.
		QueueElement qe = new QueueElement( elementID, time );
		try
		{
			// new place in queue
			addQueueElement( qe, Integer.parseInt( strPosition ) );
		}
		catch( NumberFormatException ex )
		{
			// no position therefor place at back of queue
			addQueueElement( qe );
		}

		// indexOf finds this exact instance, since QueueElement has no equals of its own, and so
		// reports where the element actually went.
		return m_alQueue.indexOf( qe );
	}

	/**
	 * Each overload fills the fields of one queue type. It returns false and changes nothing on
	 * any other type. The position must be a valid index.
	 */
	public boolean updateElement( 
		String elementID, int position, String time, String servInstID, String roomID, String userInstID, String userName, 
		String PINAttempts, String dialedNumber, String callerID
	)
	{
		// PIN-assist queues alone get the PIN attempts and the dialled number written.
		if( !isPINAssist() )
		{
			return false;
		}
		QueueElement qe = getQueueElement( position );
		qe.setServInstID( servInstID );
		qe.setRoomID( roomID );
		qe.setUserInstID( userInstID );
		qe.setPINAttempts( PINAttempts );
		qe.setDialledNumber( dialedNumber );
		qe.setCallerID( callerID );
		qe.setName( userName );
		return true;
	}

	public boolean updateElement( 
		String elementID, int position, String time, String servInstID, String roomID, String userInstID, 
		String userName, String callerID
	)
	{
		// Writes the same fields as the PIN overload, minus PIN attempts and dialled number, and
		// only for Q_OPER_ASSIST queues.
		if( !isOperServAssist() )
		{
			return false;
		}
		QueueElement qe = getQueueElement( position );
		qe.setServInstID( servInstID );
		qe.setRoomID( roomID );
		qe.setUserInstID( userInstID );
		qe.setCallerID( callerID );
		qe.setName( userName );
		return true;
	}

	public boolean updateElement( 
		String elementID, int position, String time, String servInstID, String roomID, String userInstID, 
		String userName
	)
	{
		// Conference-assist and user-assist queues share this overload, which sets the ids and the
		// name but no caller ID.
		if( !( isConfAssist() || isUserAssist() ) )
		{
			return false;
		}
		QueueElement qe = getQueueElement( position );
		qe.setServInstID( servInstID );
		qe.setRoomID( roomID );
		qe.setUserInstID( userInstID );
		qe.setName( userName );
		return true;
	}

	public boolean updateElement( 
		String elementID, int position, String time, String userInstID, String userName, boolean valid
	)
	{
		// QA queues record only the user instance id, the name and the valid flag; the service and
		// room ids stay as they were.
		if( !isQA() )
		{
			return false;
		}
		QueueElement qe = getQueueElement( position );
		qe.setUserInstID( userInstID );
		qe.setValid( valid );
		qe.setName( userName );
		return true;
	}

	public int newQueueElement( String elementID, int nPosition, String time )
	{
		QueueElement qe = new QueueElement( elementID, time );
		// No parsing here, but an index past the end still falls back to appending, so the
		// returned index is the element's real place.
		addQueueElement( qe, nPosition );
		return m_alQueue.indexOf( qe );
	}

	public boolean isEmpty()
	{
		return m_alQueue.isEmpty();
	}

	public void clear()
	{
		m_alQueue.clear();
	}

	public int getQueueElementCount()
	{
		return m_alQueue.size();
	}

	/**
	 * An empty slot, a position outside the list, gives null.
	 */
	public QueueElement getQueueElement( int position )
	{
		if( position < 0 || position >= m_alQueue.size() )
		{
			return null;
		}
		return m_alQueue.get( position );
	}

	public ArrayList<QueueElement> getQueue()
	{
		// Returns the live list, so a caller's changes alter the queue itself.
		return m_alQueue;
	}

	public int getElementPosition( QueueElement qe )
	{
		// Gives -1 when the element is not in this queue; matching is by instance.
		return m_alQueue.indexOf( qe );
	}

	/**
	 * A non-static inner class, so each element holds a reference to the queue that created it,
	 * and code outside DOqueue must create one through an existing queue instance.
	 */
	public class QueueElement
	implements Transferable
	{
		String m_strID = "";
		String m_strServInstID = "";
		String m_strRoomID = "";
		String m_strPINAttempts = "";
		String m_strUserInstID = "";
		String m_strName = "";
		String m_strTime = "";
		String m_strWithOperID = "";
		String m_strCallerID = "";

		/** This is only used for PIN assist queues */
		String m_strDialledNumber = "";

		/** This is only used for QA queues */
		boolean m_fValid = false;
		
		/** Set when the element is with an operator (a non-empty operator id) */
		boolean m_fActive = false;
		boolean m_fPreQuestionMute = false;
		
		public QueueElement( String elementID, String time )
		{
			m_strID = elementID;
			m_strTime = time;
		}

		public String getName()
		{
			return m_strName;
		}

		public void setName( String name )
		{
			m_strName = name;
		}
		
		public String getTime()
		{
			return m_strTime;
		}

		public void setTime( String time )
		{
			m_strTime = time;
		}
		
		public String getWithOperID()
		{
			return m_strWithOperID;
		}

		public void setWithOperID( String withOperID )
		{
			m_strWithOperID = withOperID;
			// A null or empty operator id clears the active flag and any other value sets it, so
			// clearing the operator also deactivates the element; setActive can still change the
			// flag afterwards.
			setActive( ( ( withOperID != null ) && !withOperID.equals( "" ) ) ? true : false );
		}

		public boolean isValid()
		{
			return m_fValid;
		}

		public void setValid( boolean valid )
		{
			m_fValid = valid;
		}

		public boolean isActive()
		{
			return m_fActive;
		}

		public void setActive( boolean active )
		{
			m_fActive = active;
		}

		public void setUserInstID( String strUserInstID )
		{
			this.m_strUserInstID = strUserInstID;
		}

		public String getUserInstID()
		{
			return m_strUserInstID;
		}

		public String getID()
		{
			return m_strID;
		}

		public void setID( String strID )
		{
			this.m_strID = strID;
		}

		public String getServInstID()
		{
			return m_strServInstID;
		}

		public void setServInstID( String strServInstID )
		{
			this.m_strServInstID = strServInstID;
		}

		public String getRoomID()
		{
			return m_strRoomID;
		}

		public void setRoomID( String strRoomID )
		{
			this.m_strRoomID = strRoomID;
		}

		/** PIN assist */
		public String getPINAttempts()
		{
			return m_strPINAttempts;
		}

		/** PIN assist */
		public void setPINAttempts( String strPINAttempts )
		{
			this.m_strPINAttempts = strPINAttempts;
		}

		public String getCallerID()
		{
			return m_strCallerID;
		}

		public void setCallerID( String strCallerID )
		{
			this.m_strCallerID = strCallerID;
		}

		/** Used for PIN assist queue types */
		public String getDialledNumber()
		{
			return m_strDialledNumber;
		}

		/** Used for PIN assist queue types */
		public void setDialledNumber( String strDialledNumber )
		{
			this.m_strDialledNumber = strDialledNumber;
		}

		@Override
		public Object getTransferData( DataFlavor flavor )
		throws UnsupportedFlavorException, IOException
		{
			// For example, ID "7" and time "1200" on a type-2 queue give "Element ID = 7 Time
			// added = 1200 Queue type = 2".
			if( flavor.equals( DataFlavor.stringFlavor ) )
			{
				return new StringBuilder()
				.append( "Element ID = " ).append( getID() )
				.append( " Time added = " ).append( getTime() )
				.append( " Queue type = " ).append( DOqueue.this.getQueueType() )
				.toString();
			}
			else if( flavor.getRepresentationClass().equals( DOqueue.QueueElement.class ) )
			{	
				// Any flavor whose representation class is QueueElement gets this very instance,
				// whatever its MIME type.
				return this;
			}
			else
			{
				// Other flavors yield null rather than an UnsupportedFlavorException, so callers
				// have to check the result.
				return null;
			}
		}

		@Override
		public DataFlavor[] getTransferDataFlavors()
		{
			// A new array is built on each call, and it lists the object flavor first so that it
			// ranks above the text form.
			DataFlavor df[] = new DataFlavor[ 2 ];
			df[ 0 ] = new DataFlavor( DOqueue.QueueElement.class, "Queue Element data object" );
			df[ 1 ] = new DataFlavor( String.class, "Queue element as a String" );
			return df;
		}

		@Override
		public boolean isDataFlavorSupported( DataFlavor flavor )
		{
			// Accepts stringFlavor, or any flavor whose representation class is QueueElement, as
			// getTransferData serves them.
			if( flavor.equals( DataFlavor.stringFlavor )
					||
					flavor.getRepresentationClass().equals( DOqueue.QueueElement.class )
			)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		public boolean isPreQuestionMute()
		{
			return m_fPreQuestionMute;
		}

		public void setPreQuestionMute(boolean preQuestionMute)
		{
			m_fPreQuestionMute = preQuestionMute;
		}
		
	}
}
