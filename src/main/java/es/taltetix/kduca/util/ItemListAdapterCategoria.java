/*
 * Shows each cursor row as one category name in a list. newView inflates the row layout and stores
 * a ViewHolder in the view's tag. bindView, called for every row and for recycled views, reads the
 * "categorias" column into the holder's text view.
 */
package es.taltetix.kduca.util;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import es.taltetix.kduca.R;

public class ItemListAdapterCategoria extends CursorAdapter {

    public ItemListAdapterCategoria(Context context, Cursor c) {
        // Passing true asks the adapter to requery the cursor when its content changes, so the
        // list follows later edits.
        super(context, c, true);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder holder = (ViewHolder) view.getTag();
        String categoria = cursor.getString(cursor.getColumnIndex("categorias"));

        holder.txtcategoria_lis.setText(categoria);
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.listar_categorias, parent, false);

        ViewHolder holder = new ViewHolder(v);
        // bindView reads the holder back from this tag, so it never has to look up the row's views
        // again.
        v.setTag(holder);

        return v;
    }

    public static class ViewHolder {

        TextView txtcategoria_lis;

        public ViewHolder(View view) {

            txtcategoria_lis = view.findViewById(R.id.txtcategoria_lis);
        }
    }
}
