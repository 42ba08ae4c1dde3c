/*
 * Sends SQL text with its arguments, or a login e-mail and password, to PHP scripts on a game
 * server using HTTP GET, and returns the response body. The constructor reads the server URL from
 * the Impostazioni table, through its own database helper when given an Activity, or otherwise
 * through the service's helper. sendQuery and sendCredentials build the URL, run a new instance of
 * this task and block on get() until the response arrives. onPreExecute shows a shared progress
 * dialog and onPostExecute dismisses it. The activity, context, database and dialog are static, so
 * every constructor call with a non-null activity replaces them for all instances.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

public class ServerRequestTask extends AsyncTask<String, Void, String> {
	/**
	 * Stays "" when the download throws, so doInBackground then returns an empty string.
	 */
	String responseBody = "";
	String lastResponse = "";
	static Context appContext;
	public static LitgDatabaseHelper database;
	/**
	 * Kept unless the settings row holds a non-empty server value.
	 */
	String serverUrl="http://www.game-server.example";
	static ProgressDialog progressDialog;
	static Activity currentActivity;
	
	public ServerRequestTask(Activity currentActivityLocal) {
		String sql = "Select server,nickname FROM Impostazioni ";
		String[] table;
		if (currentActivityLocal != null) {
			appContext = currentActivityLocal.getBaseContext();
			currentActivity = currentActivityLocal;
			try{
				database = new LitgDatabaseHelper(appContext);
			}catch(IOException e){
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 
			try {
				database.openDatabase();

			} catch (SQLException e) {
				e.printStackTrace();
			}
			table = database.queryStringPair(sql );
			// With no settings row the default server URL is kept.
			if (table == null)
				return;
		}
		else if (LostInTranslationService.dbHelper != null)
			table = LostInTranslationService.dbHelper.queryStringPair(sql );
		else
			return; // no polling service (the daily alarm may ring without it): the default server stays
		if (table[0] != null)
			if (table[0].length()>0)
				this.serverUrl = table[0];
	}
	
	
    public static void showProgressDialog() {
    	// controllare se non si sta mostrando già qualcosa
		try {
			if (currentActivity == null) return;
	    	String cls_name = currentActivity.getLocalClassName();
	   		// A dialog that exists but is not showing is left as is, and since it is non-null no
	   		// new one is created below.
	   		if (progressDialog!=null) { 
	    		 if (progressDialog.isShowing()) {
	    			progressDialog.hide();
	    			progressDialog.dismiss();
	    			progressDialog = null;
	    		 }
	    	}
		    		
			// No progress dialog is created while MainActivity is the current activity.
			if (!cls_name.equals("MainActivity"))
			{
				if (progressDialog==null) {
					// FIRSTLY SHOW PROGRESS DIALOG ON THE EXECUTION ACTIVITY
					progressDialog = new ProgressDialog(currentActivity,R.style.StyledDialog);
					currentActivity.runOnUiThread(new ShowUpdateDialogTask());
				}
			}
		} catch (Exception ex) {
			
		}
	 }
	
	public static String downloadPage(String targetUrl) throws IOException {
	    
	    URL url = new URL(targetUrl);
	    HttpURLConnection con = (HttpURLConnection) url.openConnection();
	    // optional default is GET
	    con.setRequestMethod("GET");
	    //add request header
	    con.setRequestProperty("User-Agent", "Mozilla/5.0");
	    
	    // getResponseCode sends the request; only the part of the URL before any '?' is logged.
	    int responseCode = con.getResponseCode();
	    // the query string may carry credentials, so it is not logged
	    System.out.println("\nSending 'GET' request to URL : " + targetUrl.split("\\?")[0]);
	    System.out.println("Response Code : " + responseCode);

	    BufferedReader in = new BufferedReader(
		        new InputStreamReader(con.getInputStream()));
		
		String line;
		StringBuilder sb = new StringBuilder();
		
		try {
			// readLine strips line terminators, so each line gets "\n" back and the final one is
			// cut off at the end: "OK\r\n" becomes "OK", and an empty body becomes "".
			while ((line = in.readLine()) != null) {
			    sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}
	
	// i valori della query viaggiano a parte: un parametro p per ogni ?, nell'ordine; p senza valore è NULL
	static String queryArgs(Object... args) {
		StringBuilder sb = new StringBuilder();
		for (Object arg : args) {
			try {
				sb.append(arg == null ? "&p" : "&p=" + URLEncoder.encode(String.valueOf(arg), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public String sendQuery (String query, Object... args) throws ExecutionException, InterruptedException {
		try
	    {
			Boolean envoieOk=false;
			// An empty query returns a fixed message without contacting the server.
			if (query.length()==0)
				return "NESSUNA QUERY INSERITA!";
			// The id is five times the query length, so a 20-character query gives "100".
			String IDInterrogazione=Integer.toString(5*query.length());
			String querycode;
			// encode the query for the URL
			try {
				querycode = URLEncoder.encode(query, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				querycode=query;
			}
			String querycodeUpper = querycode.toUpperCase();
			// distinguer si on doit faire une query ou une insert
			int qType = 0;
			// The result is -1 only when neither word occurs, so any query containing INSERT or
			// UPDATE anywhere, even inside a string literal, is sent as type "insert".
			qType = Math.max(querycodeUpper.indexOf("INSERT"), querycodeUpper.indexOf("UPDATE"));
			String tipoQ="query";
			if (qType > -1)
				tipoQ="insert";
			if (this.serverUrl==null)
				this.serverUrl="http://www.game-server.example";
			String url = this.serverUrl + "/litg.php?query=" + querycode + "&tipo=" + tipoQ + "&id=" + IDInterrogazione + queryArgs(args);
			// A new task is built from the static current activity, so it reloads the server URL;
			// get() blocks the caller until doInBackground returns.
			AsyncTask<String, Void, String> downloader = new ServerRequestTask(currentActivity).execute(url);
			lastResponse = downloader.get();
			
			String responseOk = "OK";
			if (lastResponse.indexOf(responseOk)!=-1)
				envoieOk = true;	
		
			return lastResponse;
			}
			catch(Exception e) { lastResponse = ""; }
		
		return lastResponse;
		
	}

	public String sendCredentials (String email, String password) throws ExecutionException, InterruptedException {
		try
	    {
			Boolean envoieOk=false;
			if (email.length()==0)
				return "NESSUNA QUERY INSERITA!";
			// The id is five times the password length; if encoding fails, the raw values are
			// placed in the URL.
			String IDInterrogazione=Integer.toString(5*password.length());
			// encode the e-mail and the password for the URL
			try {
				email = URLEncoder.encode(email, "utf-8");
				password = URLEncoder.encode(password, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			String url = this.serverUrl + "/litgemail.php?email=" + email + "&pw=" + password + "&id=" + IDInterrogazione;
			AsyncTask<String, Void, String> downloader = new ServerRequestTask(currentActivity).execute(url);
			lastResponse = downloader.get();
			
			String responseOk = "OK";
			if (lastResponse.indexOf(responseOk)!=-1)
				envoieOk = true;	
		
			return lastResponse;
			}
			catch(Exception e) { }
		
		return lastResponse;
		
	}
	
	@Override    
	protected String doInBackground(String... params) {
	    
		URL url;

		try {
			url = new URL(params[0]);
			this.responseBody = downloadPage(params[0]);	   		
		} catch (Exception e) {
			String message = e.getMessage();
		}
		
	   
		return this.responseBody.toString();
	}
	
	
	
	@Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
	        	progressDialog.hide();
	        	progressDialog.dismiss();
	        	progressDialog=null;
            }
        }
        catch (Exception e)
        {
        }
        
        
	}
 
	@Override
	protected void onPreExecute() {
		try
	       {
		    super.onPreExecute(); 
		    	ServerRequestTask.showProgressDialog();
	       }
	       catch(Exception e)
	       {
	           
	       }
	 
	        
	}

	
 
}
