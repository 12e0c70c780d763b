package bribezo;

import fenlerio.TALKresponseListener;

/**
 * <pre>
 * The purpose of this Data Object is to parse the data into information that
 * people need. The data objects are more easy to pass along through
 * constructors
 * </pre>
 */
public class DOerror {
	/**
	 * The request constructor leaves the code UNKNOWN, and the code constructor leaves the request
	 * null.
	 */
	public static final int SOCKET_CLOSED = 1;
	public static final int UNKNOWN = 0;

	private DOrequest m_dor;
	private String m_strReason = "";
	private int m_nErrorCode = UNKNOWN;
	/**
	 * @param reason reason for the error
	 * @param requestForError request that caused the error
	 */
	public DOerror(String reason,DOrequest requestForError){
		m_strReason = reason;
		m_dor = requestForError;


	}

	public DOerror(String strReason,int nErrorCode){
		m_strReason = strReason;
		m_nErrorCode = nErrorCode;
	}

	public String getReason(){
		// A null or empty reason is reported as "unknown".
		if(m_strReason == null || m_strReason.equals(""))
			return "unknown";
		return m_strReason;
	}

	public String getCommand(){
		if(m_dor != null){
			return m_dor.get("command");
		}
		return "unknown";
	}

	public TALKresponseListener getResponseListener(){
		// Only for errors built with a request. Otherwise the request is null and this throws
		// NullPointerException.
		return m_dor.getResponseListener();
	}

	public String toString(){
		String str = "ERROR: Command - ";
		str += getCommand();
		str += " was failled by daemon with a response - ";
		str += getReason();
		return str;
	}

	public int getErrorCode(){
		return m_nErrorCode;
	}

}
