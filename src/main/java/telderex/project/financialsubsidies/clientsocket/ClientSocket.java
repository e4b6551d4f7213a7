/*
 * Performs one blocking HTTP exchange for an INetRequest. It builds the URL from the stored server
 * and port plus the request's path, and form-encodes the request's name/value pairs. Those pairs
 * go into the query string for GET or into the body for POST. The whole reply is read as UTF-8
 * text and handed to the response object that CmdFactory makes for the request's command code.
 * Every failure is printed and becomes null, and the connection is always disconnected.
 */
package telderex.project.financialsubsidies.clientsocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.netinteraction.CmdFactory;
import telderex.project.financialsubsidies.netinteraction.INetRequest;
import telderex.project.financialsubsidies.netinteraction.INetResponse;

/**
 * Sends one request to the server of the setup and parses the reply. It blocks, so callers run
 * it off the main thread.
 */
public class ClientSocket {
	
	/**
	 * Milliseconds, used for both the connect and the read timeout, so a silent server can hold
	 * the call for about 15 s in each phase.
	 */
	private static final int TIMEOUT = 15000;
	
	/**
	 * Returns the parsed response, or null when the exchange itself fails.
	 */
	public static INetResponse sendNetRequest(INetRequest request) {
		
		if (request == null) {
			
			return null;
		}
		
		HttpURLConnection connection = null;
		try {
			AndroidAppSetup appSetup = FinancialSubsidiesApplication.getAppSetup();
			String server = appSetup.getServer().trim();
			// Only a bare host gets the http scheme. The port is always appended after it, and the
			// request URL is joined directly after the port, so that path must carry its own
			// leading slash.
			if (!server.contains("://")) {
				
				server = "http://" + server;
			}
			
			StringBuilder params = new StringBuilder();
			Map<String, String> paramsNameValue = request.getParamsNameValue();
			if (paramsNameValue != null) {
				
				for (Map.Entry<String, String> entry : paramsNameValue.entrySet()) {
					
					// Pairs are joined with '&' in the map's iteration order, and keys and values
					// are percent-encoded as UTF-8. A null value becomes an empty one, e.g.
					// {a=null} gives a=.
					if (params.length() > 0) {
						
						params.append('&');
					}
					params.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
					params.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			}
			
			String url = server + ":" + appSetup.getPort() + request.getRequestUrl();
			// GET carries the pairs in the query string; POST sends them in the body below and
			// leaves the URL bare.
			if (!request.isPost() && params.length() > 0) {
				
				url += "?" + params;
			}
			
			connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (request.isPost()) {
				
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(params.toString().getBytes("UTF-8"));
				out.close();
			}
			
			// getInputStream throws for HTTP error statuses, which lands in the catch and yields
			// null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				
				body.write(buffer, 0, len);
			}
			in.close();
			
			INetResponse response = CmdFactory.createNetResponse(request.getCmdCode());
			// If the factory returns null for this command code, null is passed on even though the
			// exchange succeeded.
			if (response != null) {
				
				response.setTotalString(body.toString("UTF-8"));
			}
			return response;
		} catch (Exception e) {
			
			// Catches everything, including a NullPointerException when the setup has no server,
			// so callers only ever see null for a failure.
			e.printStackTrace();
			return null;
		} finally {
			
			if (connection != null) {
				
				connection.disconnect();
			}
		}
	}
}
