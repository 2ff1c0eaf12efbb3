package es.taltetix.kduca.modelo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ListView;

import es.taltetix.kduca.R;
import es.taltetix.kduca.fragment.NotificacionesFragment;
import es.taltetix.kduca.fragment.ProductoFragment;
import es.taltetix.kduca.util.ItemListAdapterCategoria;
import es.taltetix.kduca.util.ItemListAdapterProducto;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Model for one row of the caducidad table plus the database and list-loading operations on it.
 * Both constructors open helpers on the same database name and version; BDH2 and SLD2 are never
 * read here.
 */
public class ProductoModelo {
	private Context context;
	private String nombreProducto;
	private int IDcategoriaProducto;
	private String txtImagenProductos;
	private String txtCaducidadProductos;
	private String txtNotificacionProductos;
	
	private BaseDatosHelper BDH;
	private SQLiteDatabase SLD;
	private BaseDatosHelper BDH2;
	private SQLiteDatabase SLD2;
	private Preferencias preferencias;
		
//CONSTRUCTOR
	public ProductoModelo(Context context, String nombreProducto, int idCategoriaProducto, String txtImagenProductos, String txtCaducidadProductos, String txtNotificacionProductos){
		this.context=context;
		this.nombreProducto=nombreProducto;
		this.IDcategoriaProducto=idCategoriaProducto;
		this.txtImagenProductos=txtImagenProductos;
		this.txtCaducidadProductos=txtCaducidadProductos;
		this.txtNotificacionProductos=txtNotificacionProductos;
		
		//INICIALIZAMOS
		BDH= new BaseDatosHelper(context, BaseDatosHelper.NOMBRE_BD, null, BaseDatosHelper.VERSION_BD);
		BDH2= new BaseDatosHelper(context, BaseDatosHelper.NOMBRE_BD, null, BaseDatosHelper.VERSION_BD);
		preferencias=new Preferencias(context);
	}
	
	public ProductoModelo(Context context){
		this.context=context;
		
		//INICIALIZAMOS
		BDH= new BaseDatosHelper(context, BaseDatosHelper.NOMBRE_BD, null, BaseDatosHelper.VERSION_BD);
		BDH2= new BaseDatosHelper(context, BaseDatosHelper.NOMBRE_BD, null, BaseDatosHelper.VERSION_BD);
		preferencias=new Preferencias(context);
	}
//FIN CONSTRUCTOR

//GETS AND SETS
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getNombreProducto() {
		return nombreProducto;
	}

	public void setNombreProducto(String nombreProducto) {
		this.nombreProducto = nombreProducto;
	}

	public int getIDcategoriaProducto() {
		return IDcategoriaProducto;
	}

	public void setIDcategoriaProducto(int iDcategoriaProducto) {
		IDcategoriaProducto = iDcategoriaProducto;
	}

	public String getTxtImagenProductos() {
		return txtImagenProductos;
	}

	public void setTxtImagenProductos(String txtImagenProductos) {
		this.txtImagenProductos = txtImagenProductos;
	}

	public String getTxtCaducidadProductos() {
		return txtCaducidadProductos;
	}

	public void setTxtCaducidadProductos(String txtCaducidadProductos) {
		this.txtCaducidadProductos = txtCaducidadProductos;
	}

	public String getTxtNotificacionProductos() {
		return txtNotificacionProductos;
	}

	public void setTxtNotificacionProductos(String txtNotificacionProductos) {
		this.txtNotificacionProductos = txtNotificacionProductos;
	}
//FIN GETS AND SETS
	
//CARGAMOS EL SPINNER DE CATEGORIA
	public void cargarListaCategoria() {		
		// Reuses the shared SLD field, so any later call that reassigns SLD replaces this handle.
		SLD=BDH.getReadableDatabase();
		if (SLD != null) {		
			Cursor cursor = SLD.rawQuery("SELECT * FROM categoria ORDER BY categorias ASC", null);				
			// The spinner and its adapter are static fields on ProductoFragment; the cursor is
			// only handed to an adapter when the spinner exists.
			if (ProductoFragment.spnCategoriaProductos != null) {
				ProductoFragment.itemListAdapterCategoriaProducto = new ItemListAdapterCategoria(context, cursor);
				ProductoFragment.spnCategoriaProductos.setAdapter(ProductoFragment.itemListAdapterCategoriaProducto);
			}else{
				Log.i("ListView", "ES NULO");
				cursor.close();
			}
		}			
	}
//FIN CARGAMOS EL SPINNER DE CATEGORIAS
	
//CREAMOS FECHA ACTUAL	
	public String crearFechaInicial(){
        // Returns today as yyyy-MM-dd, the same pattern the caducidad dates are parsed with
        // elsewhere in this class.
        String fechaResultado="";
        Date dateActual = new Date();  
        
        try {
               java.text.SimpleDateFormat formatFechaActual = new java.text.SimpleDateFormat("yyyy-MM-dd");
               fechaResultado=formatFechaActual.format(dateActual); //Pasamos la fecha actual a un String formateada a yyyy-MM-dd
        
        }catch(Exception ex){
              
        }
        
        return fechaResultado;
	}
//FIN CREAMOS FECHA ACTUAL 
		
//FORMATEO LA FECHA RECIBIDA 	
	public String mostrarFechaFormato(String fecha){
		
		SimpleDateFormat formatSQLITE=new SimpleDateFormat("yyyy-MM-dd");
		// The output pattern comes from preferences at call time, so a changed preference takes
		// effect on the next call.
		SimpleDateFormat formatPREFERENCIAS=new SimpleDateFormat(preferencias.getFormatoFecha().toString());
		String fechaFinalFormateada="";
		
		try {
            //Desformateamos la fecha a formato Date segun SQLITE
            Date fechaInicio = formatSQLITE.parse(fecha);
            try{
              //Formateamos la fecha de Date segun PREFERENCIAS
              fechaFinalFormateada=formatPREFERENCIAS.format(fechaInicio);
            }catch(Exception E){
                
            }
        }catch(ParseException ParseExcep) {
            
        }
		
		// Returns an empty string when the input is not yyyy-MM-dd or the preference pattern
		// cannot format it.
		return  fechaFinalFormateada;
	}
//FIN FORMATEO LA FECHA RECIBIDA 
	
//INSERTAMOS EL PRODUCTO EN LA BD
	public boolean insertarProducto() {
		boolean valor = false;
		try {
			//ABRIMOS LA BD
			SLD = BDH.getWritableDatabase();
			if(SLD!=null)
			{
				//INICIAMOS LA INSERCCION
				SLD.execSQL("INSERT INTO caducidad (id_categoria, nombre, imagen, fecha_caducidad, dias) VALUES (?, ?, ?, ?, ?)",
						new Object[]{String.valueOf(getIDcategoriaProducto()), String.valueOf(getNombreProducto()), String.valueOf(getTxtImagenProductos()), String.valueOf(getTxtCaducidadProductos()), String.valueOf(getTxtNotificacionProductos())});
				
				valor = true;				
			}		
		} catch (Exception ex) {
			Log.v("ERROR", "Error al insertar la categoría");			
		}
		// True only when the insert ran without throwing; the log text mentions category but the
		// row goes to caducidad.
		return valor;
	}
	//FIN INSERTAMOS EL PRODUCTO EN LA BD
	
	//CALCULAMOS LOS DIAS RESTANTES
	public String conseguirDiasRestantes(int idProducto){
		SLD = BDH.getWritableDatabase();
		String resultado="";				

		if (SLD != null) {
			Cursor cursor = SLD.rawQuery("SELECT * FROM caducidad WHERE _id="+idProducto, null);
			if (cursor.moveToFirst()){
				do {
					Calendar c = Calendar.getInstance();
					System.out.println("Current time => "+c.getTime());

					//FORMATEAMOS LA FECHA
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					String formattedDate = df.format(c.getTime());
					
					//OBTENEMOS LA FECHA
					String fechaLlega=cursor.getString(4);
					String dias=cursor.getString(5);
					// An empty or single-space dias column defaults to one day.
					if(dias.equals("") || dias.equals(" ")){
						dias="1";
					}
					Integer sumarDias= null;
					try {
						sumarDias= Integer.parseInt(dias);
					} catch (NumberFormatException e) {
						// The days left do not depend on dias, so they are still given.
					}
					
					Date date1 =null;
					Date date2 =null;
					
					try {						
						date1 = df.parse(formattedDate);	
						date2 = df.parse(fechaLlega);					
						
					} catch (ParseException e) {
						e.printStackTrace();
						// A row whose date does not parse is skipped.
						continue;
					}
					// Both dates are at midnight, so a product expiring today is not after today
					// and yields zero days, not expired.
					if(date1.after(date2)){
						resultado=context.getString(R.string.notificacion_caducado);
					}else{
						// Whole days between the two midnights, e.g. 2024-03-10 minus 2024-03-07
						// gives 259200000 ms / 86400000 = 3; rounding absorbs a daylight-saving hour.
						long dias1 = Math.round((date2.getTime() - date1.getTime()) / (1000.0 * 60 * 60 * 24));			
						resultado=context.getString(R.string.frag_productos_caduca_en)+" "+String.valueOf(dias1);
					}
	
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// Empty when no row has this id; with several rows the last one wins.
		return resultado;
	}
	//FIN CALCULAMOS LOS DIAS RESTANTES

//CARGAR LA LISTA DE LOS PRODUCTOS DE CADA CATEGORIA	
	public void cargarListaProductos(ListView listaSelector, int IDcategoria) {
		SLD=BDH.getReadableDatabase();
		Cursor cursor;
		String condiciones=" ";	
		
		// Category 0 means the notification view: only products whose remaining days equal their
		// dias value are listed.
		if(IDcategoria==0){	
						
			if (SLD != null) {
				cursor = SLD.rawQuery("SELECT * FROM caducidad", null);				
				if (cursor.moveToFirst()) {
					do{
						Calendar c = Calendar.getInstance();
						System.out.println("Current time => "+c.getTime());

						//FORMATEAMOS LA FECHA
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						String formattedDate = df.format(c.getTime());
						
						//OBTENEMOS LA FECHA
						String fechaLlega=cursor.getString(4);
						String dias=cursor.getString(5);
						if(dias.equals("") || dias.equals(" ")){
							dias="1";
						}
						Integer sumarDias;
						try {
							sumarDias= Integer.parseInt(dias);
						} catch (NumberFormatException e) {
							continue;
						}
						
						Date date1 =null;
						Date date2 =null;
						try {						
							date1 = df.parse(formattedDate);	
							date2 = df.parse(fechaLlega);					
							
						} catch (ParseException e) {
							e.printStackTrace();
							continue;
						}
						if(!date1.after(date2)){		
							long dias2 = Math.round((date2.getTime() - date1.getTime()) / (1000.0 * 60 * 60 * 24));		
							
							// Exact match only, so a product notified at 3 days appears on that
							// single day and not on days before or after.
							if(dias2==sumarDias){			
								
								if(!condiciones.equals(" ")){
									condiciones+=" OR ";
								}
								// Builds an OR chain such as "_id=4 OR _id=9"; the leading space
								// marks it as still empty.
								condiciones+="_id="+cursor.getString(0);
							}
						}
					}while(cursor.moveToNext());
				}				
				cursor.close();
			}
			
			// When no product matches, the adapter is left as it was, so the list keeps its
			// previous contents.
			if(!condiciones.equals(" ")){				
				if (SLD != null) {	
					condiciones="WHERE "+condiciones;								
					cursor = SLD.rawQuery("SELECT * FROM caducidad "+condiciones, null);
					if (listaSelector != null) {
						NotificacionesFragment.itemListAdapterProducto = new ItemListAdapterProducto(context, cursor);
						listaSelector.setAdapter(NotificacionesFragment.itemListAdapterProducto);
					}else{
						Log.i("ListView", "ES NULO");
					}
				}
			}		
		}else{
			if (SLD != null) {									
				// Any other category lists all its products by name, with no date filter.
				cursor = SLD.rawQuery("SELECT * FROM caducidad WHERE id_categoria="+IDcategoria+" ORDER BY nombre ASC", null);
				if (listaSelector != null) {
					NotificacionesFragment.itemListAdapterProducto = new ItemListAdapterProducto(context, cursor);
					listaSelector.setAdapter(NotificacionesFragment.itemListAdapterProducto);
				}else{
					Log.i("ListView", "ES NULO");
				}
			}
		}		
	}
//FIN CARGAR LA LISTA DE LOS PRODUCTOS DE CADA CATEGORIA
	
	//BORRAR DE BD EL PRODUCTO
	public boolean borrarProducto(int idProducto) {
		boolean valor = false;
		try {
			//ABRIMOS LA BD
			SLD = BDH.getReadableDatabase();
			if (SLD != null) {
				//BUSCA LOS FICHEROS DE IMAGEN DEL PRODUCTO EN LA BD
				Cursor cursor = SLD.rawQuery("SELECT * FROM caducidad WHERE _id = "+ idProducto , null);
				if (cursor.moveToFirst()) {
					do{		
						//SINO ES NULO
						if(!cursor.getString(3).equals("null")){							
							//CONVIERTE EL STRING EN UN FILE
							File fichero = new File(cursor.getString(3));							
							//BORRA EL FICHERO
							fichero.delete();
							
							Log.v("BORRAR IMAGEN PRODUCTO", "SIII");							
						}
					}while(cursor.moveToNext());
				}
				cursor.close();
			}			
			
			//ABRIMOS LA BD
			SLD = BDH.getWritableDatabase();	
			if(SLD!=null)
			{	
				//INICIAMOS LA ACCION PARA BORRAR DE LA BD				
				
				try{
					//BORRAMOS EL PRODUCTO
					SLD.execSQL("DELETE FROM caducidad WHERE _id="+ idProducto);
					valor = true;
				}catch(Exception ex){
					Log.v("ERROR", "Error al borrar los productos de la categoria");
				}				
			}			
		} catch (Exception ex) {
			Log.v("ERROR", "Error al insertar la categoría");
		}
		return valor;
	}
	//FIN BORRAR DE BD EL PRODUCTO
	
	//GUARDAMOS EN LAS VARIABLES GLOBALES LOS DATOS AL PULSAR EL BOTON DE EDITAR	
	public boolean cargarDatosEditar(int idProducto){
		//INICIALIZAMOS LA BD	
		SLD=BDH.getReadableDatabase();
		//SI NO ES NULA
		if(SLD!=null)
		{				
			//ABRIMOS EL CURSOR Y HACEMOS UN SELECT
			Cursor cursor=SLD.rawQuery("SELECT * FROM caducidad WHERE _id="+idProducto, null);		
			// Copies the row into this object's fields for a later editarProducto call; the method
			// always returns false.
			if (cursor.moveToFirst()){
				do{
					setIDcategoriaProducto(cursor.getInt(1));
					setNombreProducto(cursor.getString(2));
					setTxtImagenProductos(cursor.getString(3));
					setTxtCaducidadProductos(cursor.getString(4));
					setTxtNotificacionProductos(cursor.getString(5));				
				}while(cursor.moveToNext());
			}			
			cursor.close();
		}				
		return false;
	}
	//FIN GUARDAMOS EN LAS VARIABLES GLOBALES LOS DATOS AL PULSAR EL BOTON DE EDITAR
	
	//EDITAMOS EL PRODUCTO
	public boolean editarProducto(int idProducto) {
		boolean valor = false;
		try {
			//ABRIMOS LA BD
			SLD = BDH.getWritableDatabase();
			
			if(SLD!=null)
			{
				//INICIAMOS LA ACTUALIZACION
				SLD.execSQL("UPDATE caducidad SET id_categoria=?, nombre=?, imagen=?, fecha_caducidad=?, dias=? WHERE _id="+idProducto,
						new Object[]{getIDcategoriaProducto(), String.valueOf(getNombreProducto()), String.valueOf(getTxtImagenProductos()), String.valueOf(getTxtCaducidadProductos()), String.valueOf(getTxtNotificacionProductos())});	
							
				valor = true;				
			}		
		} catch (Exception ex) {
			Log.v("ERROR", "Error al editar la categoría");			
		}
		return valor;
	}
	//FIN EDITAMOS EL PRODUCTO
	
	//PASAMOS LAS FECHAS DE CADUCIDAD DE MM/dd/yyyy A yyyy-MM-dd
	public void cambiarFechasImportacion(){
		// One-off conversion of stored expiry dates from MM/dd/yyyy to yyyy-MM-dd; rows that do
		// not parse as MM/dd/yyyy are logged and left unchanged.
		SLD=BDH.getReadableDatabase();
		
		SimpleDateFormat fecha_anterior=new SimpleDateFormat("MM/dd/yyyy");		
		SimpleDateFormat fecha_actual=new SimpleDateFormat("yyyy-MM-dd");
		
		if (SLD != null) {			
			Cursor cursor = SLD.rawQuery("SELECT * FROM caducidad", null);				
			if (cursor.moveToFirst()) {
				do{
					String fechaLlega=cursor.getString(4);
					String fechaCAD;
					int idProducto=cursor.getInt(0);	
					
					try {
						// SimpleDateFormat is lenient by default, so a date already in yyyy-MM-dd
						// may still parse and be rewritten to a different date.
						Date NEWDATE = fecha_anterior.parse(fechaLlega);
		  				fechaCAD=fecha_actual.format(NEWDATE);
		  				
		  				//ABRIMOS LA BD
		  				SLD = BDH.getWritableDatabase();
		  				if(SLD!=null)
		  				{
		  					//ACTUALIZAMOS LA FECHA DEL PRODUCTO
		  					SLD.execSQL("UPDATE caducidad SET fecha_caducidad='"+fechaCAD.toString()+"' WHERE _id="+idProducto);			
		  					
		  				}
					} catch (ParseException e) {
						Log.v("FORMATEANDO_FECHAS", "ERROR");
					}					
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
	}
	
	//CERRAR LA BD
	public void cerrarBD(){
		BDH.close();
	}
	
	/**
	 * Drops the references without closing; call cerrarBD first if the helper should be closed.
	 */
	public void destruir(){	
		BDH=null;
		SLD=null;
	}

}
