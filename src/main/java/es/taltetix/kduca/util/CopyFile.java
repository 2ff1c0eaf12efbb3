package es.taltetix.kduca.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFile {

    public static File CopiarFichero(File direccionActualSeleccionada, File destino) {
        int read;
        File fentrada = new File(direccionActualSeleccionada + "");
        // The target name is always a fresh "pic_" code plus ".jpg", whatever the source
        // extension; two copies within the same second get the same name and the second overwrites
        // the first.
        File fdestino = new File(destino + "/" + getCode() + ".jpg");
        Log.i("CARPETA ACTUAL: ", " " + fentrada);
        Log.i("CARPETA DE DESTINO: ", " " + fdestino);
        try {
            if (fentrada.exists()) {
                InputStream in = new FileInputStream(fentrada);
                OutputStream out = new FileOutputStream(fdestino);
                byte[] buffer = new byte[1024];

                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
                Log.i("IMAGEN", "IMAGEN COPIADA");
            } else {
                Log.i("IMAGEN", "ERROR AL COPIAR LA IMAGEN");
            }
        } catch (NullPointerException e) {
            Log.i("IMAGEN", "" + e);
        } catch (Exception e2) {
            Log.i("IMAGEN", "" + e2);
        }
        // The destination path is returned even when the source is missing or the copy fails, so
        // callers cannot tell success from this value.
        return fdestino;
    }


    public static String getCode() {
        // Pattern letters "mm" are minutes and "hh" is the 12-hour clock, so the code is not a
        // month/day stamp and can repeat across AM and PM.
        java.text.SimpleDateFormat sdfDate = new java.text.SimpleDateFormat("mmddyyyyhhmmss");
        java.util.Date now = new java.util.Date();
        String codigo = "pic_" + sdfDate.format(now);
        return codigo;
    }
}
