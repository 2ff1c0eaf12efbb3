/*
 * Provides the form for creating a product or editing one, chosen by the static insertarEditar
 * flag and, in edit mode, the static ID, both read when the view is created. Form values, the
 * chosen category id, the expiry date and an image path are copied into a ProductoModelo that
 * inserts or updates the product and loads categories and saved data. The date is kept as
 * yyyy-MM-dd in fechaInglesa while the box shows the model's display format. Camera or gallery
 * images arrive through onActivityResult and are shown downsampled; a successful save replaces the
 * form with NotificacionesFragment.
 */
package es.taltetix.kduca.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import es.taltetix.kduca.MainActivity;
import es.taltetix.kduca.R;
import es.taltetix.kduca.modelo.Preferencias;
import es.taltetix.kduca.modelo.ProductoModelo;
import es.taltetix.kduca.util.CopyFile;
import es.taltetix.kduca.util.ItemListAdapterCategoria;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProductoFragment extends Fragment {
    /**
     * Row id of the product to edit; read only when insertarEditar is false.
     */
    public static int ID;
    /**
     * true means insert, false means edit; read in onViewCreated to pick the title and data, and
     * by the accept button to choose insertarProducto or editarProducto.
     */
    public static boolean insertarEditar = true;
    /**
     * Expiry date in yyyy-MM-dd form, which is the value saved; the edit box only shows a
     * formatted copy of it.
     */
    private String fechaInglesa = "";
    private TextView txtNombreProductos, txtCaducidadProductos, txtImagenProductos, txtCategoriaProductos, txtNotificacionProductos;
    private EditText edtNombreProductos, edtCaducidadProductos, edtNotificacionProductos;
    private ImageView imgImagenProductos;
    private Button btnAceptarProductos;
    Fragment fragment = null;
    private ProductoModelo productoModelo;
    private Bitmap bitmap;
    /**
     * Absolute path of the latest camera file or copied gallery image; onActivityResult decodes
     * from it and then copies it into rutaImagenProducto.
     */
    private String rutaImagenCaptura;
    private File rutaImagenesFile;
    private Uri uri;

    private Preferencias preferencias;

    /**
     * rutaImagenProducto is the path saved with the product; it stays empty until an image is
     * picked or an existing product's path is loaded.
     */
    private String rutaImagen = "", formatoFecha = "", rutaImagenProducto = "";
    /**
     * Updated with the spinner's item id on each selection and narrowed to int when passed to the
     * model.
     */
    private long IDCategoria;
    public static ItemListAdapterCategoria itemListAdapterCategoriaProducto;
    public static Spinner spnCategoriaProductos;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Target directory for gallery images copied in onActivityResult; it is set here, before
        // the view exists.
        rutaImagenesFile = new File(getActivity().getExternalFilesDir(null), "/Kduca/Imagenes");
        return inflater.inflate(R.layout.fragment_producto, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (insertarEditar) {
            getActivity().setTitle(R.string.nav_producto);
        }else{
            getActivity().setTitle(R.string.nav_productoEdit);
        }

        txtNombreProductos = view.findViewById(R.id.txtNombreProductos);
        txtCategoriaProductos = view.findViewById(R.id.txtCategoriaProductos);
        txtImagenProductos = view.findViewById(R.id.txtImagenProductos);
        txtCaducidadProductos = view.findViewById(R.id.txtCaducidadProductos);
        txtNotificacionProductos = view.findViewById(R.id.txtNotificacionProductos);

        edtNombreProductos = view.findViewById(R.id.edtNombreProductos);
        edtCaducidadProductos = view.findViewById(R.id.edtCaducidadProductos);
        edtNotificacionProductos = view.findViewById(R.id.edtNotificacionProductos);

        spnCategoriaProductos = view.findViewById(R.id.spnCategoriaProductos);
        imgImagenProductos = view.findViewById(R.id.imgImagenProductos);
        btnAceptarProductos = view.findViewById(R.id.btnAceptarProductos);

        // The expiry field opens the date picker on click instead of being typed into.
        View.OnClickListener myListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fechaSeleccionada();
            }
        };
        spnCategoriaProductos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the adapter's row id for the chosen entry, not its position.
                IDCategoria = id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edtCaducidadProductos.setOnClickListener(myListener);
        imgImagenProductos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is handed this fragment through a static field before it is shown.
                DialogoConfirmacionElegirImagen.productoFragment = ProductoFragment.this;
                final FragmentManager fm = getActivity().getSupportFragmentManager();
                DialogoConfirmacionElegirImagen newFragment = new DialogoConfirmacionElegirImagen();
                newFragment.show(fm, "tagAlerta");
            }
        });

        btnAceptarProductos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches copy the current form into the model in the same way; they differ
                // only in the model call, the toasts and whether ID is used.
                if (insertarEditar) {
                    productoModelo.setIDcategoriaProducto((int)IDCategoria);
                    productoModelo.setNombreProducto(edtNombreProductos.getText().toString());
                    productoModelo.setTxtImagenProductos(rutaImagenProducto.toString());
                    // Saves fechaInglesa rather than the edit box text, so the stored date stays
                    // yyyy-MM-dd whatever the display format is.
                    productoModelo.setTxtCaducidadProductos(fechaInglesa.toString());
                    productoModelo.setTxtNotificacionProductos(edtNotificacionProductos.getText().toString());
                    if (productoModelo.insertarProducto()) {
                        Toast.makeText(getActivity(), getString(R.string.frag_productos_insertar_CORRECTO), Toast.LENGTH_SHORT).show();
                        // On success the form is replaced by NotificacionesFragment in the
                        // fragmentGRAL container and MainActivity refreshes its menu; on failure
                        // the user stays on the form.
                        ProductoFragment.this.fragment = new NotificacionesFragment();
                        if (ProductoFragment.this.fragment != null) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragmentGRAL, fragment);
                            fragmentTransaction.commit();
                            ((MainActivity) getActivity()).ActualizaMenu();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.frag_productos_insertar_ERROR), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    productoModelo.setIDcategoriaProducto((int)IDCategoria);
                    productoModelo.setNombreProducto(edtNombreProductos.getText().toString());
                    productoModelo.setTxtImagenProductos(rutaImagenProducto.toString());
                    productoModelo.setTxtCaducidadProductos(fechaInglesa.toString());
                    productoModelo.setTxtNotificacionProductos(edtNotificacionProductos.getText().toString());
                    if (productoModelo.editarProducto(ProductoFragment.ID)){
                        Toast.makeText(getActivity(), getString(R.string.frag_productos_editar_CORRECTO), Toast.LENGTH_SHORT).show();
                        ProductoFragment.this.fragment = new NotificacionesFragment();
                        if (ProductoFragment.this.fragment != null) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragmentGRAL, fragment);
                            fragmentTransaction.commit();
                            ((MainActivity) getActivity()).ActualizaMenu();
                        }
                    }else{
                        Toast.makeText(getActivity(), getString(R.string.frag_productos_editar_ERROR), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The model is built after the listeners are attached; they only run on later user events,
        // so they use this instance. It starts from the still empty form values.
        productoModelo = new ProductoModelo(getActivity(), edtNombreProductos.getText().toString(), (int)IDCategoria, rutaImagenProducto.toString(), fechaInglesa.toString(), edtNotificacionProductos.getText().toString());
        preferencias = new Preferencias(getActivity());

        // The initial date goes to both the display box and fechaInglesa, so a save without using
        // the picker still stores a yyyy-MM-dd date.
        edtCaducidadProductos.setText(productoModelo.mostrarFechaFormato(productoModelo.crearFechaInicial().toString()));
        fechaInglesa = productoModelo.crearFechaInicial().toString();
        productoModelo.cargarListaCategoria();
        registerForContextMenu(spnCategoriaProductos);

        if (!insertarEditar) {
            // In edit mode the saved product overrides the defaults set above, including the
            // initial date and the empty image path.
            productoModelo.cargarDatosEditar(ID);

            edtNombreProductos.setText(productoModelo.getNombreProducto().toString());
            edtCaducidadProductos.setText(productoModelo.mostrarFechaFormato(productoModelo.getTxtCaducidadProductos().toString()));
            fechaInglesa = productoModelo.getTxtCaducidadProductos().toString();
            rutaImagenProducto = productoModelo.getTxtImagenProductos().toString();
            edtNotificacionProductos.setText(productoModelo.getTxtNotificacionProductos().toString());

            long idCat = productoModelo.getIDcategoriaProducto();
            IDCategoria = idCat;

            // Selecciona en el spinner la categoría del producto
            Cursor c;
            // Linear search over the spinner's cursor rows for the one whose _id equals the
            // product's category; on a match, setting i to the count ends the loop. If none
            // matches, the selection is left as it was.
            for(int i = 0; i < spnCategoriaProductos.getCount(); i ++) {
                c = (Cursor) spnCategoriaProductos.getItemAtPosition(i);
                if((int)IDCategoria == c.getInt(c.getColumnIndex("_id"))) {
                    spnCategoriaProductos.setSelection(i);
                    i = spnCategoriaProductos.getCount();
                }
            }

            Bitmap bitmap = null;
            // A path that is empty or the literal text "null" counts as no image, so the no_image
            // drawable is shown instead.
            if (!rutaImagenProducto.toString().equals("null") && !rutaImagenProducto.toString().equals("")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass with inJustDecodeBounds reads only the size; the sample factor is
                // then height over 200 rounded up, so a 1000-pixel-high image gives 5. RGB_565
                // uses two bytes per pixel for the second, real decode.
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(productoModelo.getTxtImagenProductos().toString(), options);
                options.inSampleSize = (int) Math.ceil((double) options.outHeight / 200);
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(productoModelo.getTxtImagenProductos().toString(), options);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.no_image, options);
                options.inSampleSize = (int) Math.ceil((double) options.outHeight / 200);
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.no_image, options);
            }
            imgImagenProductos.setImageBitmap(bitmap);
        }
    }

    private void fechaSeleccionada() {
        DatePickerFragment newFragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            // monthOfYear is zero-based, as Calendar.set expects, so it is passed through
            // unchanged.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                day.set(year, monthOfYear, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdfEspanol = new SimpleDateFormat(myFormat);
                String fechaSeleccionada = sdfEspanol.format(day.getTime());
                fechaInglesa = fechaSeleccionada.toString();
                edtCaducidadProductos.setText(productoModelo.mostrarFechaFormato(fechaSeleccionada));
            }
        });
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Request code 1 marks a gallery pick for onActivityResult; if no activity can handle the
     * intent, the exception is swallowed and nothing happens.
     */
    public void Galeria_fotos() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
        }
    }

    public void Camara_fotos() {
        edtCaducidadProductos.requestFocus();
        // CopyFile.getCode() supplies the file name; if creating the empty file fails, the error
        // is only logged and the camera is still launched.
        File fichero = new File(getActivity().getExternalFilesDir(null), "/Kduca/Imagenes/" + CopyFile.getCode() + ".jpg");
        try {
            fichero.createNewFile();
        } catch (IOException ex) {
            Log.e("ERROR ", "Error:" + ex);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), "es.taltetix.kduca.provider", fichero);
        } else {
            uri = Uri.fromFile(fichero);
        }
        // Kept in a field because onActivityResult decodes from this path rather than from the
        // returned Intent.
        rutaImagenCaptura = fichero.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            startActivityForResult(intent, 0);
        } catch (Exception e) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the previous image and path in place.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 0) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap = null;
                    imgImagenProductos.setImageBitmap(bitmap);
                }
                // Same two-pass downsampling as in onViewCreated; the product's path switches to
                // the captured file only after the decode.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(rutaImagenCaptura, options);
                options.inSampleSize = (int) Math.ceil((double) options.outHeight / 200);
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(rutaImagenCaptura, options);
                imgImagenProductos.setImageBitmap(bitmap);
                rutaImagenProducto = rutaImagenCaptura;
            } else if (requestCode == 1) {
                try {
                    Uri selectedImage = data.getData();

                    if (selectedImage != null) {
                        // Asks MediaStore for the DATA column, the on-disk path of the chosen
                        // image, so it can be copied as a plain File.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String rutaImagenElegida;
                        try {
                            // If the query yields no row, getString throws and the outer catch
                            // logs it, leaving the previous image and path unchanged.
                            cursor.moveToFirst();

                            rutaImagenElegida = cursor.getString(0);
                        } finally {
                            cursor.close();
                        }

                        // Copia la imagen elegida a la carpeta de imágenes de la app
                        rutaImagenCaptura = CopyFile.CopiarFichero(new File(rutaImagenElegida), rutaImagenesFile).toString();

                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap = null;
                            imgImagenProductos.setImageBitmap(bitmap);
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        bitmap = BitmapFactory.decodeFile(rutaImagenCaptura, options);
                        options.inSampleSize = (int) Math.ceil((double) options.outHeight / 200);
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(rutaImagenCaptura, options);
                        imgImagenProductos.setImageBitmap(bitmap);
                        // The product keeps the path of the copy inside the app's image directory,
                        // not the gallery original.
                        rutaImagenProducto = rutaImagenCaptura;
                    } else {
                        Log.e("IMAGEN", "No has cogido ninguna imagen");
                    }
                } catch (Exception e) {
                    Log.e("IMAGEN", " " + e);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the model's database when the fragment is destroyed, so the model must not be
        // used after this point.
        productoModelo.cerrarBD();
        productoModelo.destruir();
    }
}
