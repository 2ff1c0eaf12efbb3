package es.taltetix.kduca.interfaces;

/**
 * Contract for the category model: implementers release their database handles in onDestroy.
 */
public interface CategoriaModeloInterfaz {
    /**
     * Destroy objetos de la ventana
     */
    void onDestroy();
}
