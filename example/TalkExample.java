// The library's example: it does the caller's part (the user interface, which is not in this
// project). It connects, prints every status listener call, and sends each typed line as a request,
// printing the response or the error.
//
// Run after the build: java -cp target/classes example/TalkExample.java <host> <port>
// Type lines like "login username=bob password=pw" (keys as in DOrequest.ARG_*), or "quit".

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.TreeMap;

import bribezo.DObase;
import bribezo.DOerror;
import bribezo.DOinformation;
import bribezo.DOrequest;
import bribezo.DOresponse;
import fenlerio.TALKrequestManager;
import fenlerio.TALKresponseListener;
import fenlerio.TALKstatusListener;
import fenlerio.TALKstatusManager;
import prireria.COMmanager;

public class TalkExample
{
	private static void print(String change, DObase o)
	{
		System.out.println("status " + change + ": " + o.getClass().getSimpleName() + " instance id = " + o.getInstanceID() + ", id = " + o.getID());
	}

	public static void main(String[] args) throws Exception
	{
		COMmanager.getInstance();

		TALKstatusListener status = new TALKstatusListener() {
			public void addRTObject(DObase o) { print("add", o); }
			public void updateRTObject(DObase o) { print("update", o); }
			public void removeRTObject(DObase o) { print("remove", o); }
			public void informationRTObject(DOinformation i) {
				System.out.println("information: id = " + i.getID() + ", name = " + i.getDisplayName() + ", status = " + i.getStatus());
			}
			public void errorRTObject(DOerror e) {
				System.out.println("error: " + e.getReason() + ", code = " + e.getErrorCode());
			}
		};
		TALKstatusManager tsm = TALKstatusManager.getInstance();
		tsm.addListener(status);
		tsm.addInformationListener(status);
		tsm.addErrorListener(status);

		if (!TALKrequestManager.getInstance().StartTALK(true, args[0], args[1])) {
			System.out.println("could not connect to " + args[0] + ":" + args[1]);
			System.exit(1);
		}

		TALKresponseListener responses = new TALKresponseListener() {
			public void requestResponse(DOresponse r) {
				System.out.println("response: " + new TreeMap<String, String>(r.getRequest()));
			}
			public void requestError(DOerror e) {
				System.out.println("response error: " + e.getCommand() + " failed: " + e.getReason());
			}
		};

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty())
				continue;
			DOrequest dor = new DOrequest();
			dor.put(DOrequest.ARG_COMMAND, words[0]);
			for (int i = 1; i < words.length; i++) {
				int eq = words[i].indexOf('=');
				if (eq > 0)
					dor.put(words[i].substring(0, eq), words[i].substring(eq + 1));
			}
			dor.setResponseListener(responses);
			TALKrequestManager.getInstance().sendRequest(dor);
		}

		TALKrequestManager.getInstance().StopTALK();
		System.exit(0);
	}
}
