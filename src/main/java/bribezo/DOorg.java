package bribezo;

import java.util.Vector;

/**
 * common fields associated to a business organization
 */
public class DOorg extends DObase{
	/**
	 * Both counters start at 0, so isChanAvailable() is false until a max above the current count
	 * is set.
	 */
	private int m_nMaxChannel;
	private int m_nCurrentChannelCount;



        /**
         * set the max channel count for the organization
         * @param MaxChannel     the max number of channels that we can ever have
         */
	public void setMaxChannel(int MaxChannel){
		m_nMaxChannel = MaxChannel;
	}


        /**
         * Set the max channel count for the organization
         * @param MaxChannel the max number of channels that we can ever have
         */
	public void setMaxChannel(String MaxChannel){
		// Throws NumberFormatException on null or non-numeric text, leaving the old value in
		// place.
		m_nMaxChannel = Integer.parseInt(MaxChannel);
	}


        /**
         * Returns the max channel count for the organization
         *
         * @return   the max number of channels that we can ever have
         */
	public int getMaxChannel(){
		return m_nMaxChannel;
	}


        /**
         * Set the current channel count for the job/deptartment
         * @param CurrentChannelCount is the current count of channels that are in use
         */
	public void setCurrentChannelCount(int CurrentChannelCount){
		m_nCurrentChannelCount = CurrentChannelCount;
	}


        /**
         * Set the current channel count for the job/deptartment
         * @param CurrentChannelCount which is the current count of channels that are in use
         */
	public void setCurrentChannelCount(String CurrentChannelCount){
		m_nCurrentChannelCount = Integer.parseInt(CurrentChannelCount);
	}


        /**
         * Returns the current channel count for the job/deptartment
         *
         * @return   is the current count of channels that are in use
         */
	public int getCurrentChannelCount(){
		return m_nCurrentChannelCount;
	}


        /**
         * Method to check to see if there is an available channel immediately
         * before placing a phone call
         *
         * @return   true or false deending if a channel exists or not
         */
	public boolean isChanAvailable(){
		// Strictly less: with max 10, current 9 gives true and current 10 gives false.
		if(m_nCurrentChannelCount < m_nMaxChannel)
			return true;
		else
			return false;
	}


        /**
         *  returns the clone
         *
         * @return    clone of the DOrg class
         */
	public Object clone(){
		// super.clone already yields a DOorg with every field copied, counters included. The calls
		// below set the same values on the copy again.
		DOorg    objTmp = (DOorg )super.clone();

		objTmp.setType(this.getType());
		objTmp.setMute(this.isMute());
		objTmp.setHold(this.isHold());
		objTmp.setOperatorConnected(this.isOperatorConnected());
		objTmp.setConvener(this.isConvener());

		if(this.getID() !=null)
			objTmp.setId(new String(this.getID()));		
		if(this.getInstanceID() != null)
			objTmp.setInstanceID(new String(this.getInstanceID()));
		if(m_vctListeners != null)
			objTmp.m_vctListeners = (Vector)this.m_vctListeners.clone();
		if(this.getTime() != null)
			objTmp.setTime(new String(this.getTime()));

		// orgs specific
		objTmp.setMaxChannel(m_nMaxChannel);
		objTmp.setCurrentChannelCount(m_nCurrentChannelCount);

		return objTmp;
	}

}
