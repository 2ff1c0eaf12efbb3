/*
 * Tests the expiry notifications end to end. Helpers write the notification preferences, send a
 * boot-completed broadcast and read the alarm manager's shadow. The broadcast path is checked for
 * vibration, sound, notification text, tap target and repeating alarm. Other tests cover counting
 * days across a summer-time change, removing or defaulting the alarm, and the rating prompt on the
 * fourth start. Data comes in through MainActivityTest's static helpers.
 */
package es.taltetix.kduca;

import static es.taltetix.kduca.MainActivityTest.categoria;
import static es.taltetix.kduca.MainActivityTest.enDias;
import static es.taltetix.kduca.MainActivityTest.producto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import es.taltetix.kduca.fragment.CategoriasFragment;
import es.taltetix.kduca.fragment.NotificacionesFragment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AvisosTest {

    /**
     * The ringtone that key5 points at; the first test registers it with ShadowMediaPlayer so that
     * playback can start.
     */
    static final Uri TONO = Uri.parse("content://media/internal/audio/media/12");

    /**
     * Sets key1 and key6 from the arguments, key2, key3 and key4 to true, and key5 to TONO;
     * commit() writes synchronously, so the receiver sees the values.
     */
    static void ajustes(boolean avisar, String horas) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key1", avisar).putBoolean("key2", true).putBoolean("key3", true)
                .putBoolean("key4", true).putString("key5", TONO.toString()).putString("key6", horas).commit();
    }

    /**
     * Delivers BOOT_COMPLETED to the app's receivers and drains the main looper so their work is
     * done when this returns.
     */
    static void arranque() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowAlarmManager alarmas() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alArrancarAvisaDeLoQueCaducaYLaNotificacionAbreLosAvisos() {
        Application app = RuntimeEnvironment.getApplication();
        categoria("Frutas");
        // Rows that can't be read, as an old backup may hold: the check goes on past them.
        producto(1, "Higos", "", "1");
        // 99999999999 is beyond the int range (2147483647), and Higos has an empty date.
        producto(1, "Kiwis", enDias(2), "99999999999");
        // Uvas is ten days out with a value of 1 and raises nothing, which leaves Peras, three
        // days out with a value of 3, as the only notification.
        producto(1, "Uvas", enDias(10), "1");
        producto(1, "Peras", enDias(3), "3");
        ajustes(true, "6");
        // Declares the tone 1000 ms long with no preparation delay, and the next line raises the
        // alarm volume above zero so the sound can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, TONO), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // Collects every MediaPlayer the app creates, so the test can check that exactly one was
        // made and that it is playing.
        List<MediaPlayer> sonidos = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sonidos.add(player));

        arranque();

        // The vibrator shadow records the requested duration: 3000 ms.
        assertEquals(3000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, sonidos.size());
        assertTrue(sonidos.get(0).isPlaying());
        List<Notification> avisos = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, avisos.size());
        assertEquals("Peras", avisos.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Caduca en 3 días", avisos.get(0).extras.getString(Notification.EXTRA_TEXT));
        ShadowAlarmManager.ScheduledAlarm alarma = alarmas().getNextScheduledAlarm();
        // key6 = "6" gives a repeat of 6 × 3,600,000 = 21,600,000 ms.
        assertEquals(6 * 60 * 60 * 1000, alarma.interval);
        // The alarm's pending intent targets BootUpReceiver, so each firing reruns the same check
        // as the boot broadcast.
        assertEquals(BootUpReceiver.class.getName(), shadowOf(alarma.operation).getSavedIntent().getComponent().getClassName());

        // The content intent is what a tap sends; MainActivity started from it must open the
        // notifications view instead of its default about screen.
        Intent toque = shadowOf(avisos.get(0).contentIntent).getSavedIntent();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toque).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentGRAL) instanceof NotificacionesFragment);
        // After the user moves to categories, a pause and resume must keep that view rather than
        // going back to the one the notification asked for.
        MainActivityTest.ir(activity, R.id.nav_categoria);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentGRAL) instanceof CategoriasFragment);
    }

    @Test
    public void losDiasSeCuentanBienAunqueEmpieceElHorarioDeVerano() {
        // Kept so that finally can restore it.
        TimeZone zona = TimeZone.getDefault();
        // Dates are taken in UTC. SimpleTimeZone takes zero-based months, hence the - 1; a
        // day-of-week of 0 makes the day an exact date, and 7200000 ms puts each switch at 02:00.
        LocalDate cambio = LocalDate.now(ZoneOffset.UTC).plusDays(10), fin = cambio.plusDays(60);
        // Summer time starts in ten days, so twenty days from today are twenty days less an hour.
        TimeZone.setDefault(new SimpleTimeZone(0, "Verano", cambio.getMonthValue() - 1, cambio.getDayOfMonth(), 0, 7200000,
                fin.getMonthValue() - 1, fin.getDayOfMonth(), 0, 7200000));
        try {
            categoria("Frutas");
            producto(1, "Peras", enDias(20), "20");
            // Only key1 and key3 are set; every other preference keeps its default.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("key1", true).putBoolean("key3", true).commit();

            MainActivity activity = MainActivityTest.arrancar();

            NotificationManager avisos = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals("Peras", shadowOf(avisos).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
            Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            // Twenty days less an hour is 479 hours, and 479 / 24 truncates to 19, so "1" here and
            // "20" below show that whole calendar days are counted.
            assertEquals("1", MainActivityTest.contador(menu.findItem(R.id.nav_notificacion)));
            MainActivityTest.ir(activity, R.id.nav_notificacion);
            ListView lista = ListasProductosTest.lista(activity);
            assertEquals("Días que faltan: 20", ListasProductosTest.texto(lista, 0, R.id.txtFaltan_Producto));
        } finally {
            // Restoring in finally keeps the JVM-wide default from reaching later tests even when
            // an assertion fails.
            TimeZone.setDefault(zona);
        }
    }

    @Test
    public void sinAvisosSeQuitaLaAlarmaYSinHorasSeRepiteCadaDia() {
        // "turnoff" in key6 still leaves an alarm, which repeats every 24 × 3,600,000 = 86,400,000
        // ms.
        ajustes(true, "turnoff");
        arranque();
        assertEquals(24 * 60 * 60 * 1000, alarmas().getNextScheduledAlarm().interval);

        // With key1 false, the boot check leaves no alarm scheduled.
        ajustes(false, "turnoff");
        arranque();
        assertNull(alarmas().getNextScheduledAlarm());
    }

    @Test
    public void cadaCuartoArranquePideLaValoracionHastaQueSeResponde() {
        // Three starts must show no dialog; the fourth shows the rating prompt.
        for (int arranque = 1; arranque <= 3; arranque++) {
            MainActivityTest.arrancar();
        }
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity activity = MainActivityTest.arrancar();
        AlertDialog valorar = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button must open this package's Play Store page with ACTION_VIEW.
        MainActivityTest.pulsar(valorar.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent tienda = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=es.taltetix.kduca", tienda.getDataString());

        // Clears recorded dialogs, so the null check only covers the next four starts; once
        // answered, even the fourth start must not ask again.
        ShadowDialog.reset();
        for (int arranque = 1; arranque <= 4; arranque++) {
            MainActivityTest.arrancar();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
