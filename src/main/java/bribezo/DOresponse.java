/*
 * Pairs a request that was sent with the text of its reply packet. Request fields are read through
 * DOrequest.get, and the reply is split on '|' to give its type and details.
 */
package bribezo;

import fenlerio.TALKresponseListener;

public class DOresponse
{

	private DOrequest m_dor;
	/**
	 * Stays null until setPacketId, whereas the response packet starts as "".
	 */
	private String packetId;
	private String m_strResponsePacket = "";

	public DOresponse( DOrequest requestSent )
	{
		m_dor = requestSent;
	}

	// convenience accessors for fields of the originating request
	
	public String getResponse()
	{
		return m_strResponsePacket;
	}
	
	public String getServiceUserID()
	{
		return m_dor.get( DOrequest.ARG_SERV_USER_ID  );
	}
	
	public String getServiceID()
	{
		return m_dor.get( DOrequest.ARG_SERV_ID  );
	}
	
	public String getServiceInstanceID()
	{
		return m_dor.get( DOrequest.ARG_SERV_INST_ID  );
	}
	
	public String getOpServInstID()
	{
		return m_dor.get( DOrequest.ARG_OP_SERV_INST_ID  );
	}
	
	public String getOrgID()
	{
		return m_dor.get( DOrequest.ARG_ORG_ID  );
	}
	
	public String getMemID()
	{
		return m_dor.get( DOrequest.ARG_MEM_ID  );
	}
	
	public String getPhoneNo()
	{
		return m_dor.get( DOrequest.ARG_PHONE_NO  );
	}
	
	public TALKresponseListener getResponseListener()
	{
		return m_dor.getResponseListener();
	}

	public boolean isRelogin()
	{
		// Any stored value, even "false" or "", counts as a relogin; only a missing key gives
		// false.
		if( m_dor.get( DOrequest.ARG_RELOGIN ) != null )
		{
			return true;
		}
		return false;
	}

	public void setPacketId(String packetId)
	{
		this.packetId = packetId;
	}

	public String getPacketId()
	{
		return packetId;
	}
	
	public void setResponsePacket( String line )
	{
		m_strResponsePacket = line;
	}

	public String getRequestType()
	{
		// Gives null when the response was built around a null request.
		if( m_dor != null )
		{
			return m_dor.get( DOrequest.ARG_COMMAND );
		}
		return null;
	}

	public String getResponseType()
	{
		// The first field is the type, so "ack|12" gives "ack" and an empty packet gives "".
		String[] token = m_strResponsePacket.split( "\\|" );
		return token[ 0 ];
	}

	/**
	 * A packet of two fields gives the second. A longer one gives everything after the second bar
	 * as it stands, so "a|b|c|d" gives "c|d"; a packet of one field gives "".
	 */
	public String getResponseDetails()
	{
		String[] part = m_strResponsePacket.split( "\\|" );
		if( part.length == 2 )
		{
			return part[ 1 ];
		}
		else
		{
			String[] resp = m_strResponsePacket.split( "\\|", 3 );
			return resp.length == 3 ? resp[ 2 ] : "";
		}
	}

	public boolean isResponseDetailMultipleSeqgments()
	{
		// More than three fields means the details contain a bar, as in "a|b|c|d"; split drops
		// trailing empty fields, so "a|b|c|" counts only three.
		if( m_strResponsePacket.split( "\\|" ).length > 3 )
			return true;

		return false;
	}

	public DOrequest getRequest()
	{
		return m_dor;
	}

	public String getCommandID()
	{
		return m_dor.get( DOrequest.ARG_COMMAND_ID  );
	}
	
	public String getTeamID()
	{
		return m_dor.get( DOrequest.ARG_TEAM_ID  );
	}
}
