package es.taltetix.kduca;

public final class R {
    private R() {}

    public static final class array {
        public static int codigoformatoFecha=2130903040;
        public static int codigotiempo=2130903041;
        public static int formatoFecha=2130903042;
        public static int tiempo=2130903043;

        private array() {}
    }

    public static final class color {
        public static int colorAccent=2131099695;
        public static int colorPrimary=2131099696;
        public static int colorPrimaryDark=2131099697;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin=2131165265;
        public static int activity_vertical_margin=2131165266;
        public static int dur_tam=2131165330;
        public static int fab_margin=2131165331;
        public static int nav_header_height=2131165968;
        public static int nav_header_vertical_spacing=2131165969;
        public static int por_tam=2131165985;
        public static int res_tam=2131165986;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_acercade=2131230854;
        public static int ic_ajustes=2131230855;
        public static int ic_categoria=2131230863;
        public static int ic_launcher_background=2131230867;
        public static int ic_launcher_foreground=2131230868;
        public static int ic_menu_slideshow=2131230872;
        public static int ic_notificacion=2131230877;
        public static int ic_producto=2131230878;
        public static int icc_acercade=2131230880;
        public static int icc_ajustes=2131230881;
        public static int icc_categoria=2131230882;
        public static int icc_notificacion=2131230883;
        public static int icc_producto=2131230884;
        public static int no_image=2131230945;
        public static int side_nav_bar=2131230959;

        private drawable() {}
    }

    public static final class id {
        public static int btnAceptarProductos=2131296355;
        public static int drawer_layout=2131296424;
        public static int edtCaducidadProductos=2131296433;
        public static int edtNombreProductos=2131296434;
        public static int edtNotificacionProductos=2131296435;
        public static int fab=2131296447;
        public static int fabtnAnadir_Categoria=2131296448;
        public static int fragmentGRAL=2131296463;
        public static int imageView=2131296488;
        public static int imageView2=2131296489;
        public static int imgImagenProductos=2131296490;
        public static int imgProducto=2131296491;
        public static int lstCategorias_Categoria=2131296512;
        public static int lstProductos_Productos=2131296513;
        public static int nav_acercade=2131296575;
        public static int nav_ajustes=2131296576;
        public static int nav_categoria=2131296577;
        public static int nav_notificacion=2131296578;
        public static int nav_producto=2131296579;
        public static int nav_view=2131296580;
        public static int ndGrupoPrimero=2131296588;
        public static int ndGrupoSegundo=2131296589;
        public static int scrollView2=2131296658;
        public static int space4=2131296688;
        public static int space5=2131296689;
        public static int spnCategoriaProductos=2131296694;
        public static int textView=2131296736;
        public static int textView2=2131296737;
        public static int toolbar=2131296752;
        public static int txtAcerca=2131296767;
        public static int txtAndroid=2131296768;
        public static int txtCaducidadProductos=2131296769;
        public static int txtCategoriaProductos=2131296770;
        public static int txtCopyright=2131296771;
        public static int txtDonar=2131296772;
        public static int txtFaltan_Producto=2131296773;
        public static int txtFecha_Producto=2131296774;
        public static int txtID_Producto=2131296775;
        public static int txtImagenProductos=2131296776;
        public static int txtNombreProductos=2131296777;
        public static int txtNombre_Producto=2131296778;
        public static int txtNotificacionProductos=2131296779;
        public static int txtNumVersion=2131296780;
        public static int txtPrivacidad=2131296781;
        public static int txtVerAndroid=2131296782;
        public static int txtVersion=2131296783;
        public static int txtcategoria_lis=2131296784;

        private id() {}
    }

    public static final class layout {
        public static int activity_borrar_todo_caducado=2131492892;
        public static int activity_main=2131492893;
        public static int app_bar_main=2131492894;
        public static int content_borrar_todo_caducado=2131492895;
        public static int content_main=2131492896;
        public static int fragment_acercade=2131492913;
        public static int fragment_categorias=2131492914;
        public static int fragment_notificaciones=2131492915;
        public static int fragment_producto=2131492916;
        public static int listar_categorias=2131492919;
        public static int listar_productos=2131492920;
        public static int menu_contador=2131492940;
        public static int nav_header_main=2131492973;

        private layout() {}
    }

    public static final class menu {
        public static int activity_main_drawer=2131623936;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher=2131689472;
        public static int ic_launcher_round=2131689473;

        private mipmap() {}
    }

    public static final class string {
        public static int Dialogo_add_categoria=2131820544;
        public static int Dialogo_add_categoria_CANCEL=2131820545;
        public static int Dialogo_add_categoria_CORRECTO=2131820546;
        public static int Dialogo_add_categoria_EDITAR=2131820547;
        public static int Dialogo_add_categoria_ELIMINAR=2131820548;
        public static int Dialogo_add_categoria_ERROR=2131820549;
        public static int Dialogo_add_categoria_MENU_OPCIONES=2131820550;
        public static int Dialogo_add_categoria_OK=2131820551;
        public static int Dialogo_edit_categoria=2131820552;
        public static int Dialogo_edit_categoria_CORRECTO=2131820553;
        public static int Dialogo_edit_categoria_ERROR=2131820554;
        public static int Dialogo_eliminar_categoria=2131820555;
        public static int Dialogo_eliminar_categoria_CANCEL=2131820556;
        public static int Dialogo_eliminar_categoria_CORRECTO=2131820557;
        public static int Dialogo_eliminar_categoria_ERROR=2131820558;
        public static int Dialogo_eliminar_categoria_OK=2131820559;
        public static int Dialogo_eliminar_producto=2131820560;
        public static int Dialogo_eliminar_producto_CANCEL=2131820561;
        public static int Dialogo_eliminar_producto_CORRECTO=2131820562;
        public static int Dialogo_eliminar_producto_ERROR=2131820563;
        public static int Dialogo_eliminar_producto_OK=2131820564;
        public static int Dialogo_eliminar_producto_TODOS_CADUCADOS=2131820565;
        public static int Dialogo_eliminar_sumario=2131820566;
        public static int Dialogo_eliminar_sumario_Producto=2131820567;
        public static int PermisosNoAceptados=2131820568;
        public static int app_name=2131820597;
        public static int cabecera_alerta_ok_cancel=2131820605;
        public static int cabecera_alerta_ok_cancel_acept=2131820606;
        public static int cabecera_alerta_ok_cancel_cancel=2131820607;
        public static int cabecera_alerta_ok_cancel_confirma=2131820608;
        public static int correctoExportacion=2131820620;
        public static int correctoImportacion=2131820621;
        public static int falloExportacion=2131820627;
        public static int falloImportacion=2131820628;
        public static int frag_about_acercade=2131820629;
        public static int frag_about_invitar=2131820630;
        public static int frag_about_para_android=2131820631;
        public static int frag_about_version_android=2131820632;
        public static int frag_about_version_android_num=2131820633;
        public static int frag_productos_Caducidad=2131820634;
        public static int frag_productos_Categoria=2131820635;
        public static int frag_productos_Imagen=2131820636;
        public static int frag_productos_Nombre=2131820637;
        public static int frag_productos_Notificacion=2131820638;
        public static int frag_productos_btnAceptar=2131820639;
        public static int frag_productos_caduca_en=2131820640;
        public static int frag_productos_editar_CORRECTO=2131820641;
        public static int frag_productos_editar_ERROR=2131820642;
        public static int frag_productos_insertar_CORRECTO=2131820643;
        public static int frag_productos_insertar_ERROR=2131820644;
        public static int frag_productos_sel_camara=2131820645;
        public static int frag_productos_sel_camara_galeria=2131820646;
        public static int frag_productos_sel_galeria=2131820647;
        public static int nav_acercade=2131820751;
        public static int nav_ajustes=2131820752;
        public static int nav_categoria=2131820753;
        public static int nav_categoria_nombre=2131820754;
        public static int nav_general=2131820755;
        public static int nav_header_desc=2131820756;
        public static int nav_header_subtitle=2131820757;
        public static int nav_header_title=2131820758;
        public static int nav_notificacion=2131820759;
        public static int nav_producto=2131820760;
        public static int nav_productoEdit=2131820761;
        public static int navigation_drawer_close=2131820762;
        public static int navigation_drawer_open=2131820763;
        public static int no_hay_categorias=2131820764;
        public static int notificacion_caducado=2131820765;
        public static int politica_privacidad=2131820771;
        public static int title_activity_ajustes=2131820779;
        public static int title_activity_borrar_todo_caducado=2131820780;
        public static int titulo_borrar_caducados_activity_ajustes=2131820781;
        public static int titulo_borrar_caducados_dexcripcion_activity_ajustes=2131820782;
        public static int titulo_copiaseguridad_activity_ajustes=2131820783;
        public static int titulo_copiaseguridaddialogo_activity_ajustes=2131820784;
        public static int titulo_copiaseguridadtitulo_activity_ajustes=2131820785;
        public static int titulo_encender_notificaciones_activity_ajustes=2131820786;
        public static int titulo_encender_notificaciones_descripcion_activity_ajustes=2131820787;
        public static int titulo_encender_notificaciones_emergentes_activity_ajustes=2131820788;
        public static int titulo_encender_sonido_activity_ajustes=2131820789;
        public static int titulo_encender_vibracion_activity_ajustes=2131820790;
        public static int titulo_escoger_sonido_activity_ajustes=2131820791;
        public static int titulo_notificaciones_activity_ajustes=2131820792;
        public static int titulo_opcionesLugar_activity_ajustes=2131820793;
        public static int titulo_productos_activity_ajustes=2131820794;
        public static int titulo_repetir_notificaciones_activity_ajustes=2131820795;
        public static int titulo_repetir_notificaciones_descripcion_activity_ajustes=2131820796;
        public static int titulo_repetir_notificaciones_dialogo_activity_ajustes=2131820797;
        public static int titulo_restaurarcopiadialogo_activity_ajustes=2131820798;
        public static int titulo_restaurartitulo_activity_ajustes=2131820799;
        public static int titulo_sumarioFecha_activity_ajustes=2131820800;
        public static int titulo_sumariocopiaseguridad_activity_ajustes=2131820801;
        public static int titulo_sumariorestaurar_activity_ajustes=2131820802;
        public static int titulo_tituloDialogoFecha_activity_ajustes=2131820803;
        public static int titulo_tituloFecha_activity_ajustes=2131820804;
        public static int warning=2131820805;
        public static int warning_descripccion=2131820806;
        public static int warning_descripccion_=2131820807;

        private string() {}
    }

    public static final class style {
        public static int AppTheme=2131886091;
        public static int AppTheme_AppBarOverlay=2131886092;
        public static int AppTheme_NoActionBar=2131886093;
        public static int AppTheme_PopupOverlay=2131886094;

        private style() {}
    }

    public static final class xml {
        public static int control=2132017152;
        public static int opciones=2132017153;
        public static int provider_paths=2132017154;

        private xml() {}
    }
}
