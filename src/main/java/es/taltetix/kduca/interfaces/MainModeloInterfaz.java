package es.taltetix.kduca.interfaces;

/**
 * Contract for the main model: the menu list can be emptied and the held objects released.
 */
public interface MainModeloInterfaz {

    /**
     * Vaciar la lista de categorias
     */
    void vaciarLista();

    /**
     * Destruir objetos de la ventana.
     */
    void destruir();
}
