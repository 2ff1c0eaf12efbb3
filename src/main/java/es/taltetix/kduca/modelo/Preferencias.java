/*
 * Loads the app settings once, at construction, from the default SharedPreferences into fields
 * read through getters. Only setContador and setAnulacion write back to storage, so the other
 * setters change this object alone. The date format is stored as an index into the
 * R.array.formatoFecha resource, and the string at that index is what getFormatoFecha returns.
 */
package es.taltetix.kduca.modelo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import es.taltetix.kduca.R;

public class Preferencias {
    /**
     * Variable para guaradar las preferencias
     */
    private SharedPreferences prefs;
    /**
     * Variable para la contexto de la actividad
     */
    private Context context;
    /**
     * Variable para los interruptores de las preferencias
     */
    private boolean EncenderNotificaciones;
    private boolean EncenderVibracion;
    private boolean EncenderPopup;
    private boolean EncenderSonido;
    /**
     * Variable para el timbre del sonido
     */
    private String RutaSonido;
    /**
     * Kept as the stored string, default "1".
     */
    private String RepetirNotificacion;
    private String formatoFecha;
    /**
     * Persisted as text under "edtContador", not as an int.
     */
    private int contador;
    private boolean anulacion;

    public Preferencias(Context context) {
        this.context = context;
        cargarPreferencias();
    }

    public boolean isEncenderNotificaciones() {
        return EncenderNotificaciones;
    }

    public void setEncenderNotificaciones(boolean encenderNotificaciones) {
        EncenderNotificaciones = encenderNotificaciones;
    }

    public boolean isEncenderVibracion() {
        return EncenderVibracion;
    }

    public void setEncenderVibracion(boolean encenderVibracion) {
        EncenderVibracion = encenderVibracion;
    }

    public boolean isEncenderPopup() {
        return EncenderPopup;
    }

    public void setEncenderPopup(boolean encenderPopup) {
        EncenderPopup = encenderPopup;
    }

    public boolean isEncenderSonido() {
        return EncenderSonido;
    }

    public void setEncenderSonido(boolean encenderSonido) {
        EncenderSonido = encenderSonido;
    }

    public String getRutaSonido() {
        return RutaSonido;
    }

    public void setRutaSonido(String rutaSonido) {
        RutaSonido = rutaSonido;
    }

    public String getRepetirNotificacion() {
        return RepetirNotificacion;
    }

    public void setRepetirNotificacion(String repetirNotificacion) {
        RepetirNotificacion = repetirNotificacion;
    }

    public String getFormatoFecha() {
        return formatoFecha;
    }

    public void setFormatoFecha(String formatoFecha) {
        this.formatoFecha = formatoFecha;
    }

    public int getContador() {
        return contador;
    }

    public void setContador(int contador) {
        this.contador = contador;
        // commit writes synchronously; storing the number as text matches the getString and
        // Integer.valueOf read in cargarPreferencias.
        prefs.edit().putString("edtContador", String.valueOf(contador)).commit();
    }

    public boolean isAnulacion() {
        return anulacion;
    }

    public void setAnulacion(boolean anulacion) {
        this.anulacion = anulacion;
        // Written under "edtContadorBoolean", the key cargarPreferencias reads.
        prefs.edit().putBoolean("edtContadorBoolean", anulacion).commit();
    }

    /**
     * Método para cargar las preferencias de la actividad principal
     * 1. Cargar todas las preferencia
     */
    private void cargarPreferencias() {
        // Cargamos las SharedPreferences para guardar los datos del usuario
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // These two setters write the loaded value back, so on a first run the defaults false and
        // "0" become stored values. Stored text that is not a number makes Integer.valueOf throw
        // out of the constructor.
        setAnulacion(prefs.getBoolean("edtContadorBoolean",false));
        setContador(Integer.valueOf(prefs.getString("edtContador", "0")));

        // Defaults when a key is absent: notifications off, vibration on, popup off, sound on,
        // empty sound path.
        setEncenderNotificaciones(prefs.getBoolean("key1",false));
        setEncenderVibracion(prefs.getBoolean("key2",true));
        setEncenderPopup(prefs.getBoolean("key3",false));
        setEncenderSonido(prefs.getBoolean("key4",true));
        setRutaSonido(prefs.getString("key5",""));
        setRepetirNotificacion(prefs.getString("key6","1"));
        // key7 holds the index as text; the default "4" selects the fifth entry, and the index
        // must lie within the array or the lookup throws from the constructor.
        String val = prefs.getString("key7","4");
        setFormatoFecha(context.getResources().getStringArray(R.array.formatoFecha)[Integer.parseInt(val)]);
        Log.v("FORMATO_FECHA",val);
    }
}
