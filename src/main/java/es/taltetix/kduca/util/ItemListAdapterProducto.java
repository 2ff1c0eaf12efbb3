/*
 * Binds product rows from a cursor to list items that show a scaled picture, the name, a formatted
 * expiry date and the days left. newView inflates the row and keeps its views in a ViewHolder tag.
 * bindView reads the columns and builds a ProductoModelo, which formats the date and gives the
 * days left for the row's id. It loads the picture through conseguirImagen, which uses the
 * no_image drawable when the stored path is empty or the text "null".
 */
package es.taltetix.kduca.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import es.taltetix.kduca.R;
import es.taltetix.kduca.modelo.ProductoModelo;

/**
 * Lists product rows; the cursor must provide "_id", "imagen", "nombre" and "fecha_caducidad"
 * columns.
 */
public class ItemListAdapterProducto extends CursorAdapter {

    private Context mContexto;
    /**
     * A new instance replaces this on every bindView call, so it carries nothing from one row to
     * the next.
     */
    private ProductoModelo productoModelo;

    public ItemListAdapterProducto(Context context, Cursor c) {
        super(context, c, true);

        this.mContexto = context;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.listar_productos, parent, false);

        ViewHolder holder = new ViewHolder(v);
        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder holder = (ViewHolder) view.getTag();
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String imagen = cursor.getString(cursor.getColumnIndex("imagen"));
        String nombre = cursor.getString(cursor.getColumnIndex("nombre"));
        String fecha_caducidad = cursor.getString(cursor.getColumnIndex("fecha_caducidad"));
        productoModelo = new ProductoModelo(mContexto);
        Bitmap bitmap = conseguirImagen(imagen);

        holder.imgProducto.setImageBitmap(bitmap);
        holder.txtNombre_Producto.setText(nombre);
        // toString is called on the expiry value, so a null in that column throws here.
        holder.txtFecha_Producto.setText(mContexto.getString(R.string.frag_productos_Caducidad) + " " + productoModelo.mostrarFechaFormato(fecha_caducidad.toString()));

        Log.v("DIAS_RESTANTES", productoModelo.conseguirDiasRestantes(id));
        // If getting or showing the days left throws, the catch only logs, and a recycled row
        // keeps the text it showed before.
        try {
            String sDifer = productoModelo.conseguirDiasRestantes(id);
            holder.txtFaltan_Producto.setText(sDifer);

        } catch (Exception e) {
            Log.v("DIAS_RESTANTES", productoModelo.conseguirDiasRestantes(id));
        }
    }

    public static class ViewHolder {

        TextView txtID_Producto;
        ImageView imgProducto;
        TextView txtNombre_Producto;
        TextView txtFecha_Producto;
        TextView txtFaltan_Producto;


        public ViewHolder(View view) {
            txtID_Producto = view.findViewById(R.id.txtID_Producto);
            imgProducto = view.findViewById(R.id.imgProducto);
            txtNombre_Producto = view.findViewById(R.id.txtNombre_Producto);
            txtFecha_Producto = view.findViewById(R.id.txtFecha_Producto);
            txtFaltan_Producto = view.findViewById(R.id.txtFaltan_Producto);
        }
    }


    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the size. The second
     * uses a sample size that aims for about 200 pixels of height and RGB_565 for two bytes per
     * pixel.
     */
    private Bitmap conseguirImagen(String pathImagen){
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap;

        // pathImagen must not be null, since equals is called on it.
        if(pathImagen.equals("null") || pathImagen.equals("")){

            options.inJustDecodeBounds = true;
            Resources resources = mContexto.getResources();

            BitmapFactory.decodeResource(resources, R.drawable.no_image, options);

            // Calculate inSampleSize
            options.inSampleSize =
                    (int) Math.ceil(options.outHeight / 200.0f);

            // Decode bitmap with inSampleSize set
            options.inPreferredConfig =
                    Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory
                    .decodeResource(resources, R.drawable.no_image, options);
        }else{
            // Example: an 900-pixel-high image gives ceil(4.5) = 5, which the decoder rounds down
            // to the power of two 4, so about 225 pixels. Anything up to 200 high gives 1, which
            // means full size.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(pathImagen, options);

            // Calculate inSampleSize
            options.inSampleSize =
                    (int) Math.ceil(options.outHeight / 200.0f);

            // Decode bitmap with inSampleSize set
            options.inPreferredConfig =
                    Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory
                    .decodeFile(pathImagen, options);

        }

        // This is null when the file cannot be decoded; the image view then shows nothing.
        return bitmap;
    }
}
