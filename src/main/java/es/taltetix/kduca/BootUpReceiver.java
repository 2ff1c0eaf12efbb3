/*
 * Runs a product-expiry check whenever a broadcast arrives and keeps itself scheduled with a
 * repeating alarm. empezar first converts import dates through ProductoModelo, then reads the
 * default shared preferences. If notifications are on, Comprobacion scans the caducidad table and
 * warns by vibration, notification and sound for each product whose expiry is exactly its warning
 * length away. empezarAlarma then sets an inexact RTC_WAKEUP alarm whose PendingIntent targets
 * this same receiver, so every firing repeats the whole cycle, while with notifications off
 * pararAlarma cancels it. All state lives in static fields, so empezar must set contexto and the
 * flags before the private methods run.
 */
package es.taltetix.kduca;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import es.taltetix.kduca.modelo.BaseDatosHelper;
import es.taltetix.kduca.modelo.ProductoModelo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BootUpReceiver extends BroadcastReceiver {
    private static ProductoModelo productoModelo;
    private static BaseDatosHelper BDH;
    private static SQLiteDatabase SLD;

    /**
     * Set from preference keys key1 to key4 in empezar, each defaulting to false, and read later
     * by Comprobacion; being static, they keep the last values read.
     */
    private static boolean encenderNotificaciones, encenderVibracion, encenderPopup, encenderSonido;
    /**
     * rutaSonido is a sound URI string from key5, parsed in Comprobacion only when sound is on;
     * repetirNotificacion is the raw key6 text kept by Conseguir_tiempo.
     */
    private static String rutaSonido, repetirNotificacion;
    private static Integer milisegundos;
    private static Context contexto;
    private static AlarmManager alarmManager;
    /**
     * Rebuilt the same way in empezarAlarma and pararAlarma, with the same explicit intent to this
     * class, request code 0 and the same flags, so the PendingIntent passed to cancel matches the
     * one the alarm was set with.
     */
    private static PendingIntent pendingIntent;

    private static MediaPlayer mMediaPlayer;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the alarm firing and any other broadcast delivered here run the full check and
        // reschedule the alarm.
        empezar(context);
    }

    public static void empezar(Context me) {
        contexto = me;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contexto);

        productoModelo=new ProductoModelo(contexto);
        // Runs on every call, even with notifications off; any exception is only logged, so the
        // check still goes on.
        try {
            productoModelo.cambiarFechasImportacion();
        Log.v("CAMBIO_FECHAS_IMPORT","PERFECTO");}catch (Exception e){
            Log.v("CAMBIO_FECHAS_IMPORT",String.valueOf(e));
        }

        try {
            encenderNotificaciones = prefs.getBoolean("key1", false);
            encenderVibracion = prefs.getBoolean("key2", false);
            encenderPopup = prefs.getBoolean("key3", false);
            encenderSonido = prefs.getBoolean("key4", false);
            rutaSonido = prefs.getString("key5", "");

            // The check runs before scheduling, so the first warning comes at once and the next
            // only after one interval.
            if (encenderNotificaciones) {
                Comprobacion();
                empezarAlarma();
            }else{
                pararAlarma();
            }
        }catch (NullPointerException e){
            Log.i("EXCEPCION SERVICIO","FALLÓ");
        }
    }

    /**
     * One interval serves both as the first delay and as the repeat period, and any earlier alarm
     * for this receiver is cancelled first. Example: key6 = "6" gives 21,600,000 ms, so the alarm
     * first fires about six hours from now and then about every six hours; inexact repeating lets
     * the system shift each delivery.
     */
    private static void empezarAlarma(){
        int tiempo=Conseguir_tiempo(contexto);
        pararAlarma();
        alarmManager = ((AlarmManager) contexto.getSystemService(Context.ALARM_SERVICE));
        Intent intent = new Intent(contexto, BootUpReceiver.class);

        // From Android 12 (API S) a PendingIntent must state its mutability; the same branch
        // appears in pararAlarma so both build the same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(contexto, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(contexto, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + tiempo, tiempo, pendingIntent);}

    private static void pararAlarma(){
        alarmManager = ((AlarmManager) contexto.getSystemService(Context.ALARM_SERVICE));
        Intent intent = new Intent(contexto, BootUpReceiver.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(contexto, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(contexto, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        }

        // Cancel is attempted only when the alarm service is available; the log records which case
        // happened, not whether an alarm had been set.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            Log.i("EXISTE ALARMA","SI");
        }else {
            Log.i("EXISTE ALARMA","NO");
        }
    }

    // Warns about every product whose expiry date is exactly its configured number of days away
    private static void Comprobacion() {
        // Opens its own readable database for this pass and closes it after the cursor, so nothing
        // stays open between alarm firings.
        BDH = new BaseDatosHelper(contexto, BaseDatosHelper.NOMBRE_BD, null, BaseDatosHelper.VERSION_BD);
        SLD = BDH.getReadableDatabase();
        Log.v("HA ENTRADO", "OKKKKKK");
        if (SLD != null) {
            // Columns are read by position: 2 is the product name, 4 the expiry date as yyyy-MM-dd
            // text, 5 the warning length in days as text.
            Cursor cu1 = SLD.rawQuery("SELECT * FROM caducidad", null);
            if (cu1.moveToFirst()) {
                do {
                    // Today is formatted and parsed again for each row so that d1 is today's local
                    // midnight, the same precision as the stored expiry date.
                    Calendar calendar = Calendar.getInstance();
                    System.out.println("Current time => " + calendar.getTime());
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(calendar.getTime());
                    String CaducidadProducto = cu1.getString(4);
                    String longitud = cu1.getString(5);
                    String nombre = cu1.getString(2);

                    // An empty or single-space warning length counts as 1 day. A row with any
                    // other non-numeric text is skipped, and the check goes on with the next one.
                    if (longitud.equals("") || longitud.equals(" ")){
                        longitud="1";
                    }

                    int longitudINT;
                    try {
                        longitudINT = Integer.parseInt(longitud);
                    } catch (NumberFormatException e) {
                        continue;
                    }

                    Date d1 = null;
                    Date d2 = null;
                    try {
                        d1 = df.parse(formattedDate);
                        d2 = df.parse(CaducidadProducto);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A row whose date does not parse is skipped.
                        continue;
                    }

                    // Expired rows are skipped, so a row whose expiry date is today gives 0 days
                    // and only matches a length of 0.
                    if (!d1.after(d2)) {
                        long diff = d2.getTime() - d1.getTime();
                        // Whole days from today to expiry. Both dates are parsed from
                        // "yyyy-MM-dd", so each is a local midnight; a daylight-saving change
                        // shifts the gap by an hour, which rounding absorbs.
                        long dias = Math.abs(Math.round(diff / (24.0 * 60 * 60 * 1000)));
                        // Example: with expiry three days after today, diff is 259,200,000 ms and
                        // dias is 3, so only a length of "3" matches. The match holds all that
                        // day, so each run of the check on that day warns again.
                        if (dias == longitudINT) {
                            if (encenderVibracion) {
                                Vibrator v = (Vibrator) contexto.getSystemService(Context.VIBRATOR_SERVICE);
                                // Vibrates for 3000 ms, once for each matching product.
                                v.vibrate(3000);
                            }
                            if (encenderPopup) {
                                NotificationManager notificationManager = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationChannel notificationChannel=NotificationApi.createChannel("Kduca_01","Kduca", notificationManager.IMPORTANCE_HIGH);
                                    notificationChannel.enableLights(true);
                                    notificationChannel.setLightColor(Color.RED);
                                    notificationManager.createNotificationChannel(notificationChannel);}

                                Intent intentMainActivity =new Intent(contexto, MainActivity.class);
                                intentMainActivity.putExtra("boolean", true);

                                PendingIntent pendingIntentMainActivity;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    // The request code is the current time cut to int, so each
                                    // notification gets a distinct PendingIntent instead of
                                    // updating an earlier one.
                                    pendingIntentMainActivity = PendingIntent.getActivity(contexto, (int) System.currentTimeMillis(), intentMainActivity, PendingIntent.FLAG_MUTABLE);
                                } else {
                                    pendingIntentMainActivity = PendingIntent.getActivity(contexto, (int) System.currentTimeMillis(), intentMainActivity, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
                                }
                                // The channel is registered again with the same id before
                                // building; registering an existing channel id keeps a single
                                // channel with that id.
                                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
                                    NotificationChannel notificationChannel=NotificationApi.createChannel("Kduca_01","Kduca", notificationManager.IMPORTANCE_HIGH);
                                    notificationChannel.enableLights(true);
                                    notificationChannel.setLightColor(Color.RED);
                                    notificationManager.createNotificationChannel(notificationChannel);

                                    Notification.Builder mBuilder;
                                    mBuilder = (NotificationApi.createBuilder(contexto,"Kduca_01"))
                                            .setContentTitle (nombre)
                                            .setContentText (contexto.getString(R.string.warning_descripccion)+ " "+ longitud+" "+contexto.getString(R.string.warning_descripccion_))
                                            .setLargeIcon((BitmapFactory.decodeResource(contexto.getResources(),R.mipmap.ic_launcher)))
                                            .setSmallIcon(android.R.drawable.stat_sys_warning)
                                            .setLargeIcon((BitmapFactory.decodeResource(contexto.getResources(),R.mipmap.ic_launcher)))
                                            .setContentIntent(pendingIntentMainActivity)
                                            .setAutoCancel(true)
                                            .setTicker(contexto.getString(R.string.warning));
                                    // Every notification uses id 234, so when several products
                                    // match in one pass each replaces the last and only the final
                                    // one stays shown. Below Android 8.0 the builder without a
                                    // channel id is used, with the same content.
                                    notificationManager.notify(234, mBuilder.build()); }else { Notification.Builder mBuilder = new Notification.Builder(contexto)
                                        .setContentTitle(nombre)
                                        .setContentText(contexto.getString(R.string.warning_descripccion) + " " + longitud + " " + contexto.getString(R.string.warning_descripccion_))
                                        .setLargeIcon((BitmapFactory.decodeResource(contexto.getResources(), R.mipmap.ic_launcher)))
                                        .setSmallIcon(android.R.drawable.stat_sys_warning)
                                        .setLargeIcon((BitmapFactory.decodeResource(contexto.getResources(), R.mipmap.ic_launcher)))
                                        .setContentIntent(pendingIntentMainActivity)
                                        .setAutoCancel(true)
                                        .setTicker(contexto.getString(R.string.warning));
                                notificationManager.notify(234, mBuilder.build());
                            }
                            }
                            // Sound plays for each matching product, whether or not a popup was
                            // shown.
                            if (encenderSonido) {
                                Suena(contexto, Uri.parse(rutaSonido));
                            }
                        }
                    }
                }while(cu1.moveToNext());
            }
            cu1.close();
            BDH.close();
        }
    }

    /**
     * Each call creates a new MediaPlayer and overwrites the static field, so several matching
     * products can play at the same time; each player is released when it ends or fails.
     */
    private static void Suena(Context contexto,Uri uri) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
        try {
            mMediaPlayer.setDataSource(contexto,uri);
            final AudioManager audioManager = (AudioManager) contexto.getSystemService(Context.AUDIO_SERVICE);
            // When the alarm stream volume is zero the player is released without playing, so a
            // silenced alarm stream also silences these warnings.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                // prepare blocks until the source is loaded; playback then goes on the alarm
                // stream.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } else {
                mMediaPlayer.release();
            }
        } catch (IOException e) {
            // If the URI cannot be read the player is released and nothing plays; vibration and
            // notification for that product have already happened.
            mMediaPlayer.release();
            System.out.println("MAL");
        }
    }
    /**
     * Turns key6 into milliseconds: the stored text is a number of hours, and the default "1"
     * gives 3,600,000 ms. "turnoff" or "0" gives 0, which maps to 86,400,000 ms, so a daily check
     * still runs. Any other text must parse as an integer, or parseInt throws
     * NumberFormatException.
     */
    public static int Conseguir_tiempo(Context me){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(me);
        repetirNotificacion = prefs.getString("key6", "1");
        if (repetirNotificacion.equals("turnoff")){
            milisegundos=0;
        }else{
            milisegundos = Integer.parseInt(repetirNotificacion)*60*60*1000;
        }
        if (milisegundos==0){
            return 60*60*1000*24;
        }else{
            return milisegundos;
        }
    }
}
