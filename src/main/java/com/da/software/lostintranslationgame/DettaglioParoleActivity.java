/*
 * Shows the word list of one finished game. The comma-separated word IDs and per-word results
 * arrive as Intent extras. Each ID is looked up in the Dizionario table in the two language
 * columns chosen by the stored language code, and the resulting parallel arrays go to
 * TranslationListAdapter for the ListView. When a second result string is present, the bavversario
 * button switches between the user's and the opponent's words, chosen by the "avversario" extra.
 * Back navigation returns to a board activity with the same game extras. Most state lives in
 * static fields that onCreate overwrites.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;

public class DettaglioParoleActivity extends android.support.v7.app.AppCompatActivity
{	
	/**
	 * Static and shared; onCreate creates and opens it before any lookup, and every word query
	 * goes through it.
	 */
	public static LitgDatabaseHelper myDbHelper;
	ListView list;
	 /**
	  * Selects the two Dizionario columns and the two flag images. It is 20 when the user_default
	  * setting is null.
	  */
	 static int languageCode;
	 static  boolean  tablet;
	 /**
	  * Is 16 on phones and 30 on tablets. onCreate resets it because static values outlive earlier
	  * instances.
	  */
	 static  int txSize=16;
	 static  int  scrW=480;
	 static  int  scrH=800;
     static int ss=-1;
     static int halfScreenWidth = 20;
     static int halfScreenHeight = 20;
     static  Context appc;
     static String nickname="";
     static int livello;
     /**
      * Holds comma-separated Dizionario IDs, while risultato holds the per-word results in the
      * same order. parole2 and risultato2 are the opponent's pair.
      */
     static String parole="";	
     static String risultato="";
     static String parole2=""; //parole avversario
     static String risultato2="";
     static String tipogame="";
     static String id="";
     static String id_partita="";
     /**
      * Is true only when the "avversario" extra exists and contains "true", and risultato2 is
      * non-empty.
      */
     boolean avversario=false;
     
     
     
     @Override
 	public void onBackPressed() 
 	{
     	super.onBackPressed();
     	Intent i = null;
		// A tipogame of "allenamento" returns to TabelloneActivity. Every other value returns to
		// NewTabelloneActivity.
		if(tipogame.equals("allenamento"))
		{
			i = new Intent(this, TabelloneActivity.class);    
	
		}
		else
		{
			i = new Intent(this, NewTabelloneActivity.class);
		}

    	i.putExtra("SNickname", nickname);                
    	i.putExtra("Livello", livello);
    	i.putExtra("TipoGame", tipogame);
        i.putExtra("id", id);
        i.putExtra("id_partita", id_partita);
        i.putExtra("aggiornarichieste", "false");
        
    	
    	// CLEAR_TOP reuses a board already on the back stack and drops the activities above it, so
    	// repeated visits don't stack boards.
    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i); 
    	overridePendingTransition(0, 0);
		finish();   	
 	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    getSupportActionBar().hide();
			
		setContentView(R.layout.activity_dettaglio_parole);	
	
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { //ye olde method
		    getWindow().setFlags(
		            WindowManager.LayoutParams.FLAG_FULLSCREEN,      
		            WindowManager.LayoutParams.FLAG_FULLSCREEN
		    );
		} else { // Jelly Bean and up :)
		    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}	
		
		appc=this;	
       overridePendingTransition(0, 0);       
       
       DisplayMetrics metrics = new DisplayMetrics();
       getWindowManager().getDefaultDisplay().getMetrics(metrics);
       // Physical size comes from pixels over dpi. For example, 1080x1920 at 400 dpi gives 2.7 by
       // 4.8 inches, a diagonal of about 5.5, so the device counts as a phone.
       float yInches= metrics.heightPixels/metrics.ydpi;
       float xInches= metrics.widthPixels/metrics.xdpi;
       double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
       if (diagonalInches>=6.5){
           // 6.5inch device or bigger
    	  tablet=true;
    	  txSize=30;
       }else{
           // smaller device
    	   tablet=false;
       }

		Intent between = getIntent();
		nickname = between.getStringExtra("SNickname"); 
		livello = between.getIntExtra("Livello", 0);
		parole  = between.getStringExtra("parole");
		risultato  = between.getStringExtra("risultato");	
		tipogame= between.getStringExtra("tipogame");
		id= between.getStringExtra("id");
		id_partita = between.getStringExtra("id_partita");
		parole2 = between.getStringExtra("parole2");
		risultato2= between.getStringExtra("risultato2");	
		
		String aggiorna = between.getStringExtra("avversario");
		Button bavv = (Button) findViewById(R.id.bavversario);		
		// The button is enabled only when the extra is present. Its visibility is decided later
		// from risultato2.
		if (aggiorna!=null)
		{
			bavv.setEnabled(true);
			avversario = aggiorna.contains("true");			 	
		}
		
	
		 Display display = getWindowManager().getDefaultDisplay(); 
         scrW = display.getWidth();
         scrH = display.getHeight();  
         halfScreenWidth = scrW / 2;
         halfScreenHeight = scrH / 2;
         ss=-1;
     	txSize=16;
     	if  (tablet==true)
     	{txSize=30;} 

		try{        
			// Failures are only printed, so myDbHelper may keep an earlier static instance or stay
			// null.
			myDbHelper = new LitgDatabaseHelper(appc);
		} 
		catch (IOException ioe)
		{ioe.printStackTrace();} 
		catch (PackageManager.NameNotFoundException e) 
		{e.printStackTrace();}
		
		try
		{myDbHelper.openDatabase();}
		catch(SQLException sqle)
		{sqle.printStackTrace();}
		
		//livello
		if (nickname==null)
		{
			// Falls back to stored settings when no nickname extra came in. pref[0] is the
			// nickname and pref[1] is the level as a numeric string.
			String[] pref =  myDbHelper.loadSettings();
			if (pref[0]!=null){nickname=pref[0].toUpperCase();}
			if (pref[1]!=null){livello=  Integer.parseInt(pref[1]);}     
		}
		      
	    String lingua="";
	    String lingua2="";
		// language pair and flags from the settings
		try
		{
			// set[1] is the user_default column. Any exception in this block leaves lingua empty,
			// which the check after the block replaces with Spa/Eng.
			String[] set =  myDbHelper.queryStringPair("Select audio,user_default FROM Impostazioni ");
			
			if (set[1]!=null)
			{languageCode = Integer.parseInt(set[1]);}
			else 
			{languageCode=20;} 							
				
			// Each code maps to a pair of column names, used directly in the SELECT below, and to
			// the matching flag1/flag2 images. For example, 10 gives Ita then Eng.
			if (languageCode==10)
			{
				lingua="Ita";
				lingua2="Eng";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.italia));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.uk));
			}
			else if (languageCode==1)
			{
				lingua="Eng";
				lingua2="Ita";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.uk));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.italia));
			}
			else if (languageCode==2)
			{
				lingua="Eng";
				lingua2="Spa";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.uk));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.spain));
			}
			else if (languageCode==20)
			{
				lingua="Spa";
				lingua2="Eng";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.spain));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.uk));
			}
			else if (languageCode==21)
			{
				lingua="Spa";
				lingua2="Ita";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.spain));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.italia));
			}
			else if (languageCode==12)
			{
				lingua="Ita";
				lingua2="Spa";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.italia));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.spain));
			}
			else if (languageCode==31)
			{
				lingua="Fra";
				lingua2="Ita";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.francese));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.italia));
			}
			else if (languageCode==30)
			{
				lingua="Fra";
				lingua2="Eng";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.francese));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.uk));
			}
			else if (languageCode==32)
			{
				lingua="Fra";
				lingua2="Spa";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.francese));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.spain));
			}
			else if (languageCode==3)
			{
				lingua="Eng";
				lingua2="Fra";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.uk));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.francese));
			}
			else if (languageCode==13)
			{
				lingua="Ita";
				lingua2="Fra";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.italia));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.francese));
			}
			else if (languageCode==23)
			{
				lingua="Spa";
				lingua2="Fra";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.spain));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.francese));
			}
			else
			{
				lingua="Eng";
				lingua2="Spa";
				ImageView immag = (ImageView)  findViewById(R.id.flag1);
				ImageView immaf = (ImageView)  findViewById(R.id.flag2);   
				immag.setImageDrawable(getResources().getDrawable(R.drawable.uk));
				immaf.setImageDrawable(getResources().getDrawable(R.drawable.italia));
			}
			
		}
		catch(Exception E)
		{
		E.printStackTrace();	
		}
		
		if (lingua.equals("") || lingua2.equals(""))
		{lingua ="Spa"; lingua2="Eng";} 
		
		// A null value is normalized so the length and equals calls don't throw. An empty value
		// means there is no opponent data, so the user's own words are shown and the button is
		// hidden.
		if (risultato2 == null){risultato2= "";}
		if (risultato2.length() == 0)
		{
			 avversario = false;
			bavv.setVisibility(View.INVISIBLE);
		}
		
	    String[]   pr = null;
	    String[] ris = null;
	    if (avversario == false)
		{			   
			   //prendo le parole della partita			   
			   pr = parole.split(",",-1);
			   ris= risultato.split(",",-1);	
			   
			   // The label names the other side. It reads "Opponent" while the user's own words
			   // are shown and the user's nickname while the opponent's words are shown.
			   bavv.setText("Opponent");
			   
			   
		}
		else
		{  
			//vado a leggere le parole del risultato2
			
			if (risultato2!=null)
			{					
				pr = parole2.split(",",-1);
				ris = risultato2.split(",",-1);
				bavv.setText(nickname);
										
			}
		}
		int vis = View.VISIBLE;
	    if (risultato2.equals(""))
	    {vis=View.INVISIBLE;}
	    bavv.setVisibility(vis);
	    
		String pa="";
		
		//parole
    	int i = pr.length;
   	
    	// Pads the results with "-" up to the word count. For example, 4 words and 2 results give
    	// a copy of length 4 whose two null slots become "-".
    	if (i > ris.length)
    	{
    		
    		
    		if (ris!=null)
    		{
    			
    		ris= Arrays.copyOf(ris,pr.length);
    		
    		//completo i risultati
    		for (int w=0; w<pr.length;w++)
    		{
   
    			if (ris[w]==null){ris[w]="-";}
    				
    		}
    		}
    		
    	}
    	
		int ln = pr.length;
	    // Values gets the lingua column and Values1 gets the lingua2 column. Unparsable or unknown
	    // IDs leave null at their index, which keeps rows aligned with ris.
	    String[]    Values = new String[ln];	 
	    String[]    Values1 = new String[ln];
	    for (int i2=0;i2<ln;i2++ )
	   	{  
	        if  (pr[i2]!=null) //controllo null id
	        { 
	       	 long idParola;
	       	 try
	       	 {idParola = Long.parseLong(pr[i2].trim());}
	       	 catch (NumberFormatException nfe)
	       	 {continue;}
	       	 // The ID is a parsed long, so only digits are inserted into the query.
	       	 pa="SELECT " + lingua + "," + lingua2 + ",ID FROM Dizionario Where ID =  " + idParola;
	       	 String[] par = myDbHelper.queryStringPair(pa);

	       	 if (par[1]!=null && par[0]!=null)
	       	 {
	       		 String parola = par[1].toUpperCase(); 
	       		 String parola2 = "";
	       		 if (par[0]!=null){parola2 = par[0].toUpperCase(); }

	       		 Values[i2]= parola2;
	       		 Values1[i2]= parola;
	       	 }

	        }       
	     }
  
		 Button bs =(Button)findViewById(R.id.bsegnalazione);
		 bs.setOnClickListener(new ReportWordClickListener(this));
	    bavv.setOnClickListener(new ReloadClickListener(this));
		
	    
	    // Word arrays and results are parallel by index. The tablet flag and language code are
	    // passed on for row styling.
	    TranslationListAdapter adapter=new TranslationListAdapter(this, Values,Values1,ris,tablet,languageCode);  
	    
	    list=(ListView)findViewById(R.id.list);
	    list.setAdapter(adapter);
	
	}
	
}
