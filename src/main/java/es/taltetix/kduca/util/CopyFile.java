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
        // the first. Null is returned when the copy fails.
        File fdestino = new File(destino + "/" + getCode() + ".jpg");
        Log.i("CARPETA ACTUAL: ", " " + fentrada);
        Log.i("CARPETA DE DESTINO: ", " " + fdestino);
        try {
            if (fentrada.exists()) {
                try (InputStream in = new FileInputStream(fentrada);
                     OutputStream out = new FileOutputStream(fdestino)) {
                    byte[] buffer = new byte[1024];

                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                Log.i("IMAGEN", "IMAGEN COPIADA");
            } else {
                Log.i("IMAGEN", "ERROR AL COPIAR LA IMAGEN");
                return null;
            }
        } catch (NullPointerException e) {
            Log.i("IMAGEN", "" + e);
            return null;
        } catch (Exception e2) {
            Log.i("IMAGEN", "" + e2);
            return null;
        }
        return fdestino;
    }


    public static String getCode() {
        java.text.SimpleDateFormat sdfDate = new java.text.SimpleDateFormat("MMddyyyyHHmmss");
        java.util.Date now = new java.util.Date();
        String codigo = "pic_" + sdfDate.format(now);
        return codigo;
    }
}
