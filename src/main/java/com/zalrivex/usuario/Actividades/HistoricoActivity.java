/*
 * Queries the report history for a date range and lists the results. Two pickers feed the same
 * request. Tapping a day on the CustomCalendarView sets a one-day range. On the
 * CalendarPickerView, the btn_show_dates button takes the first and last selected dates. Both
 * paths store fechaInicial and fechaFinal as yyyy-MM-dd and call SendFuncion("09"), which opens a
 * progress dialog and sends the Gson JSON over a new ConexionTCP. Replies arrive through
 * activityReceiver on the "ToHistorico" action. A "Respuesta" for function "09" hides the range
 * layout and fills the list from the history held by the Globales application object.
 */
package com.zalrivex.usuario.Actividades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrivex.usuario.Clases.DataModel;
import com.zalrivex.usuario.Clases.DatosMovilDTOT;
import com.zalrivex.usuario.Clases.DatosPropietarioDTOT;
import com.zalrivex.usuario.Clases.DatosServiciosDTOT;
import com.zalrivex.usuario.Extras.CustomAdapter;
import com.zalrivex.usuario.R;
import com.zalrivex.usuario.Servicios.ConexionTCP;
import com.zalrivex.usuario.Spia.Constants;
import com.zalrivex.usuario.Spia.Globales;
import com.squareup.timessquare.CalendarPickerView;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HistoricoActivity extends AppCompatActivity {
	
	private Globales appState;
private Context context;
	private String TAG ="SpiaUsuario";
	/**
	 * Differs from the password screen's action, so each screen only gets broadcasts sent with its
	 * own action.
	 */
	private final String ACTION_STRING_ACTIVITY_HISTORICO = "ToHistorico";
	    
	   private ConexionTCP sendData;
	   private ProgressDialog progress_loading;
	   /**
	    * Both are yyyy-MM-dd strings that either picker sets right before calling
	    * SendFuncion("09"). They stay null until a date is chosen.
	    */
	   private String fechaInicial,fechaFinal;
	   private LinearLayout  layout_rangofecha;
	    @Override
		public void finish() {
	        setResult(Activity.RESULT_CANCELED, new Intent());
	        super.finish();
	    }
	    @Override
		protected void onDestroy() {
	        super.onDestroy();
	        unregisterReceiver(activityReceiver);
	    }
	    Button setAlarm;
	    TimePicker timePicker;
	    CustomCalendarView calendarView;
	    ListView listView;
	    DatePicker datePicker;
	    static final int RQS_1 = 4;
		ArrayList<DataModel> dataModels;
	    private static CustomAdapter adapter;
    	  @Override
    	protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
          
            setContentView(R.layout.activity_historico);
            setTitle(" Historico  ");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            context = getApplicationContext();
    		appState = ((Globales)context);
    		// The receiver is a field initializer and is already non-null here. A failed
    		// registration is swallowed, which leaves the screen without replies.
    		if (activityReceiver != null) {
    			try { 
    	            registerReceiver(activityReceiver, new IntentFilter(ACTION_STRING_ACTIVITY_HISTORICO));
    	        } catch (Exception e) {
    	    
    	        }
    	        
    		}
    		
    		// Holds the date pickers. It is hidden once results arrive so the list can take its
    		// place.
    		layout_rangofecha = (LinearLayout)findViewById(R.id.layout_rangofecha);
    		
    		 calendarView = (CustomCalendarView) findViewById(R.id.calendar_view2);
             Calendar calendar = Calendar.getInstance(Locale.getDefault());

             // Initialize calendar with date
             calendarView.setFirstDayOfWeek(Calendar.MONDAY);
             calendarView.setShowOverflowDate(false);
             calendarView.refreshCalendar(calendar);
             
             // Calendar item click event lisner
             calendarView.setCalendarListener(new CalendarListener()
             {
                 @Override
                 public void onDateSelected(Date date)
                 {
                     // A single tap sends a one-day query, because start and end are set to the
                     // same formatted date.
                     SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                     Toast.makeText(HistoricoActivity.this, df.format(date), Toast.LENGTH_SHORT).show();
                     fechaFinal = df.format(date);
                     fechaInicial = df.format(date);
                     
                     Log.i(TAG, "INI  "+fechaInicial);
                     Log.i(TAG, "FIN  "+fechaFinal);
                     // SendFuncion opens the progress dialog itself, so none is opened here.
                     SendFuncion("09");
                 }

                 @Override
                 public void onMonthChanged(Date date) 
                 {
                     SimpleDateFormat df = new SimpleDateFormat("MM-yyyy");
                     Toast.makeText(HistoricoActivity.this, df.format(date), Toast.LENGTH_SHORT).show();
                 }                
             });

    		    final CalendarPickerView calendar_view = (CalendarPickerView) findViewById(R.id.calendar_view);
		        Calendar nextYear = Calendar.getInstance();
		        nextYear.add(Calendar.MONTH, 1);

		        Date today = new Date();
		        Calendar mycal = Calendar.getInstance();
		  
				        // Set the month back by 1. Note that Java calendar's month starts with
				        // 0 for January.
				      mycal.setTime(new Date());     // Assign current date
				        Date currentDate = mycal.getTime(); // Get current date 
				        System.out.println("Fecha actual: " + currentDate);
				        // Moves mycal back one month. Calendar is lenient, so January becomes
				        // December of the previous year. A day the earlier month lacks rolls
				        // forward: day 31 in a 30-day earlier month normalizes to day 1 of the
				        // current month.
				        mycal.set(Calendar.MONTH, mycal.get(Calendar.MONTH)-1);
				        System.out.println("Fecha modificada: " + mycal.getTime());
				        

				        Date myDate = mycal.getTime();
				        
				        Calendar mycal2 = Calendar.getInstance();
				        mycal2.setTime(new Date());     // Assign current date
				        // mycal2 keeps the current month and year but sets the day to mycal's day
				        // plus one. For example, on day 15 the picker runs from day 15 of last
				        // month to day 16 of this month. A day past the month's end rolls into the
				        // next month.
				        mycal2.set(Calendar.DAY_OF_MONTH, mycal.get(Calendar.DAY_OF_MONTH)+1); // day after the start date's day of month
				          Date myDate2 = mycal2.getTime();
				        
				          Log.i(TAG, "La fecha desde es: "+myDate);
				// We only set the range, not select the dates since folks can do good old tap and drag to select.
				       	 calendar_view.init(myDate, myDate2)
				                 .inMode(CalendarPickerView.SelectionMode.RANGE);
				         // Both callbacks are empty; the selection is only read when the button is
				         // pressed.
				         calendar_view.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
				               @Override
				               public void onDateSelected(Date date) {
				                  }
				                 @Override
				                public void onDateUnselected(Date date) {
				           }
				         });
				// You can find out what dates the user selected by calling getSelectedDates();
				 
		         calendar_view.getSelectedDates();
		 		Button bt = (Button) findViewById(R.id.btn_show_dates);
		         bt.setOnClickListener(new View.OnClickListener() {
		                     public void onClick(View arg0) {
		                    	
		
		                         // With nothing selected, the user gets a toast and no request is
		                         // sent.
		                         if(calendar_view.getSelectedDates().size() > 0){
		                        	 
		                        	 // Index of the last selected date. With three dates selected
		                        	 // tamaño is 2; with one date, start and end are the same day.
		                        	 // The code treats index 0 as the start and the last index as
		                        	 // the end.
		                        	 int tamaño = (calendar_view.getSelectedDates().size()) -1;
		                        	 
		                        	 Log.i(TAG, "---------DESDE:  "+calendar_view.getSelectedDates().get(0).toString());
		                        	 Log.i(TAG, "---------HASTA:  "+calendar_view.getSelectedDates().get(tamaño).toString());
		                        	 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		                        	 Date d1 = calendar_view.getSelectedDates().get(0);
		                        	 Date d2 = calendar_view.getSelectedDates().get(tamaño);
		                        	 
		                        	 fechaInicial = df.format(d1);
		                        	 fechaFinal   = df.format(d2);
		                        	 
		                        	 Log.i(TAG, "---------DESDE:  "+fechaInicial);
		                        	 Log.i(TAG, "---------HASTA:  "+fechaFinal);
		                        
		                         for(int i=0;i<calendar_view.getSelectedDates().size();i++){
		
		                        		 				         
		 				     }
		                         SendFuncion("09");
		                         }else{
		                        	 Toast.makeText(getApplicationContext(), "Debe seleccionar un rango", Toast.LENGTH_SHORT).show();
		                         }
		                         
		                     }
		                  });
		         
		         listView=(ListView)findViewById(R.id.list);
		
		        
		        // Taps index into dataModels, which ProcessRecepcion builds. The list only has
		        // rows to tap after a reply has filled it.
		        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		        {
		        	
		        	
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		            {
		          
		
		                DataModel dataModel= dataModels.get(position);
		
		                // Joins the row's name and type fields, with the version-number field
		                // after the "Dirección" label.
		                Snackbar.make(view, dataModel.getName()+"\n"+dataModel.getType()+" Dirección: "+dataModel.getVersion_number(), Snackbar.LENGTH_LONG)
		                        .setAction("No action", null).show();
		            }
		        });
	    }
  
  /**
   * Unlike the password screen, the progress dialog opens inside this method. Each call shows its
   * own dialog and overwrites progress_loading, and the receiver dismisses only the latest one.
   * For "09" the request carries the mobile id, owner id, email and the date range; other codes
   * send only the common fields.
   */
  private void SendFuncion(String funcion) {
		
		String json = null;
		progress_loading = ProgressDialog.show(this,"Espere un momento ...", "Esperando Respuesta ...", true,true);
		DatosServiciosDTOT datos = new DatosServiciosDTOT();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		datos.setFuncion(funcion);
		datos.setTipoProyecto("1");
		datos.setOrigenSolicitud("3");
		// Missing preference keys become empty strings, so Gson writes "" instead of leaving the
		// fields out.
		datos.setLatitud(sharedPref.getString(Constants.latitud, ""));
		datos.setLongitud(sharedPref.getString(Constants.longitud, ""));
		
		DatosPropietarioDTOT propietariodatos = new DatosPropietarioDTOT();
		propietariodatos.setIdPropietario(sharedPref.getString(Constants.customer_id, ""));
		
		
		if(funcion.equals("09")){
			DatosMovilDTOT movildatos = new DatosMovilDTOT();
			movildatos.setIdMovil(sharedPref.getString(Constants.idMovil, ""));
			datos.setMovil(movildatos);
			
			propietariodatos.setCorreoElectronico(sharedPref.getString(Constants.customer_email, ""));
			datos.setPropietario(propietariodatos);
			datos.setFechaInicial(fechaInicial);
			datos.setFechaFinal(fechaFinal);
		}
		
		Gson gson = new Gson();
		json = gson.toJson(datos);
		Log.i(TAG, "----Se envia:    "+json);
		sendData=new ConexionTCP(getApplicationContext());
		sendData.sendData(json);
		
	}
  
  /**
   * Shows the server's text in a dialog. The OK and cancel handlers do nothing beyond letting it
   * close.
   */
  public void MuestraAlertMensaje(String Titulo, String Mensaje){
		
		Log.i(TAG," ================ SE MUESTRA MENSAJE EN ALERT : " + Mensaje);
	    try {
			
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(HistoricoActivity.this);
				alertDialog.setTitle(Titulo);
				alertDialog.setMessage(Mensaje);
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
			    
				});
				
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		         
		         
		         }
		      });
			alertDialog.create().show();
			
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
  
  /**
   * Datos only tells which function answered. The rows come from appState.getListaHistorico(),
   * which must already hold the results when the "09" reply is processed.
   */
  public void ProcessRecepcion(String Funcion, String Datos){
		
		Log.i(TAG,"--------------------------- La Funcion: "+Funcion);
		Log.i(TAG,"--------------------------- Los Datos : "+Datos);
		
			if(Funcion.equalsIgnoreCase("Respuesta")){
				
				Gson gson = new Gson();
				
			 	try{
		 			DatosServiciosDTOT datos = gson.fromJson(Datos, DatosServiciosDTOT.class);
		 			Log.i(TAG,"--------------------------- Entra : "+datos.getFuncion());
		 			if( datos.getFuncion().equalsIgnoreCase("09")){
		 				Log.i(TAG, "----marco1.");
		 				
		 				// Switches the screen from picker mode to results mode. Nothing shown here
		 				// switches it back.
		 				layout_rangofecha.setVisibility(View.GONE);
				 		listView.setVisibility(View.VISIBLE);
		 				Log.i(TAG, "----marco2.");
				        dataModels   = new ArrayList<>();
		        		Log.i(TAG, "----tamaño historico:  "+appState.getListaHistorico().size());
		 				 for (int i = 0; i < appState.getListaHistorico().size(); i++) {
						        	// Labels are 1-based: entry 0 is shown as "1- " followed by
						        	// its fecha.
						        	int a = i +1;
						        	dataModels.add(new DataModel(String.valueOf(a)+"- "+appState.getListaHistorico().get(i).getFecha()
					                        , appState.getListaHistorico().get(i).getDireccion()
					                        , "",appState.getListaHistorico().get(i).getLatitud(),
					                        appState.getListaHistorico().get(i).getLongitud(),appState.getListaHistorico().get(i).getTipoReporte()
											,"Vel: "+appState.getListaHistorico().get(i).getVelocidad(), "  Kilometros: "+appState.getListaHistorico().get(i).getKilometros()));
						        	
						        }
				
				        // Every reply builds a new adapter, so each query's rows replace the
				        // previous ones instead of adding to them.
				        adapter= new CustomAdapter(dataModels,getApplicationContext());
				        listView.setAdapter(adapter);
		 				
		 				
		 			}
		 			
		 			
			 	}catch(Exception e){
			 		// Any failure (bad JSON, missing function or a problem reading the history) is
			 		// only logged. The views stay in whatever state was reached, so the pickers
			 		// may already be hidden with an empty or partial list.
			 		Log.i(TAG, "----ERROR historico.");
			 		e.printStackTrace();
			 	}
			}
}
  
  /**
   * Expects "CMD" and "DATOS" string extras. A broadcast without "CMD" throws on the comparison
   * below.
   */
  private final BroadcastReceiver activityReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
			String Funcion="",Datos="";
			Funcion = intent.getStringExtra("CMD");
			Datos = intent.getStringExtra("DATOS");
			
	    	try{
	    	// Guarded because progress_loading is null if a broadcast arrives before any request.
	    	progress_loading.dismiss();
	    	}catch(Exception e){}
	    	Log.i(TAG, "----MARCO:   "+Funcion+"   "+Datos);
	  		if(Funcion.equalsIgnoreCase("error")){
	  			MuestraAlertMensaje("Mensaje Servidor", Datos);
	  		}else{
		    	ProcessRecepcion(Funcion,Datos);
	  		}
	    }
	};
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    switch (keyCode) 
	    {
	        // Back closes the screen through finish and consumes the event; other keys get the
	        // default handling.
	        case KeyEvent.KEYCODE_BACK:
	        	finish();
	            return true;
	        case KeyEvent.KEYCODE_HOME:
	        	Log.i(TAG,"Se Oprimio el Boton de Back");
	        	break;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The up arrow finishes with the same RESULT_CANCELED result as Back.
	        case android.R.id.home:
	            finish();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
	    super.onResume();  // Always call the superclass method first
	    Log.i(TAG,"resumeeeen");
	}
   }
